/* Stand-in for the base SDK's TuyaSmartNetWork (not to be had here): the app's keys and the addresses it reaches, all on this machine. */
package com.tuya.smart.android.network;

import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;

public class TuyaSmartNetWork {

    public enum Region {
        LOCAL
    }

    public static boolean mSdk;
    public static String mAppId;
    public static String mAppSecret;
    /** The broker's hosts; it listens there on 8883 (TLS) for the app and on 1883 for the gateways. */
    public static String[] mMqttHosts = {System.getProperty("tuya.mqtt.host", "127.0.0.1")};
    /** The API address handed to gateways when they are activated. */
    public static String mGwApiUrl = System.getProperty("tuya.api.url", "http://127.0.0.1/api.json");
    public static Region mRegion = Region.LOCAL;
    /** The address and UDP port that gateways announce themselves to, on this machine. */
    public static String mUdpHost = System.getProperty("tuya.udp.host", "127.0.0.1");
    public static int mUdpPort = Integer.getInteger("tuya.udp.port", 6666);
    /** The TCP port that gateways serve on, each on its own loopback address. */
    public static int mGwTcpPort = Integer.getInteger("tuya.tcp.port", 6668);

    public static Context getAppContext() {
        return TuyaSmartSdk.getContext();
    }

    /** A fresh copy each time: callers rewrite the entries. */
    public static String[] getMqttUrl() {
        return mMqttHosts.clone();
    }

    public static String[] getGwMqttUrl() {
        return mMqttHosts.clone();
    }

    public static String getGwApiUrl() {
        return mGwApiUrl;
    }

    public static Region getRegion() {
        return mRegion;
    }
}
