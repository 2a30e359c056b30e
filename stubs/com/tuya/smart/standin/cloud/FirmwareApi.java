/* Part of the cloud stand-in (see CloudServer): the APIs for firmware upgrades. */
package com.tuya.smart.standin.cloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.event.RomUpdateModel;
import com.tuya.smart.android.device.event.RomUpdateProgressEventModel;

/**
 * An accepted upgrade always succeeds: the gateway then reports progress 50 and 100 and UPDATED on
 * the event bus, a little after the request's answer. The gateway's own upgrade carries no devId.
 */
public class FirmwareApi {
    private final CloudServer mServer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    FirmwareApi(CloudServer server) {
        mServer = server;
        mServer.register("s.m.gw.upgrade", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                return upgrade(caller, params.getString("gwId"), null);
            }
        });
        mServer.register("s.m.dev.upgrade", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                return upgrade(caller, params.getString("gwId"), params.getString("devId"));
            }
        });
    }

    private boolean upgrade(CloudServer.Account caller, final String gwId, final String devId)
            throws CloudServer.CloudException {
        mServer.ownDevice(caller, gwId);
        post(100, new RomUpdateProgressEventModel(gwId, devId, "50"));
        post(200, new RomUpdateProgressEventModel(gwId, devId, "100"));
        post(300, new RomUpdateModel(gwId, devId, RomUpdateModel.Status.UPDATED));
        return true;
    }

    private void post(long delay, final Object event) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TuyaSmartSdk.getEventBus().post(event);
            }
        }, delay);
    }
}
