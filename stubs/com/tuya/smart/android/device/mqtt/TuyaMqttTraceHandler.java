/* Stand-in for the base SDK's TuyaMqttTraceHandler (not to be had here): Paho's trace, to L. */
package com.tuya.smart.android.device.mqtt;

import com.tuya.smart.android.common.utils.L;

import org.eclipse.paho.android.service.MqttTraceHandler;

public class TuyaMqttTraceHandler implements MqttTraceHandler {
    private static final String TAG = "TuyaMqttTrace";

    @Override
    public void traceDebug(String source, String message) {
        L.d(TAG, source + ": " + message);
    }

    @Override
    public void traceError(String source, String message) {
        L.e(TAG, source + ": " + message);
    }

    @Override
    public void traceException(String source, String message, Exception e) {
        L.e(TAG, source + ": " + message + " " + e);
    }
}
