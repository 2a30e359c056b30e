/* Stand-in for the base SDK's ITuyaGroup (not to be had here): one group's calls. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.hardware.model.IControlCallback;

import java.util.List;

public interface ITuyaGroup {
    void registerGroupListener(IGroupListener listener);

    void unRegisterGroupListener();

    void updateGroupName(String groupName, IControlCallback callback);

    void dismissGroup(IControlCallback callback);

    void publishDps(String dps, IControlCallback callback);

    void updateGroupRelations(List<String> devIds, IControlCallback callback);

    void getGroupDevList(IGetDevicesInGroupCallback callback);

    void onDestroy();
}
