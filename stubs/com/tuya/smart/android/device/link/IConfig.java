/* Stand-in for the base SDK's IConfig (not to be had here): one pairing run. */
package com.tuya.smart.android.device.link;

public interface IConfig {
    void start();

    void cancel();

    void onDestroy();
}
