/* Stand-in for the base SDK's DevModel (not to be had here): calls on one device of the user. */
package com.tuya.smart.android.device.model;

import android.content.Context;

import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;

public class DevModel extends BaseModel {
    private final String mGwId;
    private final String mDevId;

    public DevModel(Context context, String gwId, String devId) {
        super(context);
        mGwId = gwId;
        mDevId = devId;
    }

    /** Unbinds the device from the user in the cloud. */
    public void removeDevice(IControlCallback callback) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void onDestroy() {
    }
}
