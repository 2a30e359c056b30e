package com.tuya.smart.security.device.utils;

import com.tuya.smart.TestEnv;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.GwDevResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GwStorageTest {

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
        TuyaSmartDevice.getInstance().updateGwFromCloud(gw("older"), 100);
        List<GwDevResp> stored = GwStorage.getInstance().queryGwDev();
        assertEquals(1, stored.size());
        assertEquals("newer", stored.get(0).getName());
        assertEquals("newer", TuyaSmartDevice.getInstance().getDev("gw1").getName());
    }
}
