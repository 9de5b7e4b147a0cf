/*
 * Collects the correspondence address in a multi-step registration flow, checks it, posts it to
 * the registration service and records it in the shared draft held in Constant.halfFillData. State
 * and city are autocomplete fields whose suggestions come from local state and city data sources;
 * paired suppress and from-list flags tell the text watchers and validators whether the text was
 * typed, picked from a list or filled by code. In "digilocker" eKYC mode the fragment first
 * fetches the user's address list, picks the permanent entry and can fill and lock the fields from
 * it. Submit runs a chain of validators, each calling the next, that ends in the save request. A
 * successful save updates the draft and then routes to the first unfinished step according to the
 * draft's step flags.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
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
import com.welmero.sbregistration.adapters.CustomFilterAdapter;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.database.dataSource.CityDataSource;
import com.welmero.sbregistration.database.dataSource.StateDataSource;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.registrationActivity.step2.BankDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.NomineeFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.City;
import com.welmero.sbregistration.models.State;
import com.welmero.sbregistration.models.step1.CorresspondenceAddress;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DialogUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onAttach stores the host activity before onCreateView runs, and the
 * adapters and dialogs built later use that stored activity.
 */
public class CorrespondenceAddressFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.edt_email) public AutoCompleteTextView edtEmail;
    @BindView(R.id.edt_address1) public AppCompatEditText edtAddress1;
    @BindView(R.id.edt_address2) public AppCompatEditText edtAddress2;
    @BindView(R.id.edt_address3) public AppCompatEditText edtAddress3;
    @BindView(R.id.edt_area) public AppCompatEditText edtArea;
    @BindView(R.id.auto_state) public AutoCompleteTextView autoState;
    @BindView(R.id.auto_city) public AutoCompleteTextView autoCity;
    @BindView(R.id.edt_pin) public AppCompatEditText edtPin;
    @BindView(R.id.edt_std) public AppCompatEditText edtStd;
    @BindView(R.id.edt_phone) public AppCompatEditText edtPhone;
    @BindView(R.id.edt_mobile) public AppCompatEditText edtMobile;
    @BindView(R.id.btn_submit) public Button btnSubmit;
    @BindView(R.id.chk_permanent) public CheckBox chk_permanent;
    @BindView(R.id.chk_aadhaar) public CheckBox chk_aadhaar;
    @BindView(R.id.scroll_address_fragment) public ScrollView scrollAddressFragment;
    @BindView(R.id.input_address1) public TextInputLayout inputAddress1;
    @BindView(R.id.input_address2) public TextInputLayout inputAddress2;
    @BindView(R.id.input_address3) public TextInputLayout inputAddress3;
    @BindView(R.id.input_area) public TextInputLayout inputArea;
    @BindView(R.id.input_city) public TextInputLayout inputCity;
    @BindView(R.id.input_state) public TextInputLayout inputState;
    @BindView(R.id.input_pin) public TextInputLayout inputPin;
    @BindView(R.id.input_std) public TextInputLayout inputStd;
    @BindView(R.id.input_phone) public TextInputLayout inputPhone;
    @BindView(R.id.input_mobile) public TextInputLayout inputMobile;
    @BindView(R.id.input_email) public TextInputLayout inputEmail;

    /**
     * Stays 0 unless set from outside. Its only reader is onClick, which passes it to
     * ApplicationUtils.isNormalOrientation to choose between navigating directly and running the
     * validation chain.
     */
    public int skipValidationFlag = 0;

    /**
     * Shared by the fetch and the save requests; each new request replaces the reference, and
     * dismissProgressDialog null-checks it so it may run before any dialog has been shown.
     */
    public ProgressDialog progressDialog;
    /**
     * Set in onAttach only when the host is an AppCompatActivity; the suggestion adapters,
     * progress dialogs, validation dialogs and error watchers all use it.
     */
    public AppCompatActivity activity;
    public StateDataSource stateDataSource;
    public CityDataSource cityDataSource;
    /**
     * Address object chosen from the fetched list. It stays null until a fetch succeeds with at
     * least two entries, and onAadhaarClicked unticks the Aadhaar box while it is null.
     */
    public JSONObject permanentAddress;

    /**
     * Set to true just before code puts text into the state field, so the watcher skips the lookup
     * and keeps stateFromList; the watcher sets it back to false after every change, so it covers
     * one change only.
     */
    public boolean stateSuppressWatcher = false;
    /**
     * Must be true for validateState to accept the state. A list pick or a fill by code sets it;
     * typing clears it.
     */
    public boolean stateFromList = false;
    public boolean citySuppressWatcher = false;
    public boolean cityFromList = false;
    /**
     * Empty until initEkycMode reads the saved "selected_ekyc" value. Every comparison against
     * "digilocker" ignores case.
     */
    public String ekycType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first, injection runs before binding, and binding must come
        // before the setup calls because they all use the bound views.
        View view = inflater.inflate(R.layout.fragment_correspondence_address, container, false);
        injectComponent(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);
        setupFieldsAndWatchers();
        setupAadhaarCheckbox();
        // Runs last because it sets text and checkboxes, which must fire the watchers that
        // setupFieldsAndWatchers has already installed.
        initEkycMode();
        return view;
    }

    /**
     * setFilters replaces the field's whole filter array with a single upper-casing filter, so
     * text reaches the validators' upper-case patterns already converted.
     */
    public final void applyAllCapsFilter(AppCompatEditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    public final void setupFieldsAndWatchers() {
        // Both data sources use the application context; every lookup below opens a source just
        // before its query and closes it right after.
        stateDataSource = new StateDataSource(AppContext.getAppContext());
        cityDataSource = new CityDataSource(AppContext.getAppContext());

        applyAllCapsFilter(edtAddress1);
        applyAllCapsFilter(edtAddress2);
        applyAllCapsFilter(edtAddress3);
        applyAllCapsFilter(edtArea);

        autoState.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        autoState.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // A threshold of 1 lets the dropdown open from the first character, but the watcher fills
        // the adapter only once the text reaches three characters.
        autoState.setThreshold(1);
        autoState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every state change empties the city, including changes made by code. The fill
                // methods therefore set state before city. Because emptying the city fires the
                // city watcher, which clears cityFromList, any earlier city pick is dropped when
                // the state changes.
                autoCity.setText("");
                String typed = autoState.getText().toString().trim();
                inputState.setErrorEnabled(false);
                if (!stateSuppressWatcher) {
                    // Any typed change clears the list mark, whatever its length; a pick sets it
                    // again in the item click, which runs after the picked text is set. Lookups
                    // start at three characters of the raw text, while the pattern is checked on
                    // the trimmed text.
                    stateFromList = false;
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 3) {
                        if (typed.matches("[A-Z\\s .]+")) {
                            inputState.setErrorEnabled(false);
                            // The untrimmed text is the query, while the pattern check above used
                            // the trimmed text.
                            showStateSuggestions(s.toString());
                        } else {
                            inputState.setErrorEnabled(true);
                            inputState.setError("Please enter valid state");
                        }
                    }
                }
                // Reset after each change, so only the single set made by code is skipped.
                stateSuppressWatcher = false;
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        autoCity.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        autoCity.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        autoCity.setThreshold(1);
        autoCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the state watcher, this one leaves the state field alone, so editing the
                // city keeps the chosen state.
                String typed = autoCity.getText().toString().trim();
                inputCity.setErrorEnabled(false);
                if (!citySuppressWatcher) {
                    // Typing into the city clears the list mark, so validateCity rejects the text
                    // until a suggestion is picked again.
                    cityFromList = false;
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 3) {
                        if (typed.matches("[A-Z\\s .]+")) {
                            inputCity.setErrorEnabled(false);
                            // An empty state name is passed when the state field is blank;
                            // loadCitySuggestions only queries cities when the state lookup
                            // returns a state with an id.
                            String stateName = (autoState.getText() != null
                                    && autoState.getText().toString().trim().length() > 0)
                                    ? autoState.getText().toString().trim() : "";
                            loadCitySuggestions(s.toString(), stateName);
                        } else {
                            inputCity.setErrorEnabled(true);
                            inputCity.setError("Please enter valid city");
                        }
                    }
                }
                citySuppressWatcher = false;
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        btnSubmit.setOnClickListener(this);
        // The email field suggests entries from ApplicationUtils.getFreeEmailDomains through
        // CustomFilterAdapter. Clicks on the email field reach onClick, which acts only on the
        // submit button.
        CustomFilterAdapter customFilterAdapter = new CustomFilterAdapter(this.activity,
                android.R.layout.simple_list_item_1, ApplicationUtils.getFreeEmailDomains());
        edtEmail.setOnClickListener(this);
        // Long-click and text selection are turned off for the email field, and its text is
        // upper-cased like the address fields.
        edtEmail.setLongClickable(false);
        edtEmail.setTextIsSelectable(false);
        edtEmail.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtEmail.setAdapter(customFilterAdapter);
    }

    /**
     * The watcher has already run for the picked text and cleared the mark, so this restores it;
     * validateCity requires the mark.
     */
    private void onCityItemSelected(AdapterView<?> parent, View view, int position, long id) {
        cityFromList = true;
    }

    /**
     * Builds a fresh adapter on every qualifying keystroke. It looks up the state by name, then
     * fetches the cities that match the query for that state's id given as a string. With no
     * matching state the adapter stays empty and no suggestions appear. The item click listener is
     * attached again on each call.
     */
    public final void loadCitySuggestions(String query, String stateName) {
        ArrayAdapter<City> cities = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line);
        autoCity.setAdapter(cities);
        stateDataSource.open();
        State state = stateDataSource.getStateByName(stateName);
        stateDataSource.close();
        List<City> matched = null;
        if (state != null && state.getStateId() != null) {
            cityDataSource.open();
            matched = cityDataSource.getCities(query, state.getStateId().toString());
            cityDataSource.close();
        }
        if (matched != null) cities.addAll(matched);
        cities.notifyDataSetChanged();
        autoCity.setOnItemClickListener((parent, view, position, id) ->
                onCityItemSelected(parent, view, position, id));
    }

    /**
     * Builds a fresh adapter for each query, fills it with the states matching the query and
     * reattaches the item listener. A pick sets stateFromList after the watcher has run for the
     * picked text.
     */
    public final void showStateSuggestions(String query) {
        ArrayAdapter<State> states = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line);
        autoState.setAdapter(states);
        stateDataSource.open();
        List<State> matched = stateDataSource.getStates(query);
        stateDataSource.close();
        states.addAll(matched);
        states.notifyDataSetChanged();
        autoState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stateFromList = true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
    }

    /**
     * Called from onCreateView before ButterKnife binds the views, with the component from
     * DependencyInjector.
     */
    public void injectComponent(AppComponent appComponent) {
        appComponent.injectCorrespondenceAddressFragment(this);
    }

    @Override
    public void onClick(View view) {
        // With the skip flag set this jumps straight to the next screen without saving. Otherwise
        // it runs the validation chain, which ends in the save request.
        if (view == btnSubmit) {
            // The keyboard is hidden before either path, so error messages and the next screen are
            // not covered.
            ApplicationUtils.hideKeyboard(activity, btnSubmit);
            if (ApplicationUtils.isNormalOrientation(skipValidationFlag)) {
                navigateToNextScreen();
            } else {
                validateAddressLine1AndSubmit();
            }
        }
    }

    /**
     * Casts the host to HomeActivityV2. A ticked "same as permanent" box skips the permanent
     * address step and opens the nominee step; otherwise the permanent address step opens.
     * navigateToNextStep also falls back here when the draft has no step flags.
     */
    public final void navigateToNextScreen() {
        if (activity.getSupportFragmentManager() != null) {
            HomeActivityV2 activity = (HomeActivityV2) getActivity();
            if (chk_permanent.isChecked()) {
                activity.showFragment(new NomineeFragment(), "NomineeFragment");
            } else {
                activity.showFragment(new PermanentAddressFragment(), "PermanentAddressFragment");
            }
        }
    }

    public final void setupAadhaarCheckbox() {
        // An OnClickListener fires only on user clicks; the setChecked calls made elsewhere in
        // this class do not reach onAadhaarClicked.
        chk_aadhaar.setOnClickListener(v -> onAadhaarClicked(v));
    }

    /**
     * Acts only in "digilocker" mode. Ticking fills and locks the fields from the fetched address.
     * Unticking unlocks them and either restores the saved correspondence address from the draft,
     * when its first line is non-empty, or blanks them.
     */
    private void onAadhaarClicked(View v) {
        if (!ekycType.equalsIgnoreCase("digilocker")) return;
        // Without a fetched Aadhaar address there is nothing to fill and lock, so the box goes off.
        if (chk_aadhaar.isChecked() && permanentAddress == null) chk_aadhaar.setChecked(false);
        if (chk_aadhaar.isChecked()) {
            disableAddressFields();
            fillAddressFields(permanentAddress);
        } else {
            if (Constant.halfFillData.getMfsbcorresspondenceAddress() != null
                    && !TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress1())) {
                // Passes true so the Aadhaar box the user has just unticked is not reset from the
                // draft's same-as-Aadhaar value; the permanent box is still reset from the draft.
                populateAddressFields(true);
                enableAddressFields();
            } else {
                clearAddressFields();
                enableAddressFields();
            }
        }
    }

    public final void initEkycMode() {
        // Objects.requireNonNull throws if the fragment has no context at this point; the saved
        // string is compared against "digilocker".
        ekycType = ApplicationUtils.getSavedString("selected_ekyc", Objects.requireNonNull(getContext()));
        if (ekycType.equalsIgnoreCase("digilocker")) {
            // In "digilocker" mode the permanent box is hidden but ticked, and the Aadhaar box is
            // ticked before the fetch. The fields stay editable until a fetch response locks them.
            chk_permanent.setVisibility(View.GONE);
            chk_permanent.setChecked(true);
            chk_aadhaar.setChecked(true);
            fetchAddressList();
        } else {
            // Outside "digilocker" mode the form comes from the draft, including the Aadhaar box,
            // with no server call.
            populateAddressFields(false);
            chk_permanent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The state is cleared before the city, matching the watcher's order. The flags are reset
     * after the texts, because each setText fires the watchers, so the next text is treated as
     * typed.
     */
    public final void clearAddressFields() {
        edtAddress1.setText("");
        edtAddress2.setText("");
        edtAddress3.setText("");
        edtArea.setText("");
        autoState.setText("");
        edtPin.setText("");
        autoCity.setText("");
        stateSuppressWatcher = false;
        stateFromList = false;
        citySuppressWatcher = false;
        cityFromList = false;
    }

    /**
     * Locks only the seven address fields; the email, STD, phone and mobile fields and the two
     * checkboxes stay editable.
     */
    public final void disableAddressFields() {
        edtAddress1.setEnabled(false);
        edtAddress2.setEnabled(false);
        edtAddress3.setEnabled(false);
        edtArea.setEnabled(false);
        autoState.setEnabled(false);
        edtPin.setEnabled(false);
        autoCity.setEnabled(false);
    }

    /**
     * Reverses disableAddressFields for the same seven fields.
     */
    public final void enableAddressFields() {
        edtAddress1.setEnabled(true);
        edtAddress2.setEnabled(true);
        edtAddress3.setEnabled(true);
        edtArea.setEnabled(true);
        autoState.setEnabled(true);
        edtPin.setEnabled(true);
        autoCity.setEnabled(true);
    }

    /**
     * Copies only the keys present in the object. State goes before city because the state watcher
     * empties the city. Both flags are set before each setText, so the filled values pass list
     * validation without a lookup. A JSON error stops the copy and leaves the fields already set
     * in place.
     */
    public final void fillAddressFields(JSONObject obj) {
        try {
            if (obj.has("address1")) edtAddress1.setText(obj.getString("address1"));
            if (obj.has("address2")) edtAddress2.setText(obj.getString("address2"));
            if (obj.has("address3")) edtAddress3.setText(obj.getString("address3"));
            if (obj.has("area")) edtArea.setText(obj.getString("area"));
            if (obj.has("state")) {
                stateSuppressWatcher = true;
                stateFromList = true;
                autoState.setText(obj.getString("state"));
            }
            if (obj.has("pin")) edtPin.setText(obj.getString("pin"));
            if (obj.has("city")) {
                citySuppressWatcher = true;
                cityFromList = true;
                autoCity.setText(obj.getString("city"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchAddressList() {
        // The dialog is dismissed by both callbacks and by the catch below; the request body is an
        // empty string.
        progressDialog = ProgressDialog.show(activity, "Corresspondence Address",
                "Fetching address details, please wait...");
        try {
            String request = "";
            Request<String> jsonRequest = new CustomVolleyPostRequestWithTextPlain(
                    getActivity(), Request.Method.POST,
                    "https://registration.example/MF_Registration_Service.svc/Service_MFSB_GetAddressList", request,
                    this::handleAddressListResponse,
                    this::handleAddressListError);
            // A 20000 ms timeout with Volley's default retry count and backoff multiplier.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            // Any queued request with the same tag is cancelled first, so only the latest fetch
            // delivers a response.
            appContext.cancelPendingRequests(
                    "https://registration.example/MF_Registration_Service.svc/Service_MFSB_GetAddressList");
            appContext.addToRequestQueue(jsonRequest,
                    "https://registration.example/MF_Registration_Service.svc/Service_MFSB_GetAddressList");
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Empty or invalid JSON only closes the dialog, without a message. With status true, the basic
     * details are stored and, when there are at least two addresses, the permanent one is chosen.
     * Example: for [{isPermanent:false},{isPermanent:true}] index 0 fails the check and index 1 is
     * taken. With only one address, permanentAddress stays null.
     */
    private void handleAddressListResponse(String response) {
        if (response == null || response.trim().length() <= 0 || !ApplicationUtils.isValidJson(response)) {
            dismissProgressDialog();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("status")) {
                JSONArray addressArray = jsonObject.getJSONArray("mfSBAddress");
                JSONObject basicDetails = jsonObject.getJSONObject("mfSBBasicDetail");
                // getJSONObject and getJSONArray throw when a key is missing, which jumps to the
                // catch and shows the generic error toast.
                if (basicDetails.length() > 0) saveBasicDetails(basicDetails);
                if (addressArray.length() > 1) {
                    if (addressArray.getJSONObject(0).getBoolean("isPermanent")) {
                        permanentAddress = addressArray.getJSONObject(0);
                    } else {
                        permanentAddress = addressArray.getJSONObject(1);
                    }
                    // With halfFillSaved set, the fetched address is locked into the form and also
                    // copied into the draft's permanent address; otherwise the form shows the
                    // draft's correspondence address.
                    if (Constant.halfFillSaved) {
                        disableAddressFields();
                        fillAddressFields(permanentAddress);
                        savePermanentAddress(true);
                    } else {
                        populateAddressFields(false);
                    }
                }
                dismissProgressDialog();
            } else {
                DialogUtils.showValidationDialog(activity, jsonObject.getString("message"));
                // Besides the dialog, a "Token invalid" message (ignoring case) sends the user
                // back to the login screen.
                if (jsonObject.getString("message").equalsIgnoreCase("Token invalid")) {
                    redirectToLogin();
                }
                dismissProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ApplicationUtils.showCenteredToast(getActivity(),
                    getActivity().getResources().getString(R.string.str_somethingwrong));
            dismissProgressDialog();
        }
    }

    /**
     * Logs the Volley error, shows the API failure toast and closes the dialog; the form keeps its
     * current contents.
     */
    private void handleAddressListError(VolleyError error) {
        VolleyLog.e("CorrespondenceAddressFragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(),
                getActivity().getResources().getString(R.string.api_failed));
        dismissProgressDialog();
    }

    /**
     * Copies each non-empty basic detail into the draft in a fixed order. getString throws on a
     * missing key, so the copy stops there. Example: without "dob", the first five fields are
     * stored and gender and marital status are skipped.
     */
    public final void saveBasicDetails(JSONObject details) {
        try {
            if (!TextUtils.isEmpty(details.getString("firstName"))) {
                Constant.halfFillData.getMfSBBasicDetail().setFirstName(details.getString("firstName"));
            }
            if (!TextUtils.isEmpty(details.getString("middleName"))) {
                Constant.halfFillData.getMfSBBasicDetail().setMiddleName(details.getString("middleName"));
            }
            if (!TextUtils.isEmpty(details.getString("lastName"))) {
                Constant.halfFillData.getMfSBBasicDetail().setLastName(details.getString("lastName"));
            }
            if (!TextUtils.isEmpty(details.getString("mobile"))) {
                Constant.halfFillData.getMfSBBasicDetail().setMobileNO(details.getString("mobile"));
            }
            if (!TextUtils.isEmpty(details.getString("emailId"))) {
                Constant.halfFillData.getMfSBBasicDetail().setEmailId(details.getString("emailId"));
            }
            if (!TextUtils.isEmpty(details.getString("dob"))) {
                Constant.halfFillData.getMfSBBasicDetail().setDob(details.getString("dob"));
            }
            if (!TextUtils.isEmpty(details.getString("gender"))) {
                Constant.halfFillData.getMfSBBasicDetail().setGender(details.getString("gender"));
            }
            if (!TextUtils.isEmpty(details.getString("maritalStatus"))) {
                Constant.halfFillData.getMfSBBasicDetail().setMaritalStatus(details.getString("maritalStatus"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void validateAddressLine1AndSubmit() {
        CorresspondenceAddress corresspondenceAddress = new CorresspondenceAddress();
        String addr1 = edtAddress1.getText().toString().trim();
        if (!TextUtils.isEmpty(addr1)) {
            corresspondenceAddress.setAddress1(addr1);
            inputAddress1.setErrorEnabled(false);
            validateAddressLine2(corresspondenceAddress);
        } else {
            inputAddress1.setErrorEnabled(true);
            inputAddress1.setError("Please enter address line 1");
            ApplicationUtils.bindInputErrorWatcher(activity, edtAddress1, inputAddress1);
            ApplicationUtils.scrollToView(scrollAddressFragment, edtAddress1);
        }
    }

    public final void validateAddressLine2(CorresspondenceAddress corresspondenceAddress) {
        String addr2 = edtAddress2.getText().toString().trim();
        if (!TextUtils.isEmpty(addr2)) {
            inputAddress2.setErrorEnabled(false);
            corresspondenceAddress.setAddress2(addr2);
            validateAddressLine3(corresspondenceAddress);
        } else if (ekycType.equalsIgnoreCase("digilocker") && chk_aadhaar.isChecked()) {
            inputAddress2.setErrorEnabled(false);
            corresspondenceAddress.setAddress2(".");
            validateAddressLine3(corresspondenceAddress);
        } else {
            inputAddress2.setErrorEnabled(true);
            inputAddress2.setError("Please enter address line 2");
            ApplicationUtils.bindInputErrorWatcher(activity, edtAddress2, inputAddress2);
            ApplicationUtils.scrollToView(scrollAddressFragment, edtAddress2);
        }
    }

    public final void validateAddressLine3(CorresspondenceAddress corresspondenceAddress) {
        String addr3 = edtAddress3.getText().toString().trim();
        if (!TextUtils.isEmpty(addr3)) {
            inputAddress3.setErrorEnabled(false);
            corresspondenceAddress.setAddress3(addr3);
        } else {
            corresspondenceAddress.setAddress3("");
        }
        validateArea(corresspondenceAddress);
    }

    public final void validateArea(CorresspondenceAddress corresspondenceAddress) {
        String area = edtArea.getText().toString().trim();
        if (!TextUtils.isEmpty(area)) {
            corresspondenceAddress.setArea(area);
        } else {
            corresspondenceAddress.setArea("");
        }
        inputArea.setErrorEnabled(false);
        validateState(corresspondenceAddress);
    }

    /**
     * Three checks in order: non-empty, only capitals, spaces and dots, and taken from the list.
     * Example: "KERALA" typed without picking a suggestion fails with "Please select from state
     * list only", and "KERALA1" fails the pattern. These errors do not scroll or attach a watcher.
     */
    public final void validateState(CorresspondenceAddress corresspondenceAddress) {
        String state = autoState.getText().toString().trim();
        if (!TextUtils.isEmpty(state)) {
            if (state.matches("[A-Z\\s .]+")) {
                if (stateFromList) {
                    corresspondenceAddress.setState(state);
                    inputState.setErrorEnabled(false);
                    validateCity(corresspondenceAddress);
                } else {
                    inputState.setErrorEnabled(true);
                    inputState.setError("Please select from state list only");
                }
            } else {
                inputState.setErrorEnabled(true);
                inputState.setError("Please enter valid state");
            }
        } else {
            inputState.setErrorEnabled(true);
            inputState.setError("State should not empty");
        }
    }

    /**
     * Same three checks as validateState, applied to the city and relying on cityFromList.
     */
    public final void validateCity(CorresspondenceAddress corresspondenceAddress) {
        String city = autoCity.getText().toString().trim();
        if (!TextUtils.isEmpty(city)) {
            if (city.matches("[A-Z\\s .]+")) {
                if (cityFromList) {
                    corresspondenceAddress.setCity(city);
                    inputCity.setErrorEnabled(false);
                    validatePinAndSubmit(corresspondenceAddress);
                } else {
                    inputCity.setErrorEnabled(true);
                    inputCity.setError("Please select from city list only");
                }
            } else {
                inputCity.setErrorEnabled(true);
                inputCity.setError("Please enter valid city");
            }
        } else {
            inputCity.setErrorEnabled(true);
            inputCity.setError("City should not empty");
        }
    }

    public final void validatePinAndSubmit(CorresspondenceAddress corresspondenceAddress) {
        String pin = edtPin.getText().toString().trim();
        // Needs exactly six characters of capitals or digits, excluding "000000". Example:
        // "560001" passes, "56000" fails on length and "000000" is rejected outright.
        if (!TextUtils.isEmpty(pin) && pin.length() == 6 && pin.matches("[A-Z0-9]+")
                && !pin.equalsIgnoreCase("000000")) {
            inputPin.setErrorEnabled(false);
            corresspondenceAddress.setPin(pin);
            // The model is always marked as not permanent, and its same-as-Aadhaar flag mirrors
            // the Aadhaar box.
            corresspondenceAddress.setPermanent(false);
            if (chk_aadhaar.isChecked()) {
                corresspondenceAddress.setSameAsAadhaar(true);
            } else {
                corresspondenceAddress.setSameAsAadhaar(false);
            }
            // In "digilocker" mode the hidden permanent box is always ticked, so an unticked
            // Aadhaar box must override it here to send same-as-permanent as false.
            if (ekycType.equalsIgnoreCase("digilocker") && !chk_aadhaar.isChecked()) {
                corresspondenceAddress.setSameAsPermanent(false);
            } else if (chk_permanent.isChecked()) {
                corresspondenceAddress.setSameAsPermanent(true);
            } else {
                corresspondenceAddress.setSameAsPermanent(false);
            }
            saveAddress(corresspondenceAddress);
        } else {
            inputPin.setErrorEnabled(true);
            inputPin.setError("Please enter valid pin");
            ApplicationUtils.bindInputErrorWatcher(activity, edtPin, inputPin);
            ApplicationUtils.scrollToView(scrollAddressFragment, edtPin);
        }
    }

    public final void saveAddress(CorresspondenceAddress address) {
        // The dialog stays up until handleSaveResponse or handleSaveError closes it, or until the
        // catch below does.
        progressDialog = ProgressDialog.show(activity, "Corresspondence Address", "Saving details, please wait...");
        try {
            // The endpoint (not the request JSON, which holds the address) and the reply are both
            // appended to the request file around the call.
            String request = ApplicationUtils.toJson(address);
            ApplicationUtils.appendToRequestFile(
                    "Request: https://registration.example/MF_Registration_Service.svc/Service_MFSB_Address\n");
            Request<String> jsonRequest = new CustomVolleyPostRequestWithTextPlain(
                    getActivity(), Request.Method.POST,
                    "https://registration.example/MF_Registration_Service.svc/Service_MFSB_Address", request,
                    this::handleSaveResponse,
                    this::handleSaveError);
            // Same 20000 ms timeout and cancel-then-queue handling as fetchAddressList, under this
            // endpoint's tag.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests(
                    "https://registration.example/MF_Registration_Service.svc/Service_MFSB_Address");
            appContext.addToRequestQueue(jsonRequest,
                    "https://registration.example/MF_Registration_Service.svc/Service_MFSB_Address");
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(activity, "Exception Occured while saving Corr Adrss data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The response is written to the request file and logged before any checks, even when it is
     * empty. On success the draft is updated before navigating, because navigateToNextStep reads
     * the step flags and same-as-permanent flag that saveAddressToConstant sets.
     */
    private void handleSaveResponse(String response) {
        ApplicationUtils.appendToRequestFile("Response: " + response + "\n----END------\n");
        ApplicationUtils.log("i", "CorrespondenceAddressFragment",
                "onResponse: Save Corresspondence Address : " + response);
        if (response == null || response.trim().length() <= 0 || !ApplicationUtils.isValidJson(response)) {
            dismissProgressDialog();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("status")) {
                saveAddressToConstant();
                navigateToNextStep();
                dismissProgressDialog();
            } else {
                DialogUtils.showValidationDialog(activity, jsonObject.getString("message"));
                if (jsonObject.getString("message").equalsIgnoreCase("Token invalid")) {
                    redirectToLogin();
                }
                dismissProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ApplicationUtils.showCenteredToast(getActivity(),
                    getActivity().getResources().getString(R.string.str_somethingwrong));
            dismissProgressDialog();
        }
    }

    /**
     * A failed save leaves the draft untouched and the user on this screen with a failure toast.
     */
    private void handleSaveError(VolleyError error) {
        VolleyLog.e("CorrespondenceAddressFragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(),
                getActivity().getResources().getString(R.string.api_failed));
        dismissProgressDialog();
    }

    /**
     * Opens the first unfinished step according to the draft's flags. In "digilocker" mode without
     * the Aadhaar box, the document step is marked undone so the upload screen comes back. In
     * "digilocker" mode with the box ticked, halfFillSaved is set, which makes a later fetch
     * response fill and lock the form.
     */
    public final void navigateToNextStep() {
        if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
            if (Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus()
                    && !chk_aadhaar.isChecked() && ekycType.equalsIgnoreCase("digilocker")) {
                Constant.halfFillData.getMsfStepFlagDetails().setDocumentInfoStatus(false);
            }
            if (ekycType.equalsIgnoreCase("digilocker") && chk_aadhaar.isChecked()) {
                Constant.halfFillSaved = true;
            }
            HomeActivityV2 activity = (HomeActivityV2) getActivity();
            // The permanent address flag was just set from the permanent box by
            // saveAddressToConstant. Example: box ticked means the flag is true, so routing falls
            // through to the nominee check. Box unticked outside "digilocker" mode opens the
            // permanent address step.
            if (!Constant.halfFillData.getMsfStepFlagDetails().isPermanentAddressStatus()) {
                if (Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsPermanent()
                        || ekycType.equalsIgnoreCase("digilocker")) {
                    activity.showFragment(new NomineeFragment(), "NomineeFragment");
                } else {
                    activity.showFragment(new PermanentAddressFragment(), "PermanentAddressFragment");
                }
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isNomineeInfoStatus()) {
                activity.showFragment(new NomineeFragment(), "NomineeFragment");
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isBankInfoStatus()) {
                activity.showFragment(new BankDetailsFragment(), "BankDetailsFragment");
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isArnInfoStatus()) {
                // When the saved user type is "POSP" (ignoring case), the ARN step is replaced by
                // the document upload step.
                if (ApplicationUtils.getSavedString("UserType", getActivity()).equalsIgnoreCase("POSP")) {
                    activity.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
                } else {
                    activity.showFragment(new ARNDetailsFragment(), "ARNDetailsFragment");
                }
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus()) {
                activity.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
            } else if (Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus()
                    && !chk_aadhaar.isChecked() && ekycType.equalsIgnoreCase("digilocker")) {
                activity.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
            } else if (!Constant.halfFillData.getMsfStepFlagDetails().isEsignInfoStatus()) {
                activity.showFragment(new EsignFragmentNew(), "EsignFragmentNew");
            } else {
                activity.showFragment(new ThankYouFragment(), "ThankYouFragment");
            }
        } else {
            navigateToNextScreen();
        }
    }

    /**
     * The new-task and clear-task flags drop the existing back stack, so the user cannot return to
     * this form after logging in again.
     */
    public final void redirectToLogin() {
        Intent intent = new Intent(getActivity(), MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finish();
        startActivity(intent);
    }

    /**
     * Only non-empty fields overwrite the draft; cleared fields keep their earlier draft values.
     * Marks the correspondence step done, when the draft has step flags; without them
     * navigateToNextStep falls back to navigateToNextScreen.
     */
    public final void saveAddressToConstant() {
        if (Constant.halfFillData.getMsfStepFlagDetails() != null)
            Constant.halfFillData.getMsfStepFlagDetails().setCorrespondingAddressStatus(true);
        if (!TextUtils.isEmpty(edtAddress1.getText().toString())) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setAddress1(edtAddress1.getText().toString());
        }
        if (!TextUtils.isEmpty(edtAddress2.getText().toString())) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setAddress2(edtAddress2.getText().toString());
        }
        if (!TextUtils.isEmpty(edtAddress3.getText().toString())) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setAddress3(edtAddress3.getText().toString());
        }
        if (!TextUtils.isEmpty(edtArea.getText().toString())) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setArea(edtArea.getText().toString());
        }
        if (!TextUtils.isEmpty(autoState.getText().toString())) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setState(autoState.getText().toString());
        }
        if (!TextUtils.isEmpty(autoCity.getText().toString())) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setCity(autoCity.getText().toString());
        }
        if (!TextUtils.isEmpty(edtPin.getText().toString())) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setPin(edtPin.getText().toString());
        }
        // A ticked permanent box also copies the form into the draft's permanent address and marks
        // that step done. An unticked box marks it undone, so navigateToNextStep opens the
        // permanent address step.
        if (chk_permanent.isChecked()) {
            savePermanentAddress(true);
            Constant.halfFillData.getMfsbcorresspondenceAddress().setSameAsPermanent(true);
            if (Constant.halfFillData.getMsfStepFlagDetails() != null)
                Constant.halfFillData.getMsfStepFlagDetails().setPermanentAddressStatus(true);
        } else {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setSameAsPermanent(false);
            if (Constant.halfFillData.getMsfStepFlagDetails() != null)
                Constant.halfFillData.getMsfStepFlagDetails().setPermanentAddressStatus(false);
        }
        if (chk_aadhaar.isChecked()) {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setSameAsAadhaar(true);
        } else {
            Constant.halfFillData.getMfsbcorresspondenceAddress().setSameAsAadhaar(false);
        }
        // The correspondence entry is always stored as not permanent, whatever the checkboxes say.
        Constant.halfFillData.getMfsbcorresspondenceAddress().setPermanent(false);
    }

    /**
     * Unlike saveAddressToConstant, every field is overwritten: an empty field, or a hasValue of
     * false, stores an empty string. Both calls in this class pass true. The texts are stored
     * untrimmed, and the entry is always marked permanent.
     */
    public final void savePermanentAddress(boolean hasValue) {
        if (hasValue && !TextUtils.isEmpty(edtAddress1.getText().toString())) {
            Constant.halfFillData.getMfsbpermanentAddress().setAddress1(edtAddress1.getText().toString());
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setAddress1("");
        }
        if (hasValue && !TextUtils.isEmpty(edtAddress2.getText().toString())) {
            Constant.halfFillData.getMfsbpermanentAddress().setAddress2(edtAddress2.getText().toString());
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setAddress2("");
        }
        if (hasValue && !TextUtils.isEmpty(edtAddress3.getText().toString())) {
            Constant.halfFillData.getMfsbpermanentAddress().setAddress3(edtAddress3.getText().toString());
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setAddress3("");
        }
        if (hasValue && !TextUtils.isEmpty(edtArea.getText().toString())) {
            Constant.halfFillData.getMfsbpermanentAddress().setArea(edtArea.getText().toString());
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setArea("");
        }
        if (hasValue && !TextUtils.isEmpty(autoState.getText().toString())) {
            Constant.halfFillData.getMfsbpermanentAddress().setState(autoState.getText().toString());
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setState("");
        }
        if (hasValue && !TextUtils.isEmpty(autoCity.getText().toString())) {
            Constant.halfFillData.getMfsbpermanentAddress().setCity(autoCity.getText().toString());
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setCity("");
        }
        if (hasValue && !TextUtils.isEmpty(edtPin.getText().toString())) {
            Constant.halfFillData.getMfsbpermanentAddress().setPin(edtPin.getText().toString());
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setPin("");
        }
        if (chk_aadhaar.isChecked()) {
            Constant.halfFillData.getMfsbpermanentAddress().setSameAsAadhaar(true);
        } else {
            Constant.halfFillData.getMfsbpermanentAddress().setSameAsAadhaar(false);
        }
        Constant.halfFillData.getMfsbpermanentAddress().setPermanent(true);
    }

    /**
     * Restores the form from the draft's correspondence address, blanking any field the draft
     * leaves empty; a null draft address changes nothing. State is set before city, and both list
     * flags are set so restored values pass validation. When skipAadhaarFlag is true, the Aadhaar
     * box keeps its current state.
     */
    public final void populateAddressFields(boolean skipAadhaarFlag) {
        if (Constant.halfFillData.getMfsbcorresspondenceAddress() != null) {
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress1())) {
                edtAddress1.setText(Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress1());
            } else {
                edtAddress1.setText("");
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress2())) {
                edtAddress2.setText(Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress2());
            } else {
                edtAddress2.setText("");
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress3())) {
                edtAddress3.setText(Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress3());
            } else {
                edtAddress3.setText("");
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getArea())) {
                edtArea.setText(Constant.halfFillData.getMfsbcorresspondenceAddress().getArea());
            } else {
                edtArea.setText("");
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getPin())) {
                edtPin.setText(Constant.halfFillData.getMfsbcorresspondenceAddress().getPin());
            } else {
                edtPin.setText("");
            }
            // An empty draft state is set with the suppress flag off, so the watcher runs and
            // clears stateFromList.
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getState())) {
                stateSuppressWatcher = true;
                stateFromList = true;
                autoState.setText(Constant.halfFillData.getMfsbcorresspondenceAddress().getState());
            } else {
                autoState.setText("");
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfsbcorresspondenceAddress().getCity())) {
                citySuppressWatcher = true;
                cityFromList = true;
                autoCity.setText(Constant.halfFillData.getMfsbcorresspondenceAddress().getCity());
            } else {
                autoCity.setText("");
            }
            if (Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsPermanent()) {
                chk_permanent.setChecked(true);
            } else {
                chk_permanent.setChecked(false);
            }
            if (!skipAadhaarFlag) {
                if (Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsAadhaar()) {
                    chk_aadhaar.setChecked(true);
                } else {
                    chk_aadhaar.setChecked(false);
                }
            }
        }
    }

    /**
     * The reference is not cleared after dismissing, so a second call dismisses the same dialog
     * again.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
