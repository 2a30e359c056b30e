/* Stand-in for the base SDK's ConfigDevResp (not to be had here): a plain bean with the fields that this module reads and writes. */
package com.tuya.smart.android.device.api.response;

import java.util.ArrayList;
import java.util.List;

public class ConfigDevResp {
    private ArrayList<GwDevResp> successDevices;
    private ArrayList<ConfigErrorRespBean> errorDevices;

    public ArrayList<GwDevResp> getSuccessDevices() {
        return successDevices;
    }

    public void setSuccessDevices(ArrayList<GwDevResp> successDevices) {
        this.successDevices = successDevices;
    }

    public ArrayList<ConfigErrorRespBean> getErrorDevices() {
        return errorDevices;
    }

    public void setErrorDevices(ArrayList<ConfigErrorRespBean> errorDevices) {
        this.errorDevices = errorDevices;
    }
}
