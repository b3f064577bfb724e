/*
 * Drives the application through MockMvc by posting a Base64 serialized object to /user/info,
 * logging in with a form, and uploading a multipart file. The serialize helper builds the payload
 * for the info endpoint. The upload test must log in first. The session returned by formLogin
 * carries the authentication into the multipart request. The saved file's path is then read back
 * from the response text and checked against the sent bytes.
 */
package com.belrifen.SecurityApp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.belrifen.SecurityApp.user.admin;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class SecurityApplicationTests {

    @Autowired
    private MockMvc mvc;

    private static String serialize(Serializable object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream before toByteArray is called, so any buffered block
        // data is flushed into bytes first.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Test
    void userInfoAnswersTheAdminsName() throws Exception {
        // The admin object is serialized and sent as the data form parameter, and the response
        // body must be exactly its name.
        mvc.perform(post("/user/info").param("data", serialize(new admin("alice"))))
                .andExpect(content().string("alice"));
    }

    @Test
    void userInfoRefusesAnyOtherClass() throws Exception {
        // ArrayList is serializable but is not the expected type, so the body must carry that
        // exception text instead of a value.
        mvc.perform(post("/user/info").param("data", serialize(new ArrayList<String>())))
                .andExpect(content().string("java.io.InvalidClassException: java.util.ArrayList; Unexpected class"));
    }

    @Test
    void adminLogsInAndUploads() throws Exception {
        // The admin password is the first line of ps.txt in the working directory. A missing file
        // fails the test with an IOException.
        String password = Files.readAllLines(Paths.get("ps.txt")).get(0);
        // getSession(false) returns the session created at login without making a new one, so the
        // upload request reuses that authentication.
        MockHttpSession session = (MockHttpSession) mvc.perform(formLogin().user("admin").password(password))
                .andExpect(redirectedUrl("/"))
                .andReturn().getRequest().getSession(false);
        byte[] image = {1, 2, 3};
        String answer = mvc.perform(multipart("/admin/upload").file(new MockMultipartFile("imgFile", image)).session(session))
                .andReturn().getResponse().getContentAsString();
        // The response is a fixed prefix followed by the stored path. Cutting off the prefix's
        // length in characters leaves just the path.
        Path saved = Paths.get(answer.substring("上传完成！文件存储在：".length()));
        try {
            assertArrayEquals(image, Files.readAllBytes(saved));
        } finally {
            // The stored file is deleted even if the byte comparison fails, so repeated runs do
            // not leave files behind.
            Files.delete(saved);
        }
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        // A failed form login redirects to /login?error instead of /.
        mvc.perform(formLogin().user("admin").password("wrong")).andExpect(redirectedUrl("/login?error"));
    }

    @Test
    void uploadWithoutLoginGoesToLoginPage() throws Exception {
        // Without a session the request is redirected to the absolute login URL and the upload is
        // not served.
        mvc.perform(multipart("/admin/upload").file(new MockMultipartFile("imgFile", new byte[] {1})))
                .andExpect(redirectedUrl("http://localhost/login"));
    }
}
