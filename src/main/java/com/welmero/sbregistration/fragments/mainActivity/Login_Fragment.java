/*
 * Runs a screen that logs in or registers with a mobile number and OTP. Typing a 10-digit number
 * requests an OTP at once, and the OTP can also be filled in from an SMS. In registration mode the
 * screen also asks for a PAN, a name or an ARN number, depending on the ARN radio choice. The
 * button's text, "LOGIN" or "REGISTRATION", is the mode flag that submitForm and the request
 * builders read back. PAN validation, registration and application details send
 * tripleDes-encrypted JSON wrapped as {"data": ...} and decrypt replies the same way. A successful
 * registration saves the session, fetches application details into Constant.halfFillData and opens
 * HomeActivityV2.
 */
package com.welmero.sbregistration.fragments.mainActivity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welmero.sbregistration.AppContext;
import com.welmero.sbregistration.HomeActivityV2;
import com.welmero.sbregistration.R;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.constants.GmsSmsReceiver;
import com.welmero.sbregistration.constants.SmsListener;
import com.welmero.sbregistration.constants.TrippleDes;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DeserializeUtils;
import com.welmero.sbregistration.utils.NetworkUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, the GoogleApiClient connection callbacks and the
 * SmsListener. ButterKnife fills the bound views in onCreateView, so every view field is null
 * until that bind runs.
 */
public class Login_Fragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SmsListener {
    @BindView(R.id.edt_mobile)
    public AppCompatEditText edt_mobile;
    @BindView(R.id.edt_pan)
    public AppCompatEditText edt_pan;
    @BindView(R.id.edt_arn_no)
    public AppCompatEditText edt_arn_no;
    @BindView(R.id.edt_otp)
    public AppCompatEditText edt_otp;
    @BindView(R.id.btn_login)
    public AppCompatButton btn_login;
    @BindView(R.id.txt_resendotp)
    public AppCompatTextView txt_resendotp;
    @BindView(R.id.rl_mobile)
    public RelativeLayout rl_mobile;
    @BindView(R.id.rl_otp)
    public RelativeLayout rl_otp;
    @BindView(R.id.txt_selectmobile)
    public AppCompatTextView txt_selectmobile;
    @BindView(R.id.rg_login)
    public RadioGroup rg_login;
    @BindView(R.id.rg_arn)
    public RadioGroup rg_arn;
    @BindView(R.id.edt_name)
    public AppCompatEditText edt_name;
    @BindView(R.id.ll_arn)
    public LinearLayout ll_arn;
    @BindView(R.id.input_name)
    public TextInputLayout input_name;
    @BindView(R.id.input_pan)
    public TextInputLayout input_pan;
    @BindView(R.id.input_arn_no)
    public TextInputLayout input_arn_no;
    /**
     * One progress dialog shared by all requests. showProgress dismisses the previous one before
     * storing a new one, and every response and error handler dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * This and arnRadio are looked up again from the checked radio of their group each time they
     * are used, so they only hold the choice at the last lookup.
     */
    public RadioButton loginTypeRadio;
    public RadioButton arnRadio;

