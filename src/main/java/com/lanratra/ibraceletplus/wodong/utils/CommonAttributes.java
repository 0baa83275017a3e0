/*
 * Collects shared values in one class of static fields with no methods: BLE timings and limits,
 * broadcast action strings, numeric status and chart codes, keys for saved settings, unit factors
 * and notification bit masks. Most fields are final, but some (ble_type, ble_protocol_type,
 * ble_connect_mode, ble_maxCmdLen, enable_rssi_alarm, the unit factors, CALORIEQUOTE, app_count
 * and two strings) are plain public static. Any code can reassign those at runtime, and every
 * later reader then sees the new value. Codes are distinct within each group but repeat across
 * groups, so a value should only be compared with constants of its own group.
 */
package com.lanratra.ibraceletplus.wodong.utils;

public class CommonAttributes {
    // ------- ip srv settings ---------
    public static final String SERVER_URL = "http://api.vendor.example:8081/";
    
    public static final String IPSVR_URL = "ronaldo-ipsvr";
    public static final String IPSVR_URL_MEMBER = "ronaldo-member";
    public static final String IPSVR_URL_GPS = "ronaldo-dc";
    public static final String IPSVR_URL_GEAR = "ronaldo-gearcenter";

    public static final String IPSVR_VERSION = "1.0";
    
    public static final String VID = "YOUR_VENDOR_ID";
    public static final String VERIFY_CODE = "YOUR_VERIFY_CODE";
    
    /**
     * Positional format for String.format: format(PHONENAME_FMT, "Maker", "Model") yields "Maker
     * Model", and swapping the %1$s and %2$s markers would swap the two words without changing the
     * call.
     */
    public static final String PHONENAME_FMT = "%1$s %2$s";
    public static final String OS = "Android";

    public static final String APP_DBNAME = "dup_bong.db";
    public static final int APP_DBVER = 4;

    /**
     * These BLE timings carry no unit in their names. Read like the commented millisecond periods
     * further down, 10000 is 10 s. The 5000 and 15000 command timeouts equal five and fifteen
     * steps of the 1000 detectBleCmdPeriod.
     */
    public static final int connectBleDeviceTimeout = 10000;
    public static final int detectBleStateChangingPeriod = 2000;
    public static final int detectBleCmdPeriod = 1000;
    public static final int detectBleCmdTimeout = 5000;
    public static final int detectBleSyncHistoryCmdTimeout = 15000;
    
    public static final int MAX_TRY_TIMES = 5;
    
    public static final int searchingBandTimeOutPeriod = 10000;
    public static final int scaningBandAnimationPeriod = 300;
    public static final int searchingBandAnimationPeriod = 200;
    
	public static final String P_IMAGE_PATH = "/wodong/imgs";
    public static final String P_IMAGE_HEADIMG = "headimg.jpg";
    public static final String P_IMAGE_HEADIMG_TEMP = "headimg_temp.jpg";

    /**
     * Password length bounds of 6 and 16 characters; both ends must be checked together, since a
     * value inside one bound can still break the other.
     */
    public static final int PWD_LEN_MIN = 6;
    public static final int PWD_LEN_MAX = 16;
    public static final String P_USER_ID = "userid";
    public static final String P_NICK_NAME = "nickname";
    public static final String P_USER_NAME = "username";
    public static final String P_USER_PASSPORT = "";
    /**
     * The two thresholds are negative and differ by 5, with -85 the weaker signal. A reading such
     * as -82 is below the in-range value of -80 yet above the out-of-range value of -85, so it
     * meets neither test.
     */
    public static final int intOfDistanceRssi = -80;
    public static final int outOfDistanceRssi = -85;
    
    /**
     * Not final, so a reassignment anywhere changes the factor for every later calorie calculation
     * that reads it.
     */
    public static float CALORIEQUOTE = 0.78f;

