/*
 * Suggests email addresses by completing the domain part of what the user has typed. The filter
 * takes the text from the first "@" onward and keeps the entries of the original list that start
 * with it, ignoring case. It prefixes each match with the typed local part, and publishResults
 * replaces the adapter's contents with those matches. items is the same list handed to
 * ArrayAdapter, so getView shows whatever clear and add put there. Filtering always reads
 * originalItems, a copy taken at construction.
 */
package com.welmero.sbregistration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomFilterAdapter extends ArrayAdapter<String> {
    public ArrayList<String> items, originalItems;
    public ArrayList<String> filteredItems = null;


    /**
     * By Filter's contract, performFiltering runs on a worker thread and publishResults runs on
     * the UI thread.
     */
    public Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return (String) resultValue;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            if (constraint != null) {
                String constr = constraint.toString();
                if (constr != null && constr.indexOf("@") != -1) {
                    String constrDomain = constr.substring(constr.indexOf("@"));
                    String constrPrfix = "";
                    try {
                        // The index was just found inside the string, so this substring cannot go
                        // out of range.
                        constrPrfix = constr.substring(0, constr.indexOf("@"));
                    } catch (Exception e) {
                        // the prefix stays empty
                    }

                    // Each call fills a new list, so a result the UI thread is still publishing
                    // is never emptied or refilled under it.
                    filteredItems = new ArrayList<>();
                    for (String item : originalItems) {
                        if (item.toLowerCase().startsWith(constrDomain.toString().toLowerCase())) {
                            filteredItems.add(constrPrfix + item);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
                    return filterResults;
                } else {
                    // With no "@" typed, the results are empty with a count of 0, and
                    // publishResults leaves the current list as it is.
                    return new FilterResults();
                }
            } else {
                return new FilterResults();
            }
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String> filteredList = (ArrayList<String>) results.values;
            // A filter with no matches keeps the previous suggestions instead of clearing them.
            if (results != null && results.count > 0) {
                clear();
                for (String c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    public int layoutResId;

    public CustomFilterAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.items = data;
        // clone makes a shallow copy, so the later clear and add calls on items do not change the
        // list used for matching.
        originalItems = (ArrayList<String>) items.clone();
        filteredItems = new ArrayList();
        layoutResId = layoutResourceId;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
        }
        // The item is read from items, which publishResults rewrote. The cast needs the layout's
        // root view to be a TextView.
        String item = items.get(position);
        if (item != null) {
            TextView itemview = ((TextView) view);
            if (itemview != null) {
                itemview.setText(item);
            }
        }
        return view;
    }
}
