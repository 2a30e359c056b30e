/*
 * Implements ITuyaGroup for one group id by passing each operation to a GroupModel. It keeps at
 * most one TuyaGroupMonitorManager to deliver events, which exists only from registerGroupListener
 * until unRegisterGroupListener or onDestroy.
 */
package com.tuya.smart.security.device.model;

import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.sdk.api.IGetDevicesInGroupCallback;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.ITuyaGroup;

import java.util.List;

public class TuyaGroupManager implements ITuyaGroup {

    private final GroupModel mGroupModel;
    private final long mGroupId;
    /**
     * Null while no listener is registered.
     */
    private TuyaGroupMonitorManager mMonitorManager;

    public TuyaGroupManager(long groupId) {
        mGroupModel = new GroupModel(groupId);
        mGroupId = groupId;
    }

    @Override
    public void registerGroupListener(IGroupListener listener) {
        // A second registration while a monitor exists is ignored, so a new listener takes effect
        // only after unRegisterGroupListener.
        if (null == mMonitorManager) {
            mMonitorManager = new TuyaGroupMonitorManager(mGroupId, listener);
        }
    }

    @Override
    public void unRegisterGroupListener() {
        if (null != mMonitorManager) {
            // Unregisters the monitor from the event bus before dropping it, so no further events
            // reach the old listener.
            mMonitorManager.onDestroy();
            mMonitorManager = null;
        }
    }

    @Override
    public void updateGroupName(String groupName, IControlCallback callback) {
        mGroupModel.updateGroupName(groupName, callback);

    }

    @Override
    public void dismissGroup(IControlCallback callback) {
        mGroupModel.dismissGroup(callback);
    }

    @Override
    public void publishDps(String dps, IControlCallback callback) {
        mGroupModel.publishDps(dps, callback);
    }

    @Override
    public void updateGroupRelations(List<String> devIds, IControlCallback callback) {

        mGroupModel.updateGroupRelations(devIds, callback);
    }

    @Override
    public void getGroupDevList(IGetDevicesInGroupCallback callback) {

        mGroupModel.getGroupDevList(callback);
    }

    @Override
    public void onDestroy() {
        // Stops listening first, then releases the model's requests.
        unRegisterGroupListener();
        mGroupModel.onDestroy();
    }
}
