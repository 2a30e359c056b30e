/* Stand-in for the base SDK's GwRelationEvent (not to be had here): subscriber for gateway relation updates. */
package com.tuya.smart.android.device.event;

public interface GwRelationEvent {
    void onEventMainThread(GwRelationUpdateEventModel event);
}
