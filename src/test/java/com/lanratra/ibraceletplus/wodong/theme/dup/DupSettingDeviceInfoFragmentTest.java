/*
 * Drives the dup main screen under Robolectric against StubBand and StubGearCenter, and checks
 * what the user sees and what reaches the database and the band. Each test seeds the database
 * through its own helper on the same database name and then starts the activity. It then acts
 * through clicks and steps such as scan, pairA and reconnectBoundA, which idle the main looper
 * after each action so that broadcasts and posted runnables run. Bluetooth is switched on in the
 * shadow adapter, and server_url points at a closed port unless a test installs a stub server.
 * Results from background threads are awaited with record and waitFor.
 */
package com.lanratra.ibraceletplus.wodong.theme.dup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanratra.ibraceletplus.wodong.R;
import com.lanratra.ibraceletplus.wodong.stubs.StubBand;
import com.lanratra.ibraceletplus.wodong.stubs.StubGearCenter;
import com.lanratra.ibraceletplus.wodong.utils.CommonAttributes;
import com.lanratra.ibraceletplus.wodong.utils.IBraceletplusSQLiteHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DupSettingDeviceInfoFragmentTest {
    /**
     * Upper-case colon form, which connectBleDevice requires of an address.
     */
    private static final String MAC_A = "C0:11:22:33:44:55";
    private static final String MAC_B = "C0:66:77:88:99:AA";

    private StubBand bandA;
    private StubBand bandB;
    private IBraceletplusSQLiteHelper helper;
    private DupMainActivity activity;

    @Before
    public void setUp() {
        System.setProperty("server_url", "http://127.0.0.1:9/"); // nothing listens there
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // As the tests show, Band-A has rssi -48 and password "1234", and Band-B is weaker at -83
        // with another password.
        bandA = new StubBand("Band-A", MAC_A, -48, "1234");
        bandB = new StubBand("Band-B", MAC_B, -83, "4321");
        // Uses the same database name and version as the activity, so rows written here are what
        // the activity reads.
        helper = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), CommonAttributes.APP_DBNAME, null,
                CommonAttributes.APP_DBVER);
    }

    private void start() {
        // setup() takes the activity through its lifecycle to resumed, so the screen has read the
        // saved state before a test asserts anything.
        activity = Robolectric.buildActivity(DupMainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where broadcasts are delivered under
        // Robolectric.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private View row(int pos) {
        ListView list = (ListView) activity.findViewById(R.id.nearby_device_listView);
        // A ListView has no child views until it is laid out; populateItems creates them so that
        // getChildAt can find a row.
        shadowOf(list).populateItems();
        return list.getChildAt(pos);
    }

    private void scan() {
        click(R.id.ivBleScan);
        // Band-B advertises first, so finding Band-A at the top shows that the list was sorted and
        // not kept in arrival order.
        bandB.advertise();
        bandA.advertise();
        idle();
    }

    private void scanAndConnectA() {
        scan();
        // Row 0 is Band-A because its signal is stronger.
        row(0).findViewById(R.id.btConnect).performClick();
        idle();
    }

    private void pairA(String password) {
        start();
        scanAndConnectA();
        // The password dialog opened by the last connect click; pairA fails here if no dialog was
        // shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etPasword)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void reconnectBoundA() {
        IBraceletplusSQLiteHelper.insertBindedDevice(helper, "Band-A", MAC_A, "");
        start();
        scanAndConnectA();
    }

    /**
     * Each matching broadcast adds its int extra, or -100 when the extra is absent, so the list
     * keeps the values in the order they arrived.
     */
    private List<Integer> record(String action, final String extra) {
        final List<Integer> values = new ArrayList<Integer>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                values.add(intent.getIntExtra(extra, -100));
            }
        }, new IntentFilter(action));
        return values;
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, and idles the main looper each time so
     * that a broadcast sent from the auth thread is delivered. It returns without failing and
     * leaves the failure to the test's own assertion.
     */
    private static void waitFor(List<Integer> values, int value) throws InterruptedException {
        for (int i = 0; i < 100 && !values.contains(value); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private static int iconOf(View view, int id) {
        // Compares icons by the resource id the drawable was built from.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheCurrentBandAndSavedState() {
        // The nickname "My band" is expected on screen in place of the band's own name.
        IBraceletplusSQLiteHelper.insertBindedDevice(helper, "Band-A", MAC_A, "My band");
        IBraceletplusSQLiteHelper.insertDeviceInfoData(helper, "Band-A", MAC_A);
        // A saved running state of "3" is expected to show as the completed-connection text.
        IBraceletplusSQLiteHelper.insertRunningData(helper, CommonAttributes.P_CUR_BLE_STATE, "3");
        start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.llConnected).getVisibility());
        assertEquals("My band", text(R.id.tvConnectedName));
        assertEquals(MAC_A, text(R.id.tvConnectedMac));
        assertEquals(string(R.string.state_connected_completed), text(R.id.tvConnectState));
    }

    @Test
    public void opensWithoutBandHidesThePanel() {
        start();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llConnected).getVisibility());
        assertEquals(string(R.string.state_disconnected), text(R.id.tvConnectState));
        // The call button is expected to stay unclickable when no band is connected.
        assertFalse(activity.findViewById(R.id.btCallBand).isClickable());
    }

    @Test
    public void backClosesTheApp() {
        start();
        click(R.id.llBack);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanListsBandsStrongestFirstAndStops() {
        // A saved nickname should replace the advertised name in the scan list.
        IBraceletplusSQLiteHelper.insertBindedDevice(helper, "Band-B", MAC_B, "Bed band");
        start();
        scan();

        assertEquals("Band-A", ((TextView) row(0).findViewById(R.id.ItemTitle)).getText().toString());
        assertEquals(R.drawable.icon_signal4, iconOf(row(0), R.id.ivSignal));
        assertEquals("Bed band", ((TextView) row(1).findViewById(R.id.ItemTitle)).getText().toString());
        assertEquals("-83", ((TextView) row(1).findViewById(R.id.ItemRssi)).getText().toString());
        assertEquals(R.drawable.icon_signal1, iconOf(row(1), R.id.ivSignal));

        // A second click is expected to stop the scan and unregister its callback.
        click(R.id.ivBleScan);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        click(R.id.ivBleScan);
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // A scan left running is expected to stop by itself within ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void pairWithTheRightPasswordBindsTheBand() {
        pairA("1234");

        assertEquals(string(R.string.device_password_match_success), ShadowToast.getTextOfLatestToast());
        // The first bytes to reach the band are the pairing command: 0x8C followed by the ASCII
        // digits of the password.
        assertArrayEquals(new byte[] { (byte) 0x8C, '1', '2', '3', '4' }, bandA.getReceived().get(0));
        assertEquals(MAC_A, IBraceletplusSQLiteHelper.getBindedDevices(helper).getAllItems().values().iterator().next()
                .getBleDeviceAddress());
        assertEquals(MAC_A, IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llConnected).getVisibility());
        assertEquals("Band-A", text(R.id.tvConnectedName));
        assertEquals(string(R.string.state_connected_completed), text(R.id.tvConnectState));

        // bound now: after a disconnect it reconnects without a second password
        click(R.id.btDisconnect);
        scanAndConnectA();
        assertEquals(string(R.string.state_connected_completed), text(R.id.tvConnectState));
        // Reconnecting must not add a second binded_devices row for the same band.
        assertEquals(1, IBraceletplusSQLiteHelper.getBindedDevices(helper).getAllItems().size());
    }

    @Test
    public void pairWithAWrongPasswordClearsThePanel() {
        pairA("9999");

        assertEquals(string(R.string.device_password_match_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(IBraceletplusSQLiteHelper.getBindedDevices(helper).getAllItems().isEmpty());
        // A failed match stores nothing: no bound row and no current band.
        assertNull(IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llConnected).getVisibility());
        assertEquals("", text(R.id.tvConnectedName));
    }

    @Test
    public void pairWithASilentBandTimesOut() {
        bandA.setSilent(true);
        pairA("1234");
        // The silent band never answers, so advancing the clock by the command timeout lets
        // mPasswordTimeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonAttributes.detectBleCmdTimeout));

        assertEquals(string(R.string.device_password_match_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(bandA.getGatt()).isClosed());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llConnected).getVisibility());
    }

    @Test
    public void passwordNotOfFourDigitsIsNotSent() {
        // The screen is expected to reject a two-digit password before any link opens, so no GATT
        // client exists.
        pairA("12");

        assertEquals(string(R.string.device_password_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(bandA.getGatt());
    }

    @Test
    public void boundBandReconnectsWithoutDialog() {
        reconnectBoundA();

        // A bound band is expected to skip the password dialog and send nothing to the band.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(bandA.getReceived().isEmpty());
        assertEquals(MAC_A, IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());
        assertEquals(string(R.string.state_connected_completed), text(R.id.tvConnectState));
        assertEquals("Band-A", text(R.id.tvConnectedName));
    }

    @Test
    public void linkStateShowsOnScreen() {
        final List<String> texts = new ArrayList<String>();
        final List<Boolean> clickable = new ArrayList<Boolean>();
        IBraceletplusSQLiteHelper.insertBindedDevice(helper, "Band-A", MAC_A, "");
        start();
        // registered after the screen's receiver, so it sees what the screen shows for each state
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                texts.add(text(R.id.tvConnectState));
                clickable.add(activity.findViewById(R.id.btCallBand).isClickable());
            }
        }, new IntentFilter(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED));
        scanAndConnectA();

        // These are the four states of a normal connect, in the order setBleState broadcasts them;
        // the call button becomes clickable once the link is connected.
        assertEquals(List.of(string(R.string.state_disconnected), string(R.string.state_connecting),
                string(R.string.state_connected), string(R.string.state_connected_completed)), texts);
        assertEquals(List.of(false, false, true, true), clickable);

        // Status 133 is not GATT_SUCCESS, so checkGattStatus closes the link, and its stack-error
        // broadcast is the last text shown.
        shadowOf(bandA.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertEquals(string(R.string.state_ble_stack_error), text(R.id.tvConnectState));
        assertFalse(activity.findViewById(R.id.btCallBand).isClickable());
        assertTrue(shadowOf(bandA.getGatt()).isClosed());
    }

    @Test
    public void removedScreenNoLongerShowsLinkState() {
        start();
        TextView state = (TextView) activity.findViewById(R.id.tvConnectState);
        // commitNow removes the fragment at once, so the broadcast below reaches only receivers
        // that are still registered.
        activity.getFragmentManager().beginTransaction()
                .remove(activity.getFragmentManager().findFragmentById(R.id.fragmentDevice)).commitNow();
        // State 3 would show the completed text if the removed screen were still listening.
        activity.sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED).putExtra("state", 3));
        idle();

        assertEquals(string(R.string.state_disconnected), state.getText().toString());
    }

    @Test
    public void connectWithBluetoothOffFails() {
        IBraceletplusSQLiteHelper.insertBindedDevice(helper, "Band-A", MAC_A, "");
        start();
        scan();
        // Turning Bluetooth off after the scan makes connectBleDevice fail its isEnabled check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        row(0).findViewById(R.id.btConnect).performClick();
        idle();

        assertEquals(string(R.string.state_connected_failed), text(R.id.tvConnectState));
    }

    @Test
    public void callBandSendsStartThenStop() {
        reconnectBoundA();
        click(R.id.btCallBand);
        // Each press of the call button is expected to send one four-byte command, and the second
        // press sends a different command.
        assertArrayEquals(new byte[] { (byte) 0xF3, 0x01, 0x01, 0x01 }, bandA.getReceived().get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After 400 ms the button is expected to show the searchband01 icon.
        assertEquals(R.drawable.searchband01, iconOf(activity.findViewById(R.id.llConnected), R.id.btCallBand));

        click(R.id.btCallBand);
        assertArrayEquals(new byte[] { (byte) 0xF3, 0x01, (byte) 0xA1, (byte) 0xA1 }, bandA.getReceived().get(1));
    }

    @Test
    public void disconnectClosesLinkAndForgetsCurrentBand() {
        reconnectBoundA();
        // Disconnect is expected to close the GATT client and clear the current-band row.
        click(R.id.btDisconnect);

        assertTrue(shadowOf(bandA.getGatt()).isClosed());
        assertNull(IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llConnected).getVisibility());
        assertEquals(string(R.string.state_disconnected), text(R.id.tvConnectState));
    }

    @Test
    public void connectedBandIsAuthorizedWithTheGearCenter() throws Exception {
        StubGearCenter gearCenter = new StubGearCenter();
        // startAuthDeviceThread reads the property when the request starts, so setting it before
        // reconnecting is enough.
        System.setProperty("server_url", gearCenter.getUrl());
        List<Integer> codes = record(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE, "error_code");
        reconnectBoundA();
        // The stub answers 403, which the broadcast should carry unchanged.
        waitFor(codes, 403);
        gearCenter.stop();

        assertTrue(codes.contains(403));
        assertEquals(1, gearCenter.getRequests().size());
        String request = gearCenter.getRequests().get(0);
        assertTrue(request, request.startsWith("/" + CommonAttributes.IPSVR_URL_GEAR + "?"));
        // The MAC arrives URL-encoded, with each colon sent as %3A.
        assertTrue(request, request.contains("mac=C0%3A11%3A22%3A33%3A44%3A55"));
        assertTrue(request, request.contains("vid=" + CommonAttributes.VID));
    }

    @Test
    public void unreachableGearCenterGivesMinusOne() throws Exception {
        // With the address from setUp nothing answers, so the request fails and error_code is -1.
        List<Integer> codes = record(CommonAttributes.ACTION_NOTIFY_AUTH_DEVICE, "error_code");
        reconnectBoundA();
        waitFor(codes, -1);

        assertTrue(codes.contains(-1));
    }
}
