/* Stand-in for the base SDK's IControlModel (not to be had here): LAN commands to a gateway. */
package com.tuya.smart.android.hardware.model;

import com.tuya.smart.android.device.bean.SandO;

import java.util.Map;

public interface IControlModel {
    boolean active(String gwId, String apiUri, String[] mqttUrls);

    boolean configAp(String gwId, String ssid, String password);

    boolean control(String gwId, String devId, String localKey, Map<String, Object> data, SandO sandR);

    boolean queryDp(String gwId, String devId);

    void onDestroy();
}
