/* Stand-in for the base SDK's PublishBean2_2 (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.bean;

public class PublishBean2_2 {
    private CloudControlBean2_2 data;
    private int protocol;
    private long t;

    public CloudControlBean2_2 getData() {
        return data;
    }

    public void setData(CloudControlBean2_2 data) {
        this.data = data;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
