/*
 * Checks the local stores. A gateway entry updated from the cloud keeps only its newest version,
 * judged by the timestamp passed in. Group entries are stored per session, so switching the user's
 * session id hides or brings back the groups saved under it.
 */
package com.tuya.smart.security.device.utils;

import com.tuya.smart.TestEnv;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.sdk.bean.GroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GwStorageTest {

    /**
     * Every response uses gwId gw1, so both updates in a test land on the same stored entry.
     */
    private static GwDevResp gw(String name) {
        GwDevResp resp = new GwDevResp();
        resp.setGwId("gw1");
        resp.setName(name);
        return resp;
    }

    @Test
    public void mergeKeepsOneEntryTheNewer() {
        TestEnv.setUp();
        TuyaSmartDevice.getInstance().updateGwFromCloud(gw("newer"), 200);
        // The timestamp 100 is lower than the 200 already stored, so "older" is dropped and one
        // entry, "newer", remains in the store and the cache.
        TuyaSmartDevice.getInstance().updateGwFromCloud(gw("older"), 100);
        List<GwDevResp> stored = GwStorage.getInstance().queryGwDev();
        assertEquals(1, stored.size());
        assertEquals("newer", stored.get(0).getName());
        assertEquals("newer", TuyaSmartDevice.getInstance().getDev("gw1").getName());
    }

    @Test
    public void groupsAreKeptPerSession() {
        TestEnv.setUp();
        GroupBean group = new GroupBean();
        group.setId(7);
        GroupStorage.getInstance().addGwGroup(group);
        String first = TuyaSmartUserManager.getInstance().getSession();
        // A new login changes the session, and group 7 saved under the first session is not
        // listed.
        TestEnv.login("other@test");
        assertTrue(GroupStorage.getInstance().queryGwGroup().isEmpty());
        // Putting the first session id back makes group 7 visible again.
        TuyaSmartUserManager.getInstance().getUser().setSid(first);
        assertEquals(7, GroupStorage.getInstance().queryGwGroup().get(0).getId());
    }
}
