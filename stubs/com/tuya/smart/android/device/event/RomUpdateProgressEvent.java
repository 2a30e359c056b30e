/* Stand-in for the base SDK's RomUpdateProgressEvent (not to be had here): subscriber for firmware upgrade progress. */
package com.tuya.smart.android.device.event;

public interface RomUpdateProgressEvent {
    void onEventMainThread(RomUpdateProgressEventModel event);
}
