/* Stand-in for the base SDK's firmware upgrade business (not to be had here): the upgrade APIs, one request each, on the request seam. */
package com.tuya.smart.android.device.business;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;

public class FirmwareBusiness extends Business {

    public void upgradeGw(String gwId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.gw.upgrade").putPostData("gwId", gwId), Boolean.class, listener);
    }

    public void upgradeDev(String gwId, String devId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.dev.upgrade").putPostData("gwId", gwId).putPostData("devId", devId),
                Boolean.class, listener);
    }
}
