package com.tuya.smart.security.device.model;

import com.tuya.smart.android.device.model.IMqttManager;

public class SdkMqttManager implements IMqttManager {

    @Override
    public String getUsername() {
        throw new UnsupportedOperationException("issue 6");
    }

    @Override
    public String getPassword() {
        throw new UnsupportedOperationException("issue 6");
    }

    @Override
    public String getUserTopic() {
        throw new UnsupportedOperationException("issue 6");
    }
}
