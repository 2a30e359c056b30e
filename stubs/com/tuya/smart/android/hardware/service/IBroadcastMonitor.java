/* Stand-in for the base SDK's IBroadcastMonitor (not to be had here): receives gateways' UDP announcements. */
package com.tuya.smart.android.hardware.service;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

public interface IBroadcastMonitor {
    void dataReceived(HgwBean hgwBean);
}
