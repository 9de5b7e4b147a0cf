/*
 * Fills the view fields of a BankDetailsFragment from its inflated layout, with one required
 * lookup per field and each result checked against the class that field holds. Besides text inputs
 * it fetches a Spinner, a RecyclerView, a ProgressBar, a ScrollView and a Button, so the layout
 * must contain all of them with matching ids even if some start hidden. The fragment should create
 * this binding before touching those fields; unbind leaves them in place.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step2;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;
import com.google.android.material.textfield.TextInputLayout;

public class BankDetailsFragment_ViewBinding implements Unbinder {
  @UiThread
  public BankDetailsFragment_ViewBinding(BankDetailsFragment target, View source) {
    // autoIfscRtgs is an AutoCompleteTextView, so a plain EditText under auto_ifsc_rtgs would fail
    // the class check.
    target.autoIfscRtgs = Utils.findRequiredViewAsType(source, R.id.auto_ifsc_rtgs, "field 'autoIfscRtgs'", AutoCompleteTextView.class);
    target.recIfsc = Utils.findRequiredViewAsType(source, R.id.rec_ifsc, "field 'recIfsc'", RecyclerView.class);
    target.progressIfsc = Utils.findRequiredViewAsType(source, R.id.progress_ifsc, "field 'progressIfsc'", ProgressBar.class);
    target.edtBankName = Utils.findRequiredViewAsType(source, R.id.edt_bank_name, "field 'edtBankName'", AppCompatEditText.class);
    target.edtBranch = Utils.findRequiredViewAsType(source, R.id.edt_branch, "field 'edtBranch'", AppCompatEditText.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", AppCompatEditText.class);
    target.edtAccNo = Utils.findRequiredViewAsType(source, R.id.edt_account_no, "field 'edtAccNo'", AppCompatEditText.class);
    target.edtMicr = Utils.findRequiredViewAsType(source, R.id.edt_micr, "field 'edtMicr'", AppCompatEditText.class);
    target.edtNameInBank = Utils.findRequiredViewAsType(source, R.id.edt_name_in_bank, "field 'edtNameInBank'", AppCompatEditText.class);
    target.spinAccType = Utils.findRequiredViewAsType(source, R.id.spin_account_type, "field 'spinAccType'", Spinner.class);
    target.inputIfscRtgs = Utils.findRequiredViewAsType(source, R.id.input_ifsc_rtgs, "field 'inputIfscRtgs'", TextInputLayout.class);
    target.inputBankName = Utils.findRequiredViewAsType(source, R.id.input_bank_name, "field 'inputBankName'", TextInputLayout.class);
    target.inputBranch = Utils.findRequiredViewAsType(source, R.id.input_branch, "field 'inputBranch'", TextInputLayout.class);
    target.inputAddress = Utils.findRequiredViewAsType(source, R.id.input_address, "field 'inputAddress'", TextInputLayout.class);
    target.inputAccNo = Utils.findRequiredViewAsType(source, R.id.input_account_no, "field 'inputAccNo'", TextInputLayout.class);
    target.inputMicr = Utils.findRequiredViewAsType(source, R.id.input_micr, "field 'inputMicr'", TextInputLayout.class);
    target.inputNameInBank = Utils.findRequiredViewAsType(source, R.id.input_name_in_bank, "field 'inputNameInBank'", TextInputLayout.class);
    // btn_submit is also an id in PermanentAddressFragment_ViewBinding. Each binding searches only
    // its own source view, so the two never collide.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.scrollFragment = Utils.findRequiredViewAsType(source, R.id.scroll_fragment, "field 'scrollFragment'", ScrollView.class);
  }

  /**
   * Empty: the fields keep their views after this call.
   */
  @Override
  public void unbind() {
  }
}
