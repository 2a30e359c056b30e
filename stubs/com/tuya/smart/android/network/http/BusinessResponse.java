/* Stand-in for the base SDK's BusinessResponse (not to be had here): the cloud's answer to one API call. */
package com.tuya.smart.android.network.http;

public class BusinessResponse {
    private boolean mSuccess;
    private String mErrorCode;
    private String mErrorMsg;
    private long mT;
    private Object mResult;

    public static BusinessResponse success(Object result, long t) {
        BusinessResponse response = new BusinessResponse();
        response.mSuccess = true;
        response.mResult = result;
        response.mT = t;
        return response;
    }

    public static BusinessResponse failure(String errorCode, String errorMsg, long t) {
        BusinessResponse response = new BusinessResponse();
        response.mErrorCode = errorCode;
        response.mErrorMsg = errorMsg;
        response.mT = t;
        return response;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /** The server time of the answer, in milliseconds. */
    public long getT() {
        return mT;
    }

    public Object getResult() {
        return mResult;
    }
}
