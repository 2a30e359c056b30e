/*
 * Stand-in for the base SDK's device cache (not to be had here): the logged-in user's gateways (each
 * one device with the same id) as the cloud and the LAN know them, kept in this module's GwStorage,
 * and the user's groups, kept in this module's GroupStorage.
 */
package com.tuya.smart.android.device;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.business.GroupBusiness;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.event.GwRelationUpdateEventModel;
import com.tuya.smart.android.device.event.GwUpdateEventModel;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.security.device.MqttModel;
import com.tuya.smart.security.device.utils.GroupStorage;
import com.tuya.smart.security.device.utils.GwStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TuyaSmartDevice {
    private static TuyaSmartDevice sInstance;

    private final Map<String, GwWrapperBean> mGws = new LinkedHashMap<>();
    private final Map<Long, GroupBean> mGroups = new LinkedHashMap<>();
    private final GwBusiness mGwBusiness = new GwBusiness();
    private final GroupBusiness mGroupBusiness = new GroupBusiness();
    private volatile boolean mMqttConnect;

    public static synchronized TuyaSmartDevice getInstance() {
        if (sInstance == null) {
            sInstance = new TuyaSmartDevice();
        }
        return sInstance;
    }

    /** Drops the cache in memory; it is read again from the storages. */
    public static synchronized void reset() {
        sInstance = null;
    }

    private TuyaSmartDevice() {
        for (GwDevResp resp : GwStorage.getInstance().queryGwDev()) {
            wrapper(resp.getGwId()).setGwBean(resp);
        }
        for (GroupBean group : GroupStorage.getInstance().queryGwGroup()) {
            mGroups.put(group.getId(), group);
        }
    }

    private synchronized GwWrapperBean wrapper(String gwId) {
        GwWrapperBean gw = mGws.get(gwId);
        if (gw == null) {
            gw = new GwWrapperBean(gwId);
            mGws.put(gwId, gw);
        }
        return gw;
    }

    public synchronized GwWrapperBean getGw(String gwId) {
        return gwId == null ? null : mGws.get(gwId);
    }

    public synchronized List<GwWrapperBean> getGws() {
        return new ArrayList<>(mGws.values());
    }

    /** The device of a gateway that the cloud knows; null for one seen only on the LAN. */
    public synchronized DeviceBean getDev(String devId) {
        GwWrapperBean gw = getGw(devId);
        if (gw == null || gw.getGwBean() == null) {
            return null;
        }
        GwDevResp resp = gw.getGwBean();
        DeviceBean dev = new DeviceBean();
        dev.setDevId(resp.getGwId());
        dev.setGwId(resp.getGwId());
        dev.setName(resp.getName());
        dev.setIconUrl(resp.getIconUrl());
        dev.setProductId(resp.getProductId());
        dev.setLocalKey(resp.getLocalKey());
        dev.setSchema(resp.getSchema());
        dev.setIsOnline(gw.isOnline());
        dev.setDps(resp.getDps());
        return dev;
    }

    public synchronized DevWrapperBean getDev(String gwId, String devId) {
        if (gwId == null || !gwId.equals(devId)) {
            return null;
        }
        DeviceBean dev = getDev(devId);
        if (dev == null) {
            return null;
        }
        DevWrapperBean wrapper = new DevWrapperBean();
        wrapper.setDevBean(dev);
        return wrapper;
    }

    /** Merges new dps into the device's cached dps. */
    public synchronized void updateDps(String devId, Map<String, Object> dps) {
        GwWrapperBean gw = getGw(devId);
        if (gw != null && gw.getGwBean() != null && dps != null) {
            Map<String, Object> cached = gw.getGwBean().getDps();
            if (cached == null) {
                cached = new LinkedHashMap<>();
                gw.getGwBean().setDps(cached);
            }
            cached.putAll(dps);
        }
    }

    /** A gateway announced itself on the LAN. */
    public void updateHgw(HgwBean hgwBean) {
        wrapper(hgwBean.getGwId()).setHgwBean(hgwBean);
    }

    public boolean isMqttConnect() {
        return mMqttConnect;
    }

    public void setMqttConnect(boolean connect) {
        mMqttConnect = connect;
    }

    /** Keeps the gateway in GwStorage, unless the stored entry is newer, and in memory. */
    public void updateGwFromCloud(GwDevResp resp, long updateCacheTime) {
        GwStorage.getInstance().addGwDev(resp, updateCacheTime);
        synchronized (this) {
            for (GwDevResp stored : GwStorage.getInstance().queryGwDev()) {
                if (stored.getGwId().equals(resp.getGwId())) {
                    wrapper(stored.getGwId()).setGwBean(stored);
                }
            }
        }
        TuyaSmartSdk.getEventBus().post(new GwUpdateEventModel(resp.getGwId()));
    }

    /** Asks the cloud for one gateway and keeps the answer. */
    public void queryGw(String gwId) {
        mGwBusiness.getGwDevByGwId(gwId, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                for (GwDevResp resp : bizResult) {
                    updateGwFromCloud(resp, bizResponse.getT());
                }
            }
        });
    }

    /**
     * Reads the user's gateways and groups from the cloud; the gateways replace the stored ones, one
     * the cloud no longer lists is dropped unless it is on the LAN, and each listed one's reports are
     * subscribed.
     */
    public void queryGwListWithOutLimit() {
        mGwBusiness.getGwList(new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                GwRelationUpdateEventModel event = new GwRelationUpdateEventModel();
                event.setSuccess(false);
                TuyaSmartSdk.getEventBus().post(event);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                GwStorage.getInstance().resetGwDevs(bizResult, bizResponse.getT());
                List<String> known = new ArrayList<>();
                synchronized (TuyaSmartDevice.this) {
                    for (GwDevResp resp : GwStorage.getInstance().queryGwDev()) {
                        wrapper(resp.getGwId()).setGwBean(resp);
                        known.add(resp.getGwId());
                    }
                    for (GwWrapperBean gw : new ArrayList<>(mGws.values())) {
                        if (known.contains(gw.getGwId())) {
                            continue;
                        } else if (gw.getHgwBean() == null) {
                            mGws.remove(gw.getGwId());
                        } else {
                            gw.setGwBean(null);
                        }
                    }
                }
                if (mMqttConnect) {
                    for (String gwId : known) {
                        MqttModel.getInstance().subscribeDev(gwId);
                    }
                }
                GwRelationUpdateEventModel event = new GwRelationUpdateEventModel();
                event.setSuccess(true);
                TuyaSmartSdk.getEventBus().post(event);
            }
        });
        mGroupBusiness.getGroupList(new Business.ResultListener<ArrayList<GroupBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GroupBean> bizResult, String apiName) {
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GroupBean> bizResult, String apiName) {
                synchronized (TuyaSmartDevice.this) {
                    mGroups.clear();
                    for (GroupBean group : bizResult) {
                        mGroups.put(group.getId(), group);
                    }
                    GroupStorage.getInstance().setGwGroup(bizResult);
                }
            }
        });
    }

    public synchronized void addGroup(GroupBean groupBean) {
        mGroups.put(groupBean.getId(), groupBean);
        GroupStorage.getInstance().addGwGroup(groupBean);
    }

    public synchronized void removeGroup(long groupId) {
        mGroups.remove(groupId);
        GroupStorage.getInstance().removeGwGroup(groupId);
    }

    public synchronized GroupBean getGroupBean(long groupId) {
        return mGroups.get(groupId);
    }
}
