/* Stand-in for the base SDK's DevUpdateEventModel (not to be had here): a device of a gateway was added, changed or removed. */
package com.tuya.smart.android.device.event;

public class DevUpdateEventModel {
    private final String mGwId;
    private final String mDevId;

    public DevUpdateEventModel(String gwId, String devId) {
        mGwId = gwId;
        mDevId = devId;
    }

    public String getGwId() {
        return mGwId;
    }

    public String getDevId() {
        return mDevId;
    }
}
