/*
 * Runs the MQTT model end to end against the broker at the first MQTT host. The test class is the
 * callback of the model, the device monitors and cloud control, and turns each call into a short
 * string in mEvents. A second plain client plays the gateways: it catches what the cloud publishes
 * on out-topics and publishes reports on in-topics. Each test logs in afresh, registers gateways
 * of pv 2.0, 2.1 and 2.2, connects, and then waits for the expected strings.
 */
package com.tuya.smart.security.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.tuya.smart.TestEnv;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.device.mqtt.IMqttCallback;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.security.device.model.CloudControlModel;
import com.tuya.smart.security.device.model.TuyaDeviceMonitorManager;
import com.tuya.smart.standin.cloud.CloudServer;
import com.tuya.smart.standin.gateway.GatewayStandIn;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records what the model, the device monitors and cloud control report, in order. */
@RunWith(RobolectricTestRunner.class)
public class MqttModelTest implements IMqttCallback, IDevListener, IControlCallback {
    /**
     * Local key shared by every registered gateway and every control call.
     */
    private static final String KEY = "0123456789abcdef";
    /**
     * These are concurrent collections because the plain client's listener writes mOut on Paho's
     * thread while waitFor polls on the test thread.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> mOut = new ConcurrentHashMap<>();
    /**
     * A generated client id is used as the prefix, which keeps this run's gateway ids apart from
     * other clients on the same broker.
     */
    private final String mPrefix = MqttClient.generateClientId();
    private User mUser;
    private MqttClient mPlain;
    private MqttModel mModel;

    public void onConnectSuccess() { mEvents.add("connected"); }
    public void onConnectError(int code, String error) { mEvents.add("error " + code); }
    public void onSubscribeSuccess(String topic) { mEvents.add("sub " + topic); }
    public void onSubscribeError(String topic, int code, String error) { }
    /**
     * Recorded as "dp <devId> <dpStr>", the exact string the waits match, so the dp JSON must
     * agree character for character.
     */
    public void onDpUpdate(String devId, String dpStr) { mEvents.add("dp " + devId + " " + dpStr); }
    public void onRemoved(String devId) { }
    public void onStatusChanged(String devId, boolean online) { }
    public void onNetworkStatusChanged(String devId, boolean status) { mEvents.add("net " + devId + " " + status); }
    public void onDevInfoUpdate(String devId) { }
    public void onSuccess() { mEvents.add("sent"); }
    public void onError(String code, String error) { mEvents.add("not sent"); }

    @Before
    public void setUp() throws Exception {
        mUser = TestEnv.setUp();
        TestEnv.bindMqttService();
        // Registers one gateway per pv, with id = prefix + pv, each having a single boolean dp
        // "1".
        for (String pv : new String[]{"2.0", "2.1", "2.2"}) {
            CloudServer.getInstance().addDevice(mUser.getUid(), mPrefix + pv, KEY, "p", pv, "[{\"id\":\"1\",\"type\":\"bool\"}]");
        }
        mPlain = new MqttClient("tcp://" + TuyaSmartNetWork.mMqttHosts[0] + ":1883", MqttClient.generateClientId(), new MemoryPersistence());
        mPlain.connect();
        // Keeps only the latest payload per out-topic, which is why control() clears the map
        // before each command.
        mPlain.subscribe("smart/mb/out/#", (topic, message) -> mOut.put(topic, message.getPayload()));
    }

    @After
    public void tearDown() throws Exception {
        // The model comes from getInstance, so it is destroyed here; otherwise the next test could
        // meet this connection again.
        MqttModel.getInstance().onDestroy();
        mPlain.disconnect();
        mPlain.close();
    }

    private void connect() {
        mModel = MqttModel.getInstance();
        mModel.setCallback(this).connect();
        // Also waits for the 2.2 gateway to appear in the device cache, that is, for the gateway
        // list to have been loaded.
        TestEnv.waitFor(() -> mEvents.contains("connected") && mEvents.contains("sub smart/mb/user/" + mUser.getUid())
                && TuyaSmartDevice.getInstance().getGw(mPrefix + "2.2") != null);
        assertTrue(TuyaSmartDevice.getInstance().isMqttConnect());
        assertTrue(mModel.getConnection().getConnectionOptions().getServerURIs()[0].startsWith("ssl://"));
    }

    /** Sends dps through the cloud; returns what the gateway got. */
    private byte[] control(String pv, Map<String, Object> dps) {
        String gwId = mPrefix + pv;
        // Cleared first so that the wait sees this command's payload and not one left over from an
        // earlier call.
        mOut.clear();
        // gwId serves as both the device and the gateway id; this test is the IControlCallback, so
        // success adds "sent", and removing it afterwards makes the next call wait for its own.
        new CloudControlModel(TuyaSmartSdk.getContext()).control(gwId, gwId, pv, KEY, dps, new SandO(), this);
        TestEnv.waitFor(() -> mEvents.contains("sent") && mOut.containsKey("smart/mb/out/" + gwId));
        mEvents.remove("sent");
        return mOut.get("smart/mb/out/" + gwId);
    }

    /** The gateway answers with what it got, on its in-topic. */
    private void report(String pv, byte[] payload) throws Exception {
        mPlain.publish("smart/mb/in/" + mPrefix + pv, payload, 1, false);
    }

