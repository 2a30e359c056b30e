/* Stand-in for the base SDK's FirmwareUpgradeModel (not to be had here): asks the cloud to upgrade a gateway or its device. */
package com.tuya.smart.android.device.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.api.IHardwareUpdateAction;
import com.tuya.smart.android.mvp.model.BaseModel;

public class FirmwareUpgradeModel extends BaseModel {
    private final String mDevId;
    private final String mGwId;

    public FirmwareUpgradeModel(Context context, SafeHandler handler, String devId, String gwId) {
        super(context, handler);
        mDevId = devId;
        mGwId = gwId;
    }

    public void upgradeNow(IHardwareUpdateAction action) {
        throw new UnsupportedOperationException("issue 8");
    }

    public void upgradeGWNow(IHardwareUpdateAction action) {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void onDestroy() {
    }
}
