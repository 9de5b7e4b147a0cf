/*
 * Collects, checks and saves the applicant's permanent address, then moves the host activity on to
 * the nominee screen. onCreateView binds the views and installs the state and city watchers, and
 * only then fills the form from the draft in Constant.halfFillData, so the watchers see the
 * suppress flags that filling sets. The watchers query the local state and city data sources for
 * suggestions and track, through the FromList flags, whether each value came from a list. Submit
 * runs validateAndSubmit, which posts the address through the app's Volley queue. On a true status
 * the draft is updated and NomineeFragment replaces this screen, while "Token invalid" sends the
 * user back to login.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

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
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.database.dataSource.CityDataSource;
import com.welmero.sbregistration.database.dataSource.StateDataSource;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.registrationActivity.step2.NomineeFragment;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.City;
import com.welmero.sbregistration.models.State;
import com.welmero.sbregistration.models.step1.PermanentAddress;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DialogUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permanent-address step of registration, shown when the correspondence address is not the
 * permanent one. Works like CorrespondenceAddressFragment: state and city come from the bundled
 * lists, the address is saved with isPermanent true, and the nominee step follows.
 */
public class PermanentAddressFragment extends Fragment implements View.OnClickListener {

    /**
     * Views bound by ButterKnife in onCreateView; they are null until ButterKnife.bind runs, so
     * setupFieldsAndWatchers and populateAddressFields must come after it.
     */
    @BindView(R.id.chk_same) public CheckBox chkSame;
    @BindView(R.id.edt_address1) public AppCompatEditText edtAddress1;
    @BindView(R.id.edt_address2) public AppCompatEditText edtAddress2;
    @BindView(R.id.edt_address3) public AppCompatEditText edtAddress3;
    @BindView(R.id.edt_area) public AppCompatEditText edtArea;
    @BindView(R.id.edt_pin) public AppCompatEditText edtPin;
    /**
     * STD code and phone are optional: validateAndSubmit saves them as typed, with no check and no
     * capital-letter filter.
     */
    @BindView(R.id.edt_std) public AppCompatEditText edtStd;
    @BindView(R.id.edt_phone) public AppCompatEditText edtPhone;
    @BindView(R.id.scroll_permanentAdd_fragment) public ScrollView scrollPermanentAddress;
    @BindView(R.id.input_address1) public TextInputLayout inputAddress1;
    @BindView(R.id.input_address2) public TextInputLayout inputAddress2;
    @BindView(R.id.input_address3) public TextInputLayout inputAddress3;
    @BindView(R.id.input_area) public TextInputLayout inputArea;
    @BindView(R.id.input_pin) public TextInputLayout inputPin;
    @BindView(R.id.input_state) public TextInputLayout inputState;
    @BindView(R.id.input_city) public TextInputLayout inputCity;
    /**
     * State and city fields with drop-downs; showStateSuggestions and loadCitySuggestions give
     * them a new adapter on every lookup.
     */
    @BindView(R.id.auto_state) public AutoCompleteTextView autoState;
    @BindView(R.id.auto_city) public AutoCompleteTextView autoCity;
    @BindView(R.id.btn_submit) public Button btnSubmit;

    /**
     * Dialog for the save in progress; dismissProgressDialog closes it on success, on a service
     * refusal, on a network error and when building the request fails.
     */
    public ProgressDialog progressDialog;
    /**
     * Set in onAttach and used as the Context of the adapters, dialogs and keyboard calls; it
     * stays null if the host is not an AppCompatActivity.
     */
    public AppCompatActivity activity;
    /**
     * Each data source is opened and closed around a single query rather than held open.
     */
    public StateDataSource stateDataSource;
    public CityDataSource cityDataSource;

