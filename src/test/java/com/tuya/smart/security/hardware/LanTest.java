package com.tuya.smart.security.hardware;

import com.tuya.smart.TestEnv;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.event.DeviceFindEventModel;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.hardware.service.ITCPConnect;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.security.device.model.ActiveModel;
import com.tuya.smart.security.device.model.SandRMap;
import com.tuya.smart.security.device.model.TuyaGroupManager;
import com.tuya.smart.security.device.model.TuyaDeviceMonitorManager;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;
import com.tuya.smart.security.hardware.handler.TuyaRouterHandler;
import com.tuya.smart.security.hardware.handler.UDPBroadcastHandler;
import com.tuya.smart.security.hardware.utils.HardwareUtil;
import com.tuya.smart.standin.cloud.CloudServer;
import com.tuya.smart.standin.gateway.GatewayStandIn;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.socket.DatagramPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanTest {
    private static final String KEY = "0123456789abcdef";
    private static final String SCHEMA = "[{\"id\":\"1\",\"type\":\"bool\"},{\"id\":\"2\",\"type\":\"value\"}]";
    /**
     * Tests that stop a gateway themselves remove it here, so tearDown stops only gateways still
     * running.
     */
    private final List<GatewayStandIn> mGateways = new ArrayList<>();
    private User mUser;

    /** What a TuyaDeviceMonitorManager reports, and the gateways found. */
    public static class Seen implements IDevListener {
        /**
         * Each field is written from a callback thread and polled by TestEnv.waitFor, hence
         * volatile.
         */
        volatile String dp;
        volatile Boolean online;
        volatile Boolean network;
        volatile boolean removed;
        volatile HgwBean found;

        /**
         * Receives discovery events once the object is registered on the SDK event bus.
         */
        public void onEventMainThread(DeviceFindEventModel event) {
            found = event.getGw();
        }

        public void onDpUpdate(String devId, String dpStr) {
            dp = dpStr;
        }

        public void onRemoved(String devId) {
            removed = true;
        }

        public void onStatusChanged(String devId, boolean online) {
            this.online = online;
        }

        public void onNetworkStatusChanged(String devId, boolean status) {
            network = status;
        }

        public void onDevInfoUpdate(String devId) {
        }
    }

    @Before
    public void setUp() {
        mUser = TestEnv.setUp();
        // Starts the hardware service that listens for announcements and opens gateway
        // connections; each test needs it first.
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
    }

    @After
    public void tearDown() {
        for (GatewayStandIn gateway : mGateways) {
            gateway.stop();
        }
    }

    /** The cloud knows the gateways as the user's, and so does the cache. */
    private void bind(boolean online, String... gwIds) {
        for (String gwId : gwIds) {
            // The device record returned by addDevice gets the requested online flag before the
            // list is loaded.
            CloudServer.getInstance().addDevice(mUser.getUid(), gwId, KEY, "pid", "2.0", SCHEMA).online = online;
        }
        TuyaSmartDevice.getInstance().queryGwListWithOutLimit();
        // Only the last id is awaited, since all ids arrive in the same list query.
        TestEnv.waitFor(() -> TuyaSmartDevice.getInstance().getDev(gwIds[gwIds.length - 1]) != null);
    }

    /** Starts a gateway and waits until it is found on the LAN. */
    private GatewayStandIn start(String gwId, String ip, String version) {
        GatewayStandIn gateway = new GatewayStandIn(gwId, ip, version, KEY, "pid", SCHEMA);
        mGateways.add(gateway);
        gateway.start();
        // A gateway counts as found only once its cache entry allows intranet control, not merely
        // when it exists.
        TestEnv.waitFor(() -> onLan(gwId));
        return gateway;
    }

    private static boolean onLan(String gwId) {
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(gwId);
        return gw != null && gw.isIntranetControl();
    }

    @Test
    public void announcedGatewayIsCachedAndFound() {
        Seen seen = new Seen();
        TuyaSmartSdk.getEventBus().register(seen);
        start("find10", "127.0.0.10", "3.1");
        TestEnv.waitFor(() -> seen.found != null);
        TuyaSmartSdk.getEventBus().unregister(seen);
        assertEquals("127.0.0.10", seen.found.getIp());
        assertEquals("3.1", TuyaSmartDevice.getInstance().getGw("find10").getHgwBean().getVersion());
    }

    @Test
    public void controlAtEachVersionChangesGatewayAndCache() {
        String[] versions = {"", "3.1", "3.2"};
        for (int i = 0; i < versions.length; i++) {
            String gwId = "ctl1" + (1 + i);
            bind(true, gwId);
            GatewayStandIn gateway = start(gwId, "127.0.0.1" + (1 + i), versions[i]);
            Seen seen = new Seen();
            TuyaDeviceMonitorManager monitor = new TuyaDeviceMonitorManager(gwId, seen);
            assertTrue(TuyaSmartHardwareManager.getInstance().controlDevice(gwId, gwId,
                    Collections.<String, Object>singletonMap("1", true), new SandO()));
            TestEnv.waitFor(() -> seen.dp != null);
            monitor.onDestroy();
            assertEquals(true, gateway.getDps().get("1"));
            // The report lists dp 2 with its value 0 alongside the changed dp 1.
            assertEquals("{\"1\":true,\"2\":0}", seen.dp);
            assertEquals(true, TuyaSmartDevice.getInstance().getDev(gwId).getDps().get("1"));
        }
    }

    /** The UDP handler releases its copy of each packet; the TCP router completes the promise of a close. */
    @Test
    public void handlersReleaseThePacketCopyAndCompleteTheClose() {
        // One-slot array so the overriding copy() can hand its result out of the anonymous class.
        ByteBuf[] copy = new ByteBuf[1];
        ByteBuf content = new UnpooledHeapByteBuf(UnpooledByteBufAllocator.DEFAULT, 256, 256) {
            @Override
            public ByteBuf copy() {
                // Captures the copy the UDP handler takes of the packet content, so its reference
                // count can be checked afterwards.
                return copy[0] = super.copy();
            }
        };
        TuyaFrame frame = new TuyaFrame();
        frame.setType(FrameTypeEnum.UDP.getType());
        frame.setData("{\"gwId\":\"udp\"}".getBytes());
        content.writeBytes(HardwareUtil.encode(frame));
        List<HgwBean> found = new ArrayList<>();
        // The packet has no sender address; only its content is read.
        new EmbeddedChannel(new UDPBroadcastHandler(found::add)).writeInbound(new DatagramPacket(content, null));
        assertEquals("udp", found.get(0).getGwId());
        // A reference count of 0 shows the handler released its copy after decoding.
        assertEquals(0, copy[0].refCnt());

        ITCPConnect connect = new ITCPConnect() {
            public void active(ChannelHandlerContext ctx) { }
            public void response(HResponse response) { }
            public void response3_2(HResponse response) { }
        };
        // Closing the channel through the router handler completes the close future at once.
        assertTrue(new EmbeddedChannel(new TuyaRouterHandler(connect, new HgwBean())).close().isDone());
    }

    @Test
    public void queryDpAt3_2BringsTheGatewaysDps() {
        bind(true, "qry14");
        GatewayStandIn gateway = start("qry14", "127.0.0.14", "3.2");
        Seen seen = new Seen();
        TuyaDeviceMonitorManager monitor = new TuyaDeviceMonitorManager("qry14", seen);
        assertTrue(TuyaSmartHardwareManager.getInstance().queryDp("qry14", "qry14"));
        TestEnv.waitFor(() -> seen.dp != null);
        assertEquals("{\"1\":false,\"2\":0}", seen.dp);
        // After the query, the dps it reported are also in the cache, with dp 2 at 0.
        assertEquals(0, TuyaSmartDevice.getInstance().getDev("qry14").getDps().get("2"));
        // Restarted, it counts its answers from the start again.
        gateway.stop();
        // Removed here so tearDown does not stop it a second time.
        mGateways.remove(gateway);
        // Waits until the cache drops LAN control before restarting, so the next query goes to the
        // new instance.
        TestEnv.waitFor(() -> !onLan("qry14"));
        start("qry14", "127.0.0.14", "3.2");
        // Cleared so the wait below is met only by the answer to the query after restart.
        seen.dp = null;
        assertTrue(TuyaSmartHardwareManager.getInstance().queryDp("qry14", "qry14"));
        TestEnv.waitFor(() -> seen.dp != null);
        monitor.onDestroy();
    }

    @Test
    public void gatewayDownAtFirstConnectIsControlledOnceItServes() {
        // Bound offline in the cloud, then announced at an address where no gateway listens yet.
        bind(false, "down40");
        Seen seen = new Seen();
        TuyaDeviceMonitorManager monitor = new TuyaDeviceMonitorManager("down40", seen);
        HgwBean announced = new HgwBean();
        announced.setGwId("down40");
        announced.setIp("127.0.0.40");
        announced.setVersion("3.1");
        TuyaSmartHardwareManager.getInstance().dataReceived(announced);
        // The failed first connection is reported as offline to the monitor.
        TestEnv.waitFor(() -> Boolean.FALSE.equals(seen.online));
        monitor.onDestroy();
        GatewayStandIn gateway = start("down40", "127.0.0.40", "3.1");
        // The same gateway, started afterwards and found again, now accepts control.
        assertTrue(TuyaSmartHardwareManager.getInstance().controlDevice("down40", "down40",
                Collections.<String, Object>singletonMap("1", true), new SandO()));
        TestEnv.waitFor(() -> Boolean.TRUE.equals(gateway.getDps().get("1")));
    }

    @Test
    public void activeModelConfiguresAndActivatesTheGateway() {
        // Not bound in the cloud beforehand; activation adds it under the signed-in user.
        GatewayStandIn gateway = start("act15", "127.0.0.15", "");
        ActiveModel model = new ActiveModel(RuntimeEnvironment.getApplication());
        APConfigBean config = new APConfigBean();
        config.setSsid("home");
        config.setPasswd("secret");
        model.setApConfig(config);
        model.setGwId("act15");
        model.sendConfig();
        model.active();
        // The wait ends only when the cloud holds the device and the cached gateway is marked
        // active.
        TestEnv.waitFor(() -> CloudServer.getInstance().device("act15") != null
                && TuyaSmartDevice.getInstance().getGw("act15").getHgwBean().getActive() == 1);
        assertEquals(mUser.getUid(), CloudServer.getInstance().device("act15").ownerUid);
        assertEquals("home", gateway.getSsid());
        assertEquals("secret", gateway.getPasswd());
    }

    @Test
    public void monitorFollowsTheGatewaysLanState() {
        bind(false, "mon16");
        Seen seen = new Seen();
        TuyaDeviceMonitorManager monitor = new TuyaDeviceMonitorManager("mon16", seen);
        // Reported on construction: offline in the cloud and not yet on the LAN, so the network is
        // reported as down.
        assertEquals(false, seen.network);
        GatewayStandIn gateway = start("mon16", "127.0.0.16", "3.1");
        TestEnv.waitFor(() -> Boolean.TRUE.equals(seen.online));
        monitor.onDestroy();
        // A new monitor on the now-found gateway reports the network as up immediately.
        monitor = new TuyaDeviceMonitorManager("mon16", seen);
        assertEquals(true, seen.network);
        gateway.stop();
        mGateways.remove(gateway);
        TestEnv.waitFor(() -> Boolean.FALSE.equals(seen.online));
        monitor.onDestroy();

        Seen lanOnly = new Seen();
        // mon17 is never bound in the cloud, so once its LAN presence ends the monitor is told it
        // was removed.
        monitor = new TuyaDeviceMonitorManager("mon17", lanOnly);
        gateway = start("mon17", "127.0.0.17", "");
        gateway.stop();
        mGateways.remove(gateway);
        TestEnv.waitFor(() -> lanOnly.removed);
        monitor.onDestroy();
    }

    @Test
    public void groupCommandsGoToEachMemberOnTheLanWithItsOwnSandO() {
        CloudServer.Group group = CloudServer.getInstance().addGroup(mUser.getUid(), "lan");
        // Members are added to the cloud group before bind, so the list query also brings the
        // group into the cache.
        group.devIds.addAll(Arrays.asList("grp18", "grp19"));
        bind(true, "grp18", "grp19");
        TestEnv.waitFor(() -> TuyaSmartDevice.getInstance().getGroupBean(group.id) != null);
        List<GatewayStandIn> gateways = Arrays.asList(start("grp18", "127.0.0.18", "3.2"), start("grp19", "127.0.0.19", "3.2"));
        TuyaGroupManager manager = new TuyaGroupManager(group.id);
        List<Boolean> network = new ArrayList<>();
        manager.registerGroupListener(new IGroupListener() {
            public void onDpUpdate(String dps) { }
            public void onStatusChanged(boolean online) { }
            public void onNetworkStatusChanged(boolean status) { network.add(status); }
        });
        // The listener is told at registration that the group's network is up.
        assertEquals(true, network.get(0));
        manager.unRegisterGroupListener();
        // Sent without a callback; the result is judged from cached and gateway dps.
        manager.publishDps("{\"2\":5}", null);
        manager.publishDps("{\"2\":6}", null);
        // Both publishes must arrive in order, so each member ends at 6 and not 5.
        TestEnv.waitFor(() -> Integer.valueOf(6).equals(TuyaSmartDevice.getInstance().getDev("grp18").getDps().get("2"))
                && Integer.valueOf(6).equals(TuyaSmartDevice.getInstance().getDev("grp19").getDps().get("2")));
        for (GatewayStandIn gateway : gateways) {
            assertEquals(6, gateway.getDps().get("2"));
        }
        // Two commands left grp18's counter at 2, and each member keeps its own SandO object.
        assertEquals(2, SandRMap.getInstance().get("grp18").getS());
        assertNotSame(SandRMap.getInstance().get("grp18"), SandRMap.getInstance().get("grp19"));
    }
}
