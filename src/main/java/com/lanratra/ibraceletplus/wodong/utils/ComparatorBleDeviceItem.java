/*
 * Reversing the arguments to Integer.compare puts the higher rssi first, so -48 comes before -83,
 * with no subtraction overflow.
 */
package com.lanratra.ibraceletplus.wodong.utils;

import java.util.Comparator;

/**
 * Orders bands by signal, the strongest (highest rssi) first.
 */
public class ComparatorBleDeviceItem implements Comparator<BleDeviceItem> {
    @Override
    public int compare(BleDeviceItem lhs, BleDeviceItem rhs) {
        return Integer.compare(rhs.getRssi(), lhs.getRssi());
    }
}
