package com.calrizo.core.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Wraps a request's one-time key for the ad server: RSA with PKCS#1 v1.5 padding (JDK
 * "RSA/ECB/PKCS1Padding") under the server's 2048-bit public key, then Base64 without line breaks.
 */
public class KeyEncryptor {

    /** The server's public key (X.509, Base64); the server keeps the private half. */
    private static final String SERVER_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkX/OlrrSvJQWIRxZYB0YAKG8NfCLmDkbkxQvNoZdVXvrws25Ie1IsJ6Vit1tFLKbNM9RDrDDxNCV496csmYk3JGxsr1jSOPMOJ1361EAmRl1mydP9zEmq8f811Hu1FvMn1TKWuGBFt0C7Mv/WHK9Y2oumZwVVbuzGK9B/k20P22WEwysZNYjRRiGIvp8IVyKrGPQ7txmLM17N3KYJtO/IclmKHsDI6ggd52qwrbKRdPy5FA1kG9J0LdIPPwBj2v6UFhsY7OfgjvsQ1tDwfvDBT8VbRpwfoxH3qlpG0n8hbWESJQUDI8xALsjuNq2fk1A2jZ1/3hHOoqptOk/Lnx+cQIDAQAB";

    /** The wrapped key, or null on failure. */
    public static String encrypt(String key32) {
        if (key32 == null) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(key32.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
