/*
 * Drives one band link at a time: scanLeDevice reports each advertisement as a broadcast, and
 * connectNewBleDevice or reconnectBleDevice opens a GATT client whose callbacks run a fixed chain
 * of steps. The chain is connect, discover services, enable notifications on the answer
 * characteristic, then send the pairing password when one was given. Each step goes through
 * setBleState, which saves the state in the running_data table and then broadcasts it, so a screen
 * can read the last state when it starts and follow later changes. Any GATT failure status closes
 * the link through checkGattStatus. startAuthDeviceThread posts the current band's MAC to the gear
 * center off the main thread and broadcasts the HTTP status.
 */
package com.lanratra.ibraceletplus.wodong;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lanratra.ibraceletplus.wodong.utils.CommonAttributes;
import com.lanratra.ibraceletplus.wodong.utils.IBraceletplusSQLiteHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * The app's bridge to the band over Bluetooth LE: scan, connect, the band's protocol and the link
 * state, which it saves as running data and broadcasts to the screens.
 */
public class BleFragmentActivity extends Activity {

    private String TAG = "BleFragmentActivity";

    // the band's service: the app writes commands to one characteristic, the band answers on the other
    public static final UUID UUID_BAND_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_BAND_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_BAND_NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; onServicesDiscovered writes
     * ENABLE_NOTIFICATION_VALUE to it so that the band pushes its answers to
     * onCharacteristicChanged.
     */
    public static final UUID UUID_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * First byte of the pairing command and of the band's reply to it; onCharacteristicChanged
     * matches replies on this byte.
     */
    private static final byte CMD_DEVICE_PASSWORD = (byte) 0x8C;
    /**
     * Broadcast by checkGattStatus only after it has closed the link and reported
     * ble_disconnected.
     */
    public static final String ACTION_GATT_STACK_ERROR = "com.example.bluetooth.le.ACTION_GATT_STACK_ERROR";
    /**
     * Connect and read timeouts for the gear-center request, in milliseconds.
     */
    private static final int HTTP_TIMEOUT = 10000;

    /**
     * Static so that other classes can reach the database; every onCreate replaces it with a new
     * helper on the same database name and version.
     */
    public static IBraceletplusSQLiteHelper iBraceletplusHelper;

    /**
     * Null when the device has no Bluetooth, which scanLeDevice and connectBleDevice check before
     * use.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by connectBleDevice and cleared only by disconnect; sendBleReq needs it to be non-null.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Found in onServicesDiscovered; it is null until then and after disconnect, so commands sent
     * before discovery finishes are dropped.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private String mDeviceName = "";
    private String mDeviceAddress = "";
    /**
     * Non-null only while a new band is being paired; onDescriptorWrite sends it, and a match
     * result or reconnectBleDevice clears it.
     */
    private String mDevicePassword;
    /**
     * Kept so that the timeout broadcast can carry the exact bytes that went unanswered.
     */
    private byte[] mPasswordCmd;
    /**
     * Bound to the thread that builds the activity, the main thread, so the password timeout runs
     * there even when it is posted from a GATT callback.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, CommonAttributes.APP_DBNAME, null,
                CommonAttributes.APP_DBVER);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @SuppressWarnings("deprecation")
    public void scanLeDevice(boolean enable) {
        if (mBluetoothAdapter == null)
            return;
        // The same callback object must be passed to stop, because the adapter identifies the scan
        // by it.
        if (enable)
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        else
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_SCAN_DEVICE_DATA);
            // getName() may be null for a band that advertises no name, so receivers get a null
            // extra.
            intent.putExtra("device_name", device.getName());
            intent.putExtra("device_mac_address", device.getAddress());
            intent.putExtra("device_rssi", rssi);
            sendBroadcast(intent);
        }
    };

    /**
     * Only records the band; connectBleDevice calls it before any check, so a failed attempt still
     * names the band it was for.
     */
    public void setDeviceInfo(String name, String address) {
        mDeviceName = name;
        mDeviceAddress = address;
    }

