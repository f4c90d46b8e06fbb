/*
 * Offers a null-or-empty check and random alphanumeric strings drawn from one shared SecureRandom.
 */
package com.belnebex.utils;

import java.security.SecureRandom;

/**
 *      Работа со строками.
 */
public class UtilsString {

    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom random = new SecureRandom();

    private UtilsString(){}

    public static boolean isNullOrEmpty(String value){
        return value == null || value.isEmpty();
    }

    /**
     * Строка из латинских букв и цифр заданной длины
     */
    public static String generateRandomString(int length){
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 digits and letters, so a 32-character
            // id carries about 190 bits.
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}
