/* Stand-in for the base SDK's GroupDevicesUpdateModel (not to be had here): a group's members changed. */
package com.tuya.smart.android.device.event;

public class GroupDevicesUpdateModel {
}
