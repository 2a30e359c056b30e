/*
 * Wraps each sharing endpoint of the cloud API as one asynchronous call. Each method builds an
 * ApiParams from the API name, adds its post fields and passes it to asyncRequest with the class
 * that the single result is parsed into. Methods with list results use asyncArrayList with the
 * element class instead. Results arrive only through the ResultListener. Endpoints for shares the
 * user made and shares the user received come in pairs, with ".received" in the name of the
 * second.
 */
package com.tuya.smart.security.device.business;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;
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

    /**
     * Shares a whole group with an account named by country code and account, and the answer is
     * parsed as a Boolean.
     */
    public void addShareUserForGroup(String countryCode, String userAccount, long groupId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.share.account.group.add").putPostData("countryCode", countryCode)
                .putPostData("account", userAccount).putPostData("groupId", groupId), Boolean.class, listener);
    }

    /**
     * Removes a share this user made, named by its relation id through relation().
     */
    public void removeUserShare(long relationId, ResultListener<Boolean> listener) {
        asyncRequest(relation("s.m.share.remove", relationId), Boolean.class, listener);
    }

    /**
     * Removes a share this user received, using the same relation field but the ".received"
     * endpoint.
     */
    public void removeReceivedUserShare(long relationId, ResultListener<Boolean> listener) {
        asyncRequest(relation("s.m.share.received.remove", relationId), Boolean.class, listener);
    }

    /**
     * Names the recipient by user id, unlike the account-based adds that take a country code and
     * account.
     */
    public void addDevShare(String devId, long userId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.share.dev.add").putPostData("devId", devId)
                .putPostData("userId", userId), Boolean.class, listener);
    }

    public void removeDevShare(String devId, long userId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.share.dev.remove").putPostData("devId", devId)
                .putPostData("userId", userId), Boolean.class, listener);
    }

    /**
     * Posts the whole devIds list as one field, so several devices are shared with the account in
     * one request.
     */
    public void addShareUserForDevs(String countryCode, String userAccount, List<String> devIds, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.share.account.devs.add").putPostData("countryCode", countryCode)
                .putPostData("account", userAccount).putPostData("devIds", devIds), Boolean.class, listener);
    }

    /**
     * Parses the answer through asyncArrayList into DevShareUserBean elements.
     */
    public void queryDevShareUserList(String devId, ResultListener<ArrayList<DevShareUserBean>> listener) {
        asyncArrayList(new ApiParams("s.m.share.dev.users").putPostData("devId", devId), DevShareUserBean.class, listener);
    }

    public void addGroupShare(long groupId, long userId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.share.group.add").putPostData("groupId", groupId)
                .putPostData("userId", userId), Boolean.class, listener);
    }

    public void removeGroupShare(long groupId, long userId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams("s.m.share.group.remove").putPostData("groupId", groupId)
                .putPostData("userId", userId), Boolean.class, listener);
    }

    public void queryGroupSharedUserList(long groupId, ResultListener<ArrayList<DevShareUserBean>> listener) {
        asyncArrayList(new ApiParams("s.m.share.group.users").putPostData("groupId", groupId), DevShareUserBean.class, listener);
    }

    /**
     * Covers devices and groups in one request and posts the autoSharing flag with them; the
     * answer is parsed as a Long.
     */
    public void addShare(String countryCode, String userAccount, List<String> devIds, List<Long> groupIds,
                         boolean autoSharing, ResultListener<Long> listener) {
        asyncRequest(new ApiParams("s.m.share.add").putPostData("countryCode", countryCode)
                .putPostData("account", userAccount).putPostData("devIds", devIds).putPostData("groupIds", groupIds)
                .putPostData("autoSharing", autoSharing), Long.class, listener);
    }

    /**
     * Reads the details of a share this user made; the received side below parses into a different
     * bean.
     */
    public void getUserShareInfo(long relationId, ResultListener<UserShareInfoBean> listener) {
        asyncRequest(relation("s.m.share.info", relationId), UserShareInfoBean.class, listener);
    }

    public void getReceivedShareInfo(long relationId, ResultListener<UserReceivedShareInfoBean> listener) {
        asyncRequest(relation("s.m.share.received.info", relationId), UserReceivedShareInfoBean.class, listener);
    }

    /**
     * Sends no post fields, and each element of the answer becomes a PersonBean.
     */
    public void queryUserShareList(ResultListener<ArrayList<PersonBean>> listener) {
        asyncArrayList(new ApiParams("s.m.share.list"), PersonBean.class, listener);
    }

    public void queryShareReceivedUserList(ResultListener<ArrayList<PersonBean>> listener) {
        asyncArrayList(new ApiParams("s.m.share.received.list"), PersonBean.class, listener);
    }

    /**
     * Chains the new name onto the ApiParams that relation() builds, so both fields go in one
     * request.
     */
    public void renameShareUsername(long relationId, String name, ResultListener<Boolean> listener) {
        asyncRequest(relation("s.m.share.rename", relationId).putPostData("name", name), Boolean.class, listener);
    }

    public void renameRecevivedShareUsername(long relationId, String name, ResultListener<Boolean> listener) {
        asyncRequest(relation("s.m.share.received.rename", relationId).putPostData("name", name), Boolean.class, listener);
    }

    /**
     * Changes the autoSharing flag on an existing relation rather than creating a share.
     */
    public void setShareFuture(long relationId, boolean autoSharing, ResultListener<Boolean> listener) {
        asyncRequest(relation("s.m.share.future", relationId).putPostData("autoSharing", autoSharing), Boolean.class, listener);
    }

    /**
     * Builds the ApiParams with relationId already posted, and callers may chain more putPostData
     * calls onto it.
     */
    private static ApiParams relation(String apiName, long relationId) {
        return new ApiParams(apiName).putPostData("relationId", relationId);
    }
}
