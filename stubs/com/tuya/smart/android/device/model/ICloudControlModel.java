/* Stand-in for the base SDK's ICloudControlModel (not to be had here): device control through the cloud. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.hardware.model.IControlCallback;

import java.util.Map;

public interface ICloudControlModel {
    void control(String gwId, String devId, String pv, String localKey, Map<String, Object> dpsMap, SandO sandO, IControlCallback callback);

    void remove(String gwId);

    void remove(String[] gwIds);

    void onDestroy();
}