    /**
     * Multiply to convert: 70 kg * 2.20462250 is about 154.32 lb, 170 cm * 0.39370080 is about
     * 66.93 in, and 10 km * 0.6213712 is 6.213712 mi. Divide by the same factor to go back.
     */
    public static float KG2LB = 2.20462250f;
    public static float CM2INCH = 0.39370080f;
    /**
     * M2INCH is CM2INCH times 100 (0.39370080 * 100 = 39.37008). Changing one without the other
     * makes metres and centimetres disagree; 1000 m * 3.2808 gives 3280.8 ft.
     */
    public static float M2INCH = 39.37008f;
    public static float M2FEET = 3.2808f;
    public static float KM2MILE = 0.6213712f;
    
    //history data
    public static final int history_date_daily = 0x01;
    /**
     * history_date_daily (0x01), history_date_running (0x02) and this 0x0400 (1024) each set a
     * single different bit. They can therefore be ORed into one int and each one tested with &
     * without clashing.
     */
    public static final int history_date_sleep = 0x0400;
    public static final int history_date_running= 0x02;
    
    //disable or enable rssi alarm
    public static boolean enable_rssi_alarm = false;
    
    /**
     * Broadcast actions are matched on the whole string, so sender and receiver must both use the
     * same constant; one changed character means the receiver never fires.
     */
    public static final String ACTION_HISTORY_GOAL_BACK = "com.lanratra.ibraceletplus.wodong.HISTORY_GOAL_BACK";
	
    /**
     * Equals the platform's A2DP profile connection-state action
     * (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED), so it receives the system's broadcast
     * rather than one sent by this code.
     */
    public static final String ACTION_BLE_CONNECTION_STATE_CHANGE =  "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
    
	/**
	 * Equals BluetoothAdapter.ACTION_STATE_CHANGED, which the platform sends when the Bluetooth
	 * adapter is turned on or off.
	 */
	public static final String ACTION_BLE_STATE_CHANGE = "android.bluetooth.adapter.action.STATE_CHANGED";

    public static final String ACTION_APP_LOGOUT = "com.lanratra.smartband.ACTION_APP_LOGOUT";
    public static final String ACTION_NEW_CALL = "com.lanratra.ibraceletplus.wodong.NEWCALL_BROADCAST";
    public static final String ACTION_NEW_SMS = "com.lanratra.ibraceletplus.wodong.NEWSMS_BROADCAST";
    public static final String ACTION_NOTIFY_AUTH_DEVICE = "com.lanratra.smartband.ACTION_NOTIFY_AUTH_DEVICE";
    public static final String ACTION_NOTIFY_UPDATED_BINDED_DEVICE = "com.lanratra.smartband.ACTION_NOTIFY_UPDATED_BINDED_DEVICE";

