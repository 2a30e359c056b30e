/*
 * Performs the new EZ search. It gets an activation token, broadcasts the Wi-Fi credentials with
 * that token through the EZ config instance, and polls the server every two seconds for gateways
 * registered with the token. If the builder holds a token, sending starts at once. Otherwise one
 * is requested through ECBindModel, under a 30-second timeout that the token reply cancels. The
 * first gateway in a non-empty list goes to the active listener and ends polling. An empty list or
 * any failure other than EXPIRE schedules the next poll, and stopSearch makes every later message
 * be dropped.
 */
package com.tuya.smart.security.device.link;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.device.model.IECBindModel;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.config.TuyaConfig;
import com.tuya.smart.security.device.model.ECBindModel;

import java.util.ArrayList;

/**
 * EZ新方案配网搜索类，进行新方案配网Token的获取，EZ配网等等
 * */
public class EZSearchNew extends BaseECSearch {

    private static final String TAG = "EZSearchNew";

    private IConnectListener mListener;
    private final IECBindModel mECBindModel;
    /**
     * Checked in handleMessage and goNextLoop. Once it is true, queued messages are dropped and no
     * poll is rescheduled.
     */
    private boolean mStop;

    private String mPassword;
    private String mSsId;
    /**
     * 服务器Token
     */
    private String mServerToken;

    private EZConfigBuilder mEZConfigBuilder;

    /** 获取TOKEN超时 */
    public static final int WHAT_GET_GW_TOKEN_OUT_OF_TIME = 0x10;

    /** 进入下次轮询 */
    private static final int MESSAGE_GET_GW_LIST_GO_NEXT_LOOP = WHAT_GET_GW_TOKEN_OUT_OF_TIME + 7;

    public EZSearchNew(Context context, IConnectListener listener) {
        super(context);
        this.mListener = listener;
        // Token and gateway-list replies are posted to the mHandler from BaseECSearch.
        mECBindModel = new ECBindModel(TuyaSmartNetWork.getAppContext(),mHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returning here also skips the super handler, so after stopSearch a late reply or timeout
        // is ignored.
        if (mStop) {
            return false;
        }
        switch (msg.what) {
            case MESSAGE_GET_GW_LIST_GO_NEXT_LOOP:
                /** 进入下次轮询 */
                L.d(TAG, "getGWListByToken");
                mECBindModel.getGWListByToken(mServerToken);
                break;
            case ECBindModel.WHAT_GET_GW_TOKEN_SUCCESS:
                // 收到获取新的Token 成功回调
                networkAvailable();
                // The token reply first removes the 30-second timeout, then starts sending and
                // polling with the received token.
                startSendToken((ActiveTokenBean) ((Result) msg.obj).getObj());
                break;
            case ECBindModel.WHAT_GET_GW_LIST_BY_TOKEN_SUCCESS:
                L.d(TAG, "WHAT_GET_GW_LIST_BY_TOKEN_SUCCESS");
                ArrayList<GwDevResp> list = (ArrayList<GwDevResp>) ((Result) msg.obj).getObj();
                // A match schedules no next loop, so polling ends, and only the first gateway's id
                // is passed on.
                if (list.size() > 0) {
                    if (mActiveListener != null) {
                        mActiveListener.activeGW(list.get(0).getGwId());
                    }
                } else {
                    goNextLoop();
                }
                break;
            case ECBindModel.WHAT_GET_GW_LIST_BY_TOKEN_FAILURE:
                // An EXPIRE error code ends polling with no callback. Any other failure polls
                // again in two seconds.
                if (!TextUtils.equals(((Result) msg.obj).getErrorCode(), "EXPIRE")) {
                    goNextLoop();
                }
                break;
            case WHAT_GET_GW_TOKEN_OUT_OF_TIME:
                // The timeout stops the search before it reports 1001, so a late token reply is
                // dropped.
                stopSearch();
                if (mListener != null) {
                    mListener.onActiveError("1001","网络错误");
                }
                break;
            case ECBindModel.WHAT_GET_GW_TOKEN_FAILURE:
                if (mListener != null) {
                    mListener.onActiveError("1004", "");
                }
                break;
            case ECBindModel.WHAT_GET_GW_LIST_BY_TOKEN_ERROR_LIST:
                if (mListener != null) {
                    // The error payload is serialized to JSON with fastjson and passed as the
                    // message text.
                    mListener.onActiveError("1007", JSONObject.toJSONString(((Result) msg.obj).getObj()));
                }
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * 获取网络端的token接口访问成功
     */
    private void networkAvailable() {
        mHandler.removeMessages(WHAT_GET_GW_TOKEN_OUT_OF_TIME);
    }

    @Override
    public void startSearch() {
        mStop = false;
        // setEZConfigBuilder must have been called first, since the builder is read here.
        String token = mEZConfigBuilder.getToken();
        if (!TextUtils.isEmpty(token)) {
            //如果token有,就直接使用
            startSendToken(new ActiveTokenBean(token));
        } else {
            mECBindModel.getGwActiveToken();
            // 30 * 1000 ms is 30 s until the timeout fires, unless a token reply removes it first.
            mHandler.sendEmptyMessageDelayed(WHAT_GET_GW_TOKEN_OUT_OF_TIME, 30 * 1000);
        }
    }

    @Override
    public void stopSearch() {
        mStop = true;
        stopSendEC();
        mHandler.removeMessages(MESSAGE_GET_GW_LIST_GO_NEXT_LOOP);
        mHandler.removeMessages(WHAT_GET_GW_TOKEN_OUT_OF_TIME);
    }

    /**
     * 停止发送EC
     */
    private void stopSendEC() {
        L.d(TAG, "stopSendEC");
        TuyaConfig.getEZInstance().stopConfig();
    }

    /** 发送Token并开始轮询网关列表 */
    private void startSendToken(ActiveTokenBean activeTokenBean) {
        mServerToken = activeTokenBean.getToken();
        // The broadcast string is the region enum name, then the token, then the secret, joined
        // with no separator. Polling uses the token alone.
        startECConnect(TuyaSmartNetWork.getRegion().name() + activeTokenBean.getToken() + activeTokenBean.getSecret());
        startLoop();
    }

    /**
     * The first poll is also delayed two seconds.
     */
    private void startLoop() {
        goNextLoop();
    }

    private void startECConnect(String token) {
        // Any earlier broadcast is stopped before a new one starts.
        stopSendEC();
        TuyaConfig.getEZInstance().startConfig(mSsId, mPassword, token);
    }

    private void goNextLoop() {
        L.d(TAG, "goNextLoop");
        if (!mStop) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_GW_LIST_GO_NEXT_LOOP, 2 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        stopSendEC();
        mECBindModel.onDestroy();
        // stopSearch sets mStop and removes the queued poll and timeout messages.
        stopSearch();
        super.onDestroy();
    }

    public void setEZConfigBuilder(EZConfigBuilder ezConfigBuilder) {
        this.mEZConfigBuilder = ezConfigBuilder;
        // SSID and password are captured once here, while the token is read from the builder on
        // each startSearch.
        this.mPassword = mEZConfigBuilder.getPasswd();
        this.mSsId = mEZConfigBuilder.getSsid();
    }

    public String getToken() {
        // Null until a token has been sent. EZConfig reads it when binding and activating.
        return mServerToken;
    }
}
