/*
 * Holds key names and static helpers for reading and writing the app's SharedPreferences file
 * "data" in private mode. Every helper opens that same file, so a value written by saveParame can
 * be read back by getParame from anywhere that has a Context. String values and long values are
 * stored by separate methods and must be read back with the matching one. Each write uses commit,
 * which saves the change synchronously before returning.
 */
package com.example.wuchanglifecircle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.example.wuchanglifecircle.bean.AddressItem;

/**
 * 类描述：shp存储工具类
 */
public class SHPUtils {
	/**
	 * These constants are mostly key names for string values; a few, such as the push-state and
	 * unread-message ones, are values to store rather than keys.
	 */
	public static final String DID = "did";
	public static final String PHONE_NUM = "phone_num";
	public static final String MD5 = "encrypt_did";
	public static final String MID = "mid";
	public static final String ACCOUNT = "ACCOUNT";
	public static final String PASSWORD = "password";
	public static final String IS_PARTNER = "ispartner";
	public static final String IS_HOUSE_WORKER = "is_house_worker";
	public static final String CLEAR_ADDR = "noClear";
	public static final String USER_ID = "USER_ID";
	/**
	 * COOKIE holds the value that ConnectUtil sends as the ticket header on every request.
	 */
	public static final String COOKIE = "cookie";
	public static final String USER_LATLON = "user_latlon";
	public static final String COUNTRY_ID = "curent_country";
	public static final String PROVINCE_ID = "curent_province";
	public static final String CITY_ID = "curent_city";
	public static final String DELIVERY_FEE = "delivery_fee";
	public static final String FIRST_WALKDOG = "frist";
	public static final String INFORMATION_NAME_1 = "information_name_1";
	public static final String INFORMATION_ID_1 = "information_id_1";
	public static final String INFORMATION_NAME_2 = "information_name_2";
	public static final String INFORMATION_ID_2 = "information_id_2";
	public static final String INFORMATION_NAME_3 = "information_name_3";
	public static final String INFORMATION_ID_3 = "information_id_3";
	public static final String INFORMATION_NAME_4 = "information_name_4";
	public static final String INFORMATION_ID_4 = "information_id_4";
	public static final String INFORMATION_NAME_5 = "information_name_5";
	public static final String INFORMATION_ID_5 = "information_id_5";
	/**
	 * XIAOQU_LOCATION and DETAIL_LOCATION share the string "detail_location", so they read and
	 * write the same entry.
	 */
	public static final String XIAOQU_LOCATION = "detail_location";
	public static final String USER_NAME = "username";
	public static final String USER_TYPE = "userType";
	public static final String USER_NICKNAME = "usernickname";
	public static final String USER_BIRTHDAY = "userbirthday";
	public static final String USER_SEX = "usersex";
	public static final String USER_HEAD = "userheadpath";
	public static final String USER_EMAIL = "user_email";
	public static final String COUNTRY_NAME = "country_name";
	public static final String PROVINCE_NAME = "province_name";
	public static final String CITY_NAME = "city_name";
	public static final String FREE_SHIPPING_MONEY = "free_shipping_money";
	public static final String CITY = "city";
	public static final String COMMON_PUSH_STATE = "COMMON_PUSH_STATE";
	/**
	 * PUSH_STATE_ON and PUSH_STATE_OFF are values to store, not key names.
	 */
	public static final String PUSH_STATE_ON = "open";
	public static final String PUSH_STATE_OFF = "close";
	public static final String PRAISE_PUSH_STATE = "PRAISE_PUSH_STATE";
	public static final String DETAIL_LOCATION = "detail_location";
	public static final String SINA_ACCESS_TOKEN = "sinaAccessToken";
	public static final String QQ_ACCESS_TOKEN = "qqAccessToken";
	public static final String EXIT_TIME = "exitTime";
	public static final String LACTION_STATE_ON = "laction_on";
	public static final String LACTION_STATE_OFF = "laction_off";
	/**
	 * LocationUtil writes these keys with the decimal strings of the last fix whose coordinates
	 * were not "0.0".
	 */
	public final static String LAT = "lat";
	public final static String LON = "lon";
	public static final String DEFAULT_ADDERSS = "default_address";
	/** 默认地址 */
	public static AddressItem default_address;
	public final static String ADDRESS_MODEL = "address_model";
	public static final String ACCOUNTNUMBER = "accountnumber";

	public static final String CHOICE_ADDRS = "CHOICE_ADDRS";
	public final static String ISS_DONGTAI = "new_dongtai";
	public final static String IS_FRIST = "is_frist_use";
	/**
	 * HAS_NUREAD_MSG "1" and NO_NUREAD_MSG "0" are values, while HAS_NUREAD_MSG_KEY is the key
	 * name.
	 */
	public final static String HAS_NUREAD_MSG = "1";
	public final static String NO_NUREAD_MSG = "0";
	public final static String HAS_NUREAD_MSG_KEY = "hasUnreadMsg";
	public static final String IS_SET_FREE_SHIPPING = "is_set_free_shipping";


	/**
	 * Each call opens an editor, puts one value and commits, so a series of saves writes to
	 * storage once per call.
	 */
	public static void saveParame(Context context, String key, String value) {
		Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sharedata.putString(key, value);
		sharedata.commit();
	}

	public static String getParame(Context context, String key) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// A missing key returns null, so callers must handle null, for example when reading COOKIE
		// before anything has been saved.
		return sharedata.getString(key, null);
	}

	public static void removeKey(Context context, String key) {
		Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sharedata.remove(key);
		sharedata.commit();
	}
	
	/**
	 * Removes USER_HEAD, USER_ID, USER_NAME and USER_SEX in a single commit; other user entries
	 * such as COOKIE or USER_NICKNAME are kept.
	 */
	public static void removeUserData(Context context){
		 Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		 sharedata.remove(USER_HEAD);
		 sharedata.remove(USER_ID);
		 sharedata.remove(USER_NAME);
		 sharedata.remove(USER_SEX);
		 sharedata.commit();
	}

	public static long getLongParame(Context context, String key) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// A missing key returns 0.
		return sharedata.getLong(key, 0);
	}

	public static void saveLongParame(Context context, String key, Long value) {
		Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		// The value is a boxed Long, so passing null throws a NullPointerException when it is
		// unboxed here.
		sharedata.putLong(key, value);
		sharedata.commit();
	}
}
