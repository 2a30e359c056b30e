/*
 * Exposes device and group sharing operations through one lazily created, process-wide instance.
 * Each interface method passes its arguments unchanged to a TuyaShareModel, which receives the
 * application from TuyaSdk and the inherited mHandler and reports results through the callback
 * given. onDestroy tears down the presenter and its model and clears the shared instance, so the
 * next getInstance call builds a new object.
 */
package com.tuya.smart.security.device;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IAddShareCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IGetReceivedShareInfoCallback;
import com.tuya.smart.sdk.api.IGetUserShareInfoCallback;
import com.tuya.smart.sdk.api.IQueryDevShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryGroupShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryReceivedShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryUserShareListCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDeviceShare;
import com.tuya.smart.security.device.model.TuyaShareModel;

import java.util.List;

public class TuyaShare extends BasePresenter implements ITuyaDeviceShare {

    /**
     * Shared instance for getInstance; volatile so a thread that skips the lock still sees a fully
     * constructed object, not a half-initialized one.
     */
    private static volatile ITuyaDeviceShare mShare;
    /**
     * Created as part of construction, after the superclass constructor has run, so the model gets
     * whatever mHandler holds at that point; every forwarding method below uses this one model.
     */
    private final TuyaShareModel mModel = new TuyaShareModel(TuyaSdk.getApplication(), mHandler);

    @Override
    public void addDevShare(String devId, long userId, IResultCallback callback) {
        mModel.addDevShare(devId, userId, callback);
    }

    @Override
    public void removeDevShare(String devId, long relationId, IResultCallback callback) {
        mModel.removeDevShare(devId, relationId, callback);
    }

    @Override
    public void addShareUserForDevs(String phoneCode, String account, List<String> devList, IResultCallback callback) {
        mModel.addShareUserForDevs(phoneCode, account, devList, callback);
    }

    @Override
    public void queryDevShareUserList(String devId, IQueryDevShareUserListCallback callback) {
        mModel.queryDevShareUserList(devId, callback);
    }

    @Override
    public void addGroupShare(long groupId, long userId, IResultCallback callback) {
        mModel.addGroupShare(groupId, userId, callback);
    }

    @Override
    public void removeGroupShare(long groupId, long userId, IResultCallback callback) {
        mModel.removeGroupShare(groupId, userId, callback);
    }

    @Override
    public void queryGroupShareUserList(long groupId, IQueryGroupShareUserListCallback callback) {
        mModel.queryGroupShareUserList(groupId, callback);
    }

    /**
     * One call covers both device ids and group ids for the same account, with autoSharing passed
     * through as given.
     */
    @Override
    public void addShare(String countryCode, String account, List<String> devIds, List<Long> groupIds,
                         boolean autoSharing, IAddShareCallback callback) {
        mModel.addShare(countryCode, account, devIds, groupIds, autoSharing, callback);
    }

    @Override
    public void getUserShareInfo(long relationId, IGetUserShareInfoCallback callback) {
        mModel.getUserShareInfo(relationId, callback);
    }

    @Override
    public void getReceivedShareInfo(long relationId, IGetReceivedShareInfoCallback callback) {
        mModel.getReceivedShareInfo(relationId, callback);
    }

    @Override
    public void queryUserShareList(IQueryUserShareListCallback callback) {
        mModel.queryUserShareList(callback);
    }

    @Override
    public void queryShareReceivedUserList(IQueryReceivedShareUserListCallback callback) {
        mModel.queryShareReceivedUserList(callback);
    }

    @Override
    public void renameShareUsername(long relationId, String name, IResultCallback callback) {
        mModel.renameShareUsername(relationId, name, callback);
    }

    @Override
    public void renameReceivedShareUsername(long relationId, String name, IResultCallback callback) {
        mModel.renameReceivedShareUsername(relationId, name, callback);
    }

    @Override
    public void setShareFuture(long relationId, boolean autoSharing, IResultCallback callback) {
        mModel.setShareFuture(relationId, autoSharing, callback);
    }

    @Override
    public void onDestroy() {
        // Presenter teardown runs first; the static is then cleared so that later getInstance
        // calls do not return this destroyed object.
        super.onDestroy();
        mShare = null;
        // The model is destroyed last; a caller that kept its own reference to this instance still
        // holds the destroyed model.
        mModel.onDestroy();
    }

    @Override
    public void addShareUserForGroup(String countryCode, String account, long groupId, IResultCallback callback) {
        mModel.addShareUserForGroup(countryCode, account, groupId, callback);
    }

    @Override
    public void removeUserShare(long relationId, IResultCallback callback) {
        mModel.removeUserShare(relationId, callback);
    }

    @Override
    public void removeReceivedUserShare(long relationId, IResultCallback callback) {
        mModel.removeReceivedUserShare(relationId, callback);
    }

    public static ITuyaDeviceShare getInstance() {
        // The first check runs without the lock, so once an instance exists the common path never
        // synchronizes.
        if (mShare == null) {
            synchronized (TuyaShare.class) {
                // Rechecked under the lock because two threads can both see null above; only the
                // first to enter creates the instance, and the second reuses it.
                if (mShare == null) {
                    mShare = new TuyaShare();
                }
            }
        }
        return mShare;
    }

}
