/* Stand-in for the base SDK's HRequest (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.hardware.intranet.api.request;

public class HRequest {
    private String gwId;
    private int type;
    private String data;

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
