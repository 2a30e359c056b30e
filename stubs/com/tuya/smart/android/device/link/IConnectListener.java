/* Stand-in for the base SDK's IConnectListener (not to be had here): the steps of EZ pairing. */
package com.tuya.smart.android.device.link;

import com.tuya.smart.android.device.api.response.GwDevResp;

public interface IConnectListener {
    void onConfigStart();

    void onConfigEnd();

    void onDeviceFind(String gwId);

    void onActiveSuccess(GwDevResp gw);

    void onActiveError(String code, String error);
}
