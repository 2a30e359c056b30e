/* Stand-in for the base SDK's IMqttManager (not to be had here): the broker credentials and topic of the logged-in user. */
package com.tuya.smart.android.device.model;

public interface IMqttManager {
    String getUsername();

    String getPassword();

    String getUserTopic();
}
