/* Stand-in for the base SDK's IHardwareUpdateAction (not to be had here): the steps of one firmware upgrade request. */
package com.tuya.smart.android.device.api;

public interface IHardwareUpdateAction {
    void onReady();

    void sendUpgradeCommandSuccess();

    void onProgress(int progress);

    void onUpdating();

    void onUpdated();

    void onError(String code, String error);
}
