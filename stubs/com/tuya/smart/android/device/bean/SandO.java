/* Stand-in for the base SDK's SandO (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.bean;

public class SandO {
    private int s;
    private int o;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getO() {
        return o;
    }

    public void setO(int o) {
        this.o = o;
    }

    public void SAdd() {
        s++;
    }
}
