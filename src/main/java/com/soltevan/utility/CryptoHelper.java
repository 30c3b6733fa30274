/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived from a passphrase
 * string. encrypt draws a fresh random 16-byte IV, prepends it to the ciphertext and
 * Base64-encodes the result. decrypt splits that same layout back apart, so both methods must
 * agree on it.
 */
package com.soltevan.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：密文为 Base64(IV + 密文)
 */
public class CryptoHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // copyOf puts the IV in the first 16 bytes of a buffer sized for both parts, and arraycopy
        // fills in the rest. For example, a 5-byte text pads to one 16-byte block, giving 32 bytes
        // and 44 Base64 characters.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(result);
    }

    public static String decrypt(String text, String key) throws Exception {
        // trim removes surrounding whitespace such as a trailing newline. Decoded data shorter
        // than 16 bytes makes the IV spec throw, and a wrong key usually fails on the padding
        // check.
        byte[] data = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // The key is the first 16 bytes of the passphrase's SHA-256 digest. So a passphrase of any
        // length gives an AES-128 key, and the same passphrase always gives the same key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
