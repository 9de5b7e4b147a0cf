/*
 * Collects an applicant's names, mobile number, email, date of birth, gender and marital status
 * for one registration step, checks them, posts them to a remote service and then opens the next
 * unfinished registration screen. populateFields prefills the form from the shared draft in
 * Constant.halfFillData, falling back to saved preferences, and a Google hint picker can supply
 * the email. Submitting runs a chain of validate methods; each sets one value on a BasicDetails
 * object and calls the next only when its field passes, ending in submitBasicDetails. A successful
 * reply copies the field values back into the shared draft and hands control to
 * navigateToNextStep, while a "Token invalid" reply sends the user back to login.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step1;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welmero.sbregistration.AppContext;
import com.welmero.sbregistration.HomeActivityV2;
import com.welmero.sbregistration.MainActivityV2;
import com.welmero.sbregistration.R;
import com.welmero.sbregistration.adapters.CustomFilterAdapter;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.registrationActivity.step2.BankDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.NomineeFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.step1.BasicDetails;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DialogUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
 * Acts as its own listener for button clicks, radio group changes and the Google API client
 * callbacks, so every handler below works on the same bound views and fields.
 */
public class BasicDetailsMFFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.input_branch)
    public TextInputLayout inputBranch;

    @BindView(R.id.edt_trade_name)
    public EditText edtTradeName;

    @BindView(R.id.input_application_no)
    public TextInputLayout inputApplicationNo;

    @BindView(R.id.spin_organization_type)
    public Spinner spinOrganizationType;

    @BindView(R.id.input_trade_name)
    public TextInputLayout inputTradeName;

    @BindView(R.id.img_aadhaar)
    public AppCompatImageView imgAadhaar;

    @BindView(R.id.edt_branch)
    public AutoCompleteTextView edtBranch;

    @BindView(R.id.edt_application_no)
    public EditText edtApplicationNo;

    @BindView(R.id.input_first_name)
    public TextInputLayout inputFirstName;

    @BindView(R.id.input_middle_name)
    public TextInputLayout inputMiddleName;

    @BindView(R.id.input_last_name)
    public TextInputLayout inputLastName;

    @BindView(R.id.input_mobile_no)
    public TextInputLayout inputMobileNo;

    @BindView(R.id.input_email)
    public TextInputLayout inputEmail;

    @BindView(R.id.edt_first_name)
    public EditText edtFirstName;

    @BindView(R.id.edt_middle_name)
    public EditText edtMiddleName;

    @BindView(R.id.edt_last_name)
    public EditText edtLastName;

    @BindView(R.id.edt_mobile_no)
    public EditText edtMobileNo;

    @BindView(R.id.edt_email)
    public AutoCompleteTextView edtEmail;

    @BindView(R.id.scroll_basic_mf_fragment)
    public ScrollView scrollBasicFragment;

    @BindView(R.id.btn_submit)
    public Button btnSubmit;


    /**
     * Tapping this text opens the Google email hint picker; it is made visible again whenever a
     * hint returns a non-empty email.
     */
    @BindView(R.id.txt_selectemail)
    public AppCompatTextView txt_selectemail;

    /**
     * Set in onAttach only when the host is an AppCompatActivity; the validation helpers, toasts,
     * dialogs and the email adapter use it as their context, so it must be set before setupViews
     * runs.
     */
    public AppCompatActivity activity;
    /**
     * Passed to ApplicationUtils.isNormalOrientation in onClick to decide whether Submit validates
     * the form; it starts at 0 and nothing in this class changes it.
     */
    public int skipValidationFlag = 0;

    /**
     * Created in setupViews and handed to every DatePickerDialog that showDatePicker builds, so
     * showDatePicker must not run before setupViews.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;

    @BindView(R.id.rdg_gender)
    public RadioGroup rdgGender;

    @BindView(R.id.rdg_martial_status)
    public RadioGroup rdgMartialStatus;

    /**
     * An empty string means nothing has been chosen yet; validateGender and validateMaritalStatus
     * stop the submit chain while either is empty.
     */
    public String selectedGender = "", selectedMaritalStatus = "";

    /**
     * Registered on the date-of-birth input layout in setupViews, so a tap on the layout opens the
     * same picker as the field and the calendar icon.
     */
    private void onDobViewClicked(View view) {
        showDatePicker();
    }

    @BindView(R.id.input_dob)
    public TextInputLayout input_dob;

    @BindView(R.id.edt_dob)
    public EditText edt_dob;

    @BindView(R.id.img_calendar)
    public AppCompatImageView img_calendar;


    @BindView(R.id.radio_female)
    public RadioButton radioFemale;

    @BindView(R.id.radio_male)
    public RadioButton radioMale;

    @BindView(R.id.radio_transgender)
    public RadioButton radioTransGender;

    @BindView(R.id.radio_single)
    public RadioButton radioSingle;

    @BindView(R.id.radio_married)
    public RadioButton radioMarried;

    @BindView(R.id.radio_others)
    public RadioButton radioOthers;

    /**
     * Built in initGoogleApiClient during onCreateView and read by requestEmailHint to get the
     * hint picker intent.
     */
    public GoogleApiClient googleApiClient;

    /**
     * Stays null until the first submit; dismissProgressDialog checks for that before dismissing.
     */
    public ProgressDialog progressDialog;


    /**
     * Both DatePicker and Calendar number months from 0, so the month goes into the Calendar
     * unchanged; month index 0 with day 5 formats as "05/01/" followed by the four-digit year.
     * After filling the field, focus moves on to the email field.
     */
    private void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar myCalendar = Calendar.getInstance(Locale.ENGLISH);
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

        edt_dob.setText(sdf.format(myCalendar.getTime()));
        focusAndTouch(edtEmail);
    }

    /**
     * Opens the date picker on the date already in the field, or on today when the field is empty,
     * limited to the age range set just below.
     */
    public final void showDatePicker() {
        Calendar calendar = Calendar.getInstance();


        // Applicants must be between 18 and 99 years old
        Calendar maxDateCalendar = Calendar.getInstance(Locale.ENGLISH);
        // Only the year is moved and month and day stay as today, so the latest allowed birth date
        // is exactly 18 years before today; the minimum below works the same way with 99 years.
        maxDateCalendar.set(Calendar.YEAR, maxDateCalendar.get(Calendar.YEAR) - 18);

        Calendar minDateCalendar = Calendar.getInstance(Locale.ENGLISH);
        minDateCalendar.set(Calendar.YEAR, minDateCalendar.get(Calendar.YEAR) - 99);

        // Parsing the existing text with the same "dd/MM/yyyy" pattern that onDateSet writes lets
        // the picker reopen on the date chosen earlier.
        if (!Objects.requireNonNull(edt_dob.getText()).toString().isEmpty()) {
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
            try {
                calendar = toCalendar(sdf.parse(edt_dob.getText().toString().trim()));
            } catch (ParseException e) {
                // On a parse failure the calendar keeps the Calendar.getInstance() value set at
                // the top, so the picker opens on today's date.
                e.printStackTrace();
            }
        } else {
            calendar = Calendar.getInstance(Locale.ENGLISH);
        }



        // Throws if the fragment is no longer attached to an activity; dateSetListener receives
        // the chosen date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(maxDateCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate((minDateCalendar.getTimeInMillis()));
        datePickerDialog.show();
    }

    /**
     * Uses the default time zone and locale; SimpleDateFormat.parse either returns a Date or
     * throws, so the date passed in from showDatePicker is never null.
     */
    public static Calendar toCalendar(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The steps run in a fixed order: injection and view binding first, then listeners, then the
     * Google client, and only then prefilling, which relies on all three.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_basic_details_mf, container, false);

        injectDependencies(DependencyInjector.getComponent());

        ButterKnife.bind(this, view);

        // Attaching the radio group listeners here, before populateFields checks any saved button,
        // means restored checks also fill selectedGender and selectedMaritalStatus.
        setupViews();

        // Must come before populateFields, which calls requestEmailHint when the draft has no
        // email, and requestEmailHint reads googleApiClient.
        initGoogleApiClient();

        populateFields();

        return view;
    }

    /**
     * Hands this fragment to the app component so it can fill in injected members.
     */
    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectBasicDetailsMFFragment(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With any other host, activity stays null, and the later calls that pass it as a context
        // would get null.
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    /**
     * enableAutoManage ties the client's connection to the hosting activity's lifecycle and
     * reports failures to onConnectionFailed; only the Credentials API is added, which is all the
     * email hint picker needs.
     */
    public final void initGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
        builder.addConnectionCallbacks(this);
        builder.enableAutoManage(getActivity(), this);
        builder.addApi(Auth.CREDENTIALS_API);
        googleApiClient = builder.build();
    }

    /**
     * Asks Play services for an account email picker limited to Google accounts, with a cancel
     * button. Request code 619 is the value onActivityResult checks for.
     */
    public final void requestEmailHint() {
        HintRequest request;
        request = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes("https://accounts.google.com")
                .build();


        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, request);
        try {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult and not only to the activity's.
            startIntentSenderForResult(intent.getIntentSender(), 619, null,
                    0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Every name field gets an AllCaps filter, so typed names are upper case, which is the form
     * the name patterns in the validate methods accept.
     */
    public final void setupViews() {
        setAllCapsFilter(edtApplicationNo);
        setAllCapsFilter(edtFirstName);
        setAllCapsFilter(edtMiddleName);
        setAllCapsFilter(edtLastName);

        edtEmail.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        btnSubmit.setOnClickListener(this);
        edt_dob.setOnClickListener(this);
        img_calendar.setOnClickListener(this);

        txt_selectemail.setOnClickListener(this);
        // The email field suggests entries from the list that ApplicationUtils.getFreeEmailDomains
        // returns, filtered by CustomFilterAdapter as the user types.
        CustomFilterAdapter adapter = new CustomFilterAdapter(activity,android.R.layout.simple_list_item_1,  ApplicationUtils.getFreeEmailDomains());
        edtEmail.setOnClickListener(this);

        // With long press off and text selection disabled, the copy and paste menu does not open
        // on the email field.
        edtEmail.setLongClickable(false);
        edtEmail.setTextIsSelectable(false);

        edtEmail.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        edtEmail.setAdapter(adapter);


        rdgGender.setOnCheckedChangeListener(this);
        rdgMartialStatus.setOnCheckedChangeListener(this);

        // Prefills the mobile number from preferences; populateFields, which runs later, replaces
        // it when the draft holds a mobile number.
        String mobileNo = ApplicationUtils.getSavedString("mobile", Objects.requireNonNull(getContext()));
        if (!TextUtils.isEmpty(mobileNo)) {
            edtMobileNo.setText(mobileNo);
        }

        input_dob.setOnClickListener(this::onDobViewClicked);

        // The lambda forwards picker results to onDateSet, so a date picked in any dialog
        // showDatePicker opens lands in edt_dob.
        dateSetListener = (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth);

    }

    /**
     * Replaces any filters the field already had with one AllCaps filter.
     */
    public final void setAllCapsFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    /**
     * Casts the host to HomeActivityV2 to show the Digilocker screen, so this only works when that
     * activity hosts the fragment.
     */
    public final void openDigilockerFragment() {
        if (activity.getSupportFragmentManager() != null) {
            ((HomeActivityV2) getActivity()).showFragment(new DigilockerFragment(), "DigilockerFragment");
        }
    }

    /**
     * Starts the login activity in a new task with the old task cleared, and finishes the current
     * activity first so Back cannot return to the form.
     */
    public final void navigateToLogin() {
        Intent intent = new Intent(getActivity(), MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Objects.requireNonNull(getActivity()).finish();
        startActivity(intent);
    }

    /**
     * Runs after 200 ms on the calling thread's looper, which is the main thread when called from
     * onDateSet. It focuses the field and then sends a synthetic down and up touch at (0,0), so
     * the field reacts as if tapped and not just focused.
     */
    public final void focusAndTouch(EditText editText) {
        new Handler().postDelayed(() -> {
            editText.requestFocus();
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        },200);
    }

    /**
     * Only request code 619 from requestEmailHint is handled; a cancelled picker, or any other
     * result code, leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 619:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A null data intent or a missing credential throws here, and the catch
                        // below only prints the stack trace, so the field stays as it was.
                        Credential credential = Objects.requireNonNull(data).getParcelableExtra("com.google.android.gms.credentials.Credential");
                        String email = credential.getId();

                        // For a hint credential, getId returns the picked account identifier, here
                        // the email address.
                        if (email.length() != 0) {
                            txt_selectemail.setVisibility(View.VISIBLE);
                            edtEmail.setText(email);
                        }else {
                           txt_selectemail.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Detaches the client from the activity's automatic management and disconnects it each time
     * the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }


    /**
     * Submit hides the keyboard first; the date field and calendar icon both open the date picker,
     * and the select-email text reopens the hint picker.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            ApplicationUtils.hideKeyboard(activity, btnSubmit);
            // When ApplicationUtils.isNormalOrientation returns true for skipValidationFlag, the form is
            // not validated and the Digilocker screen opens.
            if (ApplicationUtils.isNormalOrientation(skipValidationFlag)) {
                openDigilockerFragment();
            }
            else submitDetails();
        } else if ((v == edt_dob || v == img_calendar)) {
            showDatePicker();
        } else if (v == txt_selectemail) {
            requestEmailHint();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * One listener serves both radio groups; because the button ids differ, a change in one group
     * updates only its own string. When a group is cleared the id is -1, nothing matches, and the
     * last value stays.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radio_female) selectedGender = "Female";
        if (checkedId == R.id.radio_male) selectedGender = "Male";
        if (checkedId == R.id.radio_transgender) selectedGender = "Transgender";

        if (checkedId == R.id.radio_single) selectedMaritalStatus = "Single";
        if (checkedId == R.id.radio_married) selectedMaritalStatus = "Married";
        if (checkedId == R.id.radio_others) selectedMaritalStatus = "Others";
    }

    /**
     * Sixth link in the chain: a valid email that is not in the blocked list is stored and control
     * passes to validateGender; any failure marks the field, scrolls to it and stops the chain.
     */
    public final void validateEmail(BasicDetails basicDetails) {
        String email = edtEmail.getText().toString().trim();

        if (!TextUtils.isEmpty(email)) {
            String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z.]{2,6}";
            if (email.matches(emailPattern)) {
                // The blocked domains are matched in upper case, the form the AllCaps filter gives
                // the entered text.
                if (email.contains("@CORP-ONE.EXAMPLE") || email.contains("@CORP-TWO.EXAMPLE") || email.contains("@CORP-THREE.EXAMPLE")) {
                    inputEmail.setErrorEnabled(true);
                    inputEmail.setError("Example Employees not allowed!");
                    // bindInputErrorWatcher is passed the email field and its layout, presumably
                    // so the error can be cleared once the user edits the field.
                    ApplicationUtils.bindInputErrorWatcher(activity, edtEmail, inputEmail);
                    ApplicationUtils.scrollToView(scrollBasicFragment, edtEmail);
                } else {
                    inputEmail.setErrorEnabled(false);
                    basicDetails.setEmailId(email);
                    validateGender(basicDetails);
                }
            } else {
                inputEmail.setErrorEnabled(true);
                inputEmail.setError("Please enter valid Email ID");
                ApplicationUtils.scrollToView(scrollBasicFragment, edtEmail);
                ApplicationUtils.bindInputErrorWatcher(activity, edtEmail, inputEmail);
            }
        } else {
            inputEmail.setErrorEnabled(true);
            inputEmail.setError("Please enter Email ID");
            ApplicationUtils.scrollToView(scrollBasicFragment, edtEmail);
            ApplicationUtils.bindInputErrorWatcher(activity, edtEmail, inputEmail);
        }
    }

    /**
     * Seventh link: needs a gender radio button checked, since onCheckedChanged is what fills
     * selectedGender; otherwise a centered toast is shown and the chain stops.
     */
    public final void validateGender(BasicDetails basicDetails) {
        if (!TextUtils.isEmpty(selectedGender)) {
            basicDetails.setGender(selectedGender);
            validateMaritalStatus(basicDetails);
        } else {
            ApplicationUtils.showCenteredToast(activity, "Please select gender");
        }
    }

    /**
     * Eighth link: needs a marital status radio button checked before passing on to the
     * date-of-birth check.
     */
    public final void validateMaritalStatus(BasicDetails basicDetails) {
        if (!TextUtils.isEmpty(selectedMaritalStatus)) {
            basicDetails.setMaritalStatus(selectedMaritalStatus);
           validateDobAndSubmit( basicDetails);
        } else {
            ApplicationUtils.showCenteredToast(activity, "Please select marital status");
        }
    }

    /**
     * Last check before sending: the date of birth text goes into the request as-is, in the
     * "dd/MM/yyyy" form onDateSet writes.
     */
    public final void validateDobAndSubmit( BasicDetails basicDetails) {
        if (!TextUtils.isEmpty(edt_dob.getText().toString())) {
            basicDetails.setDob(edt_dob.getText().toString());
            submitBasicDetails( basicDetails);
        } else
            ApplicationUtils.showCenteredToast(activity, "Please select date of birth");
    }

    /**
     * First link of the chain started by submitDetails; a passing first name is stored and control
     * passes to validateMiddleName.
     */
    public final void validateFirstName( BasicDetails basicDetails) {
        String firstName = edtFirstName.getText().toString().trim();
        if (!TextUtils.isEmpty(firstName)) {
            // Only upper-case letters, whitespace and dots pass: "A. B" matches, while "A1" or a
            // lower-case letter fails.
            String namePattern = "[A-Z\\s .]+";
            if (firstName.matches(namePattern)) {
                inputFirstName.setErrorEnabled(false);
                basicDetails.setFirstName(firstName);
                validateMiddleName( basicDetails);
            } else {
                inputFirstName.setErrorEnabled(true);
                inputFirstName.setError("Please enter valid First Name");
                ApplicationUtils.scrollToView(scrollBasicFragment, edtFirstName);
                ApplicationUtils.bindInputErrorWatcher(getActivity(), edtFirstName, inputFirstName);
            }
        } else {
            inputFirstName.setErrorEnabled(true);
            inputFirstName.setError("Please enter First Name");
            ApplicationUtils.scrollToView(scrollBasicFragment, edtFirstName);
            ApplicationUtils.bindInputErrorWatcher(getActivity(), edtFirstName, inputFirstName);
        }
    }

    /**
     * The middle name is optional: a blank field stores an empty string and the chain goes on,
     * while a non-blank value must match the same pattern as the first name.
     */
    public final void validateMiddleName( BasicDetails basicDetails) {
        String middleName = edtMiddleName.getText().toString().trim();
        if (!TextUtils.isEmpty(middleName)) {
            String namePattern = "[A-Z\\s .]+";
            if (middleName.matches(namePattern)) {
                inputMiddleName.setErrorEnabled(false);
                basicDetails.setMiddleName(middleName);
                validateLastName( basicDetails);
            } else {
                inputMiddleName.setErrorEnabled(true);
                inputMiddleName.setError("Please enter valid Middle Name");
                ApplicationUtils.scrollToView(scrollBasicFragment, edtMiddleName);
                ApplicationUtils.bindInputErrorWatcher(getActivity(), edtMiddleName, inputMiddleName);
            }
        } else {
            inputMiddleName.setErrorEnabled(false);
            basicDetails.setMiddleName("");
            validateLastName( basicDetails);
        }
    }

    /**
     * Third link; a passing last name leads on to validateMobile.
     */
    public final void validateLastName( BasicDetails basicDetails) {
        String lastName = edtLastName.getText().toString().trim();
        if (!TextUtils.isEmpty(lastName)) {
            String namePattern = "[A-Z\\s .]+";
            if (lastName.matches(namePattern)) {
                inputLastName.setErrorEnabled(false);
                basicDetails.setLastName(lastName);
                validateMobile( basicDetails);
            } else {
                inputLastName.setErrorEnabled(true);
                inputLastName.setError("Please enter valid Last Name");
                ApplicationUtils.scrollToView(scrollBasicFragment, edtLastName);
                ApplicationUtils.bindInputErrorWatcher(activity, edtLastName, inputLastName);
            }
        } else {
            inputLastName.setErrorEnabled(true);
            inputLastName.setError("Please enter Last Name");
            ApplicationUtils.scrollToView(scrollBasicFragment, edtLastName);
            ApplicationUtils.bindInputErrorWatcher(activity, edtLastName, inputLastName);
        }
    }

    /**
     * Fourth link. An empty value or any length other than 10 gets the "Please enter Mobile No"
     * message, so "98765" is reported as missing, not invalid. Ten digits must then start with 6,
     * 7, 8 or 9: "9876543210" passes and "5876543210" fails.
     */
    public final void validateMobile(BasicDetails basicDetails) {
        String mobile = edtMobileNo.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 10) {
            if (mobile.matches("[0-9]+") && (mobile.startsWith("6") || mobile.startsWith("7") || mobile.startsWith("8") || mobile.startsWith("9"))) {
                inputMobileNo.setErrorEnabled(false);
                // This replaces the preference value submitDetails set, so the request carries the
                // number shown in the field.
                basicDetails.setMobile(mobile);
                validateEmail( basicDetails);
            } else {
                inputMobileNo.setErrorEnabled(true);
                inputMobileNo.setError("Please enter valid Mobile No");
                ApplicationUtils.scrollToView(scrollBasicFragment, edtMobileNo);
                ApplicationUtils.bindInputErrorWatcher(activity, edtMobileNo, inputMobileNo);
            }
        } else {
            inputMobileNo.setErrorEnabled(true);
            inputMobileNo.setError("Please enter Mobile No");
            ApplicationUtils.scrollToView(scrollBasicFragment, edtMobileNo);
            ApplicationUtils.bindInputErrorWatcher(activity, edtMobileNo, inputMobileNo);
        }
    }

    /**
     * Builds the request object with fixed values for the fields this form does not show, then
     * starts the validation chain; nothing is sent unless every link passes.
     */
    public final void submitDetails() {
        BasicDetails basicDetails = new BasicDetails();
        basicDetails.setOrganizationType("");
        basicDetails.setTradeName("");
        basicDetails.setOperation("save basic detail");
        basicDetails.setBranchTag("MFSB");

        String mobileNo = ApplicationUtils.getSavedString("mobile", Objects.requireNonNull(getContext()));
        if (!TextUtils.isEmpty(mobileNo))
            basicDetails.setMobile(mobileNo);

        validateFirstName( basicDetails);
    }

    /**
     * Sends the validated details as a plain-text POST body and routes a successful reply to
     * handleSaveResponse; the progress dialog stays up until one of the paths described below
     * dismisses it.
     */
    public final void submitBasicDetails(final BasicDetails basicDetails) {
        // The dialog is modal and is dismissed on request error, on an exception while building
        // the request, and on a blank, non-JSON, unreadable or answered response.
        progressDialog = ProgressDialog.show(activity, "Basic Details", "Saving details, please wait...");
        try {
            // ApplicationUtils.toJson turns the request object into the body string.
            String bodyString = ApplicationUtils.toJson(basicDetails);
            String urlJsonObj = "https://registration.example/MF_Registration_Service.svc/Service_MFSB_BasicDetails";
            // Only the endpoint goes to the request file; the body holds the applicant's personal data
            ApplicationUtils.appendToRequestFile("Request: " + (urlJsonObj + "\n"));
            //prepare the Request
            CustomVolleyPostRequestWithTextPlain jsObjRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST, urlJsonObj, bodyString,
                    this::handleSaveResponse, new Response.ErrorListener() {
                // Any network or HTTP failure ends here: the error is logged, a generic failure
                // toast is shown and the dialog is closed.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("BasicDetailsMFFragment", error.getMessage());
                    ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
                    dismissProgressDialog();
                }
            });

            //Set retry policy
            jsObjRequest.setRetryPolicy(
                    new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            //make an Request
            AppContext appContext = new AppContext();
            // cancelPendingRequests gets the same tag, the URL, that addToRequestQueue then uses,
            // so a pending request under that tag is cancelled before this one is queued. Each
            // attempt is allowed 20000 ms, with Volley's default retry count and backoff.
            appContext.cancelPendingRequests(urlJsonObj);
            appContext.addToRequestQueue(jsObjRequest, urlJsonObj);
        } catch (
                Exception e) {
            // Anything thrown while building or queueing the request closes the dialog and shows a
            // toast instead of leaving the screen blocked.
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(activity, "Exception Occured while saving Basic Details data", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Logs the raw reply, then acts on its "status" flag: true saves the form into the draft and
     * moves on, false shows the server's message.
     */
    private void handleSaveResponse(String response) {

        ApplicationUtils.appendToRequestFile("Response: " + (response + "\n----END------\n"));
        ApplicationUtils.log("i", "BasicDetailsMFFragment", "onResponse: Save Basic Details MF : " + response);
        JSONObject res;
        String message;
        // A null, blank or invalid JSON reply only closes the dialog, with no message and no
        // navigation.
        if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)) {
            try {
                res = new JSONObject(response);
                // A missing "status" or "message" key throws JSONException, which lands in the
                // catch below and shows the generic error toast.
                if (res.getBoolean("status")) {
                    storeFormValues();
                    navigateToNextStep();
                    dismissProgressDialog();
                } else {
                    message = res.getString("message");
                    DialogUtils.showValidationDialog(activity, res.getString("message"));
                    // The message is compared ignoring case, so "TOKEN INVALID" also sends the
                    // user back to login after the dialog is shown.
                    if (message.equalsIgnoreCase("Token invalid")) {
                        navigateToLogin();
                    }
                    dismissProgressDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.str_somethingwrong));
                dismissProgressDialog();
            }
        } else dismissProgressDialog();
    }

    /**
     * Copies the field text, not the request object that was sent, into the shared draft so the
     * form reopens with these values. Blank fields leave whatever the draft already held, and
     * getMfSBBasicDetail is used without a null check.
     */
    public final void storeFormValues() {
        // Marks this step done, so navigateToNextStep and later screens treat basic details as
        // complete. A draft without step flags has nothing to mark; navigateToNextStep then opens
        // Digilocker.
        if (Constant.halfFillData.getMsfStepFlagDetails() != null)
            Constant.halfFillData.getMsfStepFlagDetails().setBasicInfoStatus(true);
        if (!TextUtils.isEmpty(edtFirstName.getText().toString()))
            Constant.halfFillData.getMfSBBasicDetail().setFirstName(edtFirstName.getText().toString());

        if (!TextUtils.isEmpty(edtMiddleName.getText().toString()))
            Constant.halfFillData.getMfSBBasicDetail().setMiddleName(edtMiddleName.getText().toString());

        if (!TextUtils.isEmpty(edtLastName.getText().toString()))
            Constant.halfFillData.getMfSBBasicDetail().setLastName(edtLastName.getText().toString());

        if (!TextUtils.isEmpty(edtMobileNo.getText().toString()))
            Constant.halfFillData.getMfSBBasicDetail().setMobileNO(edtMobileNo.getText().toString());

        if (!TextUtils.isEmpty(edtEmail.getText().toString()))
            Constant.halfFillData.getMfSBBasicDetail().setEmailId(edtEmail.getText().toString());

        if (!TextUtils.isEmpty(edt_dob.getText().toString()))
            Constant.halfFillData.getMfSBBasicDetail().setDob(edt_dob.getText().toString());

        // Validation has already required a marital status choice, so the final else covers the
        // third button; the gender block below relies on the same rule.
        if (radioSingle.isChecked()) Constant.halfFillData.getMfSBBasicDetail().setMaritalStatus("Single");
        else if (radioMarried.isChecked()) Constant.halfFillData.getMfSBBasicDetail().setMaritalStatus("Married");
        else Constant.halfFillData.getMfSBBasicDetail().setMaritalStatus("Others");

        if (radioFemale.isChecked()) Constant.halfFillData.getMfSBBasicDetail().setGender("Female");
        else if (radioMale.isChecked()) Constant.halfFillData.getMfSBBasicDetail().setGender("Male");
        else Constant.halfFillData.getMfSBBasicDetail().setGender("Transgender");
    }

    /**
     * Picks the first unfinished step from the shared step flags. For example, with the
     * correspondence address done, the permanent address not done, no Aadhaar flag, and the
     * correspondence address marked same as permanent, the nominee screen opens. Without any step
     * flags the Digilocker screen opens.
     */
    public final void navigateToNextStep() {
        if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
            HomeActivityV2 homeActivityV2 = ((HomeActivityV2) getActivity());
            // Address steps are only resumed when one address is already done or the basic details
            // carry the Aadhaar flag; otherwise the flow goes back through Digilocker.
            if (Constant.halfFillData.getMsfStepFlagDetails().isCorrespondingAddressStatus() || Constant.halfFillData.getMsfStepFlagDetails().isPermanentAddressStatus() || Constant.halfFillData.getMfSBBasicDetail().isAadhar()) {
                if (!Constant.halfFillData.getMsfStepFlagDetails().isCorrespondingAddressStatus())
                    homeActivityV2.showFragment(new CorrespondenceAddressFragment(), "CorrespondenceAddressFragment");
                else if (!Constant.halfFillData.getMsfStepFlagDetails().isPermanentAddressStatus() && !Constant.halfFillData.getMfSBBasicDetail().isAadhar()) {
                    if (!Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsPermanent())
                        homeActivityV2.showFragment(new PermanentAddressFragment(), "PermanentAddressFragment");
                    else homeActivityV2.showFragment(new NomineeFragment(), "NomineeFragment");
                } else if (!Constant.halfFillData.getMsfStepFlagDetails().isNomineeInfoStatus())
                    homeActivityV2.showFragment(new NomineeFragment(), "NomineeFragment");
                else if (!Constant.halfFillData.getMsfStepFlagDetails().isBankInfoStatus())
                    homeActivityV2.showFragment(new BankDetailsFragment(), "BankDetailsFragment");
                else if (!Constant.halfFillData.getMsfStepFlagDetails().isArnInfoStatus()) {
                    // Users saved with the type "POSP" go straight to document upload instead of
                    // the ARN details screen.
                    if (ApplicationUtils.getSavedString("UserType", getActivity()).equalsIgnoreCase("POSP"))
                        homeActivityV2.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
                    else homeActivityV2.showFragment(new ARNDetailsFragment(), "ARNDetailsFragment");
                } else if (!Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus())
                    homeActivityV2.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
                else if (!Constant.halfFillData.getMsfStepFlagDetails().isEsignInfoStatus())
                    homeActivityV2.showFragment(new EsignFragmentNew(), "EsignFragmentNew");
                else homeActivityV2.showFragment(new ThankYouFragment(), "ThankYouFragment");

            } else
                homeActivityV2.showFragment(new DigilockerFragment(), "DigilockerFragment");
        } else openDigilockerFragment();
    }

    /**
     * Each name comes from the draft when present, otherwise from preferences; everything else
     * comes only from the draft. Nothing is prefilled when the draft has no basic details object.
     */
    public final void populateFields() {
        if (Constant.halfFillData.getMfSBBasicDetail() != null) {
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getFirstName()))
                edtFirstName.setText(Constant.halfFillData.getMfSBBasicDetail().getFirstName());
            else edtFirstName.setText(ApplicationUtils.getSavedString("firstName", Objects.requireNonNull(getContext())));

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getMiddleName()))
                edtMiddleName.setText(Constant.halfFillData.getMfSBBasicDetail().getMiddleName());
            else edtMiddleName.setText(ApplicationUtils.getSavedString("middleName", Objects.requireNonNull(getContext())));

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getLastName()))
                edtLastName.setText(Constant.halfFillData.getMfSBBasicDetail().getLastName());
            else edtLastName.setText(ApplicationUtils.getSavedString("lastName", Objects.requireNonNull(getContext())));

            // With no mobile number in the draft, the preference value that setupViews put in the
            // field stays.
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getMobileNO()))
                edtMobileNo.setText(Constant.halfFillData.getMfSBBasicDetail().getMobileNO());

            // With no saved email the hint picker opens straight away, which is why
            // initGoogleApiClient has to run before this method.
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getEmailId()))
                edtEmail.setText(Constant.halfFillData.getMfSBBasicDetail().getEmailId());
            else requestEmailHint();

            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getDob()))
                edt_dob.setText(Constant.halfFillData.getMfSBBasicDetail().getDob());

            // Checking one button is enough for gender because the RadioGroup unchecks the others,
            // and the listener set in setupViews fills selectedGender. A value that is none of the
            // three leaves the group untouched.
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getGender())) {
                final String gender = Constant.halfFillData.getMfSBBasicDetail().getGender().trim();
                if (gender.equalsIgnoreCase("Female")) radioFemale.setChecked(true);
                else if (gender.equalsIgnoreCase("Male")) radioMale.setChecked(true);
                else if (gender.equalsIgnoreCase("Transgender")) radioTransGender.setChecked(true);
            }

            // Marital status sets all three buttons explicitly; as with gender, each check fires
            // the group listener and fills selectedMaritalStatus.
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBasicDetail().getMaritalStatus())) {
                final String maritalStatus = Constant.halfFillData.getMfSBBasicDetail().getMaritalStatus().trim();
                if (maritalStatus.equalsIgnoreCase("Single")) {
                    radioSingle.setChecked(true);
                    radioMarried.setChecked(false);
                    radioOthers.setChecked(false);
                } else if (maritalStatus.equalsIgnoreCase("Married")) {
                    radioSingle.setChecked(false);
                    radioMarried.setChecked(true);
                    radioOthers.setChecked(false);
                } else if (maritalStatus.equalsIgnoreCase("Others")) {
                    radioSingle.setChecked(false);
                    radioMarried.setChecked(false);
                    radioOthers.setChecked(true);
                }
            }
        }
    }

    /**
     * Safe to call on every response path, including before any dialog exists.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
