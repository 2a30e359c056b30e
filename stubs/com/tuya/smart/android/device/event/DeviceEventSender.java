/* Stand-in for the base SDK's DeviceEventSender (not to be had here): posts device events on the SDK's event bus. */
package com.tuya.smart.android.device.event;

import com.tuya.smart.android.base.TuyaSmartSdk;

public class DeviceEventSender {
    public static void groupDeviceListChanged() {
        TuyaSmartSdk.getEventBus().post(new GroupDevicesUpdateModel());
    }
}
