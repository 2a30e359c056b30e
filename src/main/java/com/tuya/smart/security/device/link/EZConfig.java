/*
 * Drives EZ pairing by running two searches at once and binding the first gateway either one
 * reports. A gateway from EZSearchNew is bound through ECBindModel with that search's token, and
 * on success DeviceBindLoop starts for it in new-version mode. A gateway from EZSearchOld is first
 * removed through DevModel, then activated through the hardware manager and handed to the loop in
 * old-version mode. mFindFinish is cleared by start and set by cancel, so only the first find
 * proceeds. onDestroy cancels and then releases every helper.
 */
package com.tuya.smart.security.device.link;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.FindDeviceBean;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.device.model.DevModel;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.device.model.ECBindModel;

import java.util.ArrayList;

/**
 * 配网流程总管理
 * EZ（Easy）配网同时进行新老两种方案的搜索
 * 1、新方案 EC 配网，发送Token给网关设备，找到设备后直接绑定。
 * 2、老方案，找到设备之后，先进行解绑，然后采用老的激活流程进行绑定
 */
public class EZConfig extends BasePresenter implements IConfig {

    private static final String TAG = "EZConfig";
    private final IConnectListener mConnectListener;

    private final EZSearchNew mEZSearchNew; // EZ新方案配网搜索类，进行新方案配网
    private final EZSearchOld mEZSearchOld; // EZ老方案配网搜索类，进行老方案配网
    private final ECBindModel mECBindModel; // EZ配网绑定类

    private DeviceBindLoop mLoop; // 设备激活循环绑定类

    /**
     * False from start until the first find or cancel. Both listeners check it, so a gateway
     * reported later is ignored.
     */
    private boolean mFindFinish; // 是否找到设备了
    private final Context mContext;
    private DevModel mDevModel;

    public EZConfig(EZConfigBuilder ezBuilder) {
        mContext = ezBuilder.getContext();
        // mHandler is inherited from BasePresenter, and bind results reach handleMessage through
        // it.
        mECBindModel = new ECBindModel(TuyaSmartNetWork.getAppContext(), mHandler);

        mConnectListener = ezBuilder.getConnectListener();
        mEZSearchNew = new EZSearchNew(mContext, mConnectListener);
        // Must happen before start, because EZSearchNew reads the SSID, password and token from
        // the builder.
        mEZSearchNew.setEZConfigBuilder(ezBuilder);
        mEZSearchOld = new EZSearchOld(mContext);
        mLoop = new DeviceBindLoop(mContext, mConnectListener); // 设备配网循环绑定类

        addActiveGWListener();
    }

    // 网关激活监听器
    private void addActiveGWListener() {
        mEZSearchNew.setActiveGWListener(new BaseECSearch.ActiveGWListener() {
            @Override
            public void activeGW(String gwId) {
                if (!mFindFinish) {
                    // cancel sets mFindFinish, stops both searches and the loop, and reports
                    // onConfigEnd before binding begins.
                    EZConfig.this.cancel();
                    ArrayList<String> gwIds = new ArrayList<String>();
                    gwIds.add(gwId);
                    mConnectListener.onDeviceFind(gwId);
                    bindDeviceInNewMode(gwIds);
                }
            }
        });
        mEZSearchOld.setActiveGWListener(new BaseECSearch.ActiveGWListener() {
            @Override
            public void activeGW(final String gwId) {
                if (!mFindFinish) {
                    mConnectListener.onDeviceFind(gwId);
                    EZConfig.this.cancel();
                    // Kept in a field so onDestroy can release it. It exists only after an
                    // old-scheme find.
                    mDevModel = new DevModel(mContext, gwId, gwId);
                    // The removal result is not used, because both callbacks go on to
                    // bindDeviceThroughOld.
                    mDevModel.removeDevice(new IControlCallback() {
                        @Override
                        public void onError(String code, String error) {
                            bindDeviceThroughOld(gwId);
                        }

                        @Override
                        public void onSuccess() {
                            bindDeviceThroughOld(gwId);
                        }
                    });
                }
            }
        });
    }

    /**
     * 老激活流程
     */
    private void bindDeviceThroughOld(String gwId) {
        // A false return from active is reported as error 1002. On true, the loop runs without a
        // token, and the device is flagged as not new-version.
        if (TuyaSmartHardwareManager.getInstance().active(gwId, TuyaSmartNetWork.getGwApiUrl(), TuyaSmartNetWork.getGwMqttUrl())) {
            FindDeviceBean findDeviceBean = new FindDeviceBean();
            findDeviceBean.setGwId(gwId);
            findDeviceBean.setNewVersion(false);
            mLoop.startActive(findDeviceBean);
        } else {
            L.d(TAG, "旧的配网方案激活失败");
            mConnectListener.onActiveError("1002", "");
        }
    }

    /**
     * 新EC配网模式激活流程
     */
    public void bindDeviceInNewMode(ArrayList<String> gwIds) {
        // A null or empty list returns with no callback.
        if (gwIds == null || gwIds.size() == 0)
            return;
        // Uses the token EZSearchNew stored when it began sending, and the same token is passed to
        // the loop on success.
        mECBindModel.bindGWByGwIds(gwIds, mEZSearchNew.getToken());
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ECBindModel.WHAT_BIND_GW_BY_GWIDS_FAILURE:
                // A new-mode bind failure is only reported here; nothing retries it.
                mConnectListener.onActiveError("1002", "");
                break;
            case ECBindModel.WHAT_BIND_GW_BY_GWIDS_SUCCESS:
                ArrayList<String> gwIds = (ArrayList<String>) ((Result) msg.obj).getObj();
                // Only the first bound id is activated, and an empty list reports 1003.
                if (gwIds.size() > 0) {
                    FindDeviceBean findDeviceBean = new FindDeviceBean();
                    findDeviceBean.setGwId(gwIds.get(0));
                    findDeviceBean.setNewVersion(true);
                    mLoop.startActive(findDeviceBean, mEZSearchNew.getToken());
                } else {
                    mConnectListener.onActiveError("1003", "");
                }
                break;
        }
        // Every message still goes on to BasePresenter after local handling.
        return super.handleMessage(msg);
    }

    @Override
    public void start() {
        mFindFinish = false;
        // Stopping any running loop first lets start be called again after an earlier run.
        mLoop.stopLoop();
        mEZSearchOld.startSearch();
        mEZSearchNew.startSearch();
        if (mConnectListener != null) {
            mConnectListener.onConfigStart();
        }
    }

    @Override
    public void cancel() {
        L.d(TAG, "cancel");
        mFindFinish = true;
        mLoop.stopLoop();
        mEZSearchOld.stopSearch();
        mEZSearchNew.stopSearch();
        if (mConnectListener != null) {
            mConnectListener.onConfigEnd();
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        // Because cancel also calls onConfigEnd, destroying reports the end of configuration too.
        cancel();
        mLoop.onDestroy();
        mECBindModel.onDestroy();
        mEZSearchNew.onDestroy();
        if (mDevModel != null) {
            mDevModel.onDestroy();
        }
        mEZSearchOld.onDestroy();
        super.onDestroy();
    }


}
