package com.tuya.smart.security.device;

import java.util.Map;

/**
 * Takes dps that gateways report and keeps the device cache up to date.
 */
public class TuyaSmartDeviceManager {

    /**
     * True when (s, o) is not newer than the last pair taken from this gateway.
     */
    public static boolean isDataDated(String gwId, int s, int o) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static void updateDpFromSource(String gwId, String devId, Map<String, Object> dps, boolean fromCloud) {
        throw new UnsupportedOperationException("issue 5");
    }
}
