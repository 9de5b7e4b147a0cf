/*
 * Encrypts strings with Triple DES into Base64 text and decrypts them back. The constructor turns
 * the fixed key string's UTF-8 bytes into a DESede key once. Encrypt and decrypt each
 * re-initialise the same shared cipher in their own mode before use, so calls on one instance must
 * not overlap. Both return null instead of throwing when anything fails.
 */
package com.welmero.sbregistration.constants;

import android.util.Base64;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TrippleDes {
    public String key = "REPLACE_WITH_24_BYTE_KEY";

    public String algorithm = "DESede";

    public byte[] keyBytes;
    public KeySpec keySpec;
    public SecretKeyFactory keyFactory;
    public Cipher cipher;
    public SecretKey secretKey;

    public TrippleDes() throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses only the first 24.
        keyBytes = key.getBytes("UTF8");
        keySpec = new DESedeKeySpec(keyBytes);
        keyFactory = SecretKeyFactory.getInstance(algorithm);

        cipher = Cipher.getInstance(algorithm);
        secretKey = keyFactory.generateSecret(keySpec);
    }

    public String decrypt(String message) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] encryptedWithoutB64 = Base64.decode(message, Base64.DEFAULT);
            byte[] plainTextBytes = cipher.doFinal(encryptedWithoutB64);
            return new String(plainTextBytes, "UTF8");
        } catch (Exception cause) {
            cause.printStackTrace();
            return null;
        }
    }

    public String encrypt(String message) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] plainText = message.getBytes("UTF8");
            String base64EncryptedString = Base64.encodeToString(cipher.doFinal(plainText), Base64.DEFAULT);
            // Base64.DEFAULT wraps long output and ends it with a newline, so removing every
            // newline yields one unbroken string.
            if(base64EncryptedString.endsWith("\n"))
                base64EncryptedString = base64EncryptedString.replace("\n","");
            return base64EncryptedString;
        } catch (Exception cause) {
            cause.printStackTrace();
            return null;
        }
    }
}
