/* Stand-in for the base SDK's ActiveBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.hardware.intranet.bean;

public class ActiveBean {
    private long uid;
    private String token;
    private String httpUrl;
    private String mqUrl;
    private String timeZone;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getMqUrl() {
        return mqUrl;
    }

    public void setMqUrl(String mqUrl) {
        this.mqUrl = mqUrl;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
