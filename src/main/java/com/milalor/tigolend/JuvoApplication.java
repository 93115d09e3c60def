/*
 * Stores the application context in a static field at startup, so code without a Context can reach
 * it, such as the REST client's interceptor, and initialises the Facebook SDK.
 */
package com.milalor.tigolend;

import android.app.Application;
import android.content.Context;

import com.milalor.tigolend.util.FacebookUtil;

public class JuvoApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		FacebookUtil.initSdk(getApplicationContext());
	}

	public static Context getAppContext() {
		return JuvoApplication.context;
	}
}
