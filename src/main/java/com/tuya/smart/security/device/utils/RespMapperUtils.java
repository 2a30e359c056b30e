/*
 * Maps a group-device response to a GroupDeviceBean by attaching the DeviceBean found under its
 * device id, plus its checked flag and product id.
 */
package com.tuya.smart.security.device.utils;

import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

public class RespMapperUtils {
    public static GroupDeviceBean toGroupDeviceBean(GroupDeviceRespBean deviceRespBean){
        DeviceBean devBean = TuyaUser.getDeviceInstance().getDev(deviceRespBean.getDevId());
        // A device id absent from the device list yields null, which callers must handle.
        if(devBean == null){
            return null;
        }
        GroupDeviceBean deviceBean = new GroupDeviceBean();
        deviceBean.setDeviceBean(devBean);
        deviceBean.setChecked(deviceRespBean.isChecked());
        deviceBean.setProductId(deviceRespBean.getProductId());
        return deviceBean;
    }
}
