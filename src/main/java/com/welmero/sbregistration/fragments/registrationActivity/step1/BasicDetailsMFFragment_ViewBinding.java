/*
 * Fills the first registration step's fragment with its views. The constructor resolves each id
 * under the given root view and casts it to the declared widget class. It then writes the result
 * straight into a field of the target. It covers the organization spinner, the name, contact,
 * branch and trade-name inputs with their TextInputLayout containers, the date-of-birth and
 * Aadhaar images, the gender and marital radio groups, and the scroll container. Binding happens
 * once per constructor call. A missing id or wrong type throws at that point, and the fields that
 * follow stay unassigned.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step1;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;
import com.google.android.material.textfield.TextInputLayout;

public class BasicDetailsMFFragment_ViewBinding implements Unbinder {

  /**
   * Needs an inflated source view holding every id listed; call it on the UI thread. Fields are
   * assigned in source order, one lookup each.
   */
  @UiThread
  public BasicDetailsMFFragment_ViewBinding(BasicDetailsMFFragment target, View source) {
    // Bound as a Spinner, so the layout's view with this id must be a Spinner or a subclass, or
    // the cast check fails.
    target.spinOrganizationType = Utils.findRequiredViewAsType(source, R.id.spin_organization_type, "field 'spinOrganizationType'", Spinner.class);
    target.inputApplicationNo = Utils.findRequiredViewAsType(source, R.id.input_application_no, "field 'inputApplicationNo'", TextInputLayout.class);
    target.inputFirstName = Utils.findRequiredViewAsType(source, R.id.input_first_name, "field 'inputFirstName'", TextInputLayout.class);
    target.inputMiddleName = Utils.findRequiredViewAsType(source, R.id.input_middle_name, "field 'inputMiddleName'", TextInputLayout.class);
    target.inputLastName = Utils.findRequiredViewAsType(source, R.id.input_last_name, "field 'inputLastName'", TextInputLayout.class);
    target.inputMobileNo = Utils.findRequiredViewAsType(source, R.id.input_mobile_no, "field 'inputMobileNo'", TextInputLayout.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", TextInputLayout.class);
    target.inputBranch = Utils.findRequiredViewAsType(source, R.id.input_branch, "field 'inputBranch'", TextInputLayout.class);
    target.inputTradeName = Utils.findRequiredViewAsType(source, R.id.input_trade_name, "field 'inputTradeName'", TextInputLayout.class);
    // Both images are bound as AppCompatImageView. Any click handling for them is set up
    // elsewhere, not here.
    target.img_calendar = Utils.findRequiredViewAsType(source, R.id.img_calendar, "field 'img_calendar'", AppCompatImageView.class);
    target.imgAadhaar = Utils.findRequiredViewAsType(source, R.id.img_aadhaar, "field 'imgAadhaar'", AppCompatImageView.class);
    target.edtApplicationNo = Utils.findRequiredViewAsType(source, R.id.edt_application_no, "field 'edtApplicationNo'", EditText.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edt_first_name, "field 'edtFirstName'", EditText.class);
    target.edtMiddleName = Utils.findRequiredViewAsType(source, R.id.edt_middle_name, "field 'edtMiddleName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edt_last_name, "field 'edtLastName'", EditText.class);
    target.edtMobileNo = Utils.findRequiredViewAsType(source, R.id.edt_mobile_no, "field 'edtMobileNo'", EditText.class);
    target.edt_dob = Utils.findRequiredViewAsType(source, R.id.edt_dob, "field 'edt_dob'", EditText.class);
    // Email and branch use AutoCompleteTextView rather than EditText, so the fragment can attach
    // suggestion adapters to them.
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", AutoCompleteTextView.class);
    target.edtBranch = Utils.findRequiredViewAsType(source, R.id.edt_branch, "field 'edtBranch'", AutoCompleteTextView.class);
    target.edtTradeName = Utils.findRequiredViewAsType(source, R.id.edt_trade_name, "field 'edtTradeName'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    // The RadioGroup and each of its RadioButtons are bound as separate fields, so both the group
    // and a single option can be read or checked directly.
    target.rdgGender = Utils.findRequiredViewAsType(source, R.id.rdg_gender, "field 'rdgGender'", RadioGroup.class);
    target.radioFemale = Utils.findRequiredViewAsType(source, R.id.radio_female, "field 'radioFemale'", RadioButton.class);
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'radioMale'", RadioButton.class);
    target.radioTransGender = Utils.findRequiredViewAsType(source, R.id.radio_transgender, "field 'radioTransGender'", RadioButton.class);
    // Field and id keep the spelling rdg_martial_status. Renaming the field means changing the
    // quoted text and the layout id together.
    target.rdgMartialStatus = Utils.findRequiredViewAsType(source, R.id.rdg_martial_status, "field 'rdgMartialStatus'", RadioGroup.class);
    target.radioSingle = Utils.findRequiredViewAsType(source, R.id.radio_single, "field 'radioSingle'", RadioButton.class);
    target.radioMarried = Utils.findRequiredViewAsType(source, R.id.radio_married, "field 'radioMarried'", RadioButton.class);
    target.radioOthers = Utils.findRequiredViewAsType(source, R.id.radio_others, "field 'radioOthers'", RadioButton.class);
    target.input_dob = Utils.findRequiredViewAsType(source, R.id.input_dob, "field 'input_dob'", TextInputLayout.class);
    target.txt_selectemail = Utils.findRequiredViewAsType(source, R.id.txt_selectemail, "field 'txt_selectemail'", AppCompatTextView.class);
    // The field name differs from the id scroll_basic_mf_fragment. Only the id is used for the
    // lookup; the name appears only in the error text.
    target.scrollBasicFragment = Utils.findRequiredViewAsType(source, R.id.scroll_basic_mf_fragment, "field 'scrollBasicFragment'", ScrollView.class);
  }

  /**
   * Leaves all the target's view fields as the constructor set them.
   */
  @Override
  public void unbind() {
    // Nothing is held here to release.
  }
}