    @Test
    public void connectionAndItsTopics() throws Exception {
        connect();
        String a = mPrefix + "2.1";
        String b = mPrefix + "2.2";
        new TuyaDeviceMonitorManager(a, this);
        new TuyaDeviceMonitorManager(b, this);
        // The list load subscribed both; the commands below follow the unsubscription on one connection.
        mModel.unSubscribleDev(a);
        // Echoes each command back as that gateway's report.
        report("2.1", control("2.1", Collections.singletonMap("1", false)));
        report("2.2", control("2.2", Collections.singletonMap("2", 7)));
        // a's report went out first on the same client, so once b's dp is seen, a's would already
        // have arrived had a still been subscribed.
        TestEnv.waitFor(() -> mEvents.contains("dp " + b + " {\"2\":7}"));
        assertFalse(mEvents.contains("dp " + a + " {\"1\":false}"));

        // Closing still reports a offline even though a was unsubscribed.
        mModel.close();
        TestEnv.waitFor(() -> mEvents.contains("net " + a + " false"));
        assertFalse(TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Test
    public void cloudCommandsReachEachPvsGatewayWhoseReportsComeBackAndStayInTheCloud() {
        String[] versions = {"", "3.1", "3.2"};
        String[] pvs = {"2.0", "2.1", "2.2"};
        connect();
        for (int i = 0; i < pvs.length; i++) {
            String gwId = mPrefix + pvs[i];
            GatewayStandIn gateway = new GatewayStandIn(gwId, "127.0.0.5" + i, versions[i], KEY, "p", "[{\"id\":\"1\",\"type\":\"bool\"}]");
            gateway.start();
            new TuyaDeviceMonitorManager(gwId, this);
            new CloudControlModel(TuyaSmartSdk.getContext()).control(gwId, gwId, pvs[i], KEY, Collections.singletonMap("1", true), new SandO(), this);
            TestEnv.waitFor(() -> mEvents.contains("dp " + gwId + " {\"1\":true}"));
            gateway.stop();
        }
        // Cleared so the wait below can only be met by the reloaded list, which must carry the
        // last reported state kept by the cloud.
        mEvents.clear();
        TuyaSmartDevice.getInstance().queryGwListWithOutLimit();
        TestEnv.waitFor(() -> mEvents.contains("dp " + mPrefix + "2.2 {\"1\":true}"));
    }

    /** The connection drops while the network is away; it comes back when the network does, and so do the reports. */
    @Test
    public void reconnectsWhenTheNetworkReturnsAndReportsStillArrive() throws Exception {
        connect();
        String gwId = mPrefix + "2.2";
        new TuyaDeviceMonitorManager(gwId, this);
        network(false);
        TestEnv.waitFor(() -> mEvents.contains("net " + gwId + " false"));
        // Rebuilds the model's client id from the package name, "_mb_" and the user's sid, so the
        // broker sees a second client under that id.
        String clientId = TuyaSmartSdk.getContext().getPackageName() + "_mb_" + mUser.getSid();
        MqttClient same = new MqttClient(mPlain.getServerURI(), clientId, new MemoryPersistence());
        same.connect();
        // Later waits compare indexes with "error 5", so resubscription and refresh count only if
        // they come after it.
        TestEnv.waitFor(() -> mEvents.contains("error 5"));
        assertFalse(TuyaSmartDevice.getInstance().isMqttConnect());
        long back = SystemClock.uptimeMillis();
        network(true);
        TestEnv.waitFor(() -> mEvents.lastIndexOf("sub smart/mb/user/" + mUser.getUid()) > mEvents.indexOf("error 5"));
        // uptimeMillis is the looper clock that waitFor advances in 50 ms steps, so this bounds
        // the reconnect delay in simulated time rather than real time.
        assertTrue(SystemClock.uptimeMillis() - back < 20000);
        // Under MQTT, a new connection with a client id already in use makes the broker drop the
        // older client, so the model's reconnect ends this one.
        TestEnv.waitFor(() -> !same.isConnected());
        same.close();
        // Waits for an empty dp report after the error, then checks that a full command round trip
        // still works.
        TestEnv.waitFor(() -> mEvents.lastIndexOf("dp " + gwId + " {}") > mEvents.indexOf("error 5"));
        report("2.2", control("2.2", Collections.singletonMap("1", true)));
        TestEnv.waitFor(() -> mEvents.contains("dp " + gwId + " {\"1\":true}"));
    }

    private static void network(boolean up) {
        Context context = TuyaSmartSdk.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow sets the active network to a connected Wi-Fi NetworkInfo, or to null for
        // none.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast makes connectivity receivers on this context read the active network
        // again.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void withoutConnectionNothingIsSent() {
        TuyaSmartUserManager.getInstance().logout();
        MqttModel.getInstance().setCallback(this).connect();
        // Asserted without waitFor: the connect failure is reported synchronously, before any
        // looper runs.
        assertEquals(Collections.singletonList("error 1"), mEvents);
        new CloudControlModel(TuyaSmartSdk.getContext()).control("gw", "gw", "2.1", KEY, Collections.singletonMap("1", true), new SandO(), this);
        // The control call is likewise reported synchronously, as "not sent", right after the
        // connect error.
        assertEquals(Arrays.asList("error 1", "not sent"), mEvents);
    }
}
