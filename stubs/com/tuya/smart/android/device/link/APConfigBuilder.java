/* Stand-in for the base SDK's APConfigBuilder (not to be had here): the Wi-Fi name, password, token and listener of an AP pairing run. */
package com.tuya.smart.android.device.link;

import android.content.Context;

import com.tuya.smart.security.device.link.ApConfigUDP;

public class APConfigBuilder {
    private final Context mContext;
    private String mSsid;
    private String mPasswd;
    private String mToken;
    private IApConnectListener mApConnectListener;

    public APConfigBuilder(Context ctx) {
        mContext = ctx;
    }

    public APConfigBuilder setSsid(String ssid) {
        mSsid = ssid;
        return this;
    }

    public APConfigBuilder setPasswd(String passwd) {
        mPasswd = passwd;
        return this;
    }

    public APConfigBuilder setToken(String token) {
        mToken = token;
        return this;
    }

    public APConfigBuilder setApConnectListener(IApConnectListener listener) {
        mApConnectListener = listener;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getPasswd() {
        return mPasswd;
    }

    public String getToken() {
        return mToken;
    }

    public IApConnectListener getApConnectListener() {
        return mApConnectListener;
    }

    public IConfig build() {
        return new ApConfigUDP(this);
    }
}
