/*
 * Guards entry to the app with a four-character passcode screen. When the passcode is enabled,
 * PasswordView reports each change of the typed text to PasscodeInputListener. The listener fills
 * one indicator dot per character and compares the text with the stored passcode once it reaches
 * four characters. A match opens MainActivity and closes this screen. When the passcode is
 * disabled, onCreate goes straight to MainActivity. The clear and cancel listeners use the
 * package-visible views and resetIndicators, which are set up only in the enabled branch.
 */
package net.milelia.ylgaapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.milelia.ylgaapp.recording.CallUtils;
import net.milelia.ylgaapp.view.PasswordView;

public class LockActivity extends Activity {

    private String enteredPasscode = "";
    /**
     * Holds indicator1 to indicator4 in order, so index i is the dot for the (i+1)th character.
     */
    private ImageView[] indicators;
    private LinearLayout indicatorGroup;
    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;
    private long startTime;
    String passcode;
    PasswordView passwordView;
    TextView hintView;
    private TextView cancelView;
    private TextView clearView;
    private PasswordView.PasswordListener passwordListener;

    /**
     * Needs indicators, which is created only when the passcode is enabled.
     */
    final void resetIndicators() {
        for (int i = 0; i < 4; i++) {
            indicators[i].setBackgroundResource(R.drawable.dot_open);
        }
    }

    /**
     * number must be between 0 and 4. A larger value indexes past the array, which is why
     * onPassCodeChanged handles lengths above 4 separately.
     */
    private void fillIndicators(int number) {
        for (int i = 0; i < number; i++) {
            indicators[i].setBackgroundResource(R.drawable.dot_fill);
        }
    }

    /**
     * A null stored passcode never matches. On a mismatch the indicator row shakes here before
     * false is returned.
     */
    private boolean checkPasscode(String str) {

        if (str.equals(passcode)) {
            return true;
        } else {
            CallUtils.shakeView(LockActivity.this, indicatorGroup);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.k_activity_lock);
        // Read before the enabled check, but compared only when the passcode is enabled.
        this.passcode = AppPrefs.getPassword(this);
        if (AppPrefs.isPassEnabled(LockActivity.this)) {
            passwordView = findViewById(R.id.password_view);
            cancelView = findViewById(R.id.tv_cancel);
            clearView = findViewById(R.id.tv_clear);
            hintView = findViewById(R.id.tv_hint);
            indicatorGroup = findViewById(R.id.layout_indicator_group);
            indicator1 = findViewById(R.id.pass_display_indicator_1);
            indicator2 = findViewById(R.id.pass_display_indicator_2);
            indicator3 = findViewById(R.id.pass_display_indicator_3);
            indicator4 = findViewById(R.id.pass_display_indicator_4);
            indicators = new ImageView[4];
            indicators[0] = indicator1;
            indicators[1] = indicator2;
            indicators[2] = indicator3;
            indicators[3] = indicator4;
            passwordListener = new PasscodeInputListener();
            passwordView.setListener(passwordListener);
            cancelView.setOnClickListener(new CancelClickListener2(LockActivity.this));
            clearView.setOnClickListener(new ResetPasscodeClickListener(LockActivity.this));
        } else {
            // Without a passcode, the screen passes straight through to the main screen.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }


    }

    private class PasscodeInputListener
            implements PasswordView.PasswordListener {

        @Override
        public void onPassCodeFull() {
        }

        @Override
        public void onPassCodeOverflow() {

        }

        @Override
        public void onPassCodeError() {

        }

        @Override
        public void onPassCodeChanged(String input) {
            // Examples: input "12" empties all dots and fills the first two. "1234" fills all
            // four, then either opens the main screen or clears the input and the dots. A fifth
            // character leaves the dots as they are and shows the wrong-passcode hint.
            if (input.length() == 4) {
                fillIndicators(input.length());
                if (checkPasscode(input)) {
                    Intent intent = new Intent(LockActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    CallUtils.shakeView(LockActivity.this, indicatorGroup);
                    // Clearing the view lets the next entry start again from zero characters.
                    passwordView.clear();
                    resetIndicators();
                }
            } else if (input.length() > 4) {
                hintView.setText(getString(R.string.wrong_passcode));
                CallUtils.shakeView(LockActivity.this, indicatorGroup);
            } else {
                hintView.setText(getString(R.string.enter_passcode));
                resetIndicators();
                fillIndicators(input.length());
            }
        }

        @Override
        public void onPassCodeReset() {
        }

        @Override
        public void onStart() {
            // Records the time entry began, in nanoseconds.
            startTime = System.nanoTime();
        }
    }

}
