package com.tuya.smart.security.device.link;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.event.DeviceFindEvent;
import com.tuya.smart.android.device.event.DeviceFindEventModel;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.security.device.model.ActiveModel;

/**
 * Finds the gateway in AP mode on the LAN and hands it the Wi-Fi name and password. The first
 * gateway announced not yet active after startSearch() is activated for the user, given the Wi-Fi and reported
 * to the ActiveGWListener; ApConfigUDP then binds it with the token.
 */
public class APSearchUDP extends BaseECSearch implements DeviceFindEvent {
    private static final String TAG = "APSearchUDP";
    private final APConfigBuilder mBuilder;
    private final ActiveModel mActiveModel;
    private ActiveTokenBean mTokenBean;
    private boolean mStop = true;

    public APSearchUDP(APConfigBuilder builder) {
        super(builder.getContext());
        mBuilder = builder;
        mActiveModel = new ActiveModel(builder.getContext());
        TuyaSmartSdk.getEventBus().register(this);
    }

    public void setActiveToken(ActiveTokenBean tokenBean) {
        mTokenBean = tokenBean;
    }

    @Override
    public void startSearch() {
        mStop = false;
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
    }

    @Override
    public void stopSearch() {
        mStop = true;
    }

    @Override
    public void onEventMainThread(DeviceFindEventModel event) {
        if (mStop || event.getGw().getActive() != 0) {
            return;
        }
        mStop = true;
        String gwId = event.getGw().getGwId();
        L.d(TAG, "found " + gwId);
        APConfigBean apConfig = new APConfigBean();
        apConfig.setSsid(mBuilder.getSsid());
        apConfig.setPasswd(mBuilder.getPasswd());
        mActiveModel.setGwId(gwId);
        mActiveModel.setApConfig(apConfig);
        mActiveModel.active();
        mActiveModel.sendConfig();
        if (mActiveListener != null) {
            mActiveListener.activeGW(gwId);
        }
    }

    @Override
    public void onDestroy() {
        stopSearch();
        mActiveModel.onDestroy();
        TuyaSmartSdk.getEventBus().unregister(this);
        super.onDestroy();
    }
}