    // the password is sent once the band is ready
    public void connectNewBleDevice(String address, String name, String password) {
        mDevicePassword = password;
        connectBleDevice(name, address);
    }

    /**
     * For a band that is already bound: the password is cleared so that onDescriptorWrite sends
     * nothing, and the name comes from the saved current-band row, which is null when that table
     * is empty.
     */
    public void reconnectBleDevice(String address) {
        mDevicePassword = null;
        connectBleDevice(IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceName(), address);
    }

    private void connectBleDevice(String name, String address) {
        setDeviceInfo(name, address);
        // checkBluetoothAddress accepts only the upper-case colon form, such as
        // "C0:11:22:33:44:55"; a lower-case or malformed address ends here as ble_connected_failed
        // and no link is opened.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()
                || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "unable to connect " + address);
            setBleState(CommonAttributes.ble_connected_failed);
            return;
        }
        setBleState(CommonAttributes.ble_connecting);
        // autoConnect is false, so the platform makes one direct attempt; the result arrives in
        // onConnectionStateChange.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
    }

    /**
     * The pending password timeout is cancelled first so that a closed link never reports a late
     * timeout; clearing the write characteristic makes later sendBleReq calls drop their data.
     */
    public void disconnect() {
        mHandler.removeCallbacks(mPasswordTimeout);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mWriteCharacteristic = null;
        setBleState(CommonAttributes.ble_disconnected);
    }

    @SuppressWarnings("deprecation")
    public void sendBleReq(byte[] data) {
        if (mBluetoothGatt == null || mWriteCharacteristic == null) {
            Log.w(TAG, "no band connected, command dropped");
            return;
        }
        mWriteCharacteristic.setValue(data);
        if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic))
            setBleState(CommonAttributes.ble_send_data_failed);
    }

    /**
     * The state is saved before the broadcast, so a receiver that reads P_CUR_BLE_STATE from the
     * database sees the value it was told about.
     */
    private void setBleState(int state) {
        IBraceletplusSQLiteHelper.insertRunningData(iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE,
                String.valueOf(state));
        Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    // a failure status closes the link and reports a stack error
    private boolean checkGattStatus(int status) {
        if (status == BluetoothGatt.GATT_SUCCESS)
            return true;
        Log.e(TAG, "gatt status " + status);
        // disconnect broadcasts ble_disconnected first, so the stack error is the last thing
        // receivers see; for example, status 133 with STATE_DISCONNECTED ends on the stack-error
        // state.
        disconnect();
        sendBroadcast(new Intent(ACTION_GATT_STACK_ERROR));
        return false;
    }

    /**
     * Posted by sendDevicePassword and removed by a reply or by disconnect; if it runs, the band
     * has not answered within detectBleCmdTimeout.
     */
    private Runnable mPasswordTimeout = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT);
            intent.putExtra("bin_data", mPasswordCmd);
            sendBroadcast(intent);
        }
    };

    /**
     * Builds a five-byte command: CMD_DEVICE_PASSWORD followed by the first four bytes of the
     * password, so "1234" gives 0x8C '1' '2' '3' '4'. A password shorter than four bytes makes
     * arraycopy throw, so callers must check its length. The timeout is armed before the write, so
     * a send that fails is still reported.
     */
    private void sendDevicePassword() {
        mPasswordCmd = new byte[5];
        mPasswordCmd[0] = CMD_DEVICE_PASSWORD;
        System.arraycopy(mDevicePassword.getBytes(), 0, mPasswordCmd, 1, 4);
        mHandler.postDelayed(mPasswordTimeout, CommonAttributes.detectBleCmdTimeout);
        sendBleReq(mPasswordCmd);
    }

    /**
     * Runs for every band reply that starts with the password byte. The timeout is cancelled and
     * the password is cleared in either case, and only a match saves the band as both bound and
     * current before the result is broadcast.
     */
    private void onDevicePasswordMatchResult(int state) {
        mHandler.removeCallbacks(mPasswordTimeout);
        mDevicePassword = null;
        if (state == CommonAttributes.device_password_match_success) {
            IBraceletplusSQLiteHelper.insertBindedDevice(iBraceletplusHelper, mDeviceName, mDeviceAddress, "");
            IBraceletplusSQLiteHelper.insertDeviceInfoData(iBraceletplusHelper, mDeviceName, mDeviceAddress);
            sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_UPDATED_BINDED_DEVICE));
        }
        Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_DEVICE_PASSWORD_MATCH_RESULT);
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A failed status ends the chain here, because checkGattStatus has already closed the
            // link.
            if (!checkGattStatus(status))
                return;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setBleState(CommonAttributes.ble_connected);
                // Characteristics exist only after service discovery, whose result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A clean drop from the remote side also goes through disconnect, so the GATT
                // client is closed and the state is saved.
                disconnect();
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (!checkGattStatus(status))
                return;
            BluetoothGattService service = gatt.getService(UUID_BAND_SERVICE);
            // Without the band's service the link stays open at ble_connected and never reaches
            // the completed state.
            if (service == null) {
                Log.w(TAG, "band service not found");
                return;
            }
            mWriteCharacteristic = service.getCharacteristic(UUID_BAND_WRITE);
            BluetoothGattCharacteristic notify = service.getCharacteristic(UUID_BAND_NOTIFY);
            // Enabling notifications locally is not enough: the descriptor write tells the band to
            // send them, and the end of that write drives onDescriptorWrite.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID_CLIENT_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (!checkGattStatus(status))
                return;
            // Notifications are on, so the link is ready; only a new pairing has a password to
            // send.
            setBleState(CommonAttributes.ble_connected_completed);
            if (mDevicePassword != null)
                sendDevicePassword();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only a failure matters here, and it closes the link.
            checkGattStatus(status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // Replies shorter than two bytes, or with another first byte, are ignored; for
            // example, {0x8C, 0x01} is a match and {0x8C, 0x00} is a mismatch.
            if (data != null && data.length >= 2 && data[0] == CMD_DEVICE_PASSWORD) {
                onDevicePasswordMatchResult(data[1] == 1 ? CommonAttributes.device_password_match_success
                        : CommonAttributes.device_password_match_failed);
            }
        }
    };

    // asks the vendor's gear center about the current band; error_code is the HTTP status, -1 unreachable
    public void startAuthDeviceThread() {
        // Copied on the calling thread, so a later setDeviceInfo cannot change which band the
        // request is about.
        final String address = mDeviceAddress;
        // The server_url system property, when set, replaces the built-in server address.
        final String serverUrl = System.getProperty("server_url", CommonAttributes.SERVER_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when any IOException, including a failed connect, happens before a
                // response code is read.
                int errorCode = -1;
                try {
                    URL url = new URL(serverUrl + CommonAttributes.IPSVR_URL_GEAR);
                    // Form-encoded, so the MAC "C0:11:22:33:44:55" is sent as
                    // "C0%3A11%3A22%3A33%3A44%3A55".
                    String params = "vid=" + URLEncoder.encode(CommonAttributes.VID, "UTF-8")
                            + "&verify_code=" + URLEncoder.encode(CommonAttributes.VERIFY_CODE, "UTF-8")
                            + "&version=" + URLEncoder.encode(CommonAttributes.IPSVR_VERSION, "UTF-8")
                            + "&mac=" + URLEncoder.encode(address, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(HTTP_TIMEOUT);
                    conn.setReadTimeout(HTTP_TIMEOUT);
                    // setDoOutput makes the request a POST with params as its body.
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(params.getBytes("UTF-8"));
                    os.close();
                    // Any HTTP status is passed on as it is, for example 403; getResponseCode does
                    // not throw for error statuses.
                    errorCode = conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "auth device failed: " + e.getMessage());
                }
                // Sent in every case, so a waiting screen always gets an answer.
                Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE);
                intent.putExtra("error_code", errorCode);
                sendBroadcast(intent);
            }
        }).start();
    }
}
