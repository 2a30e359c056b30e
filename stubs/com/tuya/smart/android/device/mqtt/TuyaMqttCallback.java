/* Stand-in for the base SDK's TuyaMqttCallback (not to be had here): what the broker sends the client. */
package com.tuya.smart.android.device.mqtt;

import android.content.Context;

import com.tuya.smart.security.device.MqttModel;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TuyaMqttCallback implements MqttCallback {
    private final Context mContext;
    private final MqttModel mMqttModel;

    public TuyaMqttCallback(Context context, MqttModel mqttModel) {
        mContext = context;
        mMqttModel = mqttModel;
    }

    @Override
    public void connectionLost(Throwable cause) {
        throw new UnsupportedOperationException("issue 6");
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        throw new UnsupportedOperationException("issue 6");
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
