package com.tuya.smart.security.device.link;

import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.link.APConfigBuilder;

/**
 * Finds the gateway in AP mode on the LAN and hands it the Wi-Fi name, password and token.
 */
public class APSearchUDP extends BaseECSearch {
    private final APConfigBuilder mBuilder;
    private ActiveTokenBean mTokenBean;

    public APSearchUDP(APConfigBuilder builder) {
        super(builder.getContext());
        mBuilder = builder;
    }

    public void setActiveToken(ActiveTokenBean tokenBean) {
        mTokenBean = tokenBean;
    }

    @Override
    public void startSearch() {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void stopSearch() {
        throw new UnsupportedOperationException("issue 7");
    }
}