    /**
     * As in CorrespondenceAddressFragment: a suppress flag skips one lookup after code sets the
     * text, and a FromList flag marks a value picked from the list or taken from saved data.
     */
    public boolean stateSuppressWatcher = false;
    /**
     * Checked by validateAndSubmit; any typed change that is not suppressed clears it, and a
     * drop-down item click or filling from a draft sets it.
     */
    public boolean stateFromList = false;
    public boolean citySuppressWatcher = false;
    /**
     * Also cleared whenever the state text changes, because the state watcher empties the city
     * field and the city watcher then runs unsuppressed.
     */
    public boolean cityFromList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permanent_address, container, false);
        // Injection and binding come before setupFieldsAndWatchers, which needs the bound views.
        injectComponent(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);
        setupFieldsAndWatchers();
        // Filling comes after the watchers are installed: fillAddressFields sets the suppress
        // flags, and a watcher must run to consume each one, or the user's first edit would be
        // skipped.
        populateAddressFields(Constant.halfFillData.getMfsbpermanentAddress());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapters and dialogs of this screen rely on this reference.
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
    }

    public void injectComponent(AppComponent appComponent) {
        appComponent.injectPermanentAddressFragment(this);
    }

    public final void setupFieldsAndWatchers() {
        // Both data sources are built on the application context, not on this screen's activity.
        stateDataSource = new StateDataSource(AppContext.getAppContext());
        cityDataSource = new CityDataSource(AppContext.getAppContext());
        // Address lines and area are forced to capitals as they are typed. Pin, STD and phone keep
        // what is typed, so a lower-case letter in the pin fails its [A-Z0-9] check.
        for (AppCompatEditText editText : new AppCompatEditText[]{edtAddress1, edtAddress2, edtAddress3, edtArea}) {
            editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        }
        autoState.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The drop-down may show from one character, but the watcher only looks up suggestions
        // from three.
        autoState.setThreshold(1);
        autoState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the state, including one made by code, empties the city, since a
                // city is valid only within the state it was picked for. The emptying also fires
                // the city watcher, which clears cityFromList.
                autoCity.setText("");
                inputState.setErrorEnabled(false);
                // A change made by code skips the lookup and leaves stateFromList as the caller
                // set it.
                if (!stateSuppressWatcher) {
                    stateFromList = false;
                    // Under three characters nothing is looked up and no error shows, but
                    // stateFromList is already false; shortening KERALA to GO, for example, leaves
                    // the state unpicked.
                    if (s.length() >= 3) {
                        // The trimmed text may hold only capitals, whitespace and dots. J&K fails
                        // here and shows the error at once, while the untrimmed text is what gets
                        // queried.
                        if (s.toString().trim().matches("[A-Z\\s .]+")) {
                            showStateSuggestions(s.toString());
                        } else {
                            inputState.setErrorEnabled(true);
                            inputState.setError("Please enter valid state");
                        }
                    }
                }
                // Reset on every call, so a suppress flag covers exactly one change.
                stateSuppressWatcher = false;
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        autoCity.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        autoCity.setThreshold(1);
        autoCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputCity.setErrorEnabled(false);
                if (!citySuppressWatcher) {
                    cityFromList = false;
                    if (s.length() >= 3) {
                        if (s.toString().trim().matches("[A-Z\\s .]+")) {
                            // Cities are looked up within the state currently shown in the state
                            // field.
                            loadCitySuggestions(s.toString(), autoState.getText().toString().trim());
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
        // Only ticking fills the form; unticking leaves the copied values. The correspondence
        // draft overwrites the address lines, area and pin even when they are empty, while an
        // empty state or city in it leaves the current one.
        chkSame.setOnClickListener(v -> {
            if (chkSame.isChecked()) {
                populateAddressFields(Constant.halfFillData.getMfsbcorresspondenceAddress());
            }
        });
        btnSubmit.setOnClickListener(this);
    }

    public final void showStateSuggestions(String query) {
        // A new adapter per lookup drops the previous suggestions before the new matches are
        // added.
        ArrayAdapter<State> states = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line);
        autoState.setAdapter(states);
        stateDataSource.open();
        List<State> matched = stateDataSource.getStates(query);
        stateDataSource.close();
        states.addAll(matched);
        states.notifyDataSetChanged();
        // Picking an item first replaces the text, which runs the watcher and clears
        // stateFromList. This listener then sets the flag again, so only a pick left unedited
        // counts as from the list.
        autoState.setOnItemClickListener((parent, view, position, id) -> {
            stateFromList = true;
        });
    }

    public final void loadCitySuggestions(String query, String stateName) {
        ArrayAdapter<City> cities = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line);
        autoCity.setAdapter(cities);
        stateDataSource.open();
        // The state is found by the name in the state field. A state that is not stored, or one
        // without an id, leaves the city list empty.
        State state = stateDataSource.getStateByName(stateName);
        stateDataSource.close();
        if (state != null && state.getStateId() != null) {
            cityDataSource.open();
            cities.addAll(cityDataSource.getCities(query, state.getStateId().toString()));
            cityDataSource.close();
        }
        cities.notifyDataSetChanged();
        autoCity.setOnItemClickListener((parent, view, position, id) -> {
            cityFromList = true;
        });
    }

    /**
     * Fills the form from a saved address (the permanent draft, or the correspondence draft when
     * "same as correspondence" is ticked). State goes before city, whose text the state watcher
     * clears.
     */
    public final void populateAddressFields(com.welmero.sbregistration.models.HalfFillData.CorresspondenceAddress address) {
        // A missing draft leaves the form as it is.
        if (address == null) return;
        fillAddressFields(address.getAddress1(), address.getAddress2(), address.getAddress3(), address.getArea(),
                address.getState(), address.getCity(), address.getPin());
    }

    public final void populateAddressFields(com.welmero.sbregistration.models.HalfFillData.PermanentAddress address) {
        if (address == null) return;
        fillAddressFields(address.getAddress1(), address.getAddress2(), address.getAddress3(), address.getArea(),
                address.getState(), address.getCity(), address.getPin());
        // Only the permanent draft carries an STD code; filling from the correspondence draft
        // leaves the STD field unchanged.
        edtStd.setText(address.getStd());
    }

    public final void fillAddressFields(String address1, String address2, String address3, String area,
                                        String state, String city, String pin) {
        edtAddress1.setText(address1);
        edtAddress2.setText(address2);
        edtAddress3.setText(address3);
        edtArea.setText(area);
        edtPin.setText(pin);
        // State is set before city because its watcher, even when suppressed, still empties the
        // city and clears cityFromList; the city step then sets both back. An empty state or city
        // in the draft leaves that field and its flag untouched.
        if (!TextUtils.isEmpty(state)) {
            stateSuppressWatcher = true;
            stateFromList = true;
            autoState.setText(state);
        }
        // With a state but no city, the city stays empty after the state watcher clears it, and
        // validation will then ask for a city.
        if (!TextUtils.isEmpty(city)) {
            citySuppressWatcher = true;
            cityFromList = true;
            autoCity.setText(city);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled here; the check box has its own listener.
        if (view == btnSubmit) {
            ApplicationUtils.hideKeyboard(activity, btnSubmit);
            validateAndSubmit();
        }
    }

    /**
     * The same checks, in the same order, as the correspondence address: address lines 1 and 2,
     * state and city from the lists, and a six-character pin that is not 000000. The first
     * failing field shows its error.
     */
    public final void validateAndSubmit() {
        PermanentAddress address = new PermanentAddress();
        String addr1 = edtAddress1.getText().toString().trim();
        String addr2 = edtAddress2.getText().toString().trim();
        String state = autoState.getText().toString().trim();
        String city = autoCity.getText().toString().trim();
        String pin = edtPin.getText().toString().trim();
        // Each branch stops at the first failing field, so errors show one at a time in this
        // order.
        if (TextUtils.isEmpty(addr1)) {
            showError(inputAddress1, edtAddress1, "Please enter address line 1");
        } else if (TextUtils.isEmpty(addr2)) {
            showError(inputAddress2, edtAddress2, "Please enter address line 2");
        } else if (TextUtils.isEmpty(state)) {
            // State and city errors pass no text field, so they neither scroll nor bind an
            // error-clearing watcher; their own text watchers clear the error on the next change.
            showError(inputState, null, "State should not empty");
        } else if (!state.matches("[A-Z\\s .]+")) {
            showError(inputState, null, "Please enter valid state");
        } else if (!stateFromList) {
            showError(inputState, null, "Please select from state list only");
        } else if (TextUtils.isEmpty(city)) {
            showError(inputCity, null, "City should not empty");
        } else if (!city.matches("[A-Z\\s .]+")) {
            showError(inputCity, null, "Please enter valid city");
        } else if (!cityFromList) {
            showError(inputCity, null, "Please select from city list only");
        } else if (pin.length() != 6 || !pin.matches("[A-Z0-9]+") || pin.equalsIgnoreCase("000000")) {
            showError(inputPin, edtPin, "Please enter valid pin");
        } else {
            // Errors are cleared only on the path where every check has passed.
            for (TextInputLayout input : new TextInputLayout[]{inputAddress1, inputAddress2, inputState, inputCity, inputPin}) {
                input.setErrorEnabled(false);
            }
            address.setAddress1(addr1);
            address.setAddress2(addr2);
            address.setAddress3(edtAddress3.getText().toString().trim());
            address.setArea(edtArea.getText().toString().trim());
            address.setState(state);
            address.setCity(city);
            address.setPin(pin);
            address.setStd(edtStd.getText().toString().trim());
            address.setPhone(edtPhone.getText().toString().trim());
            // Records the box as it stands at submit, even if fields were edited after the copy.
            address.setSameAsCorr(chkSame.isChecked());
            address.setPermanent(true);
            saveAddress(address);
        }
    }

    public final void showError(TextInputLayout input, AppCompatEditText editText, String error) {
        input.setErrorEnabled(true);
        input.setError(error);
        if (editText != null) {
            ApplicationUtils.bindInputErrorWatcher(activity, editText, input);
            ApplicationUtils.scrollToView(scrollPermanentAddress, editText);
        }
    }

    public final void saveAddress(PermanentAddress address) {
        // Shown before the request is built, so the catch below must dismiss it if building fails.
        progressDialog = ProgressDialog.show(activity, "Permanent Address", "Saving details, please wait...");
        String url = "https://registration.example/MF_Registration_Service.svc/Service_MFSB_Address";
        try {
            String request = ApplicationUtils.toJson(address);
            ApplicationUtils.appendToRequestFile("Request: " + url + "\n"); // not the address itself
            Request<String> jsonRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    url, request, response -> handleSaveResponse(response, address), this::handleSaveError);
            // 20-second timeout per attempt, with Volley's default retry count and backoff.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            // Requests are tagged with the URL, so cancelling by that tag first drops an earlier
            // save still pending, and only the latest one gets a callback.
            appContext.cancelPendingRequests(url);
            appContext.addToRequestQueue(jsonRequest, url);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    private void handleSaveResponse(String response, PermanentAddress address) {
        // The raw response is appended to the request file before any check.
        ApplicationUtils.appendToRequestFile("Response: " + response + "\n----END------\n");
        // An empty or non-JSON reply only closes the dialog: nothing is saved and the screen
        // stays.
        if (TextUtils.isEmpty(response) || !ApplicationUtils.isValidJson(response)) {
            dismissProgressDialog();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            dismissProgressDialog();
            // A true status means the service stored the address; the draft is updated first, so
            // it matches the service before the nominee step shows.
            if (jsonObject.getBoolean("status")) {
                saveAddressToConstant(address);
                ((HomeActivityV2) getActivity()).showFragment(new NomineeFragment(), "NomineeFragment");
            } else {
                DialogUtils.showValidationDialog(activity, jsonObject.getString("message"));
                // Compared ignoring case; after the message dialog, the host is finished and login
                // is started.
                if (jsonObject.getString("message").equalsIgnoreCase("Token invalid")) {
                    redirectToLogin();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleSaveError(VolleyError error) {
        // Network and server failures only inform the user; the form keeps its values for another
        // try.
        VolleyLog.e("PermanentAddressFragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        dismissProgressDialog();
    }

    public final void saveAddressToConstant(PermanentAddress address) {
        // Updates the draft's permanent address in place. Phone and the same-as-correspondence
        // choice are sent to the service but not copied here.
        com.welmero.sbregistration.models.HalfFillData.PermanentAddress draft = Constant.halfFillData.getMfsbpermanentAddress();
        draft.setAddress1(address.getAddress1());
        draft.setAddress2(address.getAddress2());
        draft.setAddress3(address.getAddress3());
        draft.setArea(address.getArea());
        draft.setState(address.getState());
        draft.setCity(address.getCity());
        draft.setPin(address.getPin());
        draft.setStd(address.getStd());
        draft.setPermanent(true);
        // A draft without step flag details still gets its address; only the flag is skipped.
        if (Constant.halfFillData.getMsfStepFlagDetails() != null)
            Constant.halfFillData.getMsfStepFlagDetails().setPermanentAddressStatus(true);
    }

    public final void redirectToLogin() {
        Intent intent = new Intent(getActivity(), MainActivityV2.class);
        // NEW_TASK together with CLEAR_TASK removes the registration screens from the task, so
        // pressing back on login does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finish();
        startActivity(intent);
    }

    public final void dismissProgressDialog() {
        // Null when no save has started yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
