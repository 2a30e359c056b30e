/* Stand-in for the base SDK's DevShareUserBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.sdk.bean;

public class DevShareUserBean {
    private long id;
    private String name;
    private String account;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
