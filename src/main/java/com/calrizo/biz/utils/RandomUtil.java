/*
 * Builds random strings from 62 letters and digits using SecureRandom.
 */
package com.calrizo.biz.utils;

import java.security.SecureRandom;

public class RandomUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** len random letters and digits. */
    public static String randomString(int len) {
        // A len of 0 yields an empty string, and a negative len makes this constructor throw.
        StringBuilder builder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // nextInt(62) picks each of the 62 characters with equal chance.
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
