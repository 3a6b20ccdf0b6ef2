/*
 * Backs a sectioned call recording list. It takes one set of contact groups from the application's
 * recorder manager by list type and keeps a working copy in groups, which filtering and reloads
 * replace. It maps flat list positions onto groups and records for rows and pinned section
 * headers. Rows bind a CallRecord, start a background task for a missing photo or duration, and
 * route taps to the player, to selection, to the favorite toggle or to a popup menu. A long press
 * turns on select mode and tells the selection listener, after which share and delete act on
 * selectedRecords. Filtering and change notifications are serialized on one shared lock.
 */
package net.milelia.ylgaapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.banana.lib.AdGate;
import com.foound.widget.AmazingAdapter;
import com.foound.widget.AmazingListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.milelia.ylgaapp.BuildFlags;
import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.FilePlayActivity;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.SettingActivity;
import net.milelia.ylgaapp.database.CallDatabase;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.model.ContactRecords;
import net.milelia.ylgaapp.recording.CallUtils;
import net.milelia.ylgaapp.recording.RecordFiles;
import net.milelia.ylgaapp.task.ContactImageTask;
import net.milelia.ylgaapp.task.RecordingSyncTask;

public class CallListAdapter extends AmazingAdapter implements Filterable {
    /**
     * Static, so every adapter instance shares this lock; filtering and change notices both take
     * it.
     */
    private static String syncLock = "lock";
    /**
     * Groups actually shown; the filter replaces this list, and reloadList refills it from
     * currentGroups.
     */
    ArrayList<ContactRecords> groups = new ArrayList<>();
    /**
     * Records picked in select mode, matched by contains and remove, so by CallRecord equality.
     */
    ArrayList<CallRecord> selectedRecords = new ArrayList<>();
    /**
     * Unfiltered source for this list type; each filter pass starts from a copy of it.
     */
    ArrayList<ContactRecords> currentGroups = new ArrayList<>();
    CallDatabase recordStore;
    SelectionListener selectionListener;

    InterstitialAd interstitialAd;

    Context context;
    Activity activity;
    boolean selectMode = false;
    /**
     * Chooses which recorder manager list is loaded: 1 uses getOutgoingCallGroups, 2
     * getIncomingCallGroups, 3 getImportantGroups, and 0 or any other value getContactGroups.
     */
    private int listType = 0;

