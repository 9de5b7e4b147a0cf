/*
 * Fills the three bound view fields of UploadDocumentFragment from the inflated layout when
 * ButterKnife.bind runs in onCreateView.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;

public class UploadDocumentFragment_ViewBinding implements Unbinder {
  @UiThread
  public UploadDocumentFragment_ViewBinding(UploadDocumentFragment target, View source) {
    // Each lookup throws if the id is absent or the view has another type, so a layout mismatch
    // fails at bind time.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", AppCompatButton.class);
    target.rec_documents = Utils.findRequiredViewAsType(source, R.id.rec_documents, "field 'rec_documents'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.mProgress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
