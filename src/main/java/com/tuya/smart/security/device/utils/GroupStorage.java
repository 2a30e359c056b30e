/*
 * Keeps the gateway group list as a JSON array in a shared-preferences file, under a key that ends
 * with the current session, so each session sees its own list. Every change reads the whole list,
 * edits it in memory and writes it back. addGwGroup replaces entries with the same id or appends;
 * removeGwGroup drops the first match.
 */
package com.tuya.smart.security.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupStorage {

    private static final String SHARED_NAME = "gw_storage";
    private SharedPreferences mSharedPref;
    private static GroupStorage mGroupStorage;
    private static String GW_GROUP = "gw_group";

    private GroupStorage(Context ctx) {
        mSharedPref = ctx.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /** The key of the groups of the session that is current now. */
    private static String groupKey() {
        // Example: with session "abc" the key is "gw_groupabc"; a null session gives
        // "gw_groupnull" through string concatenation.
        return GW_GROUP + TuyaSmartUserManager.getInstance().getSession();
    }

    public static synchronized GroupStorage getInstance() {
        if (mGroupStorage == null) {
            mGroupStorage = new GroupStorage(TuyaSmartSdk.getContext());
        }
        return mGroupStorage;
    }

    public List<GroupBean> queryGwGroup() {
        List<GroupBean> list = new ArrayList<>();
        // No stored value yields an empty list that callers may add to.
        String localGwGroup = mSharedPref.getString(groupKey(), null);
        if (localGwGroup != null) {
            list = JSONObject.parseArray(localGwGroup, GroupBean.class);
        }
        return list;
    }

    public void setGwGroup(List<GroupBean> data) {
        mSharedPref.edit()
                .putString(groupKey(), JSONObject.toJSONString(data))
                .apply();
    }

    public void addGwGroup(GroupBean data) {
        if (data != null) {
            boolean exists = false;
            List<GroupBean> gwGroupResps = queryGwGroup();
            int len = gwGroupResps.size();
            for (int i = 0; i < len; i++) {
                // The loop does not stop at a match, so every entry with this id is replaced.
                if (gwGroupResps.get(i).getId() == data.getId()) {
                    gwGroupResps.set(i, data);
                    exists = true;
                }
            }
            if (!exists)
                gwGroupResps.add(data);
            setGwGroup(gwGroupResps);
        }
    }

    public void removeGwGroup(long groupId) {
        boolean exists = false;
        List<GroupBean> gwGroupResps = queryGwGroup();
        int len = gwGroupResps.size();
        for (int i = 0; i < len; i++) {
            if (gwGroupResps.get(i).getId() == groupId) {
                // Stopping here keeps the index within the shrunken list; only the first match is
                // removed.
                gwGroupResps.remove(i);
                exists = true;
                break;
            }
        }
        // Nothing is written when no group matched.
        if (exists)
            setGwGroup(gwGroupResps);
    }

    public void clear() {
        mSharedPref.edit()
                .remove(groupKey())
                .apply();
    }
}