    public CallListAdapter(Activity activity, AmazingListView actualListView, int type) {
        this.activity = activity;
        context = activity;
        listType = type;
        if (type == 0) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getContactGroups();
        } else if (type == 1) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getOutgoingCallGroups();
        } else if (type == 2) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getIncomingCallGroups();
        } else if (type == 3) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getImportantGroups();
        } else {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getContactGroups();
        }
        // groups starts as a separate list holding the same group objects, so a filter can swap it
        // without touching currentGroups.
        groups.addAll(currentGroups);
        recordStore = CallRecorderApplication.getInstance().getRecorderManager();

        // An interstitial is preloaded only when ads are built in and AdGate.shouldShow agrees
        // with the saved full-ad settings; on any failure interstitialAd stays null and row taps
        // open the player directly.
        try {
            if (BuildFlags.adsEnabled){
                if(AdGate.shouldShow(context, SettingActivity.SHOW_FULL_ADS_KEY, SettingActivity.SHOW_FULL_ADS_SINCE, SettingActivity.trialCount)) {
                    loadInterstitialAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums record counts over the given groups, the same sum getCount takes over groups.
     */
    int countRecords(ArrayList<ContactRecords> groups) {
        int result = 0;
        for (int i = 0; i < groups.size(); i++) result += groups.get(i).getRecords().size();
        return result;
    }

    @Override
    public int getCount() {
        // Rows are records only, and section headers are drawn by the pinned-header views, so
        // groups of sizes 3 and 2 give 5.
        int result = 0;
        for (int i = 0; i < groups.size(); i++) result += groups.get(i).getRecords().size();
        return result;
    }

    @Override
    public CallRecord getItem(int position) {
        // Walks groups keeping each one's first flat index. With sizes 3 and 2, position 4 is
        // outside group 0 (0 to 2), start becomes 3, and index 4 - 3 = 1 of group 1 is returned.
        // Positions past the end give null.
        int i = 0;
        int start = 0;
        while (i < groups.size()) {
            if (position >= start && position < start + groups.get(i).getRecords().size()) {
                return groups.get(i).getRecords().get(position - start);
            }
            start += groups.get(i).getRecords().size();
            i++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id, so ids shift whenever filtering or reloading changes
        // groups.
        return position;
    }

    @Override
    protected void onNextPageRequested(int page) {
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        if (displaySectionHeader) {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            TextView tv = view.findViewById(R.id.header);
            // -1 means the position lies past the last group, so the header keeps its old text.
            final int section = getSectionForPosition(position);
            if (section != -1) tv.setText(getSections()[section]);
        } else view.findViewById(R.id.header).setVisibility(View.GONE);
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped; with sizes 3 and 2, section 1 returns 3. With no
        // groups, section becomes -1, nothing matches and 0 is returned.
        if (section < 0) section = 0;
        if (section >= groups.size()) section = groups.size() - 1;
        int c = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (section == i) { return c; }
            c = c + groups.get(i).getRecords().size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Same walk as getItem, but returns the group index, or -1 past the end.
        int i = 0;
        int start = 0;
        while (i < groups.size()) {
            if (position >= start && position < start + groups.get(i).getRecords().size()) return i;
            start = start + groups.get(i).getRecords().size();
            i++;
        }
        return -1;
    }

    @Override
    public String[] getSections() {
        // Rebuilt on each call from group names formatted by CallUtils.formatDate; callers index
        // it with getSectionForPosition.
        String[] res = new String[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            res[i] = CallUtils.formatDate(groups.get(i).getName());
        }
        return res;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void deleteSelected() {
        // The confirm dialog opens only when something is selected; otherwise a short toast is
        // shown.
        if (selectedRecords.size() > 0) {
            showDeleteSelectedDialog();
        } else {
            Toast.makeText(activity, activity.getString(R.string.emty_to_delete), Toast.LENGTH_SHORT).show();
        }
    }

    public void reloadList() {
        if (listType == 0) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getContactGroups();
        } else if (listType == 1) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getOutgoingCallGroups();
        } else if (listType == 2) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getIncomingCallGroups();
        } else if (listType == 3) {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getImportantGroups();
        } else {
            currentGroups = CallRecorderApplication.getInstance().getRecorderManager().getContactGroups();
        }
        // Clears and refills groups rather than replacing it, then redraws, so any filter shown
        // before is dropped until applyFilter runs again.
        groups.clear();
        groups.addAll(currentGroups);
        this.notifyDataSetChanged();
    }


    public void applyFilter(String text) {
        // Filtering runs asynchronously and ends in publishResults; the test-data keyword below is
        // also applied as a filter.
        getFilter().filter(text);

        if (text != null) {
            // debug keyword: generates 500 random test recordings
            if (text.equals("tohcreatedata")) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                for (int i = 0; i < 500; i++) {
                    String phonenum = "+84988"+ RecordFiles.randomInt(100000, 110000);
                    RecordFiles.saveCallRecord(context, preferences, phonenum, Math.random() < 0.5);
                }
                // The sync task starts only after all 500 saves have returned.
                RecordingSyncTask syncTask = new RecordingSyncTask(context);
                syncTask.execute();
            }
        }
    }


    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void deleteRecord(CallRecord selectedRecord) {
        // Removes the store entry, then the file at the record's path. groups is not edited here;
        // the two local broadcasts are how the rest of the app hears of the change.
        recordStore.deleteRecord(selectedRecord);
        CallUtils.deleteFile(selectedRecord.getPath());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.ACTION_UPDATE_VIEW));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.ACTION_RELOAD_DATA));

    }


    public void clearSelection() {
        // Requires a listener set through setSelectionListener, which is told select mode ended;
        // the redraw hides the checkboxes again.
        selectMode = false;
        selectedRecords.clear();
        selectionListener.onSelectionModeChanged(selectMode);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        try {
            // Holding syncLock keeps this notice from running while performFiltering holds the
            // lock; publishResults calls it while already holding the lock, which the reentrant
            // monitor allows.
            synchronized (syncLock) {
                super.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareSelected() {
        if (selectedRecords.size() > 0) {
            // One ACTION_SEND_MULTIPLE intent carries a file Uri for each selected record under a
            // wildcard type; the selection is left as it is.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.abc_shareactionprovider_share_with));
            share.setType("*/*");
            ArrayList<Uri> files = new ArrayList<>();
            for (CallRecord record : selectedRecords) {
                files.add(Uri.fromFile(new File(record.getPath())));
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            activity.startActivity(share);
        } else {
            Toast.makeText(activity, activity.getString(R.string.emty_to_share), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDeleteSelectedDialog() {
        // Themed dialog; the cancel button does nothing and keeps the selection.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.KDialogLight));
        builder.setTitle(activity.getString(R.string.delete_record_title));
        builder.setMessage(activity.getString(R.string.delete_mutile_files_ask));
        // Deletes every selected record with its file, asks for a reload and leaves select mode.
        builder.setPositiveButton(activity.getString(android.R.string.ok), new DeleteSelectedConfirmListener(this));

        builder.setNegativeButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        // Recycled rows keep their old views, so every field, visibility and listener below is set
        // again for the record now at this position.
        if (res == null) res = activity.getLayoutInflater().inflate(R.layout.list_call_item, null);
        TextView tvName = res.findViewById(R.id.tv_contact_name);
        TextView tvDate = res.findViewById(R.id.tv_create_time);
        ImageView avatar = res.findViewById(R.id.image_avatar);
        ImageView callType = res.findViewById(R.id.image_call_type);

        TextView tvDuration = res.findViewById(R.id.tv_call_duration);

        ImageView imvFav = res.findViewById(R.id.image_favorite);
        LinearLayout llFav = res.findViewById(R.id.ll_favorite);
        final LinearLayout llMenu = res.findViewById(R.id.ll_item_menu);

        final LinearLayout llItemLayout = res.findViewById(R.id.item_layout);

        final CheckBox ckbSelected = res.findViewById(R.id.checkbox_selected);
        // The checkbox only shows state; taps go to the row's click listener, which toggles
        // selection.
        ckbSelected.setClickable(false);
        ckbSelected.setEnabled(false);

        CallRecord record = getItem(position);

        // Visibility is set before the null check so that even an empty row matches the current
        // mode.
        if (selectMode) {
            llFav.setVisibility(View.INVISIBLE);
            llMenu.setVisibility(View.INVISIBLE);
            ckbSelected.setVisibility(View.VISIBLE);
        } else {
            llFav.setVisibility(View.VISIBLE);
            llMenu.setVisibility(View.VISIBLE);
            ckbSelected.setVisibility(View.GONE);
        }

        if (record == null) return res;

        // Highlight and check state follow selectedRecords, so the selection survives scrolling
        // and row recycling.
        if (isSelected(record)) {
            llItemLayout.setBackgroundColor(Color.parseColor("#40fe5722"));
            ckbSelected.setChecked(true);

        } else {
            llItemLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
            ckbSelected.setChecked(false);
        }

        String name = "";
        // A null or empty name falls back to the phone number.
        if (record.getName() != null && !record.getName().equals("")) {
            name = record.getName();
        } else {
            name = record.getNumber();
        }
        tvName.setText(name);

        tvDate.setText(record.getTimeText());
        // Direction 0 shows the incoming icon; any other value shows the outgoing one.
        callType.setImageResource(record.getDirection() == 0 ? R.drawable.ic_in_call : R.drawable.ic_out_call);

        // Important 0 shows the disabled star; any other value shows the enabled one.
        imvFav.setImageResource(record.getImportant() == 0 ? R.drawable.ic_favor_disable : R.drawable.ic_favor_enable);

        boolean isLoadPhoto = false;
        boolean isLoadCallDuration = false;

        String avatarFlag = record.getAvatar();
        // Null duration text means it is not yet known, and the background task fills it in.
        String duration = record.getDurationText();

        // A null avatar flag or "1" loads the contact photo in the background; any other flag
        // shows the default avatar.
        if (avatarFlag == null || (avatarFlag != null && avatarFlag.equals("1"))) {
            isLoadPhoto = true;
        } else {
            avatar.setImageResource(R.drawable.ic_avatar);
        }

        if (duration == null) {
            isLoadCallDuration = true;
        } else {
            try {
                tvDuration.setText(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One ContactImageTask covers both missing items, told by the two flags which to load into
        // avatar and tvDuration.
        if (isLoadPhoto || isLoadCallDuration) {
            ContactImageTask task = new ContactImageTask(context, record, avatar, tvDuration, record.getNumber(), record.getPath(), isLoadPhoto, isLoadCallDuration);
            task.execute();
        }

        // Outside select mode a tap opens FilePlayActivity with the record, or shows a loaded
        // interstitial instead. In select mode it toggles the record and repaints only this row,
        // without a full refresh.
        res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectMode) {

                    if (BuildFlags.adsEnabled) {
                        try {

                            // When a loaded ad is shown, this tap does not open the player.
                            // Otherwise, and when ads are off, the player opens with the record.
                            if(interstitialAd!= null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }else {
                                Intent intent = new Intent(activity, FilePlayActivity.class);
                                intent.putExtra(FilePlayActivity.contactInfoKey, record);
                                activity.startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(activity, FilePlayActivity.class);
                        intent.putExtra(FilePlayActivity.contactInfoKey, record);
                        activity.startActivity(intent);
                    }

                } else {
                    if (!isSelected(record)) {
                        selectedRecords.add(record);
                        llItemLayout.setBackgroundColor(Color.parseColor("#40fe5722"));
                        ckbSelected.setChecked(true);
                    } else {
                        selectedRecords.remove(record);
                        llItemLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        ckbSelected.setChecked(false);
                    }
                }
            }
        });

        // The favorite listener gets the adapter, the record and the icon it must update.
        llFav.setOnClickListener(new FavoriteToggleListener(this, record, imvFav));

        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemMenu(llMenu, record);
            }
        });

        res.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only enters select mode, starting with this record; that press is
                // consumed, so no click follows it. A long press while already selecting changes
                // nothing here.
                if (!selectMode) {
                    selectMode = true;
                    selectedRecords.add(record);
                    selectionListener.onSelectionModeChanged(true);
                    notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        return res;
    }

    void showItemMenu(View v, final CallRecord item) {
        PopupMenu menu = new PopupMenu(activity, v);
        menu.getMenuInflater().inflate(R.menu.menu_list_item, menu.getMenu());
        // Whether the fourth menu item reads include or exclude is decided by checking the number
        // against the stored exclude list when the menu opens.
        boolean isContains = CallUtils.containsNumber(item.getNumber(), recordStore.loadExcludedNumbers());
        if (isContains) {
            // Index 3 must stay the exclude item in menu_list_item, since its title is set by
            // position here.
            menu.getMenu().getItem(3).setTitle(activity.getString(R.string.included_list));
        } else {
            menu.getMenu().getItem(3).setTitle(activity.getString(R.string.options_exclude));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_action_del:
                        confirmDelete(item);
                        break;
                    case R.id.action_open_contact:
                        // A number not saved as a contact gets a toast instead of opening the
                        // contacts app.
                        if (!CallUtils.isNumberSaved(activity, item.getNumber())) {
                            Toast.makeText(activity, activity.getString(R.string.number_not_saved), Toast.LENGTH_SHORT).show();
                        } else {
                            openContact(item);
                        }
                        break;
                    case R.id.action_share:
                        shareRecord(item);
                        break;
                    case R.id.action_exclude:
                        // When isContains is true the number is removed from the exclude list;
                        // otherwise it is added.
                        toggleExcluded(item, isContains);
                        notifyDataSetChanged();
                        break;
                }
                // Returns true for every item, including ids not matched above.
                return true;
            }
        });
        // Icons must be forced on before show is called.
        forceShowMenuIcons(menu);
        menu.show();
    }

    // PopupMenu hides icons by default; enable them on the internal helper via reflection
    private void forceShowMenuIcons(PopupMenu menu) {
        try {
            for (Field field : menu.getClass().getDeclaredFields()) {
                // If the field or the setForceShowIcon method is absent, or anything throws, the
                // error is printed and the menu shows without icons.
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuHelper = field.get(menu);
                    Class<?> cls = Class.forName(menuHelper.getClass().getName());
                    Method setForceIcons = cls.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * isExcluded true removes the number from the exclude list and false adds it; either way the
     * record's status is set to 1 before the caller redraws.
     */
    void toggleExcluded(CallRecord item, boolean isExcluded) {
        if (isExcluded) {
            item.setStatus(1);
            recordStore.removeExclude(item.getNumber());
        } else {
            recordStore.addExclude(item.getNumber());
            item.setStatus(1);
        }

    }

    private void shareFile(String path) {
        // A null path does nothing; otherwise one file Uri is offered through a chooser.
        if (path != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
            share.setType("audio/mpeg"); // this hint will be used to restrict the type of apps that may receive the intent
            activity.startActivity(Intent.createChooser(share, "Share file "));
        }
    }

    boolean isSelected(CallRecord item) {
        // contains uses CallRecord.equals, so a different object equal to a selected record also
        // counts.
        if (selectedRecords.contains(item)) return true;
        return false;
    }

    final void confirmDelete(final CallRecord item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.KDialogLight));
        builder.setTitle(activity.getString(R.string.delete_record_title));
        builder.setMessage(activity.getString(R.string.delete_record_content));
        // Only confirming deletes; deleteRecord then removes the store entry and the file and
        // sends the broadcasts.
        builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteRecord(item);
            }
        });

        builder.setNegativeButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    final void openContact(CallRecord item) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The contact id looked up from the number is appended to the contacts content Uri;
            // any exception from the lookup or from startActivity is caught and printed.
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(CallUtils.getContactId(activity, item.getNumber()))));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void shareRecord(CallRecord item) {
        shareFile(item.getPath());
    }

    /**
     * Told true when a long press starts select mode and false when clearSelection ends it.
     */
    public interface SelectionListener {
        public void onSelectionModeChanged(boolean selectMode);
    }


    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView sectionHeader = (TextView) header;
        final int section = getSectionForPosition(position);
        if (section != -1) {
            sectionHeader.setText(getSections()[section]);
        }
        // The pinned header fades by putting alpha in the top byte over fixed RGB values; alpha
        // 128 gives 0x80 in the top byte of both the background and the black text.
        sectionHeader.setBackgroundColor(alpha << 24 | (Color.parseColor("#e5e5e5") & 0xffffff));
        sectionHeader.setTextColor(alpha << 24 | (0x000000));
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new Filter; performFiltering runs on the filter's worker thread and
        // publishResults on the main thread, both under syncLock.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                synchronized (syncLock) {
                    // groups is replaced by the result list, not copied into, so a later
                    // reloadList clears and refills that list.
                    groups = (ArrayList<ContactRecords>) results.values; // has the filtered values
                    notifyDataSetChanged(); // notifies the data with new filtered values
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                synchronized (syncLock) {
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
                    ArrayList<ContactRecords> filteredGroups = new ArrayList<>();
                    // Shallow copy, so the loop sees a fixed list while the group objects stay
                    // shared with currentGroups.
                    ArrayList<ContactRecords> groupsCopy = new ArrayList<>(currentGroups); // copy of the original data

                    // an empty constraint returns the original data, otherwise the records are filtered by name
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = groupsCopy.size();
                        results.values = groupsCopy;
                    } else {

                        // Matching is a case-insensitive substring test on the record name only;
                        // null names never match and numbers are not searched. A group holding
                        // Anna and Bob, with constraint "an", yields a new group of the same name
                        // holding only Anna.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < groupsCopy.size(); i++) {
                            ContactRecords cRecords = new ContactRecords();
                            cRecords.setName(groupsCopy.get(i).getName());
                            for (CallRecord record : groupsCopy.get(i).getRecords()) {
                                String data = record.getName();
                                if (data != null) {
                                    if (data.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                        cRecords.getRecords().add(record);
                                    }
                                }
                            }
                            // Groups left empty are dropped, so no header appears without rows.
                            if (cRecords.getRecords().size() > 0) {
                                filteredGroups.add(cRecords);
                            }
                        }

                        // set the Filtered result to return
                        results.count = filteredGroups.size();
                        results.values = filteredGroups;
                    }
                    return results;
                }
            }
        };
    }

    private void loadInterstitialAd() {
        // Each call builds a new InterstitialAd and replaces the field; onAdClosed calls this
        // again, so a fresh ad is requested after every one that is shown.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.call_recorder_full_del_file));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("ADMOB", "onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("ADMOB", "onAdClosed");
                loadInterstitialAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("ADMOB", "onAdOpened");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("ADMOB", "onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d("ADMOB", "onAdLeftApplication");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("ADMOB", "onAdClicked");
            }
        });
    }

}
