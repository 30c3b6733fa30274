/*
 * Handles small files in a given directory: reading an encrypted text file, and a plain key=value
 * properties store. readFile decrypts with CryptoHelper using KeyHelper's key and passes any error
 * on to the caller. writeValue loads the current values, changes one key and rewrites the whole
 * file, creating the folder and file first. I/O errors on the properties path are logged and
 * swallowed.
 */
package com.soltevan.utility;

import com.soltevan.ex.ExUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * 本地文件读写 Utils
 */
public class FileHelper {
    private FileHelper() {
    }

    /**
     * 读取加密文件并解密，文件不存在时返回 ""
     */
    public static String readFile(String dir, String name) throws Exception {
        File file = new File(dir, name);
        if (!file.exists()) {
            return "";
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // A file holding only whitespace counts as empty and is not decrypted, so it reads as ""
        // instead of failing in Base64 or the cipher.
        return text.trim().isEmpty() ? "" : CryptoHelper.decrypt(text, KeyHelper.getKey());
    }

    public static void deleteFile(String dir, String name) {
        File file = new File(dir, name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 创建文件（目录不存在时一并创建）
     */
    public static File createFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 读取 key=value 文件中的值，未设置时返回 null
     */
    public static String readValue(String dir, String name, String key) {
        return loadValues(dir, name).getProperty(key);
    }

    public static void writeValue(String dir, String name, String key, String value) {
        Properties values = loadValues(dir, name);
        // Reloading before writing keeps every other key; store then rewrites the whole file,
        // adding its timestamp comment line.
        values.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(createFile(dir, name))) {
            values.store(out, null);
        } catch (IOException ex) {
            ExUtils.printThrowableInfo(ex);
        }
    }

    private static Properties loadValues(String dir, String name) {
        Properties values = new Properties();
        File file = new File(dir, name);
        // A missing or unreadable file gives empty Properties, so readValue returns null for every
        // key.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ex) {
                ExUtils.printThrowableInfo(ex);
            }
        }
        return values;
    }
}
