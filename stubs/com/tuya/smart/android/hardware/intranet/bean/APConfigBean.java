/* Stand-in for the base SDK's APConfigBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.hardware.intranet.bean;

public class APConfigBean {
    private String ssid;
    private String passwd;
    private String token;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
