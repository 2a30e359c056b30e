/* Stand-in for the base SDK's FirmwareUpgradeModel (not to be had here): asks the cloud to upgrade a gateway or its device. */
package com.tuya.smart.android.device.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.api.IHardwareUpdateAction;
import com.tuya.smart.android.device.business.FirmwareBusiness;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

public class FirmwareUpgradeModel extends BaseModel {
    private static final String TAG = "FirmwareUpgradeModel";
    private final String mDevId;
    private final String mGwId;
    private final FirmwareBusiness mFirmwareBusiness = new FirmwareBusiness();

    public FirmwareUpgradeModel(Context context, SafeHandler handler, String devId, String gwId) {
        super(context, handler);
        mDevId = devId;
        mGwId = gwId;
    }

    public void upgradeNow(IHardwareUpdateAction action) {
        mFirmwareBusiness.upgradeDev(mGwId, mDevId, listener(action));
    }

    public void upgradeGWNow(IHardwareUpdateAction action) {
        mFirmwareBusiness.upgradeGw(mGwId, listener(action));
    }

    private Business.ResultListener<Boolean> listener(final IHardwareUpdateAction action) {
        return new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                L.e(TAG, apiName + " " + bizResponse.getErrorCode());
                action.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                action.sendUpgradeCommandSuccess();
            }
        };
    }

    @Override
    public void onDestroy() {
        mFirmwareBusiness.onDestroy();
    }
}
