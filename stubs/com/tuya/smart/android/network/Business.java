/*
 * Stand-in for the base SDK's Business (not to be had here): the request seam. A request goes by API
 * name to the in-process cloud stand-in (com.tuya.smart.standin.cloud.CloudServer) with the session of
 * the logged-in user, and its answer reaches the listener on the main looper.
 */
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.http.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.standin.cloud.CloudServer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class Business {

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean mDestroyed;

    protected <T> void asyncRequest(ApiParams params, Class<T> clazz, ResultListener<T> listener) {
        request(params, clazz, listener);
    }

    protected <T> void asyncArrayList(ApiParams params, Class<T> clazz, ResultListener<ArrayList<T>> listener) {
        request(params, new com.alibaba.fastjson.util.ParameterizedTypeImpl(new Type[]{clazz}, null, ArrayList.class), listener);
    }

    protected <T> void asyncHashMap(ApiParams params, Class<T> clazz, ResultListener<Map<String, T>> listener) {
        request(params, new com.alibaba.fastjson.util.ParameterizedTypeImpl(new Type[]{String.class, clazz}, null, Map.class), listener);
    }

    private <T> void request(final ApiParams params, final Type type, final ResultListener<T> listener) {
        User user = TuyaSmartUserManager.getInstance().getUser();
        final BusinessResponse response = CloudServer.getInstance().request(params.getApiName(),
                user == null ? null : user.getSid(), JSONObject.parseObject(params.getPostData().toJSONString()));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || listener == null) {
                    return;
                }
                T result = response.getResult() == null ? null
                        : JSON.<T>parseObject(JSON.toJSONString(response.getResult()), type);
                if (response.isSuccess()) {
                    listener.onSuccess(response, result, params.getApiName());
                } else {
                    listener.onFailure(response, result, params.getApiName());
                }
            }
        });
    }

    public void onDestroy() {
        mDestroyed = true;
    }
}
