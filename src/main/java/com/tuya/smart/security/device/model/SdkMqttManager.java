package com.tuya.smart.security.device.model;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.device.utils.MD5;

/**
 * The broker account of the logged-in user of an app built on the sdk: the app's keys with the session.
 */
public class SdkMqttManager extends TuyaMqttManager {

    @Override
    public String getUsername() {
        return TuyaSmartNetWork.mAppId + "_" + getUser().getSid();
    }

    @Override
    public String getPassword() {
        return MD5.md5(TuyaSmartNetWork.mAppSecret + getUser().getSid()).substring(8, 24);
    }
}
