/*
 * Exposes a public endpoint that Base64-decodes the "data" form parameter, deserializes one object
 * from it through a restricted stream, and returns that object's name. The stream rejects every
 * class descriptor except admin and every proxy class. Any failure is turned into text and
 * returned as the response body.
 */
package com.belrifen.SecurityApp.Controller;

import com.belrifen.SecurityApp.serialization.SecurityObjectInputStream;
import com.belrifen.SecurityApp.user.admin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectStreamClass;
import java.util.Base64;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

    @PostMapping(value = "/info")
    public String ser(@RequestParam String data) {
        try {
            // Invalid Base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into a response like any other failure.
            SecurityObjectInputStream ois = openAdminStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
            admin user = (admin) ois.readObject();
            return user.getName();
        } catch (Exception e) {
            // The exception's class and message go back to the caller instead of an error status.
            return e.toString();
        }
    }

    /**
     * The anonymous subclass checks each class descriptor by fully qualified name before the
     * parent resolves it, so a stream naming any other class fails before that class is loaded.
     */
    private static SecurityObjectInputStream openAdminStream(InputStream in) throws IOException {
        return new SecurityObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!admin.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                // Every proxy descriptor is refused, whatever interfaces it lists.
                throw new InvalidClassException("Unexpected proxy class");
            }
        };
    }
}
