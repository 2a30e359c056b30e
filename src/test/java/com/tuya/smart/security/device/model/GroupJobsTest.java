package com.tuya.smart.security.device.model;

import com.tuya.smart.TestEnv;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.MqttStatusEventModel;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.sdk.api.ICreateGroupCallback;
import com.tuya.smart.sdk.api.IGetDevicesInGroupCallback;
import com.tuya.smart.sdk.api.IGetDevsFromGroupByPidCallback;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.bean.GroupDeviceBean;
import com.tuya.smart.standin.cloud.CloudServer;
import com.tuya.smart.standin.gateway.GatewayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * One dp of each kind, bool, value and raw, so the control test can feed each a value of the
     * wrong type.
     */
    private static final String SCHEMA = "[{\"id\":\"1\",\"type\":\"bool\"},{\"id\":\"2\",\"type\":\"value\"},{\"id\":\"3\",\"type\":\"raw\"}]";
    private CloudServer mCloud;
    private CloudServer.Account mAccount;
    private long mGroupId;

    /** Records what a call or a group listener is told. */
    static class Rec implements IControlCallback, ICreateGroupCallback, IGetDevsFromGroupByPidCallback,
            IGetDevicesInGroupCallback, IGroupListener {
        /**
         * Written on the callback's thread and polled by TestEnv.waitFor, hence volatile.
         */
        volatile boolean done;
        String code;
        long groupId;
        final List<String> devIds = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        /**
         * Only failures set code, so a null code after call means the request succeeded.
         */
        public void onError(String code, String error) { this.code = code; done = true; }
        public void onSuccess() { done = true; }
        public void onSuccess(long groupId) { this.groupId = groupId; done = true; }
        /**
         * Keeps only the device ids, in the order the result lists them, so tests compare plain
         * string lists.
         */
        public void onSuccess(List<GroupDeviceBean> result) {
            for (GroupDeviceBean bean : result) devIds.add(bean.getDeviceBean().getDevId());
            done = true;
        }
        public void onDpUpdate(String dps) { events.add("dp " + dps); }
        public void onStatusChanged(boolean online) { events.add("online " + online); }
        public void onNetworkStatusChanged(boolean status) { events.add("net " + status); }

    }

    /**
     * Blocks until one of Rec's completion callbacks sets done; a request that never calls back
     * leaves waitFor polling. Listener callbacks such as onDpUpdate do not set done.
     */
    private static Rec call(Consumer<Rec> request) {
        Rec rec = new Rec();
        request.accept(rec);
        TestEnv.waitFor(() -> rec.done);
        return rec;
    }

    @Before
    public void setUp() throws Exception {
        long uid = TestEnv.setUp().getUid();
        mCloud = CloudServer.getInstance();
        mAccount = mCloud.account(uid);
        for (String id : new String[]{"gwA", "gwB", "gwC"}) {
            // gwC gets product p2, so it stays out of product p1's group list.
            mCloud.addDevice(uid, id, "0123456789abcdef", id.equals("gwC") ? "p2" : "p1", "2.0", SCHEMA);
        }
        // gwA's value dp holds 7 in the cloud; the monitor test expects this value when gwA
        // becomes the main device.
        mCloud.device("gwA").dps.put("2", 7);
        TuyaSmartDevice.getInstance().queryGwListWithOutLimit();
        // gwC is added last, so once it is cached the loaded list holds all three gateways.
        TestEnv.waitFor(() -> TuyaSmartDevice.getInstance().getDev("gwC") != null);
        mGroupId = call(r -> TuyaSmartGroupDeviceManager.getInstance()
                .createNewGroup("p1", "lights", Arrays.asList("gwA", "gwB"), r)).groupId;
    }

    private CloudServer.Group cloudGroup() throws Exception {
        return mCloud.ownGroup(mAccount, mGroupId);
    }

    @Test
    public void createNewGroupKeepsItInCacheAndCloud() throws Exception {
        // Resetting the singleton first checks that the group still comes back afterwards, not
        // just from the instance that created it.
        TuyaSmartDevice.reset();
        assertEquals("lights", TuyaSmartDevice.getInstance().getGroupBean(mGroupId).getName());
        assertEquals(Arrays.asList("gwA", "gwB"), TuyaSmartDevice.getInstance().getGroupBean(mGroupId).getDevIds());
        assertEquals(Arrays.asList("gwA", "gwB"), cloudGroup().devIds);
        assertEquals("p1", cloudGroup().productId);
    }

    @Test
    public void getGroupDevListByProductGivesItsDevices() {
        assertEquals(Arrays.asList("gwA", "gwB"),
                call(r -> TuyaSmartGroupDeviceManager.getInstance().getGroupDevList("p1", r)).devIds);
    }

    @Test
    public void updateGroupName() throws Exception {
        call(r -> new TuyaGroupManager(mGroupId).updateGroupName("den", r));
        assertEquals("den", TuyaSmartDevice.getInstance().getGroupBean(mGroupId).getName());
        assertEquals("den", cloudGroup().name);
    }

    @Test
    public void updateGroupRelationsThenListMembers() throws Exception {
        TuyaGroupManager group = new TuyaGroupManager(mGroupId);
        call(r -> group.updateGroupRelations(Collections.singletonList("gwA"), r));
        assertEquals(Collections.singletonList("gwA"), TuyaSmartDevice.getInstance().getGroupBean(mGroupId).getDevIds());
        assertEquals(Collections.singletonList("gwA"), cloudGroup().devIds);
        // A method reference fits Consumer<Rec> because Rec implements the member-list callback.
        assertEquals(Collections.singletonList("gwA"), call(group::getGroupDevList).devIds);
    }

    @Test
    public void dismissGroup() {
        call(r -> new TuyaGroupManager(mGroupId).dismissGroup(r));
        TuyaSmartDevice.reset();
        assertNull(TuyaSmartDevice.getInstance().getGroupBean(mGroupId));
        // Once the group is dismissed, the cloud lookup throws rather than returning a group.
        assertThrows(CloudServer.CloudException.class, this::cloudGroup);
    }

    @Test
    public void publishDpsThroughCloudReachesMembersTheirGatewaysAndListener() {
        GatewayStandIn gateway = new GatewayStandIn("gwA", "127.0.0.56", "", "0123456789abcdef", "p1", SCHEMA);
        gateway.start();
        TuyaGroupManager group = new TuyaGroupManager(mGroupId);
        Rec listener = new Rec();
        group.registerGroupListener(listener);
        call(r -> group.publishDps("{\"1\":true,\"2\":5}", r));
        TestEnv.waitFor(() -> listener.events.contains("dp {\"1\":true,\"2\":5}"));
        group.unRegisterGroupListener();
        gateway.stop();
        assertEquals(5, gateway.getDps().get("2"));
        for (String id : Arrays.asList("gwA", "gwB")) {
            assertEquals(true, mCloud.device(id).dps.get("1"));
        }
        assertEquals(5, TuyaSmartDevice.getInstance().getDev("gwB").getDps().get("2"));
    }

    @Test
    public void controlRefusesMissingGroupEmptyGroupAndBadDps() {
        long empty = call(r -> TuyaSmartGroupDeviceManager.getInstance()
                .createNewGroup("p1", "empty", new ArrayList<>(), r)).groupId;
        // Group 1 was never created and gives 1001; a group with no members gives 1002.
        assertEquals("1001", call(r -> new GroupModel(1L).control("{\"1\":true}", r)).code);
        assertEquals("1002", call(r -> new GroupModel(empty).control("{\"1\":true}", r)).code);
        // In order: an id missing from SCHEMA, a number for the bool dp, a fraction for the value
        // dp and non-hex text for the raw dp. Each is refused with 11001.
        for (String dps : new String[]{"{\"9\":true}", "{\"1\":5}", "{\"2\":1.5}", "{\"3\":\"zz\"}"}) {
            assertEquals(dps, "11001", call(r -> new GroupModel(mGroupId).control(dps, r)).code);
        }
        // Even-length hex is taken for the raw dp, so no error code is recorded.
        assertNull(call(r -> new GroupModel(mGroupId).control("{\"3\":\"0aff\"}", r)).code);
    }

    @Test
    public void monitorSwitchesMainDevice() {
        TuyaGroupManager group = new TuyaGroupManager(mGroupId);
        Rec listener = new Rec();
        group.registerGroupListener(listener);
        // Posts an MQTT connected event to the SDK's bus while the listener is registered.
        TuyaSmartSdk.getEventBus().post(new MqttStatusEventModel(true));
        // gwB, the last online member, is the main device; it goes offline, and the group is read again.
        offline("gwB");
        call(r -> group.updateGroupRelations(Arrays.asList("gwA", "gwB"), r));
        offline("gwA");
        call(r -> group.updateGroupRelations(Arrays.asList("gwA", "gwB"), r));
        group.unRegisterGroupListener();
        offline("gwA");
        // With gwB offline, gwA takes over and its dp 2 value of 7 from setUp is reported. The
        // list covers everything from registration to the last offline call.
        assertEquals(Arrays.asList("online true", "dp {}", "net false", "net true", "online false",
                "online true", "dp {\"2\":7}", "online false", "online false"), listener.events);
    }

    /**
     * Marks the gateway offline in the cloud, then feeds the cloud's view into the cache as a
     * fresh update. The current time is used so it counts as newer than the cached entry.
     */
    private void offline(String gwId) {
        mCloud.device(gwId).online = false;
        TuyaSmartDevice.getInstance().updateGwFromCloud(mCloud.toGwDevResp(mCloud.device(gwId)), System.currentTimeMillis());
    }
}
