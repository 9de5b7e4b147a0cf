/*
 * Connects a PermanentAddressFragment to the views of its inflated layout. The constructor looks
 * up each listed id inside the given source view, checks the found view against the field's
 * expected class and stores it straight in a field of the target. The target's fields must
 * therefore be non-private. The constructor must run after the layout exists and before the
 * fragment reads any of these fields. unbind does nothing, so the fields keep their views after it
 * is called.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step1;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;
import com.google.android.material.textfield.TextInputLayout;

public class PermanentAddressFragment_ViewBinding implements Unbinder {
  @UiThread
  public PermanentAddressFragment_ViewBinding(PermanentAddressFragment target, View source) {
    // Each lookup is limited to the source view's subtree, so the same id in another screen's
    // layout, such as chk_same, does not clash here.
    target.chkSame = Utils.findRequiredViewAsType(source, R.id.chk_same, "field 'chkSame'", CheckBox.class);
    target.edtAddress1 = Utils.findRequiredViewAsType(source, R.id.edt_address1, "field 'edtAddress1'", AppCompatEditText.class);
    target.edtAddress2 = Utils.findRequiredViewAsType(source, R.id.edt_address2, "field 'edtAddress2'", AppCompatEditText.class);
    target.edtAddress3 = Utils.findRequiredViewAsType(source, R.id.edt_address3, "field 'edtAddress3'", AppCompatEditText.class);
    target.edtArea = Utils.findRequiredViewAsType(source, R.id.edt_area, "field 'edtArea'", AppCompatEditText.class);
    target.edtPin = Utils.findRequiredViewAsType(source, R.id.edt_pin, "field 'edtPin'", AppCompatEditText.class);
    target.edtStd = Utils.findRequiredViewAsType(source, R.id.edt_std, "field 'edtStd'", AppCompatEditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", AppCompatEditText.class);
    target.scrollPermanentAddress = Utils.findRequiredViewAsType(source, R.id.scroll_permanentAdd_fragment, "field 'scrollPermanentAddress'", ScrollView.class);
    target.inputAddress1 = Utils.findRequiredViewAsType(source, R.id.input_address1, "field 'inputAddress1'", TextInputLayout.class);
    target.inputAddress2 = Utils.findRequiredViewAsType(source, R.id.input_address2, "field 'inputAddress2'", TextInputLayout.class);
    target.inputAddress3 = Utils.findRequiredViewAsType(source, R.id.input_address3, "field 'inputAddress3'", TextInputLayout.class);
    target.inputArea = Utils.findRequiredViewAsType(source, R.id.input_area, "field 'inputArea'", TextInputLayout.class);
    target.inputPin = Utils.findRequiredViewAsType(source, R.id.input_pin, "field 'inputPin'", TextInputLayout.class);
    target.inputState = Utils.findRequiredViewAsType(source, R.id.input_state, "field 'inputState'", TextInputLayout.class);
    target.inputCity = Utils.findRequiredViewAsType(source, R.id.input_city, "field 'inputCity'", TextInputLayout.class);
    // autoState and autoCity are AutoCompleteTextView rather than AppCompatEditText, so the layout
    // must declare those ids with a class that casts to it.
    target.autoState = Utils.findRequiredViewAsType(source, R.id.auto_state, "field 'autoState'", AutoCompleteTextView.class);
    target.autoCity = Utils.findRequiredViewAsType(source, R.id.auto_city, "field 'autoCity'", AutoCompleteTextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  /**
   * Leaves every field as assigned; calling it has no effect on the target or its views.
   */
  @Override
  public void unbind() {
  }
}
