/*
 * Result callback whose payload is a DeviceInfo.
 */
package ble.callback;

import ble.model.DeviceInfo;

public interface DeviceResultCallback extends ResultCallback<DeviceInfo> {

}
