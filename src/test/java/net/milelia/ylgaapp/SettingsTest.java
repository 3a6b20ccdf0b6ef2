/*
 * Robolectric tests for SettingActivity and the screens it opens: recording toggles and their
 * stored AppPrefs values, the file-type and audio-source pickers, and rows and menu items that
 * start other screens or store pages. They also cover the excluded-numbers list in
 * IgnoreCallActivity and AboutActivity's links and rating. The click helper idles the main looper
 * after each tap, so dialogs, list refreshes and started intents are in place for the next
 * assertion.
 */
package net.milelia.ylgaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.milelia.ylgaapp.calllist.CallListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns and gives null once none are left,
        // so each call reads the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Uri startedUri(Activity activity) {
        return started(activity).getData();
    }

    @Test
    public void togglesStoreTheirSettings() {
        SettingActivity settings = settings();
        // The file location row shows AppPrefs.getSavePath as it is.
        assertEquals(AppPrefs.getSavePath(settings), text(settings, R.id.tv_file_location));
        // Allow-record can be flipped from its toggle or its whole row; turning it off hides both
        // per-direction rows, and turning it on shows them again.
        click(settings, R.id.toggle_allow_record);
        assertFalse(AppPrefs.isAllowRecord(settings));
        assertEquals(View.GONE, settings.findViewById(R.id.layout_record_in_call).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_record_out_call).getVisibility());
        click(settings, R.id.layout_allow_record);
        assertTrue(AppPrefs.isAllowRecord(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_record_out_call).getVisibility());

        // Each row click flips the setting it holds, and the notification row keeps its toggle's
        // checked state in step with the stored value.
        click(settings, R.id.layout_record_in_call);
        assertFalse(AppPrefs.isRecordInCall(settings));
        click(settings, R.id.toggle_record_out_call);
        assertFalse(AppPrefs.isRecordOutCall(settings));
        click(settings, R.id.layout_record_out_call);
        assertTrue(AppPrefs.isRecordOutCall(settings));
        click(settings, R.id.layout_show_notification);
        assertFalse(AppPrefs.isShowNotification(settings));
        assertFalse(((ToggleButton) settings.findViewById(R.id.toggle_show_notification)).isChecked());
    }

    @Test
    public void fileTypeAndAudioSourceDialogsStoreTheChoice() {
        SettingActivity settings = settings();
        // The default file type is mp3; on default test hardware the 3gp choice is hidden while
        // amr shows.
        assertEquals(".mp3", text(settings, R.id.tv_current_audio_extension));
        click(settings, R.id.layout_audio_extension);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rad_3gp).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rad_amr).getVisibility());
        ((RadioGroup) dialog.findViewById(R.id.rad_group_file_type)).check(R.id.rad_wav);
        assertFalse(dialog.isShowing());
        // The choice is stored as an integer code, 6 after picking wav, and the row label is
        // derived back from it.
        assertEquals(6, AppPrefs.getFileExtension(settings));
        assertEquals(".wav", text(settings, R.id.tv_current_audio_extension));

        assertEquals("VOICE CALL", text(settings, R.id.tv_current_audio_source));
        click(settings, R.id.layout_audio_source);
        dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rad_group_audio_source)).check(R.id.rad_mic);
        assertFalse(dialog.isShowing());
        // The default source label is VOICE CALL; picking MIC stores 0 and relabels the row.
        assertEquals(0, AppPrefs.getAudioSource(settings));
        assertEquals("MIC", text(settings, R.id.tv_current_audio_source));
    }

    @Test
    public void fileTypeDialogHidesFormatsThisHardwareCannotRecord() {
        // The hardware and board values from ShadowBuild drive the format filter; with this pair,
        // mpg and amr are hidden and wav remains.
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setBoard("msm8996");
        SettingActivity settings = settings();
        click(settings, R.id.layout_audio_extension);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rad_mpg).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rad_amr).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rad_wav).getVisibility());
    }

    @Test
    public void rowsAndMenuOpenTheirScreens() {
        SettingActivity settings = settings();
        click(settings, R.id.ll_ignore_list);
        assertEquals(IgnoreCallActivity.class.getName(), started(settings).getComponent().getClassName());
        click(settings, R.id.layout_about);
        assertEquals(AboutActivity.class.getName(), started(settings).getComponent().getClassName());
        click(settings, R.id.layout_rate_me);
        // The rate row opens this app's own market: listing.
        assertEquals(Uri.parse("market://details?id=net.milelia.ylgaapp"), startedUri(settings));
        click(settings, R.id.layout_share);
        Intent share = started(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        // Share goes through a chooser, and the shared text ends with the app's store details
        // path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=net.milelia.ylgaapp"));
        // With default promotion prefs, the remove-ads row is visible, and the menu item reads Pro
        // version and opens the pro listing.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_remove_ads).getVisibility());
        click(settings, R.id.ll_remove_ads);
        assertEquals(Uri.parse("market://details?id=net.milelia.ylgaapper"), startedUri(settings));

        Menu menu = shadowOf(settings).getOptionsMenu();
        assertEquals("Pro version", menu.findItem(R.id.more_apps).getTitle().toString());
        settings.onOptionsItemSelected(menu.findItem(R.id.more_apps));
        assertEquals(Uri.parse("market://details?id=net.milelia.ylgaapper"), startedUri(settings));
        // Selecting android.R.id.home, the action-bar up item, finishes the screen.
        settings.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withoutThePromotionTheMenuOffersMoreApps() {
        // Writing false to the promo prefs before the screen is built hides remove-ads and turns
        // the menu item into More apps, which still opens a market: URI.
        RuntimeEnvironment.getApplication().getSharedPreferences("promo", 0).edit()
                .putBoolean("KEY_ENABLE_PRO_VERSION_APPEAR", false).commit();
        SettingActivity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_remove_ads).getVisibility());
        Menu menu = shadowOf(settings).getOptionsMenu();
        assertEquals("More apps", menu.findItem(R.id.more_apps).getTitle().toString());
        settings.onOptionsItemSelected(menu.findItem(R.id.more_apps));
        assertEquals("market", startedUri(settings).getScheme());
    }

    private static IgnoreCallActivity excludedNumbers() {
        return Robolectric.buildActivity(IgnoreCallActivity.class).setup().visible().get();
    }

    private static String rowText(IgnoreCallActivity screen, int row, int id) {
        ListView list = screen.findViewById(R.id.list_ignore);
        // Idling first lets the adapter's data be laid out before a row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int rows(IgnoreCallActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(R.id.list_ignore)).getChildCount();
    }

    @Test
    public void excludedNumbersAreListedAddedOpenedAndRemoved() {
        // The fake contacts provider resolves the excluded number to a contact name and id.
        Robolectric.setupContentProvider(CallListTest.Contacts.class, ContactsContract.AUTHORITY);
        CallRecorderApplication.getInstance().getRecorderManager().addExclude("5551001");
        IgnoreCallActivity screen = excludedNumbers();
        assertEquals("5551001", rowText(screen, 0, R.id.tv_number));
        assertEquals("Alice", rowText(screen, 0, R.id.tv_name));

        click(screen, R.id.btn_add_ignore);
        // Add opens a choice dialog; new-number then opens a typing dialog, each picked up as the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_new_number).performClick();
        Dialog typing = ShadowDialog.getLatestDialog();
        // Add on the untouched empty field adds nothing.
        typing.findViewById(R.id.btn_add).performClick();
        // The typing dialog still closes on empty input, and the list keeps its single row.
        assertFalse(typing.isShowing());
        assertEquals(1, rows(screen));
        click(screen, R.id.btn_add_ignore);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_new_number).performClick();
        typing = ShadowDialog.getLatestDialog();
        ((EditText) typing.findViewById(R.id.edt_add_number)).setText("5552222");
        typing.findViewById(R.id.btn_add).performClick();
        assertFalse(typing.isShowing());
        assertEquals(2, rows(screen));
        assertEquals("5552222", rowText(screen, 1, R.id.tv_number));
        // A number with no matching contact gets an empty name.
        assertEquals("", rowText(screen, 1, R.id.tv_name));
        assertTrue(CallRecorderApplication.getInstance().getRecorderManager().getExcludedNumbers().contains("5552222"));

        ((ListView) screen.findViewById(R.id.list_ignore)).getChildAt(0).performClick();
        // Tapping a row opens the matched contact, its id appended to Contacts.CONTENT_URI.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), startedUri(screen));

        ((ListView) screen.findViewById(R.id.list_ignore)).getChildAt(0).findViewById(R.id.ll_dell).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The delete icon asks first; only the positive button removes the number from both the
        // list and the manager.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, rows(screen));
        assertFalse(CallRecorderApplication.getInstance().getRecorderManager().getExcludedNumbers().contains("5551001"));
    }

    @Test
    public void numberPickedFromContactsIsExcluded() {
        Robolectric.setupContentProvider(CallListTest.Contacts.class, ContactsContract.AUTHORITY);
        IgnoreCallActivity screen = excludedNumbers();
        click(screen, R.id.btn_add_ignore);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_contact).performClick();
        Intent pick = started(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the pick as onActivityResult would; the data URI points at a
        // phone row in the fake provider, from which the number is read.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/phones/5551001")));
        assertEquals("5551001", rowText(screen, 0, R.id.tv_number));
        assertTrue(CallRecorderApplication.getInstance().getRecorderManager().getExcludedNumbers().contains("5551001"));
    }

    @Test
    public void aboutShowsTheAppAndItsLinks() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        assertEquals(about.getString(R.string.app_name), text(about, R.id.project_name));
        assertEquals("Version 1.0", text(about, R.id.version));
        assertEquals(about.getString(R.string.about_new_app), text(about, R.id.app_website));
        assertEquals(about.getString(R.string.privacy_policy_text), text(about, R.id.btn_privacy_policy));
        assertEquals(about.getString(R.string.app_name) + ", " + about.getString(R.string.app_copyright), text(about, R.id.copyrights_one));
        assertEquals(about.getString(R.string.app_copyright_year), text(about, R.id.copyrights_two));

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/home"));
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new android.content.pm.ActivityInfo();
        resolveInfo.activityInfo.packageName = "browser";
        resolveInfo.activityInfo.name = "Browser";
        // Registering a resolver for this browser intent gives the about screen's links an
        // activity to start; the website and privacy links are both expected to open its URI.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(browser, resolveInfo);
        click(about, R.id.app_website);
        assertEquals(browser.getData(), startedUri(about));
        click(about, R.id.btn_privacy_policy);
        assertEquals(browser.getData(), startedUri(about));

        RatingBar rating = about.findViewById(R.id.rating_5_stars);
        // The listener is called directly with fromUser true, as a tap would call it, and opens
        // the market: listing.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 5, true);
        assertEquals(Uri.parse("market://details?id=net.milelia.ylgaapp"), startedUri(about));
        click(about, R.id.img_bar_gift);
        assertEquals("market", startedUri(about).getScheme());
        // The gift icon starts exactly one market: intent, as the empty queue that follows shows.
        assertNull(started(about));
        // The settings icon on the about screen finishes it.
        click(about, R.id.img_bar_settings);
        assertTrue(about.isFinishing());
    }
}
