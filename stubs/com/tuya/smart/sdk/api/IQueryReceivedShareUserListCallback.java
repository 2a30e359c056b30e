/* Stand-in for the base SDK's IQueryReceivedShareUserListCallback (not to be had here): the accounts that share with the user. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.bean.PersonBean;

import java.util.List;

public interface IQueryReceivedShareUserListCallback {
    void onError(String code, String error);

    void onSuccess(List<PersonBean> result);
}
