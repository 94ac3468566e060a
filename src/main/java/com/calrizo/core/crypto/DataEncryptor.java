package com.calrizo.core.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body with its one-time key: AES-256 in CBC mode with PKCS#5 padding
 * (JDK "AES/CBC/PKCS5Padding"); the 32 key characters are the key, their first 16 the IV.
 * The result is Base64 without line breaks.
 */
public class DataEncryptor {

    /** The ciphertext, or null when the key is not 32 characters or the cipher fails. */
    public static String encrypt(String plain, String key32) {
        if (plain == null || key32 == null || key32.length() != 32) {
            return null;
        }
        try {
            byte[] key = key32.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
