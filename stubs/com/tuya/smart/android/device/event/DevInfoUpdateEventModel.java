/* Stand-in for the base SDK's DevInfoUpdateEventModel (not to be had here): a device's info changed. */
package com.tuya.smart.android.device.event;

public class DevInfoUpdateEventModel {
    private final String mDevId;

    public DevInfoUpdateEventModel(String devId) {
        mDevId = devId;
    }

    public String getDevId() {
        return mDevId;
    }
}
