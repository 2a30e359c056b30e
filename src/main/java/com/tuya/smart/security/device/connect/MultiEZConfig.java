/*
 * Links the multi-gateway search to binding and to the caller's listener. Search results come in
 * through the listener set in the constructor, binds go out through ECBindModel, and bind failures
 * come back as handler messages. start begins the search, cancel stops it, and onDestroy releases
 * the search, the bind model and the presenter in that order.
 */
package com.tuya.smart.security.device.connect;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.api.response.ConfigErrorRespBean;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.sdk.builder.MultiEZConfigBuilder;
import com.tuya.smart.security.device.model.ECBindModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs several gateways at once through MultiEZSearchNew, with the builder's token (see
 * ECBindModel.getGwActiveToken). Each gateway found is reported and bound; each that then comes
 * online is reported with onActiveSuccess.
 */
public class MultiEZConfig extends BasePresenter implements IConfig {
    private static final String TAG = "MultiEZConfig";
    private final MultiEZConfigBuilder mBuilder;
    private final IConnectListener mConnectListener;
    private final MultiEZSearchNew mSearch;
    private final ECBindModel mECBindModel;

    public MultiEZConfig(MultiEZConfigBuilder builder) {
        super(builder.getContext());
        mBuilder = builder;
        mConnectListener = builder.getConnectListener();
        // ECBindModel gets this presenter's mHandler, so its results arrive in handleMessage.
        mECBindModel = new ECBindModel(TuyaSmartNetWork.getAppContext(), mHandler);
        mSearch = new MultiEZSearchNew(mContext);
        // Gives the search the builder so it works from the same settings.
        mSearch.setEZConfigBuilder(builder);
        mSearch.setMultiEZSearchListener(new MultiEZSearchNew.IMultiEZSearchListener() {
            @Override
            public void onFind(List<GwDevResp> gwDevRespList) {
                // Reports each found id, then binds them all in one request with the builder's
                // token; an empty list still leads to a bind call.
                ArrayList<String> gwIds = new ArrayList<>();
                for (GwDevResp gw : gwDevRespList) {
                    gwIds.add(gw.getGwId());
                    mConnectListener.onDeviceFind(gw.getGwId());
                }
                mECBindModel.bindGWByGwIds(gwIds, mBuilder.getToken());
            }

            @Override
            public void onDevOnline(GwDevResp gwDevResp) {
                mConnectListener.onActiveSuccess(gwDevResp);
            }

            @Override
            public void onFindErrorList(List<ConfigErrorRespBean> devRespBeanErrorList) {
                // Sends the whole error list as a JSON string under code "1007".
                mConnectListener.onActiveError("1007", JSONObject.toJSONString(devRespBeanErrorList));
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only a bind failure is handled here, reported as "1002" with an empty message, and every
        // message still passes to super.
        if (msg.what == ECBindModel.WHAT_BIND_GW_BY_GWIDS_FAILURE) {
            mConnectListener.onActiveError("1002", "");
        }
        return super.handleMessage(msg);
    }

    @Override
    public void start() {
        // The search starts before the listener is told that configuration has begun.
        mSearch.startSearch();
        mConnectListener.onConfigStart();
    }

    @Override
    public void cancel() {
        L.d(TAG, "cancel");
        mSearch.stopSearch();
        mConnectListener.onConfigEnd();
    }

    @Override
    public void onDestroy() {
        mSearch.onDestroy();
        mECBindModel.onDestroy();
        super.onDestroy();
    }
}
