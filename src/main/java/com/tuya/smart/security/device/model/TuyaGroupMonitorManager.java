/*
 * Reports a group's status to an IGroupListener by following one member device at a time as the
 * group's representative. switchMainGw picks an online member, keeps the current one while it
 * stays online, and reports the group offline when no member is online. Device, gateway and
 * data-point events are filtered to the representative. When it leaves the cache another member is
 * picked, and membership change events also trigger a new pick. Network and MQTT events are
 * combined into one reachability flag, the same way as for a single device. The constructor
 * registers with the bus, and onDestroy must be called to unregister.
 */
package com.tuya.smart.security.device.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.MqttStatusEvent;
import com.tuya.smart.android.base.event.MqttStatusEventModel;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.event.DevUpdateEvent;
import com.tuya.smart.android.device.event.DevUpdateEventModel;
import com.tuya.smart.android.device.event.DpUpdateEvent;
import com.tuya.smart.android.device.event.DpUpdateEventModel;
import com.tuya.smart.android.device.event.GroupDevicesUpdateModel;
import com.tuya.smart.android.device.event.GwRelationEvent;
import com.tuya.smart.android.device.event.GwRelationUpdateEventModel;
import com.tuya.smart.android.device.event.GwUpdateEvent;
import com.tuya.smart.android.device.event.GwUpdateEventModel;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

/**
 * group monitor
 */

public class TuyaGroupMonitorManager
        implements MqttStatusEvent, NetWorkStatusEvent, DevUpdateEvent,
        DpUpdateEvent, GwRelationEvent, GwUpdateEvent {
    private static final String TAG = "TuyaGroupMonitorManager ggg";
    private final long mGroupId;
    private final IGroupListener mIGroupListener;
    /**
     * Id of the representative device, also used as its gateway id. It is null before the first
     * pick and "" when no member is online.
     */
    private String mDevId;

    public TuyaGroupMonitorManager(long groupId, IGroupListener groupListener) {
        if (null == groupListener) {
            throw new IllegalArgumentException();
        }
        mGroupId = groupId;
        TuyaSmartSdk.getEventBus().register(this);
        mIGroupListener = groupListener;
        // Registers first, then picks a representative, then checks the network, so the network
        // check uses the chosen device's gateway.
        switchMainGw();
        networkChecked();
    }

    private void networkChecked() {
        netStatusCheck(NetworkUtil.isNetworkAvailable(TuyaSmartSdk
                .getContext()), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEventMainThread(DevUpdateEventModel event) {
        if (TextUtils.equals(mDevId, event.getDevId())) {
            GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            DevWrapperBean dev = TuyaSmartDevice.getInstance()
                    .getDev(event.getGwId(), event.getDevId());
            // If the representative's device or gateway has left the cache, another member is
            // chosen instead of reporting the group as removed.
            if (dev == null || gw == null) {
                switchMainGw();
            } else {
                mIGroupListener.onStatusChanged(gw.isOnline());
            }
        }
    }

    @Override
    public void onEventMainThread(DpUpdateEventModel event) {
        if (TextUtils.equals(mDevId, event.getDevId())
                && !TextUtils.isEmpty(event.getDp())) {
            mIGroupListener.onDpUpdate(event.getDp());
        }
    }

    @Override
    public void onEventMainThread(GwRelationUpdateEventModel event) {
        // switchMainGw also calls this with a synthetic success event, to send the new
        // representative's data points.
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(mDevId);
        if (gw == null) {
            switchMainGw();
        } else {
            if (event.isSuccess()) {
                DevWrapperBean devWrapperBean = TuyaSmartDevice.getInstance()
                        .getDev(mDevId, mDevId);
                if (devWrapperBean != null) {
                    // The JSON round trip produces a copy, so changing its online flag does not
                    // touch the cached bean.
                    DevWrapperBean wrapperBean = JSON.parseObject
                            (JSON.toJSONString(devWrapperBean), DevWrapperBean.class);
                    boolean online = gw.isOnline();
                    wrapperBean.getDevBean().setIsOnline(wrapperBean.getDevBean()
                            .getIsOnline() && online);
                    mIGroupListener.onDpUpdate(JSON.toJSONString(wrapperBean.getDps()));
                }
            }
        }
    }

    @Override
    public void onEventMainThread(GwUpdateEventModel event) {
        // Gateway events are matched by treating the representative's device id as its gateway id.
        if (TextUtils.equals(mDevId, event.getGwId())) {
            GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            if (gw == null) {
                switchMainGw();
            } else {
                mIGroupListener.onStatusChanged(gw.isOnline());
            }
        }
    }

    @Override
    public void onEvent(NetWorkStatusEventModel eventModel) {
        netStatusCheck(eventModel.isAvailable(), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEvent(MqttStatusEventModel mqttStatusEventModel) {
        netStatusCheck(NetworkUtil.isNetworkAvailable(TuyaSmartSdk
                .getContext()), mqttStatusEventModel.isAvailable());
    }

    private void switchMainGw() {
        // When the pick differs from the current id, the listener hears online status and then the
        // new device's data points; an unchanged pick sends nothing. If no member is online, the
        // id is cleared and offline is reported, even if the group was already offline.
        String onlineDevice = getOnlineDevice();
        if (!TextUtils.isEmpty(onlineDevice)) {
            if (!TextUtils.equals(onlineDevice, mDevId)) {
                mDevId = onlineDevice;
                mIGroupListener.onStatusChanged(true);
                GwRelationUpdateEventModel gwRelationUpdateEventModel =
                        new GwRelationUpdateEventModel();
                gwRelationUpdateEventModel.setSuccess(true);
                onEventMainThread(gwRelationUpdateEventModel);
            }
        } else {
            offLineGw();
        }
    }

    /**
     * Keeps the current device if it is still online, otherwise returns the last online device of the group.
     */
    private String getOnlineDevice() {
        // Checks the members in order and remembers the last online one, but stops as soon as the
        // current representative is found online. For members a, b, c with a and c online: if
        // mDevId is a the result is a, and if it is b the loop runs to the end and returns c.
        // Returns null when the group is not cached, has no id list, or has no online member.
        String onlineDev = null;
        GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(mGroupId);
        if (groupBean != null) {
            List<String> groupDevIds = groupBean.getDevIds();
            if (groupDevIds != null) {
                for (String devId : groupDevIds) {
                    DeviceBean dev = TuyaSmartDevice.getInstance().getDev(devId);
                    if (dev != null && dev.getIsOnline()) {
                        onlineDev = devId;
                        if (TextUtils.equals(mDevId, devId)) {
                            break;
                        }
                    }
                }
            }
        }
        return onlineDev;
    }

    private void offLineGw() {
        mDevId = "";
        mIGroupListener.onStatusChanged(false);
    }

    /**
     * Membership changes can remove the representative or add the first online member, so a new
     * pick is made.
     */
    public void onEventMainThread(GroupDevicesUpdateModel event) {
        L.d(TAG, "GroupDevicesUpdateModel");
        switchMainGw();
    }

    public void netStatusCheck(boolean isNetOk, boolean isMqttOk) {
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(mDevId);
        // Same rule as for a single device, but checked against the representative's gateway.
        if (gw != null && gw.isIntranetControl() || isNetOk && isMqttOk) {
            mIGroupListener.onNetworkStatusChanged(true);
        } else {
            mIGroupListener.onNetworkStatusChanged(false);
        }
    }


    public void onDestroy() {
        // Until this runs, the bus keeps delivering events to this object and its listener.
        TuyaSmartSdk.getEventBus().unregister(this);
    }
}
