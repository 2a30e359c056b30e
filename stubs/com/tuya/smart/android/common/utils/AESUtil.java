/* Stand-in for the base SDK's AESUtil (not to be had here): AES with the given key, as hex, Base64 or raw bytes. */
package com.tuya.smart.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private String mAlgo = "AES";
    private byte[] mKeyValue;

    public void setALGO(String algo) {
        mAlgo = algo;
    }

    public void setKeyValue(byte[] keyValue) {
        mKeyValue = keyValue;
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(mAlgo + "/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(mKeyValue, mAlgo));
        return cipher.doFinal(data);
    }

    public byte[] encryptWithBytes(String data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8));
    }

    public String decrypt(byte[] data) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
    }

    public String encrypt(String data) throws Exception {
        byte[] bytes = encryptWithBytes(data);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String decrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return decrypt(bytes);
    }

    public String encryptWithBase64(String data) throws Exception {
        return Base64.getEncoder().encodeToString(encryptWithBytes(data));
    }

    public String decryptWithBase64(String data) throws Exception {
        return decrypt(Base64.getDecoder().decode(data));
    }
}
