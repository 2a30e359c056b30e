/* Stand-in for the base SDK's HDpResponse (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.hardware.intranet.api.response;

import java.util.Map;

public class HDpResponse {
    private String devId;
    private String gwId;
    private Map<String, Object> dps;
    private int s;
    private long t;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
