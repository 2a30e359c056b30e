/* Stand-in for the base SDK's GwRelationUpdateEventModel (not to be had here): the user's gateway list was refreshed. */
package com.tuya.smart.android.device.event;

public class GwRelationUpdateEventModel {
    private boolean mSuccess;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }
}
