/* Stand-in for the base SDK's IGetDevsFromGroupByPidCallback (not to be had here): the devices of a product that can join a group. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.List;

public interface IGetDevsFromGroupByPidCallback {
    void onError(String code, String error);

    void onSuccess(List<GroupDeviceBean> result);
}
