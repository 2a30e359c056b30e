/* Stand-in for the base SDK's ITuyaGroupManager (not to be had here): group creation and look-up. */
package com.tuya.smart.sdk.api;

import java.util.List;

public interface ITuyaGroupManager {
    void createNewGroup(String productId, String name, List<String> devIdList, ICreateGroupCallback callback);

    void getGroupDevList(String productId, IGetDevsFromGroupByPidCallback callback);
}
