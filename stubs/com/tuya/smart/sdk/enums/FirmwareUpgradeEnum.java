/* Stand-in for the base SDK's FirmwareUpgradeEnum (not to be had here): what is upgraded: the gateway or its device. */
package com.tuya.smart.sdk.enums;

public enum FirmwareUpgradeEnum {
    TY_GW, TY_DEV
}
