/* Stand-in for the base SDK's ITransferModel (not to be had here): sends requests to gateways over the LAN. */
package com.tuya.smart.android.hardware.model;

import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.security.device.request.HRequest2;

public interface ITransferModel {
    boolean control(HRequest request);

    boolean control(HRequest2 request);
}
