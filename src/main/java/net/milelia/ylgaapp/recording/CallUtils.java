/*
 * Static helpers used around call recording. They look up contacts by phone number (id, name,
 * photo, and whether the number is saved), turn contact photos into avatar bitmaps through
 * BitmapUtils, and format file sizes, durations and dates for display. Every contact lookup goes
 * through the PhoneLookup filter URI with the number encoded, and the photo helpers share
 * getContactPhotoUri, which depends on getContactId. Other methods open the app settings page,
 * show a permission dialog, or post a recording-error notice followed by a delayed alert screen.
 */
package net.milelia.ylgaapp.recording;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import net.milelia.ylgaapp.R;

public class CallUtils {


    /**
     * Returns the _id of the last matching row. With no match it returns a random int, which is
     * not looked up from this number. A null cursor throws NullPointerException.
     */
    public static long getContactId(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        long contactId = new Random().nextInt();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"display_name", "_id"}, null, null, null);
        // Each row overwrites contactId, so the last row wins.
        while (cursor.moveToNext()) {
            contactId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        }
        cursor.close();
        return contactId;
    }

    /**
     * Opens the system details page for this app's package. Request code 1990 comes back to
     * activity's onActivityResult.
     */
    static void openAppSettings(Activity activity) {

        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivityForResult(intent, 1990);
    }

    /**
     * isLarge picks the full-size display_photo over the photo thumbnail. Returns null only if
     * building the URI throws.
     */
    public static Uri getContactPhotoUri(Context context, String number, boolean isLarge) {
        try {
            // An exception from getContactId, such as a null cursor, is caught below and gives the
            // null result.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, getContactId(context, number));
            return isLarge ? Uri.withAppendedPath(contactUri, "display_photo") : Uri.withAppendedPath(contactUri, "photo");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Posts the record-failure notice, then starts AlertActivity after 2000 ms. A notice failure
     * is swallowed, so the alert still launches. new Handler() binds to the calling thread's
     * Looper, so the calling thread must have one, such as the main thread.
     */
    public void showDelayedAlert(Context context) {
        try {
            NotificationHelper.showRecordError(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new AlertLauncher(this, context), 2000);
    }


    /**
     * Parses "dd MM yyyy" and reprints it as "dd MMM yyyy" in the US locale, so a month field of
     * 07 comes out as Jul. Input that fails to parse comes back unchanged.
     */
    public static String formatDate(String dateStr) {
        SimpleDateFormat fmt = new SimpleDateFormat("dd MM yyyy", Locale.US);
        try {
            Date date = fmt.parse(dateStr);
            // The same formatter is reused for output after the parse is done.
            fmt.applyPattern("dd MMM yyyy");
            dateStr = fmt.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String soundFxKey = "USE_SOUND_FX";

    /**
     * A key that was never stored counts as enabled.
     */
    public static boolean isSoundFxEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(soundFxKey, true);
    }

    /**
     * Large keeps the bitmap's own size and uses its height. Small first scales it to the
     * ic_avatar drawable's width and height. Any failure, including a null bitmap, returns null.
     */
    public static Bitmap scaleAvatar(Context context, Bitmap bitmap, boolean isLarge) {
        // Only this drawable's dimensions are used, and only in the small branch.
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar);
        if (isLarge) {
            try {
                return BitmapUtils.createAvatar(bitmap, bitmap.getHeight());
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return BitmapUtils.createAvatar(Bitmap.createScaledBitmap(bitmap, decodeResource.getWidth(), decodeResource.getHeight(), false), decodeResource.getHeight());
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Loads the raw contact photo with no avatar shaping. Returns null when the URI can't be built
     * or loading it throws.
     */
    public static Bitmap getContactPhoto(Context context, String phoneNo, boolean isLarge) {
        Uri photoUri = getContactPhotoUri(context, phoneNo, isLarge);
        if (photoUri == null) {
            return null;
        }
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like scaleAvatar, but first loads the contact's photo. Returns null when the URI or
     * the load fails.
     */
    public static Bitmap getScaledContactPhoto(Context context, String phoneNo, boolean isLarge) {
        Uri photoUri = getContactPhotoUri(context, phoneNo, isLarge);
        if (photoUri == null) {
            return null;
        }
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar);
        if (isLarge) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
                return BitmapUtils.createAvatar(bitmap, bitmap.getHeight());
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return BitmapUtils.createAvatar(Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri), decodeResource.getWidth(), decodeResource.getHeight(), false), decodeResource.getHeight());
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public static void shakeView(Context context, View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        view.startAnimation(loadAnimation);
    }

    /**
     * PhoneNumberUtils.compare matches loosely, so formatting differences between a listed number
     * and number need not prevent a match. An empty list gives false.
     */
    public static Boolean containsNumber(String number, ArrayList<String> list) {
        for (String listed : list) {
            if (PhoneNumberUtils.compare(listed, number)) {
                return true;
            }
        }
        return false;
    }

    public static String formatFileSize(long size) {
        // Sizes from 0 to 1023 print as whole bytes, so 512 gives "512 B".
        if (size < 1024) {
            return size + " B";
        }
        // unit is floor(log2(size) / 10). Example: 1536 gives unit 1 and "1.5 KB", and 1048576
        // gives unit 2 and "1.0 MB". Negative sizes never reach here because they are below 1024.
        int unit = (63 - Long.numberOfLeadingZeros(size)) / 10;
        // Index 0 of the unit string is never reached because size is at least 1024 here. The
        // largest long gives unit 6 and the prefix 'E'.
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), " KMGTPE".charAt(unit));
    }

    public static String getFileSize(String filePath) {
        // File.length() is 0 for a missing file, so a bad path shows "0 B".
        return formatFileSize(new File(filePath).length());
    }

    /**
     * When the URI can't be built, this returns the ic_avatar_play drawable instead of null. A
     * failure while loading the photo still returns null. The small size scales to the play
     * drawable's dimensions.
     */
    public static Bitmap getPlayAvatar(Context context, String phoneNo, boolean isLarge) {
        Uri photoUri = getContactPhotoUri(context, phoneNo, isLarge);
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar_play);
        if (photoUri == null) {
            return decodeResource;
        }
        Bitmap bitmap;
        int height;
        if (!isLarge) {
            try {
                bitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri), decodeResource.getWidth(), decodeResource.getHeight(), false);
                height = decodeResource.getHeight();
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
                height = bitmap.getHeight();
            } catch (Exception e2) {
                return null;
            }
        }
        // This call sits outside the try blocks, so an exception from createAvatar reaches the
        // caller.
        return BitmapUtils.createAvatar(bitmap, height);
    }

    @SuppressLint("NewApi")
    public static String formatDuration(String filePath) {
        String formatted = "";
        try {
            // Below API 10, MediaMetadataRetriever is unavailable, and the result stays "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long time;
                try {
                    retriever.setDataSource(filePath);
                    // The duration in milliseconds, cut to whole seconds. Any failure leaves the
                    // result "".
                    time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                } finally {
                    // The retriever is released even when the data source or the parse fails.
                    retriever.release();
                }
                // Example: 3725 s gives 01:02:05, 3600 s gives 01:00:00, and 125 s gives 02:05.
                if (time >= 3600) {
                    formatted = String.format(Locale.US, "%02d:%02d:%02d", time / 3600, (time / 60) % 60, time % 60);
                } else {
                    // Below an hour, (time / 60) % 60 equals time / 60, so this prints the whole
                    // minutes.
                    formatted = String.format(Locale.US, "%02d:%02d", (time / 60) % 60, time % 60);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Trims, then removes every plain space character. Tabs and other whitespace stay, so " 12 34
     * " gives "1234". A null str throws.
     */
    public static String removeSpaces(String str) {
        str = str.trim();
        str.replaceAll(" ", "");
        while (str.indexOf(" ") != -1) {
            str = str.replaceAll(" ", "");
        }
        return str;
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false both when the file is missing and when delete fails.
        return file.exists() ? file.delete() : false;
    }


    /**
     * Falls back to number itself when there is no provider, no match, or any exception. Otherwise
     * it returns the first match's display name.
     */
    public static String getContactName(Context context, String number) {
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            Cursor cursor = cr.query(uri,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return number;
            }
            String contactName = number;
            if (cursor.moveToFirst()) {
                // A match with no display name gives null, which callers such as
                // NotificationHelper must handle.
                contactName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return contactName;
        } catch (Exception ex) {
            return number;
        }
    }

    /**
     * True when a contact holds this number. A missing contacts provider counts as not saved.
     */
    public static boolean isNumberSaved(Context context, String number) {
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)), new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            return false;
        }
        // moveToFirst is true only when at least one row came back.
        boolean saved = cursor.moveToFirst();
        cursor.close();
        return saved;
    }

    /**
     * OK opens the app settings page through SettingsClickListener, and Cancel just closes the
     * dialog.
     */
    public static void showPermissionDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.open_app_grant_permission))
                .setPositiveButton(activity.getString(android.R.string.ok), new SettingsClickListener(activity))
                .setNegativeButton(activity.getString(android.R.string.cancel), null)
                .create()
                .show();
    }
}
