/* Stand-in for the base SDK's DeviceFindEvent (not to be had here): subscriber for gateways found on the LAN. */
package com.tuya.smart.android.device.event;

public interface DeviceFindEvent {
    void onEventMainThread(DeviceFindEventModel event);
}
