/*
 * Keeps the signed-in account's cookie in a private preferences file named user_infos. init must
 * build the singleton before getInstance is used; until then getInstance returns null. isExist,
 * loadAccount and saveAccount all read or write the single key "cookie".
 */
package com.jalmevik.baocms.model;

import android.content.Context;
import android.content.SharedPreferences;

/** 登录的账号, 存在 SharedPreferences 里 */
public class UserInfos {

	private static UserInfos mInstance;
	private SharedPreferences mPreferences;

	private UserInfos(Context context) {
		mPreferences = context.getSharedPreferences("user_infos", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		mInstance = new UserInfos(context);
	}

	public static UserInfos getInstance() {
		return mInstance;
	}

	/**
	 * True once saveAccount has written the "cookie" key.
	 */
	public boolean isExist() {
		return mPreferences.contains("cookie");
	}

	public Account loadAccount() {
		Account account = new Account();
		// The cookie is null when nothing has been saved.
		account.cookie = mPreferences.getString("cookie", null);
		return account;
	}

	public void saveAccount(String cookie) {
		// commit writes synchronously on the calling thread before it returns.
		mPreferences.edit().putString("cookie", cookie).commit();
	}

	public static class Account {
		public String cookie;
	}
}
