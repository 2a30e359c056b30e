/*
 * Runs AP-mode pairing. An APSearchUDP search is given the activation token and reports a gateway
 * id, which ECBindModel then binds. Bind results come back as messages on a handler tied to the
 * constructing thread's looper, and handleMessage turns them into listener callbacks. A failed
 * bind is retried every two seconds with the saved id. The volatile isActiving flag gates the
 * first bind and every retry, so start must run before any bind is sent.
 */
package com.tuya.smart.security.device.link;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.device.link.IApConnectListener;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.device.model.ECBindModel;

import java.util.ArrayList;

public class ApConfigUDP implements Handler.Callback, IConfig {
    public static final String TAG = "ApConfigUDPggg";
    private static final int WHAT_MESSAGE_BIND_GW = 3;
    /**
     * Set by start and cleared by cancel and onDestroy. It is checked before each bind request.
     */
    private volatile boolean isActiving = false;// 正在配网
    private APConfigBuilder mAPConfigBuilder;

    private ActiveTokenBean mTokenBean;

    private ECBindModel mECBindModel;

    private SafeHandler mHandler;
    private IApConnectListener mApConnectListener;
    private APSearchUDP mAPSearchUDP;
    /**
     * Holds the id from the latest activeGW report, which the WHAT_MESSAGE_BIND_GW retry binds
     * again.
     */
    private String mConfigGwId;

    public ApConfigUDP(APConfigBuilder builder) {
        mTokenBean = new ActiveTokenBean(builder.getToken());
        mAPConfigBuilder = builder;
        mApConnectListener = mAPConfigBuilder.getApConnectListener();
        // ECBindModel posts its results to this handler, so they are handled on the thread that
        // built this object.
        mHandler = new SafeHandler(Looper.myLooper(), this);

        mECBindModel = new ECBindModel(TuyaSmartNetWork.getAppContext(), mHandler);
        mAPSearchUDP = new APSearchUDP(mAPConfigBuilder);
        mAPSearchUDP.setActiveGWListener(new BaseECSearch.ActiveGWListener() {
            @Override
            public void activeGW(String gwId) {
                // A gateway reported before start or after cancel is ignored.
                if (isActiving) {
                    mConfigGwId = gwId;
                    ArrayList<String> gwIds = new ArrayList<>();
                    gwIds.add(gwId);
                    mECBindModel.bindGWByGwIds(gwIds, mTokenBean.getToken());
                }
            }
        });
    }

    /**
     * 启动配网
     */
    @Override
    public void start() {
        isActiving = true;
        mAPSearchUDP.setActiveToken(mTokenBean);
        mAPSearchUDP.startSearch();
    }

    /**
     * 取消配网
     */
    @Override
    public void cancel() {
        isActiving = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_MESSAGE_BIND_GW:
                if (isActiving) {
                    ArrayList<String> gwIds = new ArrayList<>();
                    gwIds.add(mConfigGwId);
                    mECBindModel.bindGWByGwIds(gwIds, mTokenBean.getToken());
                }
                break;
            case ECBindModel.WHAT_BIND_GW_BY_GWIDS_SUCCESS:
                L.d(TAG, "网关绑定成功...");
                // Only the first bound id is reported, and an empty list yields error 1003.
                ArrayList<String> gwIds = (ArrayList<String>) ((Result) msg.obj).getObj();
                if (gwIds.size() > 0) {
                    if (mApConnectListener != null) {
                        mApConnectListener.onDeviceConnect(gwIds.get(0));
                    }
                } else {
                    if (mApConnectListener != null) {
                        mApConnectListener.onActiveError("1003", "");
                    }
                }
                break;
            case ECBindModel.WHAT_BIND_GW_BY_GWIDS_FAILURE:
                if (mApConnectListener != null) {
                    // Each failure reports 1002 and then schedules another bind 2000 ms later, so
                    // retries repeat until isActiving is cleared.
                    mApConnectListener.onActiveError("1002", "");
                }
                // 稍后重试绑定
                mHandler.sendEmptyMessageDelayed(WHAT_MESSAGE_BIND_GW, 2000);
                break;
        }
        // Returns true for every message, including unknown ones.
        return true;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first means a retry still queued sends no bind.
        isActiving = false;
        if (mHandler != null) {
            mHandler.destroy();
        }
        mECBindModel.onDestroy();
        mAPSearchUDP.onDestroy();
    }
}
