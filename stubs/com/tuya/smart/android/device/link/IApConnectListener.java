/* Stand-in for the base SDK's IApConnectListener (not to be had here): the steps of AP pairing. */
package com.tuya.smart.android.device.link;

public interface IApConnectListener {
    void onDeviceConnect(String gwId);

    void onActiveError(String code, String error);
}
