/*
 * Hashes strings to lowercase MD5 hex, makes random UUID strings, and encrypts or decrypts strings
 * with AES in CBC mode using the key and IV held in the static fields. encrypt and decrypt are
 * inverses only when both use the same key, IV and Base64 NO_PADDING flag. Both catch every
 * exception, log it and return an empty string.
 */
package com.dorvenia.sadakplay.app.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoUtils {

    private static Logger LOG = LoggerFactory.getLogger(CryptoUtils.class);

    private static String AES_KEY = "AES_KEY_16_CHARS";

    private static String AES_IV = "ljrl23asdhvi8aul";

    public static String md5Hex(String message) {
        try {
            final byte[] defaultBytes = message.getBytes();
            final MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(defaultBytes);
            final byte messageDigest[] = algorithm.digest();
            final StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < messageDigest.length; i++) {
                // & binds before |, so each byte becomes (b & 0xFF) | 0x100, which always has
                // three hex digits; substring(1, 3) keeps the last two with any leading zero, so
                // byte 0x0a gives 10a and then 0a.
                hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1, 3));
            }
            return hexString.toString();
        } catch (final NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }

        // Reached only when MD5 is unavailable, in which case the input comes back unhashed.
        return message;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static String encrypt(String source) {
        String encrypted = "";
        try {

            // CBC needs a 16-byte IV, and the byte length of the key picks the AES key size.
            IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes("UTF-8"));

            SecretKeySpec skeySpec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // source.getBytes() here and new String(originalBytes) in decrypt use the platform
            // default charset, while the key and IV use UTF-8.
            byte[] encryptedBytes = cipher.doFinal(source.getBytes());

            encrypted = Base64.encodeToString(encryptedBytes, Base64.NO_PADDING);

        } catch (Exception e) {

            LOG.error("", e);

        }

        return encrypted;

    }

    public static String decrypt(String encrypted) {
        String original = "";
        try {

            IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes("UTF-8"));

            SecretKeySpec skeySpec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] originalBytes = cipher.doFinal(Base64.decode(encrypted, Base64.NO_PADDING));

            LOG.info("OriginalString: " + originalBytes);

            original = new String(originalBytes);

        } catch (Exception e) {

            LOG.error("", e);

        }

        return original;

    }

}
