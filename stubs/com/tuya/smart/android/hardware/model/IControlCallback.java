/* Stand-in for the base SDK's IControlCallback (not to be had here): the outcome of a command. */
package com.tuya.smart.android.hardware.model;

public interface IControlCallback {
    void onError(String code, String error);

    void onSuccess();
}
