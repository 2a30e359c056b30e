/* Stand-in for the base SDK's IFirmwareUpgradeListener (not to be had here): the progress and outcome of a firmware upgrade. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;

public interface IFirmwareUpgradeListener {
    void onSuccess(FirmwareUpgradeEnum type);

    void onFailure(FirmwareUpgradeEnum type, String code, String error);

    void onProgress(FirmwareUpgradeEnum type, int progress);
}
