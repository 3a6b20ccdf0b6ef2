/*
 * Tap handler for a list row. In selection mode it toggles the record in adapter.selectedRecords
 * and updates the row background and checkbox to match; otherwise it opens FilePlayActivity for
 * the record.
 */
package net.milelia.ylgaapp.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.milelia.ylgaapp.FilePlayActivity;
import net.milelia.ylgaapp.model.CallRecord;

class RecordClickListener implements View.OnClickListener {
    final CallListAdapter adapter;
    final CallRecord record;
    final LinearLayout layout;
    final CheckBox checkBox;

    RecordClickListener(CallListAdapter callListAdapter, CallRecord callRecord, LinearLayout
            linearLayout, CheckBox check) {
        this.adapter = callListAdapter;
        this.record = callRecord;
        this.layout = linearLayout;
        this.checkBox = check;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectMode) {
            // The background colour and checkbox are set here directly, so this row tracks its
            // membership in selectedRecords without a full list redraw.
            if (adapter.isSelected(record)) {
                adapter.selectedRecords.remove(record);
                layout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                checkBox.setChecked(false);
            } else {
                adapter.selectedRecords.add(record);
                layout.setBackgroundColor(Color.parseColor("#40fe5722"));
                checkBox.setChecked(true);
            }
        } else {
            Intent intent = new Intent(adapter.activity, FilePlayActivity.class);
            Bundle bundle = new Bundle();
            // The record travels as a Serializable under FilePlayActivity.contactInfoKey, so
            // CallRecord must be Serializable for this to compile.
            bundle.putSerializable(FilePlayActivity.contactInfoKey, record);
            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        }
    }
}
