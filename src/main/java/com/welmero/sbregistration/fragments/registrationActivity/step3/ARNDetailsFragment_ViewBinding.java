/*
 * Binds ARNDetailsFragment's fields to views in its inflated layout. For each field the
 * constructor fetches a required view by id from the source view, checks its class and stores it.
 * Along with the edit texts and their TextInputLayout fields, it picks up a CheckBox, two calendar
 * ImageViews, two AppCompatTextViews and a submit Button. The binding must be built before the
 * fragment reads these fields, and unbind leaves them all set.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step3;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;
import com.google.android.material.textfield.TextInputLayout;

public class ARNDetailsFragment_ViewBinding implements Unbinder {
  @UiThread
  public ARNDetailsFragment_ViewBinding(ARNDetailsFragment target, View source) {
    target.scrollARNFragment = Utils.findRequiredViewAsType(source, R.id.scroll_arn_fragment, "field 'scrollARNFragment'", ScrollView.class);
    target.chkARN = Utils.findRequiredViewAsType(source, R.id.chk_arn, "field 'chkARN'", CheckBox.class);
    target.inputARNNo = Utils.findRequiredViewAsType(source, R.id.input_arn_no, "field 'inputARNNo'", TextInputLayout.class);
    // input_first_name and the other name ids are also bound by NomineeFragment_ViewBinding. The
    // search is limited to this source view, so the two layouts do not interfere.
    target.inputFirstName = Utils.findRequiredViewAsType(source, R.id.input_first_name, "field 'inputFirstName'", TextInputLayout.class);
    target.inputMiddleName = Utils.findRequiredViewAsType(source, R.id.input_middle_name, "field 'inputMiddleName'", TextInputLayout.class);
    target.inputLastName = Utils.findRequiredViewAsType(source, R.id.input_last_name, "field 'inputLastName'", TextInputLayout.class);
    target.inputDateFrom = Utils.findRequiredViewAsType(source, R.id.input_date_from, "field 'inputDateFrom'", TextInputLayout.class);
    target.inputDateTo = Utils.findRequiredViewAsType(source, R.id.input_date_to, "field 'inputDateTo'", TextInputLayout.class);
    target.edtARNNo = Utils.findRequiredViewAsType(source, R.id.edt_arn_no, "field 'edtARNNo'", AppCompatEditText.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edt_first_name, "field 'edtFirstName'", AppCompatEditText.class);
    target.edtMiddleName = Utils.findRequiredViewAsType(source, R.id.edt_middle_name, "field 'edtMiddleName'", AppCompatEditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edt_last_name, "field 'edtLastName'", AppCompatEditText.class);
    target.edtDateFrom = Utils.findRequiredViewAsType(source, R.id.edt_date_from, "field 'edtDateFrom'", AppCompatEditText.class);
    target.edtDateTo = Utils.findRequiredViewAsType(source, R.id.edt_date_to, "field 'edtDateTo'", AppCompatEditText.class);
    target.btnSubmitARN = Utils.findRequiredViewAsType(source, R.id.btn_submit_arn, "field 'btnSubmitARN'", Button.class);
    // imgCalendarFrom and imgCalendarTo are plain ImageView fields, while the nominee screen types
    // its calendar views as AppCompatImageView.
    target.imgCalendarFrom = Utils.findRequiredViewAsType(source, R.id.img_calendar_from, "field 'imgCalendarFrom'", ImageView.class);
    target.imgCalendarTo = Utils.findRequiredViewAsType(source, R.id.img_calendar_to, "field 'imgCalendarTo'", ImageView.class);
    target.tvNameAsPerArn = Utils.findRequiredViewAsType(source, R.id.tv_name_as_per_arn, "field 'tvNameAsPerArn'", AppCompatTextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", AppCompatTextView.class);
    // input_euino and edt_euino keep their underscore names as fields, so the target must declare
    // them with exactly these names.
    target.input_euino = Utils.findRequiredViewAsType(source, R.id.input_euino, "field 'input_euino'", TextInputLayout.class);
    target.edt_euino = Utils.findRequiredViewAsType(source, R.id.edt_euino, "field 'edt_euino'", AppCompatEditText.class);
  }

  /**
   * Does nothing; calling it does not release the bound views.
   */
  @Override
  public void unbind() {
  }
}
