/* Stand-in for the base SDK's GwWrapperBean (not to be had here): what the device cache knows of one gateway, from the cloud and from the LAN. */
package com.tuya.smart.android.device.bean;

import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

public class GwWrapperBean {
    private final String mGwId;
    private GwDevResp mGwBean;
    private HgwBean mHgwBean;

    public GwWrapperBean(String gwId) {
        mGwId = gwId;
    }

    public String getGwId() {
        return mGwId;
    }

    public GwDevResp getGwBean() {
        return mGwBean;
    }

    public void setGwBean(GwDevResp gwBean) {
        mGwBean = gwBean;
    }

    public HgwBean getHgwBean() {
        return mHgwBean;
    }

    public void setHgwBean(HgwBean hgwBean) {
        mHgwBean = hgwBean;
    }

    /** The gateway announced itself on the LAN, so commands can go there. */
    public boolean isIntranetControl() {
        return mHgwBean != null;
    }

    public boolean isOnline() {
        return isIntranetControl() || (mGwBean != null && mGwBean.getIsOnline());
    }
}
