/*
 * Launcher: the README's start command. Runs DupMainActivity under Robolectric (the host here)
 * with two stand-in bands in range and the stand-in gear center, scans, pairs the first band with
 * its password, then saves a screenshot to target/device-screen.png and prints the screen's texts.
 * `mvn test` leaves it out; run it with `mvn test -Dtest=Launcher`.
 */
package com.lanratra.ibraceletplus.wodong.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanratra.ibraceletplus.wodong.R;
import com.lanratra.ibraceletplus.wodong.theme.dup.DupMainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        StubGearCenter gearCenter = new StubGearCenter();
        System.setProperty("server_url", gearCenter.getUrl());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StubBand bandA = new StubBand("Band-A", "C0:11:22:33:44:55", -48, "1234");
        StubBand bandB = new StubBand("Band-B", "C0:66:77:88:99:AA", -83, "4321");

        DupMainActivity activity = Robolectric.buildActivity(DupMainActivity.class).setup().get();
        activity.findViewById(R.id.ivBleScan).performClick();
        bandB.advertise();
        bandA.advertise();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.nearby_device_listView);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btConnect).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etPasword)).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && gearCenter.getRequests().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/device-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/device-screen.png");
        printTexts(root);
        gearCenter.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
