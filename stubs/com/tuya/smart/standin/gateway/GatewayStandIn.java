/*
 * The gateway stand-in: a device on a loopback address (127.0.0.x) in place of a real Wi-Fi gateway,
 * which is not to be had here. It announces itself over UDP to this machine and serves TCP with
 * HardwareUtil's frames.
 */
package com.tuya.smart.standin.gateway;

import java.util.Map;

public class GatewayStandIn {

    /**
     * @param version the LAN protocol version it announces: "" (1.0), "3.1" or "3.2"
     */
    public GatewayStandIn(String gwId, String ip, String version, String localKey, String productId, String schema) {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Starts announcing over UDP and serving TCP. */
    public void start() {
        throw new UnsupportedOperationException("issue 5");
    }

    public void stop() {
        throw new UnsupportedOperationException("issue 5");
    }

    public Map<String, Object> getDps() {
        throw new UnsupportedOperationException("issue 5");
    }
}
