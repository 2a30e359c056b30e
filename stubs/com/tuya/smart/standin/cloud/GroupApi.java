/* Part of the cloud stand-in (see CloudServer): the APIs for groups. */
package com.tuya.smart.standin.cloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.security.device.TuyaSmartDeviceManager;
import com.tuya.smart.standin.gateway.GatewayStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupApi {
    private final CloudServer mServer;

    GroupApi(CloudServer server) {
        mServer = server;
        server.register("s.m.group.add", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                CloudServer.Group group = new CloudServer.Group();
                group.productId = params.getString("productId");
                group.devIds = members(caller, group.productId, params);
                group.id = mServer.nextId();
                group.name = params.getString("name");
                group.ownerUid = caller.uid;
                mServer.mGroups.put(group.id, group);
                return group.id;
            }
        });
        server.register("s.m.group.product.devices", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) {
                List<GroupDeviceRespBean> list = new ArrayList<>();
                for (CloudServer.Device device : mServer.mDevices.values()) {
                    if (device.ownerUid == caller.uid && device.productId.equals(params.getString("productId"))) {
                        list.add(toResp(device.gwId, device.productId, false));
                    }
                }
                return list;
            }
        });
        server.register("s.m.group.devices", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                CloudServer.Group group = visibleGroup(caller, params.getLongValue("groupId"));
                List<GroupDeviceRespBean> list = new ArrayList<>();
                for (String devId : group.devIds) {
                    list.add(toResp(devId, group.productId, true));
                }
                return list;
            }
        });
        server.register("s.m.group.rename", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                mServer.ownGroup(caller, params.getLongValue("groupId")).name = params.getString("name");
                return true;
            }
        });
        server.register("s.m.group.devices.update", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                CloudServer.Group group = mServer.ownGroup(caller, params.getLongValue("groupId"));
                group.devIds = members(caller, group.productId, params);
                return true;
            }
        });
        server.register("s.m.group.dismiss", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                mServer.mGroups.remove(mServer.ownGroup(caller, params.getLongValue("groupId")).id);
                return true;
            }
        });
        server.register("s.m.group.dp.publish", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                final Map<String, Object> dps = JSONObject.parseObject(params.getString("dps"));
                for (final String devId : visibleGroup(caller, params.getLongValue("groupId")).devIds) {
                    CloudServer.Device device = mServer.device(devId);
                    GatewayStandIn gateway = GatewayStandIn.connected(devId);
                    if (device == null) {
                        continue;
                    } else if (gateway != null) {
                        // It takes the command as any from the cloud and reports through the broker.
                        gateway.command(dps);
                        continue;
                    }
                    device.dps.putAll(dps);
                    // A member whose gateway is not connected reports its new dps back from the cloud's record.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            TuyaSmartDeviceManager.updateDpFromSource(devId, devId, dps, true);
                        }
                    });
                }
                return true;
            }
        });
    }

    /** The caller's own devices named in devIds, each of the group's product. */
    private List<String> members(CloudServer.Account caller, String productId, JSONObject params)
            throws CloudServer.CloudException {
        List<String> devIds = params.getJSONArray("devIds").toJavaList(String.class);
        for (String devId : devIds) {
            if (!mServer.ownDevice(caller, devId).productId.equals(productId)) {
                throw new CloudServer.CloudException("PRODUCT_NOT_MATCH", devId + " is not of " + productId);
            }
        }
        return devIds;
    }

    private CloudServer.Group visibleGroup(CloudServer.Account caller, long groupId) throws CloudServer.CloudException {
        CloudServer.Group group = mServer.mGroups.get(groupId);
        if (group != null && group.ownerUid != caller.uid && mServer.shares.isGroupSharedWith(groupId, caller.uid)) {
            return group;
        }
        return mServer.ownGroup(caller, groupId);
    }

    private static GroupDeviceRespBean toResp(String devId, String productId, boolean checked) {
        GroupDeviceRespBean resp = new GroupDeviceRespBean();
        resp.setDevId(devId);
        resp.setProductId(productId);
        resp.setChecked(checked);
        return resp;
    }
}
