/*
 * Caches the gateway device list as a JSON array under a fixed key, each entry stamped with the
 * time of the batch that last wrote it. addGwDevs merges a batch: an uncached gateway id is
 * appended, and a cached one is replaced only when the batch is newer. In reset mode, any entry
 * older than the batch is then dropped. When anything changed, the merged list is written back and
 * copied into the caller's list.
 */
package com.tuya.smart.security.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.api.response.GwDevResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GwStorage {
    private static final String TAG = "GWStorage ggg";
    private static final String SHARED_NAME = "gw_storage";
    private SharedPreferences mSharedPref;
    private static GwStorage mGwStorage;
    private static final String GW_DEV = "gw_dev";


    private GwStorage(Context ctx) {
        mSharedPref = ctx.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static synchronized GwStorage getInstance() {
        if (mGwStorage == null) {
            mGwStorage = new GwStorage(TuyaSmartSdk.getContext());
        }
        return mGwStorage;
    }

    public List<GwDevResp> queryGwDev() {
        List<GwDevResp> list = new ArrayList<>();
        String localGwDev = mSharedPref.getString(GW_DEV, null);
        if (localGwDev != null) {
            list = JSONObject.parseArray(localGwDev, GwDevResp.class);
        }
        return list;
    }

    private void setGwDev(List<GwDevResp> data) {
        mSharedPref.edit()
                .putString(GW_DEV, JSONObject.toJSONString(data))
                .apply();
    }

    public boolean addGwDev(GwDevResp data, long updateCacheTime) {
        // Wraps one entry as a non-reset batch, so other cached gateways are kept.
        List<GwDevResp> gwDevResps = new ArrayList<>();
        gwDevResps.add(data);
        return addGwDevs(gwDevResps, updateCacheTime, false);
    }

    public void clear() {
        mSharedPref.edit()
                .remove(GW_DEV)
                .apply();
    }

    public boolean resetGwDevs(List<GwDevResp> list, long updateCacheTime) {
      // Reset mode: after the merge, cached gateways stamped earlier than updateCacheTime are
      // dropped.
      return addGwDevs(list, updateCacheTime, true);
    }

    /**
     * 将list的信息更新到本地数据;
     * 如果重置的话，本地数据中不在list里的信息将被丢弃；数据有变化时list会被替换为合并后的全部数据
     *
     * @param updateCacheTime 批量数据的更新时间
     */
    public boolean addGwDevs(List<GwDevResp> list, long updateCacheTime, boolean resetGwDevs) {
        boolean changeData = false;
        List<String> devIds = new ArrayList<>();
        // Read, merge and write run under the instance lock, so two concurrent batches cannot both
        // start from the same stored list and lose each other's changes.
        synchronized (GwStorage.this) {
            List<GwDevResp> gwDevResps = queryGwDev();
            int wlen = list.size();
            for (int i =0; i < wlen; i++) {
                GwDevResp wGwDevResp = list.get(i);
                boolean exists  = false;
                // Each incoming entry is stamped, changing the caller's objects, before it is
                // compared.
                wGwDevResp.setUpdateCacheTime(updateCacheTime);
                for (int j = 0, len =  gwDevResps.size(); j < len; j++) {
                    GwDevResp gwDevResp = gwDevResps.get(j);
                    // Cached entries need a non-null gwId for this comparison.
                    if (gwDevResp.getGwId().equals(wGwDevResp.getGwId())) {
                        exists = true;
                        //批量信息的更新时间一定要大于本地缓存的更新时间才能更新
                        if (gwDevResp.getUpdateCacheTime() < wGwDevResp.getUpdateCacheTime()) {
                            gwDevResps.set(j, wGwDevResp);
                            devIds.add("devId: "+wGwDevResp.getGwId() + " online: " +wGwDevResp.getIsOnline());
                            changeData = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    devIds.add("devId: "+wGwDevResp.getGwId() + " online: " +wGwDevResp.getIsOnline());
                    gwDevResps.add(wGwDevResp);
                    changeData = true;
                }
            }

            if (resetGwDevs) {
                Iterator<GwDevResp> gwDevRespIterator = gwDevResps.iterator();
                while (gwDevRespIterator.hasNext()) {
                    GwDevResp gwDevResp = gwDevRespIterator.next();
                    // Entries just added or replaced carry updateCacheTime and survive; a batch at
                    // 200 removes a cached entry stamped 150.
                    if (gwDevResp.getUpdateCacheTime() < updateCacheTime) {
                        gwDevRespIterator.remove();
                        changeData = true;
                    }
                }
            }

            if (changeData) {
                // The caller's list becomes the full merged cache, not just the batch; it stays as
                // passed in when nothing changed.
                list.clear();
                list.addAll(gwDevResps);
                setGwDev(gwDevResps);
            }
        }
        L.d(TAG, "changeData: " +changeData+" updateCacheTime: "+updateCacheTime+"resetGwDevs: "+resetGwDevs);
        for (String devId : devIds) {
            L.d(TAG, devId);
        }
        return changeData;
    }


}
