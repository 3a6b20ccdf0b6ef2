/*
 * Turns phone-state and outgoing-call broadcasts into start and stop commands for RecordService or
 * RecordMp3WavService. onReceive chooses the recorder from the stored file extension. It then
 * either stores the dialed number or maps the state text to a TelephonyManager state for
 * onCallStateChanged. Call state lives in static fields shared by all instances: ringing stores
 * the incoming number, off-hook waits for a running recorder and then starts an incoming or
 * outgoing recording, and idle stops the recorder.
 */
package net.milelia.ylgaapp.listener;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tools.audio.callrecorder.RecordMp3WavService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.FilePlayActivity;
import net.milelia.ylgaapp.AppPrefs;
import net.milelia.ylgaapp.recording.CallUtils;
import net.milelia.ylgaapp.service.RecordService;

public class PhonecallReceiver extends BroadcastReceiver {
    /**
     * Static so the call state is shared by every instance of this receiver. The values are
     * TelephonyManager's call states, as mapped in onReceive.
     */
    private static int lastState;
    /**
     * Set true by ringing and by an answered call, and false by an outgoing off-hook; idle only
     * reads it to pick the log tag.
     */
    private static boolean isIncoming;
    /**
     * Set by the outgoing-call broadcast or by ringing, and given a timestamped placeholder at
     * off-hook when still null; idle does not clear it.
     */
    private static String phoneNumber;
    /**
     * Starts false, and onReceive only ever sets it to true; true routes start and stop to
     * RecordMp3WavService instead of RecordService.
     */
    private boolean useServiceMode;

    private void stopMp3Service(final Context context) {
        final Intent intent = new Intent(context, RecordMp3WavService.class);
        intent.putExtra("commandType", 3);
        context.stopService(intent);
    }

