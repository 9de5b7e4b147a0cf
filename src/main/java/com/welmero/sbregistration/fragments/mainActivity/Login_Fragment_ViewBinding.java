/*
 * Connects the login fragment to its views. The constructor looks up each required view by id
 * under the given root, casts it to the declared widget type and stores it in the matching target
 * field. Lookups run once, in source order. The first missing or mistyped view throws an
 * exception, so any later fields stay unset.
 */
package com.welmero.sbregistration.fragments.mainActivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;
import com.google.android.material.textfield.TextInputLayout;

public class Login_Fragment_ViewBinding implements Unbinder {

  /**
   * Call on the UI thread after the layout is inflated, since source must already contain every id
   * below. The target fields must not be private, because they are assigned directly from here.
   */
  @UiThread
  public Login_Fragment_ViewBinding(Login_Fragment target, View source) {
    // The quoted field text is used only in the exception message when this lookup fails.
    target.rg_login = Utils.findRequiredViewAsType(source, R.id.rg_login, "field 'rg_login'", RadioGroup.class);
    target.edt_mobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edt_mobile'", AppCompatEditText.class);
    target.edt_otp = Utils.findRequiredViewAsType(source, R.id.edt_otp, "field 'edt_otp'", AppCompatEditText.class);
    target.edt_pan = Utils.findRequiredViewAsType(source, R.id.edt_pan, "field 'edt_pan'", AppCompatEditText.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", AppCompatEditText.class);
    target.txt_selectmobile = Utils.findRequiredViewAsType(source, R.id.txt_selectmobile, "field 'txt_selectmobile'", AppCompatTextView.class);
    target.txt_resendotp = Utils.findRequiredViewAsType(source, R.id.txt_resendotp, "field 'txt_resendotp'", AppCompatTextView.class);
    target.rg_arn = Utils.findRequiredViewAsType(source, R.id.rg_arn, "field 'rg_arn'", RadioGroup.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", AppCompatButton.class);
    target.ll_arn = Utils.findRequiredViewAsType(source, R.id.ll_arn, "field 'll_arn'", LinearLayout.class);
    target.rl_mobile = Utils.findRequiredViewAsType(source, R.id.rl_mobile, "field 'rl_mobile'", RelativeLayout.class);
    target.rl_otp = Utils.findRequiredViewAsType(source, R.id.rl_otp, "field 'rl_otp'", RelativeLayout.class);
    // TextInputLayout containers are bound as fields separate from the edit texts, so the fragment
    // can reach both.
    target.input_pan = Utils.findRequiredViewAsType(source, R.id.input_pan, "field 'input_pan'", TextInputLayout.class);
    target.input_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'input_name'", TextInputLayout.class);
    target.edt_arn_no = Utils.findRequiredViewAsType(source, R.id.edt_arn_no, "field 'edt_arn_no'", AppCompatEditText.class);
    target.input_arn_no = Utils.findRequiredViewAsType(source, R.id.input_arn_no, "field 'input_arn_no'", TextInputLayout.class);
  }

  /**
   * Leaves every field the constructor assigned still set on the target.
   */
  @Override
  public void unbind() {
    // Nothing is held here to release.
  }
}
