/* Stand-in for the base SDK's User (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.user.bean;

public class User {
    private long uid;
    private String sid;
    private String ecode;
    private String account;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
