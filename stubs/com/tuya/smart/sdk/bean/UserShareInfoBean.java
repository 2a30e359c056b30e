/* Stand-in for the base SDK's UserShareInfoBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.sdk.bean;

import java.util.List;

public class UserShareInfoBean {
    private String name;
    private String account;
    private boolean autoSharing;
    private List<String> devIds;
    private List<Long> groupIds;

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

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }
}
