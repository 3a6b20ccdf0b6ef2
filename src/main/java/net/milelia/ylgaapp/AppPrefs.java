/*
 * Central store for the app's settings: each setting has a key constant, a getter that supplies a
 * default when the key is absent, and a setter that writes synchronously with commit(). Every
 * accessor except getSavePath uses the private preference file named by prefFileName, while
 * getSavePath uses the context's default shared preferences, so its value lives in a different
 * file. Settings dialog listeners call a setter and then read back through the matching getter to
 * refresh their labels.
 */
package net.milelia.ylgaapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

public class AppPrefs {
    /**
     * Name of the private preference file shared by every accessor except getSavePath.
     */
    public static String prefFileName = "call_record_pref";

    public static String keyPassEnable = "pref_key_pass_enable";
    public static String keyPassword = "pref_key_password";
    public static String keyRecordOutCall = "pref_key_record_out_call";
    public static String keyRecordInCall = "pref_key_record_in_call";
    public static String keyFileExtension = "pref_key_file_extension";
    public static String keyShowNotification = "pref_key_show_notification";
    /**
     * Marker string that getPassword returns when no password has been stored, so callers can test
     * for it instead of null.
     */
    public static String nullValue = "NULL_VALUE";
    public static String keyAudioSource = "pref_key_audio_source";
    public static String keyAllowRecord = "pref_key_allow_record";

    public static boolean isPassEnabled(Context context) {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(keyPassEnable, false);
    }

    /**
     * Defaults to true, so recording is allowed on a fresh install until the user turns it off.
     */
    public static boolean isAllowRecord(Context context) {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(keyAllowRecord, true);
    }

    public static void setPassEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyPassEnable, enabled);
        // commit() writes synchronously and returns success as a boolean, which is ignored here;
        // every setter below follows the same pattern.
        editor.commit();
    }

    public static void setAllowRecord(Context context, boolean allow) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyAllowRecord, allow);
        editor.commit();
    }

    public static int getAudioSource(Context context) {
        // Default 1 when unset; AudioSourceDialogListener stores 0 for the microphone choice and 1
        // for anything else, so only these two values come from that dialog.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getInt(keyAudioSource, 1);
    }

    public static void setAudioSource(Context context, int audioSource) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(keyAudioSource, audioSource);
        editor.commit();
    }

    public static int getFileExtension(Context context) {
        // Default 4 when unset, the same code RecordFormatDialogListener writes for the mp3 choice
        // and for unmatched selections.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getInt(keyFileExtension, 4);
    }

    public static void setFileExtension(Context context, int fileExtension) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(keyFileExtension, fileExtension);
        editor.commit();
    }

    public static boolean isRecordInCall(Context context) {
        // Incoming and outgoing calls are both recorded by default; each flag is read
        // independently.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(keyRecordInCall, true);
    }

    public static void setRecordInCall(Context context, boolean isRecordInCall) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyRecordInCall, isRecordInCall);
        editor.commit();
    }

    public static boolean isRecordOutCall(Context context) {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(keyRecordOutCall, true);
    }

    public static void setRecordOutCall(Context context, boolean isRecordOutCall) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyRecordOutCall, isRecordOutCall);
        editor.commit();
    }

    public static String getPassword(Context context) {
        // Returns nullValue, not null, when no password has been saved.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getString(keyPassword, nullValue);
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putString(keyPassword, password);
        editor.commit();
    }

    public static boolean isShowNotification(Context context) {
        // Defaults to true, so notifications show until the user switches them off.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(keyShowNotification, true);
    }

    public static void setShowNotification(Context context, boolean showNotification) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyShowNotification, showNotification);
        editor.commit();
    }

    // Normalizes the stored save path to an absolute path under external storage ending with "/".
    public static String getSavePath(Context context) {
        // The external storage root, called R below, is the prefix every stored path is normalized
        // against.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The lookup falls back to the default_folder_path resource when the key is missing, so
        // this branch runs only when an empty string was actually stored, and replaces it with
        // R/folder/.
        if (sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).equals("")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref_key_save_path", filePath + "/" + context.getResources().getString(R.string.default_folder_path) + "/");
            editor.commit();
        }
        if (!sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).equals("")) {
            // A value already starting with R/ is returned unchanged, even without a trailing
            // slash, so a slash is added only when the path is rewritten.
            if (!sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).startsWith(filePath + "/")) {
                // Relative values get R/ prefixed: with R = /storage/emulated/0, both Calls and
                // Calls/ become /storage/emulated/0/Calls/.
                if (!sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).startsWith("/")) {
                    if (sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).endsWith("/")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("pref_key_save_path", filePath + "/" + sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)));
                        editor.commit();
                    } else {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("pref_key_save_path", filePath + "/" + sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)) + "/");
                        editor.commit();
                    }
                } else {
                    // Values starting with a slash but outside R get only R prefixed, since they
                    // already carry the separator: /Calls becomes R/Calls/, and any other absolute
                    // path such as /sdcard/x/ becomes R/sdcard/x/.
                    if (sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).endsWith("/")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("pref_key_save_path", filePath + sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)));
                        editor.commit();
                    } else {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("pref_key_save_path", filePath + sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)) + "/");
                        editor.commit();
                    }
                }
            }
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref_key_save_path", filePath + "/" + context.getResources().getString(R.string.default_folder_path) + "/");
            editor.commit();
        }
        // Reads back the value just normalized; the fallback here only matters if the key is still
        // missing.
        return sharedPreferences.getString("pref_key_save_path", filePath + "/" + context.getResources().getString(R.string.default_folder_path) + "/");
    }

}
