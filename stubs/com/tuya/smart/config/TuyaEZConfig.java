/* Stand-in for the base SDK's EZ broadcaster (not to be had here): sends the Wi-Fi name, password and token over the radio stand-in. */
package com.tuya.smart.config;

public class TuyaEZConfig {
    private static final TuyaEZConfig INSTANCE = new TuyaEZConfig();

    public static TuyaEZConfig getInstance() {
        return INSTANCE;
    }

    public void startConfig(String ssid, String password, String token) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void stopConfig() {
        throw new UnsupportedOperationException("issue 7");
    }
}
