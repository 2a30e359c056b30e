/* Stand-in for the base SDK's ActiveTokenBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.bean;

public class ActiveTokenBean {
    private String token;
    private String secret;
    private long expireTime;

    public ActiveTokenBean() {
    }

    public ActiveTokenBean(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
