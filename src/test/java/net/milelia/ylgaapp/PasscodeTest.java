/*
 * Robolectric tests of the passcode flow: LockActivity checks a stored code at launch, and
 * EditPassCodeActivity creates, changes and removes the code from the settings rows. Digits are
 * entered through the real PasswordView keys. Progress is read from the four indicator dots, whose
 * filled state is told by the drawable resource each background was created from. AppPrefs values
 * written before an activity is built decide which mode it opens in.
 */
package net.milelia.ylgaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import net.milelia.ylgaapp.view.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * Indicator ids in display order; filledDots counts those whose background came from
     * R.drawable.dot_fill.
     */
    private static final int[] DOTS = {R.id.pass_display_indicator_1, R.id.pass_display_indicator_2,
            R.id.pass_display_indicator_3, R.id.pass_display_indicator_4};

    /**
     * Presses the keypad's digit keys.
     */
    static void type(Activity activity, String digits) {
        PasswordView keypad = activity.findViewById(R.id.password_view);
        for (char digit : digits.toCharArray()) {
            // Each digit is matched against every key's label, so key order does not matter; a
            // character with no key is skipped without error.
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button key = (Button) keypad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    private static int filledDots(Activity activity) {
        int filled = 0;
        for (int dot : DOTS) {
            if (shadowOf(activity.findViewById(dot).getBackground()).getCreatedFromResId() == R.drawable.dot_fill) {
                filled++;
            }
        }
        return filled;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity lock() {
        // With a stored code and the flag on, LockActivity stays open for entry; without them it
        // finishes and forwards to MainActivity, as the first test shows.
        AppPrefs.setPassword(RuntimeEnvironment.getApplication(), "1357");
        AppPrefs.setPassEnabled(RuntimeEnvironment.getApplication(), true);
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    /**
     * Opens the passcode screen the way the settings screen's passcode rows do.
     */
    private static Activity editFromSettings(int rowId) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, rowId);
        // The settings row must start EditPassCodeActivity; building it from that same intent
        // keeps whatever extras choose its mode.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditPassCodeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditPassCodeActivity.class, intent).setup().get();
    }

    @Test
    public void withoutPasscodeTheLauncherOpensMain() {
        Activity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertTrue(lock.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightPasscodeOpensMain() {
        Activity lock = lock();
        // Three digits fill three dots but trigger no check; the fourth digit does, and a match
        // finishes the lock with MainActivity started.
        type(lock, "135");
        assertEquals(3, filledDots(lock));
        assertFalse(lock.isFinishing());
        type(lock, "7");
        assertTrue(lock.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasscodeShakesAndClears() {
        Activity lock = lock();
        type(lock, "1111");
        assertFalse(lock.isFinishing());
        // No intent and a running animation on the indicator group show the mismatch path ran
        // instead of the unlock.
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertNotNull(lock.findViewById(R.id.layout_indicator_group).getAnimation());
        assertEquals(0, filledDots(lock));
        assertEquals("", ((PasswordView) lock.findViewById(R.id.password_view)).getPassword());
    }

    @Test
    public void clearResetsAndCancelCloses() {
        Activity lock = lock();
        type(lock, "13");
        click(lock, R.id.tv_clear);
        assertEquals(0, filledDots(lock));
        // Clear also restores the entry hint, and the lock still accepts the full code afterwards.
        assertEquals(lock.getString(R.string.enter_passcode), text(lock, R.id.tv_hint));
        type(lock, "1357");
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        Activity other = lock();
        // Cancel finishes the lock without starting MainActivity.
        click(other, R.id.tv_cancel);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void createPasscodeFromSettings() {
        Activity edit = editFromSettings(R.id.ll_password_enable);
        // Creating takes two rounds: after Next the hint turns to confirm and the dots empty. A
        // mismatch such as 2460 keeps the screen open and stores nothing; a match stores the code
        // and turns the lock on.
        assertEquals(edit.getString(R.string.enter_a_passcode), text(edit, R.id.tv_hint));
        type(edit, "2468");
        assertEquals(4, filledDots(edit));
        click(edit, R.id.tv_next);
        assertEquals(edit.getString(R.string.confirm_passcode), text(edit, R.id.tv_hint));
        assertEquals(0, filledDots(edit));
        type(edit, "2460");
        click(edit, R.id.tv_next);
        assertFalse(edit.isFinishing());
        assertFalse(AppPrefs.isPassEnabled(edit));
        type(edit, "2468");
        click(edit, R.id.tv_next);
        assertTrue(edit.isFinishing());
        assertTrue(AppPrefs.isPassEnabled(edit));
        assertEquals("2468", AppPrefs.getPassword(edit));
    }

    @Test
    public void changePasscodeAsksForTheOldOneFirst() {
        AppPrefs.setPassword(RuntimeEnvironment.getApplication(), "1111");
        AppPrefs.setPassEnabled(RuntimeEnvironment.getApplication(), true);
        Activity edit = editFromSettings(R.id.layout_change_password);
        assertEquals(edit.getString(R.string.enter_old_passcode), text(edit, R.id.tv_hint));
        // A wrong old code keeps the first step; only the stored one moves on to new-code entry,
        // which then goes through the same confirm round.
        type(edit, "1112");
        click(edit, R.id.tv_next);
        assertEquals(edit.getString(R.string.enter_old_passcode), text(edit, R.id.tv_hint));
        type(edit, "1111");
        click(edit, R.id.tv_next);
        assertEquals(edit.getString(R.string.enter_a_passcode), text(edit, R.id.tv_hint));
        type(edit, "9090");
        click(edit, R.id.tv_next);
        type(edit, "9090");
        click(edit, R.id.tv_next);
        assertTrue(edit.isFinishing());
        assertEquals("9090", AppPrefs.getPassword(edit));
    }

    @Test
    public void removePasscodeStoresTheNullMarker() {
        AppPrefs.setPassword(RuntimeEnvironment.getApplication(), "4321");
        AppPrefs.setPassEnabled(RuntimeEnvironment.getApplication(), true);
        // With a code already enabled, the same row removes it after one correct entry, and the
        // password is overwritten with AppPrefs.nullValue rather than deleted.
        Activity edit = editFromSettings(R.id.ll_password_enable);
        type(edit, "4321");
        click(edit, R.id.tv_next);
        assertTrue(edit.isFinishing());
        assertFalse(AppPrefs.isPassEnabled(edit));
        assertEquals(AppPrefs.nullValue, AppPrefs.getPassword(edit));
    }

    @Test
    public void passcodeKeepsFourDigits() {
        Activity edit = editFromSettings(R.id.ll_password_enable);
        // The fifth press is refused: the string stays at four digits, the too-long toast shows
        // and the dots stay full.
        type(edit, "12345");
        assertEquals("1234", ((PasswordView) edit.findViewById(R.id.password_view)).getPassword());
        assertEquals(edit.getString(R.string.too_long_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(4, filledDots(edit));
        click(edit, R.id.tv_clear);
        type(edit, "12");
        // Next with only two digits does not advance; the hint stays on the first step.
        click(edit, R.id.tv_next);
        assertEquals(edit.getString(R.string.enter_a_passcode), text(edit, R.id.tv_hint));
    }
}
