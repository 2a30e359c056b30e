/* Stand-in for the base SDK's PersonBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.user.bean;

public class PersonBean {
    private long id;
    private long uid;
    private String name;
    private String account;
    private boolean autoSharing;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isAutoSharing() {
        return autoSharing;
    }

    public void setAutoSharing(boolean autoSharing) {
        this.autoSharing = autoSharing;
    }
}
