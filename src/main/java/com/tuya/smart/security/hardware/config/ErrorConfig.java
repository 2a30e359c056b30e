/*
 * Holds constant message strings for reporting invalid Wi-Fi configuration input: a bad uid,
 * password or BSSID, Wi-Fi being disabled, or an empty SSID.
 */
package com.tuya.smart.security.hardware.config;

public class ErrorConfig {

    /**
     *   WIFI 错误
     */
    public static final String ILLEGAL_UID = "Illegal uid";
    public static final String ILLEGAL_PASSWD = "Illegal password";
    public static final String ILLEGAL_BSSID = "Illegal bssid";
    public static final String WIFI_DISABLED = "WIFI_DISABLED";
    public static final String WIFI_SSID_EMPTY = "WIFI_SSID_EMPTY";

}
