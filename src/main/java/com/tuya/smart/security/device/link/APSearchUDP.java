package com.tuya.smart.security.device.link;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.event.DeviceFindEvent;
import com.tuya.smart.android.device.event.DeviceFindEventModel;
import com.tuya.smart.android.device.event.GwUpdateEvent;
import com.tuya.smart.android.device.event.GwUpdateEventModel;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.security.device.model.ActiveModel;

/**
 * Finds the gateway in AP mode on the LAN and hands it the Wi-Fi name and password. The first
 * gateway announced not yet active, already in the device cache at startSearch() or found after it, is
 * activated for the user and given the Wi-Fi; once its announcement shows it active it is reported to the
 * ActiveGWListener, and ApConfigUDP then binds it with the token.
 */
public class APSearchUDP extends BaseECSearch implements DeviceFindEvent, GwUpdateEvent {
    private static final String TAG = "APSearchUDP";
    private final APConfigBuilder mBuilder;
    private final ActiveModel mActiveModel;
    private ActiveTokenBean mTokenBean;
    private boolean mStop = true;
    /** The gateway taken, until it is reported. */
    private String mGwId;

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
        for (GwWrapperBean gw : TuyaSmartDevice.getInstance().getGws()) {
            if (gw.getHgwBean() != null) {
                take(gw.getHgwBean());
            }
        }
    }

    @Override
    public void stopSearch() {
        mStop = true;
    }

    @Override
    public void onEventMainThread(DeviceFindEventModel event) {
        take(event.getGw());
    }

    private void take(HgwBean hgwBean) {
        if (mStop || hgwBean.getActive() != 0) {
            return;
        }
        mStop = true;
        String gwId = hgwBean.getGwId();
        mGwId = gwId;
        L.d(TAG, "found " + gwId);
        APConfigBean apConfig = new APConfigBean();
        apConfig.setSsid(mBuilder.getSsid());
        apConfig.setPasswd(mBuilder.getPasswd());
        mActiveModel.setGwId(gwId);
        mActiveModel.setApConfig(apConfig);
        mActiveModel.active();
        mActiveModel.sendConfig();
    }

    @Override
    public void onEventMainThread(GwUpdateEventModel event) {
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(event.getGwId());
        if (mGwId == null || !mGwId.equals(event.getGwId()) || gw == null || gw.getHgwBean() == null
                || gw.getHgwBean().getActive() != 1) {
            return;
        }
        mGwId = null;
        L.d(TAG, "active " + event.getGwId());
        if (mActiveListener != null) {
            mActiveListener.activeGW(event.getGwId());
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
