/* Stand-in for the base SDK's MQTT connection status event (not to be had here). */
package com.tuya.smart.android.base.event;

public class MqttStatusEventModel {
    private final boolean mAvailable;

    public MqttStatusEventModel(boolean available) {
        mAvailable = available;
    }

    public boolean isAvailable() {
        return mAvailable;
    }
}
