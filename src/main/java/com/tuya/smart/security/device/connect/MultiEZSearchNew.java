/*
 * Broadcasts the Wi-Fi name, password and a token string through TuyaEZConfig, then polls the
 * server every two seconds for gateways that registered with the server token. Each reply re-arms
 * the poll through the handler, and setting mStop makes every later message a no-op. Newly seen
 * gateways go to onFind, and online ones have their cloud record pulled once and then go to
 * onDevOnline. setEZConfigBuilder must be called before startSearch, which reads the builder's
 * token.
 */
package com.tuya.smart.security.device.connect;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.ConfigErrorRespBean;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.model.IECBindModel;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.config.TuyaEZConfig;
import com.tuya.smart.security.device.model.ECBindModel;
import com.tuya.smart.security.device.view.IEZSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiEZSearchNew extends BasePresenter implements IEZSearch {
    private static final String TAG = "MultiEZSearchNew";
    private static final int MESSAGE_GET_GW_LIST_GO_NEXT_LOOP = 23;

    private final IECBindModel mECBindModel;
    private IMultiEZSearchListener mListener;
    private String mServerToken;
    private String mSsId;
    private String mPassword;

    private boolean mStop;

    /**
     * Gateway ids already reported through onFind; stopSearch clears this and mOnlineDevMap, so a
     * restarted search reports everything again.
     */
    private Map<String, Boolean> mFindMap = new HashMap<>();
    /**
     * Gateway ids whose cloud record has already been pulled, so each online gateway triggers
     * pullDevInfoFromServer only once per search.
     */
    private Map<String, Boolean> mOnlineDevMap = new HashMap<>();
    private EZConfigBuilder mEZConfigBuilder;

    public MultiEZSearchNew(Context context) {
        super(context);
        mECBindModel = new ECBindModel(TuyaSmartNetWork.getAppContext(), mHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After a stop, late model replies and queued poll ticks are dropped without reaching
        // super.
        if (mStop) {
            return false;
        }
        switch (msg.what) {
            // gateway list request failed
            case ECBindModel.WHAT_GET_GW_LIST_BY_TOKEN_FAILURE:
                String errorCode = ((Result) msg.obj).getErrorCode();
                // An EXPIRE error ends polling because nothing re-arms it; any other failure
                // retries two seconds later.
                if (!TextUtils.equals(errorCode, "EXPIRE")) {
                    goLoop();
                }
                break;
            // gateway list received
            case ECBindModel.WHAT_GET_GW_LIST_BY_TOKEN_SUCCESS:
                goLoop();
                checkDevList((ArrayList<GwDevResp>) ((Result) msg.obj).getObj());
                break;

            case MESSAGE_GET_GW_LIST_GO_NEXT_LOOP:
                // A new request is sent only from this tick, and its reply schedules the next
                // tick, so polls do not overlap.
                mECBindModel.getGWListByToken(mServerToken);
                break;

            // configuration error list received
            case ECBindModel.WHAT_GET_GW_LIST_BY_TOKEN_ERROR_LIST:
                if (mListener != null) {
                    mListener.onFindErrorList((List<ConfigErrorRespBean>) ((Result) msg.obj).getObj());
                }
                break;
        }
        return super.handleMessage(msg);
    }


    /**
     * The two maps are checked separately: a gateway first seen offline is reported by onFind at
     * once, and if a later poll shows it online it is pulled without a second onFind.
     */
    private void checkDevList(ArrayList<GwDevResp> devList) {
        if (devList == null || devList.size() == 0) {
            return;
        }

        List<GwDevResp> finds = new ArrayList<>();
        for (GwDevResp gwDevResp : devList) {
            String devId = gwDevResp.getGwId();
            if (mFindMap.get(devId) == null) {
                finds.add(gwDevResp);
                mFindMap.put(devId, true);
            }

            if (gwDevResp.getIsOnline()) {
                if (mOnlineDevMap.get(devId) == null) {
                    pullDevInfoFromServer(gwDevResp);
                    mOnlineDevMap.put(devId, true);
                }
            }
        }

        if (mListener != null && !finds.isEmpty()) {
            mListener.onFind(finds);
        }
    }

    private void configSuccess(GwDevResp gwDevResp) {
        if (mListener != null) {
            mListener.onDevOnline(gwDevResp);
        }
    }

    private void pullDevInfoFromServer(final GwDevResp gwDevResp) {
        final String gwId = gwDevResp.getGwId();

        // Either outcome ends in onDevOnline. On failure the gateway is cached from the polled
        // entry and its own cache time, then queried. On success the first returned record is
        // cached with the response time.
        mECBindModel.getGwDevByGwId(gwId, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                L.logInLocal("onFailure " + gwDevResp.getUpdateCacheTime());
                TuyaSmartDevice.getInstance().updateGwFromCloud(gwDevResp, gwDevResp.getUpdateCacheTime());
                TuyaSmartDevice.getInstance().queryGw(gwId);
                configSuccess(gwDevResp);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                L.logInLocal("onSuccess " + bizResponse.getT());
                if (bizResult != null && bizResult.size() > 0) {
                    TuyaSmartDevice.getInstance().updateGwFromCloud(bizResult.get(0), bizResponse.getT());
                }
                configSuccess(gwDevResp);
            }
        });
        // The location update is fired without waiting on the lookup above.
        GwBusiness business = new GwBusiness();
        business.gwLocationUpdate(gwId);
    }

    @Override
    public void startSearch() {
        mStop = false;
        // A null or empty token starts neither the broadcast nor the polling, and mStop stays
        // false.
        String token = mEZConfigBuilder.getToken();
        if (!TextUtils.isEmpty(token)) {
            ActiveTokenBean activeTokenBean = new ActiveTokenBean(token);
            startSendToken(activeTokenBean);
        }
    }

    @Override
    public void stopSearch() {
        mFindMap.clear();
        mOnlineDevMap.clear();
        mStop = true;
        stopSendEC();
        mHandler.removeMessages(MESSAGE_GET_GW_LIST_GO_NEXT_LOOP);
    }

    private void stopSendEC() {
        L.d(TAG, "stopSendEC");
        TuyaEZConfig.getInstance().stopConfig();
    }

    private void startSendToken(final ActiveTokenBean tokenBean) {
        mServerToken = tokenBean.getToken();
        // The broadcast carries region name, token and secret joined together, while polling uses
        // the token alone.
        startECConnect(TuyaSmartNetWork.getRegion().name() + tokenBean.getToken() + tokenBean.getSecret());
        goLoop();
    }

    private void startECConnect(String token) {
        // Any running broadcast is stopped before a new one starts.
        stopSendEC();
        TuyaEZConfig.getInstance().startConfig(mSsId, mPassword, token);
    }

    private void goLoop() {
        if (!mStop) {
            // A reply from before a restart replaces the queued poll rather than adding a second.
            mHandler.removeMessages(MESSAGE_GET_GW_LIST_GO_NEXT_LOOP);
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_GW_LIST_GO_NEXT_LOOP, 2000L);
        }
    }

    public void setMultiEZSearchListener(IMultiEZSearchListener listener) {
        mListener = listener;
    }

    @Override
    public void onDestroy() {
        stopSendEC();
        mECBindModel.onDestroy();
        stopSearch();
    }

    public void setEZConfigBuilder(EZConfigBuilder ezConfigBuilder) {
        mEZConfigBuilder = ezConfigBuilder;
        // Ssid and password are read here, but the token is read later in startSearch.
        mPassword = mEZConfigBuilder.getPasswd();
        mSsId = mEZConfigBuilder.getSsid();
    }

    /**
     * onFind receives only gateways new in that poll, and onDevOnline fires at most once per
     * gateway per search.
     */
    interface IMultiEZSearchListener {
        void onFind(List<GwDevResp> gwDevRespList);

        void onDevOnline(GwDevResp gwDevResp);

        void onFindErrorList(List<ConfigErrorRespBean> devRespBeanErrorList);
    }
}
