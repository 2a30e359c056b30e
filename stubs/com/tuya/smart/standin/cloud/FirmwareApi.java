/* Part of the cloud stand-in (see CloudServer): the APIs for firmware upgrades. */
package com.tuya.smart.standin.cloud;

public class FirmwareApi {
    private final CloudServer mServer;

    FirmwareApi(CloudServer server) {
        mServer = server;
    }
}
