/*
 * Holds a gateway id and an AP config bean set by callers and uses them to drive
 * TuyaSmartHardwareManager. active sends the activation request with the gateway API and MQTT
 * URLs, and sendConfig sends the SSID and password. Both, like isGWExists, need a non-empty id
 * from setGwId first, and onDestroy clears both fields.
 */
package com.tuya.smart.security.device.model;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.model.IActiveModel;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.TuyaSmartNetWork;

public class ActiveModel extends BaseModel implements IActiveModel {


    private static final String TAG = "ActiveModelggg";
    /**
     * Volatile so a write made by setGwId on one thread is seen by later reads in active,
     * isGWExists and sendConfig on another.
     */
    private volatile String mGwId;
    private APConfigBean mAPConfigBean;

    public String getGwId() {
        return mGwId;
    }

    public ActiveModel(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        mAPConfigBean = null;
        mGwId = null;
    }

    @Override
    public void setApConfig(APConfigBean apConfig) {
        mAPConfigBean = apConfig;
    }

    @Override
    public void setGwId(String gwId) {
        mGwId = gwId;
    }

    @Override
    public void active() {
        L.d(TAG,"ap active send");
        if (!TextUtils.isEmpty(mGwId)) {
            TuyaSmartHardwareManager.getInstance().active(mGwId, TuyaSmartNetWork.getGwApiUrl(), TuyaSmartNetWork.getGwMqttUrl());
        }
    }

    @Override
    public boolean isGWExists() {
        return !(TextUtils.isEmpty(mGwId));
    }

    public void sendConfig() {
        // Both a config bean and a non-empty gateway id are needed; if either is missing, nothing
        // is sent.
        if (mAPConfigBean == null) return;
        if (!TextUtils.isEmpty(mGwId)) {
            L.d(TAG,"ap config send");
            TuyaSmartHardwareManager.getInstance().configAp(mGwId, mAPConfigBean.getSsid(), mAPConfigBean.getPasswd());
        }
    }

}
