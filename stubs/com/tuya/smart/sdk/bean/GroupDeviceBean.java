/* Stand-in for the base SDK's GroupDeviceBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.sdk.bean;

public class GroupDeviceBean {
    private DeviceBean deviceBean;
    private boolean checked;
    private String productId;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
