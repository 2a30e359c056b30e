/* Stand-in for the base SDK's IGetUserShareInfoCallback (not to be had here): what was shared with one account. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.UserShareInfoBean;

public interface IGetUserShareInfoCallback {
    void onError(String code, String error);

    void onSuccess(UserShareInfoBean result);
}
