/* Stand-in for the base SDK's IResultCallback (not to be had here): the outcome of a request. */
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
