package com.tuya.smart;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.config.TuyaEZConfig;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.security.device.utils.GroupStorage;
import com.tuya.smart.security.device.utils.GwStorage;
import com.tuya.smart.standin.cloud.CloudServer;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one shared set-up of the tests: a fresh SDK context, cloud stand-in, device cache and radio, a
 * logged-in user, and a wait that runs the main looper (its clock included) until a condition holds.
 */
public final class TestEnv {

    private TestEnv() {
    }

    /** Starts afresh and logs a new account in; returns its user. */
    public static User setUp() {
        TuyaSdk.init(RuntimeEnvironment.getApplication(), "appId", "appSecret");
        CloudServer.reset();
        GwStorage.getInstance().clear();
        GroupStorage.getInstance().clear();
        TuyaSmartDevice.reset();
        TuyaEZConfig.getInstance().stopConfig();
        return login("owner@test");
    }

    public static User login(String account) {
        User user = CloudServer.getInstance().createAccount("86", account);
        TuyaSmartUserManager.getInstance().saveUser(user);
        return user;
    }

    /** Does the host's part for Paho: binding its MqttService, which nothing does under Robolectric. */
    public static void bindMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
    }

    /** Runs the main looper, advancing its clock, until the condition holds or ten seconds pass. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
