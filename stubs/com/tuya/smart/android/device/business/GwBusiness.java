/* Stand-in for the base SDK's GwBusiness (not to be had here): the pairing and gateway APIs, one request each, on the request seam. */
package com.tuya.smart.android.device.business;

import com.tuya.smart.android.device.api.response.ConfigDevResp;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.bean.DeviceInfoBean;
import com.tuya.smart.android.device.bean.GwBindResultBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;

import java.util.ArrayList;
import java.util.Map;

public class GwBusiness extends Business {

    public void getGwList(ResultListener<ArrayList<GwDevResp>> listener) {
        asyncArrayList(new ApiParams("s.m.gw.list"), GwDevResp.class, listener);
    }

    public void getGWConfigToken(ResultListener<ActiveTokenBean> listener) {
        asyncRequest(new ApiParams("s.m.gw.token.create"), ActiveTokenBean.class, listener);
    }

    public void getDevsByToken2(String token, ResultListener<ConfigDevResp> listener) {
        asyncRequest(new ApiParams("s.m.gw.token.list").putPostData("token", token), ConfigDevResp.class, listener);
    }

    public void getDevsByToken(String token, ResultListener<ArrayList<GwDevResp>> listener) {
        asyncArrayList(new ApiParams("s.m.gw.token.devices").putPostData("token", token), GwDevResp.class, listener);
    }

    public void bindGWByGwIds(ArrayList<String> gwIds, String token, ResultListener<ArrayList<GwBindResultBean>> listener) {
        asyncArrayList(new ApiParams("s.m.gw.bind").putPostData("gwIds", gwIds).putPostData("token", token),
                GwBindResultBean.class, listener);
    }

    public void viewGWInformation(ArrayList<String> gwIds, String token, ResultListener<ArrayList<GwDevResp>> listener) {
        asyncArrayList(new ApiParams("s.m.gw.view").putPostData("gwIds", gwIds).putPostData("token", token),
                GwDevResp.class, listener);
    }

    public void getGwDevByGwId(String gwId, ResultListener<ArrayList<GwDevResp>> listener) {
        asyncArrayList(new ApiParams("s.m.gw.get").putPostData("gwId", gwId), GwDevResp.class, listener);
    }

    public void getDeviceInfo(ArrayList<String> productKeys, ResultListener<Map<String, DeviceInfoBean>> listener) {
        asyncHashMap(new ApiParams("s.m.product.info").putPostData("productKeys", productKeys),
                DeviceInfoBean.class, listener);
    }

    public void gwLocationUpdate(String gwId) {
        asyncRequest(new ApiParams("s.m.gw.location.update").putPostData("gwId", gwId), Boolean.class, null);
    }

    public void removeGw(String gwId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.gw.remove").putPostData("gwId", gwId), Boolean.class, listener);
    }
}
