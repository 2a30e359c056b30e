/* Stand-in for the base SDK's SafeHandler (not to be had here): a Handler that delivers nothing once destroyed. */
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
    private volatile boolean mDestroyed;

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!mDestroyed) {
            super.dispatchMessage(msg);
        }
    }

    public void destroy() {
        mDestroyed = true;
        removeCallbacksAndMessages(null);
    }
}
