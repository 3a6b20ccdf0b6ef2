/*
 * Creates the app's CallDatabase when the process starts and loads its excluded numbers, then
 * publishes itself through getInstance, which returns null until onCreate has run.
 */
package net.milelia.ylgaapp;

import android.app.Application;
import android.os.StrictMode;

import net.milelia.ylgaapp.database.CallDatabase;

public class CallRecorderApplication extends Application {
	private static CallRecorderApplication instance;
	public static CallRecorderApplication getInstance() {
		return instance;
	}
	
	private static CallDatabase recorderManager;
	public CallDatabase getRecorderManager() {
		return recorderManager;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		recorderManager = new CallDatabase(this);
		recorderManager.loadExcludedNumbers();
		instance = this;
		// An empty builder enables no checks, so this replaces the platform's default VM policy,
		// including its file URI exposure check.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}
}
