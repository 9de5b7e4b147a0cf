/*
 * Wires NomineeFragment to its layout by looking up each required id under the source view and
 * assigning the cast result to a target field. Views for the nominee, for a guardian and for an
 * other-relation entry are all fetched up front, so each of them must be in the layout whether or
 * not it is shown. The constructor runs on the UI thread and must come before any use of these
 * fields; unbind clears nothing.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;
import com.google.android.material.textfield.TextInputLayout;

public class NomineeFragment_ViewBinding implements Unbinder {
  @UiThread
  public NomineeFragment_ViewBinding(NomineeFragment target, View source) {
    // The ScrollView is bound first. The order of lookups matters only for which fields are
    // already set when a later lookup throws.
    target.scrollNomineeFragment = Utils.findRequiredViewAsType(source, R.id.scroll_nominee_fragment, "field 'scrollNomineeFragment'", ScrollView.class);
    target.inputFirstName = Utils.findRequiredViewAsType(source, R.id.input_first_name, "field 'inputFirstName'", TextInputLayout.class);
    target.inputMiddleName = Utils.findRequiredViewAsType(source, R.id.input_middle_name, "field 'inputMiddleName'", TextInputLayout.class);
    target.inputLastName = Utils.findRequiredViewAsType(source, R.id.input_last_name, "field 'inputLastName'", TextInputLayout.class);
    target.inputDOB = Utils.findRequiredViewAsType(source, R.id.input_dob, "field 'inputDOB'", TextInputLayout.class);
    target.inputPan = Utils.findRequiredViewAsType(source, R.id.input_pan, "field 'inputPan'", TextInputLayout.class);
    target.inputOtherRelation = Utils.findRequiredViewAsType(source, R.id.input_other_relation, "field 'inputOtherRelation'", TextInputLayout.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edt_first_name, "field 'edtFirstName'", AppCompatEditText.class);
    target.edtOtherRelation = Utils.findRequiredViewAsType(source, R.id.edt_other_relation, "field 'edtOtherRelation'", AppCompatEditText.class);
    // spinRelationship must be a Spinner. edtOtherRelation and inputOtherRelation are bound beside
    // it no matter which item is chosen.
    target.spinRelationship = Utils.findRequiredViewAsType(source, R.id.spin_relationship, "field 'spinRelationship'", Spinner.class);
    target.edtMiddleName = Utils.findRequiredViewAsType(source, R.id.edt_middle_name, "field 'edtMiddleName'", AppCompatEditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edt_last_name, "field 'edtLastName'", AppCompatEditText.class);
    // img_calendar keeps its underscore name in both the id and the field, so the target must
    // declare a field with exactly that name.
    target.img_calendar = Utils.findRequiredViewAsType(source, R.id.img_calendar, "field 'img_calendar'", AppCompatImageView.class);
    target.edtDOB = Utils.findRequiredViewAsType(source, R.id.edt_dob, "field 'edtDOB'", AppCompatEditText.class);
    target.edtPan = Utils.findRequiredViewAsType(source, R.id.edt_pan, "field 'edtPan'", AppCompatEditText.class);
    // Both buttons are typed AppCompatButton rather than Button, so the layout entries under
    // btn_submit_nominee and btn_skip_nominee must be that class or a subclass of it.
    target.btnSubmitNominee = Utils.findRequiredViewAsType(source, R.id.btn_submit_nominee, "field 'btnSubmitNominee'", AppCompatButton.class);
    target.chkMinor = Utils.findRequiredViewAsType(source, R.id.chk_minor, "field 'chkMinor'", CheckBox.class);
    // chk_same also appears in PermanentAddressFragment_ViewBinding. Because each lookup stays
    // inside its own source view, the shared id does not cross over.
    target.chkSame = Utils.findRequiredViewAsType(source, R.id.chk_same, "field 'chkSame'", CheckBox.class);
    target.btn_skip_nominee = Utils.findRequiredViewAsType(source, R.id.btn_skip_nominee, "field 'btn_skip_nominee'", AppCompatButton.class);
    target.inputGuardianFirstName = Utils.findRequiredViewAsType(source, R.id.input_guardian_first_name, "field 'inputGuardianFirstName'", TextInputLayout.class);
    target.inputGuardianMiddleName = Utils.findRequiredViewAsType(source, R.id.input_guardian_middle_name, "field 'inputGuardianMiddleName'", TextInputLayout.class);
    target.inputGuardianLastName = Utils.findRequiredViewAsType(source, R.id.input_guardian_last_name, "field 'inputGuardianLastName'", TextInputLayout.class);
    target.inputGuardianDOB = Utils.findRequiredViewAsType(source, R.id.input_guardian_dob, "field 'inputGuardianDOB'", TextInputLayout.class);
    target.inputGuardianPan = Utils.findRequiredViewAsType(source, R.id.input_guardian_pan, "field 'inputGuardianPan'", TextInputLayout.class);
    target.edtGuardianFirstName = Utils.findRequiredViewAsType(source, R.id.edt_guardian_first_name, "field 'edtGuardianFirstName'", AppCompatEditText.class);
    target.edtGuardianMiddleName = Utils.findRequiredViewAsType(source, R.id.edt_guardian_middle_name, "field 'edtGuardianMiddleName'", AppCompatEditText.class);
    target.edtGuardianLastName = Utils.findRequiredViewAsType(source, R.id.edt_guardian_last_name, "field 'edtGuardianLastName'", AppCompatEditText.class);
    target.edtGuardianDOB = Utils.findRequiredViewAsType(source, R.id.edt_guardian_dob, "field 'edtGuardianDOB'", AppCompatEditText.class);
    target.edtGuardianPan = Utils.findRequiredViewAsType(source, R.id.edt_guardian_pan, "field 'edtGuardianPan'", AppCompatEditText.class);
    target.imgCalendarGuardian = Utils.findRequiredViewAsType(source, R.id.img_calendar_guardian, "field 'imgCalendarGuardian'", AppCompatImageView.class);
    // layoutGuardianDetails is a LinearLayout. findViewById finds it and the guardian views above
    // even when they are hidden, so visibility does not affect binding.
    target.layoutGuardianDetails = Utils.findRequiredViewAsType(source, R.id.layout_guardian_details, "field 'layoutGuardianDetails'", LinearLayout.class);
  }

  /**
   * No-op: the guardian and nominee fields still refer to their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
