/* Stand-in for the base SDK's subscriber interface for network status events (not to be had here). */
package com.tuya.smart.android.base.event;

public interface NetWorkStatusEvent {
    void onEvent(NetWorkStatusEventModel eventModel);
}
