/*
 * Keeps the app's data in three tables. device_info holds the current band in one row,
 * binded_devices holds every band paired so far keyed by an auto-increment id, and running_data is
 * a key-value table that holds values such as the last link state. Each static helper opens the
 * database through the given helper, runs one statement or query, and closes its cursor before
 * returning. An upgrade drops all three tables and creates them again, so a version change loses
 * every saved band and state.
 */
package com.lanratra.ibraceletplus.wodong.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class IBraceletplusSQLiteHelper extends SQLiteOpenHelper {

    private static final String TABLE_DEVICE_INFO = "device_info";
    private static final String TABLE_BINDED_DEVICES = "binded_devices";
    private static final String TABLE_RUNNING_DATA = "running_data";

    public IBraceletplusSQLiteHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DEVICE_INFO + " (name TEXT, address TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BINDED_DEVICES
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT, nickname TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_RUNNING_DATA + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BINDED_DEVICES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RUNNING_DATA);
        onCreate(db);
    }

    // current band: one row, replaced by each insert
    public static void insertDeviceInfoData(IBraceletplusSQLiteHelper helper, String name, String address) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting first keeps the table at one row, which getBleDeviceInfo relies on when it
        // reads only the first row.
        db.delete(TABLE_DEVICE_INFO, null, null);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", address);
        db.insert(TABLE_DEVICE_INFO, null, values);
    }

    // "" deletes every row
    public static void deleteDeviceInfoData(IBraceletplusSQLiteHelper helper, String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // name must not be null, because length() is called on it.
        if (name.length() == 0)
            db.delete(TABLE_DEVICE_INFO, null, null);
        else
            db.delete(TABLE_DEVICE_INFO, "name = ?", new String[] { name });
    }

    // the address is null when there is no current band
    public static BleDeviceItem getBleDeviceInfo(IBraceletplusSQLiteHelper helper) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_DEVICE_INFO, new String[] { "name", "address" },
                null, null, null, null, null);
        // The placeholder is returned when no row exists, so the item itself is never null and
        // callers can call its getters without checking.
        BleDeviceItem item = new BleDeviceItem(null, null, "", "", 0);
        if (cursor.moveToFirst())
            item = new BleDeviceItem(cursor.getString(0), cursor.getString(1), "", "", 0);
        cursor.close();
        return item;
    }

    /**
     * Inserts without checking for duplicates, so binding the same address twice makes two rows
     * with different ids.
     */
    public static void insertBindedDevice(IBraceletplusSQLiteHelper helper, String name, String address, String nickname) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", address);
        values.put("nickname", nickname);
        db.insert(TABLE_BINDED_DEVICES, null, values);
    }

    public static BleDeviceItems getBindedDevices(IBraceletplusSQLiteHelper helper) {
        BleDeviceItems items = new BleDeviceItems();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_BINDED_DEVICES,
                new String[] { "id", "name", "address", "nickname" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // The row id becomes the map key, so two rows with the same address still get separate
            // entries.
            items.addItem(cursor.getInt(0),
                    new BleDeviceItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), "", 0));
        }
        cursor.close();
        return items;
    }

    public static void insertRunningData(IBraceletplusSQLiteHelper helper, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // Because key is the primary key, replace removes any row with that key before inserting,
        // so each key holds only its latest value.
        helper.getWritableDatabase().replace(TABLE_RUNNING_DATA, null, values);
    }

    /**
     * Returns defaultValue when the key was never saved; values come back as text, so a saved
     * state 3 is returned as "3".
     */
    public static String getRunningData(IBraceletplusSQLiteHelper helper, String key, String defaultValue) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_RUNNING_DATA, new String[] { "value" }, "key = ?",
                new String[] { key }, null, null, null);
        String value = defaultValue;
        if (cursor.moveToFirst())
            value = cursor.getString(0);
        cursor.close();
        return value;
    }
}