    public static final String ACTION_NOTIFY_SCAN_DEVICE_DATA	 = "com.lanratra.ibraceletplus.wodong.SCANDEVICEDATA_BROADCAST";
	public static final String ACTION_NOTIFY_RUNNING_DATA = "com.lanratra.ibraceletplus.wodong.RUNNINGDATA_BROADCAST";
	public static final String ACTION_NOTIFY_BATTERY_DATA = "com.lanratra.ibraceletplus.wodong.BATTERYDATA_BROADCAST";
	public static final String ACTION_NOTIFY_RSSI_DATA = "com.lanratra.ibraceletplus.wodong.RSSIDATA_BROADCAST";
	public static final String ACTION_NOTIFY_BLE_STATE_CHANGED = "com.lanratra.ibraceletplus.wodong.BLESTATECHANGED_BROADCAST";
	public static final String ACTION_NOTIFY_SETTING_UPDATED = "com.lanratra.ibraceletplus.wodong.SETTINGUPDATE_BROADCAST";
    public static final String ACTION_NOTIFY_WEATHER_DATA_3 = "com.lanratra.ibraceletplus.wodong.WEATHER_DATA_3";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATA_FINISH = "com.lanratra.ibraceletplus.wodong.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL = "com.lanratra.ibraceletplus.obangle.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_BY_CANCEL";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_CANCELING = "com.lanratra.ibraceletplus.obangle.ACTION_NOTIFY_BLE_SYNC_DATA_FINISH_CANCELING";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATETIME = "com.lanratra.ibraceletplus.wodong.ACTION_NOTIFY_BLE_SYNC_DATETIME";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATA_ERROR = "com.lanratra.ibraceletplus.premier.ACTION_NOTIFY_BLE_SYNC_DATA_ERROR";
	public static final String ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR = "com.lanratra.ibraceletplus.premier.ACTION_NOTIFY_BLE_CONNECT_FALSE_ERROR";
    public static final String ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT = "com.lanratra.ibraceletplus.premier.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT";
    public static final String ACTION_NOTIFY_BLE_SLEEPING_MODE_CHANGE = "com.lanratra.ibraceletplus.premier.ACTION_NOTIFY_BLE_SLEEPING_MODE_CHANGE";
    public static final String ACTION_NOTIFY_BLE_SYNC_DATA_UPDATE_PERSONAL_ERROR = "com.lanratra.ibraceletplus.premier.ACTION_NOTIFY_BLE_SYNC_DATA_UPDATE_PERSONAL_ERROR";
    public static final String ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_SUCCESS = "com.lanratra.ibraceletplus.premier.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_SUCCESS";
    public static final String ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR = "com.lanratra.ibraceletplus.premier.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO_ERROR";
	public static final String ACTION_NOTIFY_DEVICE_PASSWORD_MATCH_RESULT = "com.lanratra.ibraceletplus.elisung.ACTION_NOTIFY_DEVICE_PASSWORD_MATCH_RESULT";
	public static final String ACTION_NOTIFY_SET_DEVICE_PASSWORD_RESULT = "com.lanratra.ibraceletplus.elisung.ACTION_NOTIFY_SET_DEVICE_PASSWORD_RESULT";
    public static final String ACTION_NOTIFY_REFRESH_WEATHER = "com.lanratra.ibraceletplus.elisung.ACTION_NOTIFY_REFRESH_WEATHER";

    public static final String ACTION_RESTART_SERVICE = "com.lanratra.ibraceletplus.metro.metro.RESTART_SERVICE";
    public static final String ACTION_TAKE_PICTURE = "com.lanratra.ibraceletplus.metro.metro.TAKE_PICTURE";

    /**
     * Connection states 0 to 5, each a different value. They come in the order disconnected,
     * connecting, connected and connected_completed, followed by the two failure codes.
     */
    public static final int ble_disconnected= 0x00;
	public static final int ble_connecting = 0x01;
	public static final int ble_connected = 0x02;
	public static final int ble_connected_completed = 0x03;
    public static final int ble_connected_failed = 0x04;
    public static final int ble_send_data_failed = 0x05;

    /**
     * Mutable selector whose default of 2 equals ble_connect_type_xd. Compare it only with the two
     * ble_connect_type constants below, since any other value matches neither.
     */
    public static int ble_type = 2; //1:premier 2:xd
    public static final int ble_connect_type_premier = 1;
    public static final int ble_connect_type_xd = 2;

    /**
     * Defaults to 1, ble_protocol_type_no_response; 2 selects the mode in which a write gets
     * response data back.
     */
    public static int ble_protocol_type = 1; //1:no response 2:write data to have response data
    public static final int ble_protocol_type_no_response = 1;
    public static final int ble_protocol_type_has_response = 2;

    /**
     * Defaults to 2, ble_connect_mode_once; 1 selects ble_connect_mode_forever.
     */
    public static int ble_connect_mode = 2; //1:forever 2:only connect once
    public static final int ble_connect_mode_forever = 1;
    public static final int ble_connect_mode_once = 2;

    /**
     * Mutable limit with a default of 20, which equals the default BLE ATT MTU of 23 less its
     * 3-byte header.
     */
    public static int ble_maxCmdLen = 20;

    /**
     * Notice types 0 and 1 tell a system disconnect from one made by the user. notice_type_none is
     * 0x0400 (1024), so it cannot be mistaken for either.
     */
    public static final int notice_type_disconnected_system = 0x00;
	public static final int notice_type_disconnected_user = 0x01;
    public static final int notice_type_none = 0x0400;
    
