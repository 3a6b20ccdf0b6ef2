/*
 * Searches the call list by caller name or number. performFiltering reads adapter.currentGroups
 * and builds a new list of ContactRecords that holds only the matching records. publishResults
 * makes that list adapter.groups and redraws the list. currentGroups is only read, so each new
 * query runs against the full data and not against an earlier result.
 */
package net.milelia.ylgaapp.adapter;

import android.widget.Filter;

import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.model.ContactRecords;

import java.util.ArrayList;
import java.util.Locale;

class CallFilter extends android.widget.Filter {

    final CallListAdapter adapter;

    CallFilter(CallListAdapter callListAdapter) {
        this.adapter = callListAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final FilterResults filterResults = new FilterResults();
        final ArrayList<ContactRecords> filterList = new ArrayList<>();
        // The term and each record's name and number are all lower-cased with Locale.US, so
        // matching ignores case.
        String searchTerm = constraint == null ? "" : constraint.toString().toLowerCase(Locale.US);
        // A null or empty constraint keeps every group unchanged.
        if (constraint == null || constraint.length() == 0 || (searchTerm != null && searchTerm.equals(""))) {
            filterList.addAll(adapter.currentGroups);
        } else {
            for (int i = 0; i < adapter.currentGroups.size(); i++) {
                ContactRecords cr = adapter.currentGroups.get(i);
                String crName = cr.getName();
                for (int j = 0; j < cr.getRecords().size(); j++) {
                    CallRecord record = cr.getRecords().get(j);
                    String name = record.getName().toLowerCase(Locale.US);
                    String number = record.getNumber().toLowerCase(Locale.US);
                    if (name.contains(searchTerm) || number.contains(searchTerm)) {
                        // Matches of the same group are collected under one entry
                        if (filterList.size() == 0 || !filterList.get(filterList.size() -
                                1).getName().equals(crName)) {
                            // A new entry starts unless the last entry's name equals this group's
                            // name, in which case the record joins that entry. Example: group Ann
                            // with records 555-1 and 555-2 and the term 555 give one entry, Ann,
                            // holding both records.
                            ContactRecords newRecords = new ContactRecords();
                            newRecords.setName(crName);
                            newRecords.getRecords().add(record);
                            filterList.add(newRecords);
                        } else {
                            filterList.get(filterList.size() - 1).getRecords().add(record);
                        }
                    }
                }
            }
        }
        filterResults.count = adapter.countRecords(filterList);
        filterResults.values = filterList;
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.groups = (ArrayList<ContactRecords>) results.values;
        adapter.notifyDataSetChanged();
    }
}
