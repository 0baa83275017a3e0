/*
 * Runs the device screen of the band app: it shows the device stored as connected, lists devices
 * found by a BLE scan, and lets the user connect, disconnect, or make the band signal itself. The
 * host activity drives everything through broadcasts handled by receiver. Scan results are merged
 * into the nearby list, using nicknames from the bound-devices table, and state changes update the
 * status label and the call-band button. The scan icon animates on a worker thread that posts
 * frame indexes to mHandler, while the call-band icon animates through a Runnable that reposts
 * itself on searchingBandHandle. init must run after the layout is inflated, because it finds the
 * views, reads stored state and registers the receiver that onDestroy unregisters.
 */
package com.lanratra.ibraceletplus.wodong.theme.dup;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ibraceletplus.wodong.BleFragmentActivity;
import com.lanratra.ibraceletplus.wodong.R;
import com.lanratra.ibraceletplus.wodong.utils.BleDeviceItem;
import com.lanratra.ibraceletplus.wodong.utils.BleDeviceItems;
import com.lanratra.ibraceletplus.wodong.utils.CommonAttributes;
import com.lanratra.ibraceletplus.wodong.utils.ComparatorBleDeviceItem;
import com.lanratra.ibraceletplus.wodong.utils.IBraceletplusSQLiteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * onCreateView casts the host to DupMainActivity and the other methods cast it to
 * BleFragmentActivity, so the host's runtime type must satisfy both casts or a ClassCastException
 * is thrown.
 */
public class DupSettingDeviceInfoFragment extends Fragment {

    private String TAG = "DupSettingDeviceInfoFragment";
    /**
     * Snapshot of the bound devices loaded from SQLite. It supplies nicknames and decides whether
     * a tapped device connects directly or needs a password. It is reloaded only in onCreateView
     * and onNotifyUpdatedBindedDevice.
     */
    private BleDeviceItems items;
    /**
     * Holds at most one item: every writer clears it before adding the single connected device.
     */
    private List<BleDeviceItem> BleDeviceConnectedItemList;
    /**
     * The same list object is handed to nearbyListAdapter, so each change must be followed by
     * notifyDataSetChanged for the rows to redraw.
     */
    private List<BleDeviceItem> BleDeviceNearbyItemList;
    private listDeviceViewAdapter connectedListAdapter = null;
    private listDeviceViewAdapter nearbyListAdapter = null;
    private TextView tvibraceletplus;
    private ImageView ivBleScan;
    TextView tvConnectedName;
    TextView tvConnectedAddress;
    LinearLayout llConnected;
    private ImageView btCallBand;
    private ImageView btDisconnect;
    private Handler scanHandler;
    /**
     * The worker loop in scaningBand reads this flag and the UI thread writes it; volatile makes
     * the write visible, so setting it to false ends the loop.
     */
    protected volatile boolean scaning = false;
    /**
     * True between a start and a stop command. callBand uses it so a repeated start or stop sends
     * nothing.
     */
    protected boolean calling = false;

