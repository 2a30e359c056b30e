/*
 * Bridges the share operations of ITuyaDeviceShare onto a single TuyaShareBusiness instance. Each
 * method forwards its arguments to the matching business call and wraps the caller's callback in a
 * Business.ResultListener. On failure, the listener hands the response's error code and message to
 * callback.onError. On success, it calls either a no-argument onSuccess, for Boolean results, or
 * onSuccess with the parsed payload: a list, a bean or a Long. A null callback is accepted, and
 * the result is then dropped. onDestroy passes teardown on to the shared business object.
 */
package com.tuya.smart.security.device.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IAddShareCallback;
import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.sdk.api.IGetReceivedShareInfoCallback;
import com.tuya.smart.sdk.api.IGetUserShareInfoCallback;
import com.tuya.smart.sdk.api.IQueryDevShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryGroupShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryReceivedShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryUserShareListCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDeviceShare;
import com.tuya.smart.sdk.bean.DevShareUserBean;
import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;
import com.tuya.smart.sdk.bean.UserShareInfoBean;
import com.tuya.smart.security.device.business.TuyaShareBusiness;

import java.util.ArrayList;
import java.util.List;

public class TuyaShareModel extends BaseModel implements
    ITuyaDeviceShare {

    /**
     * Created once per model and used by every request method, so all requests from one model go
     * through this one object. onDestroy is the only place it is released. Methods called after
     * onDestroy still reach this same object.
     */
    private final TuyaShareBusiness mTuyaShareBusiness = new TuyaShareBusiness();

    /**
     * Context and handler are passed straight to BaseModel. This class keeps no other reference to
     * them.
     */
    public TuyaShareModel(Context context, SafeHandler handler) {
        super(context, handler);
    }



    @Override
    public void onDestroy() {
        // Delegates only to the business object's onDestroy. No super.onDestroy() call is made
        // here, so anything BaseModel does in its own onDestroy does not run from this override.
        mTuyaShareBusiness.onDestroy();
    }

    @Override
    public void addShareUserForGroup(String countryCode, String userAccount, long groupId, final IResultCallback callback) {
        // The Boolean payload and the third String argument are ignored on both paths. The caller
        // learns only whether the request succeeded or why it failed.
        mTuyaShareBusiness.addShareUserForGroup(countryCode, userAccount, groupId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    // The code and message come from the BusinessResponse, not from the listener's
                    // String argument. Callers therefore see whatever error fields the response
                    // carries.
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void removeUserShare(long userId, IResultCallback callback) {
        // The callback parameter is not declared final but is captured by the anonymous listener,
        // so it must stay effectively final. Reassigning it anywhere in this method would stop the
        // code compiling.
        mTuyaShareBusiness.removeUserShare(userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void removeReceivedUserShare(long userId, IResultCallback callback) {
        // Uses a separate business call from removeUserShare, even though the arguments are the
        // same: a user id only. Swapping the two would send the request to the other operation.
        mTuyaShareBusiness.removeReceivedUserShare(userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void addDevShare(String devId, long userId, IResultCallback callback) {
        // The device id and user id are forwarded unchanged. No check for a null or empty devId is
        // made before the request is sent.
        mTuyaShareBusiness.addDevShare(devId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    @Override
    public void removeDevShare(String devId, long userId, IResultCallback callback) {
        // Mirrors addDevShare with the same argument order (devId, then userId) and the same
        // Boolean-to-no-argument success mapping.
        mTuyaShareBusiness.removeDevShare(devId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    @Override
    public void addShareUserForDevs(String countryCode, String userAccount, List<String> devIds, IResultCallback callback) {
        // Unlike addShare, a null devIds list is not replaced with an empty one here. Whatever the
        // caller passes, null included, reaches the business layer as is.
        mTuyaShareBusiness.addShareUserForDevs(countryCode, userAccount, devIds, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    @Override
    public void queryDevShareUserList(String devId, IQueryDevShareUserListCallback callback) {
        // The ArrayList received from the business layer is handed to the callback as the same
        // reference, without copying or filtering.
        mTuyaShareBusiness.queryDevShareUserList(devId, new Business.ResultListener<ArrayList<DevShareUserBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<DevShareUserBean> shareUserBeen, String s) {
                // Errors never carry a partial list: only the code and message reach onError, and
                // the list argument is discarded.
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<DevShareUserBean> shareUserBeen, String s) {
                if(callback != null) {
                    callback.onSuccess(shareUserBeen);
                }

            }
        });
    }

    @Override
    public void addGroupShare(long groupId, long userId, IResultCallback callback) {
        // Group counterpart of addDevShare: the group id comes first, then the user id, both
        // passed unchanged.
        mTuyaShareBusiness.addGroupShare(groupId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    @Override
    public void removeGroupShare(long groupId, long userId, IResultCallback callback) {
        // Mirrors addGroupShare. Success is reported without any payload.
        mTuyaShareBusiness.removeGroupShare(groupId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    @Override
    public void queryGroupShareUserList(long groupId, IQueryGroupShareUserListCallback callback) {
        // The interface method queryGroupShareUserList is served by the business method
        // queryGroupSharedUserList. The result reuses DevShareUserBean, as the device query does.
        mTuyaShareBusiness.queryGroupSharedUserList(groupId, new Business.ResultListener<ArrayList<DevShareUserBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeen, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeen, String s) {
                if(callback != null) {
                    // The list reference is passed through unchanged, as in queryDevShareUserList.
                    callback.onSuccess(devShareUserBeen);
                }

            }
        });
    }

    @Override
    public void addShare(String countryCode, String userAccount,
                         List<String> devIds,
                         List<Long> groupIds,
                         boolean autoSharing,
                         IAddShareCallback callback) {

        // Null device or group lists become empty lists, so the business call always receives two
        // non-null lists. For example, sharing only group 7 with devIds null sends devIds [] and
        // groupIds [7].
        if (devIds == null) {
            devIds = new ArrayList<>();
        }

        if (groupIds == null) {
            groupIds = new ArrayList<>();
        }
        // This call reports a Long result instead of a Boolean. autoSharing is forwarded without
        // changes.
        mTuyaShareBusiness.addShare(countryCode, userAccount, devIds, groupIds, autoSharing, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                if(callback != null) {
                    // The Long from the response is given to IAddShareCallback.onSuccess exactly
                    // as received.
                    callback.onSuccess(aLong);
                }

            }
        });
    }

    @Override
    public void getUserShareInfo(long userId, IGetUserShareInfoCallback callback) {
        // Looks up the share details for one user id. The parsed UserShareInfoBean is returned as
        // is.
        mTuyaShareBusiness.getUserShareInfo(userId, new Business.ResultListener<UserShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, UserShareInfoBean sendShareUserBean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, UserShareInfoBean sendShareUserBean, String s) {
                if(callback != null) {
                    callback.onSuccess(sendShareUserBean);
                }

            }
        });
    }

    @Override
    public void getReceivedShareInfo(long userId, IGetReceivedShareInfoCallback callback) {
        // Counterpart of getUserShareInfo for shares the user has received. It has its own
        // business call and bean type.
        mTuyaShareBusiness.getReceivedShareInfo(userId, new Business.ResultListener<UserReceivedShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfo, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfo, String s) {
                if(callback != null) {
                    callback.onSuccess(userReceivedShareInfo);
                }

            }
        });
    }

    @Override
    public void queryUserShareList(IQueryUserShareListCallback callback) {
        // Takes no arguments, so the business layer decides whose list is returned. The PersonBean
        // list is passed to the callback unchanged.
        mTuyaShareBusiness.queryUserShareList(new Business.ResultListener<ArrayList<PersonBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<PersonBean> shareSendUserBeen, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<PersonBean> shareSendUserBeen, String s) {
                if(callback != null) {
                    callback.onSuccess(shareSendUserBeen);
                }

            }
        });
    }

    @Override
    public void queryShareReceivedUserList(IQueryReceivedShareUserListCallback callback) {
        // Same flow as queryUserShareList but through the received-share query, so the two must
        // not be swapped.
        mTuyaShareBusiness.queryShareReceivedUserList(new Business.ResultListener<ArrayList<PersonBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<PersonBean> personBeen, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<PersonBean> personBeen, String s) {
                if(callback != null) {
                    callback.onSuccess(personBeen);
                }

            }
        });
    }

    @Override
    public void renameShareUsername(long userId, String nickName, IResultCallback callback) {
        // The nickname is forwarded without trimming or null checks. Only success or failure is
        // reported back.
        mTuyaShareBusiness.renameShareUsername(userId, nickName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    @Override
    public void renameReceivedShareUsername(long userId, String nickName, IResultCallback callback) {
        // Received-side rename. It calls the business method spelled renameRecevivedShareUsername,
        // and that exact name must be kept when calling it.
        mTuyaShareBusiness.renameRecevivedShareUsername(userId, nickName,  new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    @Override
    public void setShareFuture(long userId, boolean open, IResultCallback callback) {
        // The open flag is forwarded as given. As with the other Boolean calls, the server's
        // Boolean result is not exposed to the caller.
        mTuyaShareBusiness.setShareFuture(userId, open, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }
}
