/*
 * Hosts the app's main tabbed screen and runs its start-up work. onCreate does the following:
 * builds a ViewPager with a PagerSlidingTabStrip; starts RecordingSyncTask; scans the save path on
 * a first run when featureFlagA is set; registers a HomeWatcher; loads a banner when ads are on;
 * counts launches toward a buy prompt; requests runtime permissions; and registers a local
 * receiver for ACTION_RELOAD_DATA. Other code hooks in through the two listener setters.
 * PageChangeListener calls the refresh listener when a tab is selected, and onResume calls the
 * resume listener. The home watcher is unregistered in finish, or in onDestroy when the screen is
 * not finishing.
 */
package net.milelia.ylgaapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import net.milelia.ylgaapp.adapter.MainPagerAdapter;
import net.milelia.ylgaapp.listener.HomeWatcher;
import net.milelia.ylgaapp.recording.CallUtils;
import net.milelia.ylgaapp.recording.NotificationHelper;
import net.milelia.ylgaapp.task.RecordingScanTask;
import net.milelia.ylgaapp.task.RecordingSyncTask;

public class MainActivity extends FragmentActivity {
    /**
     * Set by PageChangeListener on each page selection. Because it is static, it starts at 0 and
     * outlives this instance.
     */
    public static int currentPage;
    /**
     * The action of the local broadcast that reloadReceiver listens for.
     */
    public static String ACTION_UPDATE_VIEW = "EVENT_UPDATE_VIEW";
    public static String ACTION_RELOAD_DATA = "EVENT_RELOAD_DATA";
    /**
     * The name of the preferences file that holds the firstrun flag.
     */
    public static String FIRST_TIME_PREF_KEY = "PREF_FIRST_TIME";
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private HomeWatcher homeWatcher;
    private Context appContext;
    private SharedPreferences prefs;
    /**
     * Carried across recreation through onSaveInstanceState and onRestoreInstanceState.
     */
    private int currentColor = -10066330;
    private BroadcastReceiver reloadReceiver = new BootReceiver(MainActivity.this);
    /**
     * Declared as a constant field, so it can serve as the case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 123;
    AdView adView;
    /**
     * Only one listener of each kind is held. Setting another replaces it, and null turns the call
     * off.
     */
    ResumeListener resumeListener;
    PageRefreshListener refreshListener;

    private void setupAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdLoadListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Stores the show flag and writes the launch counter back unchanged, or as 1 when it is
     * absent. With show false, countLaunchAndPrompt returns before counting, so the prompt stops.
     */
    static void saveProPromptState(MainActivity activity, boolean show) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("PREF_PRO_VERSION", 0);
        int counter = sharedPreferences.getInt("PREF_PRO_COUNT_VALUE", 1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PREF_PRO_CONTINUE_SHOW_DIALOG", show);
        editor.putInt("PREF_PRO_COUNT_VALUE", counter);
        editor.apply();
    }

    /**
     * Asks for all five permissions at once if any one of them is missing. The answer arrives in
     * onRequestPermissionsResult under request code 123.
     */
    @TargetApi(23)
    private void checkPermissions() {
        int readPhoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int recordAudio = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readContacts = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        int callPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
        if ((readPhoneState != PackageManager.PERMISSION_GRANTED) || (recordAudio != PackageManager.PERMISSION_GRANTED) || (writeStorage != PackageManager.PERMISSION_GRANTED) || (readContacts != PackageManager.PERMISSION_GRANTED) || (callPhone != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, permissionRequestCode);
        }
    }

