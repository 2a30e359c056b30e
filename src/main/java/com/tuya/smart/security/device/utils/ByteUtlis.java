/*
 * Builds the binary frames' bytes: it joins arrays into one exactly sized array, and turns an int
 * into four big-endian bytes and back.
 */
package com.tuya.smart.security.device.utils;

/**
 * Byte helpers for the binary frames: big-endian ints of four bytes, and joining arrays.
 */
public class ByteUtlis {

    /**
     * Sums all lengths in a first pass so the result is allocated once, then copies the parts in
     * argument order.
     */
    public static byte[] contact(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }

    public static byte[] intToBytes2(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Masks each byte with 0xff so negative bytes don't sign-extend; for example {0,0,1,2} gives
     * 258.
     */
    public static int bytesToInt2(byte[] src, int offset) {
        return ((src[offset] & 0xff) << 24) | ((src[offset + 1] & 0xff) << 16)
                | ((src[offset + 2] & 0xff) << 8) | (src[offset + 3] & 0xff);
    }
}
