/*
 * Implements the old EZ search by listening for device-found events on the SDK event bus instead
 * of sending anything. Events are dropped while mStop is true, and a gateway reaches the active
 * listener only if its version is empty. onDestroy unregisters from the bus.
 */
package com.tuya.smart.security.device.link;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.event.DeviceFindEvent;
import com.tuya.smart.android.device.event.DeviceFindEventModel;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

/**
 * 老EZ配网方案
 * 监听设备发现事件，发现没有版本号的网关时回调激活
 */
public class EZSearchOld extends BaseECSearch implements DeviceFindEvent {
    private boolean mStop;

    public EZSearchOld(Context context) {
        super(context);
        // mStop defaults to false, so events arriving after registration but before startSearch
        // are still forwarded.
        TuyaSmartSdk.getEventBus().register(this);
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
    }

    @Override
    public void startSearch() {
        mStop = false;
    }

    @Override
    public void stopSearch() {
        mStop = true;
    }

    @Override
    public void onEventMainThread(DeviceFindEventModel deviceBean) {
        if (mStop) {
            return;
        }
        HgwBean gw = deviceBean.getGw();
        if (mActiveListener != null) {
            if (TextUtils.isEmpty(gw.getVersion())) {
                mActiveListener.activeGW(gw.getGwId());
            }
        }
    }

    @Override
    public void onDestroy() {
        stopSearch();
        super.onDestroy();
        TuyaSmartSdk.getEventBus().unregister(this);
    }
}
