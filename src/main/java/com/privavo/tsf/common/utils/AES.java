/*
 * Encrypts a string with a key taken from any passphrase and returns one Base64 line that holds
 * the IV and the ciphertext. A fresh random IV on each call makes equal inputs encrypt
 * differently. A receiver takes the first 16 decoded bytes as the IV.
 */
package com.privavo.tsf.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 加密。密钥串任意长度：取其 UTF-8 字节的 MD5（16 字节）作 128 位密钥。
 * AES/CBC/PKCS5Padding，每次随机 16 字节 IV；输出为 Base64(IV + 密文)，不换行。
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AES() {
    }

    public static String encrypt(String content, String key) throws GeneralSecurityException {
        // MD5 always gives 16 bytes, the AES-128 key length, whatever the passphrase length.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // For 5 content bytes, padding gives one 16-byte block, so 32 bytes go to Base64, which
        // makes 44 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
