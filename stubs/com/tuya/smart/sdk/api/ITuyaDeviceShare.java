/* Stand-in for the base SDK's ITuyaDeviceShare (not to be had here): sharing devices and groups with other accounts. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.api.IAddShareCallback;

import java.util.List;

public interface ITuyaDeviceShare {
    void addDevShare(String devId, long userId, IResultCallback callback);

    void removeDevShare(String devId, long relationId, IResultCallback callback);

    void addShareUserForDevs(String countryCode, String account, List<String> devIds, IResultCallback callback);

    void queryDevShareUserList(String devId, IQueryDevShareUserListCallback callback);

    void addGroupShare(long groupId, long userId, IResultCallback callback);

    void removeGroupShare(long groupId, long userId, IResultCallback callback);

    void queryGroupShareUserList(long groupId, IQueryGroupShareUserListCallback callback);

    void addShare(String countryCode, String account, List<String> devIds, List<Long> groupIds,
                  boolean autoSharing, IAddShareCallback callback);

    void getUserShareInfo(long relationId, IGetUserShareInfoCallback callback);

    void getReceivedShareInfo(long relationId, IGetReceivedShareInfoCallback callback);

    void queryUserShareList(IQueryUserShareListCallback callback);

    void queryShareReceivedUserList(IQueryReceivedShareUserListCallback callback);

    void renameShareUsername(long relationId, String name, IResultCallback callback);

    void renameReceivedShareUsername(long relationId, String name, IResultCallback callback);

    void setShareFuture(long relationId, boolean autoSharing, IResultCallback callback);

    void addShareUserForGroup(String countryCode, String account, long groupId, IResultCallback callback);

    void removeUserShare(long relationId, IResultCallback callback);

    void removeReceivedUserShare(long relationId, IResultCallback callback);

    void onDestroy();
}
