/*
 * Robolectric tests for FilePlayActivity, the screen that plays one call recording, reached by
 * tapping a row in MainActivity's call list. setUp writes a small dummy file into the app's save
 * folder, registers it as a CallRecord with the recorder manager, and builds MainActivity, so the
 * list shows that single record. Whether ShadowMediaPlayer is given media info for the file
 * decides whether a test gets a playable or a failing source.
 */
package net.milelia.ylgaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.milelia.ylgaapp.calllist.CallListTest;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.model.ContactRecords;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity main;
    private File file;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainStartupTest.PERMISSIONS);
        file = new File(AppPrefs.getSavePath(RuntimeEnvironment.getApplication()), "5551001_in.mp3");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes make the player show a size of 2.0 KB.
            out.write(new byte[2048]);
        }
        CallRecord record = new CallRecord();
        record.setName("Ann");
        record.setNumber("5551001");
        record.setDate("02 03 2024");
        record.setPath(file.getAbsolutePath());
        record.setFileName(file.getName());
        record.setAvatar("0");
        record.setDurationText("01:00");
        // The record is inserted before MainActivity is built, so the list already holds the row
        // at setup.
        CallRecorderApplication.getInstance().getRecorderManager().insertRecord(record);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps Ann's row in the all tab and opens the player it asks for.
     */
    private FilePlayActivity openFromRow(boolean playable) {
        if (playable) {
            // MediaInfo(60000, 0) declares a 60-second track with no preparation delay; without
            // it, loading fails, as unplayableFileShowsTheLoadFailure expects.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ListView list = main.findViewById(R.id.listview_call);
        // Row 0 is the only record; the click must start FilePlayActivity, and that intent is
        // turned into a live activity.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), intent.getComponent().getClassName());
        FilePlayActivity player = Robolectric.buildActivity(FilePlayActivity.class, intent).setup().visible().get();
        idle();
        return player;
    }

    private static String text(FilePlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int image(FilePlayActivity player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * True once any important group holds a record, which is how a favourite shows up in the
     * manager.
     */
    private boolean important() {
        for (ContactRecords group : CallRecorderApplication.getInstance().getRecorderManager().getImportantGroups()) {
            if (!group.getRecords().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rowTapPlaysTheRecording() {
        FilePlayActivity player = openFromRow(true);
        assertEquals("Ann", text(player, R.id.tv_name));
        assertEquals("5551001", text(player, R.id.tv_phone));
        assertEquals(file.getName(), text(player, R.id.tv_file_name));
        assertEquals("2.0 KB", text(player, R.id.tv_file_size));
        assertEquals(" " + file.getAbsolutePath(), text(player, R.id.tv_file_path));
        // A newly inserted record starts unfavourited, and playback starts on its own.
        assertEquals(R.drawable.ic_favor_white_disable, image(player, R.id.image_favor));
        assertEquals("01:00", text(player, R.id.duration_time));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause_selector, image(player, R.id.btn_play_pause));

        // Advancing the clock 10.5 s lets the shadow player progress and the screen's updates run;
        // the elapsed label shows whole seconds, 00:10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        int position = player.mediaPlayer.getCurrentPosition();
        // The 200 ms tolerance lets the position differ slightly from the clock advance.
        assertEquals(10500, position, 200);
        assertEquals("00:10", text(player, R.id.elapse_time));
        player.findViewById(R.id.btn_forward).performClick();
        idle();
        // Forward adds 3000 ms; the two rewinds that follow then leave position minus 3000.
        assertEquals(position + 3000, player.mediaPlayer.getCurrentPosition());
        player.findViewById(R.id.btn_rewind).performClick();
        idle();
        player.findViewById(R.id.btn_rewind).performClick();
        idle();
        assertEquals(position - 3000, player.mediaPlayer.getCurrentPosition());
        SeekBar seekBar = player.findViewById(R.id.progress_seekbar);
        seekBar.setProgress(40000);
        // The listener is called by hand as the end of a drag would call it; progress is in
        // milliseconds, so 40000 becomes position 40000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(40000, player.mediaPlayer.getCurrentPosition());

        // Play/pause toggles without idling the looper, and the button image follows each state.
        player.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play_selector, image(player, R.id.btn_play_pause));
        player.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void incomingCallPausesPlayback() {
        FilePlayActivity player = openFromRow(true);
        // LocalBroadcastManager delivers on the main looper, hence the idle before checking that
        // playback paused.
        LocalBroadcastManager.getInstance(player).sendBroadcast(new Intent(FilePlayActivity.incomingCallEventAction));
        idle();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play_selector, image(player, R.id.btn_play_pause));
    }

    @Test
    public void backFavouriteShareAndDelete() {
        FilePlayActivity first = openFromRow(true);
        // Back only finishes this player; the next one is opened fresh from the list.
        first.findViewById(R.id.image_back).performClick();
        assertTrue(first.isFinishing());

        FilePlayActivity player = openFromRow(true);
        // Favourite toggles both the icon and the record's presence in an important group.
        player.findViewById(R.id.layout_favorite).performClick();
        idle();
        assertEquals(R.drawable.ic_favor_white_enable, image(player, R.id.image_favor));
        assertTrue(important());
        player.findViewById(R.id.layout_favorite).performClick();
        idle();
        assertFalse(important());

        player.findViewById(R.id.image_upload).performClick();
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + file.getAbsolutePath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        player.findViewById(R.id.image_del).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the delete removes the file and the record, leaves no contact group since it
        // was the only record, and closes the player.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(player.isFinishing());
        assertFalse(file.exists());
        assertTrue(CallRecorderApplication.getInstance().getRecorderManager().getContactGroups().isEmpty());
    }

    @Test
    public void recordWithoutNameShowsTheContactName() {
        // The fake contacts provider supplies a name for the number, which the player shows when
        // the record's own name is empty.
        Robolectric.setupContentProvider(CallListTest.Contacts.class, ContactsContract.AUTHORITY);
        CallRecord record = CallRecorderApplication.getInstance().getRecorderManager().getContactGroups().get(0).getRecords().get(0);
        record.setName("");
        // Built straight from an intent holding the record under contactInfoKey, skipping the
        // list.
        FilePlayActivity player = Robolectric.buildActivity(FilePlayActivity.class,
                new Intent().putExtra(FilePlayActivity.contactInfoKey, record)).setup().get();
        assertEquals("Alice", text(player, R.id.tv_name));
    }

    @Test
    public void unplayableFileShowsTheLoadFailure() {
        FilePlayActivity player = openFromRow(false);
        assertEquals(player.getString(R.string.fail_to_load_file), ShadowToast.getTextOfLatestToast());
    }
}
