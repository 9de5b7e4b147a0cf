/*
 * Looks up four views of an e-sign PDF row by id: the item layout, file name, file path and viewer
 * label. Each is assigned to the matching ListItemViewHolder field. Each lookup throws, naming the
 * field, if the view is missing or has a different type, so the row layout must contain all four.
 */
package com.welmero.sbregistration.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;

public class ThankyouEsignPDFViewAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public ThankyouEsignPDFViewAdapter$ListItemViewHolder_ViewBinding(ThankyouEsignPDFViewAdapter.ListItemViewHolder holder, View source) {

        holder.layoutItem = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItem'", LinearLayout.class);
        holder.txtfileName = Utils.findRequiredViewAsType(source, R.id.txt_file_name, "field 'txtfileName'", AppCompatTextView.class);
        holder.txtFilePath = Utils.findRequiredViewAsType(source, R.id.txt_file_path, "field 'txtFilePath'", AppCompatTextView.class);
        holder.txtViewer = Utils.findRequiredViewAsType(source, R.id.txt_viewer, "field 'txtViewer'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
    }
}
