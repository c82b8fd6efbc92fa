/*
 * Holds one process-wide instance, made on the first getInstance call, that the widgets use for
 * the Application context, network state, and the host's router and start process. After init
 * registers it for Activity lifecycle callbacks, resume and destroy events track the foreground
 * Activity, which exit finishes. Temp data is a plain key-value map with no removal, and each
 * request reads the server URL to build its address.
 */
package com.app.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.app.model.StartProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's shared state: the current Activity, temp data, the start process and the function
 * router handed in by the host, push binding and exit, and the API server's address.
 */
public class AppController implements Application.ActivityLifecycleCallbacks {
	private static AppController instance = null;
	private Application application = null;
	private Activity currentActivity = null;
	private IFunctionRouter functionRouter = null;
	private StartProcess startProcess = null;
	private Map<String, Object> tempData = new HashMap<String, Object>();
	private String serverUrl = "http://127.0.0.1:8080";

	/**
	 * Every other class reaches the shared state through this method; the first call creates the
	 * instance.
	 */
	public static AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	/**
	 * Called by the host with its Application, before any widget is created.
	 */
	public void init(Application app) {
		// The identity check stops a repeated init with the same Application from registering the
		// callbacks twice; a different Application also resets the tracked Activity.
		if (application != app) {
			application = app;
			currentActivity = null;
			app.registerActivityLifecycleCallbacks(this);
		}
	}

	public Context getContext() {
		return application;
	}

	/**
	 * The last Activity resumed, until it is destroyed; null when the app had none.
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setTempData(String key, Object value) {
		tempData.put(key, value);
	}

	public Object getTempData(String key) {
		return tempData.get(key);
	}

	public IFunctionRouter getFunctionRouter() {
		return functionRouter;
	}

	public void setFunctionRouter(IFunctionRouter functionRouter) {
		this.functionRouter = functionRouter;
	}

	public StartProcess getStartProcess() {
		return startProcess;
	}

	public void setStartProcess(StartProcess startProcess) {
		this.startProcess = startProcess;
	}

	/**
	 * Sends this device's id to the server for the logged-in user.
	 */
	public void bindPushCID() {
		// Reads ANDROID_ID from the secure settings and hands it to the user controller, whose
		// bindPush posts it with no callback.
		ControllerFactory.getUserController().bindPush(
				Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public void exit() {
		// Finishes only the tracked Activity; if none has resumed since init, nothing happens.
		if (currentActivity != null) {
			currentActivity.finish();
		}
	}

	public String getUserDetailRefreshAction() {
		// Built from the host's package name, so a package a.b gives a.b.USER_DETAIL_REFRESH.
		return application.getPackageName() + ".USER_DETAIL_REFRESH";
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public boolean isNetAvailable() {
		// Needs init first: before it, application is null, and every method that reads it throws
		// a NullPointerException.
		NetworkInfo info = ((ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Compares identity, so destroying an older Activity after a newer one has resumed keeps
		// the newer one tracked.
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
