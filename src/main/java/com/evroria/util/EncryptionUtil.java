package com.evroria.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * One-way encryption of passwords (user_pass, new_pass) and share tokens: the MD5 digest of the
 * UTF-8 bytes, as 32 lower-case hex digits (leading zeros kept). The server stores and compares
 * only this form.
 */
public class EncryptionUtil {

    /**
     * input must not be null.
     */
    public static String encrypt(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes(Charset.forName("UTF-8")));
            // Signum 1 keeps the number positive; %032x pads it, so a digest starting with zero
            // bits still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
