package com.tools.audio.callrecorder;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.milelia.ylgaapp.AppPrefs;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.listener.CallErrorReceiver;
import net.milelia.ylgaapp.recording.NotificationHelper;
import net.milelia.ylgaapp.recording.RecordFiles;
import net.milelia.ylgaapp.task.SaveRecordingTask;

/**
 * Replacement for the outside mp3/wav recorder service that PhonecallReceiver and RecordService
 * hand calls to (start: commandType 2 with call_type and number_phone; stop: stopService). It
 * records the settings' audio source (voice call or microphone) with AudioRecord into the file
 * RecordFiles makes in the save folder, as WAV for format 6 and as MP3, encoded by jump3r,
 * otherwise. When recording cannot start it sends CallErrorReceiver's errorAction.
 */
public class RecordMp3WavService extends Service implements Runnable {
    private static final int SAMPLE_RATE = 16000;
    private AudioRecord audioRecord;
    private Thread worker;
    private volatile boolean recording;
    private File outputFile;
    private String phoneNumber = "";
    private boolean wav;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.startForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.startForegroundNotification(this);
        if (intent == null || intent.getIntExtra("commandType", 0) != 2 || recording) {
            return START_NOT_STICKY;
        }
        phoneNumber = intent.getStringExtra("number_phone");
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            phoneNumber = getString(R.string.unknown_number);
        }
        boolean isIncoming = intent.getBooleanExtra("call_type", false);
        wav = AppPrefs.getFileExtension(this) == 6;
        outputFile = RecordFiles.createRecordFile(this, PreferenceManager.getDefaultSharedPreferences(this), phoneNumber, isIncoming);
        try {
            if (outputFile == null) {
                throw new IOException("no file in the save folder");
            }
            int bufferSize = Math.max(SAMPLE_RATE, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            audioRecord = new AudioRecord((AppPrefs.getAudioSource(this) == 1) ? MediaRecorder.AudioSource.VOICE_CALL : MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("the audio source did not start");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (outputFile != null) {
                outputFile.delete();
            }
            releaseRecorder();
            sendBroadcast(new Intent(CallErrorReceiver.errorAction).setPackage(getPackageName()));
            stopSelf();
            return START_NOT_STICKY;
        }
        recording = true;
        worker = new Thread(this, "RecordMp3WavService");
        worker.start();
        new SaveRecordingTask(this, phoneNumber, outputFile.getAbsolutePath(), outputFile.getName(), isIncoming).execute();
        if (AppPrefs.isShowNotification(this)) {
            NotificationHelper.stopForegroundNotification(this);
            NotificationHelper.updateNotification(this, phoneNumber, true);
        }
        return START_NOT_STICKY;
    }

    /**
     * Reads the audio source until the service is destroyed, writing PCM for WAV or encoded MP3.
     */
    @Override
    public void run() {
        LameEncoder encoder = wav ? null : new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[wav ? 4096 : encoder.getPCMBufferSize()];
        byte[] mp3 = wav ? null : new byte[encoder.getMP3BufferSize()];
        try (RandomAccessFile out = new RandomAccessFile(outputFile, "rw")) {
            if (wav) {
                out.write(wavHeader(0));
            }
            int read;
            while (recording && (read = audioRecord.read(pcm, 0, pcm.length)) > 0) {
                if (wav) {
                    out.write(pcm, 0, read);
                } else {
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                }
            }
            if (wav) {
                out.seek(0);
                out.write(wavHeader((int) out.length() - 44));
            } else {
                out.write(mp3, 0, encoder.encodeFinish(mp3));
                encoder.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(int dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return header.array();
    }

    private void releaseRecorder() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void onDestroy() {
        recording = false;
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (AppPrefs.isShowNotification(this)) {
                NotificationHelper.updateNotification(this, phoneNumber, false);
            }
        }
        releaseRecorder();
        super.onDestroy();
    }
}
