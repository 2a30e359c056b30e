/* Stand-in for the base SDK's GroupBusiness (not to be had here): the group APIs, one request each, on the request seam. */
package com.tuya.smart.android.device.business;

import com.tuya.smart.android.device.api.request.DpPublish;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupBusiness extends Business {

    public void addGroup(String productId, String name, List<String> devIds, ResultListener<Long> listener) {
        asyncRequest(new ApiParams("s.m.group.add").putPostData("productId", productId)
                .putPostData("name", name).putPostData("devIds", devIds), Long.class, listener);
    }

    public void queryDevicesByProductId(String productId, ResultListener<ArrayList<GroupDeviceRespBean>> listener) {
        asyncArrayList(new ApiParams("s.m.group.product.devices").putPostData("productId", productId),
                GroupDeviceRespBean.class, listener);
    }

    public void queryDevicesByGroupId(long groupId, ResultListener<ArrayList<GroupDeviceRespBean>> listener) {
        asyncArrayList(new ApiParams("s.m.group.devices").putPostData("groupId", groupId),
                GroupDeviceRespBean.class, listener);
    }

    public void editGroupName(long groupId, String name, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.group.rename").putPostData("groupId", groupId)
                .putPostData("name", name), Boolean.class, listener);
    }

    public void editDevices(long groupId, List<String> devIds, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.group.devices.update").putPostData("groupId", groupId)
                .putPostData("devIds", devIds), Boolean.class, listener);
    }

    public void dismissGroup(long groupId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.group.dismiss").putPostData("groupId", groupId), Boolean.class, listener);
    }

    public void publishDp(long groupId, DpPublish dpPublish, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.group.dp.publish").putPostData("groupId", groupId)
                .putPostData("dps", dpPublish.getDps()), Boolean.class, listener);
    }

    public void getGroupList(ResultListener<ArrayList<GroupBean>> listener) {
        asyncArrayList(new ApiParams("s.m.group.list"), GroupBean.class, listener);
    }
}
