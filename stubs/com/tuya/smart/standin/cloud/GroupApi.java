/* Part of the cloud stand-in (see CloudServer): the APIs for groups. */
package com.tuya.smart.standin.cloud;

public class GroupApi {
    private final CloudServer mServer;

    GroupApi(CloudServer server) {
        mServer = server;
    }
}
