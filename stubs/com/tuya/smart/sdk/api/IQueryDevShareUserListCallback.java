/* Stand-in for the base SDK's IQueryDevShareUserListCallback (not to be had here): the accounts that a device is shared with. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DevShareUserBean;

import java.util.List;

public interface IQueryDevShareUserListCallback {
    void onError(String code, String error);

    void onSuccess(List<DevShareUserBean> result);
}
