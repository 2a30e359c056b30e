/* Stand-in for the base SDK's HResponse (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.hardware.intranet.api.response;

public class HResponse {
    private int code;
    private int seq;
    private int type;
    private String data;
    private byte[] dataBinary;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getDataBinary() {
        return dataBinary;
    }

    public void setDataBinary(byte[] dataBinary) {
        this.dataBinary = dataBinary;
    }
}
