/*
 * Drives MainActivity's four call-list pages under Robolectric, using records written straight
 * into CallDatabase, each with an empty audio file in the save folder. Tests insert their records
 * first and only then call start, so the pages build their lists from that data. After that they
 * act only through the shown views, popup menus, dialogs and the options menu, and idle the main
 * looper after each step so posted work has run before rows are read. The rows, row and list
 * helpers read only the list's laid-out child views, and setUp makes AsyncTask work run on the
 * thread that executes it.
 */
package net.milelia.ylgaapp.calllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.milelia.ylgaapp.AppPrefs;
import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.MainStartupTest;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.database.CallDatabase;
import net.milelia.ylgaapp.model.CallRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallListTest {
    /**
     * Taken from CallRecorderApplication in setUp, so the records inserted here are the same ones
     * the pages load.
     */
    private CallDatabase db;
    /**
     * Set by start; page, chooseOption and the intent checks all read it, so they must run after
     * start.
     */
    private MainActivity main;

    /**
     * A contacts provider that knows one contact, Alice, with the number 555 1001.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored, so every query gets these three
            // columns in this order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
            // Matches only on the last path segment, and only the exact text 5551001 with no
            // spaces. A lookup for Ann's number returns contact 7; any other number, such as Bob's
            // 5551002, gets an empty cursor.
            if ("5551001".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{7, "Alice", "555 1001"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Makes AsyncTask background work run inline on whichever thread executes the task;
        // results the task posts to the main looper are then delivered by idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = CallRecorderApplication.getInstance().getRecorderManager();
    }

    private CallRecord record(String name, String number, String date, int direction, int favourite) throws Exception {
        // Each record gets a real, empty file named number_direction.mp3, e.g. 5551001_0.mp3 for
        // Ann, so delete and share have a file to act on. Two records with the same number and
        // direction share one file.
        File file = new File(AppPrefs.getSavePath(RuntimeEnvironment.getApplication()), number + "_" + direction + ".mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        CallRecord record = new CallRecord();
        record.setName(name);
        record.setNumber(number);
        // Dates are given as day, month and year separated by spaces; the pages show 02 03 2024
        // under the header 02 Mar 2024.
        record.setDate(date);
        record.setTimeText("10:15");
        record.setDirection(direction);
        record.setType(1);
        // 1 marks a favourite and 0 does not; direction 1 is outgoing and 0 incoming, as the icons
        // and tabs asserted below show.
        record.setImportant(favourite);
        record.setPath(file.getAbsolutePath());
        record.setFileName(file.getName());
        record.setAvatar("0");
        record.setDurationText("00:42");
        // Returns what insertRecord hands back, which a test can change and pass to updateRecord.
        return db.insertRecord(record);
    }

    /**
     * Bob (outgoing, favourite) and Ann (incoming) on 2 March, Cid (incoming) on 1 March.
     */
    private void threeCalls() throws Exception {
        // Cid goes in first and Bob last, yet the pages must list Bob, Ann, Cid: newest date
        // first, not insertion order.
        record("Cid", "5551003", "01 03 2024", 0, 0);
        record("Ann", "5551001", "02 03 2024", 0, 0);
        record("Bob", "5551002", "02 03 2024", 1, 1);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with a 10 ms sleep, about two seconds in all, idling the main
        // looper each round so results posted from other threads are delivered. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void start() {
        // Grants MainStartupTest.PERMISSIONS before the activity is built, so it starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainStartupTest.PERMISSIONS);
        // visible makes the activity's window visible, so the lists lay out rows that can be read
        // and clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first attached fragment of the requested class; if none is attached, an
        // AssertionError names the class.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private ListView list(Fragment page) {
        // Idles first so pending adapter and layout updates are drawn before the caller reads the
        // rows.
        idle();
        return page.getView().findViewById(R.id.listview_call);
    }

    /**
     * Each shown row as "header|name", or just "name" when its date header is hidden.
     */
    private List<String> rows(Fragment page) {
        ListView list = list(page);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the row views the list has laid out, so a long list yields its
        // visible rows, not every record.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.header);
            String name = ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString();
            // In the tests only the first row of each date shows its header, so "02 Mar 2024|Bob"
            // followed by "Ann" means Ann shares Bob's date.
            rows.add(header.getVisibility() == View.VISIBLE ? header.getText() + "|" + name : name);
        }
        return rows;
    }

    private View row(Fragment page, String name) {
        ListView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the displayed name exactly, so a record with no name must be looked up by
            // the number it shows.
            if (((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private MenuItem rowMenuItem(RecordListFragment page, String name, int index) {
        // Clicking the row's menu area opens its popup. In these tests index 0 deletes, 1 opens
        // the contact, 2 shares and 3 excludes or includes the number.
        row(page, name).findViewById(R.id.ll_item_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(index);
    }

    private void choose(MenuItem item) {
        // Invokes the listener the popup was given, as a tap on that item would, then idles so the
        // action's follow-up work runs.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    private void confirm() {
        // Takes the most recent dialog, so it must follow the action that opened the confirmation;
        // the positive button carries the action out.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void chooseOption(RecordListFragment page, int id) {
        MenuItem item = page.optionsMenu.findItem(id);
        // Items missing from the page's options menu, such as android.R.id.home, are sent as a
        // RoboMenuItem carrying only the id, which the activity handles like a tapped toolbar
        // item.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item != null ? item : new RoboMenuItem(id));
        idle();
    }

    @Test
    public void tabsListCallsUnderDateHeaders() throws Exception {
        threeCalls();
        start();
        // All three calls appear on the first page. Ann's header is hidden because she shares
        // Bob's date.
        assertEquals(Arrays.asList("02 Mar 2024|Bob", "Ann", "01 Mar 2024|Cid"), rows(page(RecordListFragment.class)));
        // CallListFragment keeps only the outgoing call (direction 1), SecondCallListFragment only
        // the incoming ones, and CallListFragment2 only the favourite.
        assertEquals(Arrays.asList("02 Mar 2024|Bob"), rows(page(CallListFragment.class)));
        assertEquals(Arrays.asList("02 Mar 2024|Ann", "01 Mar 2024|Cid"), rows(page(SecondCallListFragment.class)));
        assertEquals(Arrays.asList("02 Mar 2024|Bob"), rows(page(CallListFragment2.class)));

        View bob = row(page(RecordListFragment.class), "Bob");
        assertEquals("10:15", ((TextView) bob.findViewById(R.id.tv_create_time)).getText().toString());
        assertEquals("00:42", ((TextView) bob.findViewById(R.id.tv_call_duration)).getText().toString());
        // getCreatedFromResId reports which drawable resource each image was set from: the
        // outgoing icon for direction 1, the filled star for favourite 1, and the default avatar
        // for avatar "0".
        assertEquals(R.drawable.ic_out_call, shadowOf(((ImageView) bob.findViewById(R.id.image_call_type)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_favor_enable, shadowOf(((ImageView) bob.findViewById(R.id.image_favorite)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_avatar, shadowOf(((ImageView) bob.findViewById(R.id.image_avatar)).getDrawable()).getCreatedFromResId());
        View ann = row(page(RecordListFragment.class), "Ann");
        assertEquals(R.drawable.ic_in_call, shadowOf(((ImageView) ann.findViewById(R.id.image_call_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void olderCallSavedLaterIsListedUnderItsDate() throws Exception {
        // Cid, from the earlier date, is saved between the two 2 March calls, yet it must still
        // come after both, under its own header.
        record("Ann", "5551001", "02 03 2024", 0, 0);
        record("Cid", "5551003", "01 03 2024", 0, 0);
        record("Bob", "5551002", "02 03 2024", 1, 1);
        start();
        assertEquals(Arrays.asList("02 Mar 2024|Bob", "Ann", "01 Mar 2024|Cid"), rows(page(RecordListFragment.class)));
    }

    /**
     * Counts the metadata readers that are released.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static because Robolectric makes the shadow instances; the test resets it to 0 before
         * counting.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = CountingRetriever.class)
    public void unknownDurationIsReadFromTheFile() throws Exception {
        CountingRetriever.released = 0;
        CallRecord record = record("Ann", "5551001", "02 03 2024", 0, 0);
        // A null duration text makes the list read the length from the file. The shadow reports
        // 42000 ms for this path, which the row must show as 00:42.
        record.setDurationText(null);
        db.updateRecord(record);
        ShadowMediaMetadataRetriever.addMetadata(record.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "42000");
        start();
        TextView duration = row(page(RecordListFragment.class), "Ann").findViewById(R.id.tv_call_duration);
        // Waits because the duration appears some time after the row first draws, not with it.
        waitFor(() -> duration.getText().toString().equals("00:42"));
        assertTrue(CountingRetriever.released > 0);
    }

    @Test
    public void nameWithoutContactShowsTheNumber() throws Exception {
        // An empty name, with no contact provider registered, makes the row show the number
        // instead.
        record("", "5559999", "02 03 2024", 0, 0);
        start();
        assertEquals(Arrays.asList("02 Mar 2024|5559999"), rows(page(RecordListFragment.class)));
    }

    @Test
    public void searchFiltersByName() throws Exception {
        threeCalls();
        start();
        RecordListFragment all = page(RecordListFragment.class);
        SearchView search = (SearchView) all.optionsMenu.findItem(R.id.search).getActionView();
        // "CI" finds Cid, so matching ignores case. Searching Ann's number then empties the list,
        // so numbers are not matched. The empty query brings all three rows back. Each step waits
        // because filtering does not finish within setQuery.
        search.setQuery("CI", false);
        waitFor(() -> rows(all).equals(Arrays.asList("01 Mar 2024|Cid")));
        search.setQuery("5551001", false);
        waitFor(() -> rows(all).isEmpty());
        search.setQuery("", false);
        waitFor(() -> rows(all).size() == 3);
    }

    @Test
    public void starMarksAndUnmarksFavourites() throws Exception {
        threeCalls();
        start();
        // The star area toggles the favourite. Ann's click adds her to CallListFragment2 under
        // Bob's header, and Bob's click removes him, leaving Ann with the header.
        View star = row(page(RecordListFragment.class), "Ann").findViewById(R.id.ll_favorite);
        star.performClick();
        idle();
        assertEquals(R.drawable.ic_favor_enable, shadowOf(((ImageView) star.findViewById(R.id.image_favorite)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("02 Mar 2024|Bob", "Ann"), rows(page(CallListFragment2.class)));

        row(page(RecordListFragment.class), "Bob").findViewById(R.id.ll_favorite).performClick();
        idle();
        assertEquals(Arrays.asList("02 Mar 2024|Ann"), rows(page(CallListFragment2.class)));
    }

    @Test
    public void rowMenuDeletesOpensSharesAndExcludes() throws Exception {
        // Registers Contacts under the contacts authority, so a lookup of Ann's number finds
        // contact 7 and Bob's finds nothing.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        threeCalls();
        start();
        RecordListFragment all = page(RecordListFragment.class);

        // Bob's number is unknown, so opening his contact only shows the number_not_saved toast;
        // Ann's starts a VIEW intent for contact 7.
        choose(rowMenuItem(all, "Bob", 1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.number_not_saved), ShadowToast.getTextOfLatestToast());
        choose(rowMenuItem(all, "Ann", 1));
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), contact.getData());

        choose(rowMenuItem(all, "Ann", 2));
        // The started intent wraps the SEND intent in EXTRA_INTENT, and its stream must point to
        // Ann's file 5551001_0.mp3.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("5551001_0.mp3"));

        // The same item toggles. Its title is options_exclude until Cid's number is excluded, then
        // included_list, and choosing it again removes the number.
        MenuItem exclude = rowMenuItem(all, "Cid", 3);
        assertEquals(main.getString(R.string.options_exclude), exclude.getTitle());
        choose(exclude);
        assertTrue(db.getExcludedNumbers().contains("5551003"));
        MenuItem include = rowMenuItem(all, "Cid", 3);
        assertEquals(main.getString(R.string.included_list), include.getTitle());
        choose(include);
        assertFalse(db.getExcludedNumbers().contains("5551003"));

        File bobFile = new File(AppPrefs.getSavePath(main), "5551002_1.mp3");
        // Delete asks first: the file survives until confirm, after which both file and row are
        // gone, leaving CallListFragment with no rows.
        choose(rowMenuItem(all, "Bob", 0));
        assertTrue(bobFile.exists());
        confirm();
        assertFalse(bobFile.exists());
        assertEquals(Arrays.asList("02 Mar 2024|Ann", "01 Mar 2024|Cid"), rows(all));
        assertTrue(rows(page(CallListFragment.class)).isEmpty());
    }

    @Test
    public void selectModeSharesAndDeletesSelectedRows() throws Exception {
        threeCalls();
        start();
        RecordListFragment all = page(RecordListFragment.class);
        // A long click enters select mode with the pressed row checked, and swaps the options menu
        // so share shows and setting hides.
        row(all, "Bob").performLongClick();
        idle();
        assertTrue(all.optionsMenu.findItem(R.id.share).isVisible());
        assertFalse(all.optionsMenu.findItem(R.id.setting).isVisible());
        assertTrue(((CheckBox) row(all, "Bob").findViewById(R.id.checkbox_selected)).isChecked());
        // In select mode a click toggles a row instead of starting an activity: Cid is selected,
        // and Ann is selected and then cleared.
        row(all, "Cid").performClick();
        row(all, "Ann").performClick();
        row(all, "Ann").performClick();
        assertFalse(((CheckBox) row(all, "Ann").findViewById(R.id.checkbox_selected)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());

        chooseOption(all, R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Bob and Cid are selected, so one SEND_MULTIPLE carries two streams.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        chooseOption(all, R.id.delete);
        confirm();
        // After confirming, only Ann remains, and Cid's file is gone from the save folder.
        assertEquals(Arrays.asList("02 Mar 2024|Ann"), rows(all));
        assertFalse(new File(AppPrefs.getSavePath(main), "5551003_0.mp3").exists());
    }

    @Test
    public void backHomeAndTitleLeaveSelectMode() throws Exception {
        threeCalls();
        start();
        RecordListFragment all = page(RecordListFragment.class);
        // The action bar title has no app id, so it is found by its framework id name.
        View title = main.findViewById(main.getResources().getIdentifier("action_bar_title", "id", "android"));
        // Each exit is tried from a fresh select mode: a back key release dispatched to the page's
        // view, the home option, and a click on the action bar title.
        Runnable[] exits = {
            () -> all.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)),
            () -> chooseOption(all, android.R.id.home),
            title::performClick,
        };
        for (Runnable exit : exits) {
            row(all, "Bob").performLongClick();
            idle();
            assertTrue(all.adapter.isSelectMode());
            exit.run();
            idle();
            assertFalse(all.adapter.isSelectMode());
            assertTrue(all.optionsMenu.findItem(R.id.setting).isVisible());
            // Leaving select mode must bring back the setting item and hide the row checkboxes.
            assertEquals(View.GONE, row(all, "Bob").findViewById(R.id.checkbox_selected).getVisibility());
        }
    }

    @Test
    public void selectModeStartsWithoutAnActionBarTitleView() throws Exception {
        threeCalls();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainStartupTest.PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // With this theme set before setup, the action bar comes up with no findable title view,
        // as the assertion below checks. Long clicks on all four pages must still enter select
        // mode.
        controller.get().setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
        main = controller.setup().visible().get();
        idle();
        assertNull(main.findViewById(main.getResources().getIdentifier("action_bar_title", "id", "android")));
        row(page(RecordListFragment.class), "Bob").performLongClick();
        row(page(CallListFragment.class), "Bob").performLongClick();
        row(page(SecondCallListFragment.class), "Ann").performLongClick();
        row(page(CallListFragment2.class), "Bob").performLongClick();
        idle();
        assertTrue(page(RecordListFragment.class).adapter.isSelectMode());
        assertTrue(page(CallListFragment.class).adapter.isSelectMode());
        assertTrue(page(SecondCallListFragment.class).adapter.isSelectMode());
        assertTrue(page(CallListFragment2.class).adapter.isSelectMode());
    }

    @Test
    public void emptySelectionShowsToasts() throws Exception {
        threeCalls();
        start();
        RecordListFragment all = page(RecordListFragment.class);
        row(all, "Bob").performLongClick();
        idle();
        // This click clears the selection the long click made, leaving nothing selected, so share
        // and delete can only show their toasts.
        row(all, "Bob").performClick();
        chooseOption(all, R.id.share);
        assertEquals(main.getString(R.string.emty_to_share), ShadowToast.getTextOfLatestToast());
        chooseOption(all, R.id.delete);
        assertEquals(main.getString(R.string.emty_to_delete), ShadowToast.getTextOfLatestToast());
        // Nothing was deleted, so all three rows remain.
        assertEquals(3, rows(all).size());
    }

    @Test
    public void searchWordCreatesSampleData() throws Exception {
        start();
        RecordListFragment all = page(RecordListFragment.class);
        ((SearchView) all.optionsMenu.findItem(R.id.search).getActionView()).setQuery("tohcreatedata", false);
        // The search word must make the adapter hold 500 rows and put 500 records in the database,
        // counted across all contact groups.
        waitFor(() -> all.adapter.getCount() == 500);
        int records = 0;
        for (int i = 0; i < db.getContactGroups().size(); i++) {
            records += db.getContactGroups().get(i).getRecords().size();
        }
        assertEquals(500, records);
    }
}
