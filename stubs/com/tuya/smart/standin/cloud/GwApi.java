/* Part of the cloud stand-in (see CloudServer): the APIs for pairing tokens, binding and gateway look-ups. */
package com.tuya.smart.standin.cloud;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.api.response.ConfigDevResp;
import com.tuya.smart.android.device.api.response.ConfigErrorRespBean;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.bean.DeviceInfoBean;
import com.tuya.smart.android.device.bean.GwBindResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A gateway that registers with a pairing token waits in the token's list, offline, until the
 * token's owner binds it; then it is the owner's device, online. Binding a gateway that the cloud
 * has not heard of yet fails as a whole; one of another account is refused in the failure list.
 */
public class GwApi {
    public static final int TOKEN_LENGTH = 8;
    public static final int SECRET_LENGTH = 4;

    private static class Token {
        long uid;
        long createdAt;
        final Map<String, CloudServer.Device> gateways = new LinkedHashMap<>();
        final ArrayList<ConfigErrorRespBean> errors = new ArrayList<>();
    }

    private final CloudServer mServer;
    private final Map<String, Token> mTokens = new HashMap<>();
    private final Map<String, DeviceInfoBean> mProducts = new HashMap<>();
    /** How long a pairing token lasts from its creation. */
    public long mTokenLifeMs = 10 * 60 * 1000L;

    GwApi(CloudServer server) {
        mServer = server;
        mServer.register("s.m.gw.token.create", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) {
                Token token = new Token();
                token.uid = caller.uid;
                token.createdAt = System.currentTimeMillis();
                ActiveTokenBean bean = new ActiveTokenBean(random(TOKEN_LENGTH));
                bean.setSecret(random(SECRET_LENGTH));
                bean.setExpireTime(mTokenLifeMs / 1000);
                mTokens.put(bean.getToken(), token);
                return bean;
            }
        });
        mServer.register("s.m.gw.token.list", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                Token token = token(caller, params.getString("token"));
                ConfigDevResp resp = new ConfigDevResp();
                resp.setSuccessDevices(registered(token));
                resp.setErrorDevices(token.errors);
                return resp;
            }
        });
        mServer.register("s.m.gw.token.devices", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                return registered(token(caller, params.getString("token")));
            }
        });
        mServer.register("s.m.gw.bind", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                Token token = token(caller, params.getString("token"));
                List<String> gwIds = params.getJSONArray("gwIds").toJavaList(String.class);
                for (String gwId : gwIds) {
                    if (mServer.device(gwId) == null && !token.gateways.containsKey(gwId)) {
                        throw new CloudServer.CloudException("GW_NOT_EXIST", "gateway " + gwId + " has not joined yet");
                    }
                }
                List<GwBindResultBean> failures = new ArrayList<>();
                for (String gwId : gwIds) {
                    CloudServer.Device joined = token.gateways.get(gwId);
                    CloudServer.Device device = mServer.device(gwId);
                    if (device == null) {
                        mServer.addDevice(caller.uid, gwId, joined.localKey, joined.productId, joined.pv, joined.schema);
                    } else if (device.ownerUid != caller.uid) {
                        GwBindResultBean failure = new GwBindResultBean();
                        failure.setGwId(gwId);
                        failure.setErrorCode("DEVICE_ALREADY_BIND");
                        failure.setErrorMsg("gateway " + gwId + " belongs to another account");
                        failures.add(failure);
                    }
                }
                return failures;
            }
        });
        mServer.register("s.m.gw.view", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) {
                List<GwDevResp> list = new ArrayList<>();
                for (String gwId : params.getJSONArray("gwIds").toJavaList(String.class)) {
                    CloudServer.Device device = mServer.device(gwId);
                    if (device != null && mServer.canSee(caller, device)) {
                        list.add(mServer.toGwDevResp(device));
                    }
                }
                return list;
            }
        });
        mServer.register("s.m.gw.get", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                CloudServer.Device device = mServer.device(params.getString("gwId"));
                if (device == null || !mServer.canSee(caller, device)) {
                    throw new CloudServer.CloudException("DEVICE_NOT_EXIST", "no device " + params.getString("gwId"));
                }
                List<GwDevResp> list = new ArrayList<>();
                list.add(mServer.toGwDevResp(device));
                return list;
            }
        });
        mServer.register("s.m.product.info", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) {
                Map<String, DeviceInfoBean> infos = new HashMap<>();
                for (String productKey : params.getJSONArray("productKeys").toJavaList(String.class)) {
                    if (mProducts.containsKey(productKey)) {
                        infos.put(productKey, mProducts.get(productKey));
                    }
                }
                return infos;
            }
        });
        mServer.register("s.m.gw.location.update", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                mServer.ownDevice(caller, params.getString("gwId"));
                return true;
            }
        });
        mServer.register("s.m.gw.remove", new CloudServer.Api() {
            @Override
            public Object call(CloudServer.Account caller, JSONObject params) throws CloudServer.CloudException {
                mServer.mDevices.remove(mServer.ownDevice(caller, params.getString("gwId")).gwId);
                return true;
            }
        });
    }

    public void addProduct(String productId, String name, String schema) {
        DeviceInfoBean info = new DeviceInfoBean();
        info.setId(productId);
        info.setName(name);
        info.setSchema(schema);
        synchronized (mServer) {
            mProducts.put(productId, info);
        }
    }

    /**
     * A gateway that joined the Wi-Fi registers under the token it heard; one that another account
     * owns goes to the token's error list. An unknown or expired token is refused (false).
     */
    public boolean register(String tokenId, String gwId, String localKey, String productId, String pv, String schema) {
        synchronized (mServer) {
            Token token = mTokens.get(tokenId);
            if (token == null || expired(token)) {
                return false;
            }
            CloudServer.Device owned = mServer.device(gwId);
            if (owned != null && owned.ownerUid != token.uid) {
                ConfigErrorRespBean error = new ConfigErrorRespBean();
                error.setId(gwId);
                error.setName(owned.name);
                error.setErrorCode("DEVICE_ALREADY_BIND");
                error.setErrorMsg("gateway " + gwId + " belongs to another account");
                token.errors.add(error);
                return true;
            }
            token.gateways.put(gwId, new CloudServer.Device(gwId, localKey, productId, pv, schema));
            return true;
        }
    }

    private Token token(CloudServer.Account caller, String tokenId) throws CloudServer.CloudException {
        Token token = mTokens.get(tokenId);
        if (token == null || token.uid != caller.uid) {
            throw new CloudServer.CloudException("TOKEN_NOT_EXIST", "no token " + tokenId);
        }
        if (expired(token)) {
            throw new CloudServer.CloudException("EXPIRE", "token " + tokenId + " has expired");
        }
        return token;
    }

    private boolean expired(Token token) {
        return System.currentTimeMillis() >= token.createdAt + mTokenLifeMs;
    }

    /** The token's gateways: bound ones as the cloud knows them, the others offline. */
    private ArrayList<GwDevResp> registered(Token token) {
        ArrayList<GwDevResp> list = new ArrayList<>();
        for (CloudServer.Device joined : token.gateways.values()) {
            CloudServer.Device device = mServer.device(joined.gwId);
            list.add(mServer.toGwDevResp(device != null && device.ownerUid == token.uid ? device : joined));
        }
        return list;
    }

    private static String random(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }
}