    // Runs on a worker thread; the icon is updated through mHandler.
    Runnable scaningBand = new Runnable() {
        // Kept across runs because the same Runnable instance is reused, so a new scan resumes the
        // animation at the last frame.
        private int i = 0;

        @Override
        public void run() {
            while (scaning) {
                // The index is boxed into msg.obj. mHandler belongs to the thread that built the
                // fragment, so the ImageView changes there and not on this worker thread.
                mHandler.obtainMessage(MSG_SCANING, i).sendToTarget();
                // Cycles through the frame indexes; with four icons the sequence is 0, 1, 2, 3, 0.
                if (i < scaning_band_icon_set.length - 1)
                    i++;
                else
                    i = 0;
                try {
                    Thread.sleep(CommonAttributes.scaningBandAnimationPeriod);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    };

    /**
     * Runs on the thread that owns searchingBandHandle and reposts itself every period. The loop
     * continues until removeCallbacksAndMessages(null) is called on that handler.
     */
    Runnable searchingBand = new Runnable() {
        private int i = 0;

        @Override
        public void run() {
            btCallBand.setImageResource(searching_band_icon_set[i]);
            if (i < searching_band_icon_set.length - 1)
                i++;
            else
                i = 0;

            searchingBandHandle.postDelayed(this, CommonAttributes.searchingBandAnimationPeriod);
        }

    };
    /**
     * Posted with a delay of SCAN_PERIOD when the scan button starts a scan, so the scan stops by
     * itself unless the user stops it first.
     */
    Runnable abortSearchingBand = new Runnable() {
        private int i = 0;

        @Override
        public void run() {
            scanDevices(false);
        }
    };
    /**
     * Holds only the delayed abortSearchingBand post; clearing it cancels the automatic stop.
     */
    protected Handler scaningBandHandle = new Handler();
    /**
     * Owns the self-reposting searchingBand loop.
     */
    private Handler searchingBandHandle = new Handler();
    private int[] searching_band_icon_set = { R.drawable.searchband, R.drawable.searchband01,
            R.drawable.searchband02, R.drawable.searchband03 };
    private int[] scaning_band_icon_set = { R.drawable.ble_searching_1, R.drawable.ble_searching_2,
            R.drawable.ble_searching_3, R.drawable.ble_searching_4 };
    private AnimationDrawable animationDrawable;
    private AnimationDrawable adCallBand;
    private Thread mThread;
    private AlertDialog matchPasswordAlertDialog;
    /**
     * Only MSG_SCANING is acted on, and its obj must be a valid index into scaning_band_icon_set.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case MSG_SCANING:
                int imgId = (Integer) msg.obj;
                ivBleScan.setImageResource(scaning_band_icon_set[imgId]);

                break;
            default:
                break;
            }

        }
    };
    private static final int MSG_SCANING = 0;
    /**
     * Scan timeout in milliseconds: 10 * 1000 = 10000, which is 10 seconds.
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    /**
     * Null whenever no animation thread is running; scanDevices checks it so that only one thread
     * exists at a time.
     */
    private Thread mScanningThread;
    private DupMainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_device_dup, container, false);

        mainActivity = (DupMainActivity) getActivity();
        // Without a host activity the fragment returns no view, and none of the fields below are
        // set.
        if (mainActivity == null) {
            fragView = null;
        } else {
            LinearLayout llBack = (LinearLayout) fragView.findViewById(R.id.llBack);
            llBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DupMainActivity mainActivity = (DupMainActivity) getActivity();
                    if (mainActivity != null)
                        mainActivity.exit();
                }
            });
            // Loaded before init because init calls getConnectedListData, which reads items to
            // find the nickname.
            items = IBraceletplusSQLiteHelper.getBindedDevices(DupMainActivity.iBraceletplusHelper);

            BleDeviceConnectedItemList = new ArrayList<BleDeviceItem>();
            BleDeviceNearbyItemList = new ArrayList<BleDeviceItem>();

            ListView nearbyListView = (ListView) fragView.findViewById(R.id.nearby_device_listView);
            // The adapter gets the list by reference, so later changes to BleDeviceNearbyItemList
            // show up after a notify.
            nearbyListAdapter = new listDeviceViewAdapter(mainActivity, BleDeviceNearbyItemList);
            nearbyListAdapter.setType(listDeviceViewAdapter.DEVICE_NEARBY);
            nearbyListView.setAdapter(nearbyListAdapter);

            nearbyListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            init(fragView);
        }
        return fragView;
    }

    @Override
    public void onDestroy() {
        // Stops the scan and the call-band signal before the receiver goes away. callBand(false)
        // sends a stop command only if a start was sent earlier.
        scanDevices(false);
        callBand(false);
        // Guarded in the same way as the registration in init, which also happens only when an
        // activity is attached.
        if (getActivity() != null)
            getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Forwards the start or stop request to the host's BLE scan and keeps the nearby list and the
     * scan icon consistent with it. Starting empties the nearby list and launches the animation
     * thread. Stopping ends that thread, cancels the pending automatic stop and resets the icon.
     * The method does nothing when no activity is attached.
     */
    @SuppressWarnings("deprecation")
    private void scanDevices(boolean runScaning) {
        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.scanLeDevice(runScaning);
            if (runScaning) {
                BleDeviceNearbyItemList.clear();
                nearbyListAdapter.notifyDataSetChanged();
                scaning = true;
                // A second call while scanning reuses the running thread rather than starting
                // another.
                if (mScanningThread == null) {
                    mScanningThread = new Thread(scaningBand);
                    mScanningThread.start();
                }

            } else {
                scaning = false;
                if (mScanningThread != null) {
                    mScanningThread.interrupt();
                    mScanningThread = null;
                }
                // Cancels the delayed abortSearchingBand that the scan button posted on this
                // handler.
                scaningBandHandle.removeCallbacksAndMessages(null);
                // Drops frame messages the worker already queued; without this, a late message
                // could overwrite the reset icon set on the next line.
                mHandler.removeMessages(MSG_SCANING);
                ivBleScan.setImageResource(scaning_band_icon_set[0]);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void callBand(boolean bCall) {
        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
        if (mainActivity != null) {
            // Call-band command: bytes 2 and 3 are 0x01 to start, 0xA1 to stop
            byte[] params = new byte[4];
            params[0] = (byte) 0xF3;
            params[1] = (byte) 0x1;
            params[2] = (byte) 0x1;
            if (!calling) {
                if (bCall) {
                    params[2] = (byte) 0x1;
                    params[3] = (byte) 0x1;
                    calling = true;
                    // The first animation frame appears one period after the start; searchingBand
                    // keeps reposting itself after that.
                    searchingBandHandle.postDelayed(searchingBand, CommonAttributes.searchingBandAnimationPeriod);

                    mainActivity.sendBleReq(params);
                }
            } else {
                if (!bCall) {
                    params[2] = (byte) 0xa1;
                    params[3] = (byte) 0xa1;
                    calling = false;
                    // Ends the animation loop and puts the button back on its first frame before
                    // the stop command is sent.
                    searchingBandHandle.removeCallbacksAndMessages(null);
                    btCallBand.setImageResource(searching_band_icon_set[0]);
                    mainActivity.sendBleReq(params);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void init(View v) {
        scanHandler = new Handler();
        tvConnectState = (TextView) v.findViewById(R.id.tvConnectState);
        tvibraceletplus = (TextView) v.findViewById(R.id.tvibraceletplus);

        ivBleScan = (ImageView) v.findViewById(R.id.ivBleScan);
        ivBleScan.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // The flag is flipped here and then passed to scanDevices on the last line of the
                // handler. Starting also schedules the stop after SCAN_PERIOD. Because
                // mScanningThread is still null at that point, scanDevices(true) still starts the
                // animation thread.
                if (!scaning) {
                    BleDeviceNearbyItemList.clear();
                    nearbyListAdapter.notifyDataSetChanged();
                    scaning = true;
                    scaningBandHandle.postDelayed(abortSearchingBand, SCAN_PERIOD);
                } else {
                    scaning = false;
                    scaningBandHandle.removeCallbacksAndMessages(null);
                    ivBleScan.setImageResource(scaning_band_icon_set[0]);
                }
                scanDevices(scaning);
            }
        });

        llConnected = (LinearLayout) v.findViewById(R.id.llConnected);
        tvConnectedName = (TextView) v.findViewById(R.id.tvConnectedName);
        tvConnectedAddress = (TextView) v.findViewById(R.id.tvConnectedMac);

        btCallBand = (ImageView) v.findViewById(R.id.btCallBand);
        btDisconnect = (ImageView) v.findViewById(R.id.btDisconnect);
        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
        if (mainActivity != null) {

            btCallBand.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Toggles the signal: a press while calling is false sends start, and a press
                    // while it is true sends stop.
                    callBand(!calling);
                }
            });
            btDisconnect.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Ends the icon animation first; the callBand(false) at the end still sends
                    // the stop command when calling is true.
                    searchingBandHandle.removeCallbacksAndMessages(null);
                    BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.disconnect();
                        BleDeviceConnectedItemList.clear();

                        IBraceletplusSQLiteHelper.deleteDeviceInfoData(BleFragmentActivity.iBraceletplusHelper, "");
                        llConnected.setVisibility(View.INVISIBLE);
                        mainActivity.setDeviceInfo("", "");

                        callBand(false);
                    }

                }
            });

            // Must come after llConnected and the name and address views are found, because it
            // fills them in.
            getConnectedListData();
            // The state is stored as a string and defaults to ble_disconnected when nothing is
            // stored. Integer.valueOf throws NumberFormatException if the stored text is not a
            // number.
            int state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(
                    BleFragmentActivity.iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE, String.valueOf(CommonAttributes.ble_disconnected)));
            // Makes the label and the button match the current connection before any broadcast
            // arrives.
            onNotifyBleState(state);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
            intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SCAN_DEVICE_DATA);
            intentFilter.addAction(BleFragmentActivity.ACTION_GATT_STACK_ERROR);
            intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_DEVICE_PASSWORD_MATCH_RESULT);
            intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT);
            intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE);
            intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_UPDATED_BINDED_DEVICE);

            // Registered on the activity, so it keeps receiving until onDestroy unregisters it.
            mainActivity.registerReceiver(receiver, intentFilter);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)) {
                // A missing state extra is treated as ble_disconnected.
                int state = intent.getIntExtra("state", CommonAttributes.ble_disconnected);
                onNotifyBleState(state);

            } else if (action.equals(CommonAttributes.ACTION_NOTIFY_SCAN_DEVICE_DATA)) {
                String name = intent.getStringExtra("device_name");
                String address = intent.getStringExtra("device_mac_address");
                int rssi = intent.getIntExtra("device_rssi", 0);

                // Looks up the nickname by case-insensitive address. There is no break here, so if
                // several bound entries match, the last one found wins.
                HashMap<Integer, BleDeviceItem> hmapItems = items.getAllItems();

                Iterator<Entry<Integer, BleDeviceItem>> iterBinded = hmapItems.entrySet().iterator();
                String nickname = "";

                while (iterBinded.hasNext()) {
                    Entry<Integer, BleDeviceItem> entry = iterBinded.next();
                    BleDeviceItem val = entry.getValue();
                    if (val.getBleDeviceAddress().equalsIgnoreCase(address)) {
                        nickname = val.getNickname();
                    }
                }

                // A device already in the nearby list only gets its RSSI refreshed, and the
                // adapter is notified so the signal icon redraws.
                Iterator<BleDeviceItem> iter = BleDeviceNearbyItemList.iterator();

                boolean bExist = false;
                while (iter.hasNext()) {
                    BleDeviceItem item = iter.next();
                    if (item.getBleDeviceAddress().equalsIgnoreCase(address)) {
                        bExist = true;
                        item.setRssi(rssi);
                        nearbyListAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                // The connected device is also matched here, so it is never added to the nearby
                // list again. Its RSSI is updated without a redraw.
                iter = BleDeviceConnectedItemList.iterator();
                while (iter.hasNext()) {
                    BleDeviceItem item = iter.next();
                    if (item.getBleDeviceAddress().equalsIgnoreCase(address)) {
                        bExist = true;
                        item.setRssi(rssi);
                        break;
                    }
                }

                // Only a new address adds a row. A bound device with a nickname is shown by that
                // nickname; otherwise the advertised name is used. Example: a bound device
                // nicknamed "Run" appears as "Run", while an unbound one keeps its advertised name
                // and an empty nickname.
                if (!bExist) {
                    BleDeviceItem item = null;
                    if (nickname.length() > 0){
                        item = new BleDeviceItem(nickname, address, nickname, "", rssi);
                    }
                    else
                        item = new BleDeviceItem(name, address, nickname, "", rssi);

                    BleDeviceNearbyItemList.add(item);

                    // The list is re-sorted after each insertion, so rows can change position
                    // while a scan runs.
                    Collections.sort(BleDeviceNearbyItemList, new ComparatorBleDeviceItem());
                    nearbyListAdapter.notifyDataSetChanged();

                }
            } else if (action.equals(BleFragmentActivity.ACTION_GATT_STACK_ERROR)) {
                BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
                if (mainActivity != null) {
                    Resources res = mainActivity.getResources();
                    String stateText = res.getString(R.string.state_ble_stack_error);
                    // Only the status text changes; the button state is left as it was.
                    tvConnectState.setText(stateText);
                }
            }else if (action.equals(CommonAttributes.ACTION_NOTIFY_DEVICE_PASSWORD_MATCH_RESULT)) {
                int state = intent.getIntExtra("state", 0);
                onNotifyDevicePasswordMatchResult(state);
            }else if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT)) {
                byte[] cmd = intent.getByteArrayExtra("bin_data");
                // Needs more than two bytes, and the first byte must have every bit of 0x8C set.
                // Example: 0x8C and 0xFF pass, 0x84 does not. A missing state is reported as
                // device_password_match_error.
                if (cmd != null && cmd.length > 2 && ((cmd[0] & 0x8C) == 0x8C) ) {
                    int state = intent.getIntExtra("state", CommonAttributes.device_password_match_error);
                    onNotifyDevicePasswordMatchResult(state);
                }
            } else if (action.equals(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE)) {
                // A missing error_code becomes 200. onNotifyAuthDevice has an empty body in this
                // class, so this action changes nothing here.
                final int error_code = intent.getIntExtra("error_code", 200);
                onNotifyAuthDevice(error_code);

            }else if (action.equals(CommonAttributes.ACTION_NOTIFY_UPDATED_BINDED_DEVICE)) {
                onNotifyUpdatedBindedDevice();
            }
        }

    };

    protected void onNotifyAuthDevice(int error_code) {
    }

    /**
     * Reloads the bound devices and then redraws the connected panel, so a changed nickname shows
     * at once.
     */
    protected void onNotifyUpdatedBindedDevice() {
        Log.i(TAG, "onNotifyUpdatedBindedDevice");

        items = IBraceletplusSQLiteHelper.getBindedDevices(DupMainActivity.iBraceletplusHelper);
        getConnectedListData();
    }

    private TextView tvConnectState;

    public void onNotifyBleState(int state) {
        // Uses the mainActivity field set in onCreateView rather than getActivity, so onCreateView
        // must have run with an activity first. An unknown state keeps the default "disconnected"
        // text and hides the connected panel.
        Resources res = mainActivity.getResources();
        String stateText = res.getString(R.string.state_disconnected);

        switch (state) {
        case CommonAttributes.ble_disconnected:
            // callBand(false) sends a stop command only when calling is true. The call-band button
            // is then disabled until the device connects.
            callBand(false);
            searchingBandHandle.removeCallbacksAndMessages(null);

            stateText = res.getString(R.string.state_disconnected);
            btCallBand.setImageResource(R.drawable.searchband_disable);
            btCallBand.setClickable(false);
            break;
        case CommonAttributes.ble_connecting:
            callBand(false);
            stateText = res.getString(R.string.state_connecting);
            btCallBand.setImageResource(R.drawable.searchband_disable);
            btCallBand.setClickable(false);
            break;

        case CommonAttributes.ble_connected:
            stateText = res.getString(R.string.state_connected);
            btCallBand.setImageResource(R.drawable.searchband);
            btCallBand.setClickable(true);
            // Authentication is started only on the plain connected state, not on
            // ble_connected_completed.
            mainActivity.startAuthDeviceThread();
            break;
        case CommonAttributes.ble_connected_completed:
            stateText = res.getString(R.string.state_connected_completed);
            btCallBand.setImageResource(R.drawable.searchband);
            btCallBand.setClickable(true);
            break;
        case CommonAttributes.ble_connected_failed:
            // After a failed connection the button stays enabled with the normal icon, unlike the
            // disconnected and connecting states.
            callBand(false);
            stateText = res.getString(R.string.state_connected_failed);
            btCallBand.setImageResource(R.drawable.searchband);
            btCallBand.setClickable(true);
            break;
        case CommonAttributes.ble_send_data_failed:
            stateText = res.getString(R.string.state_send_data_failed);
            btCallBand.setImageResource(R.drawable.searchband);
            btCallBand.setClickable(true);
            break;

        default:
            llConnected.setVisibility(View.INVISIBLE);
            break;

        }
        tvConnectState.setText(stateText);
    }

    protected void onNotifyDevicePasswordMatchResult(int state) {
        // Both failed and error disconnect, show a toast, delete the stored device info, clear the
        // connected panel and close the password dialog. Success only shows a toast and closes the
        // dialog, and any other value does nothing.
        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
        if (mainActivity != null) {
            switch (state) {
                case CommonAttributes.device_password_match_failed:
                    mainActivity.disconnect();
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.device_password_match_failed), Toast.LENGTH_SHORT).show();

                    IBraceletplusSQLiteHelper.deleteDeviceInfoData(BleFragmentActivity.iBraceletplusHelper, "");
                    BleDeviceConnectedItemList.clear();
                    // llConnected is set in init, so this guards calls that arrive before the
                    // views are bound.
                    if (llConnected != null) {
                        llConnected.setVisibility(View.INVISIBLE);
                        tvConnectedName.setText("");
                        tvConnectedAddress.setText("");
                    }
                    if (matchPasswordAlertDialog != null) {
                        matchPasswordAlertDialog.dismiss();
                    }

                    break;
                case CommonAttributes.device_password_match_success:
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.device_password_match_success), Toast.LENGTH_LONG).show();
                    if (matchPasswordAlertDialog != null) {
                        matchPasswordAlertDialog.dismiss();
                    }
                    break;
                case CommonAttributes.device_password_match_error:
                    mainActivity.disconnect();
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.device_password_match_error), Toast.LENGTH_SHORT).show();
                    IBraceletplusSQLiteHelper.deleteDeviceInfoData(BleFragmentActivity.iBraceletplusHelper, "");
                    BleDeviceConnectedItemList.clear();
                    if (llConnected != null) {
                        llConnected.setVisibility(View.INVISIBLE);
                        tvConnectedName.setText("");
                        tvConnectedAddress.setText("");
                    }
                    if (matchPasswordAlertDialog != null) {
                        matchPasswordAlertDialog.dismiss();
                    }
                    break;
            }

        }
    }

    /**
     * Message codes 0 and 1 both lead to the same refresh of connectedListAdapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                connectedListAdapter.notifyDataSetChanged();
                break;
            case 1:
                connectedListAdapter.notifyDataSetChanged();
                break;
            }
        }
    };

    public boolean getConnectedListData() {
        // Reads the stored connected device and, when it has an address, puts it in the connected
        // list under its bound nickname and shows it in the panel, returning true. With no stored
        // address the panel is hidden and the method returns false. Any exception, for example
        // when items was never loaded, is logged and false is returned.
        boolean result = false;
        try {
            Log.i(TAG, "getConnectedListData");
            BleDeviceConnectedItemList.clear();

            BleDeviceItem infoItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(DupMainActivity.iBraceletplusHelper);
            // A null address means no device is stored as connected.
            if (infoItem.getBleDeviceAddress() != null) {
                String deviceName = infoItem.getBleDeviceName();
                String deviceAddress = infoItem.getBleDeviceAddress();

                HashMap<Integer, BleDeviceItem> hmapItems = items.getAllItems();

                Iterator<Entry<Integer, BleDeviceItem>> iterBinded = hmapItems.entrySet().iterator();
                String nickname = "";

                while (iterBinded.hasNext()) {
                    Entry<Integer, BleDeviceItem> entry = iterBinded.next();
                    BleDeviceItem val = entry.getValue();
                    if (val.getBleDeviceAddress().equalsIgnoreCase(deviceAddress)) {
                        nickname = val.getNickname();
                        // Here the first bound entry that matches wins.
                        break;
                    }
                }

                if (nickname.length() > 0) {
                    // The nickname is written into the item itself, so the connect handlers later
                    // read the nickname as the device name.
                    infoItem.setBleDeviceName(nickname);
                    deviceName = nickname;
                }

                BleDeviceConnectedItemList.add(infoItem);

                if (llConnected != null) {
                    llConnected.setVisibility(View.VISIBLE);
                    tvConnectedName.setText(deviceName);
                    tvConnectedAddress.setText(deviceAddress);
                }
                return true;
            } else {
                if (llConnected != null)
                    llConnected.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each row is inflated fresh for every getView call. The row's connect button carries a
     * ViewHolder with the device's address and name, and its click handler uses those to connect.
     */
    class listDeviceViewAdapter extends BaseAdapter implements OnItemSelectedListener {
        private LayoutInflater layoutInflater;
        private List<BleDeviceItem> itemList;
        Context local_context;
        private final static int DEVICE_NEARBY = 0;
        private final static int DEVICE_CONNECTED = 1;
        int count = 0;
        float xDown = 0, yDown = 0, xUp = 0, yUp = 0;
        protected AnimationDrawable adCallBand;
        private int type;

        public listDeviceViewAdapter(Context context, List<BleDeviceItem> list) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.local_context = context;
            this.itemList = list;
        }

        public int getCount() {
            return itemList.size();
        }

        /**
         * Returns the position, not the BleDeviceItem.
         */
        public Object getItem(int pos) {
            return pos;
        }

        public long getItemId(int pos) {
            return pos;
        }

        @SuppressWarnings("deprecation")
        public View getView(int pos, View convertView, ViewGroup parent) {

            BleDeviceItem item = itemList.get(pos);
            // convertView is ignored, so every call builds a new row and its listeners.
            View view = layoutInflater.inflate(R.layout.fragment_device_listitem_text, null);
            ViewHolder viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.name = (TextView) view.findViewById(R.id.ItemTitle);
            viewHolder.address = (TextView) view.findViewById(R.id.ItemDate);
            viewHolder.rssi = (TextView) view.findViewById(R.id.ItemRssi);
            viewHolder.signal = (ImageView) view.findViewById(R.id.ivSignal);

            ImageView ivConnect = (ImageView) view.findViewById(R.id.btConnect);
            // The button's tag is the same holder whose mac and devicename are filled at the end
            // of getView, before any click can reach it.
            ivConnect.setTag(viewHolder);

            ivConnect.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        BleFragmentActivity mainActivity = (BleFragmentActivity) getActivity();
                        if (mainActivity != null) {
                            final ViewHolder holder = (ViewHolder) v.getTag();
                            String devicename = holder.devicename;
                            String connectAddress = holder.mac;
                            HashMap<Integer, BleDeviceItem> hmapItems = items.getAllItems();

                            Iterator<Entry<Integer, BleDeviceItem>> iterBinded = hmapItems.entrySet().iterator();
                            boolean bOwner = false;
                            while (iterBinded.hasNext()) {
                                Entry<Integer, BleDeviceItem> entry = iterBinded.next();
                                BleDeviceItem val = entry.getValue();
                                // A device counts as the owner's when its address matches a bound
                                // entry, ignoring case. Owners reconnect directly; any other
                                // device first needs the password dialog.
                                if (val.getBleDeviceAddress().equalsIgnoreCase(connectAddress)) {
                                    bOwner = true;
                                    break;
                                }
                            }

                            if (!bOwner) {
                                LayoutInflater inflater = mainActivity.getLayoutInflater();
                                final View layout = inflater.inflate(R.layout.dialog_device_password, null);

                                matchPasswordAlertDialog = new AlertDialog.Builder(mainActivity)
                                        .setTitle(mainActivity.getResources().getString(R.string.device_password_title)).setView(layout)
                                        .setPositiveButton(mainActivity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                EditText etPasword = (EditText) layout.findViewById(R.id.etPasword);
                                                String devicePassword = etPasword.getText().toString();
                                                Log.i("BLE service", String.format("input device password length is [%1$d]", devicePassword.length()));
                                                // The password must be exactly four characters. On
                                                // either path the dialog closes, since AlertDialog
                                                // buttons dismiss it by default.
                                                if (devicePassword.length() == 4) {
                                                    searchingBandHandle.removeCallbacksAndMessages(null);

                                                    // Stops the scan and drops the current link before
                                                    // the new connection is attempted.
                                                    scanDevices(false);

                                                    mainActivity.disconnect();

                                                    // Puts the current connected device back into the
                                                    // nearby list so the search below can find it.
                                                    // Example: with A connected and A tapped, A is
                                                    // appended to the nearby list, found, and moved back
                                                    // into the connected list.
                                                    if (BleDeviceConnectedItemList.size() == 1) {
                                                        BleDeviceItem connectedItem = BleDeviceConnectedItemList.get(0);
                                                        BleDeviceNearbyItemList.add(connectedItem);
                                                    }
                                                    // Moves the tapped device out of the nearby list and
                                                    // makes it the only connected item. iter.remove
                                                    // avoids the ConcurrentModificationException that
                                                    // list.remove would cause during this loop.
                                                    Iterator<BleDeviceItem> iter = BleDeviceNearbyItemList.iterator();
                                                    BleDeviceItem connectItem = null;
                                                    while (iter.hasNext()) {
                                                        BleDeviceItem item = iter.next();
                                                        if (item.getBleDeviceAddress().equalsIgnoreCase(connectAddress)) {
                                                            connectItem = item;

                                                            BleDeviceConnectedItemList.clear();
                                                            BleDeviceConnectedItemList.add(connectItem);

                                                            iter.remove();
                                                            break;
                                                        }
                                                    }
                                                    if (connectItem != null) {
                                                        // On this password path the stored device info is
                                                        // deleted by name before connecting; the
                                                        // bound-device path below inserts it instead.
                                                        IBraceletplusSQLiteHelper.deleteDeviceInfoData(BleFragmentActivity.iBraceletplusHelper,
                                                                connectItem.getBleDeviceName());

                                                        callBand(false);

                                                        // The password is passed to the host together with
                                                        // the address and the row's name.
                                                        mainActivity.connectNewBleDevice(connectItem.getBleDeviceAddress(), devicename, devicePassword);

                                                        nearbyListAdapter.notifyDataSetChanged();

                                                        if (llConnected != null) {
                                                            llConnected.setVisibility(View.VISIBLE);
                                                            tvConnectedName.setText(connectItem.getBleDeviceName());
                                                            tvConnectedAddress.setText(connectItem.getBleDeviceAddress());
                                                        }

                                                    } else {
                                                        // Reached when the tapped address is in neither
                                                        // list; the earlier disconnect has already taken
                                                        // place.
                                                        Log.w("BLE service", "connect item is null");
                                                    }

                                                } else {
                                                    Log.i("BLE service", mainActivity.getResources().getString(R.string.device_password_format_error));
                                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.device_password_format_error), Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        }).setNegativeButton(mainActivity.getResources().getString(R.string.action_cancel), null).show();
                            } else {
                                // Same sequence as the password path, but the device is stored
                                // with its name and address and reconnected without a password.
                                searchingBandHandle.removeCallbacksAndMessages(null);
                                scanDevices(false);

                                mainActivity.disconnect();

                                if (BleDeviceConnectedItemList.size() == 1) {
                                    BleDeviceItem connectedItem = BleDeviceConnectedItemList.get(0);
                                    BleDeviceNearbyItemList.add(connectedItem);
                                }
                                Iterator<BleDeviceItem> iter = BleDeviceNearbyItemList.iterator();
                                BleDeviceItem connectItem = null;
                                while (iter.hasNext()) {
                                    BleDeviceItem item = iter.next();
                                    if (item.getBleDeviceAddress().equalsIgnoreCase(connectAddress)) {
                                        connectItem = item;

                                        BleDeviceConnectedItemList.clear();
                                        BleDeviceConnectedItemList.add(connectItem);

                                        iter.remove();
                                        break;
                                    }
                                }
                                if (connectItem != null) {

                                    IBraceletplusSQLiteHelper.insertDeviceInfoData(DupMainActivity.iBraceletplusHelper, connectItem.getBleDeviceName(),
                                                                                   connectItem.getBleDeviceAddress());

                                    callBand(false);

                                    mainActivity.reconnectBleDevice(connectItem.getBleDeviceAddress());

                                    nearbyListAdapter.notifyDataSetChanged();

                                    if (llConnected != null) {
                                        llConnected.setVisibility(View.VISIBLE);
                                        tvConnectedName.setText(connectItem.getBleDeviceName());
                                        tvConnectedAddress.setText(connectItem.getBleDeviceAddress());
                                    }

                                } else {
                                    Log.w("BLE service", "connect item is null");
                                }

                            }
                        }

                    } catch (Exception e) {
                        // Any failure in the connect steps is only logged; steps already done,
                        // such as the disconnect, are not undone.
                        e.printStackTrace();
                        Log.e("BLE service", "ble connect ble device: excption");
                    }
                }
            });

            viewHolder.name.setText(item.getBleDeviceName());
            viewHolder.address.setText(item.getBleDeviceAddress());
            int rssi = item.getRssi();
            viewHolder.rssi.setText(String.valueOf(rssi));
            int signalImg = 0;
            // Maps RSSI to one of five signal icons with strict comparisons. Example: -70 fails ">
            // -65" and passes "> -80", giving icon_signal2; exactly -95 falls through to
            // icon_signal0.
            if (rssi > -50){
                signalImg = R.drawable.icon_signal4;
            }else if (rssi > -65){
                signalImg = R.drawable.icon_signal3;
            }else if (rssi > -80){
                signalImg = R.drawable.icon_signal2;
            }else if (rssi > -95){
                signalImg = R.drawable.icon_signal1;
            }else{
                signalImg = R.drawable.icon_signal0;
            }
            viewHolder.signal.setImageResource(signalImg);
            // Read later by the connect button's click handler through the tag.
            viewHolder.mac = item.getBleDeviceAddress();
            viewHolder.devicename = item.getBleDeviceName();

            return view;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Per-row holder for the row's views plus the device identity the connect handler needs.
         */
        private class ViewHolder {
            TextView rssi;
            TextView name;
            TextView address;

            ImageView signal;
            String devicename;
            String mac;
        }

    }

}
