/*
 * Shows the activity_alert layout as a title-less screen that neither an outside touch nor the
 * back key closes, so the OK button with its AlertFinishClickListener is the only control wired
 * here.
 */
package net.milelia.ylgaapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

public class AlertActivity extends Activity {

	Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_alert);

		setFinishOnTouchOutside(false); // otherwise touching outside will finish
										// current activity. Like press OK !

		okButton = findViewById(R.id.btn_ok);

		okButton.setOnClickListener(new AlertFinishClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// do nothing;
	};
}
