package com.tuya.smart.security.device.link;

import android.os.Looper;
import android.os.Message;

import com.tuya.smart.TestEnv;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.bean.GWDevInfoWrapper;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IApConnectListener;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.sdk.builder.MultiEZConfigBuilder;
import com.tuya.smart.security.device.model.ECBindModel;
import com.tuya.smart.standin.cloud.CloudServer;
import com.tuya.smart.standin.gateway.EZGatewayStandIn;
import com.tuya.smart.standin.gateway.GatewayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.tuya.smart.security.device.model.ECBindModel.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private final List<String> mEvents = new ArrayList<>();
    private final IConnectListener mListener = new IConnectListener() {
        public void onConfigStart() { mEvents.add("start"); }
        public void onConfigEnd() { mEvents.add("end"); }
        public void onDeviceFind(String gwId) { mEvents.add("find " + gwId); }
        public void onActiveSuccess(GwDevResp gw) { mEvents.add("online " + gw.getGwId()); }
        public void onActiveError(String code, String error) { mEvents.add("error " + code); }
    };
    private final Results mResults = new Results();
    /**
     * Shares the model built inside Results, so its messages land in mResults.
     */
    private final ECBindModel mModel = mResults.mModel;
    private CloudServer mCloud;
    private long mUid;

    @Before
    public void setUp() {
        mUid = TestEnv.setUp().getUid();
        mCloud = CloudServer.getInstance();
        // gw3 belongs to another account, so binding it for this user must fail.
        mCloud.addDevice(mCloud.createAccount("86", "other").getUid(), "gw3", "k", "pk1", "2.0", "[]");
    }

    private static EZGatewayStandIn gateway(String gwId, String password) {
        EZGatewayStandIn gw = new EZGatewayStandIn(gwId, "home", password, "0123456789abcdef", "pk1", "[]");
        gw.waitForPairing();
        return gw;
    }

    private IConfig ez(String password) {
        return new EZConfigBuilder(getApplication()).setSsid("home").setPasswd(password).setConnectListener(mListener).build();
    }

    private static void idle(int seconds) {
        // Advances the looper clock with no exit condition, for tests that check nothing more
        // happens in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String token() {
        // The model posts the token to mResults, and the wait ends when that message arrives.
        mModel.getGwActiveToken();
        return ((ActiveTokenBean) mResults.await(WHAT_GET_GW_TOKEN_SUCCESS)).getToken();
    }

    @Test
    public void ezNewModeFindsBindsAndWaitsOnline() {
        gateway("gw1", "pw");
        ez("pw").start();
        TestEnv.waitFor(() -> mEvents.contains("online gw1"));
        // New mode: the config ends before the gateway is found, and then the gateway comes
        // online.
        assertEquals(Arrays.asList("start", "end", "find gw1", "online gw1"), mEvents);
        // Pairing has bound gw1 to the logged-in user and cached it as online.
        assertEquals(mUid, mCloud.device("gw1").ownerUid);
        assertTrue(TuyaSmartDevice.getInstance().getDev("gw1").getIsOnline());
    }

    @Test
    public void ezOldModeActivatesGatewayFoundOnLan() {
        GatewayStandIn gw = new GatewayStandIn("gw5", "127.0.0.20", "", "0123456789abcdef", "pk1", "[]");
        gw.waitForPairing("home", "pw");
        ez("pw").start();
        TestEnv.waitFor(() -> mEvents.contains("online gw5"));
        gw.stop();
        // Old mode: the gateway is found on the LAN before the config ends, the opposite order to
        // the new mode.
        assertEquals(Arrays.asList("start", "find gw5", "end", "online gw5"), mEvents);
        assertEquals(mUid, mCloud.device("gw5").ownerUid);
    }

    /** An old gateway announced where nothing answers over TCP can't be activated, and that is reported. */
    @Test
    public void ezOldModeReportsAFailedActivation() {
        ez("pw").start();
        HgwBean announced = new HgwBean();
        announced.setGwId("gw9");
        announced.setIp("127.0.0.44");
        TuyaSmartHardwareManager.getInstance().dataReceived(announced);
        TestEnv.waitFor(() -> mEvents.contains("error 1002"));
        // Found and ended as in old mode, but activation fails with 1002 instead of the gateway
        // going online.
        assertEquals(Arrays.asList("start", "find gw9", "end", "error 1002"), mEvents);
    }

    /** AP-pairs a gateway that announces itself after start(), or before it when announcedFirst. */
    private void apPair(String gwId, String ip, boolean announcedFirst) {
        // The token is fetched first, because the builder is given it before build().
        IConfig config = new APConfigBuilder(getApplication()).setSsid("home").setPasswd("pw").setToken(token())
                .setApConnectListener(new IApConnectListener() {
                    public void onDeviceConnect(String gwId) { mEvents.add("connect " + gwId); }
                    public void onActiveError(String code, String error) { mEvents.add("error " + code); }
                }).build();
        GatewayStandIn gw = new GatewayStandIn(gwId, ip, "3.1", "0123456789abcdef", "pk1", "[]");
        gw.start();
        if (announcedFirst) {
            // Starts LAN discovery early and waits until the announcement has put the gateway in
            // the device cache, so start() meets a gateway already known.
            TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
            TestEnv.waitFor(() -> TuyaSmartDevice.getInstance().getGw(gwId) != null);
        }
        config.start();
        TestEnv.waitFor(() -> mEvents.contains("connect " + gwId));
        // The AP listener gets exactly one event, the connect, and no error.
        assertEquals(Arrays.asList("connect " + gwId), mEvents);
        TestEnv.waitFor(() -> "pw".equals(gw.getPasswd()));
        gw.stop();
        assertEquals(mUid, mCloud.device(gwId).ownerUid);
    }

    @Test
    public void apConfigGivesWifiActivatesAndBinds() {
        apPair("gw6", "127.0.0.21", false);
    }

    @Test
    public void apConfigTakesGatewayAnnouncedBeforeStart() {
        apPair("gw7", "127.0.0.42", true);
    }

    @Test
    public void ezWithWrongPasswordFindsNothing() {
        EZGatewayStandIn gw = gateway("gw1", "pw");
        // An old-mode gateway is waiting too, so neither EZ variant may find anything with the
        // wrong password.
        GatewayStandIn old = new GatewayStandIn("gw8", "127.0.0.43", "", "0123456789abcdef", "pk1", "[]");
        old.waitForPairing("home", "pw");
        ez("wrong").start();
        // Twenty seconds of looper time with no wait condition; only "start" may be recorded.
        idle(20);
        assertEquals(Arrays.asList("start"), mEvents);
        gw.stop();
        old.stop();
    }

    @Test
    public void expiredTokenEndsPolling() {
        // A lifetime of zero makes each token expired as soon as it is issued.
        mCloud.gws.mTokenLifeMs = 0;
        ez("pw").start();
        idle(3);
        // The token is good again and the gateway joins, but no one polls any more.
        mCloud.gws.mTokenLifeMs = 60000;
        gateway("gw1", "pw");
        idle(20);
        assertEquals(Arrays.asList("start"), mEvents);
    }

    @Test
    public void multiEzPairsTwoAndListsOneOwnedByAnother() {
        String token = token();
        gateway("gw1", "pw");
        gateway("gw2", "pw");
        // gw3 is already owned by the other account from setUp.
        gateway("gw3", "pw");
        new MultiEZConfigBuilder(getApplication()).setSsid("home").setPasswd("pw").setToken(token)
                .setConnectListener(mListener).build().start();
        TestEnv.waitFor(() -> mEvents.contains("online gw1") && mEvents.contains("online gw2"));
        // containsAll rather than equals, since the two gateways' events may interleave; gw3 is
        // never found and yields error 1007 instead.
        assertTrue(mEvents.containsAll(Arrays.asList("start", "find gw1", "find gw2", "error 1007")));
        assertFalse(mEvents.contains("find gw3"));
        assertEquals(mUid, mCloud.device("gw2").ownerUid);
        assertTrue(TuyaSmartDevice.getInstance().getDev("gw2").getIsOnline());
    }

    @Test
    public void ecBindModelBindsLooksUpAndCachesProductInfo() {
        // Registers the product name that the last getDeviceInfo must still return after the cloud
        // is reset.
        mCloud.gws.addProduct("pk1", "Plug", "[]");
        String token = token();
        // The gateway registers under the token before any bind, and the token list shows it
        // offline.
        mCloud.gws.register(token, "gw1", "k", "pk1", "2.0", "[]");
        mModel.getGWListByToken(token);
        assertFalse(((List<GwDevResp>) mResults.await(WHAT_GET_GW_LIST_BY_TOKEN_SUCCESS)).get(0).getIsOnline());
        mModel.bindGWByGwIds(new ArrayList<>(Arrays.asList("gw1", "gw3")), token);
        // Of gw1 and gw3, only gw1 is bound, because gw3 is owned by the other account.
        assertEquals(Arrays.asList("gw1"), mResults.await(WHAT_BIND_GW_BY_GWIDS_SUCCESS));
        mModel.queryGwDevById(new ArrayList<>(Arrays.asList("gw1")), token);
        assertTrue(((List<GwDevResp>) mResults.await(WHAT_CONFIG_GW_SUCCESS)).get(0).getIsOnline());
        mModel.getDeviceInfo("pk1", "gw1");
        mResults.await(WHAT_CONFIG_GET_GW_INFO_SUCCESS);
        mModel.getDevListByToken(token);
        // 17: ECBindModel's private WHAT_GET_DEV_LIST_BY_TOKEN_SUCCESS.
        assertEquals("gw1", ((List<GwDevResp>) mResults.await(17)).get(0).getGwId());
        // With the cloud reset, the product name can only come from what the first getDeviceInfo
        // cached.
        CloudServer.reset();
        mModel.getDeviceInfo("pk1", "gw1");
        assertEquals("Plug", ((GWDevInfoWrapper) mResults.await(WHAT_CONFIG_GET_GW_INFO_SUCCESS)).getDeviceInfoBean().getName());
    }

    /** A presenter that keeps the results of its model by kind. */
    static class Results extends BasePresenter {
        final Map<Integer, Result> mGot = new HashMap<>();
        /**
         * Built with the presenter's mHandler, so the messages the model posts are expected at
         * handleMessage below.
         */
        final ECBindModel mModel = new ECBindModel(getApplication(), mHandler);

        @Override
        public boolean handleMessage(Message msg) {
            // Keeps only the latest Result per what, so a second message of the same kind replaces
            // an unread one.
            mGot.put(msg.what, (Result) msg.obj);
            return true;
        }

        Object await(int what) {
            TestEnv.waitFor(() -> mGot.containsKey(what));
            // Removed on read, so the same kind can be awaited again;
            // WHAT_CONFIG_GET_GW_INFO_SUCCESS is awaited twice in the binding test.
            return mGot.remove(what).getObj();
        }
    }
}
