/*
 * Creates files for new recordings in the save folder from AppPrefs and writes call entries to the
 * call database. createRecordFile builds a name from the number, a timestamp and the direction,
 * picks the extension from the stored format code, and creates an empty file. saveCallRecord
 * checks the same folder, inserts a CallRecord pointing at a fixed sample file, and returns null.
 * Both return null when the folder exists but can't be written or when a step throws.
 */
package net.milelia.ylgaapp.recording;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import net.milelia.ylgaapp.AppPrefs;
import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.database.CallDatabase;
import net.milelia.ylgaapp.model.CallRecord;

public class RecordFiles {
    public static File createRecordFile(Context context, SharedPreferences sp, String phoneNumber, boolean isIncoming) {
        File folder = new File(AppPrefs.getSavePath(context));
        if (!folder.exists()) {
            try {
                folder.mkdirs();
            } catch (Exception e) {
                return null;
            }
        } else {
            // An existing folder must be writable. A missing one is created with mkdirs above.
            if (!folder.canWrite()) {
                return null;
            }
        }
        String extension = ".mp3";
        // Codes 1, 2, 3, 5 and 6 choose their extensions. Any other code, 0 and 4 included, keeps
        // ".mp3".
        switch (AppPrefs.getFileExtension(context)) {
            case 1:
                extension = ".3gpp";
                break;
            case 2:
                extension = ".mpg";
                break;
            case 3:
                extension = ".amr";
                break;
            case 5:
                extension = ".ogg";
                break;
            case 6:
                extension = ".wav";
                break;
        }
        try {
            String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US).format(new Date());
            // The save path is joined as text, so it must end with a separator. For example,
            // incoming number "+4912" gives "<path>4912_<time>_in.mp3" once the plus is dropped
            // below.
            String fileName = AppPrefs.getSavePath(context) + phoneNumber + "_" + time + (isIncoming ? "_in" : "_out") + extension;
            // Only the first '+' in the whole path string is removed.
            if (fileName.contains("+")) {
                int pos = fileName.indexOf("+");
                fileName = fileName.substring(0, pos) + fileName.substring(pos + 1);
            }
            File file = new File(fileName);
            // createNewFile returns false when the file already exists, and the File is still
            // returned. The millisecond timestamp makes a clash unlikely.
            file.createNewFile();
            return file;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static int randomInt(int min, int max) {
        // Both ends are inclusive, so randomInt(1, 3) gives 1, 2 or 3. A max below min makes the
        // bound zero or negative, and nextInt then throws IllegalArgumentException.
        return new Random().nextInt((max - min) + 1) + min;
    }


    // Stores a database entry that points at a fixed sample recording; no file is created.
    public static File saveCallRecord(Context context, SharedPreferences sp, String phoneNumber, boolean isIncoming) {

        File folder = new File(AppPrefs.getSavePath(context));
        if (!folder.exists()) {
            try {
                folder.mkdirs();
            } catch (Exception e) {
                return null;
            }
        } else {
            if (!folder.canWrite()) {
                return null;
            }
        }
        AppPrefs.getFileExtension(context);

        String name = CallUtils.getContactName(context, phoneNumber);

        CallDatabase db = CallRecorderApplication.getInstance().getRecorderManager();
        CallRecord newRecord = new CallRecord();
        newRecord.setName(name);
        // Spaces are stripped only for the stored number. The name lookup above used the raw
        // number.
        newRecord.setNumber(CallUtils.removeSpaces(phoneNumber));
        // 0 marks an incoming call and 1 an outgoing one.
        newRecord.setDirection(isIncoming ? 0 : 1);
        newRecord.setType(1);
        // This "dd MM yyyy" text is the format CallUtils.formatDate converts for display.
        newRecord.setDate(new SimpleDateFormat("dd MM yyyy", Locale.US).format(new Date()));
        newRecord.setTimeText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        newRecord.setTime(System.currentTimeMillis());
        // CallRecord equality and hashing use only the path, so every record this method creates
        // equals every other one.
        newRecord.setPath("/storage/emulated/0/AcmeCallRecord/900_2017_06_06_16_49_32_406_out.wav");
        newRecord.setFileName("900_2017_06_06_16_49_32_406_out.wav");
        db.insertRecord(newRecord);
        return null;
    }
}
