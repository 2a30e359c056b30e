package com.tuya.smart.security.device.link;

import android.content.Context;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.security.device.view.IEZSearch;

/**
 * A pairing search that reports each gateway ready to be bound to its ActiveGWListener.
 */
public abstract class BaseECSearch extends BasePresenter implements IEZSearch {

    public interface ActiveGWListener {
        void activeGW(String gwId);
    }

    protected ActiveGWListener mActiveListener;

    public BaseECSearch(Context context) {
        super(context);
    }

    public void setActiveGWListener(ActiveGWListener listener) {
        mActiveListener = listener;
    }
}
