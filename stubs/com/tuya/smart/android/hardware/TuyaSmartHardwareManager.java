/* Stand-in for the base SDK's TuyaSmartHardwareManager (not to be had here): the LAN side, gateway discovery over UDP and one TCP connection a gateway. */
package com.tuya.smart.android.hardware;

import com.tuya.smart.android.device.bean.SandO;

import java.util.Map;

public class TuyaSmartHardwareManager {
    private static TuyaSmartHardwareManager sInstance;

    public static synchronized TuyaSmartHardwareManager getInstance() {
        if (sInstance == null) {
            sInstance = new TuyaSmartHardwareManager();
        }
        return sInstance;
    }

    public void checkServiceAndStart() {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean active(String gwId, String apiUrl, String[] mqttUrls) {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean configAp(String gwId, String ssid, String password) {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean controlDevice(String gwId, String devId, Map<String, Object> dps, SandO sandO) {
        throw new UnsupportedOperationException("issue 5");
    }
}
