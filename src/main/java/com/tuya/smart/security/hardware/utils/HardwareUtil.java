package com.tuya.smart.security.hardware.utils;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;

import io.netty.buffer.ByteBuf;

/**
 * Frames of the LAN protocol: the older layout, the 3.2 layout and the UDP announcements.
 */
public class HardwareUtil {

    public static ByteBuf encode(TuyaFrame frame) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static ByteBuf encode3_2(TuyaFrame frame) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static TuyaFrame decode(ByteBuf in) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static TuyaFrame decode3_2(ByteBuf in) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static TuyaFrame decodeUDP(ByteBuf in) {
        throw new UnsupportedOperationException("issue 5");
    }
}
