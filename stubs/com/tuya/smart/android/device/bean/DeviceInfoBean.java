/* Stand-in for the base SDK's DeviceInfoBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.bean;

public class DeviceInfoBean {
    private String id;
    private String name;
    private String iconUrl;
    private String schema;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
