/* Stand-in for the base SDK's CloudControlBean2_1 (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.bean;

import java.util.Map;

public class CloudControlBean2_1 {
    private String devId;
    private Map<String, Object> dps;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
