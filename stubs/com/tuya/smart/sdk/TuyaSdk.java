/* Stand-in for the base SDK's TuyaSdk (not to be had here): the app's entry point, which sets the context and the app's keys once. */
package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.network.TuyaSmartNetWork;

public class TuyaSdk {

    public static void init(Application application, String appId, String appSecret) {
        TuyaSmartSdk.init(application);
        TuyaSmartNetWork.mAppId = appId;
        TuyaSmartNetWork.mAppSecret = appSecret;
        TuyaSmartNetWork.mSdk = true;
    }

    public static Application getApplication() {
        return TuyaSmartSdk.getApplication();
    }
}
