/* Stand-in for the base SDK's DevInfoUpdateEvent (not to be had here): subscriber for device info updates. */
package com.tuya.smart.android.device.event;

public interface DevInfoUpdateEvent {
    void onEventMainThread(DevInfoUpdateEventModel event);
}
