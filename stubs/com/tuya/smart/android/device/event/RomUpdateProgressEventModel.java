/* Stand-in for the base SDK's RomUpdateProgressEventModel (not to be had here): the progress of a firmware upgrade, as the gateway reports it. */
package com.tuya.smart.android.device.event;

public class RomUpdateProgressEventModel {
    public String gwId;
    public String devId;
    private final String mProgress;

    public RomUpdateProgressEventModel(String gwId, String devId, String progress) {
        this.gwId = gwId;
        this.devId = devId;
        mProgress = progress;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDevId() {
        return devId;
    }

    public String getProgress() {
        return mProgress;
    }
}
