/*
 * Drives the module end to end inside one Robolectric test, where each step ends only when a
 * callback puts its key into mDone. After the SDK and accounts are set up, it pairs a gateway in
 * EZ mode and finds it on the LAN. It then controls the gateway locally and through the cloud,
 * groups it, shares it and upgrades its firmware. waitDone pumps the main looper until the key
 * appears or 15 seconds pass, so the steps run strictly in order. Each step relies on device-cache
 * state that earlier steps left, such as the LAN entry and the cloud GwBean.
 */
package com.tuya.smart.example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.device.mqtt.IMqttCallback;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.api.IAddShareCallback;
import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ICreateGroupCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IFirmwareUpgradeListener;
import com.tuya.smart.sdk.api.IQueryUserShareListCallback;
import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;
import com.tuya.smart.security.device.MqttModel;
import com.tuya.smart.security.device.TuyaShare;
import com.tuya.smart.security.device.model.CloudControlModel;
import com.tuya.smart.security.device.model.FirmwareUpgradeManager;
import com.tuya.smart.security.device.model.SandRMap;
import com.tuya.smart.security.device.model.TuyaDeviceMonitorManager;
import com.tuya.smart.security.device.model.TuyaGroupManager;
import com.tuya.smart.security.device.model.TuyaSmartGroupDeviceManager;
import com.tuya.smart.standin.cloud.CloudServer;
import com.tuya.smart.standin.gateway.EZGatewayStandIn;
import com.tuya.smart.standin.gateway.GatewayStandIn;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The module as an app uses it, from pairing a gateway to upgrading its firmware, printing each
 * result as it comes. Robolectric is the host: it gives the application and binds Paho's service.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * The EZGatewayStandIn and the EZ builder both get these, so each side of the pairing uses the
     * same network name and password.
     */
    private static final String SSID = "home";
    private static final String PASSWORD = "secret";
    /**
     * GW_ID serves as both the gateway id and the device id in the control calls, and LOCAL_KEY
     * goes to both gateway objects and to cloud control.
     */
    private static final String GW_ID = "gw-example";
    private static final String LOCAL_KEY = "0123456789abcdef";
    /**
     * Declares dp "1" as a bool and dp "2" as a value, which matches the later writes of true to
     * "1" and 42 to "2".
     */
    private static final String SCHEMA = "[{\"id\":\"1\",\"type\":\"bool\"},{\"id\":\"2\",\"type\":\"value\"}]";
    /**
     * Holds the step keys, synchronized so that adds from callbacks and the checks in waitDone are
     * guarded whichever thread each runs on.
     */
    private final Set<String> mDone = Collections.synchronizedSet(new HashSet<String>());

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        TuyaSdk.init(app, "exampleAppId", "exampleAppSecret");
        // Robolectric builds Paho's MqttService, and the shadow registers its binder, so a later
        // bind to that component returns the binder from onBind.
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
        // The owner is saved as the logged-in user that later steps act as; the friend account
        // exists so that addShare below has an account to share with.
        User owner = CloudServer.getInstance().createAccount("86", "owner@example");
        TuyaSmartUserManager.getInstance().saveUser(owner);
        CloudServer.getInstance().createAccount("86", "friend@example");
        print("logged in as " + owner.getAccount());

        // Readies the gateway for pairing before config.start, so it is already waiting when
        // pairing begins.
        new EZGatewayStandIn(GW_ID, SSID, PASSWORD, LOCAL_KEY, "example-product", SCHEMA).waitForPairing();
        IConfig config = new EZConfigBuilder(app).setSsid(SSID).setPasswd(PASSWORD).setConnectListener(new IConnectListener() {
            public void onConfigStart() {
                print("EZ pairing started");
            }

            public void onConfigEnd() {
                print("EZ pairing ended");
            }

            public void onDeviceFind(String gwId) {
                print("EZ pairing found " + gwId);
            }

            public void onActiveSuccess(GwDevResp gw) {
                print("EZ pairing: " + gw.getGwId() + " bound and online: " + gw.getIsOnline());
                done("ez");
            }

            public void onActiveError(String code, String error) {
                print("EZ pairing error " + code);
            }
        }).build();
        config.start();
        // Blocks until onActiveSuccess marks "ez"; the config is then destroyed to release its
        // search and binding.
        waitDone("ez");
        config.onDestroy();

        // A LAN gateway on a loopback address, speaking protocol "3.2", with the same id and key
        // as the paired one, so local control reaches the gateway just bound.
        GatewayStandIn gateway = new GatewayStandIn(GW_ID, "127.0.0.30", "3.2", LOCAL_KEY, "example-product", SCHEMA);
        gateway.start();
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
        TuyaDeviceMonitorManager monitor = new TuyaDeviceMonitorManager(GW_ID, new IDevListener() {
            public void onDpUpdate(String devId, String dpStr) {
                print("device " + devId + " reports dps " + dpStr);
                // A report containing "42" anywhere marks "report 42", and any other report marks
                // "report". For example, {"1":true} gives "report" and {"2":42} gives "report 42".
                done(dpStr.contains("42") ? "report 42" : "report");
            }

            public void onRemoved(String devId) {
            }

            public void onStatusChanged(String devId, boolean online) {
                print("device " + devId + " online: " + online);
            }

            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            public void onDevInfoUpdate(String devId) {
            }
        });
        // Idles until LAN discovery fills in the HgwBean. Unlike waitDone, this loop has no
        // deadline.
        while (TuyaSmartDevice.getInstance().getGw(GW_ID).getHgwBean() == null) {
            idle();
        }
        print("found on the LAN at " + TuyaSmartDevice.getInstance().getGw(GW_ID).getHgwBean().getIp());
        SandO sandO = new SandO();
        // The SandO is registered in SandRMap under the gateway id before the command is sent, and
        // SAdd is called on it after the send.
        SandRMap.getInstance().put(GW_ID, sandO);
        TuyaSmartHardwareManager.getInstance().controlDevice(GW_ID, GW_ID, Collections.<String, Object>singletonMap("1", true), sandO);
        sandO.SAdd();
        waitDone("report");
        // Clearing the key means the next waitDone("report") returns only on a report that arrives
        // after this point.
        mDone.remove("report");

        MqttModel.getInstance().setCallback(new IMqttCallback() {
            public void onConnectSuccess() {
                print("connected to the broker");
                done("broker");
            }

            public void onConnectError(int code, String error) {
                print("broker error " + code);
            }

            public void onSubscribeSuccess(String topic) {
            }

            public void onSubscribeError(String topic, int code, String error) {
            }
        }).connect();
        waitDone("broker");
        // After the broker connects, waits for a fresh report, because the earlier "report" key
        // was removed.
        waitDone("report");
        // The pv comes from the GwBean that pairing cached, and null is passed for the sixth
        // argument. The step key is the callback's label, so the wait below ends on either
        // outcome.
        new CloudControlModel(app).control(GW_ID, GW_ID, TuyaSmartDevice.getInstance().getGw(GW_ID).getGwBean().getPv(), LOCAL_KEY,
                Collections.<String, Object>singletonMap("2", 42), null, callback("cloud control {\"2\":42}"));
        waitDone("cloud control {\"2\":42}");
        // Ends when onDpUpdate sees "42" in a report, which shows the cloud write reached the
        // device.
        waitDone("report 42");

        // A one-element array lets the anonymous callback store the id, because captured locals
        // must be effectively final.
        final long[] groupId = new long[1];
        TuyaSmartGroupDeviceManager.getInstance().createNewGroup("example-product", "living room",
                Collections.singletonList(GW_ID), new ICreateGroupCallback() {
                    public void onError(String code, String error) {
                        print("group error " + code);
                    }

                    public void onSuccess(long id) {
                        groupId[0] = id;
                        print("group " + id + " created");
                        done("group");
                    }
                });
        waitDone("group");
        // Uses the id stored by onSuccess; if group creation timed out, it is still 0.
        new TuyaGroupManager(groupId[0]).publishDps("{\"1\":false}", callback("group control {\"1\":false}"));
        waitDone("group control {\"1\":false}");

        // Shares only GW_ID with the friend, with no group list and autoSharing off.
        TuyaShare.getInstance().addShare("86", "friend@example", Collections.singletonList(GW_ID), null, false,
                new IAddShareCallback() {
                    public void onError(String code, String error) {
                        print("share error " + code);
                    }

                    public void onSuccess(Long relationId) {
                        print("shared " + GW_ID + " as relation " + relationId);
                        done("share");
                    }
                });
        waitDone("share");
        TuyaShare.getInstance().queryUserShareList(new IQueryUserShareListCallback() {
            public void onError(String code, String error) {
                print("share list error " + code);
            }

            // Prints each account and then marks the step once, so an empty list still completes
            // it.
            public void onSuccess(List<PersonBean> result) {
                for (PersonBean person : result) {
                    print("sharing with " + person.getAccount());
                }
                done("share list");
            }
        });
        waitDone("share list");

        // Success and failure both mark "firmware", so the run continues whatever the outcome,
        // while progress is only printed.
        new FirmwareUpgradeManager(GW_ID, new IFirmwareUpgradeListener() {
            public void onSuccess(FirmwareUpgradeEnum type) {
                print("firmware of " + type + " upgraded");
                done("firmware");
            }

            public void onFailure(FirmwareUpgradeEnum type, String code, String error) {
                print("firmware upgrade failed " + code);
                done("firmware");
            }

            public void onProgress(FirmwareUpgradeEnum type, int progress) {
                print("firmware of " + type + " at " + progress + "%");
            }
        }).upgradeFirmware(FirmwareUpgradeEnum.TY_GW);
        waitDone("firmware");

        // Reads the gateway's state after all writes, showing which commands reached it.
        Map<String, Object> dps = gateway.getDps();
        print("the gateway's dps now: " + dps);
        // Releases the monitor and the broker before stopping the gateway they talk to.
        monitor.onDestroy();
        MqttModel.getInstance().onDestroy();
        gateway.stop();
    }

    /**
     * Returns a callback keyed by its own label, where error and success both mark the key, so
     * waitDone never waits out a reported error.
     */
    private IControlCallback callback(final String what) {
        return new IControlCallback() {
            public void onError(String code, String error) {
                print(what + ": error " + code);
                done(what);
            }

            public void onSuccess() {
                print(what + ": sent");
                done(what);
            }
        };
    }

    private static void print(String line) {
        System.out.println("example: " + line);
    }

    private void done(String step) {
        // Set semantics make a repeated report of the same key harmless.
        mDone.add(step);
    }

    /** Runs the main looper until the step reports, as an app's would. */
    private void waitDone(String step) {
        // Gives a 15000 ms real-time deadline, and each pass advances the looper 50 ms and sleeps
        // 5 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!mDone.contains(step) && System.currentTimeMillis() < end) {
            idle();
        }
        // On timeout it only prints and returns, so the run goes on to the next step.
        if (!mDone.contains(step)) {
            print("no answer in time");
        }
    }

    private static void idle() {
        // Advances Robolectric's main-looper clock by 50 ms and runs the tasks that fall due,
        // which delivers posted callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // The short real sleep gives time to work on other threads; if interrupted, the flag
            // is restored and idling continues.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
