/* Stand-in for the base SDK's HgwResponseEventModel (not to be had here): an answer that a gateway sent over the LAN. */
package com.tuya.smart.android.hardware.event;

import com.tuya.smart.android.hardware.intranet.api.response.HResponse;

public class HgwResponseEventModel {
    private final String mGwId;
    private final HResponse mResponse;

    public HgwResponseEventModel(String gwId, HResponse response) {
        mGwId = gwId;
        mResponse = response;
    }

    public String getGwId() {
        return mGwId;
    }

    public HResponse getResponse() {
        return mResponse;
    }
}
