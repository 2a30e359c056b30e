package com.tuya.smart.security.device.model;

import com.tuya.smart.TestEnv;
import com.tuya.smart.sdk.api.IFirmwareUpgradeListener;
import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;
import com.tuya.smart.standin.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeManagerTest {
    /**
     * Log of the manager under test; JUnit makes a new instance for each test, so the log starts
     * empty every time.
     */
    private final List<String> mLog = new ArrayList<>();

    /**
     * Entries read "TYPE ok", "TYPE code" or "TYPE progress", so one list of strings shows both
     * the kind and the order of callbacks.
     */
    private FirmwareUpgradeManager manager(String gwId, final List<String> log) {
        return new FirmwareUpgradeManager(gwId, new IFirmwareUpgradeListener() {
            public void onSuccess(FirmwareUpgradeEnum type) {
                log.add(type + " ok");
            }

            public void onFailure(FirmwareUpgradeEnum type, String code, String error) {
                log.add(type + " " + code);
            }

            public void onProgress(FirmwareUpgradeEnum type, int progress) {
                log.add(type + " " + progress);
            }
        });
    }

    @Test
    public void knownGatewayAndItsDeviceReportProgressThenSuccess() {
        long uid = TestEnv.setUp().getUid();
        CloudServer.getInstance().addDevice(uid, "gw1", "key", "pid", "2.0", "[]");
        CloudServer.getInstance().addDevice(uid, "gw2", "key", "pid", "2.0", "[]");
        List<String> other = new ArrayList<>();
        // The listener for gw2 must stay silent through both upgrades of gw1, which the size check
        // below proves, so events reach only the manager of their own gateway.
        FirmwareUpgradeManager watcher = manager("gw2", other);
        FirmwareUpgradeManager manager = manager("gw1", mLog);

        manager.upgradeFirmware(FirmwareUpgradeEnum.TY_GW);
        TestEnv.waitFor(() -> mLog.size() == 3);
        // The device upgrade starts only after all three gateway entries have arrived, so the two
        // sequences cannot interleave in the log.
        manager.upgradeFirmware(FirmwareUpgradeEnum.TY_DEV);
        TestEnv.waitFor(() -> mLog.size() == 6);

        assertEquals(Arrays.asList("TY_GW 50", "TY_GW 100", "TY_GW ok", "TY_DEV 50", "TY_DEV 100", "TY_DEV ok"), mLog);
        assertEquals(0, other.size());
        manager.onDestroy();
        watcher.onDestroy();
    }

    @Test
    public void refusedUpgradeFailsWithItsCode() {
        TestEnv.setUp();
        // gw9 belongs to a second account rather than the user TestEnv signs in, so the request is
        // refused with the code DEVICE_NOT_EXIST instead of running.
        long stranger = CloudServer.getInstance().createAccount("86", "stranger@test").getUid();
        CloudServer.getInstance().addDevice(stranger, "gw9", "key", "pid", "2.0", "[]");
        FirmwareUpgradeManager manager = manager("gw9", mLog);

        manager.upgradeFirmware(FirmwareUpgradeEnum.TY_GW);
        TestEnv.waitFor(() -> !mLog.isEmpty());

        assertEquals(Arrays.asList("TY_GW DEVICE_NOT_EXIST"), mLog);
        manager.onDestroy();
    }
}
