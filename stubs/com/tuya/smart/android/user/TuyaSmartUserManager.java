/* Stand-in for the base SDK's TuyaSmartUserManager (not to be had here): the session of the logged-in user. */
package com.tuya.smart.android.user;

import com.tuya.smart.android.user.bean.User;

public class TuyaSmartUserManager {
    private static final TuyaSmartUserManager INSTANCE = new TuyaSmartUserManager();
    private volatile User mUser;

    public static TuyaSmartUserManager getInstance() {
        return INSTANCE;
    }

    /** Logs the user in: the account and session that the cloud gave out. */
    public void saveUser(User user) {
        mUser = user;
    }

    public void logout() {
        mUser = null;
    }

    public boolean isLogin() {
        return mUser != null && mUser.getSid() != null;
    }

    public User getUser() {
        return mUser;
    }

    public String getSession() {
        return mUser == null ? null : mUser.getSid();
    }
}
