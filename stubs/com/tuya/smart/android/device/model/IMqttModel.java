/* Stand-in for the base SDK's IMqttModel (not to be had here): the connection to the cloud's broker. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.mqtt.IMqttCallback;

public interface IMqttModel {
    IMqttModel setCallback(IMqttCallback callback);

    void connect();

    void close();

    boolean isRealConnect();

    void subscribe(String topic);

    void onDestroy();
}
