/* Stand-in for the base SDK's DevModel (not to be had here): calls on one device of the user. */
package com.tuya.smart.android.device.model;

import android.content.Context;

import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

public class DevModel extends BaseModel {
    private final String mGwId;
    private final String mDevId;
    private final GwBusiness mGwBusiness = new GwBusiness();

    public DevModel(Context context, String gwId, String devId) {
        super(context);
        mGwId = gwId;
        mDevId = devId;
    }

    /** Unbinds the device from the user in the cloud. */
    public void removeDevice(final IControlCallback callback) {
        mGwBusiness.removeGw(mGwId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void onDestroy() {
        mGwBusiness.onDestroy();
    }
}
