/* Stand-in for the base SDK's IAddShareCallback (not to be had here): the relation id of a new share. */
package com.tuya.smart.android.user.api;

public interface IAddShareCallback {
    void onError(String code, String error);

    void onSuccess(Long relationId);
}
