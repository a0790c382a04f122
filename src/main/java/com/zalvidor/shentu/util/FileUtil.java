/*
 * Copies a file byte for byte, creating the target and any missing folders above it first.
 * saveFile opens the target through createFile, which makes the parent folders through createDir.
 * It then streams the source across in 8 KB chunks and reports success as a boolean.
 */
package com.zalvidor.shentu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Creates the folder and its parents; null when it cannot be made.
     */
    public static File createDir(String path) {
        File dir = new File(path);
        // An existing folder returns at once; mkdirs runs only when the folder is missing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Creates the file, and the folders above it, if it is missing.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            createDir(parent.getPath());
        }
        // The result is ignored, so an existing file is returned as it is and then overwritten by
        // saveFile.
        file.createNewFile();
        return file;
    }

    // 复制文件
    public static boolean saveFile(String fromPath, String toPath) {
        try {
            InputStream is = new FileInputStream(fromPath);
            OutputStream os = new FileOutputStream(createFile(toPath));
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            is.close();
            os.close();
            return true;
        } catch (IOException e) {
            Tools.printExceptionInfo(e);
            return false;
        }
    }
}
