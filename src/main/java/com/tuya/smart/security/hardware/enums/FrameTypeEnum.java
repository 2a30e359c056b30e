/*
 * Gives each LAN frame kind the int written in a frame's type field; decoding checks announcements
 * against UDP's 0.
 */
package com.tuya.smart.security.hardware.enums;

/**
 * The types of the LAN frames.
 */
public enum FrameTypeEnum {
    UDP(0),
    AP_CONFIG(1),
    ACTIVE(2),
    CONTROL(7),
    STATUS(8),
    HEART_BEAT(9),
    DP_QUERY(10);

    public final int type;

    FrameTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