    /**
     * Default goals used until the user sets their own: 4000 steps, 8 for sleep, 2000 for distance
     * and 300 for calories.
     */
    public static final int goal_step_default = 4000;
    public static final int goal_sleep_default = 8;
    public static final int goal_distance_default = 2000;
    public static final int goal_calorie_default = 300;

    public static final boolean ENABLE_ANTI_LOST_DEFAULT = false;

    // user setting
    public static final int RESULT_SELECT_CITY = 1;

    /**
     * With RESULT_SELECT_CITY these codes run from 1 to 8 with no repeats. Comparing a returned
     * code against them picks exactly one, and a new code needs an unused number.
     */
    public static final int RESULT_SETTING_USERINFO = 2;
    
    public static final int RESULT_SETTING_GOALINFO = 3;
	
	public static final int RESULT_SETTING_DEVICEINFO = 4;

	public static final int RESULT_SETTING_NORIFYINFO = 5;

	public static final int RESULT_SYNC_BAND_DATA = 6;

    public static final int RESULT_SETTING_ALARM_PERIOD = 7;

    public static final int RESULT_LEAVE_SLEEPING_MODE = 8;

	/**
	 * Match results: 1 success, 0 failed, 2 error. A value outside 0 to 2 equals none of the
	 * three.
	 */
	public static final int device_password_match_success = 1;

    public static final int device_password_match_failed = 0;

    public static final int device_password_match_error = 2;

    /**
     * The set-password results reuse 0 to 2 with different meanings from the match results above,
     * so a result must be compared within its own group.
     */
    public static final int device_set_password_success = 1;

    public static final int device_set_password_failed = 0;

    public static final int device_set_password_need_device = 2;

    /**
     * 5000 ms, the same 5 s as the reconnect period and the alarm delay below.
     */
    public static final int getDeviceTimePeriod = 5000; //mills

    public static final int reconnectBleDevicePeriod = 5000;

    public static final int reScanBleDevicePeriod = 3000;

    public static final int alarmSearchingPeriod = 3000;

    public static final int alarmSearchingPeriodInteval = 2000;

    public static final int alarmDelayPeriod = 5000;

    public static final int checkNoticePeriod = 2000;

    public static final int noNewerHistorydataWatingPeriod = 3000;

    /**
     * 300 * 1000 = 300000 ms, so the full band data sync period is 5 minutes. The current-data
     * period below is a hundred times shorter.
     */
    public static final int syncBandDataPeriod = 300 * 1000; //milliseconds

    /**
     * 3 * 1000 = 3000 ms, or 3 s.
     */
    public static final int syncBandCurDataPeriod = 3 * 1000; //milliseconds

    public static final int reDiscoverServicePeriod = 5 * 1000;

    /**
     * The RSSI and battery read periods are both 1 * 1000 = 1000 ms, while writeNoRespBleCmdPeriod
     * is 2000 ms.
     */
    public static final int readRssiPeriod = 1 * 1000;

    public static final int writeNoRespBleCmdPeriod = 2 * 1000;

    public static final int readBatteryPeriod = 1 * 1000;

    public static final int readNewSmsAndMissCallPeriod = 5 * 1000;

    public static final int detectEmailPeriod = 60 * 1000;

    public static final int MAX_DISCOVERY_SERVICE_TIMES = 5; //times

    public static final int MAX_ALARM_TRY_TIMES = 1;

    public static final int MAX_PLAY_ALARM_TIMES = 3;

    public static String ACTION_TIMEOUT_CMD = "ACTION_TIMEOUT_CMD";

    public static final String BUILD_NO = "150126.2";
    //discover service staus
    public static final int DISCOVERY_SERVICE_INIT = 0;
    /**
     * Discovery states follow the order init (0), processing (1), success (2); there is no
     * separate failure value in this group.
     */
    public static final int DISCOVERY_SERVICE_PROCCESSING = 1;
    public static final int DISCOVERY_SERVICE_SUCCESS = 2;

