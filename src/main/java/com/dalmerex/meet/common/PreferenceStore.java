/*
 * Static getters and setters for a few app values in one private SharedPreferences file named
 * "meet": the account, two upgrade values, and last-read times for fans, praises and comments.
 * Each call fetches the file again through MeetApplication.getAppContext(), so that context must
 * already exist. Getters default to "" or false when a key was never written.
 */
package com.dalmerex.meet.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmerex.meet.ui.application.MeetApplication;

public class PreferenceStore {
	private static final String KEY_ACCOUNT = "key_account";
	private static final String KEY_UPGRADE = "key_upgrade";
	private static final String KEY_LAST_READ_FAN_TIME = "key_last_read_fan_time";
	private static final String KEY_LAST_READ_PRAISE_TIME = "key_last_read_praise_time";
	private static final String KEY_LAST_READ_COMMENT_TIME = "key_last_read_comment_time";
	private static final String KEY_UPGRADE_NEW = "key_upgrade_new";

	//账户
	public static String getAccount() {
		return getPrefs().getString(KEY_ACCOUNT, "");
	}

	public static void setAccount(String data) {
		// apply() updates the in-memory value at once and writes to disk in the background, so a
		// following getter sees the new value, but a write failure is not reported.
		getPrefsEditor().putString(KEY_ACCOUNT, data).apply();
	}

	//是否升级
	public static void setUpgrade(boolean upgrade) {
		getPrefsEditor().putBoolean(KEY_UPGRADE, upgrade).apply();
	}

	public static String getLastReadFanTime() {
		// Times are stored as given; nothing here parses or checks their format.
		return getPrefs().getString(KEY_LAST_READ_FAN_TIME, "");
	}

	public static void setLastReadFanTime(String time) {
		getPrefsEditor().putString(KEY_LAST_READ_FAN_TIME, time).apply();
	}

	public static String getLastReadPraiseTime() {
		return getPrefs().getString(KEY_LAST_READ_PRAISE_TIME, "");
	}

	public static void setLastReadPraiseTime(String time) {
		getPrefsEditor().putString(KEY_LAST_READ_PRAISE_TIME, time).apply();
	}

	public static String getLastReadCommentTime() {
		return getPrefs().getString(KEY_LAST_READ_COMMENT_TIME, "");
	}

	public static void setLastReadCommentTime(String time) {
		getPrefsEditor().putString(KEY_LAST_READ_COMMENT_TIME, time).apply();
	}

	public static void setUpgradeNew(String upgradeNew) {
		getPrefsEditor().putString(KEY_UPGRADE_NEW, upgradeNew).apply();
	}

	public static boolean isUpgrade() {
		return getPrefs().getBoolean(KEY_UPGRADE, false);
	}

	public static String getUpgradeNew() {
		return getPrefs().getString(KEY_UPGRADE_NEW, "");
	}

	/**
	 * Both helpers must open the same file name, or setters and getters would use different
	 * stores.
	 */
	private static SharedPreferences getPrefs() {
		return MeetApplication.getAppContext()
				.getSharedPreferences("meet", Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getPrefsEditor() {
		return MeetApplication.getAppContext()
				.getSharedPreferences("meet", Context.MODE_PRIVATE)
				.edit();
	}
}
