/* Part of the cloud stand-in (see CloudServer): the APIs for pairing tokens, binding and gateway look-ups. */
package com.tuya.smart.standin.cloud;

public class GwApi {
    private final CloudServer mServer;

    GwApi(CloudServer server) {
        mServer = server;
    }
}
