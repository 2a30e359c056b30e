/* Stand-in for the base SDK's IQueryUserShareListCallback (not to be had here): the accounts that the user shares with. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.bean.PersonBean;

import java.util.List;

public interface IQueryUserShareListCallback {
    void onError(String code, String error);

    void onSuccess(List<PersonBean> result);
}
