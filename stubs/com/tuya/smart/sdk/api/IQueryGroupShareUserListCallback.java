/* Stand-in for the base SDK's IQueryGroupShareUserListCallback (not to be had here): the accounts that a group is shared with. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DevShareUserBean;

import java.util.List;

public interface IQueryGroupShareUserListCallback {
    void onError(String code, String error);

    void onSuccess(List<DevShareUserBean> result);
}
