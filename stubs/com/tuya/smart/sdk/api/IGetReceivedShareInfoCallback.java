/* Stand-in for the base SDK's IGetReceivedShareInfoCallback (not to be had here): what one account shared with the user. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;

public interface IGetReceivedShareInfoCallback {
    void onError(String code, String error);

    void onSuccess(UserReceivedShareInfoBean result);
}
