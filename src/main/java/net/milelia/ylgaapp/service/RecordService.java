/*
 * Records one call at a time with MediaRecorder as a foreground service, and hands the call to
 * RecordMp3WavService when MediaRecorder fails. Each start command releases any recorder it holds,
 * waits on the static isIdle flag and creates the record file. It then builds a recorder from the
 * stored audio source and output format, and after a successful start launches SaveRecordingTask
 * and updates the notification. A failed start retries with the microphone and then the default
 * source. If those fail too, or MediaRecorder later reports an error, extension 4 is stored and
 * the MP3 service takes over; onDestroy stops the recorder, and onTaskRemoved schedules a stop
 * command one second later.
 */
package net.milelia.ylgaapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.tools.audio.callrecorder.RecordMp3WavService;

import java.io.File;

import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.AppPrefs;
import net.milelia.ylgaapp.recording.CallUtils;
import net.milelia.ylgaapp.recording.NotificationHelper;
import net.milelia.ylgaapp.recording.RecordFiles;
import net.milelia.ylgaapp.task.SaveRecordingTask;

public class RecordService extends Service implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
    /**
     * False while a MediaRecorder is held. A new start command releases a held recorder, which
     * makes it true again, before it waits for it.
     */
    public static boolean isIdle = true;
    /**
     * Set to the service itself by onStartCommand; onDestroy and onError read it, so it is null
     * until the first command.
     */
    private Context context;
    /**
     * Only checked for null after file creation.
     */
    private File currentFile;
    private MediaRecorder recorder = null;
    /**
     * Direction of the current call, true for incoming, kept for the MP3 hand-off in onError.
     */
    private boolean callType = false;
    private File outputFile = null;
    /**
     * Starts empty; each command sets it, and onDestroy uses it for the exclusion check and the
     * notification.
     */
    private String phoneNumber = "";

    /**
     * Same command 2 request as in PhonecallReceiver, used here to pass a failed recording to the
     * MP3 recorder.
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

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not offered; the service works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.startForegroundNotification(this);
    }

    @Override
    public void onDestroy() {
        // The recorder is released and isIdle reset even when stop throws.
        if (this.recorder != null) {
            try {
                this.recorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.recorder.release();
            this.recorder = null;
            RecordService.isIdle = true;
        }
        try {
            // The notification changes only for a number that is not excluded and only while
            // in-call recording and notifications are enabled; any exception is printed, so
            // super.onDestroy still runs.
            if (!CallUtils.containsNumber(this.phoneNumber, CallRecorderApplication.getInstance().getRecorderManager().getExcludedNumbers())) {
                if (AppPrefs.isRecordInCall(this.context)) {
                    if (AppPrefs.isShowNotification(this.context)) {
                        NotificationHelper.updateNotification(this.context, this.phoneNumber, false);
                    }
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onError(final MediaRecorder mediaRecorder, final int what, final int extra) {
        try {
            RecordService.isIdle = true;
            AppPrefs.setFileExtension(this.context, 4);
            this.startMp3Service(this.context, this.callType, this.phoneNumber);
            this.stopSelf();
            mediaRecorder.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onInfo(final MediaRecorder mediaRecorder, final int what, final int extra) {
    }

    @Override
    public void onRebind(final Intent intent) {
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        this.context = this;
        // Runs before any early return, so every command, including stop command 10, goes through
        // the foreground notification call.
        NotificationHelper.startForegroundNotification(this);
        if (intent != null) {
            // Command 10 comes from the alarm set in onTaskRemoved. Returning START_NOT_STICKY
            // keeps the system from restarting the service.
            if (intent.getIntExtra("commandType", 0) == 10) {
                this.stopService(new Intent(this, RecordService.class));
                return START_NOT_STICKY;
            }
            // Without extras there is no number or direction, so nothing is recorded.
            if (intent.getExtras() == null) {
                return START_NOT_STICKY;
            }
            // A recording this service still holds is stopped and released first, so the wait
            // below, for a previous recording to be released, ends at once.
            if (this.recorder != null) {
                try {
                    this.recorder.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.recorder.release();
                this.recorder = null;
                RecordService.isIdle = true;
            }
            // Wait up to 6 seconds for a previous recording to be released
            int waits = 0;
            // 150 sleeps of 40 ms make the 6 seconds; after the limit the code goes on even if the
            // flag is still false.
            while (!RecordService.isIdle && waits < 150) {
                ++waits;
                try {
                    Thread.sleep(40L);
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            // Claimed before the recorder is built; both paths below that give up set it back to
            // true.
            RecordService.isIdle = false;
            this.recorder = new MediaRecorder();
            final Context applicationContext = this.getApplicationContext();
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            // Passed straight to setOutputFormat, so the stored value must be a
            // MediaRecorder.OutputFormat constant.
            final int fileExtension = AppPrefs.getFileExtension(this.context);
            final int audioSource = AppPrefs.getAudioSource(applicationContext);
            String number = intent.getExtras().getString("number_phone");
            final boolean isIncoming = intent.getExtras().getBoolean("call_type");
            // A missing or empty number becomes the localized unknown-number string, which is
            // passed to createRecordFile, the notification and onDestroy's exclusion check.
            if (number == null || number.isEmpty()) {
                number = this.getString(R.string.unknown_number);
            }
            this.phoneNumber = number;
            this.callType = isIncoming;
            this.outputFile = RecordFiles.createRecordFile(this.context, defaultSharedPreferences, number, isIncoming);
            this.currentFile = this.outputFile;
            // A null file ends the command without recording; isIdle is reset so the next command
            // does not wait.
            if (this.currentFile == null) {
                try {
                    this.stopService(new Intent(this, RecordService.class));
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                }
                RecordService.isIdle = true;
                this.stopSelf();
                return START_NOT_STICKY;
            }
            try {
                // VOICE_CALL is requested only when the stored setting is 1, and MIC is used if it
                // is rejected.
                this.recorder.setAudioSource((audioSource == 1) ? MediaRecorder.AudioSource.VOICE_CALL : MediaRecorder.AudioSource.MIC);
            } catch (Exception ex5) {
                this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                ex5.printStackTrace();
            }
            // MediaRecorder needs the source before the format, the format before the encoder, and
            // all of them before prepare.
            this.recorder.setOutputFormat(fileExtension);
            try {
                this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } catch (Exception ex6) {
                ex6.printStackTrace();
            }
            this.recorder.setOutputFile(this.outputFile.getAbsolutePath());
            this.recorder.setOnInfoListener(this);
            this.recorder.setOnErrorListener(this);
            // A prepare failure is only printed; start on an unprepared recorder then throws,
            // which sends control to the retry path.
            try {
                this.recorder.prepare();
            } catch (Exception ex7) {
                ex7.printStackTrace();
            }
            try {
                this.recorder.start();
                try {
                    // Launched only after start succeeds, with the number, the file path and name,
                    // and the direction.
                    new SaveRecordingTask(this.context, number, this.outputFile.getAbsolutePath(), this.outputFile.getName(), isIncoming)
                            .execute();
                } catch (Exception ex8) {
                    ex8.printStackTrace();
                }
                // Only with notifications enabled is the foreground notification stopped and a
                // recording notification posted for the number.
                if (AppPrefs.isShowNotification(this.context)) {
                    NotificationHelper.stopForegroundNotification(this);
                    NotificationHelper.updateNotification(this.context, number, true);
                }
            } catch (Exception ex) {
                // Retry with the microphone source, then the default source
                ex.printStackTrace();
                try {
                    if (this.recorder != null) {
                        this.recorder.release();
                        this.recorder = null;
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                // The failed recorder was released, so the retry builds a new one and sets the
                // format, encoder, output file and listeners again.
                this.recorder = new MediaRecorder();
                try {
                    this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                } catch (Exception ex9) {
                    this.recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                    ex9.printStackTrace();
                }
                this.recorder.setOutputFormat(fileExtension);
                this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                this.recorder.setOutputFile(this.outputFile.getAbsolutePath());
                this.recorder.setOnInfoListener(this);
                this.recorder.setOnErrorListener(this);
                try {
                    this.recorder.prepare();
                } catch (Exception ex10) {
                    ex10.printStackTrace();
                }
                try {
                    this.recorder.start();
                } catch (Exception ex2) {
                    try {
                        this.recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                        try {
                            this.recorder.prepare();
                        } catch (Exception ex11) {
                        }
                        this.recorder.start();
                        ex2.printStackTrace();
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                        // All attempts failed: release the recorder, delete the file, alert the
                        // user, then continue with the MP3 service using extension 4.
                        this.recorder.release();
                        this.recorder = null;
                        try {
                            // Deleting the file leaves no partial recording behind for the failed
                            // attempt.
                            this.outputFile.delete();
                        } catch (Exception ex12) {
                            ex12.printStackTrace();
                        }
                        try {
                            new CallUtils().showDelayedAlert(this.context);
                        } catch (Exception ex13) {
                            ex13.printStackTrace();
                        }
                        RecordService.isIdle = true;
                        // Storing 4 also makes PhonecallReceiver pick the MP3 service for later
                        // calls.
                        AppPrefs.setFileExtension(this.context, 4);
                        this.startMp3Service(this.context, isIncoming, number);
                        this.stopSelf();
                        return START_NOT_STICKY;
                    }
                }
                // Reached once a retry has started; unlike the first attempt, the notification is
                // cancelled when notifications are off.
                new SaveRecordingTask(this.context, number, this.outputFile.getAbsolutePath(), this.outputFile.getName(), isIncoming).execute();
                if (AppPrefs.isShowNotification(this.context)) {
                    NotificationHelper.updateNotification(this.context, number, true);
                } else {
                    NotificationHelper.cancelNotification(this.context, true);
                }
            }
            // Returning START_STICKY lets the system restart the service after killing it.
            // Such a restart arrives with a null intent, which records nothing.
            return START_STICKY;
        }
        // A null intent starts nothing, and START_NOT_STICKY keeps the system from restarting the
        // service again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent intent) {
        // Removing the app's task does not stop the service at once; a stop command is scheduled
        // instead.
        final Intent stopIntent = new Intent(this.getApplicationContext(), RecordService.class);
        stopIntent.putExtra("commandType", 10);
        stopIntent.setPackage(this.getPackageName());
        // ELAPSED_REALTIME fires one second later without waking the device and sends command 10
        // so the service stops itself.
        final PendingIntent stopPendingIntent = PendingIntent.getService(this.getApplicationContext(), 1, stopIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        final AlarmManager alarmManager = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L, stopPendingIntent);
        super.onTaskRemoved(intent);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning false means onRebind is never called.
        return false;
    }
}
