/*
 * Creates the UserInfos singleton when the process starts, before any screen can ask for it.
 */
package com.jalmevik.baocms;

import android.app.Application;

import com.jalmevik.baocms.model.UserInfos;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UserInfos.init(this);
	}
}
