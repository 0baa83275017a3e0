/*
 * Collects bands in a HashMap keyed by an integer, which getBindedDevices sets to the database row
 * id.
 */
package com.lanratra.ibraceletplus.wodong.utils;

import java.util.HashMap;

public class BleDeviceItems {
	private HashMap<Integer, BleDeviceItem> mapBleDeviceItems = new HashMap<Integer, BleDeviceItem>();

	public HashMap<Integer, BleDeviceItem> getAllItems() {
		// Returns the live map, so changes made through it show in this object.
		return mapBleDeviceItems;
	}

	public void addItem(Integer key, BleDeviceItem bleDeviceItem) {
		mapBleDeviceItems.put(key, bleDeviceItem);
	}
}
