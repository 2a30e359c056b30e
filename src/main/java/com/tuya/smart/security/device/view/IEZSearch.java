package com.tuya.smart.security.device.view;

/**
 * One way of searching for gateways while pairing.
 */
public interface IEZSearch {
    void startSearch();

    void stopSearch();

    void onDestroy();
}
