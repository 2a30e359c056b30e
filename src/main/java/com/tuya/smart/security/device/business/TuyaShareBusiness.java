package com.tuya.smart.security.device.business;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.sdk.bean.DevShareUserBean;
import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;
import com.tuya.smart.sdk.bean.UserShareInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sharing APIs, one request each.
 */
public class TuyaShareBusiness extends Business {

    public void addShareUserForGroup(String countryCode, String userAccount, long groupId, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void removeUserShare(long relationId, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void removeReceivedUserShare(long relationId, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void addDevShare(String devId, long userId, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void removeDevShare(String devId, long userId, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void addShareUserForDevs(String countryCode, String userAccount, List<String> devIds, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void queryDevShareUserList(String devId, ResultListener<ArrayList<DevShareUserBean>> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void addGroupShare(long groupId, long userId, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void removeGroupShare(long groupId, long userId, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void queryGroupSharedUserList(long groupId, ResultListener<ArrayList<DevShareUserBean>> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void addShare(String countryCode, String userAccount, List<String> devIds, List<Long> groupIds,
                         boolean autoSharing, ResultListener<Long> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void getUserShareInfo(long relationId, ResultListener<UserShareInfoBean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void getReceivedShareInfo(long relationId, ResultListener<UserReceivedShareInfoBean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void queryUserShareList(ResultListener<ArrayList<PersonBean>> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void queryShareReceivedUserList(ResultListener<ArrayList<PersonBean>> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void renameShareUsername(long relationId, String name, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void renameRecevivedShareUsername(long relationId, String name, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void setShareFuture(long relationId, boolean autoSharing, ResultListener<Boolean> listener) {
        throw new UnsupportedOperationException("issue 3");
    }
}
