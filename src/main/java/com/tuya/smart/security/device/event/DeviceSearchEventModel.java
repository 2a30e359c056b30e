/*
 * Wraps the list of gateways found by a search so it travels as one event; the list is stored as
 * given.
 */
package com.tuya.smart.security.device.event;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

import java.util.List;

public class DeviceSearchEventModel {

    private final List<HgwBean> mGw;

    public DeviceSearchEventModel(List<HgwBean> hgwBeans) {
        mGw = hgwBeans;
    }

    public List<HgwBean> getmGw() {
        return mGw;
    }
}
