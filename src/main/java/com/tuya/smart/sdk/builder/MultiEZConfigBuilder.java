/*
 * Builds on the EZ configuration builder but makes build() return a MultiEZConfig, handed this
 * builder, instead of the base class's configuration object.
 */
package com.tuya.smart.sdk.builder;

import android.content.Context;

import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.security.device.connect.MultiEZConfig;

public class MultiEZConfigBuilder extends EZConfigBuilder {

    public MultiEZConfigBuilder(Context ctx) {
        super(ctx);
    }

    @Override
    public IConfig build() {
        return new MultiEZConfig(this);
    }
}
