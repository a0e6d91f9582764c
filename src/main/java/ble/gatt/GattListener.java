/*
 * Callbacks for one GATT connection's events, each with a status code and, for reads, writes and
 * changes, the value bytes alongside the characteristic or descriptor.
 */
package ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * GATT events without the BluetoothGatt handle; values are passed as read when the event came.
 */
public interface GattListener {

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    /**
     * The status of the state change, and newState, the connection state it moved to.
     */
    void onConnectionStateChange(int status, int newState);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);

    /**
     * Unlike onDescriptorRead, this carries no value, only the outcome of the write.
     */
    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    void onMtuChanged(int mtu, int status);

    void onReadRemoteRssi(int rssi, int status);

    void onServicesDiscovered(int status);
}