    //disconnect type
    public static final String P_BLE_DISCONNECT_MODE = "ble_disconnect_mode";

    //save temp running data
    public static final String P_TEMP_RUNNING_DATA_STEP = "temp_running_data_step";
    /**
     * These keys and the other P_ strings name saved values. Changing a string means anything
     * stored under the old string can no longer be found by the new one.
     */
    public static final String P_TEMP_RUNNING_DATA_CALORIE = "temp_running_data_calorie";
    public static final String P_TEMP_RUNNING_DATA_DISTANCE = "temp_running_data_distance";
    public static final String P_TEMP_BATTERY_VALUE = "temp_battery_value";

    //anti-lost current state
    public static final String P_ENABLE_ANTI_LOST = "Enable_Anti_Lost";

    public static final String P_UPDATE_USERINFO_STATE = "update_userinfo_state";
    public static final String P_UPDATE_USERINFO_LATITUDE = "latitude";
    public static final String P_UPDATE_USERINFO_LONGITUDE = "longitude";

    //current ble state
    public static final String P_CUR_BLE_STATE = "cur_ble_state";

    /**
     * These keys are capitalised; Java string comparison is case-sensitive, so "Height" and
     * "height" count as two different keys.
     */
    public static final String P_USER_GENDER = "Gender";
    public static final String P_USER_BIRTHDAY = "Birthday";
    public static final String P_USER_STEPSTRIDE = "StepStride";
    public static final String P_USER_HEIGHT = "Height";
    public static final String P_USER_WEIGHT = "Weight";

    //weather
    public static final int refreshWeatherPeriod = 60 * 1000;
    /**
     * Next to the refresh period of 60 * 1000 = 60000, this 10 * 1000 read period is a sixth of
     * it. uodateTempPeriod is 3600 * 1000 = 3600000, sixty times the refresh period.
     */
    public static final int readWeatherFromPreferencePeriod = 10 * 1000;
    public static final int uodateTempPeriod = 3600 * 1000;
    public static final String P_WEATHER_FROM_IMG_ID =  "WeatherFromImgId";
    public static final String P_WEATHER_TO_IMG_ID =  "WeatherToImgId";
    public static final String P_WEATHER_TEMP_CITY =  "WeatherTempCity";
    public static final String P_WEATHER_TEMP_TODAY =  "WeatherTempToday";
    public static final String P_WEATHER_TIMESTAMP =  "WeatherTimeStamp";
    public static final String P_LOCAL_CITI_NAME =  "Local_City_Name";
    /**
     * Hours on a 24-hour clock bounding the weather refresh window: 6 to 22 spans 16 hours, and
     * the begin hour must stay below the end hour for the window to be non-empty.
     */
    public static final int REFRESH_WEATHER_BEGIN_HOUR = 6;
    public static final int REFRESH_WEATHER_END_HOUR = 22;

    //sleeping mode
    public static final String P_SLEEPING_MODE = "Sleeping_Mode";

