/*
 * Drives a firmware upgrade for one gateway id and relays its outcome to an
 * IFirmwareUpgradeListener. upgradeFirmware starts a device or gateway upgrade through
 * FirmwareUpgradeModel, but its callbacks forward only errors. Success, ERROR status and progress
 * reach the listener through RomUpdateModel and RomUpdateProgressEventModel events from the SDK
 * event bus. The constructor registers on that bus, so onDestroy must be called to unregister and
 * release the model.
 */
package com.tuya.smart.security.device.model;

import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.api.IHardwareUpdateAction;
import com.tuya.smart.android.device.event.RomUpdateEvent;
import com.tuya.smart.android.device.event.RomUpdateModel;
import com.tuya.smart.android.device.event.RomUpdateProgressEvent;
import com.tuya.smart.android.device.event.RomUpdateProgressEventModel;
import com.tuya.smart.android.device.model.FirmwareUpgradeModel;
import com.tuya.smart.sdk.api.IFirmwareUpgradeListener;
import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;

public class FirmwareUpgradeManager implements RomUpdateEvent, RomUpdateProgressEvent{

    private final IFirmwareUpgradeListener mFirmwareUpgradeListener;
    private final String mGwId;
    private final FirmwareUpgradeModel mFirmwareUpgradeModel;

    public FirmwareUpgradeManager(String gwId, IFirmwareUpgradeListener firmwareUpgradeListener) {
        this.mGwId = gwId;

        // A null listener is rejected before registering, so a failed construction never leaves
        // this object on the event bus.
        if (firmwareUpgradeListener == null) throw new IllegalArgumentException();
        this.mFirmwareUpgradeListener = firmwareUpgradeListener;

        TuyaSmartSdk.getEventBus().register(this);
        mFirmwareUpgradeModel = new FirmwareUpgradeModel(TuyaSmartSdk.getContext(), null, mGwId, mGwId);
    }

    @Override
    public void onEventMainThread(RomUpdateModel event) {

        // Events carrying both ids take the device path, and those with only a gateway id take the
        // gateway path. Events without a gateway id are ignored.
        if (!TextUtils.isEmpty(event.devId) && !TextUtils.isEmpty(event.gwId)) {
            updateHardwareDeviceAction(event);
        } else if (!TextUtils.isEmpty(event.gwId)) {
            updateHardwareGWAction(event);
        }
    }

    private void updateHardwareGWAction(RomUpdateModel event) {

        if (TextUtils.equals(mGwId, event.getGwId())) {
            // Only UPDATED and ERROR reach the listener; any other status is dropped.
            switch (event.getStatus()) {
                case UPDATED:
                    mFirmwareUpgradeListener.onSuccess(FirmwareUpgradeEnum.TY_GW);

                    break;
                case ERROR:
                    // Failures from events report ERROR_ROM_UPDATE with no message.
                    // Upgrade-request errors instead pass on the model's own code and message.
                    mFirmwareUpgradeListener.onFailure(FirmwareUpgradeEnum.TY_GW, ERROR_ROM_UPDATE,null);
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(RomUpdateProgressEventModel event) {

        if (!TextUtils.isEmpty(event.devId) && !TextUtils.isEmpty(event.gwId)) {
            updateHardwareActionProgress(event);
        } else if (!TextUtils.isEmpty(event.gwId)) {
            updateHardwareGWActionProgress(event);
        }
    }
    private void updateHardwareGWActionProgress(RomUpdateProgressEventModel event) {

        if (TextUtils.equals(mGwId, event.getGwId())) {
            mFirmwareUpgradeListener.onProgress(FirmwareUpgradeEnum.TY_GW, TuyaUtil.stringToInt(event.getProgress()));
        }
    }

    private void updateHardwareActionProgress(RomUpdateProgressEventModel event) {

        if (TextUtils.equals(mGwId, event.getGwId())) {
            // The device path also requires the device id to equal the stored gateway id, so
            // progress from other devices behind the same gateway is ignored.
            if (TextUtils.equals(mGwId, event.getDevId())) {
                mFirmwareUpgradeListener.onProgress(FirmwareUpgradeEnum.TY_DEV, TuyaUtil.stringToInt(event.getProgress()));
            }
        }
    }

    private void updateHardwareDeviceAction(RomUpdateModel event) {

        if (TextUtils.equals(mGwId, event.getGwId())) {
            // As with progress, only the device whose id equals the gateway id is reported here,
            // as TY_DEV.
            if (TextUtils.equals(mGwId, event.getDevId())) {
                if (mFirmwareUpgradeListener != null) {
                    switch (event.getStatus()) {
                        case UPDATED:
                            mFirmwareUpgradeListener.onSuccess(FirmwareUpgradeEnum.TY_DEV);
                            break;
                        case ERROR:
                            mFirmwareUpgradeListener.onFailure(FirmwareUpgradeEnum.TY_DEV, ERROR_ROM_UPDATE,null);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Must be called once the manager is no longer needed. Otherwise the event bus keeps its
     * reference and keeps delivering events to the listener.
     */
    public void onDestroy() {
        TuyaSmartSdk.getEventBus().unregister(this);
        mFirmwareUpgradeModel.onDestroy();
    }


    /**
     * Code given to onFailure for ERROR status events.
     */
    public static final String ERROR_ROM_UPDATE = "1002";

    public void upgradeFirmware(FirmwareUpgradeEnum firmwareUpgradeEnum) {

        // TY_DEV and TY_GW are the only cases handled. Each starts its upgrade with callbacks that
        // report nothing to the listener except onError.
        switch (firmwareUpgradeEnum) {

            case TY_DEV:

                mFirmwareUpgradeModel.upgradeNow(new IHardwareUpdateAction() {
                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void sendUpgradeCommandSuccess() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onUpdating() {

                    }

                    @Override
                    public void onUpdated() {

                    }

                    @Override
                    public void onError(String code, String error) {
                        // Request-level errors report the model's code and message as TY_DEV.
                        // Progress and completion come from the event handlers instead.
                        mFirmwareUpgradeListener.onFailure(FirmwareUpgradeEnum.TY_DEV, code, error);
                    }
                });
                break;
            case TY_GW:

                mFirmwareUpgradeModel.upgradeGWNow(new IHardwareUpdateAction() {
                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void sendUpgradeCommandSuccess() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onUpdating() {

                    }

                    @Override
                    public void onUpdated() {

                    }

                    @Override
                    public void onError(String code, String error) {
                        mFirmwareUpgradeListener.onFailure(FirmwareUpgradeEnum.TY_GW, code, error);
                    }
                });
                break;
        }
    }

}
