/*
 * Checks that the stored current band, read back through getBleDeviceInfo, survives a delete
 * naming another band and is cleared by a delete naming it or by one given an empty name.
 */
package com.lanratra.ibraceletplus.wodong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IBraceletplusSQLiteHelperTest {
    private final IBraceletplusSQLiteHelper helper = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(),
            CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);

    @Test
    public void currentBandIsDeletedByNameOrWhole() {
        // getBleDeviceInfo is expected to return an object even when nothing is stored, with a
        // null address, so this first check relies on the database starting with no band.
        assertNull(IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());

        IBraceletplusSQLiteHelper.insertDeviceInfoData(helper, "Band-A", "C0:11:22:33:44:55");
        // A name that doesn't match the stored band leaves it in place, as the next assertion
        // shows.
        IBraceletplusSQLiteHelper.deleteDeviceInfoData(helper, "Band-B");
        assertEquals("Band-A", IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceName());
        IBraceletplusSQLiteHelper.deleteDeviceInfoData(helper, "Band-A");
        assertNull(IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());

        IBraceletplusSQLiteHelper.insertDeviceInfoData(helper, "Band-A", "C0:11:22:33:44:55");
        IBraceletplusSQLiteHelper.deleteDeviceInfoData(helper, "");
        assertNull(IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());
    }
}
