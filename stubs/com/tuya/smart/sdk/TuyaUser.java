/* Stand-in for the base SDK's TuyaUser (not to be had here): other names for the user session and the device cache. */
package com.tuya.smart.sdk;

import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.user.TuyaSmartUserManager;

public class TuyaUser {

    public static TuyaSmartUserManager getUserInstance() {
        return TuyaSmartUserManager.getInstance();
    }

    public static TuyaSmartDevice getDeviceInstance() {
        return TuyaSmartDevice.getInstance();
    }
}
