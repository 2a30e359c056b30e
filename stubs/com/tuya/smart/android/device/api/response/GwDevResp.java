/* Stand-in for the base SDK's GwDevResp (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.api.response;

import java.util.Map;

public class GwDevResp {
    private String id;
    private String gwId;
    private String name;
    private String localKey;
    private String productId;
    private String iconUrl;
    private String pv;
    private String schema;
    private boolean isOnline;
    private Map<String, Object> dps;
    private long updateCacheTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public long getUpdateCacheTime() {
        return updateCacheTime;
    }

    public void setUpdateCacheTime(long updateCacheTime) {
        this.updateCacheTime = updateCacheTime;
    }
}
