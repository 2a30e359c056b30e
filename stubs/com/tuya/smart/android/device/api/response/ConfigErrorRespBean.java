/* Stand-in for the base SDK's ConfigErrorRespBean (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.api.response;

public class ConfigErrorRespBean {
    private String id;
    private String name;
    private String errorCode;
    private String errorMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
