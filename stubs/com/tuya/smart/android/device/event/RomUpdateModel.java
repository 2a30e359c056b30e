/* Stand-in for the base SDK's RomUpdateModel (not to be had here): the outcome of a firmware upgrade, as the gateway reports it. */
package com.tuya.smart.android.device.event;

public class RomUpdateModel {
    public enum Status {
        UPDATING, UPDATED, ERROR
    }

    public String gwId;
    public String devId;
    private final Status mStatus;

    public RomUpdateModel(String gwId, String devId, Status status) {
        this.gwId = gwId;
        this.devId = devId;
        mStatus = status;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDevId() {
        return devId;
    }

    public Status getStatus() {
        return mStatus;
    }
}
