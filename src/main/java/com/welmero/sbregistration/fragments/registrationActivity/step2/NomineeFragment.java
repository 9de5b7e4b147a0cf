/*
 * Collects a nominee's details on one registration step, checks them field by field, posts them to
 * the registration service and then routes to the next unfinished step. onCreateView binds the
 * views, setupViews wires the input filters, listeners and relationship spinner, and
 * restoreFormFromCache refills the fields from the shared Constant.halfFillData cache. Submitting
 * runs a chain in which each validator calls the next only when its field passes: first, middle
 * and last name, date of birth, PAN, relationship, other relation, guardian, and finally
 * submitNomineeDetails. A 10-character PAN is checked with the server as it is typed, using
 * encrypted payloads, and the panLocked and panValid flags carry that result into the submit
 * chain. Skipping posts a step update instead and, on success, follows the same routing.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welmero.sbregistration.AppContext;
import com.welmero.sbregistration.HomeActivityV2;
import com.welmero.sbregistration.MainActivityV2;
import com.welmero.sbregistration.R;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.constants.TrippleDes;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.SpinInfo;
import com.welmero.sbregistration.models.step2.NomineeDetails;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DialogUtils;
import com.welmero.sbregistration.utils.NetworkUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the click listener and the checked-change listener for its own views. onClick
 * tells views apart by reference and onCheckedChanged by view id.
 */
