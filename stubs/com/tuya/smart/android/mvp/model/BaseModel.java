/* Stand-in for the base SDK's BaseModel (not to be had here): results go to the presenter's handler as WHAT_ messages carrying a Result. */
package com.tuya.smart.android.mvp.model;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

public abstract class BaseModel {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BaseModel(Context context) {
        mContext = context;
    }

    public BaseModel(Context context, SafeHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    protected void resultSuccess(int what, Object obj) {
        send(what, new Result(obj));
    }

    protected void resultError(int what, String errorCode, String errorMsg) {
        send(what, new Result(null, errorCode, errorMsg));
    }

    private void send(int what, Result result) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, what, result));
        }
    }

    public abstract void onDestroy();
}
