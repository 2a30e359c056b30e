/* Stand-in for the base SDK's IActiveModel (not to be had here): activation of a gateway in AP mode. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;

public interface IActiveModel {
    void setApConfig(APConfigBean apConfig);

    void setGwId(String gwId);

    void active();

    boolean isGWExists();

    void onDestroy();
}
