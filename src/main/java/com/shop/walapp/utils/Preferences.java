/*
 * Wraps one private SharedPreferences file named "MyApplication", reached through the application
 * context, with static getters and setters, so callers share stored values without holding a
 * Context. Every write is committed synchronously. Setters for the second-based timing values
 * multiply by 1000, so their getters return milliseconds. The banner and full-screen key lists are
 * each stored as a single string made by ObjectSerializer and read back by deserializing it. Every
 * getter falls back to a default when its key was never written.
 */
package com.shop.walapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.shop.walapp.MyApplication;

import java.io.IOException;
import java.util.ArrayList;

public class Preferences {
	private static final String LANGUAGE = "Language";

	private static final String KEY1 = "key1";
	private static final String KEY2 = "key2";	
	private static final String KEY3 = "key3";
	private static final String KEY4 = "key4";
	private static final String url = "URL";
	private static final String userstatus = "userstatus";
	private static final String BANNERKEY = "BannerKey";
	private static final String FULLSCREENKEY = "FullScreenkey";
	private static final String ImpressionSecond = "ImpressionSecond";
	private static final String MinSecond = "MinSecond";
	private static final String MaxSecond = "MaxSecond";
	private static final String timer = "timer";
	private static final String IMEI1="IMEI1";
	private static final String IMEI2="IMEI2";
	private static final String Today_30MinDialogOpen = "Today30MinuteDialogOpen";
	private static final String FontStyle="FontStyle";

	/**
	 * Looked up on each call instead of cached; Android returns the same SharedPreferences
	 * instance for a given name within a process.
	 */
	private static SharedPreferences get() {
		return MyApplication.getAppContext().getSharedPreferences("MyApplication",
				Context.MODE_PRIVATE);
	}

	public static boolean setBannerKeyList(ArrayList<String> listType)
			throws IOException {
		SharedPreferences.Editor edit = get().edit();
		edit.putString(BANNERKEY, ObjectSerializer.serialize(listType));
		// commit writes to disk before returning, and its boolean tells the caller whether the
		// write succeeded.
		return edit.commit();
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<String> getBannerKeyList()
			throws ClassNotFoundException, IOException {
		// The default is itself a serialized empty list and passes through the same deserialize
		// call as stored data, so a missing key takes the same path as a stored empty list.
		return (ArrayList<String>) ObjectSerializer.deserialize(get()
				.getString(BANNERKEY,
						ObjectSerializer.serialize(new ArrayList<String>())));
	}
	
	public static boolean setFullScreenKeyList(ArrayList<String> listType)
			throws IOException {
		SharedPreferences.Editor edit = get().edit();
		edit.putString(FULLSCREENKEY, ObjectSerializer.serialize(listType));
		return edit.commit();
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<String> getFullScreenKeyList()
			throws ClassNotFoundException, IOException {
		return (ArrayList<String>) ObjectSerializer.deserialize(get()
				.getString(FULLSCREENKEY,
						ObjectSerializer.serialize(new ArrayList<String>())));
	}

	public static void setDateDialogOpen(String CurrDate) {

		get().edit().putString(Today_30MinDialogOpen, CurrDate).commit();

	}

	public static String getDateDialogOpen() {
		return get().getString(Today_30MinDialogOpen,"");
	}

	public static boolean setLanguage(String Language) throws IOException {
		SharedPreferences.Editor edit = get().edit();
		edit.putString(LANGUAGE, Language);
		return edit.commit();
	}

	public static String getLanguage() throws ClassNotFoundException,
			IOException {
		// Falls back to the Utils.english value when no language has been saved.
		return get().getString(LANGUAGE, Utils.english);
	}

	public static String getKey1() {
		return get().getString(KEY1, "");
	}

	public static void setKey1(String key1) {

		get().edit().putString(KEY1, key1).commit();
	}

	public static String getKey2() {
		return get().getString(KEY2, "");
	}

	public static void setKey2(String key2) {
		get().edit().putString(KEY2, key2).commit();
	}

	public static String getKey3() {
		return get().getString(KEY3, "");
	}

	public static void setKey3(String key3) {
		get().edit().putString(KEY3, key3).commit();
	}
	
	public static String getKey4() {
		return get().getString(KEY4, "");
	}
	
	public static void setKey4(String key4) {
		get().edit().putString(KEY4, key4).commit();
	}

	public static String getuserstatus() {
		// Falls back to "0" when no status has been saved.
		return get().getString(userstatus, "0");
	}

	
	public static void setuserstatus(String status) {
		get().edit().putString(userstatus, status).commit();
	}

	/**
	 * The value is stored in milliseconds: passing 5 stores 5000, which getImpressionSecond
	 * returns unchanged.
	 */
	public static void setImpressionSecond(long impressionSecond) {

		get().edit().putLong(ImpressionSecond, (impressionSecond * 1000)).commit();
	}

	public static long getImpressionSecond() {
		return get().getLong(ImpressionSecond, 0);
	}

	public static void setMinSecond(long minSecond) {

		get().edit().putLong(MinSecond, (minSecond * 1000)).commit();
	}

	public static long getMinSecond() {
		// The defaults are already in milliseconds: 30000 here and 480000 in getMaxSecond equal
		// what setMinSecond(30) and setMaxSecond(480) would store.
		return get().getLong(MinSecond, 30000);
	}

	public static void setMaxSecond(long maxSecond) {
		get().edit().putLong(MaxSecond, (maxSecond * 1000)).commit();
	}

	public static long getMaxSecond() {
		return get().getLong(MaxSecond, 480000);
	}

	/**
	 * Unlike the second-based setters, this stores the value exactly as given, with no scaling.
	 */
	public static void setTimer(long time) {
		get().edit().putLong(timer, time).commit();
	}

	public static long getTimer() {
		return get().getLong(timer, 0);
	}

	public static void setURL(String startUrl) {

		get().edit().putString(url, startUrl).commit();
	}

	public static String getURL() {
		return get().getString(url, "");
	}

	public static String getIMEI1() {
		return get().getString(IMEI1, "");
	}

	public static void setIMEI1(String imei1) {
		get().edit().putString(IMEI1, imei1).commit();
	}

	public static String getIMEI2() {
		return get().getString(IMEI2, "");
	}

	public static void setIMEI2(String imei2) {
		get().edit().putString(IMEI2, imei2).commit();
	}

	
}
