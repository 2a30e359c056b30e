/*
 * Process-wide, lazily created manager that fulfils ITuyaGroupManager through one GroupBusiness.
 * createNewGroup asks the server to create a group. On success, it builds a GroupBean from the
 * request arguments and the returned id, and adds it to TuyaSmartDevice before reporting the id.
 * getGroupDevList fetches the devices for a product id, converts each entry with RespMapperUtils
 * and skips entries that convert to null.
 */
package com.tuya.smart.security.device.model;

import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.device.business.GroupBusiness;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.sdk.api.ICreateGroupCallback;
import com.tuya.smart.sdk.api.IGetDevsFromGroupByPidCallback;
import com.tuya.smart.sdk.api.ITuyaGroupManager;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;
import com.tuya.smart.security.device.utils.RespMapperUtils;

import java.util.ArrayList;
import java.util.List;

public class TuyaSmartGroupDeviceManager implements ITuyaGroupManager {

    private static final String TAG = "TuyaSmartGroupDevice";

    private GroupBusiness mGroupBusiness;

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a reference to an object that is not yet fully constructed.
     */
    private static volatile TuyaSmartGroupDeviceManager sTuyaSmartGroupDeviceManager;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static TuyaSmartGroupDeviceManager getInstance() {
        if (null == sTuyaSmartGroupDeviceManager) {
            synchronized (TuyaSmartGroupDeviceManager.class){
                if (null == sTuyaSmartGroupDeviceManager) {
                    sTuyaSmartGroupDeviceManager = new TuyaSmartGroupDeviceManager();
                }
            }
        }
        return sTuyaSmartGroupDeviceManager;
    }

    /**
     * The constructor is private, so getInstance is the only way in. The single GroupBusiness
     * therefore lives as long as the singleton.
     */
    private TuyaSmartGroupDeviceManager() {
        mGroupBusiness = new GroupBusiness();
    }

    @Override
    public void createNewGroup(final String productId, final String name, final List<String> devIdList, final ICreateGroupCallback callback) {

        mGroupBusiness.addGroup(productId, name, devIdList, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {

                // The local bean is assembled from the caller's arguments plus the server-issued
                // id. It is stamped with TimeStampManager's current timestamp and marked not
                // shared.
                GroupBean groupBean = new GroupBean();
                groupBean.setTime(TimeStampManager.instance().getCurrentTimeStamp());
                groupBean.setIsShare(false);
                groupBean.setProductId(productId);

                groupBean.setId(aLong);
                groupBean.setDevIds(devIdList);
                groupBean.setName(name);
                // The icon is copied from the first listed device if TuyaSmartDevice knows it. For
                // ["a","b"], the icon of "a" is used. A null or empty list, or an unknown first
                // device, leaves the icon unset.
                if (devIdList != null && !devIdList.isEmpty()) {
                    DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(devIdList.get(0));
                    if (deviceBean != null) {
                        groupBean.setIconUrl(deviceBean.getIconUrl());
                    }
                }

                // The group is stored locally before the callback fires, so code reacting to
                // onSuccess can already find it in TuyaSmartDevice.
                TuyaSmartDevice.getInstance().addGroup(groupBean);
                if (callback != null) {
                    callback.onSuccess(aLong);
                }
            }
        });


    }

    @Override
    public void getGroupDevList(String productId, final IGetDevsFromGroupByPidCallback callback) {

        mGroupBusiness.queryDevicesByProductId(productId, new Business.ResultListener<ArrayList<GroupDeviceRespBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeen, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeen, String s) {
                // Conversion runs only when a callback exists. Entries that map to null are
                // dropped, so the returned list can be shorter than the server response.
                if (callback != null) {
                    List<GroupDeviceBean> groupDeviceBeanList = new ArrayList<>();
                    for (GroupDeviceRespBean respBean : groupDeviceRespBeen) {
                        GroupDeviceBean bean = RespMapperUtils.toGroupDeviceBean(respBean);
                        if (bean != null) {
                            groupDeviceBeanList.add(bean);
                        }
                    }

                    callback.onSuccess(groupDeviceBeanList);
                }
            }
        });
    }
}