    //alarm
    public static final String P_ENABLE_ALARM_NOTIFY = "Enable_Alarm_Notify";
    /**
     * Switch keys for each alert kind. Each is stored on its own, so turning one off leaves the
     * others unchanged.
     */
    public static final String P_ENABLE_NEW_SMS = "Enable_New_Sms"; //short message service
    public static final String P_ENABLE_NEW_EMAIL = "Enable_New_Email";
    public static final String P_ENABLE_NEW_CALL = "Enable_New_Call";
    public static final String P_ENABLE_ALARM_SIT_LONG = "Enable_Alarm_Sit_Long";
    public static final String P_ENABLE_ALARM_LOW_BATTERY = "Enable_Alarm_Low_Battery";
    public static final String P_ENABLE_ALARM_MEDICINE_1 = "Enable_Alarm_Medicine_1";
    /**
     * Each numbered medicine reminder uses three keys, for its switch, hour and minute. A fourth
     * reminder would need three new keys in the same pattern.
     */
    public static final String P_ENABLE_ALARM_MEDICINE_1_HOUR_1 = "Enable_Alarm_Medicine_1_Hour_1";
    public static final String P_ENABLE_ALARM_MEDICINE_1_MINUTE_1 = "Enable_Alarm_Medicine_1_Minute_1";
    public static final String P_ENABLE_ALARM_MEDICINE_2 = "Enable_Alarm_Medicine_2";
    public static final String P_ENABLE_ALARM_MEDICINE_2_HOUR_1 = "Enable_Alarm_Medicine_2_Hour_1";
    public static final String P_ENABLE_ALARM_MEDICINE_2_MINUTE_1 = "Enable_Alarm_Medicine_2_Minute_1";
    public static final String P_ENABLE_ALARM_MEDICINE_3 = "Enable_Alarm_Medicine_3";
    public static final String P_ENABLE_ALARM_MEDICINE_3_HOUR_1 = "Enable_Alarm_Medicine_3_Hour_1";
    public static final String P_ENABLE_ALARM_MEDICINE_3_MINUTE_1 = "Enable_Alarm_Medicine_3_Minute_1";

    public static final String P_ENABLE_ALARM_MEDICINE_SMART_1 = "Enable_Alarm_Medicine_Smart_1";
    public static final String P_ENABLE_ALARM_MEDICINE_SMART_ALARM_1 = "Enable_Alarm_Medicine_Smart_Alarm_1";

    public static final String P_ENABLE_ALARM_CLOCK = "Enable_Alarm_Clock";
    public static final String P_ENABLE_ALARM_CLOCK_HOUR_1 = "Enable_Alarm_Clock_Hour_1";
    public static final String P_ENABLE_ALARM_CLOCK_MINUTE_1 = "Enable_Alarm_Clock_Minute_1";

    /**
     * Seven numbered period keys for the clock alarm. The medicine and idle alarms below follow
     * the same 1-to-7 pattern, so code that loops over one set can loop over the others.
     */
    public static final String P_ENABLE_ALARM_CLOCK_PERIOD_1 = "Enable_Alarm_Clock_Period_1";
    public static final String P_ENABLE_ALARM_CLOCK_PERIOD_2 = "Enable_Alarm_Clock_Period_2";
    public static final String P_ENABLE_ALARM_CLOCK_PERIOD_3 = "Enable_Alarm_Clock_Period_3";
    public static final String P_ENABLE_ALARM_CLOCK_PERIOD_4 = "Enable_Alarm_Clock_Period_4";
    public static final String P_ENABLE_ALARM_CLOCK_PERIOD_5 = "Enable_Alarm_Clock_Period_5";
    public static final String P_ENABLE_ALARM_CLOCK_PERIOD_6 = "Enable_Alarm_Clock_Period_6";
    public static final String P_ENABLE_ALARM_CLOCK_PERIOD_7 = "Enable_Alarm_Clock_Period_7";

    public static final String P_ENABLE_ALARM_CLOCK_SMART_ALARM_1 = "Enable_Alarm_Clock_Smart_Alarm_1";
    public static final String P_ENABLE_ALARM_CLOCK_SMART_1 = "Enable_Alarm_Clock_Smart_1";

    public static final String P_ENABLE_ALARM_MEDICINE_PERIOD_1 = "Enable_Alarm_Medicine_Period_1";
    public static final String P_ENABLE_ALARM_MEDICINE_PERIOD_2 = "Enable_Alarm_Medicine_Period_2";
    public static final String P_ENABLE_ALARM_MEDICINE_PERIOD_3 = "Enable_Alarm_Medicine_Period_3";
    public static final String P_ENABLE_ALARM_MEDICINE_PERIOD_4 = "Enable_Alarm_Medicine_Period_4";
    public static final String P_ENABLE_ALARM_MEDICINE_PERIOD_5 = "Enable_Alarm_Medicine_Period_5";
    public static final String P_ENABLE_ALARM_MEDICINE_PERIOD_6 = "Enable_Alarm_Medicine_Period_6";
    public static final String P_ENABLE_ALARM_MEDICINE_PERIOD_7 = "Enable_Alarm_Medicine_Period_7";

