/* Stand-in for the base SDK's RomUpdateEvent (not to be had here): subscriber for firmware upgrade outcomes. */
package com.tuya.smart.android.device.event;

public interface RomUpdateEvent {
    void onEventMainThread(RomUpdateModel event);
}
