package com.tuya.smart.security.device.model;

import com.tuya.smart.android.device.model.IMqttManager;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.security.device.utils.MD5;

/**
 * The broker account of the logged-in user of the app: its session and a key from its ecode.
 */
public class TuyaMqttManager implements IMqttManager {

    protected User getUser() {
        return TuyaSmartUserManager.getInstance().getUser();
    }

    @Override
    public String getUsername() {
        return getUser().getSid();
    }

    @Override
    public String getPassword() {
        return MD5.md5(getUser().getEcode()).substring(8, 24);
    }

    @Override
    public String getUserTopic() {
        return "smart/mb/user/" + getUser().getUid();
    }
}
