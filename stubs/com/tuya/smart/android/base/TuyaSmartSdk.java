/* Stand-in for the base SDK's TuyaSmartSdk (not to be had here): holds the application context that the app sets once, and the event bus, and posts the system's connectivity changes on it. */
package com.tuya.smart.android.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

public class TuyaSmartSdk {
    public static boolean DEBUG = false;
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getEventBus().post(new NetWorkStatusEventModel(NetworkUtil.isNetworkAvailable(context)));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
