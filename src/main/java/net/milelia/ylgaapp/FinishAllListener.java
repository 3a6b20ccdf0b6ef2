/*
 * Closes the app's screens when HomeWatcher reports Home or Recent Apps. Both callbacks hide the
 * soft keyboard from MainActivity's window, finish the settings, file-play, ignore-call and
 * passcode screens through their static getInstance accessors, and finish MainActivity last. The
 * two callbacks differ only in that onRecentAppsPressed prints a stack trace for the settings
 * screen alone.
 */
package net.milelia.ylgaapp;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import net.milelia.ylgaapp.listener.HomeWatcher;

class FinishAllListener implements HomeWatcher.OnHomeKeyListener {
    final MainActivity activity;

    FinishAllListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onRecentAppsPressed() {
        // The keyboard is hidden before any screen is closed.
        InputMethodManager imeManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.hideSoftInputFromWindow(this.activity.getWindow().getDecorView().getWindowToken(), 0);
        try {
            // Each finish sits in its own try, so a screen that is not open does not stop the rest
            // from closing. For example, SettingActivity.getInstance gives null after onDestroy,
            // and the resulting NullPointerException is caught here.
            SettingActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FilePlayActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            IgnoreCallActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            EditPassCodeActivity.getInstance().finish();
        } catch (Exception e) {
        }
        this.activity.finish();
    }

    @Override
    public void onHomePressed() {
        InputMethodManager imeManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.hideSoftInputFromWindow(this.activity.getWindow().getDecorView().getWindowToken(), 0);
        try {
            SettingActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FilePlayActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            IgnoreCallActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EditPassCodeActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.finish();
    }
}
