/* Stand-in for the base SDK's DpUpdateEventModel (not to be had here): new dps of a device, as JSON. */
package com.tuya.smart.android.device.event;

public class DpUpdateEventModel {
    private final String mGwId;
    private final String mDevId;
    private final String mDp;

    public DpUpdateEventModel(String gwId, String devId, String dp) {
        mGwId = gwId;
        mDevId = devId;
        mDp = dp;
    }

    public String getGwId() {
        return mGwId;
    }

    public String getDevId() {
        return mDevId;
    }

    public String getDp() {
        return mDp;
    }
}
