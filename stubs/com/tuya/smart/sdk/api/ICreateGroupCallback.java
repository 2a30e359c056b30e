/* Stand-in for the base SDK's ICreateGroupCallback (not to be had here): the id of a new group. */
package com.tuya.smart.sdk.api;

public interface ICreateGroupCallback {
    void onError(String code, String error);

    void onSuccess(long groupId);
}
