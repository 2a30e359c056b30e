/*
 * Runs server operations on one group, chosen by id, through GroupBusiness and updates the local
 * caches once the server agrees. Dismissing removes the group from TuyaSmartDevice, and a rename
 * or member change rewrites the cached GroupBean. A device-list query maps each server record to a
 * GroupDeviceBean. To publish a command, control checks and encodes the data points against the
 * group's first device. It then sends them to every member over the LAN when all of them allow it,
 * and otherwise asks the cloud to publish to the group. Results reach the caller through a
 * callback that may be null.
 */
package com.tuya.smart.security.device.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.request.DpPublish;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.device.business.GroupBusiness;
import com.tuya.smart.android.device.event.DeviceEventSender;
import com.tuya.smart.android.device.utils.DevUtil;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IGetDevicesInGroupCallback;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;
import com.tuya.smart.security.device.utils.RespMapperUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * group rests business
 */
public class GroupModel extends BaseModel {
    /**
     * Sends the server requests; onDestroy releases it.
     */
    private GroupBusiness mGroupBusiness;
    /**
     * Set once at construction; every request and cache lookup in this model uses it.
     */
    private final long mGroupId;
    private static final String TAG = "GroupModel ggg";

    public GroupModel(long groupId) {
        super(TuyaSmartSdk.getContext());
        mGroupId = groupId;
        mGroupBusiness = new GroupBusiness();
    }

    /**
     * dismiss
     */
    public void dismissGroup(final IControlCallback callback) {
        // The cached group is removed only after the server confirms the dismissal. On failure the
        // cache stays as it was, and the server's error code and message are passed on.
        mGroupBusiness.dismissGroup(mGroupId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                TuyaSmartDevice.getInstance().removeGroup(mGroupId);
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * edit group name
     */
    public void updateGroupName(final String groupName, final IControlCallback
            callback) {
        mGroupBusiness.editGroupName(mGroupId, groupName,
                new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean bizResult,
                                          String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(),
                                    bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean bizResult,
                                          String apiName) {
                        // Only the cached bean's name changes, and only on success. If the group
                        // is not in the cache, nothing local changes and the caller still gets
                        // success.
                        GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(mGroupId);
                        if (groupBean != null) {
                            groupBean.setName(groupName);
                        }
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                });
    }


    /**
     * publish dps
     *
     * @param dps      dps
     * @param callback {@link IControlCallback}
     */
    public void publishDps(final String dps, final IControlCallback callback) {
        // Goes through control, so the same checks, error codes and choice between LAN and cloud
        // apply.
        control(dps, callback);
    }

    /**
     * 是否所有设备 都能  局域网通信
     */
    private boolean isDevAllInIntranet(List<String> devIds) {

        // Starts true, so an empty list would count as all reachable; control never passes an
        // empty list. Each id is looked up as a gateway, and the first missing or non-LAN one
        // decides the result. For example, ids "a","b" where "b" has no cached gateway give false
        // after two lookups.
        boolean isDevIntranet = true;
        for (String gwId : devIds) {
            GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(gwId);
            if (gw == null || !gw.isIntranetControl()) {
                isDevIntranet = false;
                break;
            }
        }
        return isDevIntranet;
    }


    /**
     * Controls the group over the LAN when every device allows it, otherwise publishes through the cloud.
     */
    public void control(final String command, final IControlCallback callback) {
        // Error codes: 1001 means the group is not cached, 1002 means it has no member devices,
        // 11001 means the check rejected the data points. Each of these returns before anything is
        // sent.
        GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(mGroupId);
        if (groupBean == null) {
            if (null != callback) {
                callback.onError("1001", "group isn't exist");
            }
            return;
        }
        List<String> devIds = groupBean.getDevIds();
        if (devIds == null || devIds.isEmpty()) {
            if (null != callback) {
                callback.onError("1002", "group hasn't a device");
            }
            return;
        }

        // The first member serves as both device id and gateway id for checking and encoding, so
        // the command is validated only against that device.
        String devId = devIds.get(0);
        // Parsing into a LinkedHashMap keeps the data points in the order they appear in the
        // command string.
        LinkedHashMap<String, Object> dpMap = JSONObject.parseObject(command, new
                TypeReference<LinkedHashMap<String, Object>>() {
        });
        boolean isCheckOK = DevUtil.checkSendCommond(devId, devId, dpMap);
        if (!isCheckOK) {
            if (null != callback) {
                callback.onError("11001", "DP data error");
            }
            return;
        }

        // Encoded once, before the path is chosen: the cloud path sends this string, while the LAN
        // path only logs it.
        String encodedDps = DevUtil.encodeRaw(devId, devId, command, dpMap);
        // LAN control is used only when every member has a gateway that allows intranet control. A
        // single member without it sends the whole command through the cloud.
        if (isDevAllInIntranet(devIds)) {
            for (String devid : devIds) {
                // Each device has its own SandO in the shared SandRMap, created on first use and
                // reused by later commands. SAdd runs on it after the command is handed to the
                // hardware manager.
                SandO sandR = SandRMap.getInstance().get(devid);
                if (sandR == null) {
                    sandR = new SandO();
                    SandRMap.getInstance().put(devid, sandR);
                }
                TuyaSmartHardwareManager.getInstance().controlDevice(devid, devid,
                        dpMap, sandR);
                sandR.SAdd();
            }
            // Success is reported as soon as the commands are handed off, without waiting for any
            // device to answer.
            if (null != callback) {
                callback.onSuccess();
            }
            L.d(TAG, "群组 局域网控制:  command: " + encodedDps);
        } else {
            DpPublish dpPublish = new DpPublish();
            dpPublish.setDps(encodedDps);
            // The cloud request targets the group id, not each device, and the callback mirrors
            // the server's result.
            mGroupBusiness.publishDp(mGroupId, dpPublish, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String
                        apiName) {
                    if (null != callback) {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String
                        apiName) {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * update group devices
     */
    public void updateGroupRelations(final List<String> devIds,
                                     final IControlCallback callback) {
        // Sends the complete new member list. On success, the cached bean, if present, gets
        // devIds, and DeviceEventSender.groupDeviceListChanged runs even when the group is not
        // cached.
        mGroupBusiness.editDevices(mGroupId, devIds, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(mGroupId);
                if (groupBean != null) {
                    groupBean.setDevIds(devIds);
                }
                DeviceEventSender.groupDeviceListChanged();
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Fetches the members from the server. The results are mapped only when a callback is given,
     * and any record that RespMapperUtils turns into null is dropped, so the list passed on can be
     * shorter than the server's answer.
     */
    public void getGroupDevList(final IGetDevicesInGroupCallback callback) {
        mGroupBusiness.queryDevicesByGroupId(mGroupId, new Business
                .ResultListener<ArrayList<GroupDeviceRespBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GroupDeviceRespBean>
                    bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GroupDeviceRespBean>
                    bizResult, String apiName) {
                if (null != callback) {
                    List<GroupDeviceBean> deviceBeanList = new ArrayList<>();
                    for (GroupDeviceRespBean respBean : bizResult) {
                        GroupDeviceBean deviceBean = RespMapperUtils.toGroupDeviceBean(respBean);
                        if (deviceBean != null)
                            deviceBeanList.add(deviceBean);
                    }
                    callback.onSuccess(deviceBeanList);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Passes teardown to GroupBusiness; TuyaGroupManager.onDestroy calls this.
        mGroupBusiness.onDestroy();
    }
}
