/* Stand-in for the base SDK's IMqttCallback (not to be had here): what happens to the broker connection. */
package com.tuya.smart.android.device.mqtt;

public interface IMqttCallback {
    void onConnectSuccess();

    void onConnectError(int code, String error);

    void onSubscribeSuccess(String topic);

    void onSubscribeError(String topic, int code, String error);
}
