package com.tuya.smart.security.device.protocol.intranet3_2.bean;

/**
 * The version and the (s, o) sequence pair at the head of a 3.2 status answer.
 */
public class ResponseSRBean3_2 {
    private String version;
    private int s;
    private int o;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getO() {
        return o;
    }

    public void setO(int o) {
        this.o = o;
    }
}
