/*
 * Holds one band's name, address, nickname and signal strength for lists; only the name and the
 * rssi can change after construction.
 */
package com.lanratra.ibraceletplus.wodong.utils;

public class BleDeviceItem {
    private String bleDeviceName;
    private String bleDeviceAddress;
    private String nickname;
    /**
     * Signal strength as reported by the scan; values are negative, and -48 is stronger than -83.
     */
    private int rssi;

    public BleDeviceItem(String bleDeviceName, String bleDeviceAddress, String nickname, String remark, int rssi) {
        this.bleDeviceName = bleDeviceName;
        this.bleDeviceAddress = bleDeviceAddress;
        this.nickname = nickname;
        this.rssi = rssi;
    }

    public String getBleDeviceName() {
        return bleDeviceName;
    }

    public void setBleDeviceName(String bleDeviceName) {
        this.bleDeviceName = bleDeviceName;
    }

    public String getBleDeviceAddress() {
        return bleDeviceAddress;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
