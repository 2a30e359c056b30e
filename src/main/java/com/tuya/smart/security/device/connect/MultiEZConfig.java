package com.tuya.smart.security.device.connect;

import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.sdk.builder.MultiEZConfigBuilder;

/**
 * Pairs several gateways at once through MultiEZSearchNew.
 */
public class MultiEZConfig implements IConfig {
    private final MultiEZConfigBuilder mBuilder;

    public MultiEZConfig(MultiEZConfigBuilder builder) {
        mBuilder = builder;
    }

    @Override
    public void start() {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void cancel() {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void onDestroy() {
    }
}
