/* Stand-in for the base SDK's ApiParams (not to be had here): an API name and its parameters. */
package com.tuya.smart.android.network.http;

import com.alibaba.fastjson.JSONObject;

public class ApiParams {
    private final String mApiName;
    private final JSONObject mPostData = new JSONObject();

    public ApiParams(String apiName) {
        mApiName = apiName;
    }

    public String getApiName() {
        return mApiName;
    }

    public ApiParams putPostData(String key, Object value) {
        mPostData.put(key, value);
        return this;
    }

    public JSONObject getPostData() {
        return mPostData;
    }
}
