/* Stand-in for the base SDK's network status event (not to be had here). */
package com.tuya.smart.android.base.event;

public class NetWorkStatusEventModel {
    private final boolean mAvailable;

    public NetWorkStatusEventModel(boolean available) {
        mAvailable = available;
    }

    public boolean isAvailable() {
        return mAvailable;
    }
}
