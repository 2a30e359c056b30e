/* Stand-in for the base SDK's TuyaSmartSdk (not to be had here): holds the application context that the app sets once, and the event bus. */
package com.tuya.smart.android.base;

import android.app.Application;
import android.content.Context;

import de.greenrobot.event.EventBus;

public class TuyaSmartSdk {
    public static boolean DEBUG = false;
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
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
