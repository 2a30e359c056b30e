package com.tuya.smart.security.device.link;

import android.content.Context;

import com.tuya.smart.android.device.bean.FindDeviceBean;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.mvp.presenter.BasePresenter;

/**
 * After a bind or an old-mode activation, polls the gateway until the cloud reports it online.
 */
public class DeviceBindLoop extends BasePresenter {
    private final IConnectListener mConnectListener;

    public DeviceBindLoop(Context context, IConnectListener connectListener) {
        super(context);
        mConnectListener = connectListener;
    }

    public void startActive(FindDeviceBean findDeviceBean) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void startActive(FindDeviceBean findDeviceBean, String token) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void stopLoop() {
        throw new UnsupportedOperationException("issue 7");
    }
}
