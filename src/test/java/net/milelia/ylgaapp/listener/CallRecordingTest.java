/*
 * Simulates calls by broadcasting phone-state changes and outgoing-call intents to the app, then
 * builds and runs whatever recording service the app asks to start, and destroys it when the app
 * asks to stop it. The tests then check saved files, notifications and database rows. The
 * AudioRecord shadow feeds a tone at real-time pace, so the time a test sleeps mid-call becomes
 * audio in the file. Each test sets AppPrefs first, then calls phoneState in the order ringing (or
 * the outgoing broadcast), off-hook, idle, and calls syncedDatabase before reading records.
 */
package net.milelia.ylgaapp.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.tools.audio.callrecorder.RecordMp3WavService;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.milelia.ylgaapp.AlertActivity;
import net.milelia.ylgaapp.AppPrefs;
import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.database.CallDatabase;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.model.ContactRecords;
import net.milelia.ylgaapp.recording.RecordFiles;
import net.milelia.ylgaapp.service.RecordService;
import net.milelia.ylgaapp.task.RecordingSyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Calls reach PhonecallReceiver as broadcasts, as Android sends them; the services it starts are
 * run as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
    /**
     * Id under which the tests look up the app's recording notification.
     */
    private static final int NOTICE_ID = 234364;
    private Application app;
    /**
     * Service built for the app's last start request. phoneState sets it and clears it when the
     * app stops that service, and a test may send it further start commands.
     */
    private ServiceController<? extends Service> recorder;
    /**
     * Audio source of the last AudioRecord the shadow supplied; -1 means none yet. It is volatile
     * so a write from another thread is seen by the test thread.
     */
    private volatile int audioSource = -1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs inline on whichever thread executes the task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The audio source hands out a tone at its real pace: 32 bytes a millisecond at 16 kHz.
        ShadowAudioRecord.AudioRecordSource tone = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes only the odd byte of each 16-bit sample, the high byte in little-endian
                // order, as +40 or -40, flipping every 32 bytes. That is 16 samples up and 16
                // down, a 32-sample period, so 500 Hz at 16 kHz.
                for (int i = 0; i < sizeInBytes; i += 2) {
                    audioData[offsetInBytes + i + 1] = (byte) (i % 64 < 32 ? 40 : -40);
                }
                try {
                    // A 3200-byte read sleeps 100 ms, so the recorded length tracks the time that
                    // passes.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        };
        // Called for each AudioRecord; notes its source before handing it the tone.
        ShadowAudioRecord.setSourceProvider(record -> {
            audioSource = record.getAudioSource();
            return tone;
        });
    }

    @After
    public void tearDown() {
        // Removes the tone source so later tests do not inherit it.
        ShadowAudioRecord.clearSource();
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the requested service from the very intent the app used, then runs create and one
        // start command with start id 1, as the system would. getNextStartedService consumes the
        // request, so each one is built only once.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            recorder = Robolectric.buildService(serviceClass(started), started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        // A stop request must name the running service's class; destroying it ends the recording
        // so the file is finished and saved.
        if (stopped != null && recorder != null) {
            assertEquals(recorder.get().getClass().getName(), stopped.getComponent().getClassName());
            recorder.destroy();
            recorder = null;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            // Resolves the service class named by the intent; an unknown class fails the test.
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void incomingCall(String number, long talkMillis) throws InterruptedException {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // Sleeps on the test thread while the service keeps reading the tone in the background.
        Thread.sleep(talkMillis);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private void outgoingCall(String number, long talkMillis) throws InterruptedException {
        // An outgoing call announces its number with NEW_OUTGOING_CALL before going off-hook;
        // nothing rings first.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        Thread.sleep(talkMillis);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private File[] savedFiles() {
        File[] files = new File(AppPrefs.getSavePath(app)).listFiles();
        // listFiles gives null when the save folder does not exist, which counts as no files.
        return files == null ? new File[0] : files;
    }

    private Notification notice() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NOTICE_ID);
    }

    private String noticeText() {
        Notification notice = notice();
        // Null when the app has posted no notification under NOTICE_ID.
        return notice == null ? null : String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static CallRecord onlyRecord(ArrayList<ContactRecords> groups) {
        assertEquals(1, groups.size());
        assertEquals(1, groups.get(0).getRecords().size());
        return groups.get(0).getRecords().get(0);
    }

    /**
     * Reloads the call database's groups as the app does after a call.
     */
    private CallDatabase syncedDatabase() {
        // With the executor inline, execute runs the background work at once; idle then delivers
        // the post-execute step before the database is read.
        new RecordingSyncTask(app).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return CallRecorderApplication.getInstance().getRecorderManager();
    }

    @Test
    public void incomingCallIsRecordedAsMp3() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // With no format set, the default choice records through RecordMp3WavService.
        assertTrue(recorder.get() instanceof RecordMp3WavService);
        assertEquals(app.getString(R.string.notification_content_recording), noticeText());
        assertTrue(shadowOf(notice().contentIntent).isImmutable());
        // 400 ms of talk gives the recorder time to open its AudioRecord and encode tone data.
        Thread.sleep(400);
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, audioSource);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        File[] files = savedFiles();
        assertEquals(1, files.length);
        // The name is the number, four digits, five two-digit groups and three digits, then _in
        // for an incoming call.
        assertTrue(files[0].getName(), files[0].getName().matches("5551234_\\d{4}(_\\d{2}){5}_\\d{3}_in\\.mp3"));
        try (RandomAccessFile mp3 = new RandomAccessFile(files[0], "r")) {
            assertTrue(mp3.length() > 400);
            // An MPEG audio frame begins with 11 set sync bits: 0xff, then a byte whose top three
            // bits are set.
            assertEquals(0xff, mp3.read());
            assertEquals(0xe0, mp3.read() & 0xe0);
        }
        CallDatabase db = syncedDatabase();
        CallRecord record = onlyRecord(db.getContactGroups());
        assertEquals(files[0].getAbsolutePath(), record.getPath());
        assertEquals(0, record.getDirection());
        assertEquals(record, onlyRecord(db.getIncomingCallGroups()));
        assertTrue(db.getOutgoingCallGroups().isEmpty());
        // After the call, the notification text switches to the caller's number.
        assertEquals("5551234", noticeText());
    }

    @Test
    public void outgoingCallIsRecordedAsWav() throws Exception {
        // Format 6 is wav and audio source 0 selects the microphone; the '+' of +4420123 must be
        // dropped from the file name.
        AppPrefs.setFileExtension(app, 6);
        AppPrefs.setAudioSource(app, 0);
        outgoingCall("+4420123", 300);
        assertEquals(MediaRecorder.AudioSource.MIC, audioSource);

        File[] files = savedFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("4420123_.*_out\\.wav"));
        try (RandomAccessFile wav = new RandomAccessFile(files[0], "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            assertEquals("RIFF", new String(riff));
            wav.seek(40);
            // The 44-byte WAV header keeps the data size as a little-endian int at offset 40, so
            // reverseBytes turns readInt's big-endian value into it; it must equal everything
            // after the header. 3200 bytes is 100 ms of tone at 32 bytes a millisecond, well
            // within the 300 ms call.
            assertEquals(wav.length() - 44, Integer.reverseBytes(wav.readInt()));
            assertTrue(wav.length() > 44 + 3200);
        }
        CallDatabase db = syncedDatabase();
        assertEquals(1, onlyRecord(db.getOutgoingCallGroups()).getDirection());
        assertTrue(db.getIncomingCallGroups().isEmpty());
    }

    @Test
    public void amrCallIsRecordedByMediaRecorder() throws Exception {
        long callStart = System.currentTimeMillis();
        // Format 3 is amr, recorded by RecordService through the shadowed MediaRecorder, so no
        // tone bytes are read.
        AppPrefs.setFileExtension(app, 3);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue(recorder.get() instanceof RecordService);
        assertEquals(app.getString(R.string.notification_content_recording), noticeText());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        File[] files = savedFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("5550000_.*_in\\.amr"));
        CallRecord record = onlyRecord(syncedDatabase().getContactGroups());
        assertEquals(files[0].getAbsolutePath(), record.getPath());
        // The record's time must not be earlier than the test's start.
        assertTrue(record.getTime() >= callStart);
        assertEquals("5550000", noticeText());
    }

    @Test
    public void refusedCallsRecordNothing() throws Exception {
        // Four refusals in turn: recording off, incoming calls off, outgoing calls off while
        // incoming is still off, and an excluded number stored as "555 4444" that must still match
        // the broadcast 5554444.
        AppPrefs.setAllowRecord(app, false);
        incomingCall("5551111", 0);
        AppPrefs.setAllowRecord(app, true);
        AppPrefs.setRecordInCall(app, false);
        incomingCall("5552222", 0);
        AppPrefs.setRecordOutCall(app, false);
        outgoingCall("5553333", 0);
        AppPrefs.setRecordInCall(app, true);
        CallRecorderApplication.getInstance().getRecorderManager().addExclude("555 4444");
        incomingCall("5554444", 0);

        // None of the four calls may leave a file, a database row or a notification.
        assertEquals(0, savedFiles().length);
        assertTrue(syncedDatabase().getContactGroups().isEmpty());
        assertNull(noticeText());
    }

    @Test
    public void recorderThatCannotStartShowsTheErrorNoticeAndAlert() throws Exception {
        // The save folder is a plain file, so no recording file can be made in it.
        File blocked = new File(android.os.Environment.getExternalStorageDirectory(), "blocked");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        // The save path points inside the plain file, with a trailing slash, so no recording file
        // can be created there.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_save_path", blocked.getAbsolutePath() + "/").commit();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5555555");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);

        assertEquals(app.getString(R.string.str_fail_to_record_call), noticeText());
        assertTrue(shadowOf(notice().contentIntent).isImmutable());
        // The alert is started by delayed main-looper work, so the clock is advanced two seconds
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(syncedDatabase().getContactGroups().isEmpty());
    }

    /**
     * A device whose MediaRecorder refuses to start.
     */
    @Implements(MediaRecorder.class)
    public static class RefusingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    @Test
    @Config(shadows = RefusingMediaRecorder.class)
    public void mediaRecorderThatCannotStartAlertsAndHandsOverToMp3() throws Exception {
        // Format 3 sends the call to RecordService. Its failing start must post the failure
        // notice, save no file, store format 4 (mp3), and ask for RecordMp3WavService with the
        // number and call_type true for this incoming call.
        AppPrefs.setFileExtension(app, 3);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5556666");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue(recorder.get() instanceof RecordService);
        assertEquals(app.getString(R.string.str_fail_to_record_call), noticeText());
        assertEquals(0, savedFiles().length);
        assertEquals(4, AppPrefs.getFileExtension(app));
        // phoneState consumed only the first start request, so this reads the handover request,
        // which is never built here.
        Intent handedOver = shadowOf(app).getNextStartedService();
        assertEquals(RecordMp3WavService.class.getName(), handedOver.getComponent().getClassName());
        assertEquals("5556666", handedOver.getStringExtra("number_phone"));
        assertTrue(handedOver.getBooleanExtra("call_type", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Ends the call with a bare broadcast instead of phoneState, so no further service is
        // built and recorder is not destroyed.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A device whose MediaRecorder fails to stop a recording that has only just started; it notes
     * each recorder that starts.
     */
    @Implements(MediaRecorder.class)
    public static class ShortRecordingMediaRecorder extends ShadowMediaRecorder {
        /**
         * Shadows whose start succeeded, in start order; static, so the test clears it first.
         */
        static final List<ShadowMediaRecorder> started = new ArrayList<>();

        @Implementation
        @Override
        protected void start() {
            super.start();
            started.add(this);
        }

        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShortRecordingMediaRecorder.class)
    public void heldRecordersAreReleasedEvenWhenStopFails() throws Exception {
        List<ShadowMediaRecorder> started = ShortRecordingMediaRecorder.started;
        started.clear();
        AppPrefs.setFileExtension(app, 3);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5557777");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // A second start command while the first recorder is held releases it without waiting.
        long before = System.nanoTime();
        // A second command, start id 2, to the same running service must return within three
        // seconds.
        recorder.startCommand(0, 2);
        assertTrue(System.nanoTime() - before < 3_000_000_000L);
        assertEquals(2, started.size());
        // The first recorder must be released even though its stop threw, while the second keeps
        // recording.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, started.get(0).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, started.get(1).getState());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Ending the call must release the second recorder too, despite the failing stop.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, started.get(1).getState());
    }

    @Test
    public void fileNameFollowsNumberDirectionAndFormat() {
        // Indexed by format code; index 0 is unused because the formats run from 1 to 6.
        String[] extensions = {null, ".3gpp", ".mpg", ".amr", ".mp3", ".ogg", ".wav"};
        for (int format = 1; format <= 6; format++) {
            AppPrefs.setFileExtension(app, format);
            // Even formats are created as incoming and odd ones as outgoing, so both suffixes are
            // covered; the '+' of the number must be dropped.
            File file = RecordFiles.createRecordFile(app, null, "+33612", format % 2 == 0);
            assertTrue(file.exists());
            assertEquals(new File(AppPrefs.getSavePath(app)), file.getParentFile());
            assertTrue(file.getName(), file.getName().startsWith("33612_"));
            assertTrue(file.getName(), file.getName().endsWith((format % 2 == 0 ? "_in" : "_out") + extensions[format]));
        }
    }

    @Test
    public void formatChoosesTheRecorderService() throws Exception {
        int[] formats = {1, 2, 3, 4, 5, 6};
        for (int format : formats) {
            AppPrefs.setFileExtension(app, format);
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555" + format);
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
            // Formats 1 to 3 go to RecordService, and 4 to 6 to RecordMp3WavService.
            assertEquals(format <= 3 ? RecordService.class : RecordMp3WavService.class, recorder.get().getClass());
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
            // The unused ogg code is stored back as mp3.
            assertEquals(format == 5 ? 4 : format, AppPrefs.getFileExtension(app));
        }
    }
}
