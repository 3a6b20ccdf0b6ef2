/*
 * Digit keypad view that builds a passcode string one key at a time and reports to a single
 * PasswordListener. onClick drives the callbacks: onStart before the first digit,
 * onPassCodeChanged after every digit, then onPassCodeFull at exactly four digits or
 * onPassCodeOverflow beyond four. clear empties the string and fires onPassCodeReset, while
 * setPassword changes it silently. The view itself keeps appending past four digits; the listener
 * decides what to do.
 */
package net.milelia.ylgaapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * On-screen digit keypad (1 to 9, then 0). Each key appends its digit to the typed password and
 * reports it to the listener; reaching four digits and going past them are reported too.
 */
public class PasswordView extends GridLayout implements View.OnClickListener {
    private static final int FULL_LENGTH = 4;
    private String password = "";
    private PasswordListener listener;

    public interface PasswordListener {
        void onStart();

        void onPassCodeChanged(String newPassCode);

        void onPassCodeFull();

        void onPassCodeOverflow();

        void onPassCodeReset();

        void onPassCodeError();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Keys for i = 1 to 9 fill three rows in order; i = 10 gets the text "0" through i % 10
        // and is placed at row 3, column 1, under the 8.
        for (int i = 1; i <= 10; i++) {
            Button key = new Button(context);
            key.setText(String.valueOf(i % 10));
            key.setOnClickListener(this);
            if (i == 10) {
                addView(key, new LayoutParams(GridLayout.spec(3), GridLayout.spec(1)));
            } else {
                addView(key);
            }
        }
    }

    @Override
    public void onClick(View key) {
        // Without a listener, a click is dropped entirely and no digit is stored.
        if (listener == null) {
            return;
        }
        if (password.isEmpty()) {
            listener.onStart();
        }
        password += ((Button) key).getText();
        listener.onPassCodeChanged(password);
        if (password.length() == FULL_LENGTH) {
            listener.onPassCodeFull();
        } else if (password.length() > FULL_LENGTH) {
            listener.onPassCodeOverflow();
        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Replaces the typed password without reporting it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void clear() {
        password = "";
        if (listener != null) {
            listener.onPassCodeReset();
        }
    }
}
