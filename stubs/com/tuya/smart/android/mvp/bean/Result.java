/* Stand-in for the base SDK's Result (not to be had here): what a model hands its presenter in Message.obj. */
package com.tuya.smart.android.mvp.bean;

public class Result {
    private final Object mObj;
    private final String mErrorCode;
    private final String mError;

    public Result(Object obj) {
        this(obj, null, null);
    }

    public Result(Object obj, String errorCode, String error) {
        mObj = obj;
        mErrorCode = errorCode;
        mError = error;
    }

    public Object getObj() {
        return mObj;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getError() {
        return mError;
    }
}
