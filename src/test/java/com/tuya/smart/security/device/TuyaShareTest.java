package com.tuya.smart.security.device;

import com.tuya.smart.TestEnv;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.api.IAddShareCallback;
import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetReceivedShareInfoCallback;
import com.tuya.smart.sdk.api.IGetUserShareInfoCallback;
import com.tuya.smart.sdk.api.IQueryReceivedShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryUserShareListCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDeviceShare;
import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;
import com.tuya.smart.sdk.bean.UserShareInfoBean;
import com.tuya.smart.security.device.model.TuyaDeviceMonitorManager;
import com.tuya.smart.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TuyaShareTest {

    /** Records the one answer of any share call. */
    static class Reply implements IResultCallback, IAddShareCallback, IQueryUserShareListCallback,
            IQueryReceivedShareUserListCallback, IGetUserShareInfoCallback, IGetReceivedShareInfoCallback {
        /**
         * Holds the payload of the success callbacks that carry one; it stays null for plain
         * onSuccess() and for onError.
         */
        Object mValue;
        String mCode;
        /**
         * Set by every callback, success or error, and polled by await().
         */
        boolean mDone;

        public void onError(String code, String error) {
            mCode = code;
            mDone = true;
        }

        public void onSuccess() {
            mDone = true;
        }

        public void onSuccess(Long id) {
            mValue = id;
            mDone = true;
        }

        public void onSuccess(List<PersonBean> list) {
            mValue = list;
            mDone = true;
        }

        public void onSuccess(UserShareInfoBean info) {
            mValue = info;
            mDone = true;
        }

        public void onSuccess(UserReceivedShareInfoBean info) {
            mValue = info;
            mDone = true;
        }

        @SuppressWarnings("unchecked")
        <T> T await() {
            TestEnv.waitFor(() -> mDone);
            return (T) mValue;
        }
    }

    private User mOwner;
    private ITuyaDeviceShare mShare;
    private Reply mReply;

    /**
     * Creates a new Reply for each call and stores it in mReply, so a finished earlier call can't
     * satisfy the next await.
     */
    private Reply reply() {
        return mReply = new Reply();
    }

    @Before
    public void setUp() {
        mOwner = TestEnv.setUp();
        mShare = TuyaShare.getInstance();
        // gw1 belongs to the owner, with pv 2.0 and an empty schema.
        CloudServer.getInstance().addDevice(mOwner.getUid(), "gw1", "0123456789abcdef", "p1", "2.0", "{}");
    }

    @After
    public void tearDown() {
        mShare.onDestroy();
    }

    @Test
    public void shareListRenameAndRemove() {
        User b = CloudServer.getInstance().createAccount("86", "friend@test");
        // The group is shared alongside gw1 and must come back from getUserShareInfo.
        long groupId = CloudServer.getInstance().addGroup(mOwner.getUid(), "lights").id;

        // Passing true turns autoSharing on, which the sent list reports below.
        mShare.addShare("86", "friend@test", Collections.singletonList("gw1"), Collections.singletonList(groupId),
                true, reply());
        long relationId = mReply.<Long>await();
        mShare.renameShareUsername(relationId, "Bob", reply());
        mReply.await();
        mShare.queryUserShareList(reply());
        PersonBean sent = mReply.<List<PersonBean>>await().get(0);
        // The relation id returned by addShare identifies the entry in the list.
        assertEquals(relationId, sent.getId());
        assertEquals("Bob", sent.getName());
        assertEquals("friend@test", sent.getAccount());
        assertTrue(sent.isAutoSharing());
        mShare.getUserShareInfo(relationId, reply());
        assertEquals(Collections.singletonList(groupId), mReply.<UserShareInfoBean>await().getGroupIds());

        // Saving b's user makes b the current account for the calls below, and the list load then
        // puts the shared gw1 in b's device cache.
        TuyaSmartUserManager.getInstance().saveUser(b);
        TuyaSmartDevice.getInstance().queryGwListWithOutLimit();
        TestEnv.waitFor(() -> TuyaSmartDevice.getInstance().getDev("gw1") != null);
        List<String> removed = new ArrayList<>();
        // Monitors gw1 so that the onRemoved following the share's removal is caught.
        TuyaDeviceMonitorManager monitor = new TuyaDeviceMonitorManager("gw1", new IDevListener() {
            public void onDpUpdate(String devId, String dpStr) { }
            public void onRemoved(String devId) { removed.add(devId); }
            public void onStatusChanged(String devId, boolean online) { }
            public void onNetworkStatusChanged(String devId, boolean status) { }
            public void onDevInfoUpdate(String devId) { }
        });
        mShare.queryShareReceivedUserList(reply());
        PersonBean received = mReply.<List<PersonBean>>await().get(0);
        assertEquals(relationId, received.getId());
        // Seen from b, the relation keeps its id but shows the owner's account.
        assertEquals("owner@test", received.getAccount());
        mShare.getReceivedShareInfo(relationId, reply());
        assertEquals(Collections.singletonList("gw1"), mReply.<UserReceivedShareInfoBean>await().getDevIds());
        mShare.removeReceivedUserShare(relationId, reply());
        mReply.await();
        mShare.queryShareReceivedUserList(reply());
        assertTrue(mReply.<List<PersonBean>>await().isEmpty());
        // The reload after the removal must report gw1 to the monitor as removed.
        TuyaSmartDevice.getInstance().queryGwListWithOutLimit();
        TestEnv.waitFor(() -> removed.contains("gw1"));
        monitor.onDestroy();

        // Back as the owner: removal by the receiver also empties the owner's sent list.
        TuyaSmartUserManager.getInstance().saveUser(mOwner);
        mShare.queryUserShareList(reply());
        assertTrue(mReply.<List<PersonBean>>await().isEmpty());
    }

    @Test
    public void refusedShares() {
        // Passes null group ids and no autoSharing; the account doesn't exist, so only mCode is
        // set.
        mShare.addShare("86", "nobody@test", Collections.singletonList("gw1"), null, false, reply());
        mReply.await();
        assertEquals("USER_NOT_EXISTS", mReply.mCode);

        // Now logged in as friend, who doesn't own gw1, so sharing it fails and there is no
        // relation with the owner to remove.
        TestEnv.login("friend@test");
        mShare.addShareUserForDevs("86", "owner@test", Collections.singletonList("gw1"), reply());
        mReply.await();
        assertEquals("DEVICE_NOT_EXIST", mReply.mCode);
        mShare.removeDevShare("gw1", mOwner.getUid(), reply());
        mReply.await();
        assertEquals("RELATION_NOT_EXIST", mReply.mCode);
    }
}
