/*
 * Runs the poll through handler messages. startActive arms a TIME_OUT message and sends the first
 * query, and ECBindModel answers through mHandler. Each answer either ends the loop or schedules
 * WHAT_NEXT_LOOP two seconds later. mFindDeviceBean marks whether a loop is live, and stopLoop
 * clears it along with both kinds of pending message, so one instance polls one gateway at a time.
 */
package com.tuya.smart.security.device.link;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.FindDeviceBean;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.device.model.ECBindModel;

import java.util.ArrayList;

/**
 * After a bind or an old-mode activation, polls the gateway until the cloud reports it online.
 * It then keeps the gateway in the device cache and reports success; after TIME_OUT it reports
 * ERROR_TIME_OUT instead.
 */
public class DeviceBindLoop extends BasePresenter {
    private static final String TAG = "DeviceBindLoop";
    public static final String ERROR_TIME_OUT = "1005";
    /**
     * Sixty seconds in total: if queries answered at once, about 30 polls at 2000 ms spacing fit
     * before the timeout fires.
     */
    private static final long TIME_OUT = 60 * 1000;
    private static final int WHAT_NEXT_LOOP = 30;
    private static final int WHAT_TIME_OUT = 31;

    private final IConnectListener mConnectListener;
    private final ECBindModel mECBindModel;
    /** Null while no loop runs; late answers are then dropped. */
    private FindDeviceBean mFindDeviceBean;

    public DeviceBindLoop(Context context, IConnectListener connectListener) {
        super(context);
        mConnectListener = connectListener;
        mECBindModel = new ECBindModel(TuyaSmartNetWork.getAppContext(), mHandler);
    }

    public void startActive(FindDeviceBean findDeviceBean) {
        startActive(findDeviceBean, null);
    }

    public void startActive(FindDeviceBean findDeviceBean, String token) {
        // Stopping first keeps a previous loop's pending poll or timeout from firing into this
        // one. The token is null through the one-argument overload, and it is sent with every
        // query.
        stopLoop();
        findDeviceBean.setToken(token);
        mFindDeviceBean = findDeviceBean;
        mHandler.sendEmptyMessageDelayed(WHAT_TIME_OUT, TIME_OUT);
        query();
    }

    public void stopLoop() {
        mFindDeviceBean = null;
        mHandler.removeMessages(WHAT_NEXT_LOOP);
        mHandler.removeMessages(WHAT_TIME_OUT);
    }

    /**
     * Queries a single-element list holding only the gateway being awaited.
     */
    private void query() {
        ArrayList<String> gwIds = new ArrayList<>();
        gwIds.add(mFindDeviceBean.getGwId());
        mECBindModel.queryGwDevById(gwIds, mFindDeviceBean.getToken());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Answers and timers arriving after stopLoop are dropped here, and super is not called for
        // them.
        if (mFindDeviceBean == null) {
            return false;
        }
        switch (msg.what) {
            case WHAT_NEXT_LOOP:
                query();
                break;
            case ECBindModel.WHAT_CONFIG_GW_SUCCESS:
                // The answer's payload is cast to a list of GwDevResp. Only an entry that is
                // online and matches the awaited id ends the loop; the cache is updated before
                // success is reported, and true is returned without calling super.
                for (GwDevResp gw : (ArrayList<GwDevResp>) ((Result) msg.obj).getObj()) {
                    if (gw.getIsOnline() && gw.getGwId().equals(mFindDeviceBean.getGwId())) {
                        L.d(TAG, "online " + gw.getGwId());
                        stopLoop();
                        TuyaSmartDevice.getInstance().updateGwFromCloud(gw, gw.getUpdateCacheTime());
                        mConnectListener.onActiveSuccess(gw);
                        return true;
                    }
                }
                // If no entry matched, the gateway is queried again after 2000 ms.
                mHandler.sendEmptyMessageDelayed(WHAT_NEXT_LOOP, 2000);
                break;
            case ECBindModel.WHAT_CONFIG_GW_FAILURE:
                // Failed queries retry at the same spacing, so a loop that never succeeds ends
                // only at the timeout.
                mHandler.sendEmptyMessageDelayed(WHAT_NEXT_LOOP, 2000);
                break;
            case WHAT_TIME_OUT:
                L.e(TAG, "not online in time: " + mFindDeviceBean.getGwId());
                stopLoop();
                mConnectListener.onActiveError(ERROR_TIME_OUT, "timeout");
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Stops the loop first, so no queued message reaches a destroyed model.
        stopLoop();
        mECBindModel.onDestroy();
        super.onDestroy();
    }
}
