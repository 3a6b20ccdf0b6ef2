/*
 * Collects a pass code of up to four digits and shows its length on four dot indicators. The
 * launching intent's "action" extra picks the first hint: create, destroy or change.
 * PasswordWatcher, registered with the PasswordView, cuts input longer than four characters and
 * redraws the dots after each change. Clear and Next clicks go to PasscodeClearClickListener and
 * PasscodeEntryClickListener, which receive this activity. The static instance points at this
 * screen from the end of onCreate until onDestroy.
 */
package net.milelia.ylgaapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.milelia.ylgaapp.recording.CallUtils;
import net.milelia.ylgaapp.view.PasswordView;

public class EditPassCodeActivity extends Activity {

	public static EditPassCodeActivity instance;

	/**
	 * onCreate replaces this with the intent's "action" extra, so the default holds only before
	 * that point.
	 */
	String action = "passcode_action_create_new";
	//
	PasswordView passwordView;
	private PasswordView.PasswordListener passwordListener;

	private LinearLayout indicatorGroup;
	private ImageView indicator1;
	private ImageView indicator2;
	private ImageView indicator3;
	private ImageView indicator4;
	private ImageView[] indicators;

	TextView nextView;
	private TextView clearView;

	private long startNanos;

	// current pass code string.
	String enteredPassCode = "";
	String confirmPassCode = "";
	String newPassCode = "";
	String savedPassCode = "";

	/**
	 * Kept between calls so that showToast can reuse one Toast instead of creating a new one each
	 * time.
	 */
	Toast toast;

	public static EditPassCodeActivity getInstance() {
		return instance;
	}

	/**
	 * digits must be at most 4, the size of indicators. Only the first digits dots are filled.
	 * Call openIndicators first to reset all four.
	 */
	private void fillIndicators(int digits) {
		for (int i = 0; i < digits; i++) {
			indicators[i].setBackgroundResource(R.drawable.dot_fill);
		}
	}

	/**
	 * Resets all four dots to open. updateIndicators calls this before filling, so dots left from
	 * a longer earlier code don't stay filled.
	 */
	final void openIndicators() {
		for (int i = 0; i < 4; i++) {
			indicators[i].setBackgroundResource(R.drawable.dot_open);
		}
	}

	/**
	 * Returns true on an exact match and shakes the indicator row on a mismatch; passCodesMatch
	 * below does the same.
	 */
	final boolean confirmPassCodesMatch(String typed,
										String expected) {
		if (typed.equals(expected)) {
			return true;
		} else {

			CallUtils.shakeView(this.getApplicationContext(), indicatorGroup);
			return false;
		}
	}

	final boolean passCodesMatch(String typed, String expected) {
		if (typed.equals(expected)) {

			return true;
		} else {

			CallUtils.shakeView(this.getApplicationContext(), indicatorGroup);
			return false;
		}
	}





	/**
	 * Turns the pass code off and stores the nullValue marker in place of a password.
	 */
	final void clearPassCodeSetting() {

		AppPrefs.setPassEnabled(this, false);
		AppPrefs.setPassword(this, AppPrefs.nullValue);

	}


	/**
	 * Keeps the first four characters when the code has four or more, so "12345" becomes "1234",
	 * then redraws the dots from what the view now holds.
	 */
	final void trimPassword() {
		String s = passwordView.getPassword();
		if (s.length() >= 4)
			passwordView.setPassword(s.substring(0, 4));
		updateIndicators(passwordView.getPassword());
	}

	TextView hintView;

	/**
	 * With no toast yet, toast.getView() throws and the catch makes a new short toast. Later calls
	 * change the text of the existing toast and show it again.
	 */
	public void showToast(String text) {

		try {
			toast.getView().isShown();
			toast.setText(text);
		} catch (Exception e) {
			toast = Toast.makeText(EditPassCodeActivity.this, text,
					Toast.LENGTH_SHORT);
		}

		toast.show();

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.k_activity_edit_pass_code);

		// savedPassCode stays empty when the stored value is the nullValue marker.
		if (!AppPrefs.getPassword(this).equals(AppPrefs.nullValue))
			savedPassCode = AppPrefs.getPassword(this);

		Bundle bundle = getIntent().getExtras();
		action = bundle.getString("action");

		passwordView = findViewById(R.id.password_view);
		clearView = findViewById(R.id.tv_clear);
		nextView = findViewById(R.id.tv_next);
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

		// setup listeners

		this.passwordListener = new PasswordWatcher();
		passwordView.setListener(passwordListener);


		// Create shows the new pass code hint, and destroy and change both ask for the old code.
		// Any other action is only logged and leaves the layout's hint.
		if (action.equals("passcode_action_create_new")) {
			hintView.setText(getString(R.string.enter_a_passcode)); 

		} else if (action.equals("passcode_action_destroy")) {
			hintView.setText(getString(R.string.enter_old_passcode)); 

		} else if (action.equals("passcode_action_change")) {
			hintView.setText(getString(R.string.enter_old_passcode)); 

		} else {
			Log.d("Oncreat", "Dont know action");
		}

		clearView.setOnClickListener(clearClickListener);
		nextView.setOnClickListener(nextClickListener);
		// Set last, so getInstance returns null until the views and listeners are ready.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// A newer screen may already have replaced the static reference, so it is cleared only
		// while it still points here.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private View.OnClickListener clearClickListener = new PasscodeClearClickListener(this);

	private View.OnClickListener nextClickListener = new PasscodeEntryClickListener(this);

	private class PasswordWatcher implements PasswordView.PasswordListener {

		@Override
		public void onPassCodeReset() {

		}

		@Override
		public void onPassCodeChanged(String newPassCode) {
			// The parameter shadows the newPassCode field, which this method never changes. Input
			// such as "98765" is cut to "9876", written back to the view, and a too-long toast is
			// shown; all four dots then fill.
			if (newPassCode.length() > 4) {
				newPassCode = newPassCode.substring(0, 4);
				passwordView.setPassword(newPassCode);
				showToast(getString(R.string.too_long_pass));
				 
			}
			updateIndicators(newPassCode);
		}

		@Override
		public void onPassCodeError() {

		}

		@Override
		public void onPassCodeFull() {

			trimPassword();

		}

		@Override
		public void onPassCodeOverflow() {
			trimPassword();
 
		}

		@Override
		public void onStart() {
			startNanos = System.nanoTime();
		}
	}

	/**
	 * For example, "12" opens all four dots and then fills the first two.
	 */
	private void updateIndicators(String newPassCode) {

		int codeLength = newPassCode.length();

		openIndicators();
		fillIndicators(codeLength);
	}
}
