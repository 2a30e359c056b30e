package com.tuya.smart.security.device.model;

import com.tuya.smart.android.device.bean.SandO;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SandO of each device, kept across commands.
 */
public class SandRMap extends ConcurrentHashMap<String, SandO> {
    private static final SandRMap INSTANCE = new SandRMap();

    public static SandRMap getInstance() {
        return INSTANCE;
    }
}
