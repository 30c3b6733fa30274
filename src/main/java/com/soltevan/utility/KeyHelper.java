/*
 * Returns one fixed key string on every call; readFile uses it to decrypt every encrypted file it
 * reads.
 */
package com.soltevan.utility;

/**
 * 缓存文件密钥
 */
public class KeyHelper {
    private static final String CACHE_KEY = "UcQkDir.user.cache";

    public static String getKey() {
        return CACHE_KEY;
    }
}
