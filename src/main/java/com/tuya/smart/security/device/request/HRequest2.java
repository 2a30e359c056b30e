/*
 * Holds one protocol 3.2 LAN request: the target gateway id, a user id, a request type and a
 * binary payload, each with a plain getter and setter.
 */
package com.tuya.smart.security.device.request;

/**
 * A LAN request of protocol 3.2: the data is binary.
 */
public class HRequest2 {
    private String gwId;
    private long uid;
    private int type;
    private byte[] data;

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the given array reference as it is, without copying it.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
