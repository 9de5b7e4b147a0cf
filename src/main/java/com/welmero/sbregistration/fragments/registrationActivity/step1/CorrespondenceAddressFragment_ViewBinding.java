/*
 * Connects the correspondence-address fragment to its views. The constructor finds each id under
 * the given root, casts it to the declared type and assigns it to a target field. It covers the
 * address lines, area, PIN, STD, phone and mobile edit texts, their TextInputLayout containers,
 * the state, city and email auto-complete boxes, two checkboxes, the scroll view and the submit
 * button. A failed lookup throws and ends binding early.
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

public class CorrespondenceAddressFragment_ViewBinding implements Unbinder {

  /**
   * Call on the UI thread with source already inflated. Each assignment needs a non-private target
   * field of a compatible type.
   */
  @UiThread
  public CorrespondenceAddressFragment_ViewBinding(CorrespondenceAddressFragment target,
      View source) {
    // Edit texts are bound as AppCompatEditText here, unlike the plain EditText used in the
    // basic-details binding.
    target.edtAddress1 = Utils.findRequiredViewAsType(source, R.id.edt_address1, "field 'edtAddress1'", AppCompatEditText.class);
    target.edtAddress2 = Utils.findRequiredViewAsType(source, R.id.edt_address2, "field 'edtAddress2'", AppCompatEditText.class);
    target.edtAddress3 = Utils.findRequiredViewAsType(source, R.id.edt_address3, "field 'edtAddress3'", AppCompatEditText.class);
    target.edtArea = Utils.findRequiredViewAsType(source, R.id.edt_area, "field 'edtArea'", AppCompatEditText.class);
    target.edtPin = Utils.findRequiredViewAsType(source, R.id.edt_pin, "field 'edtPin'", AppCompatEditText.class);
    // The STD field has an input layout bound below, but email, state and city use auto-complete
    // boxes.
    target.edtStd = Utils.findRequiredViewAsType(source, R.id.edt_std, "field 'edtStd'", AppCompatEditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", AppCompatEditText.class);
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtMobile'", AppCompatEditText.class);
    target.inputAddress1 = Utils.findRequiredViewAsType(source, R.id.input_address1, "field 'inputAddress1'", TextInputLayout.class);
    target.inputAddress2 = Utils.findRequiredViewAsType(source, R.id.input_address2, "field 'inputAddress2'", TextInputLayout.class);
    target.inputAddress3 = Utils.findRequiredViewAsType(source, R.id.input_address3, "field 'inputAddress3'", TextInputLayout.class);
    target.inputArea = Utils.findRequiredViewAsType(source, R.id.input_area, "field 'inputArea'", TextInputLayout.class);
    target.inputPin = Utils.findRequiredViewAsType(source, R.id.input_pin, "field 'inputPin'", TextInputLayout.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", TextInputLayout.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", TextInputLayout.class);
    target.inputState = Utils.findRequiredViewAsType(source, R.id.input_state, "field 'inputState'", TextInputLayout.class);
    target.inputCity = Utils.findRequiredViewAsType(source, R.id.input_city, "field 'inputCity'", TextInputLayout.class);
    target.inputStd = Utils.findRequiredViewAsType(source, R.id.input_std, "field 'inputStd'", TextInputLayout.class);
    target.inputMobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'inputMobile'", TextInputLayout.class);
    // State, city and email are AutoCompleteTextView, so suggestion lists can be attached to them.
    target.autoState = Utils.findRequiredViewAsType(source, R.id.auto_state, "field 'autoState'", AutoCompleteTextView.class);
    target.autoCity = Utils.findRequiredViewAsType(source, R.id.auto_city, "field 'autoCity'", AutoCompleteTextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", AutoCompleteTextView.class);
    // Both checkboxes are only bound here; their listeners are attached elsewhere.
    target.chk_permanent = Utils.findRequiredViewAsType(source, R.id.chk_permanent, "field 'chk_permanent'", CheckBox.class);
    target.chk_aadhaar = Utils.findRequiredViewAsType(source, R.id.chk_aadhaar, "field 'chk_aadhaar'", CheckBox.class);
    // The scroll view is bound so the fragment can scroll the form.
    target.scrollAddressFragment = Utils.findRequiredViewAsType(source, R.id.scroll_address_fragment, "field 'scrollAddressFragment'", ScrollView.class);
    // Submit button is bound last, so it stays null if any earlier lookup throws.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  /**
   * Leaves the view references assigned by the constructor in place on the target.
   */
  @Override
  public void unbind() {
    // Nothing is held here to release.
  }
}