    /**
     * Built in initGoogleApiClient and used by showPhoneHintPicker to get the hint intent; onPause
     * stops auto-management and disconnects it.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Does the encryption and decryption for PAN validation, registration and application details.
     * It stays null if its constructor throws in initViews.
     */
    public TrippleDes tripleDes;
    public boolean panValidated = false;
    public String panName = "";
    /**
     * Filled from the saved "referrerUrl" string by loadReferrerUrl just before registration and
     * sent as referralTag; it stays "" when nothing was saved.
     */
    public String referrerUrl = "";
    /**
     * Created in initViews and started in startSmsRetriever, so initViews has to run first.
     */
    public SmsRetrieverClient smsRetrieverClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_loginn, container, false);

        // The order matters. ButterKnife must bind the views before initViews uses them, and
        // initViews creates smsRetrieverClient for startSmsRetriever. initGoogleApiClient must
        // build the client before showPhoneHintPicker asks it for the hint intent.
        injectDependencies(DependencyInjector.getComponent());

        ButterKnife.bind(this, view);

        initViews();

        initGoogleApiClient();

        addListeners();

        focusEditText(edt_mobile);

        startSmsRetriever();

        showPhoneHintPicker();

        return view;
    }

    @Override
    public void onClick(View v) {

        // Handles the three views that initViews registers; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                submitForm();
                break;
            case R.id.txt_resendotp:
                // A resend needs exactly 10 characters, and requestOtp still applies its
                // leading-digit check before sending.
                if (edt_mobile.getText().toString().length() == 10)
                    requestOtp(edt_mobile.getText().toString());
                else
                    ApplicationUtils.showCenteredToast(getActivity(), "Enter 10 digit Mobile Number");
                break;
            case R.id.txt_selectmobile:
                showPhoneHintPicker();
                break;
        }
    }

    public final void initViews() {
        // Objects.requireNonNull makes this throw if the fragment is not attached to an activity
        // yet.
        smsRetrieverClient = SmsRetriever.getClient(Objects.requireNonNull(getActivity()));

        try {
            // A constructor failure is only printed, and tripleDes stays null.
            tripleDes = new TrippleDes();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        btn_login.setOnClickListener(this);
        txt_selectmobile.setOnClickListener(this);
        txt_resendotp.setOnClickListener(this);
        // The PAN is forced to upper case and capped at 10 characters. That matches the length
        // that starts validatePanInput and the 10-character pattern in isValidPan.
        edt_pan.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        edt_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ApplicationUtils.saveDeviceId(getActivity());
        // The screen opens in registration mode, showing PAN, the ARN choice and the ARN number
        // and hiding the name. The button text set here is what the rest of the class reads as the
        // mode.
        input_pan.setVisibility(View.VISIBLE);
        ll_arn.setVisibility(View.VISIBLE);
        input_name.setVisibility(View.GONE);
        input_arn_no.setVisibility(View.VISIBLE);
        btn_login.setText("REGISTRATION");
        // Pre-fills the "ARN-" prefix with the cursor after it. submitForm and
        // sendRegistrationRequest later drop the first four characters to get the number.
        edt_arn_no.setText("ARN-");
        Selection.setSelection(edt_arn_no.getText(), edt_arn_no.getText().length());
    }

    public final void injectDependencies(AppComponent appComponent) {
        appComponent.injectLoginFragment(this);
    }

    public final void addListeners() {

        edt_arn_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that breaks the prefix resets the whole field to "ARN-" and discards
                // what was typed. For example, deleting the hyphen from "ARN-12345" gives
                // "ARN12345", which fails startsWith and becomes "ARN-". This also runs when other
                // code sets the field to "", so the field never stays empty. The reset re-enters
                // this watcher once, but the new text passes, so it stops.
                if (!s.toString().startsWith("ARN-")) {
                    edt_arn_no.setText("ARN-");
                    Selection.setSelection(edt_arn_no.getText(), edt_arn_no.getText().length());
                }
            }
        });

        // Switching between login and registration rewrites field visibility and the button text.
        // That text is the mode flag read by submitForm, sendOtpRequest and
        // sendRegistrationRequest.
        rg_login.setOnCheckedChangeListener((group, checkedId) -> {

            // get selected radio button from radioGroup
            int selectedId = rg_login.getCheckedRadioButtonId();

            // find the radiobutton by returned id
            loginTypeRadio = getActivity().findViewById(selectedId);

            // Compares the radio label exactly, so any label other than "LOGIN" counts as
            // registration. Login mode hides every registration field.
            if (loginTypeRadio.getText().equals("LOGIN")) {
                input_pan.setVisibility(View.GONE);
                input_name.setVisibility(View.GONE);
                ll_arn.setVisibility(View.GONE);
                input_arn_no.setVisibility(View.GONE);
                btn_login.setText("LOGIN");
            } else {
                input_pan.setVisibility(View.VISIBLE);
                ll_arn.setVisibility(View.VISIBLE);
                btn_login.setText("REGISTRATION");
                // In registration mode the visible fields depend on the ARN choice, so the ARN
                // radio listener's logic is reused here.
                updateArnFields();
            }
        });

        rg_arn.setOnCheckedChangeListener((group, checkedId) -> updateArnFields());

        edt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires an OTP request as soon as the text is exactly 10 characters, whether
                // typed, pasted or set by onActivityResult. Clearing the field after registration
                // gives length 0 and sends nothing.
                if (s.length() == 10) {
                    requestOtp(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_pan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching 10 characters starts PAN validation at once. The clear in
                // handlePanValidationResponse gives length 0, so it does not fire again.
                if (s.length() == 10)
                    validatePanInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs the local isValidPan check and contacts the server only when it passes. A bad format
     * clears any earlier result, so submitForm will reject the PAN.
     */
    public final void validatePanInput() {
        ApplicationUtils.hideKeyboard(AppContext.getAppContext(), edt_pan);
        if (NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (isValidPan(edt_pan.getText().toString())) {
                sendPanValidationRequest();
            } else {
                panValidated = false;
                panName = "";
                ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.pan_validation));
            }
        } else {
            ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.nointernet));
        }
    }

    /**
     * The mobile parameter is used only for the leading-character check. sendOtpRequest reads the
     * number again from edt_mobile.
     */
    public final void requestOtp(String mobile) {
        ApplicationUtils.hideKeyboard(AppContext.getAppContext(), edt_mobile);
        if (NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            // Rejects numbers starting with "+" or a digit from 0 to 5. For example, "9876543210"
            // is sent, while "5123456789" shows the mobile_validation toast.
            if (mobile.trim().startsWith("+") || mobile.trim().startsWith("0") || mobile.trim().startsWith("1") || mobile.trim().startsWith("5") ||
                    mobile.trim().startsWith("2") || mobile.trim().startsWith("3") || mobile.trim().startsWith("4")) {
                ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.mobile_validation));
            } else {
                sendOtpRequest();
            }
        } else {
            ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.nointernet));
        }
    }

    public final void sendOtpRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", ApplicationUtils.getDeviceId(getActivity()));
            jsonObject.put("mobileNo", edt_mobile.getText().toString());
            // The source value follows the mode read from the button text.
            if (btn_login.getText().toString().equalsIgnoreCase("LOGIN"))
                jsonObject.put("source", "mfsblogin");
            else
                jsonObject.put("source", "mfsbregistration");
            // Clears and focuses the OTP field so the next code, typed or filled from an SMS,
            // replaces any earlier one.
            edt_otp.setText("");
            focusEditText(edt_otp);
            showProgress("Please wait..");
            // This request is logged and sent as plain JSON, while the later calls encrypt their
            // payload.
            ApplicationUtils.appendToRequestFile("Request: https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_GenerateOtp:" + jsonObject.toString() + "\n");
            CustomVolleyPostRequestWithTextPlain jsonObjectRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_GenerateOtp", jsonObject.toString(),
                    response ->
                            handleOtpResponse(response),
                    error ->
                            handleOtpError(error));
            // Uses a 60-second timeout with Volley's default retry count and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            // The endpoint address serves as the tag for both cancelPendingRequests and queuing
            // the new request. The same pattern is used for every call in this class.
            appContext.cancelPendingRequests("https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_GenerateOtp");
            appContext.addToRequestQueue(jsonObjectRequest,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_GenerateOtp");
        } catch (Exception ex) {
            ex.printStackTrace();
            hideProgress();
        }
    }

    /**
     * The OTP reply is not encrypted. Its status only decides whether focus goes back to the
     * mobile field, and its message is shown either way. Empty or non-JSON text shows nothing but
     * still dismisses the dialog.
     */
    private void handleOtpResponse(String data) {
        ApplicationUtils.appendToRequestFile("Response: " + data + "\n----END------\n");
        if (!TextUtils.isEmpty(data) && ApplicationUtils.isValidJson(data)) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.getBoolean("status")) {
                    ApplicationUtils.showCenteredToast(getActivity(), jObject.getString("message"));
                } else {
                    ApplicationUtils.showCenteredToast(getActivity(), jObject.getString("message"));
                    focusEditText(edt_mobile);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hideProgress();
    }

    /**
     * All error callbacks share this pattern: log the error, show the generic api_failed toast and
     * dismiss the progress dialog.
     */
    private void handleOtpError(VolleyError error) {
        VolleyLog.e("Login_Fragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        hideProgress();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, focusing the field at fault. The
     * order is network, a 10-character mobile number and a 6-character OTP, then the
     * registration-only checks. In login mode it goes straight to sendRegistrationRequest after
     * the OTP check.
     */
    public final void submitForm() {
        if (NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            int selectedId = rg_arn.getCheckedRadioButtonId();

            // find the radiobutton by returned id
            arnRadio = getActivity().findViewById(selectedId);

            String arnNumber = "";
            if (!TextUtils.isEmpty(edt_arn_no.getText())) {
                // Drops the "ARN-" prefix that the ARN watcher keeps. For example, "ARN-12345"
                // gives "12345".
                arnNumber = edt_arn_no.getText().toString().trim().substring(4);
            }

            if (!TextUtils.isEmpty(edt_mobile.getText().toString()) && edt_mobile.getText().toString().length() == 10) {
                if (!TextUtils.isEmpty(edt_otp.getText().toString()) && edt_otp.getText().toString().length() == 6) {
                    if (btn_login.getText().toString().equalsIgnoreCase("REGISTRATION") && !arnRadio.getText().toString().startsWith("I am") &&
                            (edt_pan.getText().toString().length() != 10 || !panValidated)) {
                        focusEditText(edt_pan);
                        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.pan_validation));
                        return;
                    }

                    if (btn_login.getText().toString().equalsIgnoreCase("REGISTRATION") && arnRadio.getText().toString().startsWith("I am") &&
                            TextUtils.isEmpty(edt_name.getText().toString().trim())) {
                        focusEditText(edt_name);
                        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.str_fullname));
                        return;
                    }

                    // Only the "Yes" choice needs an ARN number, with at least 5 characters after
                    // the prefix. For example, "ARN-1234" yields "1234", length 4, and shows
                    // str_arnnumber_val, while "ARN-12345" passes.
                    if (btn_login.getText().toString().equalsIgnoreCase("REGISTRATION") && arnRadio.getText().toString().startsWith("Yes") &&
                            TextUtils.isEmpty(arnNumber)) {
                        focusEditText(edt_arn_no);

                        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.str_arnnumber_enter));
                    } else if (btn_login.getText().toString().equalsIgnoreCase("REGISTRATION") && arnRadio.getText().toString().startsWith("Yes") &&
                            arnNumber.length() < 5) {
                        focusEditText(edt_arn_no);
                        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.str_arnnumber_val));
                    } else {
                        sendRegistrationRequest();
                    }
                } else {
                    focusEditText(edt_otp);
                    ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.otp_validation));
                }
            } else {
                focusEditText(edt_mobile);
                ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.mobile_validation));
            }
        } else {
            ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.nointernet));
        }
    }

    public final void focusEditText(AppCompatEditText editText) {
        // Runs 200 ms later on a Handler for the calling thread, after the current text or
        // visibility change. Besides requestFocus, the synthetic down and up events at (0,0) make
        // the field act as if tapped.
        new Handler().postDelayed(() -> {
            editText.requestFocus();
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        }, 200);

    }

    public final void updateArnFields() {
        int selectedId = rg_arn.getCheckedRadioButtonId();

        // find the radiobutton by returned id
        arnRadio = getActivity().findViewById(selectedId);
        // Maps the ARN choice to the visible inputs. Exactly "Yes" shows PAN and ARN number, a
        // label starting with "No" shows PAN only, and anything else shows only the name.
        // sendRegistrationRequest uses the same label tests to pick isArn.
        if (arnRadio.getText().equals("Yes")) {
            input_name.setVisibility(View.GONE);
            input_pan.setVisibility(View.VISIBLE);
            input_arn_no.setVisibility(View.VISIBLE);
        } else if (arnRadio.getText().toString().startsWith("No")) {
            input_name.setVisibility(View.GONE);
            input_pan.setVisibility(View.VISIBLE);
            input_arn_no.setVisibility(View.GONE);
        } else {
            input_name.setVisibility(View.VISIBLE);
            input_pan.setVisibility(View.GONE);
            input_arn_no.setVisibility(View.GONE);
        }
    }

    public final void showProgress(String message) {
        // progressDialog holds only the latest dialog, so dismissing first keeps a single dialog
        // on screen.
        hideProgress();
        progressDialog = ProgressDialog.show(getActivity(), "", message);
    }

    public final void loadReferrerUrl() {
        String referrerUrlSaved = ApplicationUtils.getSavedString("referrerUrl", Objects.requireNonNull(getActivity()));
        // An empty saved value leaves any earlier referrerUrl in place.
        if (!TextUtils.isEmpty(referrerUrlSaved)) {
            referrerUrl = referrerUrlSaved;
        }
    }

    /**
     * Registration replies are wrapped. The outer "data" string is decrypted into an inner JSON
     * with status, message and a data array. A JSON error shows "Something went wrong", and empty
     * or non-JSON text goes straight to hiding the dialog.
     */
    private void handleRegistrationResponse(String data) {
        ApplicationUtils.appendToRequestFile("Response: " + data + "\n----END------\n");
        if (!TextUtils.isEmpty(data) && ApplicationUtils.isValidJson(data)) {
            try {
                JSONObject jObject_response = new JSONObject(data);
                String response = tripleDes.decrypt(jObject_response.getString("data"));
                JSONObject jObject = new JSONObject(response);
                // The data array is read before status is checked, so an inner reply without it
                // ends in the JSONException branch.
                JSONArray responseArray = jObject.getJSONArray("data");
                if (jObject.getBoolean("status")) {
                    ApplicationUtils.hideKeyboard(AppContext.getAppContext(), edt_mobile);
                    // Only the first element is read, and an empty array throws here into the
                    // catch. A non-empty otherMessage holds back saving the session until the user
                    // confirms the objection dialog.
                    if (!TextUtils.isEmpty(responseArray.getJSONObject(0).getString("otherMessage"))) {
                        showObjectionDialog(responseArray);
                    } else {
                        if (responseArray.length() > 0) {
                            saveUserSession(responseArray);
                            onRegistrationSaved();
                        }
                    }
                } else {
                    if (arnRadio.getText().toString().startsWith("I am")) {
                        edt_name.setText("");
                        edt_pan.setText("");
                        edt_otp.setText("");
                        edt_mobile.setText("");
                        edt_arn_no.setText("");
                    }
                    ApplicationUtils.showCenteredToast(getActivity(), jObject.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
            }
        }
        hideProgress();
    }

    private void handleRegistrationError(VolleyError error) {
        VolleyLog.e("Login_Fragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        hideProgress();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK saves the session and
     * continues to onRegistrationSaved, just like the path without objections.
     */
    public final void showObjectionDialog(JSONArray responseArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle("Objections Raised");
        builder.setCancelable(false);
        try {
            builder.setMessage(responseArray.getJSONObject(0).getString("otherMessage"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setPositiveButton(getResources().getString(R.string.lbl_ok), (dialog, which) -> {
            if (responseArray.length() > 0) {
                dialog.dismiss();
                saveUserSession(responseArray);
                onRegistrationSaved();
            }
        });
        builder.show();
    }

    /**
     * Copies the first result element into saved strings, then clears the inputs. isArn containing
     * "1" saves UserType "ARN", containing "2" saves "POSP", and any other non-empty value saves
     * "NON-ARN". An empty value leaves UserType alone, and since contains is used, "12" counts as
     * "ARN".
     */
    public final void saveUserSession(JSONArray data) {
        try {
            if (!TextUtils.isEmpty(data.getJSONObject(0).getString("isArn"))) {
                if (data.getJSONObject(0).getString("isArn").contains("1"))
                    ApplicationUtils.saveString("UserType", "ARN", Objects.requireNonNull(getContext()));
                else if (data.getJSONObject(0).getString("isArn").contains("2"))
                    ApplicationUtils.saveString("UserType", "POSP", Objects.requireNonNull(getContext()));
                else
                    ApplicationUtils.saveString("UserType", "NON-ARN", Objects.requireNonNull(getContext()));
            }

            // The "key" value is saved as "token" and, with entryId, read back by
            // fetchApplicationDetails. The mobile number comes from the field, so it must be saved
            // before the clears below.
            String token = data.getJSONObject(0).getString("key");
            ApplicationUtils.saveString("token", token, Objects.requireNonNull(getContext()));
            String mob_no = edt_mobile.getText().toString();
            ApplicationUtils.saveString("mobile", mob_no, Objects.requireNonNull(getContext()));
            String entryId = data.getJSONObject(0).getString("entryId");
            ApplicationUtils.saveString("entryId", entryId, Objects.requireNonNull(getContext()));

            String savedPan = data.getJSONObject(0).getString("pan");
            ApplicationUtils.saveString("pan", savedPan, Objects.requireNonNull(getContext()));
            String savedFname = data.getJSONObject(0).getString("firstName");
            ApplicationUtils.saveString("firstName", savedFname, Objects.requireNonNull(getContext()));
            String savedMname = data.getJSONObject(0).getString("middleName");
            ApplicationUtils.saveString("middleName", savedMname, Objects.requireNonNull(getContext()));
            String savedLname = data.getJSONObject(0).getString("lastName");
            ApplicationUtils.saveString("lastName", savedLname, Objects.requireNonNull(getContext()));

            // If any field is missing from the JSON, the exception fires before this point,
            // leaving the inputs and the remaining values unsaved.
            edt_name.setText("");
            edt_pan.setText("");
            edt_otp.setText("");
            edt_mobile.setText("");
            edt_arn_no.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a saved session. With no network it only shows a toast, and the user stays on
     * this screen.
     */
    public final void onRegistrationSaved() {
        ApplicationUtils.hideKeyboard(AppContext.getAppContext(), edt_mobile);
        if (NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            fetchApplicationDetails();
        } else {
            ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.nointernet));
        }
    }

    public final void sendRegistrationRequest() {
        int selectedId = rg_arn.getCheckedRadioButtonId();
        // Refreshes arnRadio so the isArn value below follows the current choice.
        arnRadio = getActivity().findViewById(selectedId);
        loadReferrerUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", ApplicationUtils.getDeviceId(getActivity()));
            jsonObject.put("mobile", edt_mobile.getText().toString());
            if (btn_login.getText().toString().equalsIgnoreCase("LOGIN"))
                jsonObject.put("source", "mfsblogin");
            else
                jsonObject.put("source", "mfsbregistration");
            jsonObject.put("version", "3.4");
            jsonObject.put("referralTag", referrerUrl);
            jsonObject.put("referralSource", "");
            jsonObject.put("sbTag", "");
            jsonObject.put("url", "");
            jsonObject.put("pan", edt_pan.getText().toString().trim());
            jsonObject.put("otp", edt_otp.getText().toString().trim());
            // isArn is 1 for the exact label "Yes", with an empty arnName. It is 2 for labels
            // starting with "No", with arnName taken from the server's PAN name. Otherwise it is
            // 3, with arnName taken from the typed name.
            if (arnRadio.getText().equals("Yes")) {
                jsonObject.put("isArn", 1);
                jsonObject.put("arnName", "");
            } else if (arnRadio.getText().toString().startsWith("No")) {
                jsonObject.put("isArn", 2);
                jsonObject.put("arnName", panName);
            } else {
                jsonObject.put("isArn", 3);
                jsonObject.put("arnName", edt_name.getText().toString());
            }

            jsonObject.put("panName", panName);
            // The ARN field normally holds at least "ARN-", so the value sent is the text after
            // the prefix, which may be "".
            if (TextUtils.isEmpty(edt_arn_no.getText().toString().trim())) {
                jsonObject.put("arnNumber", "");
            } else {
                jsonObject.put("arnNumber", edt_arn_no.getText().toString().trim().substring(4));
            }

            // Encrypts the whole payload with tripleDes and sends it as the single "data"
            // property. PAN validation and application details use the same wrapping.
            String encryptedObjectValue = tripleDes.encrypt(jsonObject.toString());
            JSONObject jsonParameter = new JSONObject();
            jsonParameter.put("data", encryptedObjectValue);
            showProgress("Please wait..");
            ApplicationUtils.hideKeyboard(AppContext.getAppContext(), edt_mobile);

            CustomVolleyPostRequestWithTextPlain jsonObjectRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_Registration", jsonParameter.toString(),
                    response ->
                            handleRegistrationResponse(response),
                    error ->
                            handleRegistrationError(error));
            // Registration uses a 30-second timeout, half that of the other calls.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_Registration");
            appContext.addToRequestQueue(jsonObjectRequest,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_Registration");
        } catch (Exception ex) {
            ex.printStackTrace();
            hideProgress();
        }
    }

    public final void fetchApplicationDetails() {
        // Reads the entryId and token that saveUserSession stored, so it has to run after that
        // method has saved them.
        String entryId = ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));
        String key = ApplicationUtils.getSavedString("token", Objects.requireNonNull(getContext()));

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("entryID", entryId);
            jsonObject.put("deviceId", ApplicationUtils.getDeviceId(getActivity()));
            jsonObject.put("key", key);

            String encryptedObjectValue = tripleDes.encrypt(jsonObject.toString());

            JSONObject jsonParameter = new JSONObject();
            jsonParameter.put("data", encryptedObjectValue);

            showProgress("Please wait..");
            CustomVolleyPostRequestWithTextPlain jsonObjectRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_GetApplicationDetails", jsonParameter.toString(),
                    response ->
                            handleApplicationDetailsResponse(response),
                    error ->
                            handleApplicationDetailsError(error));
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_GetApplicationDetails");
            appContext.addToRequestQueue(jsonObjectRequest,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_GetApplicationDetails");
        } catch (Exception ex) {
            ex.printStackTrace();
            ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
            hideProgress();
        }
    }

    /**
     * On success, parses the decrypted reply into the static Constant.halfFillData. Home opens
     * only when parsing gives a non-null object; a failure status shows the server message and
     * stays here.
     */
    private void handleApplicationDetailsResponse(String data) {
        ApplicationUtils.appendToRequestFile("Response: " + data + "\n----END------\n");
        if (!TextUtils.isEmpty(data) && ApplicationUtils.isValidJson(data)) {
            try {
                JSONObject jObject_response = new JSONObject(data);
                String response = tripleDes.decrypt(jObject_response.getString("data"));
                JSONObject jObject = new JSONObject(response);
                if (jObject.getBoolean("status")) {
                    Constant.halfFillData = DeserializeUtils.parseHalfFillData(jObject.toString());
                    if (Constant.halfFillData != null)
                        navigateToHome();
                } else {
                    ApplicationUtils.showCenteredToast(getActivity(), jObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
                hideProgress();
            }
        }
        hideProgress();
    }

    public final void navigateToHome() {
        // Saves selected_ekyc and IsDigiLockerCompleted from the parsed basic detail, as
        // "digilocker" with true or "manual" with false. It depends on
        // handleApplicationDetailsResponse having set Constant.halfFillData.
        if (Constant.halfFillData.getMfSBBasicDetail().isAadhar()) {
            ApplicationUtils.saveString("selected_ekyc", "digilocker", Objects.requireNonNull(getContext()));
            ApplicationUtils.saveBoolean("IsDigiLockerCompleted", true, Objects.requireNonNull(getContext()));
        } else {
            ApplicationUtils.saveBoolean("IsDigiLockerCompleted", false, Objects.requireNonNull(getContext()));
            ApplicationUtils.saveString("selected_ekyc", "manual", Objects.requireNonNull(getContext()));
        }
        Intent intent = new Intent(getActivity(), HomeActivityV2.class);
        intent.putExtra("ApplicationType", "SBMF");
        startActivity(intent);
    }

    private void handleApplicationDetailsError(VolleyError error) {
        VolleyLog.e("Login_Fragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the auto-managed client built in initGoogleApiClient.
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }

    public final void initGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()));
        builder.addConnectionCallbacks(this);
        // enableAutoManage ties connecting and disconnecting to the activity lifecycle and sends
        // unresolved failures to this fragment's onConnectionFailed.
        builder.enableAutoManage(getActivity(), this);
        builder.addApi(Auth.CREDENTIALS_API);

        googleApiClient = builder.build();
    }

    /**
     * Needs five letters, four digits and a letter, with "P" as the fourth character. For example,
     * "ABCPE1234F" passes, and "ABCDE1234F" fails at the fourth character. Input of 3 or fewer
     * characters skips the substring test and fails the pattern.
     */
    public boolean isValidPan(String pan) {
        String PAN_PATTERN = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
        Pattern pattern = Pattern.compile(PAN_PATTERN);
        Matcher matcher = pattern.matcher(pan);

        if (pan.length() > 3 && !pan.substring(3, 4).equals("P")) {
            return false;
        } else if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public final void sendPanValidationRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends type SUBBROKER and client id "1", encrypted like registration. The progress
            // text warns of a wait within the 60-second timeout.
            jsonObject.put("versionCode", "3.4");
            jsonObject.put("deviceId", ApplicationUtils.getDeviceId(getActivity()));
            jsonObject.put("panCardNo", edt_pan.getText().toString());
            jsonObject.put("appClientId", "1");
            jsonObject.put("type", "SUBBROKER");
            String encryptedObjectValue = tripleDes.encrypt(jsonObject.toString());
            JSONObject jsonParameter = new JSONObject();
            jsonParameter.put("data", encryptedObjectValue);
            showProgress("Please wait, this may take less than 1 minute..");
            ApplicationUtils.appendToRequestFile("Request: https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_ValidatePan:" + jsonObject.toString() + "\n");
            CustomVolleyPostRequestWithTextPlain jsonObjectRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_ValidatePan", jsonParameter.toString(),
                    response ->
                            handlePanValidationResponse(response),
                    error ->
                            handlePanValidationError(error));
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_ValidatePan");
            appContext.addToRequestQueue(jsonObjectRequest,
                    "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_ValidatePan");
        } catch (Exception ex) {
            ex.printStackTrace();
            hideProgress();
        }
    }

    private void handlePanValidationResponse(String data) {
        ApplicationUtils.appendToRequestFile("Response: " + data + "\n----END------\n");
        if (!TextUtils.isEmpty(data) && ApplicationUtils.isValidJson(data)) {
            try {
                JSONObject jObject_response = new JSONObject(data);
                String response = tripleDes.decrypt(jObject_response.getString("data"));
                JSONObject jObject = new JSONObject(response);
                // Success marks the PAN valid and keeps the name from the first data element. If
                // the array is empty, panName keeps its previous value.
                if (jObject.getBoolean("status")) {
                    panValidated = true;
                    JSONArray panData = jObject.getJSONArray("data");
                    if (panData.length() > 0) {
                        panName = panData.getJSONObject(0).getString("name");
                    }
                    ApplicationUtils.showCenteredToast(getActivity(), jObject.getString("message"));
                } else {
                    // Rejection clears the PAN, which at length 0 does not start validation again,
                    // and refocuses the field so it must be typed again.
                    edt_pan.setText("");
                    focusEditText(edt_pan);
                    panValidated = false;
                    ApplicationUtils.showCenteredToast(getActivity(), jObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hideProgress();
    }

    private void handlePanValidationError(VolleyError error) {
        VolleyLog.e("Login_Fragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        hideProgress();
    }


    /**
     * progressDialog is not set to null, so later calls just dismiss the same dialog again.
     */
    public final void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Empty, like the other connection callbacks below, so connection events do not change the
     * screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * SmsListener callback. It puts the whole text in the OTP field without extraction, then
     * focuses the next input for the ARN choice: PAN for "Yes" and "No", the name otherwise.
     */
    @Override
    public void onSmsReceived(String sms) {
        edt_otp.setText(sms);
        Selection.setSelection(edt_otp.getText(), edt_otp.getText().length());
        int selectedId = rg_arn.getCheckedRadioButtonId();
        arnRadio = getActivity().findViewById(selectedId);
        if (arnRadio.getText().equals("Yes") || arnRadio.getText().toString().startsWith("No"))
            focusEditText(edt_pan);
        else
            focusEditText(edt_name);
    }

    /**
     * Used by the listener set in startSmsRetriever. Unlike onSmsReceived, it extracts the code
     * first and does not move focus.
     */
    private void fillOtpFromSms(String message) {
        edt_otp.setText(extractOtp(message));
        Selection.setSelection(edt_otp.getText(), edt_otp.getText().length());
    }

    /**
     * Tries each SMS format and takes its named "password" group, but only on
     * Build.VERSION_CODES.O or later. Older devices always fall through to the digit search.
     */
    public static String extractOtp(String message) {

        String otp = "";
        final Pattern pattern = Pattern.compile("[0-9]{1,6}");
        List<String> smsFormats = new ArrayList<String>();
        // Matches the whole message, across lines because of (?s), when it is "<#>" followed by
        // the password and then "is the One Time Password (OTP) for user id".
        smsFormats.add("(?s)<#>\\s+(?<password>.*)\\s+is\\s+the\\s+One\\s+Time\\s+Password\\s+\\(OTP\\)\\s+for\\s+user\\s+id..*");
        try {
            for (String regex : smsFormats) {
                Pattern formatPattern = Pattern.compile(regex);
                Matcher matcher = formatPattern.matcher(message);
                if (matcher.matches()) {
                    try {
                        // Only an empty otp is replaced, so the first matching format wins.
                        if (otp.trim().length() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            otp = matcher.group("password");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // fall back to the first run of digits
        if (TextUtils.isEmpty(otp)) {
            // Falls back to the first run of up to six digits. For example, "code 123456789" gives
            // "123456", and a message with no digits returns "".
            final Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                otp = matcher.group(0);
            }
        }
        return otp;
    }

    public final void startSmsRetriever() {
        // Sets the static listener before starting the retriever, so messages go to
        // fillOtpFromSms. Both task outcomes are ignored.
        GmsSmsReceiver.setSmsListener(message -> fillOtpFromSms(message));
        Task<Void> task = smsRetrieverClient.startSmsRetriever();
        task.addOnSuccessListener(aVoid -> {
        });
        task.addOnFailureListener(e -> {
        });
    }

    public final void showPhoneHintPicker() {
        // Asks Play services for a phone-number chooser with a cancel button. The choice comes
        // back to onActivityResult under request code 619.
        HintRequest hintRequest =
                new HintRequest.Builder()
                        .setHintPickerConfig(
                                new CredentialPickerConfig.Builder()
                                        .setShowCancelButton(true)
                                        .build()
                        )
                        .setPhoneNumberIdentifierSupported(true)
                        .build();
        PendingIntent intent =
                Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
        try {
            // If the intent cannot be sent, the error is only printed and the number has to be
            // typed.
            startIntentSenderForResult(intent.getIntentSender(), 619, null, 0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == 619) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                String phoneNumber = credential.getId();
                // Strips a leading "+91", then one leading "0", and keeps the number only if at
                // least 10 characters remain. For example, "+919876543210" becomes "9876543210",
                // and setting it into edt_mobile then fires an OTP request through the mobile
                // watcher.
                if (phoneNumber.indexOf("+91") == 0) {
                    phoneNumber = phoneNumber.substring(3);
                }

                if (phoneNumber.indexOf("0") == 0) {
                    phoneNumber = phoneNumber.substring(1);
                }

                if (phoneNumber.length() >= 10) {
                    txt_selectmobile.setVisibility(View.VISIBLE);
                    edt_mobile.setText(phoneNumber);
                }
            } else {
                // Cancelling hides the chooser link and focuses the mobile field for manual entry.
                txt_selectmobile.setVisibility(View.GONE);
                focusEditText(edt_mobile);
            }
        }
    }
}