    public static final String P_ENABLE_ALARM_IDLE = "Enable_Alarm_Idle";
    public static final String P_ENABLE_ALARM_IDLE_MINUTES = "Enable_Alarm_Idle_Minutes";
    public static final String P_ENABLE_ALARM_IDLE_BEGIN_HOUR = "Enable_Alarm_Idle_Begin_Hour";
    public static final String P_ENABLE_ALARM_IDLE_END_HOUR = "Enable_Alarm_Idle_End_Hour";
    public static final String P_ENABLE_ALARM_IDLE_PERIOD_1 = "Enable_Alarm_Idle_Period_1";
    public static final String P_ENABLE_ALARM_IDLE_PERIOD_2 = "Enable_Alarm_Idle_Period_2";
    public static final String P_ENABLE_ALARM_IDLE_PERIOD_3 = "Enable_Alarm_Idle_Period_3";
    public static final String P_ENABLE_ALARM_IDLE_PERIOD_4 = "Enable_Alarm_Idle_Period_4";
    public static final String P_ENABLE_ALARM_IDLE_PERIOD_5 = "Enable_Alarm_Idle_Period_5";
    public static final String P_ENABLE_ALARM_IDLE_PERIOD_6 = "Enable_Alarm_Idle_Period_6";
    public static final String P_ENABLE_ALARM_IDLE_PERIOD_7 = "Enable_Alarm_Idle_Period_7";

    /**
     * Ring and vibrate are separate keys, so both can be on at once or both off.
     */
    public static final String P_ENABLE_RING_MODE = "Enable_Ring_Mode"; //alarm mode
    public static final String P_ENABLE_VIBRATE_MODE = "Enable_Vibrate_Mode"; //alarm mode

    //remote control
    public static final String P_ENABLE_REMOTE_CONTROL_MUSIC = "Enable_Remote_Control_Music";
    public static final String P_ENABLE_REMOTE_CONTROL_CAMERA = "Enable_Remote_Control_Camera";

    //sync history data
    public static final String P_ENABLE_SYNC_HISTORY_DATA = "Enable_Sync_History_data";

    //last sync time
    public static final String P_LAST_READ_BAND_DATA_TIME = "Last_Read_Band_Data_Time";

    public static final int MAX_SYNC_HISTORY_DATA_HOUR = 1; //max sync history data time

    // debug
    public static final String P_ENABLE_DEBUG_SEND_SIGNAL_TO_IBRACELETPLUS = "Enable_Debug_send_signal_to_ibraceletplus";

    //notice
    public static final byte BIT_OF_ALARM_TWITTER = (byte) (0x01 << 1);
    /**
     * Each mask sets a single bit of the byte, bits 0 to 7, with no two the same. A combined value
     * such as SMS | CALL is 0x40 | 0x80 = 0xC0, and each flag can be tested with & against its
     * mask.
     */
    public static final byte BIT_OF_ALARM_WEIXIN = (byte) (0x01 << 0);
    public static final byte BIT_OF_ALARM_FACEBOOK = (byte) (0x01 << 2);

    public static final byte BIT_OF_ALARM_SCHEDULE = (byte) (0x01 << 4);
    /**
     * Zero: ORing it into a value changes nothing, and value & BIT_OF_ALARM_NONE is always 0, so
     * it can only be found by comparing the whole value to 0.
     */
    public static final byte BIT_OF_ALARM_NONE = (byte) (0x00);

    public static final byte BIT_OF_ALARM_LOW_BATTERY = (byte) (0x01 << 3);

    public static final byte BIT_OF_ALARM_SMS = (byte) (0x01 << 6);
    public static final byte BIT_OF_ALARM_EMAIL = (byte) (0x01 << 5);
    /**
     * 0x01 << 7 is 128, which the byte cast turns into -128. Combining bytes with | promotes them
     * to int, for example 0x40 | (byte)0x80 gives -64, so the result needs a cast back to byte.
     */
    public static final byte BIT_OF_ALARM_CALL = (byte) (0x01 << 7);

