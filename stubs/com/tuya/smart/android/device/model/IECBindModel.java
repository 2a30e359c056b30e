/* Stand-in for the base SDK's IECBindModel (not to be had here): gateway binding and look-ups. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.network.Business;

import java.util.ArrayList;

public interface IECBindModel {
    void getDeviceInfo(String productKey, String gwId);

    void queryGwDevById(ArrayList<String> gwIds, String token);

    void getGwActiveToken();

    void bindGWByGwIds(ArrayList<String> gwIds, String token);

    void getGWListByToken(String token);

    @Deprecated
    void getDevListByToken(String token);

    void getGwDevByGwId(String gwId, Business.ResultListener<ArrayList<GwDevResp>> resultListener);

    void onDestroy();
}
