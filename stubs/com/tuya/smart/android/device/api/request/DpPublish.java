/* Stand-in for the base SDK's DpPublish (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.api.request;

public class DpPublish {
    private String dps;

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
