/*
 * Menu button on a list row that forwards the click to adapter.showItemMenu, along with the row
 * layout and record captured when the listener was made.
 */
package net.milelia.ylgaapp.adapter;

import android.view.View;
import android.widget.LinearLayout;

import net.milelia.ylgaapp.model.CallRecord;

 class ItemMenuClickListener implements View.OnClickListener {
     final CallListAdapter adapter;
     final LinearLayout layout;
     final CallRecord record;

     ItemMenuClickListener(CallListAdapter callListAdapter, LinearLayout linearLayout, CallRecord callRecord) {
         this.adapter = callListAdapter;
         this.layout = linearLayout;
         this.record = callRecord;
     }

     @Override
     public void onClick(View v) {
         adapter.showItemMenu(layout, record);
     }
 }
