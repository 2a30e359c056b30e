/* Stand-in for the base SDK's DevUpdateEvent (not to be had here): subscriber for device updates. */
package com.tuya.smart.android.device.event;

public interface DevUpdateEvent {
    void onEventMainThread(DevUpdateEventModel event);
}
