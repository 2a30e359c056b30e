/* Stand-in for the base SDK's GwUpdateEvent (not to be had here): subscriber for gateway updates. */
package com.tuya.smart.android.device.event;

public interface GwUpdateEvent {
    void onEventMainThread(GwUpdateEventModel event);
}
