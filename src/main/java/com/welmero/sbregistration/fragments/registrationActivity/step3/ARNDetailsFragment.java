/*
 * Collects ARN registration details (ARN number, names, EUI number and validity dates), checks
 * them field by field and posts them to a registration service before moving on to the next
 * registration step. On view creation it binds the views and installs fixed "ARN-" and "E-"
 * prefixes, with watchers that restore them. It then fills the form either from the shared
 * Constant.halfFillData record or from a server load. Typing an ARN of ten or more characters
 * starts a lookup by number, guarded by the arnFetched flag. Submitting runs a chain of validators
 * that pass one ARNDetails object along and end in saveArnDetails; a successful save copies the
 * values into Constant.halfFillData and picks the next fragment from its step flags.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step3;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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
import com.welmero.sbregistration.MainActivityV2;
import com.welmero.sbregistration.R;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.HalfFillData.ARNDetails;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DeserializeUtils;
import com.welmero.sbregistration.utils.DialogUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button, the checkbox, both date fields and both
 * calendar icons; onClick routes each click by view identity.
 */
public class ARNDetailsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ARNDetailsFragment";

    /**
     * Set true by populateFields when the stored record has an ARN number. Reset to false when the
     * ARN text drops below ten characters or a lookup returns status false. While it is true,
     * further edits of a long ARN do not start another lookup.
     */
    public boolean arnFetched;

    @BindView(R.id.scroll_arn_fragment)
    public ScrollView scrollARNFragment;

    @BindView(R.id.edt_arn_no)
    public AppCompatEditText edtARNNo;

    @BindView(R.id.edt_first_name)
    public AppCompatEditText edtFirstName;

    @BindView(R.id.edt_middle_name)
    public AppCompatEditText edtMiddleName;

    @BindView(R.id.edt_last_name)
    public AppCompatEditText edtLastName;

    @BindView(R.id.edt_euino)
    public AppCompatEditText edt_euino;

    @BindView(R.id.edt_date_from)
    public AppCompatEditText edtDateFrom;

    @BindView(R.id.edt_date_to)
    public AppCompatEditText edtDateTo;

    @BindView(R.id.btn_submit_arn)
    public Button btnSubmitARN;

    @BindView(R.id.input_arn_no)
    public TextInputLayout inputARNNo;

    @BindView(R.id.input_first_name)
    public TextInputLayout inputFirstName;

    @BindView(R.id.input_middle_name)
    public TextInputLayout inputMiddleName;

    @BindView(R.id.input_last_name)
    public TextInputLayout inputLastName;

    @BindView(R.id.input_euino)
    public TextInputLayout input_euino;

    @BindView(R.id.input_date_from)
    public TextInputLayout inputDateFrom;

    @BindView(R.id.input_date_to)
    public TextInputLayout inputDateTo;

    @BindView(R.id.tv_name_as_per_arn)
    public AppCompatTextView tvNameAsPerArn;

    @BindView(R.id.tv_date)
    public AppCompatTextView tvDate;

    @BindView(R.id.img_calendar_from)
    public ImageView imgCalendarFrom;

    @BindView(R.id.img_calendar_to)
    public ImageView imgCalendarTo;

    @BindView(R.id.chk_arn)
    public CheckBox chkARN;

    /**
     * Host activity captured in onAttach and used for dialogs, toasts, keyboard hiding and
     * fragment manager access. It stays null if the host is not an AppCompatActivity.
     */
    public AppCompatActivity activity;

    /**
     * Both listeners are assigned in setupViews as method references to onFromDateSet and
     * onToDateSet, and handed to showDatePicker.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener;
    public DatePickerDialog.OnDateSetListener toDateListener;
    /**
     * One dialog reference is shared by the save, initial load and lookup requests. Each new
     * request overwrites it, so dismissProgressDialog closes only the most recently shown dialog.
     */
    public ProgressDialog progressDialog;

    public ARNDetailsFragment() {

    }

    /**
     * Wraps a parsed Date in a Calendar in the default time zone, so that showDatePicker can read
     * its year, month and day fields.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * First link of the submit chain. It drops the four-character "ARN-" prefix, so "ARN-12345"
     * becomes "12345", and requires the rest to be uppercase letters or digits, at least five
     * characters long; "ARN-1234" is rejected. On success a fresh ARNDetails is filled and passed
     * down through the other validators. Any failure stops the chain at that field.
     */
    public final void validateArnNumber() {
        ARNDetails arnDetails = new ARNDetails();
        String arn = Objects.requireNonNull(edtARNNo.getText()).toString().trim().substring(4);
        // Every failing branch in the chain follows the same pattern: it sets the error on the
        // TextInputLayout, attaches bindInputErrorWatcher to the field and scrolls the ScrollView
        // to it, without calling the next validator.
        if (TextUtils.isEmpty(arn)) {
            inputARNNo.setErrorEnabled(true);
            inputARNNo.setError(getResources().getString(R.string.err_arn_no));
            ApplicationUtils.bindInputErrorWatcher(activity, edtARNNo, inputARNNo);
            ApplicationUtils.scrollToView(scrollARNFragment, edtARNNo);
        } else if (!arn.matches("[A-Z0-9]+") || arn.length() <= 4) {
            inputARNNo.setErrorEnabled(true);
            inputARNNo.setError("Please enter valid ARN No.");
            ApplicationUtils.bindInputErrorWatcher(activity, edtARNNo, inputARNNo);
            ApplicationUtils.scrollToView(scrollARNFragment, edtARNNo);
        } else {
            inputARNNo.setErrorEnabled(false);
            arnDetails.setARN_Number(arn);
            validateFirstName(arnDetails);
        }
    }

    /**
     * Names must match [A-Z\s .]+, which allows uppercase letters, whitespace and dots. The
     * AllCaps filter from setupViews upper-cases typed letters, while digits or other symbols
     * fail, as in "RAVI2".
     */
    public final void validateFirstName(ARNDetails arnDetails) {
        String firstName = Objects.requireNonNull(edtFirstName.getText()).toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            inputFirstName.setErrorEnabled(true);
            inputFirstName.setError("Please enter First Name");
            ApplicationUtils.scrollToView(scrollARNFragment, edtFirstName);
            ApplicationUtils.bindInputErrorWatcher(activity, edtFirstName, inputFirstName);
        } else if (!firstName.matches("[A-Z\\s .]+")) {
            inputFirstName.setErrorEnabled(true);
            inputFirstName.setError("Please enter valid First Name");
            ApplicationUtils.scrollToView(scrollARNFragment, edtFirstName);
            ApplicationUtils.bindInputErrorWatcher(activity, edtFirstName, inputFirstName);
        } else {
            inputFirstName.setErrorEnabled(false);
            arnDetails.setFirstName(firstName);
            validateMiddleName(arnDetails);
        }
    }

    /**
     * The middle name is optional. An empty field stores "" and the chain continues, while
     * non-empty text is checked against the same pattern as the other names.
     */
    public final void validateMiddleName(ARNDetails arnDetails) {
        String middleName = Objects.requireNonNull(edtMiddleName.getText()).toString().trim();
        if (TextUtils.isEmpty(middleName)) {
            inputMiddleName.setErrorEnabled(false);
            arnDetails.setMiddleName("");
            validateLastName(arnDetails);
        } else if (!middleName.matches("[A-Z\\s .]+")) {
            inputMiddleName.setErrorEnabled(true);
            inputMiddleName.setError("Please enter valid Middle Name");
            ApplicationUtils.scrollToView(scrollARNFragment, edtMiddleName);
            ApplicationUtils.bindInputErrorWatcher(activity, edtMiddleName, inputMiddleName);
        } else {
            inputMiddleName.setErrorEnabled(false);
            arnDetails.setMiddleName(middleName);
            validateLastName(arnDetails);
        }
    }

    /**
     * The last name is required and uses the first-name pattern; on success the chain moves on to
     * the EUI number.
     */
    public final void validateLastName(ARNDetails arnDetails) {
        String lastName = edtLastName.getText().toString().trim();
        if (TextUtils.isEmpty(lastName)) {
            inputLastName.setErrorEnabled(true);
            inputLastName.setError("Please enter Last Name");
            ApplicationUtils.scrollToView(scrollARNFragment, edtLastName);
            ApplicationUtils.bindInputErrorWatcher(activity, edtLastName, inputLastName);
        } else if (!lastName.matches("[A-Z\\s .]+")) {
            inputLastName.setErrorEnabled(true);
            inputLastName.setError("Please enter valid Last Name");
            ApplicationUtils.scrollToView(scrollARNFragment, edtLastName);
            ApplicationUtils.bindInputErrorWatcher(activity, edtLastName, inputLastName);
        } else {
            inputLastName.setErrorEnabled(false);
            arnDetails.setLastName(lastName);
            validateEuiNumber(arnDetails);
        }
    }

    /**
     * Drops the two-character "E-" prefix, so "E-12AB" gives "12AB", which must contain only
     * uppercase letters or digits. The upload-files value is set to an empty string here, before
     * the date checks run.
     */
    public final void validateEuiNumber(ARNDetails arnDetails) {
        String euiNo = edt_euino.getText().toString().trim().substring(2);
        if (TextUtils.isEmpty(euiNo)) {
            input_euino.setErrorEnabled(true);
            input_euino.setError("Please enter Eui number");
            ApplicationUtils.scrollToView(scrollARNFragment, edt_euino);
            ApplicationUtils.bindInputErrorWatcher(activity, edt_euino, input_euino);
        } else if (!euiNo.matches("[A-Z0-9]+")) {
            input_euino.setErrorEnabled(true);
            input_euino.setError("Please enter valid Eui Number");
            ApplicationUtils.scrollToView(scrollARNFragment, edt_euino);
            ApplicationUtils.bindInputErrorWatcher(activity, edt_euino, input_euino);
        } else {
            input_euino.setErrorEnabled(false);
            arnDetails.setEuiNo(euiNo);
            arnDetails.setUploadFiles("");
            validateFromDate(arnDetails);
        }
    }

    /**
     * The From date is only checked for emptiness here. Its format is checked only indirectly,
     * when validateToDate parses both dates.
     */
    public final void validateFromDate(ARNDetails arnDetails) {
        String fromDate = Objects.requireNonNull(edtDateFrom.getText()).toString().trim();
        if (TextUtils.isEmpty(fromDate)) {
            inputDateFrom.setErrorEnabled(true);
            inputDateFrom.setError("Please enter From date");
            ApplicationUtils.scrollToView(scrollARNFragment, edtDateFrom);
            ApplicationUtils.bindInputErrorWatcher(activity, edtDateFrom, inputDateFrom);
        } else {
            inputDateFrom.setErrorEnabled(false);
            arnDetails.setARN_FromDate(fromDate);
            validateToDate(arnDetails);
        }
    }

    /**
     * Last validator. On success it hands the filled ARNDetails to saveArnDetails, which starts
     * the network call.
     */
    public final void validateToDate(ARNDetails arnDetails) {
        String toDate = edtDateTo.getText().toString().trim();
        if (TextUtils.isEmpty(toDate)) {
            inputDateTo.setErrorEnabled(true);
            inputDateTo.setError("Please enter To date");
            ApplicationUtils.scrollToView(scrollARNFragment, edtDateTo);
            ApplicationUtils.bindInputErrorWatcher(activity, edtDateTo, inputDateTo);
        } else if (!isToDateAfterFromDate()) {
            inputDateTo.setErrorEnabled(true);
            inputDateTo.setError("To date can not be less than from date");
            ApplicationUtils.scrollToView(scrollARNFragment, edtDateTo);
            ApplicationUtils.bindInputErrorWatcher(activity, edtDateTo, inputDateTo);
        } else {
            inputDateTo.setErrorEnabled(false);
            arnDetails.setARN_ToDate(toDate);
            saveArnDetails(arnDetails);
        }
    }

    /**
     * Parses both fields as yyyy-MM-dd, the format the date listeners write. A parse failure is
     * caught and leaves isAfter false, so unreadable text in either field also marks the To date
     * as invalid.
     */
    public final boolean isToDateAfterFromDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date dateFrom;
        Date dateTo;
        boolean isAfter = false;

        try {
            dateFrom = sdf.parse(Objects.requireNonNull(edtDateFrom.getText()).toString());
            dateTo = sdf.parse(Objects.requireNonNull(edtDateTo.getText()).toString());
            isAfter = dateTo.after(dateFrom);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isAfter;
    }

    /**
     * Marks the record as an ARN registration, shows a blocking progress dialog, serializes the
     * record to JSON and posts it as the request body. Responses go to onSaveArnResponse together
     * with the same arnDetails, so the values can be stored locally once the server confirms them.
     * An exception while building or queuing the request closes the dialog and shows a toast.
     */
    public final void saveArnDetails(ARNDetails arnDetails) {
        arnDetails.setISARN(true);
        progressDialog = ProgressDialog.show(activity, "ARN Details", "Saving details, please wait...");

        try {
            String arnDetailsJson = ApplicationUtils.toJson(arnDetails);
            ApplicationUtils.hideKeyboard(activity, edt_euino);
            // Writes the endpoint and the JSON body through appendToRequestFile before the request
            // is sent.
            ApplicationUtils.appendToRequestFile("Request: https://registration.example/MF_Registration_Service.svc/Service_MFSB_ARNDetails:"
                    + arnDetailsJson + "\n");
            Request<String> request =
                    new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                            "https://registration.example/MF_Registration_Service.svc/Service_MFSB_ARNDetails", arnDetailsJson,
                            response -> onSaveArnResponse(arnDetails, response),
                            error -> onSaveArnError(error));
            // Each request times out after 20000 ms and is retried once, with the timeout doubled
            // to 40000 ms on the retry.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The endpoint URL is passed as the tag to both cancelPendingRequests and
            // addToRequestQueue, so the cancel call targets requests queued under this same URL.
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://registration.example/MF_Registration_Service.svc/Service_MFSB_ARNDetails");
            appContext.addToRequestQueue(request, "https://registration.example/MF_Registration_Service.svc/Service_MFSB_ARNDetails");
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(activity, "Exception Occured while saving Basic Details data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a body only when it is non-empty and accepted by isValidJson. A true "status" stores
     * the values in Constant.halfFillData and then navigates. A false status shows the server's
     * "message" and, when that message equals "Token invalid" ignoring case, restarts at
     * MainActivityV2. Empty or non-JSON bodies only close the dialog.
     */
    private void onSaveArnResponse(ARNDetails arnDetails, String response) {
        if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                boolean status = jsonResponse.getBoolean("status");
                if (status) {
                    // The values are stored before navigating, so the next fragment sees the saved
                    // values and the ARN step flag.
                    storeArnDetails(arnDetails);
                    navigateToNextStep();
                    dismissProgressDialog();
                } else {
                    DialogUtils.showValidationDialog(activity, jsonResponse.getString("message"));
                    if (jsonResponse.getString("message").equalsIgnoreCase("Token invalid")) {
                        restartToMainActivity();
                    }
                    dismissProgressDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Volley delivers failures here once the retry policy gives up. The error is logged, a
     * centered api_failed toast is shown and the dialog is closed.
     */
    private void onSaveArnError(VolleyError error) {
        VolleyLog.e(TAG, error.getMessage());

        ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.api_failed));
        dismissProgressDialog();
    }

    /**
     * Chooses the next step from the step flags in Constant.halfFillData. If documents are not
     * done it opens UploadDocumentFragment; otherwise, if e-sign is not done, it opens
     * EsignFragmentNew; otherwise it opens ThankYouFragment. Without flags it falls back to the
     * upload step. The cast requires the host to be HomeActivityV2.
     */
    public final void navigateToNextStep() {
        if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
            HomeActivityV2 homeActivity = (HomeActivityV2) getActivity();
            if (!Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus()) {
                homeActivity.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isEsignInfoStatus()) {
                homeActivity.showFragment(new EsignFragmentNew(), "EsignFragmentNew");
            } else {
                homeActivity.showFragment(new ThankYouFragment(), "ThankYouFragment");
            }
        } else {
            navigateToUploadDocument();
        }
    }

    /**
     * Navigates only when the fragment manager is non-null, casting the host to HomeActivityV2 to
     * call showFragment.
     */
    public final void navigateToUploadDocument() {
        if (activity.getSupportFragmentManager() != null) {
            HomeActivityV2 homeActivity = (HomeActivityV2) getActivity();
            homeActivity.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts MainActivityV2 as the root of a new task and
     * removes the existing activities from it, so back navigation cannot return to the
     * registration screens.
     */
    public final void restartToMainActivity() {
        Intent i = new Intent(getActivity(), MainActivityV2.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Objects.requireNonNull(getActivity()).finish();
        startActivity(i);
    }

    /**
     * Copies each field only when it is non-empty, so an empty value never clears what is already
     * stored; a blank middle name keeps any earlier middle name in Constant.halfFillData. The ARN
     * step flag is set only when step flags exist. getMfsbArn() must be non-null for the field
     * copies.
     */
    public final void storeArnDetails(ARNDetails arnDetails) {
        if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
            Constant.halfFillData.getMsfStepFlagDetails().setArnInfoStatus(true);
        }
        if (!TextUtils.isEmpty(arnDetails.getARN_Number())) {
            Constant.halfFillData.getMfsbArn().setARN_Number(arnDetails.getARN_Number());
        }
        if (!TextUtils.isEmpty(arnDetails.getFirstName())) {
            Constant.halfFillData.getMfsbArn().setFirstName(arnDetails.getFirstName());
        }
        if (!TextUtils.isEmpty(arnDetails.getMiddleName())) {
            Constant.halfFillData.getMfsbArn().setMiddleName(arnDetails.getMiddleName());
        }
        if (!TextUtils.isEmpty(arnDetails.getLastName())) {
            Constant.halfFillData.getMfsbArn().setLastName(arnDetails.getLastName());
        }
        if (!TextUtils.isEmpty(arnDetails.getEuiNo())) {
            Constant.halfFillData.getMfsbArn().setEuiNo(arnDetails.getEuiNo());
        }
        if (!TextUtils.isEmpty(arnDetails.getARN_FromDate())) {
            Constant.halfFillData.getMfsbArn().setARN_FromDate(arnDetails.getARN_FromDate());
        }
        if (!TextUtils.isEmpty(arnDetails.getARN_ToDate())) {
            Constant.halfFillData.getMfsbArn().setARN_ToDate(arnDetails.getARN_ToDate());
        }
    }

    /**
     * Returns true when any of the ARN number, EUI number, From date or To date is stored. Names
     * alone do not count, so a record holding only names still leads fetchArnDetailsFromServer to
     * load from the server. It calls getMfsbArn() directly, so the record must exist.
     */
    public final boolean hasSavedArnDetails() {
        return !(TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getARN_Number()) &&
                TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getEuiNo()) &&
                TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getARN_FromDate()) &&
                TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getARN_ToDate()));
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound views. The prefixes are written
     * before the watchers are attached, so these first setText calls do not run the watchers. The
     * cursor is placed after each prefix.
     */
    public final void setupViews() {
        setAllCapsFilter(edtFirstName);
        setAllCapsFilter(edtMiddleName);
        setAllCapsFilter(edtLastName);

        chkARN.setOnClickListener(this);
        btnSubmitARN.setOnClickListener(this);
        edtDateTo.setOnClickListener(this);
        edtDateFrom.setOnClickListener(this);
        imgCalendarFrom.setOnClickListener(this);
        imgCalendarTo.setOnClickListener(this);

        edtARNNo.setText("ARN-");
        Selection.setSelection(edtARNNo.getText(), Objects.requireNonNull(edtARNNo.getText()).length());

        edt_euino.setText("E-");
        Selection.setSelection(edt_euino.getText(), Objects.requireNonNull(edt_euino.getText()).length());

        // The date listeners are created only here, so showDatePicker depends on setupViews having
        // run.
        fromDateListener = this::onFromDateSet;
        toDateListener = this::onToDateSet;

        edtARNNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting into the prefix, for example leaving only "ARN", resets the text to
                // "ARN-" and moves the cursor to its end. This setText runs the watcher again with
                // the shorter text.
                if (!s.toString().startsWith("ARN-")) {
                    edtARNNo.setText("ARN-");
                    Selection.setSelection(edtARNNo.getText(), edtARNNo.getText().length());
                }

                // A complete ARN number triggers a single lookup until the text gets shorter again
                if (s.length() < 10) {
                    arnFetched = false;
                    return;
                } else if (!arnFetched && s.length() > 9) {
                    fetchArnDetailsByNumber();
                } else {
                    arnFetched = true;
                }
            }
        });

        edt_euino.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the "E-" prefix in place, so validateEuiNumber can strip exactly two
                // characters.
                if (!s.toString().startsWith("E-")) {
                    edt_euino.setText("E-");
                    Selection.setSelection(edt_euino.getText(), edt_euino.getText().length());
                }
            }
        });
    }

    /**
     * Called from onCreateView. If Constant.halfFillData already holds ARN data, the form is
     * filled locally. Otherwise it shows a progress dialog, posts an empty body to the get-details
     * endpoint and lets onArnDetailsLoaded fill the form.
     */
    public final void fetchArnDetailsFromServer() {
        if (hasSavedArnDetails()) {
            populateFields();
        } else {
            progressDialog = ProgressDialog.show(activity, "ARN Details", "Please wait...");

            try {
                Request<String> request =
                        new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                                "https://registration.example/MF_Registration_Service.svc/Service_MFSB_GetARNDetails", "",
                                response -> onArnDetailsLoaded(response),
                                error -> onArnDetailsError(error));
                request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppContext appContext = new AppContext();
                appContext.cancelPendingRequests("https://registration.example/MF_Registration_Service.svc/Service_MFSB_GetARNDetails");
                appContext.addToRequestQueue(request, "https://registration.example/MF_Registration_Service.svc/Service_MFSB_GetARNDetails");
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
        }
    }

    /**
     * DatePicker months are zero-based, like Calendar.MONTH, so they are set without adjustment;
     * picking 5 March 2021 (month 2) writes "2021-03-05". The calendar keeps the current time of
     * day, which the yyyy-MM-dd output drops.
     */
    private void onFromDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar datefrom = Calendar.getInstance(Locale.ENGLISH);
        datefrom.set(Calendar.YEAR, year);
        datefrom.set(Calendar.MONTH, month);
        datefrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        edtDateFrom.setText(sdf.format(datefrom.getTime()));
    }

    /**
     * Same as onFromDateSet, but writes into the To field.
     */
    private void onToDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar dateTo = Calendar.getInstance(Locale.ENGLISH);
        dateTo.set(Calendar.YEAR, year);
        dateTo.set(Calendar.MONTH, month);
        dateTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        edtDateTo.setText(sdf.format(dateTo.getTime()));
    }

    /**
     * On a true status, the server's "mfsbArn" object replaces the ARN record in
     * Constant.halfFillData and the form is filled from it; a false status clears arnFetched. The
     * progress dialog is closed on every path, including empty, non-JSON or unparsable responses.
     */
    private void onArnDetailsLoaded(String response) {
        if (response != null && response.trim().length() > 0) {
            if (ApplicationUtils.isValidJson(response)) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean status = jsonResponse.getBoolean("status");
                    if (status) {
                        Constant.halfFillData.setMfsbArn(DeserializeUtils.parseArnDetails(jsonResponse.getJSONObject("mfsbArn").toString()));
                        populateFields();
                    } else {
                        arnFetched = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dismissProgressDialog();
    }

    /**
     * Logs the failure, shows the api_failed toast and closes the dialog. The form keeps the
     * prefixes set by setupViews.
     */
    private void onArnDetailsError(VolleyError error) {
        VolleyLog.e(TAG, error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.api_failed));

        dismissProgressDialog();
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the form from the ARN record in Constant.halfFillData. Setting arnFetched before
     * writing the ARN text matters: setText runs the ARN watcher, which then sees the flag and
     * does not start another lookup. Names fall back to the basic-details record when the ARN
     * record has none. Other fields stay as they are when their stored value is empty.
     */
    public final void populateFields() {
        if (Constant.halfFillData.getMfsbArn() != null) {
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getARN_Number())) {
                arnFetched = true;
                edtARNNo.setText("ARN-" + Constant.halfFillData.getMfsbArn().getARN_Number());
                // Places the cursor right after the four-character prefix.
                Selection.setSelection(edtARNNo.getText(), 4);
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getFirstName())) {
                edtFirstName.setText(Constant.halfFillData.getMfsbArn().getFirstName());
            } else if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getFirstName())) {
                edtFirstName.setText(Constant.halfFillData.getMfSBBasicDetail().getFirstName());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getMiddleName())) {
                edtMiddleName.setText(Constant.halfFillData.getMfsbArn().getMiddleName());
            } else if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getMiddleName())) {
                edtMiddleName.setText(Constant.halfFillData.getMfSBBasicDetail().getMiddleName());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getLastName())) {
                edtLastName.setText(Constant.halfFillData.getMfsbArn().getLastName());
            } else if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getLastName())) {
                edtLastName.setText(Constant.halfFillData.getMfSBBasicDetail().getLastName());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getARN_FromDate())) {
                edtDateFrom.setText(Constant.halfFillData.getMfsbArn().getARN_FromDate());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getARN_ToDate())) {
                edtDateTo.setText(Constant.halfFillData.getMfsbArn().getARN_ToDate());
            }

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbArn().getEuiNo())) {
                // The stored EUI may or may not begin with "E": both "E123" and "123" display as
                // "E-123", matching the prefix that validateEuiNumber later strips.
                if (Constant.halfFillData.getMfsbArn().getEuiNo().startsWith("E")) {
                    edt_euino.setText("E-" + Constant.halfFillData.getMfsbArn().getEuiNo().substring(1));
                } else {
                    edt_euino.setText("E-" + Constant.halfFillData.getMfsbArn().getEuiNo());
                }
                Selection.setSelection(edt_euino.getText(), 2);
            }
        }
    }

    /**
     * Posts the ARN without its prefix as {"ARN_Number": ...}, so "ARN-123456" sends "123456". The
     * reply goes to onFetchArnResponse, which fills the form from the returned record.
     */
    public final void fetchArnDetailsByNumber() {
        ApplicationUtils.hideKeyboard(activity, edtARNNo);
        progressDialog = ProgressDialog.show(activity, "ARN Details", "Please wait...");

        try {
            String arn = Objects.requireNonNull(edtARNNo.getText()).toString().trim().substring(4);
            JSONObject payloadObj = new JSONObject();
            payloadObj.put("ARN_Number", arn);
            String payload = payloadObj.toString();
            Request<String> request =
                    new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                            "https://registration.example/MF_Registration_Service.svc/Service_MFSB_FetchARNDetails", payload,
                            response -> onFetchArnResponse(response),
                            error -> onFetchArnError(error));
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://registration.example/MF_Registration_Service.svc/Service_MFSB_FetchARNDetails");
            appContext.addToRequestQueue(request, "https://registration.example/MF_Registration_Service.svc/Service_MFSB_FetchARNDetails");
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Mirrors onArnDetailsLoaded. A true status replaces the stored ARN record and refills the
     * form. A false status clears arnFetched, so a later edit of an ARN of ten or more characters
     * can start a new lookup. The dialog is closed on every path.
     */
    private void onFetchArnResponse(String response) {
        if (response != null && response.trim().length() > 0) {
            if (ApplicationUtils.isValidJson(response)) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean status = jsonResponse.getBoolean("status");
                    if (status) {
                        Constant.halfFillData.setMfsbArn(DeserializeUtils.parseArnDetails(jsonResponse.getJSONObject("mfsbArn").toString()));
                        populateFields();
                    } else {
                        arnFetched = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dismissProgressDialog();
    }

    private void onFetchArnError(VolleyError error) {
        VolleyLog.e(TAG, error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.api_failed));

        dismissProgressDialog();
    }

    /**
     * Runs before onCreateView, so activity is set by the time setupViews and the first request
     * use it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    /**
     * Replaces any filters on the field with a single AllCaps filter. It upper-cases typed
     * letters, so names can satisfy the uppercase-only patterns.
     */
    public final void setAllCapsFilter(AppCompatEditText view) {
        view.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    /**
     * Opens a DatePickerDialog for dateField, starting on the date already in the field, or on
     * today when the field is empty or unparsable. For both fields the earliest selectable date is
     * five years before today; the from string only decides the latest date, through addYearCount.
     */
    public final void showDatePicker(String from, AppCompatEditText dateField, DatePickerDialog.OnDateSetListener dateListener) {
        int addYearCount = 0;
        // Only a tag containing "toDate" extends the range, as when onClick passes "toDate" for
        // the To field.
        if (from.contains("toDate")) {
            addYearCount = 99;
        }
        Calendar date = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance(Locale.ENGLISH);
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) + addYearCount);
        Calendar minDate = Calendar.getInstance(Locale.ENGLISH);
        minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR) - 5);

        if (!Objects.requireNonNull(dateField.getText()).toString().isEmpty()) {
            String dateFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            try {
                // If parsing fails, date keeps the Calendar.getInstance() value assigned above,
                // which is the current date.
                date = toCalendar(sdf.parse(dateField.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            date = Calendar.getInstance(Locale.ENGLISH);
        }

        int cYear = date.get(Calendar.YEAR);

        /*month of user*/
        int cMonth = date.get(Calendar.MONTH);

        /*day of month*/
        int cDay = date.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(Objects.requireNonNull(getActivity()), dateListener, cYear, cMonth, cDay);
        // The picker's upper limit is today plus addYearCount years, which is 99 years ahead for
        // the To date and today for the From date.
        dpd.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dpd.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dpd.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: the views are bound before setupViews uses them, and setupViews
        // attaches the watchers and listeners before fetchArnDetailsFromServer can fill the form.
        View rootView = inflater.inflate(R.layout.fragment_arn_details, container, false);
        // Injects this fragment through the application component returned by DependencyInjector.
        injectComponent(DependencyInjector.getComponent());
        ButterKnife.bind(this, rootView);
        setupViews();
        fetchArnDetailsFromServer();
        return rootView;
    }

    public final void injectComponent(AppComponent applicationComponent) {
        applicationComponent.injectARNDetailsFragment(this);
    }

    /**
     * Submit starts the validation chain, and a tap on a date field or its calendar icon opens the
     * matching picker with its listener.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSubmitARN) {
            validateArnNumber();
        } else if (v == edtDateFrom || v == imgCalendarFrom) {
            showDatePicker("fromDate", edtDateFrom, fromDateListener);
        } else if (v == edtDateTo || v == imgCalendarTo) {
            showDatePicker("toDate", edtDateTo, toDateListener);
        }
    }
}
