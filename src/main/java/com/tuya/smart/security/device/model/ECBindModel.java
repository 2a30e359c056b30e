/*
 * Wraps the GwBusiness network calls used while binding gateways. Each outcome is reported through
 * BaseModel's resultSuccess or resultError with one of the WHAT_ codes below, so a handler-side
 * caller tells results apart by code. getDeviceInfo first looks the product key up in a JSON list
 * cached in preferences and asks the server only on a miss, then appends the answer to the cache.
 * The token calls fetch a config token, bind gateways by id, and list gateways or devices
 * registered under a token, stamping each returned entry with the response time before reporting
 * it. onDestroy releases the GwBusiness instance.
 */
package com.tuya.smart.security.device.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.api.response.ConfigDevResp;
import com.tuya.smart.android.device.api.response.ConfigErrorRespBean;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.bean.DeviceInfoBean;
import com.tuya.smart.android.device.bean.GWDevInfoWrapper;
import com.tuya.smart.android.device.bean.GwBindResultBean;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.model.IECBindModel;
import com.tuya.smart.android.device.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.Map;

public class ECBindModel extends BaseModel implements IECBindModel {

    /**
     * Message codes for resultSuccess and resultError. Each request pairs a success code with a
     * failure code, and 18 carries the per-device error list from getGWListByToken.
     */
    public static final int WHAT_CONFIG_GW_SUCCESS = 1;
    public static final int WHAT_CONFIG_GW_FAILURE = 0;
    public static final int WHAT_CONFIG_GET_GW_INFO_FAILURE = 2;
    public static final int WHAT_CONFIG_GET_GW_INFO_SUCCESS = 3;
    public static final int WHAT_GET_GW_TOKEN_SUCCESS = 4;
    public static final int WHAT_GET_GW_TOKEN_FAILURE = 5;
    public static final int WHAT_BIND_GW_BY_GWIDS_FAILURE = 6;
    public static final int WHAT_BIND_GW_BY_GWIDS_SUCCESS = 7;
    public static final int WHAT_GET_GW_LIST_BY_TOKEN_FAILURE = 8;
    public static final int WHAT_GET_GW_LIST_BY_TOKEN_SUCCESS = 9;
    public static final int WHAT_GET_GW_LIST_BY_TOKEN_ERROR_LIST = 18;
    /**
     * Preference key under which a JSON array of every DeviceInfoBean fetched so far is stored;
     * this class only appends entries and never removes them.
     */
    public static final String PRODUCTKEY_DEVICE_INFO_CACHE = "productkey_device_info_cache";
    private GwBusiness mGwBusiness = new GwBusiness();


    /**
     * Used only by the deprecated getDevListByToken.
     */
    private static final int WHAT_GET_DEV_LIST_BY_TOKEN_SUCCESS = 17;
    private static final int WHAT_GET_DEV_LIST_BY_TOKEN_FAILURE = 16;



    public ECBindModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void onDestroy() {
        mGwBusiness.onDestroy();
    }


