/* Stand-in for the base SDK's GwUpdateEventModel (not to be had here): a gateway's state changed. */
package com.tuya.smart.android.device.event;

public class GwUpdateEventModel {
    private final String mGwId;

    public GwUpdateEventModel(String gwId) {
        mGwId = gwId;
    }

    public String getGwId() {
        return mGwId;
    }
}