    /**
     * Opens the store app's page. If no app handles the market link, a web link is opened instead.
     */
    final void openStorePage() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=net.milelia.ylgaapper")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.automatic.callrecord_2020")));
        }
    }

    /**
     * Any failure while building or showing the dialog is logged, so start-up goes on.
     */
    private void showBuyProDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setMessage(R.string.msg_buy_pro);
            builder.setPositiveButton(R.string.btn_yes, new StopConfirmListener(this));
            builder.setNeutralButton(R.string.btn_later, new StartConfirmListener(this));
            builder.setNegativeButton(R.string.btn_no, new CancelStopListener(this));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the buy prompt on the 4th counted launch and on every 5th launch after that.
     */
    private void countLaunchAndPrompt() {
        if (BuildFlags.featureFlagA) {
            return;
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Launches are counted only under the package name given here.
            if (!packageInfo.packageName.equals("net.milelia.ylgaapp")) {
                return;
            }

            SharedPreferences sharedPreferences = getSharedPreferences("PREF_PRO_VERSION", 0);
            boolean continueShow = true;
            // A stored value of another type makes the getter throw, and the catch keeps the
            // default.
            try {
                continueShow = sharedPreferences.getBoolean("PREF_PRO_CONTINUE_SHOW_DIALOG", true);
            } catch (Exception ignored) {
            }
            // Once the flag is false, nothing more is counted.
            if (!continueShow) {
                return;
            }
            int counter = 1;

            try {
                counter = sharedPreferences.getInt("PREF_PRO_COUNT_VALUE", 1);
            } catch (Exception ignored) {
            }
            // Counter trace: at 4 the dialog shows. From 5 to 8, (counter - 4) % 5 is not zero. At
            // 9, (9 - 4) % 5 = 0, so the dialog shows again, and again at 14, 19 and so on.
            if ((counter == 4) || ((counter > 4) && ((counter - 4) % 5 == 0))) {
                showBuyProDialog();
            }
            // The counter is incremented after the check, so the stored value is the next launch's
            // number.
            counter++;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("PREF_PRO_COUNT_VALUE", counter);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRefreshListener(PageRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    @Override
    public void finish() {
        // Runs after super.finish. A failure to unregister is logged rather than thrown.
        super.finish();
        try {
            this.homeWatcher.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        this.appContext = this;
        try {
            MobileAds.initialize(this, this.getString(R.string.ADMOB_APP_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every creation of this screen, including recreation after rotation.
        new RecordingSyncTask(this).execute();
        this.prefs = getSharedPreferences(FIRST_TIME_PREF_KEY, MODE_PRIVATE);
        // firstrun reads as true when the key is absent.
        if ((this.prefs.getBoolean("firstrun", true)) && BuildFlags.featureFlagA) {
            new RecordingScanTask(this.appContext, AppPrefs.getSavePath(this.appContext)).execute();
        }

        this.tabStrip = findViewById(R.id.tabs);
        this.viewPager = findViewById(R.id.pager);
        this.pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        this.viewPager.setOffscreenPageLimit(4);
        // 4dp becomes pixels. For example, at density 2.0 the margin is 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setDividerPadding(0);
        this.tabStrip.setDividerColor(Color.parseColor("#FF0010ff"));
        this.tabStrip.setIndicatorColor(Color.parseColor("#FF0010ff"));
        this.tabStrip.setIndicatorHeight(8);
        // A fully transparent colour hides the underline.
        this.tabStrip.setUnderlineColor(Color.TRANSPARENT);
        this.viewPager.addOnPageChangeListener(new PageChangeListener(this));
        this.homeWatcher = new HomeWatcher(this);
        this.homeWatcher.setListener(new FinishAllListener(this));
        // If register throws, the ad setup and the library calls after it are skipped too, because
        // they share this try.
        try {
            this.homeWatcher.register();
            try {
                if (BuildFlags.showAds) {
                    setupAds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.banana.lib.j.c(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.banana.lib.h.a(this, 2, "feedback@recorder.example", getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If cancelling the notification throws, this launch is not counted.
            NotificationHelper.cancelNotification(this, false);
            countLaunchAndPrompt();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runtime permission checks apply only from API 23. Earlier versions grant permissions at
        // install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) || (this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) || (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (this.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) || (this.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                this.checkPermissions();
            }
        }

        //register call reload receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(this.reloadReceiver, new IntentFilter(ACTION_RELOAD_DATA));
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.reloadReceiver);
            // finish() has already stopped the home watcher; a destroy without it, as on
            // rotation, stops it here.
            if (!isFinishing()) {
                this.homeWatcher.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (this.adView != null) {
                this.adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // Every permission starts out as granted, so one that is missing from the result
                // arrays is not treated as denied. An empty result, as when the request is
                // interrupted, leaves all five granted and shows nothing.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);


                // Each actual result overwrites its seed: permissions[i] is paired with
                // grantResults[i].
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Example: if RECORD_AUDIO is denied, a toast appears. If it was also denied with
                // don't-ask-again, the dialog below follows.
                if ((perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) || (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) || (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) || (perms.get(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(MainActivity.this, R.string.some_permission_denied, Toast.LENGTH_SHORT).show();

                    //check if never ask again for the permissions
                    if ((perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) || (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) || (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) || (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) || (perms.get(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE))) {
                        // For a denied permission, a false rationale means the system will not
                        // prompt again, so the app shows its own dialog instead.
                        CallUtils.showPermissionDialog(MainActivity.this);
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0.
        this.currentColor = savedInstanceState.getInt("currentColor");
    }

    @Override
    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }
        // The listener is called before super.onResume.
        if (this.resumeListener != null) {
            this.resumeListener.onResumed();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", this.currentColor);
    }

    /**
     * Called by PageChangeListener whenever a page becomes selected.
     */
    public interface PageRefreshListener {
        void refresh();
    }

    /**
     * Called from onResume each time this screen resumes.
     */
    public interface ResumeListener {
        void onResumed();
    }
}