    @Override
    public void getDeviceInfo(final String productKey, final String gwId) {

        // A single-item category list for the server request, built before the cache check even
        // though only the miss path uses it.
        ArrayList<String> dataCategories = new ArrayList<>();
        dataCategories.add(productKey);
        String devInfoListString = PreferencesUtil.getString(PRODUCTKEY_DEVICE_INFO_CACHE);

        // Final so the anonymous listener can append to the same list it searched, which keeps all
        // earlier entries when the cache is rewritten.
        final ArrayList<DeviceInfoBean> deviceInfoBeans;

        if (!TextUtils.isEmpty(devInfoListString)) {
            deviceInfoBeans = (ArrayList<DeviceInfoBean>) JSONObject.parseArray(devInfoListString, DeviceInfoBean.class);
        } else {
            deviceInfoBeans = new ArrayList<>();
        }
        DeviceInfoBean deviceInfoBean = getDeviceInfoBean(productKey, deviceInfoBeans);

        // On a cache hit the result is reported from within this call with no network request. For
        // example, a second call for a product key that was already fetched successfully ends
        // here.
        if (deviceInfoBean != null) {
            GWDevInfoWrapper infoWrapper = new GWDevInfoWrapper();
            infoWrapper.setGwId(gwId);
            infoWrapper.setDeviceInfoBean(deviceInfoBean);
            resultSuccess(WHAT_CONFIG_GET_GW_INFO_SUCCESS, infoWrapper);
        } else {
            mGwBusiness.getDeviceInfo(dataCategories, new Business.ResultListener<Map<String, DeviceInfoBean>>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Map<String, DeviceInfoBean> bizResult, String apiName) {
                    resultError(WHAT_CONFIG_GET_GW_INFO_FAILURE, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Map<String, DeviceInfoBean> bizResult, String apiName) {
                    // The response map is keyed by product key. A success response without this
                    // key is reported as a failure, using the response's error code and message.
                    DeviceInfoBean deviceInfoBean = bizResult.get(productKey);

                    if (deviceInfoBean != null) {
                        deviceInfoBeans.add(deviceInfoBean);
                        // The whole list, old entries plus the new one, is re-serialized and
                        // overwrites the cached string.
                        PreferencesUtil.set(PRODUCTKEY_DEVICE_INFO_CACHE, JSONObject.toJSONString(deviceInfoBeans));
                        GWDevInfoWrapper infoWrapper = new GWDevInfoWrapper();
                        infoWrapper.setGwId(gwId);
                        infoWrapper.setDeviceInfoBean(deviceInfoBean);
                        resultSuccess(WHAT_CONFIG_GET_GW_INFO_SUCCESS, infoWrapper);
                    } else {
                        resultError(WHAT_CONFIG_GET_GW_INFO_FAILURE, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            });
        }
    }


    /**
     * Linear search by id. productKey must not be null, since equals is called on it, while beans
     * with a null id simply never match.
     */
    private DeviceInfoBean getDeviceInfoBean(String productKey, ArrayList<DeviceInfoBean> deviceInfoBeans) {

        for (DeviceInfoBean infoBean : deviceInfoBeans) {
            String id = infoBean.getId();

            if (productKey.equals(id)) {
                return infoBean;
            }
        }
        return null;
    }


    @Override
    public void queryGwDevById(ArrayList<String> gwIds, String token) {
        L.d("ggg", "queryGwDevById");
        mGwBusiness.viewGWInformation(gwIds, token, new Business.ResultListener<ArrayList<GwDevResp>>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                resultError(WHAT_CONFIG_GW_FAILURE, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {

                // Each entry gets the response's t value as its cache update time before the list
                // is reported.
                for (GwDevResp gwDevResp : bizResult) {
                    gwDevResp.setUpdateCacheTime(bizResponse.getT());
                }
                resultSuccess(WHAT_CONFIG_GW_SUCCESS, bizResult);
            }
        });
    }


    @Override
    public void getGwActiveToken() {
        mGwBusiness.getGWConfigToken(new Business.ResultListener<ActiveTokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ActiveTokenBean bizResult, String apiName) {
                resultError(WHAT_GET_GW_TOKEN_FAILURE, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ActiveTokenBean bizResult, String apiName) {
                resultSuccess(WHAT_GET_GW_TOKEN_SUCCESS, bizResult);
            }
        });
    }

    @Override
    public void bindGWByGwIds(final ArrayList<String> gwIds, String token) {
        mGwBusiness.bindGWByGwIds(gwIds, token, new Business.ResultListener<ArrayList<GwBindResultBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwBindResultBean> bizResult, String apiName) {
                resultError(WHAT_BIND_GW_BY_GWIDS_FAILURE, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwBindResultBean> bizResult, String apiName) {
                // A null result list means no gateway is reported as failed, so every requested id
                // ends up in the success list.
                if (bizResult == null){
                    bizResult = new ArrayList<>();
                }
                ArrayList<String> successGwIds = new ArrayList<>();

                // A gateway counts as bound unless it appears in the failure list
                for (String gwId : gwIds) {
                    boolean isSuccess = true;

                    // Example: gwIds [A, B, C] with failure entries for B give [A, C]. The check
                    // is a nested scan, so its cost grows with the number of ids times the number
                    // of failures.
                    for(GwBindResultBean gwBindResultBean:bizResult){
                        if (gwBindResultBean.getGwId().equals(gwId)) {
                            isSuccess = false;
                            break;
                        }
                    }
                    if (isSuccess) successGwIds.add(gwId);
                }
                resultSuccess(WHAT_BIND_GW_BY_GWIDS_SUCCESS, successGwIds);
            }
        });

    }

    @Override
    public void getGWListByToken(String token) {
        mGwBusiness.getDevsByToken2(token, new Business.ResultListener<ConfigDevResp>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ConfigDevResp bizResult, String apiName) {
                resultError(WHAT_GET_GW_LIST_BY_TOKEN_FAILURE, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ConfigDevResp bizResult, String apiName) {
                ArrayList<GwDevResp> successDevices = null;

                // A missing success list is reported as an empty list, so the success code is
                // always sent before any error list.
                if (bizResult.getSuccessDevices() == null) {
                    successDevices = new ArrayList<>();
                } else {
                    successDevices = bizResult.getSuccessDevices();
                }

                for (GwDevResp gwDevResp : successDevices) {
                    // Each device's id is copied into its gwId field, and the device is stamped
                    // with the response time.
                    gwDevResp.setGwId(gwDevResp.getId());
                    gwDevResp.setUpdateCacheTime(bizResponse.getT());
                }
                resultSuccess(WHAT_GET_GW_LIST_BY_TOKEN_SUCCESS, successDevices);

                ArrayList<ConfigErrorRespBean> errorDevices = bizResult.getErrorDevices();

                // The error list goes out as a second success message, only when it is non-empty
                // and always after the success list. A caller can therefore receive two messages
                // for one request.
                if (errorDevices != null && errorDevices.size() > 0) {
                    resultSuccess(WHAT_GET_GW_LIST_BY_TOKEN_ERROR_LIST, bizResult.getErrorDevices());
                }
            }
        });
    }

    @Override
    @Deprecated
    public void getDevListByToken(String token) {
        // Older variant of getGWListByToken. It reports one flat list under the private codes 16
        // and 17 and does not copy id into gwId.
        mGwBusiness.getDevsByToken(token, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                resultError(WHAT_GET_DEV_LIST_BY_TOKEN_FAILURE, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                if (bizResult == null) {
                    bizResult = new ArrayList<>();
                }

                for (GwDevResp gwDevResp : bizResult) {
                    gwDevResp.setUpdateCacheTime(bizResponse.getT());
                }

                resultSuccess(WHAT_GET_DEV_LIST_BY_TOKEN_SUCCESS, bizResult);
            }
        });
    }

    @Override
    public void getGwDevByGwId(String gwId, Business.ResultListener<ArrayList<GwDevResp>> resultListener) {
        // Unlike the other calls, this one skips the handler codes and hands the caller's listener
        // straight to GwBusiness, so the caller receives the raw callbacks.
        mGwBusiness.getGwDevByGwId(gwId, resultListener);
    }
}
