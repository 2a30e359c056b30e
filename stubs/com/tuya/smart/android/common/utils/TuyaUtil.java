/* Stand-in for the base SDK's TuyaUtil (not to be had here): version checks and number parsing. */
package com.tuya.smart.android.common.utils;

import android.text.TextUtils;

public class TuyaUtil {

    /**
     * True when the gateway's LAN protocol version is at least the given one.
     */
    public static boolean checkHgwVersion(String version, float min) {
        return atLeast(version, min);
    }

    /**
     * True when the cloud protocol version is at least the given one.
     */
    public static boolean checkPvVersion(String pv, float min) {
        return atLeast(pv, min);
    }

    private static boolean atLeast(String version, float min) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        try {
            return Float.parseFloat(version) >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int stringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
