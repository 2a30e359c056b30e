/* Part of the cloud stand-in (see CloudServer): the APIs for sharing devices and groups. */
package com.tuya.smart.standin.cloud;

import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.sdk.bean.DevShareUserBean;
import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;
import com.tuya.smart.sdk.bean.UserShareInfoBean;
import com.tuya.smart.standin.cloud.CloudServer.Account;
import com.tuya.smart.standin.cloud.CloudServer.CloudException;
import com.tuya.smart.standin.cloud.CloudServer.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareApi {

    /** One relation per pair of accounts, sharer -> receiver. */
    static class Relation {
        long id;
        long sharerUid;
        long receiverUid;
        /** The sharer's name for the receiver. */
        String receiverName;
        /** The receiver's name for the sharer. */
        String sharerName;
        boolean autoSharing;
        final Set<String> devIds = new LinkedHashSet<>();
        final Set<Long> groupIds = new LinkedHashSet<>();
    }

    private final CloudServer mServer;
    private final Map<Long, Relation> mRelations = new LinkedHashMap<>();

    ShareApi(CloudServer server) {
        mServer = server;
        server.register("s.m.share.add", (caller, p) -> {
            Relation r = share(caller, mServer.findAccount(p.getString("countryCode"), p.getString("account")),
                    p.getJSONArray("devIds").toJavaList(String.class), p.getJSONArray("groupIds").toJavaList(Long.class));
            r.autoSharing = p.getBooleanValue("autoSharing");
            return r.id;
        });
        server.register("s.m.share.account.devs.add", (caller, p) -> share(caller,
                mServer.findAccount(p.getString("countryCode"), p.getString("account")),
                p.getJSONArray("devIds").toJavaList(String.class), Collections.<Long>emptyList()) != null);
        server.register("s.m.share.account.group.add", (caller, p) -> share(caller,
                mServer.findAccount(p.getString("countryCode"), p.getString("account")),
                Collections.<String>emptyList(), Collections.singletonList(p.getLong("groupId"))) != null);
        server.register("s.m.share.dev.add", (caller, p) -> share(caller, mServer.account(p.getLongValue("userId")),
                Collections.singletonList(p.getString("devId")), Collections.<Long>emptyList()) != null);
        server.register("s.m.share.group.add", (caller, p) -> share(caller, mServer.account(p.getLongValue("userId")),
                Collections.<String>emptyList(), Collections.singletonList(p.getLong("groupId"))) != null);
        server.register("s.m.share.dev.remove", (caller, p) -> unshare(
                pair(caller, p.getLongValue("userId")).devIds.remove(p.getString("devId"))));
        server.register("s.m.share.group.remove", (caller, p) -> unshare(
                pair(caller, p.getLongValue("userId")).groupIds.remove(p.getLong("groupId"))));
        server.register("s.m.share.dev.users", (caller, p) ->
                users(caller, mServer.ownDevice(caller, p.getString("devId")).gwId, false));
        server.register("s.m.share.group.users", (caller, p) ->
                users(caller, mServer.ownGroup(caller, p.getLongValue("groupId")).id, true));
        server.register("s.m.share.list", (caller, p) -> persons(caller, true));
        server.register("s.m.share.received.list", (caller, p) -> persons(caller, false));
        server.register("s.m.share.info", (caller, p) -> {
            Relation r = relation(caller, p.getLongValue("relationId"), true);
            UserShareInfoBean bean = new UserShareInfoBean();
            bean.setName(r.receiverName);
            bean.setAccount(mServer.account(r.receiverUid).account);
            bean.setAutoSharing(r.autoSharing);
            bean.setDevIds(new ArrayList<>(r.devIds));
            bean.setGroupIds(new ArrayList<>(r.groupIds));
            return bean;
        });
        server.register("s.m.share.received.info", (caller, p) -> {
            Relation r = relation(caller, p.getLongValue("relationId"), false);
            UserReceivedShareInfoBean bean = new UserReceivedShareInfoBean();
            bean.setName(r.sharerName);
            bean.setAccount(mServer.account(r.sharerUid).account);
            bean.setDevIds(new ArrayList<>(r.devIds));
            bean.setGroupIds(new ArrayList<>(r.groupIds));
            return bean;
        });
        server.register("s.m.share.rename", (caller, p) -> {
            relation(caller, p.getLongValue("relationId"), true).receiverName = p.getString("name");
            return true;
        });
        server.register("s.m.share.received.rename", (caller, p) -> {
            relation(caller, p.getLongValue("relationId"), false).sharerName = p.getString("name");
            return true;
        });
        server.register("s.m.share.future", (caller, p) -> {
            relation(caller, p.getLongValue("relationId"), true).autoSharing = p.getBooleanValue("autoSharing");
            return true;
        });
        server.register("s.m.share.remove", (caller, p) ->
                mRelations.remove(relation(caller, p.getLongValue("relationId"), true).id) != null);
        server.register("s.m.share.received.remove", (caller, p) ->
                mRelations.remove(relation(caller, p.getLongValue("relationId"), false).id) != null);
    }

    /** Adds the caller's own devices and groups to its relation with the receiver, made on first use. */
    private Relation share(Account caller, Account receiver, List<String> devIds, List<Long> groupIds)
            throws CloudException {
        for (String devId : devIds) {
            mServer.ownDevice(caller, devId);
        }
        for (Long groupId : groupIds) {
            mServer.ownGroup(caller, groupId);
        }
        Relation r = find(caller.uid, receiver.uid);
        if (r == null) {
            r = new Relation();
            r.id = mServer.nextId();
            r.sharerUid = caller.uid;
            r.receiverUid = receiver.uid;
            r.receiverName = receiver.account;
            r.sharerName = caller.account;
            mRelations.put(r.id, r);
        }
        r.devIds.addAll(devIds);
        r.groupIds.addAll(groupIds);
        return r;
    }

    private Relation find(long sharerUid, long receiverUid) {
        for (Relation r : mRelations.values()) {
            if (r.sharerUid == sharerUid && r.receiverUid == receiverUid) {
                return r;
            }
        }
        return null;
    }

    private Relation pair(Account caller, long userId) throws CloudException {
        Relation r = find(caller.uid, userId);
        if (r == null) {
            throw new CloudException("RELATION_NOT_EXIST", "no share with " + userId);
        }
        return r;
    }

    /** The relation with that id whose sharer (sent) or receiver is the caller. */
    private Relation relation(Account caller, long relationId, boolean sent) throws CloudException {
        Relation r = mRelations.get(relationId);
        if (r == null || (sent ? r.sharerUid : r.receiverUid) != caller.uid) {
            throw new CloudException("RELATION_NOT_EXIST", "no share relation " + relationId);
        }
        return r;
    }

    private static boolean unshare(boolean removed) throws CloudException {
        if (!removed) {
            throw new CloudException("SHARE_NOT_EXIST", "not shared with that user");
        }
        return true;
    }

    private List<DevShareUserBean> users(Account caller, Object id, boolean group) throws CloudException {
        List<DevShareUserBean> list = new ArrayList<>();
        for (Relation r : mRelations.values()) {
            if (r.sharerUid == caller.uid && (group ? r.groupIds : r.devIds).contains(id)) {
                DevShareUserBean bean = new DevShareUserBean();
                bean.setId(r.receiverUid);
                bean.setName(r.receiverName);
                bean.setAccount(mServer.account(r.receiverUid).account);
                list.add(bean);
            }
        }
        return list;
    }

    private List<PersonBean> persons(Account caller, boolean sent) throws CloudException {
        List<PersonBean> list = new ArrayList<>();
        for (Relation r : mRelations.values()) {
            if ((sent ? r.sharerUid : r.receiverUid) == caller.uid) {
                PersonBean bean = new PersonBean();
                bean.setId(r.id);
                bean.setUid(sent ? r.receiverUid : r.sharerUid);
                bean.setName(sent ? r.receiverName : r.sharerName);
                bean.setAccount(mServer.account(bean.getUid()).account);
                bean.setAutoSharing(r.autoSharing);
                list.add(bean);
            }
        }
        return list;
    }

    /** Shared by its id, or with autoSharing every device of the sharer. */
    boolean isDeviceSharedWith(String gwId, long uid) {
        Device device = mServer.device(gwId);
        for (Relation r : mRelations.values()) {
            if (r.receiverUid == uid && (r.devIds.contains(gwId) || r.autoSharing && device.ownerUid == r.sharerUid)) {
                return true;
            }
        }
        return false;
    }

    boolean isGroupSharedWith(long groupId, long uid) {
        for (Relation r : mRelations.values()) {
            if (r.receiverUid == uid && r.groupIds.contains(groupId)) {
                return true;
            }
        }
        return false;
    }
}
