/*
 * Holds one scanned Bluetooth LE device's address, name and signal strength in final fields, and
 * writes them to and rebuilds them from a Parcel.
 */
package ble.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bluetooth LE device found in a scan: address, name and signal strength. Parcelable so it
 * can travel in the result Bundle.
 */
public class DeviceInfo implements Parcelable {

    private final String address;
    private final String name;
    private final int rssi;

    public DeviceInfo(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    /**
     * Reads in the order writeToParcel writes (address, name, rssi); changing one order without
     * the other would mix up the fields.
     */
    protected DeviceInfo(Parcel in) {
        address = in.readString();
        name = in.readString();
        rssi = in.readInt();
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
        dest.writeInt(rssi);
    }

    @Override
    public int describeContents() {
        // 0, as the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild one instance, and newArray for typed arrays of them.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
