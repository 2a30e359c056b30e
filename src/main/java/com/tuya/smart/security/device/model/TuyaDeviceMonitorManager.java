/*
 * Listens on the SDK event bus for one device and turns bus events into IDevListener calls tagged
 * with that device's id. Data-point and device events are filtered to this id. Gateway events are
 * matched by treating the device id as the gateway id. Network and MQTT changes are combined into
 * one reachability flag. The constructor registers with the bus, and onDestroy must be called to
 * unregister; until then the bus keeps delivering events to this object and its listener.
 */
package com.tuya.smart.security.device.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.MqttStatusEvent;
import com.tuya.smart.android.base.event.MqttStatusEventModel;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.event.DevInfoUpdateEvent;
import com.tuya.smart.android.device.event.DevInfoUpdateEventModel;
import com.tuya.smart.android.device.event.DevUpdateEvent;
import com.tuya.smart.android.device.event.DevUpdateEventModel;
import com.tuya.smart.android.device.event.DpUpdateEvent;
import com.tuya.smart.android.device.event.DpUpdateEventModel;
import com.tuya.smart.android.device.event.GwRelationEvent;
import com.tuya.smart.android.device.event.GwRelationUpdateEventModel;
import com.tuya.smart.android.device.event.GwUpdateEvent;
import com.tuya.smart.android.device.event.GwUpdateEventModel;
import com.tuya.smart.sdk.api.IDevListener;

public class TuyaDeviceMonitorManager implements MqttStatusEvent, NetWorkStatusEvent, DevInfoUpdateEvent, DevUpdateEvent, DpUpdateEvent, GwRelationEvent, GwUpdateEvent {
    /**
     * Never null, because the constructor rejects a null listener before it registers with the
     * bus.
     */
    private final IDevListener mIDevListener;
    /**
     * Used both as the device id and as the gateway id in cache lookups.
     */
    private final String mDevId;

    public TuyaDeviceMonitorManager(String devId, IDevListener devListener) {
        if (null == devListener) {
            throw new IllegalArgumentException();
        }
        mDevId = devId;
        TuyaSmartSdk.getEventBus().register(this);
        mIDevListener = devListener;
        // Gives the listener a network status right away instead of waiting for the first change
        // event.
        netStatusCheck(NetworkUtil.isNetworkAvailable(TuyaSmartSdk.getContext()), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEventMainThread(DevInfoUpdateEventModel eventModel) {
        // Not filtered by id: every info-update event on the bus is reported as an update of this
        // device.
        mIDevListener.onDevInfoUpdate(mDevId);
    }

    @Override
    public void onEventMainThread(DevUpdateEventModel event) {
        if (TextUtils.equals(mDevId, event.getDevId())) {
            GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            DevWrapperBean dev = TuyaSmartDevice.getInstance().getDev(event.getGwId(), event.getDevId());
            // If the device or its gateway is missing from the cache, the device is reported as
            // removed. Otherwise its status follows the gateway's online flag.
            if (dev == null || gw == null) {
                mIDevListener.onRemoved(mDevId);
            } else {
                mIDevListener.onStatusChanged(mDevId, gw.isOnline());
            }
        }
    }

    @Override
    public void onEventMainThread(DpUpdateEventModel event) {
        // Events with an empty data-point payload are dropped.
        if (TextUtils.equals(mDevId, event.getDevId()) && !TextUtils.isEmpty(event.getDp())) {
            mIDevListener.onDpUpdate(mDevId, event.getDp());
        }
    }

    @Override
    public void onEventMainThread(GwRelationUpdateEventModel event) {
        // Runs for any gateway relation event. If no gateway is cached under this id, removal is
        // reported. After a successful update, the device's current data points are sent as JSON.
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(mDevId);
        if (gw == null) {
            mIDevListener.onRemoved(mDevId);
        } else {
            if (event.isSuccess()) {
                DevWrapperBean devWrapperBean = TuyaSmartDevice.getInstance().getDev(mDevId, mDevId);
                if (devWrapperBean != null) {
                    // The JSON round trip produces a separate copy, so setting the online flag
                    // below leaves the cached bean untouched.
                    DevWrapperBean wrapperBean = JSON.parseObject(JSON.toJSONString(devWrapperBean), DevWrapperBean.class);
                    boolean online = gw.isOnline();
                    wrapperBean.getDevBean().setIsOnline(wrapperBean.getDevBean().getIsOnline() && online);
                    mIDevListener.onDpUpdate(mDevId, JSON.toJSONString(wrapperBean.getDps()));
                }
            }
        }
    }

    @Override
    public void onEventMainThread(GwUpdateEventModel event) {
        // Only the gateway whose id equals this device id counts. A gateway that has vanished
        // means removal; otherwise its online flag is reported.
        if (TextUtils.equals(mDevId, event.getGwId())) {
            GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            if (gw == null) {
                mIDevListener.onRemoved(mDevId);
            } else {
                mIDevListener.onStatusChanged(mDevId, gw.isOnline());
            }
        }
    }

    @Override
    public void onEvent(NetWorkStatusEventModel eventModel) {
        // Takes connectivity from the event and reads the current MQTT state from the SDK; the
        // MQTT handler below does the reverse.
        netStatusCheck(eventModel.isAvailable(), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEvent(MqttStatusEventModel mqttStatusEventModel) {
        netStatusCheck(NetworkUtil.isNetworkAvailable(TuyaSmartSdk.getContext()), mqttStatusEventModel.isAvailable());
    }

    public void netStatusCheck(boolean isNetOk, boolean isMqttOk) {
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(mDevId);
        // && binds tighter than ||, so the device is reachable when its gateway allows LAN
        // control, or when both network and MQTT are up. For example, network down with a LAN
        // gateway gives true, while network up and MQTT down without LAN gives false. The listener
        // hears the result on every check, even when it has not changed.
        if (gw != null && gw.isIntranetControl() || isNetOk && isMqttOk) {
            mIDevListener.onNetworkStatusChanged(mDevId, true);
        } else {
            mIDevListener.onNetworkStatusChanged(mDevId, false);
        }
    }

    public void onDestroy() {
        TuyaSmartSdk.getEventBus().unregister(this);
    }
}