    /**
     * Sends command 2 with the direction and the number; API 26 and later require
     * startForegroundService to start a service from the background.
     */
    private void startMp3Service(final Context context, final boolean isIncoming, final String number) {
        final Intent intent = new Intent(context, RecordMp3WavService.class);
        intent.putExtra("call_type", isIncoming);
        intent.putExtra("number_phone", number);
        intent.putExtra("commandType", 2);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Matches the class name against each entry ActivityManager reports; Integer.MAX_VALUE asks
     * for all of them.
     */
    private boolean isServiceRunning(final Context context, final Class<?> cls) {
        for (final ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void stopRecording(final Context context) {
        if (this.useServiceMode) {
            this.stopMp3Service(context);
        } else {
            context.stopService(new Intent(context, RecordService.class));
        }
    }

    public void onCallStateChanged(final Context context, final int state, final Intent intent) {
        // A repeat, such as a second off-hook for the same call, changes nothing. lastState starts
        // at 0, which is CALL_STATE_IDLE, so an idle broadcast before any call is also a repeat.
        if (PhonecallReceiver.lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                // Give a still running recorder up to 4 seconds to stop; if it keeps running, leave the state unchanged
                try {
                    if (this.isServiceRunning(context, RecordService.class)) {
                        // 100 sleeps of 40 ms make the 4 seconds; the loop does not end early if
                        // the service stops sooner.
                        for (int i = 0; i < 100; ++i) {
                            try {
                                Thread.sleep(40L);
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                        if (this.isServiceRunning(context, RecordService.class)) {
                            return;
                        }
                    }
                    // The same wait then applies to the MP3 recorder, so an off-hook can wait
                    // about 8 seconds in all.
                    if (this.isServiceRunning(context, RecordMp3WavService.class)) {
                        for (int j = 0; j < 100; ++j) {
                            try {
                                Thread.sleep(40L);
                            } catch (Exception ex3) {
                                ex3.printStackTrace();
                            }
                        }
                        if (this.isServiceRunning(context, RecordMp3WavService.class)) {
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The pattern joins a two-digit year, month, day, hour, minute, second and
                // milliseconds with underscores, so each unknown call gets its own name.
                if (phoneNumber == null) {
                    phoneNumber = "Unknow_Number_" + new SimpleDateFormat("yy_MM_dd_HH_mm_ss_SSS", Locale.US).format(new Date());
                }
                // The stored state is still the previous one here, so ringing means the call was
                // answered.
                if (PhonecallReceiver.lastState != TelephonyManager.CALL_STATE_RINGING) {
                    PhonecallReceiver.isIncoming = false;
                    this.startOutgoingRecording(context, phoneNumber);
                } else {
                    PhonecallReceiver.isIncoming = true;
                    this.startIncomingRecording(context, phoneNumber);
                }
                try {
                    // Sent on every accepted off-hook, whether or not a recording was started.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(FilePlayActivity.incomingCallEventAction));
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                }
                break;
            }
            case TelephonyManager.CALL_STATE_IDLE: {
                // The idle state stops the current recorder even when none was started; the number
                // only feeds the log line.
                String number = phoneNumber;
                if (number == null) {
                    number = "NULL";
                }
                this.stopRecording(context);
                String tag;
                String message;
                if (PhonecallReceiver.isIncoming) {
                    tag = "incoming call end";
                    message = ":" + number;
                } else {
                    tag = "Out Going call end";
                    message = ":" + number;
                }
                Log.d(tag, message);
                break;
            }
            case TelephonyManager.CALL_STATE_RINGING: {
                PhonecallReceiver.isIncoming = true;
                // Bundle.getString returns null when the incoming_number extra is missing, and
                // off-hook then replaces it with the placeholder.
                phoneNumber = intent.getExtras().getString("incoming_number");
                break;
            }
        }
        // Skipped only by the early returns, so after a recorder keeps running, the next off-hook
        // is still handled as new.
        PhonecallReceiver.lastState = state;
    }

    protected void startIncomingRecording(final Context context, final String number) {
        // Nothing starts when the number is excluded or in-call recording is off; otherwise
        // direction true and the number go to the recorder that useServiceMode selects.
        if (!CallUtils.containsNumber(number, CallRecorderApplication.getInstance().getRecorderManager().getExcludedNumbers()) && AppPrefs.isRecordInCall(context)) {
            if (this.useServiceMode) {
                this.startMp3Service(context, true, number);
            } else {
                final Intent intent = new Intent(context, RecordService.class);
                intent.putExtra("call_type", true);
                intent.putExtra("number_phone", number);
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }
    }

    protected void startOutgoingRecording(final Context context, final String number) {
        // Same as the incoming case, but gated by the outgoing-call preference and sending
        // direction false.
        if (!CallUtils.containsNumber(number, CallRecorderApplication.getInstance().getRecorderManager().getExcludedNumbers()) && AppPrefs.isRecordOutCall(context)) {
            if (this.useServiceMode) {
                this.startMp3Service(context, false, number);
            } else {
                final Intent intent = new Intent(context, RecordService.class);
                intent.putExtra("call_type", false);
                intent.putExtra("number_phone", number);
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // With recording disallowed, no state or number is tracked for this broadcast.
        if (!AppPrefs.isAllowRecord(context)) {
            return;
        }
        final int fileExtension = AppPrefs.getFileExtension(context);
        // Example: a stored 5 is rewritten to 4. On the device-specific branch below, the old
        // local value 5 is tested, so service mode stays off for this broadcast. On the other
        // branch the setting is read again, now 4, and service mode turns on.
        if (fileExtension == 5) {
            AppPrefs.setFileExtension(context, 4);
        }
        // Only extensions 4 and 6 select the MP3 service; the two branches differ only in whether
        // the stored value is read again.
        if ((Build.VERSION.SDK_INT >= 23 && CallUtils.isSoundFxEnabled(context)) || (Build.VERSION.SDK_INT == 22 && Build.BOARD.contains("msm89"))) {
            if (fileExtension == 4 || fileExtension == 6) {
                this.useServiceMode = true;
            }
        } else {
            final int fileExtension2 = AppPrefs.getFileExtension(context);
            if (fileExtension2 == 4 || fileExtension2 == 6) {
                this.useServiceMode = true;
            }
        }
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // The outgoing-call broadcast only stores the dialed number; recording starts when the
            // phone-state broadcast later reports off-hook.
            PhonecallReceiver.phoneNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else {
            final String stateText = intent.getExtras().getString("state");
            int state;
            if (stateText.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (stateText.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateText.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            } else {
                // Unrecognized state text counts as idle, which stops the recorder.
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            this.onCallStateChanged(context, state, intent);
        }
    }
}
