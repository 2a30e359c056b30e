/* Stand-in for the base SDK's DeviceFindEventModel (not to be had here): a gateway announced itself on the LAN. */
package com.tuya.smart.android.device.event;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

public class DeviceFindEventModel {
    private final HgwBean mGw;

    public DeviceFindEventModel(HgwBean gw) {
        mGw = gw;
    }

    public HgwBean getGw() {
        return mGw;
    }
}
