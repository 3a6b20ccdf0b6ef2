/*
 * Builds the settings screen. onCreate looks up each row and toggle, seeds the toggles from
 * AppPrefs, then attaches listener objects held in fields, each built with this activity so it can
 * reach the package-visible views and helpers. Choice rows open small dialogs whose radio groups
 * are preselected from AppPrefs before their listeners go on. onResume rereads the file-type code,
 * audio source and passcode flag so changes show up. BuildFlags and PromoHelper decide whether the
 * remove-ads row, the menu variant, the banner and the interstitial appear, and the static
 * instance lets other classes close this screen.
 */
package net.milelia.ylgaapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.banana.lib.PromoHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy. FinishAllListener reads it through getInstance,
     * which returns null while no settings screen exists.
     */
    public static SettingActivity instance;
    private LinearLayout removeAdsLayout;
    private LinearLayout adjustQualityLayout;
    private ToggleButton adjustQualityToggle;
    private SeekBar volumeSeekBar;
    Context context;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * PRO_VERSION_KEY, PRO_VERSION_SINCE and proTrialCount are always passed together to
     * PromoHelper.isEnabled, in onCreate, onCreateOptionsMenu and onOptionsItemSelected. The
     * remove-ads row, the pro menu and the more-apps action therefore all consult the same check.
     */
    String PRO_VERSION_KEY = "KEY_ENABLE_PRO_VERSION_APPEAR";
    String PRO_VERSION_SINCE = "2017-06-25T09:27:37Z";
    int proTrialCount = 0;
    /**
     * Static counterparts used for the interstitial check in onCreate; being static, they are
     * shared by every SettingActivity object.
     */
    public static String SHOW_FULL_ADS_KEY = "KEY_ENABLE_SHOW_FULL_ADS";
    public static String SHOW_FULL_ADS_SINCE = "2017-07-10T09:27:37Z";
    public static int trialCount = 0;

    private LinearLayout ignoreListLayout;
    LinearLayout recordOutCallLayout;
    LinearLayout recordInCallLayout;

    ToggleButton recordOutCallToggle;
    ToggleButton recordInCallToggle;

    private LinearLayout audioExtensionLayout;
    private TextView audioExtensionText;

    ToggleButton showNotificationToggle;
    private LinearLayout audioSourceLayout;
    private TextView audioSourceText;

    private LinearLayout allowRecordLayout;
    private LinearLayout showNotificationLayout;
    private LinearLayout rateMeLayout;
    private LinearLayout shareLayout;
    private LinearLayout aboutLayout;

    private LinearLayout passwordEnableLayout;
    private LinearLayout changePasswordLayout;
    ToggleButton allowRecordToggle;

    ToggleButton passwordEnableToggle;

    public static SettingActivity getInstance() {
        return instance;
    }

    /**
     * These listener fields are created during construction, before onCreate runs. Each receives
     * this while every view field is still null, and the views only become available once onCreate
     * has looked them up.
     */
    View.OnClickListener ignoreListClickListener = new SettingAdClickListener(this);

    CompoundButton.OnCheckedChangeListener recordOutCallChangeListener = new SettingCheckListener(this);

    CompoundButton.OnCheckedChangeListener allowRecordChangeListener = new SettingVisibilityListener(this);

    CompoundButton.OnCheckedChangeListener recordInCallChangeListener = new SettingSwitchListener(this);

    View.OnClickListener allowRecordClickListener = new AllowRecordRowClickListener(this);

    View.OnClickListener recordInCallClickListener = new RecordInCallRowClickListener(this);

    View.OnClickListener recordOutCallClickListener = new RecordOutCallRowClickListener(this);

    View.OnClickListener audioExtensionClickListener = new FileTypeRowClickListener(this);

    CompoundButton.OnCheckedChangeListener showNotificationChangeListener = new SettingNotificationToggleListener(this);

    View.OnClickListener showNotificationClickListener = new ShowNotificationRowClickListener(this);

    CompoundButton.OnCheckedChangeListener passwordToggleChangeListener = new PasscodeToggleListener(this);

    View.OnClickListener passwordEnableClickListener = new PasswordEnableRowClickListener(this);

    View.OnClickListener changePasswordClickListener = new PasscodeChangeListener(this);

    View.OnClickListener audioSourceClickListener = new AudioSourceRowClickListener(this);

    /**
     * Any value other than 0 is shown as VOICE CALL, e.g. 1 or -1.
     */
    final void setAudioSourceLabel(int audioSource) {
        if (audioSource == 0) {
            this.audioSourceText.setText("MIC");
        } else {
            this.audioSourceText.setText("VOICE CALL");
        }
    }

    /**
     * Called only from onCreate when BuildFlags.adsEnabled holds, so adView otherwise stays null,
     * which the lifecycle methods check. The banner starts GONE, and SettingAdListener receives
     * its load events.
     */
    private void setupBannerAd() {
        this.adView = findViewById(R.id.adView);
        this.adView.setVisibility(View.GONE);
        this.adView.setAdListener(new SettingAdListener(this));

        AdRequest adRequest = new AdRequest.Builder().build();

        this.adView.loadAd(adRequest);
    }

    /**
     * Maps the stored file-type code to a suffix: 1 .3gpp, 2 .mpg, 3 .amr, 4 .mp3, 5 .ogg, 6 .wav.
     * Any other code, e.g. 0 or 7, also shows .mp3.
     */
    final void setAudioExtensionLabel(int fileExtension) {
        if (fileExtension == 1) {
            this.audioExtensionText.setText(".3gpp");
        } else if (fileExtension == 2) {
            this.audioExtensionText.setText(".mpg");
        } else if (fileExtension == 3) {
            this.audioExtensionText.setText(".amr");
        } else if (fileExtension == 4) {
            this.audioExtensionText.setText(".mp3");
        } else if (fileExtension == 5) {
            this.audioExtensionText.setText(".ogg");
        } else if (fileExtension == 6) {
            this.audioExtensionText.setText(".wav");
        } else {
            this.audioExtensionText.setText(".mp3");
        }
    }

    /**
     * Runs only when both adsEnabled and the full-ads PromoHelper check pass. The unit id comes
     * from a string resource, and SettingAdListener2 handles its events.
     */
    private void setupInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.call_recorder_full_add_exclude));

        AdRequest adRequest = new AdRequest.Builder().build();

        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new SettingAdListener2(this));
    }

    final void showAudioSourceDialog() {
        final Dialog dialog = new Dialog(this);
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_audio_source);
        int audioSource = AppPrefs.getAudioSource(this);
        RadioGroup radioGroup = dialog.findViewById(R.id.rad_group_audio_source);
        // The current source is checked before the listener is attached, because RadioGroup.check
        // would otherwise notify AudioSourceDialogListener as if the user had picked it. Any
        // non-zero source selects the voice-call button.
        if (audioSource == 0) {
            radioGroup.check(R.id.rad_mic);
        } else {
            radioGroup.check(R.id.rad_voice_call);
        }
        radioGroup.setOnCheckedChangeListener(new AudioSourceDialogListener(this, dialog));
        dialog.show();
    }

    final void showFileTypeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_file_type);
        // The stored file-type code, 1 to 6.
        int fileExtension = AppPrefs.getFileExtension(this);
        RadioGroup radioGroup = dialog.findViewById(R.id.rad_group_file_type);


        RadioButton r3gp = dialog.findViewById(R.id.rad_3gp);
        RadioButton rmpg = dialog.findViewById(R.id.rad_mpg);
        RadioButton ramr = dialog.findViewById(R.id.rad_amr);


        // From API 23 the 3gp choice is removed. The mpg and amr choices are removed as well when
        // Build.HARDWARE or Build.BOARD contains any of the listed substrings, e.g. a BOARD
        // containing "6735" hides both.
        if (android.os.Build.VERSION.SDK_INT >= 23) {

            r3gp.setVisibility(View.GONE);


            if ((Build.HARDWARE.equals("qcom") && (Build.BOARD.contains("MSM89")||Build.BOARD.contains("MSM8226")||Build.BOARD.contains("msm89")||Build.BOARD.contains("msm82")||Build.BOARD.contains("Msm89")||Build.BOARD.contains("Msm8226")))
                    ||
                    (Build.HARDWARE.contains("hi") && (Build.BOARD.contains("hi62")||Build.BOARD.contains("kirin95")||Build.BOARD.contains("kirin960")||Build.BOARD.contains("950")|| Build.BOARD.contains("960")))
                    ||
                    (Build.BOARD.contains("samsungexynos8890")||Build.BOARD.contains("samsungexynos8895")||Build.BOARD.contains("samsungexynos7880")||Build.BOARD.contains("samsungexynos7870")||Build.BOARD.contains("Exynos 8890")||Build.BOARD.contains("Exynos 8895")||Build.BOARD.contains("Exynos 7880")||Build.BOARD.contains("Exynos 7870"))
                    ||

                    (Build.BOARD.contains("universal8890")||Build.BOARD.contains("universal8895")|| Build.BOARD.contains("Exynos 7570")||Build.BOARD.contains("universal8895"))||

                    Build.BOARD.contains("6735")|| Build.HARDWARE.contains("mt67") || Build.HARDWARE.contains("mt67")

                    ){
                rmpg.setVisibility(View.GONE);
                ramr.setVisibility(View.GONE);
            }

        }

        // Preselects the stored code: 1 checks 3gp, 2 mpg, 3 amr, 5 ogg and 6 wav, while 4 and
        // every other value, e.g. 9, check mp3.
        if (fileExtension != 1) {
            if (fileExtension == 2) {
                radioGroup.check(R.id.rad_mpg);
            } else if (fileExtension == 3) {
                radioGroup.check(R.id.rad_amr);
            } else if (fileExtension != 4) {
                if (fileExtension != 5) {
                    if (fileExtension != 6) {
                        radioGroup.check(R.id.rad_mp3);
                    } else {
                        radioGroup.check(R.id.rad_wav);
                    }
                } else {
                    radioGroup.check(R.id.rad_ogg);
                }
            } else {
                radioGroup.check(R.id.rad_mp3);
            }
        } else {
            radioGroup.check(R.id.rad_3gp);
        }
        // Attached only after preselection, for the same reason as in showAudioSourceDialog, so
        // the initial check does not count as a choice.
        radioGroup.setOnCheckedChangeListener(new RecordFormatDialogListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        // The action bar icon is replaced by a transparent drawable while home-as-up stays
        // enabled; onOptionsItemSelected turns android.R.id.home into onBackPressed.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept so listener objects and ad code can use the activity as a Context; it is the same
        // object as this.
        this.context = this;
        this.ignoreListLayout = findViewById(R.id.ll_ignore_list);
        this.ignoreListLayout.setOnClickListener(ignoreListClickListener);
        this.allowRecordLayout = findViewById(R.id.layout_allow_record);
        this.recordOutCallLayout = findViewById(R.id.layout_record_out_call);
        this.recordInCallLayout = findViewById(R.id.layout_record_in_call);
        this.allowRecordToggle = findViewById(R.id.toggle_allow_record);
        this.recordOutCallToggle = findViewById(R.id.toggle_record_out_call);
        this.recordInCallToggle = findViewById(R.id.toggle_record_in_call);
        this.audioExtensionLayout = findViewById(R.id.layout_audio_extension);
        this.audioExtensionText = findViewById(R.id.tv_current_audio_extension);
        this.showNotificationLayout = findViewById(R.id.layout_show_notification);
        this.showNotificationToggle = findViewById(R.id.toggle_show_notification);
        this.audioSourceLayout = findViewById(R.id.layout_audio_source);
        this.audioSourceText = findViewById(R.id.tv_current_audio_source);
        this.removeAdsLayout = findViewById(R.id.ll_remove_ads);
        // The visibility set here is overwritten later in onCreate, where adsRemoved together with
        // the PromoHelper result decides it.
        if (BuildFlags.adsRemoved) {
            this.removeAdsLayout.setVisibility(View.GONE);
        }
        this.adjustQualityLayout = findViewById(R.id.layout_ajust_quaity);
        this.adjustQualityToggle = findViewById(R.id.toggle_ajust_quaity);
        this.volumeSeekBar = findViewById(R.id.seek_volume);
        this.passwordEnableLayout = findViewById(R.id.ll_password_enable);
        this.passwordEnableToggle = findViewById(R.id.toggle_pass_enable);
        this.changePasswordLayout = findViewById(R.id.layout_change_password);
        this.rateMeLayout = findViewById(R.id.layout_rate_me);
        this.shareLayout = findViewById(R.id.layout_share);
        this.aboutLayout = findViewById(R.id.layout_about);
        ((TextView) findViewById(R.id.tv_file_location)).setText(AppPrefs.getSavePath(this.context));
        // Toggles are seeded from AppPrefs before any OnCheckedChangeListener is attached further
        // down, so these setChecked calls cannot fire those listeners.
        this.allowRecordToggle.setChecked(AppPrefs.isAllowRecord(this));
        this.recordOutCallToggle.setChecked(AppPrefs.isRecordOutCall(this));
        this.recordInCallToggle.setChecked(AppPrefs.isRecordInCall(this));
        this.showNotificationToggle.setChecked(AppPrefs.isShowNotification(this));
        // The change-passcode row is visible only while a passcode is enabled; onResume repeats
        // this check after returning from other screens.
        if (!AppPrefs.isPassEnabled(this)) {
            this.changePasswordLayout.setVisibility(View.GONE);
        } else {
            this.changePasswordLayout.setVisibility(View.VISIBLE);
        }
        // The incoming and outgoing call rows are shown only while recording is allowed, so
        // isAllowRecord false hides both.
        if (AppPrefs.isAllowRecord(this)) {
            this.recordInCallLayout.setVisibility(View.VISIBLE);
            this.recordOutCallLayout.setVisibility(View.VISIBLE);
        } else {
            this.recordInCallLayout.setVisibility(View.GONE);
            this.recordOutCallLayout.setVisibility(View.GONE);
        }
        this.allowRecordToggle.setOnCheckedChangeListener(this.allowRecordChangeListener);
        this.recordOutCallToggle.setOnCheckedChangeListener(this.recordOutCallChangeListener);
        this.recordInCallToggle.setOnCheckedChangeListener(this.recordInCallChangeListener);
        this.showNotificationToggle.setOnCheckedChangeListener(this.showNotificationChangeListener);
        this.allowRecordLayout.setOnClickListener(this.allowRecordClickListener);
        this.recordInCallLayout.setOnClickListener(this.recordInCallClickListener);
        this.recordOutCallLayout.setOnClickListener(this.recordOutCallClickListener);
        this.showNotificationLayout.setOnClickListener(this.showNotificationClickListener);
        this.passwordEnableLayout.setOnClickListener(this.passwordEnableClickListener);
        this.changePasswordLayout.setOnClickListener(this.changePasswordClickListener);
        this.audioExtensionLayout.setOnClickListener(this.audioExtensionClickListener);
        this.audioSourceLayout.setOnClickListener(this.audioSourceClickListener);
        this.rateMeLayout.setOnClickListener(new RateMeClickListener(this));
        this.shareLayout.setOnClickListener(new ShareAppClickListener(this));
        this.aboutLayout.setOnClickListener(new SettingAboutClickListener(this));
        // This decides the remove-ads row's final visibility: visible only when ads are not
        // removed and the pro-version PromoHelper check passes. Its click listener is attached
        // even when the row is hidden.
        if (!BuildFlags.adsRemoved && PromoHelper.isEnabled(this, PRO_VERSION_KEY, PRO_VERSION_SINCE, proTrialCount)) {
            this.removeAdsLayout.setVisibility(View.VISIBLE);
        } else {
            this.removeAdsLayout.setVisibility(View.GONE);
        }
        this.removeAdsLayout.setOnClickListener(new RemoveAdsClickListener(this));
        // The quality row is always hidden, so adjustQualityToggle and volumeSeekBar are looked up
        // but get no listener in this class.
        this.adjustQualityLayout.setVisibility(View.GONE);
        // Published after the views are wired and before ad setup, so an ad failure caught below
        // still leaves the screen reachable through getInstance.
        instance = this;
        // The outer catch covers banner setup; the inner one keeps an interstitial failure from
        // affecting the banner that was already requested.
        try {
            if (BuildFlags.adsEnabled) {
                setupBannerAd();
                try {
                    if (PromoHelper.isEnabled(this.context, SHOW_FULL_ADS_KEY, SHOW_FULL_ADS_SINCE, trialCount)) {
                        setupInterstitialAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // With ads removed no menu is inflated at all; otherwise the pro check picks between the
        // two menu resources.
        if (!BuildFlags.adsRemoved) {
            if (PromoHelper.isEnabled(this, PRO_VERSION_KEY, PRO_VERSION_SINCE, proTrialCount)) {
                menuInflater.inflate(R.menu.menu_settings_pro, menu);
            } else {
                menuInflater.inflate(R.menu.menu_settings, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Cleared only when it still points here, so if a newer settings screen has already set
        // instance, this older one's destruction leaves it alone.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            // Home closes the screen through onBackPressed. more_apps opens the store page when
            // the pro check passes, otherwise PromoHelper's more-apps view. Both branches still
            // fall through to super.
            if (menuItem.getItemId() == android.R.id.home) {
                onBackPressed();
            } else if (menuItem.getItemId() == R.id.more_apps) {
                try {
                    if (PromoHelper.isEnabled(this, PRO_VERSION_KEY, PRO_VERSION_SINCE, proTrialCount)) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=net.milelia.ylgaapper")));
                    } else {
                        PromoHelper.showMoreApps(this.context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // adView is null whenever the banner was never set up, e.g. when adsEnabled is false, so
        // pause, resume and destroy are all guarded.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        // Labels are refreshed on every resume rather than only in onCreate, so values changed
        // while the activity was away are shown on return.
        setAudioExtensionLabel(AppPrefs.getFileExtension(this));
        setAudioSourceLabel(AppPrefs.getAudioSource(this));
        // Both listeners are detached while the toggle is set from AppPrefs, so the sync is not
        // taken as a user action, then reattached. Reversing this order would run
        // PasscodeToggleListener on each resume where the stored value differs from the toggle.
        this.passwordEnableToggle.setOnCheckedChangeListener(null);
        this.passwordEnableLayout.setOnClickListener(null);
        this.passwordEnableToggle.setChecked(AppPrefs.isPassEnabled(this));
        this.passwordEnableToggle.setOnCheckedChangeListener(this.passwordToggleChangeListener);
        this.passwordEnableLayout.setOnClickListener(this.passwordEnableClickListener);
        if (!AppPrefs.isPassEnabled(this)) {
            this.changePasswordLayout.setVisibility(View.GONE);
        } else {
            this.changePasswordLayout.setVisibility(View.VISIBLE);
        }
    }

}
