/*
 * Connects the fragment's five view fields to views in the inflated layout by id. Each lookup is a
 * required lookup cast to the field's type, so a missing id or a view of the wrong type makes
 * binding fail rather than leave a field null.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;

public class ThankYouFragment_ViewBinding implements Unbinder {
    @UiThread
    public ThankYouFragment_ViewBinding(ThankYouFragment target, View source) {
        // Each field is filled from the view tree passed in as source, using the same ids as the
        // @BindView annotations.
        target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txt_header, "field 'txtHeader'", AppCompatTextView.class);
        target.txtGoBack = Utils.findRequiredViewAsType(source, R.id.txt_go_back, "field 'txtGoBack'", AppCompatTextView.class);
        target.txt_share = Utils.findRequiredViewAsType(source, R.id.txt_sharepdf, "field 'txt_share'", AppCompatTextView.class);
        target.linearLayoutPdf = Utils.findRequiredViewAsType(source, R.id.linear_layout_pdf, "field 'linearLayoutPdf'", LinearLayout.class);
        target.recEsignPdf = Utils.findRequiredViewAsType(source, R.id.recycler_esign_pdf, "field 'recEsignPdf'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
