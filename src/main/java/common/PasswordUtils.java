package common;

import java.security.SecureRandom;

/**
 * Password for an account created from a Google or Facebook sign-in. It meets the sign-up rules of
 * the register form: at least 8 characters, with letters and digits.
 */
public class PasswordUtils {
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String DIGITS = "23456789";
    private static final int LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generatePassword() {
        StringBuilder sb = new StringBuilder(LENGTH);
        // Odd places take digits, even places letters, so both kinds are always present.
        for (int i = 0; i < LENGTH; i++) {
            String pool = i % 2 == 0 ? LETTERS : DIGITS;
            sb.append(pool.charAt(RANDOM.nextInt(pool.length())));
        }
        return sb.toString();
    }
}
