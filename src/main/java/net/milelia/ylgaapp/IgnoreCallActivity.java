/*
 * Manages a screen that lists the phone numbers in CallDatabase's exclude list. Numbers are added
 * through the contacts picker: onActivityResult reads the picked number, strips its whitespace,
 * stores it and refreshes IgnoreListAdapter. Each row shows the number with a contact name and
 * photo. Each row also carries listeners that open the contact or ask to remove the entry. The
 * list is reloaded from the store on every resume, and the static instance gives other code the
 * live screen.
 */
package net.milelia.ylgaapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.milelia.ylgaapp.database.CallDatabase;
import net.milelia.ylgaapp.recording.CallUtils;

public class IgnoreCallActivity extends Activity {
    /**
     * Assigned at the end of onCreate and cleared in onDestroy.
     */
    public static IgnoreCallActivity instance;
    ListView listView;
    CallDatabase ignoreStore;
    Button addButton;
    IgnoreListAdapter adapter;
    Dialog addNumberDialog;
    Dialog addChoiceDialog;
    AdView adView;

    /**
     * Returns null before the first onCreate and after the current screen is destroyed.
     */
    public static IgnoreCallActivity getInstance() {
        return instance;
    }

    /**
     * The banner starts hidden, and IgnoreBannerAdListener receives the load result. This runs
     * only when ads are enabled, and otherwise adView stays null, which the lifecycle methods
     * check.
     */
    private void setupAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new IgnoreBannerAdListener(IgnoreCallActivity.this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Request code 1 must match the check in onActivityResult. The phone_v2 type makes the picker
     * return one phone-number row rather than a whole contact.
     */
    final void pickContact() {
        Intent intent = new Intent("android.intent.action.PICK", Uri.parse("content://contacts"));

        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent, 1);
    }

    /**
     * Looks up the contact id for the number and views that contact. Any failure, such as no app
     * to handle the view, is swallowed and the screen stays as it is.
     */
    final void openContact(String number) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
            intent.setData(Uri.withAppendedPath(contactsUri, String.valueOf(CallUtils.getContactId(this, number))));
            startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests, and cancelled picks, are ignored.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            // A null result intent or a null cursor throws inside this block, and the outer catch
            // logs it, so nothing is stored.
            try {
                Uri uri = data.getData();
                String[] projection = new String[1];
                // For a phone data row, data1 is the column that holds the number.
                projection[0] = "data1";
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                // The return value is ignored. On an empty cursor, getString throws, and the inner
                // catch logs it and leaves the number null.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("data1");
                // Stays null whenever the number cannot be read, and then nothing is stored.
                String number = null;
                try {
                    // All whitespace is removed, so "+1 555 0100" is stored as "+15550100".
                    number = cursor.getString(columnIndex).replaceAll("\\s", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.close();
                if (number != null) {
                    this.ignoreStore.addExclude(number);
                    adapter.refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_call);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        this.listView = findViewById(R.id.list_ignore);
        this.addButton = findViewById(R.id.btn_add_ignore);
        // The store must exist before the adapter can refresh, because refresh reads from it.
        this.ignoreStore = new CallDatabase(this);
        // The adapter's first list comes from the recorder manager, and the store's list replaces
        // it in onResume.
        adapter = new IgnoreListAdapter(this);
        listView.setAdapter(this.adapter);
        addButton.setOnClickListener(new ShowAddChoiceListener(this));
        instance = this;

        try {
            // Ads load only when showAds is set. Errors during ad setup are logged and do not
            // stop the screen from opening.
            if (BuildFlags.showAds) {
                setupAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Clears the static reference only if it still points here. If an older screen is
        // destroyed after a newer one was created, the newer one stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        // Reloads the list each time the screen returns, so changes made while it was hidden
        // appear.
        this.adapter.refresh();
    }

    /**
     * Backs the list view with ignoredNumbers. Positions are list indexes and also serve as item
     * ids.
     */
    protected class IgnoreListAdapter extends BaseAdapter {
        Context context;
        ViewHolder holder;
        ArrayList<String> ignoredNumbers;

        IgnoreListAdapter(Context ctx) {
            this.context = ctx;
            this.ignoredNumbers = CallRecorderApplication.getInstance().getRecorderManager().getExcludedNumbers();
        }

        IgnoreCallActivity getActivity() {
            return IgnoreCallActivity.this;
        }

        /**
         * Swaps in a freshly loaded list and tells the list view to redraw.
         */
        public void refresh() {
            ignoredNumbers = IgnoreCallActivity.this.ignoreStore.loadExcludedNumbers();
            notifyDataSetChanged();
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public int getCount() {
            return this.ignoredNumbers.size();
        }

        @Override
        public String getItem(int position) {
            return this.ignoredNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_ignore_item, null);
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.list_call_item, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TextView nameView = view.findViewById(R.id.tv_name);
            TextView numberView = view.findViewById(R.id.tv_number);
            ImageView photoView = view.findViewById(R.id.contact_ic);
            LinearLayout deleteLayout = view.findViewById(R.id.ll_dell);
            numberView.setText(ignoredNumbers.get(position));
            // The name is blank when the contact lookup returns the number itself, and otherwise
            // shows the name that was found. The lookup runs twice per row.
            nameView.setText(ignoredNumbers.get(position).equals(CallUtils.getContactName(context, ignoredNumbers.get(position))) ? "" : CallUtils.getContactName(context, ignoredNumbers.get(position)));

            photoView.setImageBitmap(CallUtils.getScaledContactPhoto(context, ignoredNumbers.get(position), false));
            // Both listeners capture the row position and read the number from the adapter's list
            // at click time.
            deleteLayout.setOnClickListener(new RemoveIgnoreClickListener(this, position));
            view.setOnClickListener(new IgnoreItemClickListener(this, position));
            return view;
        }

        public class ViewHolder {
        }
    }
}
