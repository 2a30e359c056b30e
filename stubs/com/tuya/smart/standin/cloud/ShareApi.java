/* Part of the cloud stand-in (see CloudServer): the APIs for sharing devices and groups. */
package com.tuya.smart.standin.cloud;

public class ShareApi {
    private final CloudServer mServer;

    ShareApi(CloudServer server) {
        mServer = server;
    }

    boolean isDeviceSharedWith(String gwId, long uid) {
        throw new UnsupportedOperationException("issue 3");
    }

    boolean isGroupSharedWith(long groupId, long uid) {
        throw new UnsupportedOperationException("issue 3");
    }
}
