/* Stand-in for the base SDK's subscriber interface for MQTT status events (not to be had here). */
package com.tuya.smart.android.base.event;

public interface MqttStatusEvent {
    void onEvent(MqttStatusEventModel eventModel);
}
