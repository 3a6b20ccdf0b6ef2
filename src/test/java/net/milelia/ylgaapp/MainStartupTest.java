/*
 * Robolectric tests for MainActivity's start-up: the pro-version prompt counted across launches,
 * the runtime permission request and its denial path, and the receiver that closes screens on home
 * and recent-apps presses. Launches within one test share the application and its shared
 * preferences, so the launch count carries from one launch to the next. The main looper is idled
 * after each step so that posted dialogs and started intents are in place before the assertions.
 */
package net.milelia.ylgaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainStartupTest {
    /**
     * The runtime permissions MainActivity asks for.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};

    @Before
    public void setUp() {
        // Inline AsyncTask execution keeps MainActivity's background work synchronous with
        // setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void grantPermissions() {
        // Tests that call this run MainActivity with every listed permission already held;
        // deniedPermissionsOfferTheAppSettings skips it so it can see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Launches the main screen and closes it again; returns the upgrade prompt if one showed.
     */
    private static AlertDialog launch(List<MainActivity> launched) {
        // The latest dialog is captured before the launch, so a dialog left from an earlier launch
        // is not taken for a new prompt. The same object, or one no longer showing, means no
        // prompt appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Every activity is kept so a test can later read the intents that a given launch started.
        launched.add(controller.get());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt == before || !prompt.isShowing()) {
            return null;
        }
        // A new showing dialog must carry the buy-pro message, so an unrelated dialog fails the
        // test instead of passing as a prompt.
        assertEquals(controller.get().getString(R.string.msg_buy_pro), shadowOf(prompt).getMessage().toString());
        return prompt;
    }

    private static List<Integer> promptedLaunches(int from, int to, int answer, List<MainActivity> launched) {
        List<Integer> prompted = new ArrayList<>();
        // Launch numbers come from the caller, so consecutive calls continue one count; the result
        // lists the numbers whose launch showed a prompt.
        for (int i = from; i <= to; i++) {
            AlertDialog prompt = launch(launched);
            if (prompt != null) {
                prompted.add(i);
                // The chosen button is clicked and the looper idled, so the dialog's handler and
                // any preference write it makes run before the next launch.
                prompt.getButton(answer).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return prompted;
    }

    @Test
    public void upgradePromptShowsOnLaunchesFourNineFourteen() {
        grantPermissions();
        List<MainActivity> launched = new ArrayList<>();
        // With the neutral answer, prompts come on launches 4 and 9, five apart; a negative answer
        // on launch 14 then stops them for launches 15 to 19.
        assertEquals(List.of(4, 9), promptedLaunches(1, 9, DialogInterface.BUTTON_NEUTRAL, launched));
        assertEquals(List.of(14), promptedLaunches(10, 14, DialogInterface.BUTTON_NEGATIVE, launched));
        assertEquals(List.of(), promptedLaunches(15, 19, DialogInterface.BUTTON_NEGATIVE, launched));
        // The stored count is 15 after 19 launches, so counting stops advancing once the negative
        // answer is given.
        assertEquals(15, RuntimeEnvironment.getApplication().getSharedPreferences("PREF_PRO_VERSION", 0).getInt("PREF_PRO_COUNT_VALUE", 0));
    }

    @Test
    public void yesOpensTheStorePageAndStopsThePrompt() {
        grantPermissions();
        List<MainActivity> launched = new ArrayList<>();
        assertEquals(List.of(4), promptedLaunches(1, 4, DialogInterface.BUTTON_POSITIVE, launched));
        // Index 3 is the fourth launch, the one that prompted, so it holds the store intent
        // started by the positive answer.
        Intent store = shadowOf(launched.get(3)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=net.milelia.ylgaapper"), store.getData());
        // After a positive answer, launches 5 to 9 show no prompt, including launch 9, where the
        // neutral answer brought a second prompt.
        assertEquals(List.of(), promptedLaunches(5, 9, DialogInterface.BUTTON_POSITIVE, launched));
    }

    @Test
    public void deniedPermissionsOfferTheAppSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing granted, setup() requests exactly PERMISSIONS, in the same order.
        assertEquals(List.of(PERMISSIONS), List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Only the second result, RECORD_AUDIO, is denied; one denial is enough for both the toast
        // and the dialog.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, PERMISSIONS, results);
        assertEquals(main.getString(R.string.some_permission_denied), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.open_app_grant_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Other intents may be started before the settings one, so the queue is drained until the
        // app-details action appears.
        while (!"android.settings.APPLICATION_DETAILS_SETTINGS".equals(settings.getAction())) {
            settings = shadowOf(main).getNextStartedActivity();
        }
        // The package: URI points the settings page at this app's own details.
        assertEquals(Uri.parse("package:net.milelia.ylgaapp"), settings.getData());
    }

    @Test
    public void homeAndRecentAppsPressesCloseTheScreens() {
        grantPermissions();
        // Each reason must finish both MainActivity and SettingActivity from a single broadcast.
        for (String reason : new String[]{"homekey", "recentapps"}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(reason, main.isFinishing());
            assertTrue(reason, settings.isFinishing());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        shadowOf(Looper.getMainLooper()).idle();
        // A close-system-dialogs broadcast with any other reason leaves the screen open.
        assertFalse(main.isFinishing());
        // A screen destroyed without finishing, as on rotation, stops listening.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        rotated.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing stays false here only if the destroyed activity no longer reacts to the
        // homekey broadcast.
        assertFalse(rotated.get().isFinishing());
    }
}
