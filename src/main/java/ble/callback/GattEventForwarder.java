/*
 * Adapts Android's BluetoothGattCallback to a GattListener, forwarding each GATT event with the
 * BluetoothGatt argument dropped. For characteristic events and descriptor reads it also passes
 * the value that getValue returns when the callback runs, so the listener does not need to call
 * getValue itself. The listener runs on whatever thread the Bluetooth stack uses to deliver GATT
 * callbacks.
 */
package ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import ble.gatt.GattListener;

public class GattEventForwarder extends BluetoothGattCallback {

	private GattListener listener;

	public GattEventForwarder(GattListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		listener.onCharacteristicChanged(characteristic, characteristic.getValue());
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		listener.onCharacteristicRead(characteristic, status, characteristic.getValue());
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		listener.onCharacteristicWrite(characteristic, status, characteristic.getValue());
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		// status and newState pass through unchanged for the listener to interpret.
		listener.onConnectionStateChange(status, newState);
	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		listener.onDescriptorRead(descriptor, status, descriptor.getValue());
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		// Descriptor writes carry only the status, with no value.
		listener.onDescriptorWrite(descriptor, status);
	}

	@Override
	public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
		listener.onMtuChanged(mtu, status);
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		listener.onReadRemoteRssi(rssi, status);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		listener.onServicesDiscovered(status);
	}

}
