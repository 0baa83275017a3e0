/*
 * Stand-in for the wristband (a device that can't be had here), built on Robolectric's Bluetooth
 * shadows. It has a name, a MAC, an rssi and its own 4-digit password; it answers the app's LE
 * scans, accepts the app's connectGatt to its MAC, serves the band's service, answers the password
 * command by comparing digits, can stay silent, and records what the app wrote to it.
 */
package com.lanratra.ibraceletplus.wodong.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.lanratra.ibraceletplus.wodong.BleFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class StubBand {
    public final BluetoothDevice device;
    private final String mac;
    private final int rssi;
    private final String password;
    private boolean silent = false;
    private final List<byte[]> received = new ArrayList<byte[]>();
    private BluetoothGatt gatt;

    public StubBand(String name, String mac, int rssi, String password) {
        this.mac = mac;
        this.rssi = rssi;
        this.password = password;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** The band stops answering commands. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Advertises once: every LE scan running on the phone sees the band. */
    @SuppressWarnings("deprecation")
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // The scan record passed here is empty, while Android hands onLeScan the bytes of the
            // advertisement, so app code that reads it finds no data.
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** What the app wrote to the band, in order. */
    public List<byte[]> getReceived() {
        return received;
    }

    /** The app's latest connection to the band. */
    public BluetoothGatt getGatt() {
        return gatt;
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(BleFragmentActivity.UUID_BAND_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleFragmentActivity.UUID_BAND_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleFragmentActivity.UUID_BAND_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(BleFragmentActivity.UUID_CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);

        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        // Only the four overridden events reach the app's callback; every other
        // BluetoothGattCallback method falls to the base class's empty body, whereas on Android
        // the app's own callback receives them all.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] cmd = c.getValue().clone();
                received.add(cmd);
                app.onCharacteristicWrite(g, c, status);
                if (!silent && cmd.length == 5 && cmd[0] == (byte) 0x8C) {
                    boolean match = Arrays.equals(Arrays.copyOfRange(cmd, 1, 5), password.getBytes());
                    notify.setValue(new byte[] { (byte) 0x8C, (byte) (match ? 1 : 0) });
                    post(() -> app.onCharacteristicChanged(g, notify));
                }
            }
        });
        // the link comes up a moment after the app asked for it
        post(() -> shadowGatt.notifyConnection(mac));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