    public static String PREFERENCES_NOTIFYINFO_NAME = "notifyinfo";

    //weather
    public static final byte WEATHER_TYPE_CLEAR = 1;
    /**
     * Weather codes 1 to 22 are listed out of numeric order but each value appears once. All of
     * them fit in a signed byte, whose maximum is 127.
     */
    public static final byte WEATHER_TYPE_CLOUDY = 3;
    public static final byte WEATHER_TYPE_RAIN = 5;
    public static final byte WEATHER_TYPE_DRIZZLE = 4; //drizzle
    public static final byte WEATHER_TYPE_THUNDERRAIN = 7;
    public static final byte WEATHER_TYPE_HEAVYRAIN = 6;
    public static final byte WEATHER_TYPE_SNOW = 9;
    public static final byte WEATHER_TYPE_HEAVYSNOW = 10;
    public static final byte WEATHER_TYPE_LIGHTSNOW = 8;
    public static final byte WEATHER_TYPE_SNOWRAIN = 11;
    public static final byte WEATHER_TYPE_FLOG = 12;
    public static final byte WEATHER_TYPE_HAIL = 13;
    public static final byte WEATHER_TYPE_HAILRAIN = 14;
    public static final byte WEATHER_TYPE_SAND = 15;
    public static final byte WEATHER_TYPE_STORM = 16;
    public static final byte WEATHER_TYPE_WIND = 17;
    public static final byte WEATHER_TYPE_GALE = 18;
    public static final byte WEATHER_TYPE_HEAVYGALE = 19;
    public static final byte WEATHER_TYPE_TORNADO = 20;
    public static final byte WEATHER_TYPE_THONDERSTORM = 21;
    public static final byte WEATHER_TYPE_HEAVYTHONDERSTORM = 22;

    //charts, activity
    public static final int E_CHART_ACTIVIT_STEPS = 1;   //1,Steps
    /**
     * Activity chart kinds use 0 to 3 and the sleep kinds below use 4 to 8, so one int can hold
     * either kind without a clash.
     */
    public static final int E_CHART_ACTIVIT_CALORIES = 2;   //2,Calories
    public static final int E_CHART_ACTIVIT_DISTANCE = 3;   //3,Distance
    public static final int E_CHART_ACTIVIT_ACTIVITY = 0;   //0,Activity

    //charts, sleep
    public static final int E_CHART_SLEEP_TOTAL = 4;
    public static final int E_CHART_SLEEP_DEEP = 5;
    public static final int E_CHART_SLEEP_LIGHT = 6;
    public static final int E_CHART_SLEEP_EXTREMELY_LIGHT = 7;
    public static final int E_CHART_SLEEP_AWAKE = 8;

    /**
     * Two separate selectors: the activity kind (0 daily, 1 sleep) and the period (0 day through 3
     * year). Their values overlap, so they must be kept in separate variables.
     */
    public static final int E_CHART_ACTIVITY_DAILY = 0;
    public static final int E_CHART_ACTIVITY_SLEEP = 1;
    public static final int E_CHART_PERIOD_DAY = 0;
    public static final int E_CHART_PERIOD_WEEK = 1;
    public static final int E_CHART_PERIOD_MONTH = 2;
    public static final int E_CHART_PERIOD_YEAR = 3;

    //sleep
    public static final int sleep_deep = 0;
    /**
     * Sleep level values in ascending order are deep 0, light 15, extremely light 30 and awake 40.
     * They are declared out of that order, so it should be checked before comparing levels by
     * size.
     */
    public static final int sleep_extremely_light = 30;
    public static final int sleep_light = 15;
    public static final int sleep_awake = 40;
    /**
     * At 2.5 per sleep item, 144 items add up to 360.
     */
    public static final float sleep_item_angle = 2.5f;

	/**
	 * Mutable with a default of 6; any reassignment is seen by every later reader.
	 */
	public static int app_count = 6;
}
