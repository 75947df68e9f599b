/*
 * Holds the details of one network device (identity numbers, name, addresses, DNS servers, SSID
 * and three flags) and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order and types. CREATOR, built by
 * DeviceObjectCreator, is the field Android looks up to rebuild instances from a Parcel.
 */
package com.velrelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DeviceObjectCreator;

public class DeviceObject implements Parcelable {
    public static final Creator<DeviceObject> CREATOR = new DeviceObjectCreator();

    /**
     * -1 marks an id, icon or type that has not been assigned. The string fields start empty
     * rather than null, though a setter or the Parcel constructor can still store null.
     */
    public int deviceId = -1;
    public int deviceIcon = -1;
    public int deviceType = -1;
    public String deviceName = "Undefined device";
    public String macAddress = "";
    public String ipAddress = "";
    public String subnetMask = "";
    public String gateway = "";
    public String dns1 = "";
    public String dns2 = "";
    /**
     * myDevice, selected and connected travel through a Parcel as single bytes, 1 for true and 0
     * for false.
     */
    public boolean myDevice = false;
    public boolean selected = false;
    public String ssid = "";
    public boolean connected = false;

    public DeviceObject() {
        super();
    }

    public int getDeviceIcon() {
        return deviceIcon;
    }

    /**
     * The drawable that tells the kind of device, which a scan sets for each device it fills in;
     * -1 marks a placeholder or the lost-connection marker.
     */
    public int getDeviceId() {
        return deviceIcon;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return "DeviceObject{" +
                "id=" + deviceId +
                ", deviceIcon=" + deviceIcon +
                ", type=" + deviceType +
                ", name='" + deviceName + '\'' +
                ", mac='" + macAddress + '\'' +
                ", ip='" + ipAddress + '\'' +
                ", mask='" + subnetMask + '\'' +
                ", gateWay='" + gateway + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", myDevice=" + myDevice +
                ", selected=" + selected +
                ", sSid='" + ssid + '\'' +
                ", connected=" + connected +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout: the three ints, then deviceName through dns2, then the
        // myDevice and selected bytes, ssid, and the connected byte. Adding or moving a field
        // means changing the Parcel constructor in step, or every later field is read from the
        // wrong position.
        parcel.writeInt(deviceId);
        parcel.writeInt(deviceIcon);
        parcel.writeInt(deviceType);
        parcel.writeString(deviceName);
        parcel.writeString(macAddress);
        parcel.writeString(ipAddress);
        parcel.writeString(subnetMask);
        parcel.writeString(gateway);
        parcel.writeString(dns1);
        parcel.writeString(dns2);
        parcel.writeByte((byte) (myDevice ? 1 : 0));
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeString(ssid);
        parcel.writeByte((byte) (connected ? 1 : 0));
    }

    public void setDeviceIcon(int deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public boolean isMyDevice() {
        return myDevice;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public void setMyDevice(boolean myDevice) {
        this.myDevice = myDevice;
    }

    public DeviceObject(Parcel parcel) {
        // Reads back in exactly the order writeToParcel wrote; any byte other than 0 is taken as
        // true.
        deviceId = parcel.readInt();
        deviceIcon = parcel.readInt();
        deviceType = parcel.readInt();
        deviceName = parcel.readString();
        macAddress = parcel.readString();
        ipAddress = parcel.readString();
        subnetMask = parcel.readString();
        gateway = parcel.readString();
        dns1 = parcel.readString();
        dns2 = parcel.readString();
        myDevice = parcel.readByte() != 0;
        selected = parcel.readByte() != 0;
        ssid = parcel.readString();
        connected = parcel.readByte() != 0;
    }
}
