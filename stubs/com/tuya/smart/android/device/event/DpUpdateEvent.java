/* Stand-in for the base SDK's DpUpdateEvent (not to be had here): subscriber for dp updates. */
package com.tuya.smart.android.device.event;

public interface DpUpdateEvent {
    void onEventMainThread(DpUpdateEventModel event);
}
