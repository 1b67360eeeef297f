/*
 * Encrypts and decrypts text with AES-256 in CBC mode. Encoding turns the text into UTF-8, puts a
 * fresh random 16-byte IV in front of the ciphertext and Base64-encodes the pair; decoding splits
 * the IV back off the front. The two methods share only the key and this format, and each call
 * builds its own Cipher.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 加解密 (请求与返回的 json_data)
 * 格式: Base64( 16 字节随机 IV + AES/CBC/PKCS5Padding 密文 )，密钥为下面的 32 字节常量
 */
public class AES256Cipher {
    private static final byte[] KEY = "P2PSBaseAes256KeyForJsonData2023".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * 加密，返回 Base64 文本 (不换行)
     */
    public static String AES_Encode(String str) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV per call means the same text encrypts to different output each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        // Example: 20 bytes of text pad to 32 bytes of ciphertext, so out is 48 bytes and the
        // Base64 text is 64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * 解密 AES_Encode 的结果；不是合法密文时抛出异常
     */
    public static String AES_Decode(String str) throws Exception {
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes or damaged data makes init or doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
