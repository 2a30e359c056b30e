/* Stand-in for the base SDK's UserReceivedShareInfoBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.sdk.bean;

import java.util.List;

public class UserReceivedShareInfoBean {
    private String name;
    private String account;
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
