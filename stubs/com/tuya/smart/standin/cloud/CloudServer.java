/*
 * The cloud stand-in: a plain in-process server in place of the real cloud, which is not to be had
 * here. It keeps accounts, gateways (each one device, with the same id), groups, shares and pairing
 * tokens in memory and answers each API by name from that state, with an error code and message for
 * an unknown account, id or relation. Business sends every request here; the areas' APIs live in
 * ShareApi, GroupApi, GwApi and FirmwareApi beside this file.
 */
package com.tuya.smart.standin.cloud;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {

    public interface Api {
        Object call(Account caller, JSONObject params) throws CloudException;
    }

    public static class CloudException extends Exception {
        public final String code;

        public CloudException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Account {
        public long uid;
        public String countryCode;
        public String account;
        public String sid;
        public String ecode;
    }

    public static class Device {
        public String gwId;
        public String name;
        public String localKey;
        public String productId;
        public String pv;
        public String schema;
        public long ownerUid;
        public boolean online;
        public final Map<String, Object> dps = new LinkedHashMap<>();

        public Device(String gwId, String localKey, String productId, String pv, String schema) {
            this.gwId = gwId;
            this.name = gwId;
            this.localKey = localKey;
            this.productId = productId;
            this.pv = pv;
            this.schema = schema;
        }
    }

    public static class Group {
        public long id;
        public String name;
        public String productId;
        public long ownerUid;
        public List<String> devIds = new ArrayList<>();
    }

    private static CloudServer sInstance;

    final Map<String, Api> mApis = new HashMap<>();
    final Map<Long, Account> mAccounts = new LinkedHashMap<>();
    final Map<String, Device> mDevices = new LinkedHashMap<>();
    final Map<Long, Group> mGroups = new LinkedHashMap<>();
    private long mNextId = 1000;

    public final ShareApi shares = new ShareApi(this);
    public final GroupApi groups = new GroupApi(this);
    public final GwApi gws = new GwApi(this);
    public final FirmwareApi firmware = new FirmwareApi(this);

    public static synchronized CloudServer getInstance() {
        if (sInstance == null) {
            sInstance = new CloudServer();
        }
        return sInstance;
    }

    /** Forgets every account, gateway, group, share and token. */
    public static synchronized void reset() {
        sInstance = null;
    }

    private CloudServer() {
        register("s.m.gw.list", new Api() {
            @Override
            public Object call(Account caller, JSONObject params) {
                List<GwDevResp> list = new ArrayList<>();
                for (Device device : mDevices.values()) {
                    if (canSee(caller, device)) {
                        list.add(toGwDevResp(device));
                    }
                }
                return list;
            }
        });
        register("s.m.group.list", new Api() {
            @Override
            public Object call(Account caller, JSONObject params) {
                List<GroupBean> list = new ArrayList<>();
                for (Group group : mGroups.values()) {
                    if (group.ownerUid == caller.uid || shares.isGroupSharedWith(group.id, caller.uid)) {
                        list.add(toGroupBean(group, group.ownerUid != caller.uid));
                    }
                }
                return list;
            }
        });
    }

    public void register(String apiName, Api api) {
        mApis.put(apiName, api);
    }

    public synchronized BusinessResponse request(String apiName, String sid, JSONObject params) {
        long t = System.currentTimeMillis();
        Api api = mApis.get(apiName);
        if (api == null) {
            return BusinessResponse.failure("API_NOT_EXIST", "unknown api " + apiName, t);
        }
        Account caller = null;
        for (Account account : mAccounts.values()) {
            if (account.sid.equals(sid)) {
                caller = account;
            }
        }
        if (caller == null) {
            return BusinessResponse.failure("USER_SESSION_INVALID", "not logged in", t);
        }
        try {
            return BusinessResponse.success(api.call(caller, params), t);
        } catch (CloudException e) {
            return BusinessResponse.failure(e.code, e.getMessage(), t);
        }
    }

    /** Creates an account and gives out its session, as a login would. */
    public synchronized User createAccount(String countryCode, String accountName) {
        Account account = new Account();
        account.uid = nextId();
        account.countryCode = countryCode;
        account.account = accountName;
        account.sid = UUID.randomUUID().toString();
        account.ecode = UUID.randomUUID().toString().substring(0, 8);
        mAccounts.put(account.uid, account);
        User user = new User();
        user.setUid(account.uid);
        user.setSid(account.sid);
        user.setEcode(account.ecode);
        user.setAccount(accountName);
        return user;
    }

    /** Registers a gateway (one device with the same id) that the owner has bound. */
    public synchronized Device addDevice(long ownerUid, String gwId, String localKey, String productId,
                                         String pv, String schema) {
        Device device = new Device(gwId, localKey, productId, pv, schema);
        device.ownerUid = ownerUid;
        device.online = true;
        mDevices.put(gwId, device);
        return device;
    }

    /** Registers an empty group of the owner's. */
    public synchronized Group addGroup(long ownerUid, String name) {
        Group group = new Group();
        group.id = nextId();
        group.name = name;
        group.ownerUid = ownerUid;
        mGroups.put(group.id, group);
        return group;
    }

    /**
     * A gateway's ACTIVE over the LAN: with the user's uid and ecode it becomes that user's, online.
     */
    public synchronized Device activate(String gwId, long uid, String ecode, String localKey, String productId,
                                        String pv, String schema) throws CloudException {
        Account account = account(uid);
        if (!account.ecode.equals(ecode)) {
            throw new CloudException("ILLEGAL_TOKEN", "wrong ecode for " + uid);
        }
        return addDevice(uid, gwId, localKey, productId, pv, schema);
    }

    /** A gateway's report of its dps: the cloud holds what each gateway last reported. */
    public synchronized void report(String gwId, Map<String, Object> dps) {
        Device device = mDevices.get(gwId);
        if (device != null) {
            device.dps.putAll(dps);
        }
    }

    public synchronized long nextId() {
        return ++mNextId;
    }

    public synchronized Account findAccount(String countryCode, String accountName) throws CloudException {
        for (Account account : mAccounts.values()) {
            if (account.account.equals(accountName) && account.countryCode.equals(countryCode)) {
                return account;
            }
        }
        throw new CloudException("USER_NOT_EXISTS", "no account " + accountName);
    }

    public synchronized Account account(long uid) throws CloudException {
        Account account = mAccounts.get(uid);
        if (account == null) {
            throw new CloudException("USER_NOT_EXISTS", "no account " + uid);
        }
        return account;
    }

    public synchronized Device device(String gwId) {
        return mDevices.get(gwId);
    }

    /** The caller's own device; another's, or none, is refused. */
    public synchronized Device ownDevice(Account caller, String gwId) throws CloudException {
        Device device = mDevices.get(gwId);
        if (device == null || device.ownerUid != caller.uid) {
            throw new CloudException("DEVICE_NOT_EXIST", "no device " + gwId);
        }
        return device;
    }

    /** The caller's own group; another's, or none, is refused. */
    public synchronized Group ownGroup(Account caller, long groupId) throws CloudException {
        Group group = mGroups.get(groupId);
        if (group == null || group.ownerUid != caller.uid) {
            throw new CloudException("GROUP_NOT_EXIST", "no group " + groupId);
        }
        return group;
    }

    public synchronized boolean canSee(Account caller, Device device) {
        return device.ownerUid == caller.uid || shares.isDeviceSharedWith(device.gwId, caller.uid);
    }

    public GwDevResp toGwDevResp(Device device) {
        GwDevResp resp = new GwDevResp();
        resp.setId(device.gwId);
        resp.setGwId(device.gwId);
        resp.setName(device.name);
        resp.setLocalKey(device.localKey);
        resp.setProductId(device.productId);
        resp.setPv(device.pv);
        resp.setSchema(device.schema);
        resp.setIsOnline(device.online);
        resp.setDps(new LinkedHashMap<>(device.dps));
        return resp;
    }

    public GroupBean toGroupBean(Group group, boolean shared) {
        GroupBean bean = new GroupBean();
        bean.setId(group.id);
        bean.setName(group.name);
        bean.setProductId(group.productId);
        bean.setIsShare(shared);
        bean.setDevIds(new ArrayList<>(group.devIds));
        return bean;
    }
}
