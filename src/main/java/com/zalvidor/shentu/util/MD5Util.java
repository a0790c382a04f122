/*
 * Turns a string's UTF-8 bytes or a whole file into an MD5 digest written as lowercase hex. Each
 * call uses its own MessageDigest, and any failure is logged and gives an empty string.
 */
package com.zalvidor.shentu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes a negative byte such as -1 read as 255, printed ff, so each byte is
            // exactly two digits and a 16-byte digest is 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // 字符串的md5
    public static String getStrMD5(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(src.getBytes("UTF-8")));
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
            return "";
        }
    }

    // 文件的md5，失败返回空串
    public static String getFileMD5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            is.close();
            return toHex(md.digest());
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
            return "";
        }
    }
}
