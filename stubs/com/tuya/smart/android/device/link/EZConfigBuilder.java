/* Stand-in for the base SDK's EZConfigBuilder (not to be had here): the Wi-Fi name, password, token and listener of an EZ pairing run. */
package com.tuya.smart.android.device.link;

import android.content.Context;

import com.tuya.smart.security.device.link.EZConfig;

public class EZConfigBuilder {
    private final Context mContext;
    private String mSsid;
    private String mPasswd;
    private String mToken;
    private IConnectListener mConnectListener;

    public EZConfigBuilder(Context ctx) {
        mContext = ctx;
    }

    public EZConfigBuilder setSsid(String ssid) {
        mSsid = ssid;
        return this;
    }

    public EZConfigBuilder setPasswd(String passwd) {
        mPasswd = passwd;
        return this;
    }

    public EZConfigBuilder setToken(String token) {
        mToken = token;
        return this;
    }

    public EZConfigBuilder setConnectListener(IConnectListener listener) {
        mConnectListener = listener;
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

    public IConnectListener getConnectListener() {
        return mConnectListener;
    }

    public IConfig build() {
        return new EZConfig(this);
    }
}
