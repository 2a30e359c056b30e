/* Stand-in for the base SDK's DevUtil (not to be had here): checks and encodes dps against the device's schema. */
package com.tuya.smart.android.device.utils;

import java.util.Map;

public class DevUtil {

    public static boolean checkSendCommond(String gwId, String devId, Map<String, Object> dps) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static String encodeRaw(String gwId, String devId, String command, Map<String, Object> dps) {
        throw new UnsupportedOperationException("issue 4");
    }
}
