/*
 * Assigns the txt_ifsc view of an IFSC row to the holder's txtIfsc field.
 * Utils.findRequiredViewAsType throws, naming the field, when the row lacks that view or it has a
 * different type. unbind resets nothing.
 */
package com.welmero.sbregistration.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;

public class IfscSearchAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public IfscSearchAdapter$ListItemViewHolder_ViewBinding(IfscSearchAdapter.ListItemViewHolder holder, View source) {

        holder.txtIfsc = Utils.findRequiredViewAsType(source, R.id.txt_ifsc, "field 'txtIfsc'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
