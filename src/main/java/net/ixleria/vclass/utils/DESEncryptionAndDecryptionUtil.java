/*
 * Builds one DES key in the constructor and reuses it, while each call makes a fresh Cipher, so no
 * cipher state carries over between calls. Encryption turns UTF-8 text into Base64 of the
 * ciphertext, and decryption reverses both steps.
 */
package net.ixleria.vclass.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存用户信息用的 DES 加解密（固定应用密钥），密文为 Base64 文本
 */
public class DESEncryptionAndDecryptionUtil {
    private static final String TAG = "DESEncryptionAndDecryptionUtil";
    private static final String KEY = "vClass#8";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private final SecretKey mKey;

    public DESEncryptionAndDecryptionUtil() throws Exception {
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException if fewer are given.
        mKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8")));
    }

    public String encrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey);
        return Base64.encode(cipher.doFinal(str.getBytes("UTF-8")));
    }

    public String decrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey);
        // Input that encrypt did not produce with this key usually fails the padding check here
        // and throws.
        return new String(cipher.doFinal(Base64.decode(str)), "UTF-8");
    }
}
