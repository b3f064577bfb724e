/*
 * Stores an uploaded multipart file as a new PNG-named file under an "uploads" directory relative
 * to the working directory, then reports where it was written.
 */
package com.belrifen.SecurityApp.Controller;

import java.io.File;
import java.util.UUID;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/admin")
public class AdminController {

    /**
     * Combined with the class prefix, this matches one path segment ending in "upload", such as
     * /admin/upload or /admin/fileupload.
     */
    @PostMapping("/*upload")
    public String upload(@RequestParam("imgFile") MultipartFile file) throws Exception {
        File dir = new File("uploads");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The client's file name is ignored: every file gets a random lowercase UUID name and a
        // ".png" extension, whatever its content.
        File save_file = new File(dir.getAbsolutePath() + File.separator + UUID.randomUUID().toString().toLowerCase() + ".png");
        file.transferTo(save_file);
        return "上传完成！文件存储在：" + save_file.getAbsolutePath();
    }

}
