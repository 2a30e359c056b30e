/* Stand-in for the base SDK's ControlModeConfig (not to be had here): whether the app keeps to LAN control only. */
package com.tuya.smart.android.device.config;

public class ControlModeConfig {
    private static final ControlModeConfig INSTANCE = new ControlModeConfig();
    private volatile boolean mInLanControl;

    public static ControlModeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isInLanControl() {
        return mInLanControl;
    }

    public void setInLanControl(boolean inLanControl) {
        mInLanControl = inLanControl;
    }
}