public class NomineeFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Validators scroll this view to bring the first failing field on screen.
     */
    @BindView(R.id.scroll_nominee_fragment)
    public ScrollView scrollNomineeFragment;

    /**
     * Each TextInputLayout shows the error for the edit field bound just after it. Validators
     * enable it when the field fails and disable it once the field passes.
     */
    @BindView(R.id.input_first_name)
    public TextInputLayout inputFirstName;
    @BindView(R.id.edt_first_name)
    public AppCompatEditText edtFirstName;


    @BindView(R.id.input_last_name)
    public TextInputLayout inputLastName;
    @BindView(R.id.edt_last_name)
    public AppCompatEditText edtLastName;



    @BindView(R.id.input_middle_name)
    public TextInputLayout inputMiddleName;
    @BindView(R.id.edt_middle_name)
    public AppCompatEditText edtMiddleName;

    /**
     * Holds the date as dd/MM/yyyy. onDateSelected writes it, and showDobPicker parses it back to
     * preset the picker.
     */
    @BindView(R.id.input_dob)
    public TextInputLayout inputDOB;
    @BindView(R.id.edt_dob)
    public AppCompatEditText edtDOB;

    @BindView(R.id.input_guardian_first_name)
    public TextInputLayout inputGuardianFirstName;
    @BindView(R.id.edt_guardian_first_name)
    public AppCompatEditText edtGuardianFirstName;

    @BindView(R.id.input_guardian_last_name)
    public TextInputLayout inputGuardianLastName;
    @BindView(R.id.edt_guardian_last_name)
    public AppCompatEditText edtGuardianLastName;

    @BindView(R.id.input_guardian_middle_name)
    public TextInputLayout inputGuardianMiddleName;
    @BindView(R.id.edt_guardian_middle_name)
    public AppCompatEditText edtGuardianMiddleName;

    /**
     * Filled only by the picker in showGuardianDobPicker. It is read only when chkMinor is
     * checked.
     */
    @BindView(R.id.input_guardian_dob)
    public TextInputLayout inputGuardianDOB;
    @BindView(R.id.edt_guardian_dob)
    public AppCompatEditText edtGuardianDOB;

    /**
     * setupViews limits this field to 10 characters and converts them to upper case.
     * validateGuardian then accepts it empty or matching isValidPan.
     */
    @BindView(R.id.input_guardian_pan)
    public TextInputLayout inputGuardianPan;
    @BindView(R.id.edt_guardian_pan)
    public AppCompatEditText edtGuardianPan;

    /**
     * As the nominee types, a 10-character entry here starts server validation through the
     * TextWatcher added in setupViews.
     */
    @BindView(R.id.input_pan)
    public TextInputLayout inputPan;
    @BindView(R.id.edt_pan)
    public AppCompatEditText edtPan;

    /**
     * Read only when the spinner's OTHER row is chosen. Its trimmed text then becomes the
     * relationship that is sent and cached.
     */
    @BindView(R.id.edt_other_relation)
    public AppCompatEditText edtOtherRelation;

    @BindView(R.id.input_other_relation)
    public TextInputLayout inputOtherRelation;

    /**
     * Holds SpinInfo items, so validateRelationship can cast the selected item and read its id and
     * value.
     */
    @BindView(R.id.spin_relationship)
    public Spinner spinRelationship;

    /**
     * Checking it shows the guardian layout and makes validateGuardian require guardian fields.
     * Unchecked, no guardian data is sent.
     */
    @BindView(R.id.chk_minor)
    public CheckBox chkMinor;

    @BindView(R.id.chk_same)
    public CheckBox chkSame;

    @BindView(R.id.btn_skip_nominee)
    public AppCompatButton btn_skip_nominee;
    @BindView(R.id.btn_submit_nominee)
    public AppCompatButton btnSubmitNominee;

    /**
     * Toggled between VISIBLE and GONE by onCheckedChanged to follow chkMinor.
     */
    @BindView(R.id.layout_guardian_details)
    public LinearLayout layoutGuardianDetails;


    @BindView(R.id.img_calendar)
    public AppCompatImageView img_calendar;
    @BindView(R.id.img_calendar_guardian)
    public AppCompatImageView imgCalendarGuardian;

    /**
     * Set in onAttach only when the context is an AppCompatActivity. It is used for dialogs,
     * toasts and fragment manager access.
     */
    public AppCompatActivity hostActivity;
    /**
     * Holds only the most recent dialog, from submit, skip or PAN validation. Each show replaces
     * the reference, and dismissProgress dismisses only the one held here.
     */
    public ProgressDialog progressDialog;
    /**
     * Encrypts the PAN validation request and decrypts its "data" reply. If construction throws in
     * setupViews, the stack trace is printed and this stays unset.
     */
    public TrippleDes cipher;
    /**
     * Read from saved preferences in setupViews and sent with every request from this screen.
     */
    public String entryId;

    /**
     * Built in setupViews and passed to the nominee date picker. It forwards each chosen date to
     * onDateSelected.
     */
    public DatePickerDialog.OnDateSetListener dobListener;

    /**
     * The body must be non-empty valid JSON. Only when its "status" is true is the form cached and
     * the next step shown.
     */
    private void handleNomineeResponse(NomineeDetails nomineeDetails, String response) {
        if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getBoolean("status")) {
                    // Caching happens before navigation, so the next fragment and any return to
                    // this screen see the saved values.
                    cacheNomineeDetails(nomineeDetails);
                    proceedToNextStep();
                    dismissProgress();
                } else {
                    DialogUtils.showValidationDialog(hostActivity, object.getString("message"));
                    // This exact server message, compared case-insensitively, sends the user back
                    // to login after the dialog has shown the message.
                    if(object.getString("message").equalsIgnoreCase("Token invalid")){//Session Expired
                        redirectToLogin();
                    }
                    dismissProgress();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty or non-JSON body only closes the progress dialog, with nothing shown to the
            // user.
            dismissProgress();
        }
    }

    /**
     * Network or server failure: the error is logged and a generic failure toast appears; the form
     * stays as entered.
     */
    private void handleNomineeError(VolleyError error) {
        VolleyLog.e("NomineeFragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        dismissProgress();
    }

    /**
     * Handles the reply to skipNominee. A true "status" moves on exactly as a saved nominee would;
     * otherwise the server message is shown as a toast.
     */
    private void handleStepUpdateResponse(String response) {
        // Appends the raw reply to the same request log that skipNominee wrote its request to.
        ApplicationUtils.appendToRequestFile("Response: " + response + "\n----END------\n");
        if (!TextUtils.isEmpty(response) && ApplicationUtils.isValidJson(response)) {
            try {
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.getBoolean("status")) {
                    proceedToNextStep();
                } else {
                    ApplicationUtils.showCenteredToast(getActivity(), responseObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, including parse failure, so the skip dialog always closes.
        dismissProgress();
    }

    private void handleStepUpdateError(VolleyError error) {
        VolleyLog.e("NomineeFragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        dismissProgress();
    }

    /**
     * The server wraps its reply as an encrypted string under "data". That string is decrypted
     * with the same cipher as the request and parsed again before "status" is read.
     */
    private void handlePanValidationResponse(String response) {
        if (!TextUtils.isEmpty(response) && ApplicationUtils.isValidJson(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String encryptedData = jsonObject.getString("data");
                encryptedData = cipher.decrypt(encryptedData);
                JSONObject decryptedObject = new JSONObject(encryptedData);
                if (decryptedObject.getBoolean("status")) {
                    // A passing PAN sets panValid, so validatePanNumber accepts it on submit, and
                    // re-enables the submit button.
                    panValid = true;
                    dismissProgress();
                    inputPan.setErrorEnabled(false);
                    btnSubmitNominee.setEnabled(true);
                } else {
                    // A rejected PAN disables submit and clears the field. Clearing runs the
                    // TextWatcher with empty text, which does nothing, so the user must type the
                    // PAN again to retry.
                    panValid = false;
                    btnSubmitNominee.setEnabled(false);
                    edtPan.setText("");
                    focusFieldWithTap(edtPan);
                    inputPan.setErrorEnabled(true);
                    inputPan.setError(decryptedObject.getString("message"));
                    // Shows the server's message on the PAN field and scrolls to it, as the submit
                    // validators do.
                    ApplicationUtils.bindInputErrorWatcher(hostActivity, edtPan, inputPan);
                    ApplicationUtils.scrollToView(scrollNomineeFragment, edtPan);
                }
                dismissProgress();
            } catch (JSONException e) {
                // A malformed decrypted reply counts as a failed check, so submit will stop at the
                // PAN field.
                panValid = false;
                e.printStackTrace();
            }
        }
        dismissProgress();
    }

    /**
     * Any Volley failure also marks the PAN as not valid, so submit is blocked until a later check
     * succeeds.
     */
    private void handlePanValidationError(VolleyError error) {
        panValid = false;
        VolleyLog.e("NomineeFragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        dismissProgress();
    }

    /**
     * Converts a parsed date into a Calendar in the default time zone, so the picker can read
     * year, month and day from it.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Used as the fallback route when no step flags have been loaded. It assumes the host is a
     * HomeActivityV2.
     */
    public final void navigateToBankDetails() {
        if (hostActivity.getSupportFragmentManager() != null) {
            ((HomeActivityV2)getActivity()).showFragment(new BankDetailsFragment(),"BankDetailsFragment");
        }
    }

    /**
     * Clears the task and opens MainActivityV2 as a new root, so Back cannot return to this
     * registration flow.
     */
    public final void redirectToLogin(){
        Intent intent = new Intent(getActivity(), MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finish();
        startActivity(intent);
    }

    /**
     * Marks the nominee step done, then opens the first step whose flag is still false, in the
     * order bank, ARN, documents, e-sign, and finally thank you.
     */
    public final void proceedToNextStep() {
        if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
            Constant.halfFillData.getMsfStepFlagDetails().setNomineeInfoStatus(true);

            HomeActivityV2 homeActivity = (HomeActivityV2) getActivity();

            if (!Constant.halfFillData.getMsfStepFlagDetails().isBankInfoStatus()) {
                homeActivity.showFragment(new BankDetailsFragment(),"BankDetailsFragment");
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isArnInfoStatus()) {
                // For a saved user type of POSP, the ARN step is replaced by document upload.
                String userType = ApplicationUtils.getSavedString("UserType", getActivity());
                if (userType.equalsIgnoreCase("POSP")) {
                    homeActivity.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
                } else {
                    homeActivity.showFragment(new ARNDetailsFragment(),"ARNDetailsFragment");
                }
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus()) {
                homeActivity.showFragment(new UploadDocumentFragment(),"UploadDocumentFragment");
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isEsignInfoStatus()) {
                homeActivity.showFragment(new EsignFragmentNew(),"EsignFragmentNew");
            } else {
                homeActivity.showFragment(new ThankYouFragment(),"ThankYouFragment");
            }
        } else {
            // Without step flags the flow always continues at bank details.
            navigateToBankDetails();
        }
    }

    /**
     * The position of the relationship in the relationship spinner, or -1 for a typed one
     */
    public final int findRelationshipId(String relationship) {
        // For each listed name, the returned id equals that name's position in
        // setupRelationshipSpinner's list; for example, SPOUSE gives 7, the position where the
        // spinner shows SPOUSE. restoreFormFromCache relies on this when it passes the id to
        // setSelection.
        List<SpinInfo> relationships = new ArrayList<SpinInfo>();

        relationships.add(new SpinInfo(0, "SELECT"));
        relationships.add(new SpinInfo(1, "FATHER"));
        relationships.add(new SpinInfo(2, "MOTHER"));
        relationships.add(new SpinInfo(3, "BROTHER"));
        relationships.add(new SpinInfo(4, "SISTER"));
        relationships.add(new SpinInfo(5, "SON"));
        relationships.add(new SpinInfo(6, "DAUGHTER"));
        relationships.add(new SpinInfo(7, "SPOUSE"));
        relationships.add(new SpinInfo(8, "OTHER"));

        // Stays -1 for a name not in the list, such as typed other-relation text like "UNCLE". The
        // match ignores case.
        int relationId = -1;
        for (SpinInfo s : relationships) {
            if (s.getValue().equalsIgnoreCase(relationship)) {
                relationId = s.getId();
            }
        }
        return relationId;
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the spinner in display order. The ids differ from positions for the last two rows:
     * SPOUSE sits at position 7 with id 8, and OTHER at position 8 with id 7.
     */
    public final void setupRelationshipSpinner() {
        ArrayList<SpinInfo> relationships = new ArrayList<SpinInfo>();
        relationships.add(new SpinInfo(0, "SELECT"));
        relationships.add(new SpinInfo(1, "FATHER"));
        relationships.add(new SpinInfo(2, "MOTHER"));
        relationships.add(new SpinInfo(3, "BROTHER"));
        relationships.add(new SpinInfo(4, "SISTER"));
        relationships.add(new SpinInfo(5, "SON"));
        relationships.add(new SpinInfo(6, "DAUGHTER"));
        // validateRelationship tests the SpinInfo id, so id 7 means the OTHER row. The item
        // listener tests the adapter row id, which for an ArrayAdapter is the position, so 8 also
        // means OTHER.
        relationships.add(new SpinInfo(8, "SPOUSE"));
        relationships.add(new SpinInfo(7, "OTHER"));


        // The same row layout is used for the closed spinner and its drop-down list.
        ArrayAdapter<SpinInfo> relationshipAdapter = new ArrayAdapter<SpinInfo>(AppContext.getAppContext(), R.layout.layout_spinner_label, relationships);
        relationshipAdapter.setDropDownViewResource(R.layout.layout_spinner_label);
        spinRelationship.setAdapter(relationshipAdapter);
    }

    /**
     * Prepares views once they are bound: filters, listeners, spinner and PAN watcher. It must run
     * before restoreFormFromCache, which depends on the adapter and the watcher being in place.
     */
    public final void setupViews() {

        // Only this field gets the input-type change; the name and PAN fields below get filters
        // only.
        configureUppercaseInput(edtOtherRelation);
        try {
            cipher = new TrippleDes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // requireNonNull throws if the fragment is not attached when this runs.
        entryId = ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));

        // setFilters replaces any earlier filters. AllCaps upper-cases typed or pasted text, and
        // LengthFilter stops input after 10 characters, the PAN length.
        edtPan.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        edtFirstName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtLastName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtMiddleName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        edtGuardianPan.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        edtGuardianFirstName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtGuardianLastName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtGuardianMiddleName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Setup Relationship Spinner
        setupRelationshipSpinner();

        btnSubmitNominee.setOnClickListener(this);
        btn_skip_nominee.setOnClickListener(this);
        img_calendar.setOnClickListener(this);
        // This listener is replaced at the later setOnClickListener on edtDOB, because a view
        // keeps only one click listener.
        edtDOB.setOnClickListener(this);

        imgCalendarGuardian.setOnClickListener(this);
        edtGuardianDOB.setOnClickListener(this);
        chkMinor.setOnCheckedChangeListener(this);
        // chkMinor also reaches onClick, but no branch there matches it; visibility is handled in
        // onCheckedChanged.
        chkMinor.setOnClickListener(this);

        // Runs on every text change, including setText calls from restore and the clearing after a
        // failed check.
        edtPan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Unlocked: only a complete 10-character entry is looked at. A well-formed entry
                // different from the client's saved PAN starts server validation; otherwise a
                // toast explains why not.
                if (!panLocked) {
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 10) {
                        String pan = ApplicationUtils.getSavedString("pan", Objects.requireNonNull(getContext()));
                        if (isValidPan(s.toString())) {
                            // Compared with the client's own saved PAN, ignoring case, since the
                            // nominee's PAN has to differ from it.
                            if (!TextUtils.isEmpty(pan) && s.toString().equalsIgnoreCase(pan)) { //If Client and Nominee PAN same
                                panValid = false;
                                panLocked = false;
                                ApplicationUtils.showCenteredToast(hostActivity, getActivity().getResources().getString(R.string.err_client_nominee_pan));
                            } else {
                                // Each change that produces a full, valid 10-character entry sends
                                // a new request. An earlier request to the same URL is cancelled
                                // before the new one is queued.
                                triggerPanValidation();
                            }
                        } else {
                            panValid = false;
                            panLocked = false;
                            ApplicationUtils.showCenteredToast(hostActivity, getActivity().getResources().getString(R.string.lbl_please_enter_valid_pan));
                        }
                    }
                } else {
                    // Locked means a restored PAN is in place. Shortening it below 10 characters
                    // drops the lock and the assumed validity, so the next full entry is checked
                    // again.
                    if (s.length() < 10)
                    {
                        panValid = false;
                        panLocked = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Show DOB picker when the date field is clicked
        inputDOB.setOnClickListener(v -> onDateBoxClicked(v));
        // Tapping the date text opens the same picker as the calendar icon.
        edtDOB.setOnClickListener(v -> onCalendarClicked(v));


        dobListener = (view, year, month, day) -> {

            onDateSelected(view, year, month, day);
        };

        // Shows the other-relation input only while the OTHER row is selected.
        spinRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // id here is the adapter's row id, which is the position, so 8 is the last row,
                // OTHER.
                if (id == 8)
                    inputOtherRelation.setVisibility(View.VISIBLE);
                else
                    inputOtherRelation.setVisibility(View.GONE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void onDateBoxClicked(View view)
    {
        showDobPicker();
    }

    private void onCalendarClicked(View view)
    {
        showDobPicker();
    }

    /**
     * Returns true only for 5 letters, 4 digits and 1 letter with 'P' as the fourth character. For
     * example, "ABCPE1234F" passes, while "ABCDE1234F" fails on the 'D'.
     */
    public boolean isValidPan(String pan) {
        Pattern panPattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
        Matcher matcher = panPattern.matcher(pan);

        // The fourth-character check runs first and can reject even when the pattern would match;
        // inputs of 3 characters or fewer skip it and fail the pattern anyway.
        if (pan.length() > 3) {
            if (!pan.substring(3, 4).equals("P"))
                return false;
        }

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any other kind of context leaves hostActivity unset, and every later use of it depends
        // on this.
        if (context instanceof AppCompatActivity) {
            hostActivity = (AppCompatActivity) context;
        }
    }

    /**
     * Called from onCreateView before the views are bound.
     */
    public final void injectDependencies(AppComponent appComponent) {
        appComponent.injectNomineeFragment(this);
    }

    /**
     * True while the PAN field holds a value restored from cache. The TextWatcher then skips
     * server validation until the text drops below 10 characters.
     */
    public boolean panLocked = false;
    /**
     * Starts true so an empty or restored PAN does not block submit. Failed checks set it false,
     * and only a successful server reply or a restore sets it true again.
     */
    public boolean panValid = true;

    /**
     * Waits 200 ms so the field can be focused after the dialog or keyboard change, then sends a
     * synthetic tap at the field's top-left corner to show the cursor.
     */
    public final void focusFieldWithTap(AppCompatEditText field) {
        new Handler().postDelayed(() -> {
            // Request focus first (shows cursor)
            field.requestFocus();

            // Simulate touch event to show cursor
            field.dispatchTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0f, 0f, 0));

            field.dispatchTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 0f, 0f, 0));
        }, 200);
    }

    /**
     * Hides the keyboard, then sends the request only when the network is up and the field still
     * passes isValidPan. Each failure is reported with its own toast.
     */
    public final void triggerPanValidation() {
        ApplicationUtils.hideKeyboard(AppContext.getAppContext(),edtPan);

        if (NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (isValidPan(edtPan.getText().toString())) {
                requestPanValidation();
            }else
                ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.pan_validation));
        } else {
            ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts the validated nominee as JSON. The progress dialog stays open until
     * handleNomineeResponse or handleNomineeError closes it.
     */
    public final void submitNomineeDetails(NomineeDetails nomineeDetails) {
        progressDialog = ProgressDialog.show(hostActivity, "Nominee Details", "Saving details, please wait...");
        try {
            String strUserDetails = ApplicationUtils.toJson(nomineeDetails);
            ApplicationUtils.hideKeyboard(hostActivity, edtPan);
            // Logs the endpoint and body to the request file before sending.
            ApplicationUtils.appendToRequestFile("Request: https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_NomineeDetails:" + strUserDetails + "\n");

            CustomVolleyPostRequestWithTextPlain stringRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(),
                    Request.Method.POST, "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_NomineeDetails", strUserDetails, response -> handleNomineeResponse(nomineeDetails, response), error -> handleNomineeError(error));

            // 20-second initial timeout, with Volley's default retry count and backoff multiplier.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            AppContext appContext = new AppContext();
            // The URL is used both as the request target and as the tag, cancelling any pending
            // request under that tag before queuing this one.
            appContext.cancelPendingRequests("https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_NomineeDetails");
            appContext.addToRequestQueue(stringRequest, "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_NomineeDetails");
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgress();
            Toast.makeText(hostActivity, "Exception Occured while saving Basic Details data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the on-screen values into the shared cache after a successful save. Empty fields are
     * skipped, so clearing a field leaves its older cached value in place.
     */
    public final void cacheNomineeDetails(NomineeDetails nomineeDetails) {
        if (!TextUtils.isEmpty(edtFirstName.getText().toString()))
            Constant.halfFillData.getMfsbNomineeDetails().setFirstName(edtFirstName.getText().toString());

        if (!TextUtils.isEmpty(edtMiddleName.getText().toString()))
            Constant.halfFillData.getMfsbNomineeDetails().setMiddleName(edtMiddleName.getText().toString());

        if (!TextUtils.isEmpty(edtLastName.getText().toString()))
            Constant.halfFillData.getMfsbNomineeDetails().setLastName(edtLastName.getText().toString());

        if (!TextUtils.isEmpty(edtDOB.getText().toString()))
            Constant.halfFillData.getMfsbNomineeDetails().setDob(edtDOB.getText().toString());

        if (!TextUtils.isEmpty(edtPan.getText().toString()))
            Constant.halfFillData.getMfsbNomineeDetails().setPanNumber(edtPan.getText().toString());

        // Relationship comes from the submitted model instead of the spinner, so a typed
        // other-relation text is what gets cached.
        if (!TextUtils.isEmpty(nomineeDetails.getRelationShip()))
            Constant.halfFillData.getMfsbNomineeDetails().setRelationShip(nomineeDetails.getRelationShip());
    }

    /**
     * Refills the form from the shared cache; fields with empty cached values keep whatever they
     * show.
     */
    public final void restoreFormFromCache() {
        if (Constant.halfFillData.getMfsbNomineeDetails() != null) {
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbNomineeDetails().getFirstName())) {
                edtFirstName.setText(Constant.halfFillData.getMfsbNomineeDetails().getFirstName());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbNomineeDetails().getMiddleName())) {
                edtMiddleName.setText(Constant.halfFillData.getMfsbNomineeDetails().getMiddleName());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbNomineeDetails().getLastName())) {
                edtLastName.setText(Constant.halfFillData.getMfsbNomineeDetails().getLastName());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbNomineeDetails().getDob())) {
                edtDOB.setText(Constant.halfFillData.getMfsbNomineeDetails().getDob());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbNomineeDetails().getPanNumber())) {
                // The lock is set before setText, so the TextWatcher sees a locked 10-character
                // PAN and does not call the server again.
                panLocked = true;
                panValid = true;
                edtPan.setText(Constant.halfFillData.getMfsbNomineeDetails().getPanNumber());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbNomineeDetails().getRelationShip())) {
                int relationId = findRelationshipId(Constant.halfFillData.getMfsbNomineeDetails().getRelationShip());
                // A cached name that is not in the list is typed other-relation text. It selects
                // position 8, the OTHER row, and puts the text back in the other-relation field.
                if (relationId == -1) {
                    spinRelationship.setSelection(8);
                    inputOtherRelation.setVisibility(View.VISIBLE);
                    edtOtherRelation.setText(Constant.halfFillData.getMfsbNomineeDetails().getRelationShip());
                } else {
                    spinRelationship.setSelection(relationId);
                    inputOtherRelation.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Text class without suggestions, with the keyboard set to capitals. The AllCaps filter also
     * upper-cases pasted text.
     */
    public final void configureUppercaseInput(AppCompatEditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        field.setInputType(field.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        field.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: injection, then view binding, then setupViews, which needs the bound
        // views, then restoreFormFromCache, which needs the spinner adapter and the PAN watcher.
        View view = inflater.inflate(R.layout.fragment_nominee, container, false);
        injectDependencies(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);
        setupViews();
        restoreFormFromCache();
        return view;
    }

    /**
     * On Calendar Icon click
     */
    public final void showDobPicker() {
        // Fallback date when the entered date cannot be parsed
        Calendar now = Calendar.getInstance();

        // Max date (18 years before now)
        Calendar maxDate = Calendar.getInstance(Locale.ENGLISH);
        // Latest selectable date: today minus 18 years.
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 18);

        // Min date (99 years before now)
        Calendar minDate = Calendar.getInstance(Locale.ENGLISH);
        // Earliest selectable date: today minus 99 years.
        minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR) - 99);

        Calendar defaultDate;

        String dob = edtDOB.getText().toString();

        // A filled field such as "05/01/1990" presets the picker to 5 January 1990. An empty field
        // presets it to today.
        if (!dob.isEmpty()) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date date = formatter.parse(edtDOB.getText().toString().trim());
                defaultDate = toCalendar(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that does not parse as dd/MM/yyyy falls back to today.
                defaultDate = now;
            }
        } else {
            defaultDate = Calendar.getInstance(Locale.ENGLISH);
        }

        DatePickerDialog dialog = new DatePickerDialog(
                Objects.requireNonNull(getActivity()),
                dobListener,
                defaultDate.get(Calendar.YEAR),
                defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH)
        );

        // The bounds are set after construction, on the dialog's DatePicker.
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.show();
    }

    /**
     * On guardian Calendar Icon or date field click; the guardian is of age
     */
    public final void showGuardianDobPicker() {
        // The guardian picker opens at, and is capped at, today minus 18 years. No minimum date is
        // set.
        Calendar maxDate = Calendar.getInstance(Locale.ENGLISH);
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 18);
        // The chosen date is written straight into the guardian field as dd/MM/yyyy.
        DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), (view, year, month, day) -> {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.set(year, month, day);
            edtGuardianDOB.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(cal.getTime()));
        }, maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.show();
    }

    /**
     * On Date Selected
     */
    private void onDateSelected(DatePicker view, int year, int month, int day) {
        // Month is zero-based as the picker delivers it. For example, year 1990, month 0, day 5
        // formats as "05/01/1990".
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        edtDOB.setText(format.format(cal.getTime()));

        // After a date is picked, focus moves to the PAN field, the next input in the form.
        focusFieldWithTap(edtPan);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only chkMinor is registered for this callback. Its state alone decides whether the
        // guardian section is shown.
        if (buttonView.getId() == R.id.chk_minor) {
            if (chkMinor.isChecked()) {
                layoutGuardianDetails.setVisibility(View.VISIBLE);
            } else {
                layoutGuardianDetails.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Branches by view reference. The nominee date field and chkMinor reach this method but
        // match no branch.
        if (v == img_calendar) {
            showDobPicker();
        } else if (v == btnSubmitNominee) {
            validateAndSubmit();
        } else if (v == btn_skip_nominee) {
            skipNominee();
        } else if (v == imgCalendarGuardian || v == edtGuardianDOB) {
            showGuardianDobPicker();
        }
    }


    /**
     * Marks the nominee step as done on the server without sending nominee data. The reply is
     * handled by handleStepUpdateResponse.
     */
    public final void skipNominee() {
        progressDialog = ProgressDialog.show(hostActivity, "Nominee Details", "Saving details, please wait...");

        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceId", ApplicationUtils.getDeviceId(getActivity()));
            obj.put("entryId", entryId);
            // The step name identifies to the server which registration step is being passed over.
            obj.put("step", "NOMINEE");

            ApplicationUtils.appendToRequestFile("Request: https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_UpdateStep:" + obj.toString() + "\n");

            CustomVolleyPostRequestWithTextPlain stringRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(),
                    Request.Method.POST, "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_UpdateStep", obj.toString(), response -> handleStepUpdateResponse(response), error -> handleStepUpdateError(error));

            // 60-second initial timeout, three times that of the nominee save.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_UpdateStep");
            appContext.addToRequestQueue(stringRequest, "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_UpdateStep");
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgress();
        }
    }

    /**
     * Accepts any non-empty mix of digits and slashes; for example, "05/01/1990" passes and
     * "5-1-1990" fails. On success it records the date and continues with the PAN check.
     */
    public final void validateDob(NomineeDetails nomineeDetails) {
        String dob = edtDOB.getText().toString().trim();
        if (TextUtils.isEmpty(dob) || !dob.matches("[0-9/]+")) {
            inputDOB.setErrorEnabled(true);
            inputDOB.setError(getResources().getString(R.string.lbl_please_enter_valid_date_of_birth));
            ApplicationUtils.scrollToView(scrollNomineeFragment, edtDOB);
            ApplicationUtils.bindInputErrorWatcher(hostActivity, edtDOB, inputDOB);
        } else {
            nomineeDetails.setDOB(dob);
            validatePanNumber(nomineeDetails);

        }
    }

    /**
     * Validates the nominee form field by field and submits it
     */
    public final void validateAndSubmit() {
        // Starts the chain with entry and device ids, then checks the first name, which is
        // required. Each later validator is called only when the one before it succeeds.
        NomineeDetails nomineeDetails = new NomineeDetails();
        nomineeDetails.setEntryID(entryId);
        nomineeDetails.setDeviceId(ApplicationUtils.getDeviceId(getActivity()));
        String strFirstName = edtFirstName.getText().toString().trim();

        if (TextUtils.isEmpty(strFirstName)) {
            inputFirstName.setErrorEnabled(true);
            inputFirstName.setError("Please enter First Name");
            ApplicationUtils.scrollToView(scrollNomineeFragment, edtFirstName);
            ApplicationUtils.bindInputErrorWatcher(hostActivity, edtFirstName, inputFirstName);
            return;
        }

        // Allows upper-case letters, whitespace and dots; for example, "JOHN D." passes and
        // "O'NEIL" fails. Lower case cannot reach this point because of the AllCaps filter.
        if (!strFirstName.matches("[A-Z\\s .]+")) {
            inputFirstName.setErrorEnabled(true);
            inputFirstName.setError("Please enter valid First Name");
            ApplicationUtils.scrollToView(scrollNomineeFragment, edtFirstName);
            ApplicationUtils.bindInputErrorWatcher(hostActivity, edtFirstName, inputFirstName);
            return;
        }
        inputFirstName.setErrorEnabled(false);
        nomineeDetails.setFirstName(strFirstName);

        validateMiddleName(nomineeDetails);
    }

    /**
     * Last name is required and uses the same character rule as the first name. On success the
     * chain moves on to the date of birth.
     */
    public final void validateLastName(NomineeDetails nomineeDetails) {
        String strLastName = edtLastName.getText().toString().trim();

        if (!TextUtils.isEmpty(strLastName)) {
            if (!strLastName.matches("[A-Z\\s .]+")) {
                inputLastName.setErrorEnabled(true);
                inputLastName.setError("Please enter valid Last Name");
                ApplicationUtils.scrollToView(scrollNomineeFragment, edtLastName);
                ApplicationUtils.bindInputErrorWatcher(hostActivity, edtLastName, inputLastName);
                return;
            }
            inputLastName.setErrorEnabled(false);
            nomineeDetails.setLastName(strLastName);
        } else {
            inputLastName.setErrorEnabled(true);
            inputLastName.setError("Please enter Last Name");
            ApplicationUtils.scrollToView(scrollNomineeFragment, edtLastName);
            ApplicationUtils.bindInputErrorWatcher(hostActivity, edtLastName, inputLastName);
            return;
        }

        validateDob(nomineeDetails);
    }

    /**
     * Middle name is optional. Empty sends "" and continues; non-empty must match the name rule.
     */
    public final void validateMiddleName(NomineeDetails nomineeDetails) {
        String strMiddleName = edtMiddleName.getText().toString().trim();

        if (!TextUtils.isEmpty(strMiddleName)) {
            if (!strMiddleName.matches("[A-Z\\s .]+")) {
                inputMiddleName.setErrorEnabled(true);
                inputMiddleName.setError("Please enter valid Middle Name");
                ApplicationUtils.scrollToView(scrollNomineeFragment, edtMiddleName);
                ApplicationUtils.bindInputErrorWatcher(hostActivity, edtMiddleName, inputMiddleName);
                return;
            }
        } else {
            inputMiddleName.setErrorEnabled(false);
            nomineeDetails.setMiddleName("");
            validateLastName(nomineeDetails);
            return;
        }

        inputMiddleName.setErrorEnabled(false);
        nomineeDetails.setMiddleName(strMiddleName);

        validateLastName(nomineeDetails);
    }

    /**
     * Required only when the OTHER row is chosen. Its text must match the name rule, and it
     * replaces the spinner label as the relationship.
     */
    public final void validateOtherRelation(NomineeDetails nomineeDetails) {
        String otherRelation = edtOtherRelation.getText().toString().trim();
        if (TextUtils.isEmpty(otherRelation)) {
            inputOtherRelation.setErrorEnabled(true);
            inputOtherRelation.setError("Please enter other relation");
            ApplicationUtils.bindInputErrorWatcher(hostActivity, edtOtherRelation, inputOtherRelation);
            ApplicationUtils.scrollToView(scrollNomineeFragment, edtOtherRelation);
        } else {
            if (!otherRelation.matches("[A-Z\\s .]+")){
                inputOtherRelation.setErrorEnabled(true);
                inputOtherRelation.setError("Please enter valid other relation");
                ApplicationUtils.bindInputErrorWatcher(hostActivity, edtOtherRelation, inputOtherRelation);
                ApplicationUtils.scrollToView(scrollNomineeFragment, edtOtherRelation);
            }
            else {
                inputOtherRelation.setErrorEnabled(false);
                nomineeDetails.setRelationShip(otherRelation);
                validateGuardian(nomineeDetails);
            }
        }
    }

    /**
     * PAN is optional: empty sends "" and continues to relationship. A non-empty PAN must already
     * be marked valid, be 10 characters, match isValidPan and differ from the client's saved PAN.
     */
    public final void validatePanNumber(NomineeDetails nomineeDetails) {
        String pan = edtPan.getText().toString().trim();
        if (pan.trim().length() > 0) {

            // panValid false covers a failed or pending server check, or an edit after a failure,
            // even when the text itself looks well formed.
            if (!panValid || !(pan.trim().length() == 10 && isValidPan(pan))) {
                String clientPanPref = ApplicationUtils.getSavedString("pan", Objects.requireNonNull(getContext()));
                // When the entry equals the client's PAN, that specific message is shown instead
                // of the generic invalid-PAN one.
                if (!TextUtils.isEmpty(clientPanPref) && edtPan.getText().toString().equalsIgnoreCase(clientPanPref)) {
                    inputPan.setError(getResources().getString(R.string.err_client_nominee_pan));
                }
                else {
                    inputPan.setError(getResources().getString(R.string.lbl_please_enter_valid_pan));
                }
                inputPan.setErrorEnabled(true);
                ApplicationUtils.bindInputErrorWatcher(hostActivity, edtPan, inputPan);
                ApplicationUtils.scrollToView(scrollNomineeFragment, edtPan);
                return;
            }

            // Ensure Client and Nominee PANs are not identical before submitting
            String clientPanPref = ApplicationUtils.getSavedString("pan", Objects.requireNonNull(getContext()));
            // A second check against the client's PAN, reached even when panValid is true, such as
            // for a restored value.
            if (!TextUtils.isEmpty(clientPanPref) && pan.equalsIgnoreCase(clientPanPref)) { //If Client and Nominee PAN same
                inputPan.setErrorEnabled(true);
                inputPan.setError(getResources().getString(R.string.err_client_nominee_pan));
                ApplicationUtils.bindInputErrorWatcher(hostActivity, edtPan, inputPan);
                ApplicationUtils.scrollToView(scrollNomineeFragment, edtPan);
                return;
            }
        } else {
            inputPan.setErrorEnabled(false);
            nomineeDetails.setPanNumber("");
            validateRelationship(nomineeDetails);
            return;
        }
        inputPan.setErrorEnabled(false);
        nomineeDetails.setPanNumber(pan);
        validateRelationship(nomineeDetails);
    }

    /**
     * Row id 0 is the SELECT placeholder and stops the chain with a toast. Id 7, the OTHER row,
     * needs typed text; any other row sends its label.
     */
    public final void validateRelationship(NomineeDetails nomineeDetails) {


        SpinInfo spinnerRelationshipItem = (SpinInfo) spinRelationship.getSelectedItem();
        if (spinnerRelationshipItem.getId() == 0) {
            ApplicationUtils.showCenteredToast(hostActivity, "Please select Relation type");
            return;
        } else {
            if (spinnerRelationshipItem.getId() == 7) {
                validateOtherRelation(nomineeDetails);
            } else {
                nomineeDetails.setRelationShip(spinnerRelationshipItem.getValue());
                validateGuardian(nomineeDetails);
            }
        }
    }

    /**
     * For a minor nominee the guardian's first and last name and date of birth are required, the
     * middle name and PAN are checked when given, and all of them are sent with the nominee
     */
    public final void validateGuardian(NomineeDetails nomineeDetails) {
        // Guardian fields are checked only for a minor. Otherwise the nominee is submitted without
        // guardian data.
        if (chkMinor.isChecked()) {
            String first = edtGuardianFirstName.getText().toString().trim();
            String middle = edtGuardianMiddleName.getText().toString().trim();
            String last = edtGuardianLastName.getText().toString().trim();
            String dob = edtGuardianDOB.getText().toString().trim();
            String pan = edtGuardianPan.getText().toString().trim();
            // The || chain stops at the first failing field, so fields after it keep their
            // previous error state. First and last name and date of birth must be non-empty,
            // because each pattern needs at least one character.
            if (showGuardianError(edtGuardianFirstName, inputGuardianFirstName, !first.matches("[A-Z\\s .]+"), "Please enter valid Guardian First Name")
                    || showGuardianError(edtGuardianMiddleName, inputGuardianMiddleName, !middle.isEmpty() && !middle.matches("[A-Z\\s .]+"), "Please enter valid Guardian Middle Name")
                    || showGuardianError(edtGuardianLastName, inputGuardianLastName, !last.matches("[A-Z\\s .]+"), "Please enter valid Guardian Last Name")
                    || showGuardianError(edtGuardianDOB, inputGuardianDOB, !dob.matches("[0-9/]+"), "Please enter valid Guardian date of birth")
                    || showGuardianError(edtGuardianPan, inputGuardianPan, !pan.isEmpty() && !isValidPan(pan), getResources().getString(R.string.lbl_please_enter_valid_pan))) {
                return;
            }
            nomineeDetails.setGuardianFname(first);
            nomineeDetails.setGuardianMname(middle);
            nomineeDetails.setGuardianLname(last);
            nomineeDetails.setGuardianDOB(dob);
            // Optional middle name and PAN are sent as empty strings when left blank.
            nomineeDetails.setGuardianPAN(pan);
        }
        submitNomineeDetails(nomineeDetails);
    }

    /**
     * Sets the error state to match the check, so a passing field clears any old error. It returns
     * the failure flag so the caller's || chain can stop.
     */
    private boolean showGuardianError(AppCompatEditText field, TextInputLayout input, boolean invalid, String error) {
        input.setErrorEnabled(invalid);
        if (invalid) {
            input.setError(error);
            ApplicationUtils.scrollToView(scrollNomineeFragment, field);
            ApplicationUtils.bindInputErrorWatcher(hostActivity, field, input);
        }
        return invalid;
    }

    /**
     * Clears the lock, shows a dialog, and posts the PAN request encrypted inside a "data" field.
     * The reply goes to handlePanValidationResponse or handlePanValidationError.
     */
    public final void requestPanValidation() {
        panLocked = false;
        progressDialog = ProgressDialog.show(hostActivity, "Validating PAN", "Please wait, this may take less than 1 minute..");

        try {
            JSONObject json = new JSONObject();
            // The request marks the PAN as a nominee's and sends it with device and entry ids and
            // fixed client and type values.
            json.put("versionCode", "3.4");
            json.put("panCardNo", edtPan.getText().toString());
            json.put("appClientId", "1");
            json.put("deviceId", ApplicationUtils.getDeviceId(getActivity()));
            json.put("entryId", entryId);
            json.put("type", "SUBBROKER");
            json.put("isNominee", true);

            // The whole JSON text is encrypted, so only the wrapper object is readable on the
            // wire.
            String encryptedObjectValue = cipher.encrypt(json.toString());
            JSONObject jsonParameter = new JSONObject();
            jsonParameter.put("data", encryptedObjectValue);

            ApplicationUtils.hideKeyboard(hostActivity, edtPan);

            CustomVolleyPostRequestWithTextPlain stringRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(),
                    Request.Method.POST, "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_ValidatePan", jsonParameter.toString(),
                    response -> handlePanValidationResponse(response), error -> handlePanValidationError(error));

            // 60-second initial timeout, with Volley's default retry count and backoff.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_ValidatePan");
            appContext.addToRequestQueue(stringRequest, "https://sbreg.example/MF_Registration_Service.svc/Service_MFSB_ValidatePan");

        } catch (Exception e) {
            e.printStackTrace();
            panValid = false;
            dismissProgress();
        }

    }
}
