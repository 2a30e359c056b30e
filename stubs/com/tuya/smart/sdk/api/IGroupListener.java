/* Stand-in for the base SDK's IGroupListener (not to be had here): what happens to one group. */
package com.tuya.smart.sdk.api;

public interface IGroupListener {
    void onDpUpdate(String dps);

    void onStatusChanged(boolean online);

    void onNetworkStatusChanged(boolean status);
}
