/*
 * Main screen of the dup theme: it inherits the band link, database and broadcasts from
 * BleFragmentActivity and only sets its layout, while exit() finishes it.
 */
package com.lanratra.ibraceletplus.wodong.theme.dup;

import android.os.Bundle;

import com.lanratra.ibraceletplus.wodong.BleFragmentActivity;
import com.lanratra.ibraceletplus.wodong.R;

public class DupMainActivity extends BleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dup);
    }

    public void exit() {
        finish();
    }
}
