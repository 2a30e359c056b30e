/* Stand-in for the base SDK's DevWrapperBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

public class DevWrapperBean {
    private DeviceBean devBean;

    public DeviceBean getDevBean() {
        return devBean;
    }

    public void setDevBean(DeviceBean devBean) {
        this.devBean = devBean;
    }

    // Left out of JSON: the dps are the device's, and a copy would carry them twice.
    @JSONField(serialize = false)
    public Map<String, Object> getDps() {
        return devBean == null ? null : devBean.getDps();
    }
}
