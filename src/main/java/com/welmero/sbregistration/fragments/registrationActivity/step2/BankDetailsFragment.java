/*
 * Collects and checks a user's bank account during registration. Entering an account number
 * unlocks an IFSC field, and typing 4 to 11 IFSC characters posts a search whose results fill a
 * list. showBankDetails, the IfscSearchView callback, then fills bank name, branch, address and
 * MICR and starts an IMPS account check that may fill and lock the holder's name. Submitting runs
 * a chain of validators, each calling the next only on success, ending in a save request; a
 * positive reply copies the values into the shared Constant.halfFillData record and asks the host
 * HomeActivityV2 to show the first registration step still pending. The flags ifscSelected,
 * ifscVerified and impsEnabled and the cached bankFromServer tie the watchers, network callbacks
 * and validators together.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step2;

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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.welmero.sbregistration.adapters.IfscSearchAdapter;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.interfaces.IfscSearchView;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.SpinInfo;
import com.welmero.sbregistration.models.serviceResponse.BankDetails.BankFromServer;
import com.welmero.sbregistration.models.serviceResponse.BankDetails.BankResponse;
import com.welmero.sbregistration.models.step2.BankDetails;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DeserializeUtils;
import com.welmero.sbregistration.utils.DialogUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own submit click listener and as the IfscSearchView handed to each search adapter,
 * so search results reach the form through showBankDetails.
 */
public class BankDetailsFragment extends Fragment implements View.OnClickListener, IfscSearchView {

    /**
     * Host activity, set in onAttach only when it is an AppCompatActivity; progress dialogs,
     * toasts, keyboard hiding and step navigation all go through it.
     */
    public AppCompatActivity activity;
    /**
     * ifscSelected gates the IFSC search: false means the next in-range text change comes from
     * code and must not search. ifscVerified lets the validators accept any non-empty bank field
     * without comparing it to bankFromServer; it is set when a saved IFSC is restored and cleared
     * once the IFSC text drops below 11 characters. impsEnabled holds the last IMPS check result
     * and is reset to false before each check.
     */
    public boolean ifscSelected = false, ifscVerified = false, impsEnabled = false;
    /**
     * Shared by the IMPS check and the save; each show replaces the reference, so
     * hideProgressDialog dismisses only the latest dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Last result passed to showBankDetails; while ifscVerified is false, each typed bank field
     * must match its value, ignoring case and outer spaces.
     */
    public BankFromServer bankFromServer;
    @BindView(R.id.btn_submit) public Button btnSubmit;
    @BindView(R.id.progress_ifsc) public ProgressBar progressIfsc;
    @BindView(R.id.scroll_fragment) public ScrollView scrollFragment;
    @BindView(R.id.edt_name_in_bank) public AppCompatEditText edtNameInBank;
    @BindView(R.id.auto_ifsc_rtgs) public AutoCompleteTextView autoIfscRtgs;
    @BindView(R.id.edt_bank_name) public AppCompatEditText edtBankName;
    @BindView(R.id.edt_branch) public AppCompatEditText edtBranch;
    @BindView(R.id.edt_account_no) public AppCompatEditText edtAccNo;
    @BindView(R.id.edt_micr) public AppCompatEditText edtMicr;
    @BindView(R.id.spin_account_type) public Spinner spinAccType;
    @BindView(R.id.edt_address) public AppCompatEditText edtAddress;
    @BindView(R.id.input_ifsc_rtgs) public TextInputLayout inputIfscRtgs;
    @BindView(R.id.input_bank_name) public TextInputLayout inputBankName;
    @BindView(R.id.input_branch) public TextInputLayout inputBranch;
    @BindView(R.id.input_address) public TextInputLayout inputAddress;
    @BindView(R.id.input_account_no) public TextInputLayout inputAccNo;
    @BindView(R.id.input_micr) public TextInputLayout inputMicr;
    @BindView(R.id.input_name_in_bank) public TextInputLayout inputNameInBank;
    @BindView(R.id.rec_ifsc) public RecyclerView recIfsc;

    /**
     * Lets the injector component fill this fragment's injected members; called from onCreateView
     * before the views are bound.
     */
    public void injectDependencies(AppComponent appComponent){
        appComponent.injectBankDetailsFragment(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity){
            activity = (AppCompatActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_details, container, false);
        injectDependencies(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);
        // Binding must come before initViews, which uses the bound views. loadSavedBankDetails
        // runs after it because the spinner needs its adapter before setSelection(1), and the IFSC
        // watcher it triggers still sees ifscSelected false, so restoring an IFSC starts no
        // search.
        initViews();
        loadSavedBankDetails();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener; it starts the validation chain
        // at the IFSC, and the first failing step stops the chain and marks its field.
        if (v == btnSubmit){
            ApplicationUtils.hideKeyboard(activity, btnSubmit);
            validateIfsc();
        }
    }

    public final void initViews(){
        // AllCaps also applies to text set in code, such as restored values and names returned by
        // the IMPS check, so these fields always hold upper case, which the name pattern in
        // validateNameInBank requires.
        setAllCapsFilter(edtBankName);
        setAllCapsFilter(edtBranch);
        setAllCapsFilter(edtAddress);
        setAllCapsFilter(edtNameInBank);
        setupIfscRecycler(recIfsc);

        // Position 0 "SELECT" is a placeholder: validateAddress sends "Savings" whenever position
        // 0 is selected, and loadSavedBankDetails selects position 1 only for a saved "Current"
        // type.
        ArrayList<SpinInfo> accountTypes = new ArrayList<>();
        accountTypes.add(new SpinInfo(0, "SELECT"));
        accountTypes.add(new SpinInfo(1, "Current"));
        accountTypes.add(new SpinInfo(2, "Savings"));

        // ArrayAdapter shows each SpinInfo through its toString, and validateAddress reads that
        // same string back from the selected item as the account type.
        ArrayAdapter<SpinInfo> adapter = new ArrayAdapter<>(AppContext.getAppContext(), R.layout.layout_spinner_label, accountTypes);
        adapter.setDropDownViewResource(R.layout.layout_spinner_label);
        spinAccType.setAdapter(adapter);
        btnSubmit.setOnClickListener(this);
        autoIfscRtgs.setThreshold(1);
        setupTextWatchers();
    }

    public final void loadSavedBankDetails(){
        // Restores a partly filled bank step from halfFillData; with no saved bank record nothing
        // is restored and the IFSC field keeps its layout state.
        if (Constant.halfFillData.getMfSBBank() != null){

            impsEnabled = Constant.halfFillData.getMfSBBank().isImps();

            // IFSC entry is enabled only when a saved account number exists, the same rule the
            // account-number watcher applies while typing.
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBank().getAccountNo())) {
                edtAccNo.setText(Constant.halfFillData.getMfSBBank().getAccountNo());
                autoIfscRtgs.setEnabled(true);
            } else {
                autoIfscRtgs.setEnabled(false);
            }

            // A saved IFSC counts as already verified, so submit accepts the restored bank fields
            // without a fresh search result to match them against.
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBank().getIfscRgts())) {
                ifscVerified = true;
                autoIfscRtgs.setText(Constant.halfFillData.getMfSBBank().getIfscRgts());
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBank().getBankName())) {
                edtBankName.setText(Constant.halfFillData.getMfSBBank().getBankName());
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBank().getBranch())) {
                edtBranch.setText(Constant.halfFillData.getMfSBBank().getBranch());
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBank().getAddress())) {
                edtAddress.setText(Constant.halfFillData.getMfSBBank().getAddress());
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBank().getMicr())) {
                edtMicr.setText(Constant.halfFillData.getMfSBBank().getMicr());
            }
            if (!TextUtils.isEmpty(Constant.halfFillData.getMfSBBank().getNameInBank())) {
                edtNameInBank.setText(Constant.halfFillData.getMfSBBank().getNameInBank());
            }
            // Only "Current", in any case, maps to position 1; any other saved type leaves
            // "SELECT", which is then submitted as "Savings".
            if ("Current".equalsIgnoreCase(Constant.halfFillData.getMfSBBank().getAccountType())) {
                spinAccType.setSelection(1);
            }
        }
    }

    public final void setupTextWatchers() {

        // Clicking the IFSC field re-checks the account number length before allowing IFSC entry.
        autoIfscRtgs.setOnClickListener(v -> validateAccountForIfsc(v));

        edtAccNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus check limits the reset to user typing; a setText in code on an
                // unfocused account field leaves the restored IFSC and bank fields alone.
                if (edtAccNo.hasFocus()) {
                    // Any edit of the account number invalidates the chosen bank: the IFSC text is
                    // emptied (its own watcher then hides the list), the bank fields are cleared,
                    // and IFSC entry comes back only at 9 or more characters, e.g. still disabled
                    // at 8 characters and enabled on the ninth.
                    autoIfscRtgs.setText("");
                    autoIfscRtgs.setEnabled(false);
                    clearBankFields();
                    if (s.toString() != null && s.toString().length() >= 9)
                        autoIfscRtgs.setEnabled(true);
                }
            }
        });

        autoIfscRtgs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the IFSC drops bank details filled for an earlier code, since they no
                // longer belong to the text being entered.
                if (autoIfscRtgs.hasFocus()) {
                    clearBankFields();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches run only for 4 to 11 characters. Starting empty with the flag false,
                // the first character (length 1 to 3) sets the flag through the last branch, so
                // reaching the fourth character searches; lengths of 12 or more never search.
                if (s.toString() != null && s.toString().length() >= 4 && s.toString().length() <= 11) {
                    // skipped once after a search result was picked, so its own text does not start a new search
                    if (ifscSelected)
                        loadBankListByIfsc(s.toString());
                    ifscSelected = true;
                } else if (s.toString().length() == 0) {
                    recIfsc.setVisibility(View.GONE);
                } else {
                    ifscSelected = true;
                }
            }
        });
    }

    /**
     * Resets every field a search or IMPS check fills, including the name in bank, plus the IMPS
     * flag. An IFSC shorter than 11 characters revokes ifscVerified, so after editing a restored
     * code the bank fields must again match a fresh search result; a full 11-character code keeps
     * the flag.
     */
    public final void clearBankFields(){
        impsEnabled = false;
        recIfsc.setVisibility(View.GONE);
        edtBankName.setText("");
        edtBranch.setText("");
        edtAddress.setText("");
        edtMicr.setText("");
        edtNameInBank.setText("");
        if (autoIfscRtgs.getText().length() < 11)
            ifscVerified = false;

    }

    /**
     * Bound as the IFSC field's click handler: 9 or more account characters enable IFSC entry,
     * while fewer show a toast and keep it disabled.
     */
    private void validateAccountForIfsc(View view) {
        if (edtAccNo.getText().length() >= 9){
            autoIfscRtgs.setEnabled(true);
        } else {
            ApplicationUtils.showCenteredToast(getActivity(), "Please enter Account number");
            autoIfscRtgs.setEnabled(false);
        }
    }

    /**
     * Nested scrolling is off so the result list scrolls as part of the enclosing ScrollView
     * rather than on its own.
     */
    public final void setupIfscRecycler(RecyclerView recyclerView){
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void showBankDetails(BankFromServer bankVal) {
        // A null result or one without an IFSC only updates bankFromServer and ifscSelected,
        // leaving the form unchanged.
        ifscSelected = false;

        bankFromServer = bankVal;
        if (bankVal != null && !TextUtils.isEmpty(bankVal.getIfsc())){
            // The IFSC is set first because its watcher may call clearBankFields, which would
            // erase fields filled before it. Each value is trimmed, and a missing one becomes
            // empty text.
            autoIfscRtgs.setText(bankVal.getIfsc());
            edtBankName.setText((!TextUtils.isEmpty(bankVal.getBank())) ? bankVal.getBank().trim() : "");
            edtBranch.setText((!TextUtils.isEmpty(bankVal.getBranch())) ? bankVal.getBranch().trim() : "");
            edtAddress.setText((!TextUtils.isEmpty(bankVal.getAddress())) ? bankVal.getAddress().trim() : "");
            edtMicr.setText((!TextUtils.isEmpty(bankVal.getMicr())) ? bankVal.getMicr().trim() : "");
            recIfsc.setVisibility(View.GONE);
            progressIfsc.setVisibility(View.GONE);
            inputIfscRtgs.setErrorEnabled(false);
            inputMicr.setErrorEnabled(false);
            // Each filled bank starts an IMPS check with the current account number and this IFSC;
            // that check may refill and lock the name cleared by clearBankFields.
            verifyAccountImps();
            ApplicationUtils.hideKeyboard(activity, autoIfscRtgs);
        }
    }

    public final void loadBankListByIfsc(final String ifsc){

        progressIfsc.setVisibility(View.VISIBLE);

        // Search body: only the trimmed IFSC text carries a value, e.g.
        // {"BankName":"","BranchName":"","Ifsc":"ABCD0"}.
        final JSONObject jsonUserObject = new JSONObject();
        try {
            jsonUserObject.put("BankName", "");
            jsonUserObject.put("BranchName", "");
            jsonUserObject.put("Ifsc", ifsc.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Captured here because inside the anonymous listener this would refer to the
            // listener, not the fragment.
            final IfscSearchView ifscSearchView = BankDetailsFragment.this;

            // Each request and reply is appended to a request file through ApplicationUtils,
            // prefixed with the endpoint.
            ApplicationUtils.appendToRequestFile("Request: https://app-api.example/AppService.svc/GetBankDetailsList:" + jsonUserObject.toString() + "\n" + "----------");

            CustomVolleyPostRequestWithTextPlain stringRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    "https://app-api.example/AppService.svc/GetBankDetailsList", jsonUserObject.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ApplicationUtils.log("i", "BankDetailsFragment", "onResponse: Bank details list : " + response);
                    ApplicationUtils.appendToRequestFile("Response: " + response + "\n----END------\n");
                    // Empty or non-JSON replies are ignored apart from dismissing any progress
                    // dialog.
                    if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)) {

                        BankResponse bankResponse = DeserializeUtils.parseBankResponse(response);

                        // A list is bound only when the reply's result flag is true and it holds
                        // at least one bank; otherwise the IFSC field shows an error and the list
                        // is hidden.
                        if (bankResponse != null && bankResponse.isResult() && bankResponse.get_BankDetails() != null &&
                                bankResponse.get_BankDetails().size() > 0) {
                            List<BankFromServer> bankFromServerList = bankResponse.get_BankDetails();

                            if (bankFromServerList != null && bankFromServerList.size() > 0) {
                                // The adapter receives this fragment as its IfscSearchView, the
                                // interface through which showBankDetails is reached.
                                RecyclerView.Adapter adapter = new IfscSearchAdapter(ifscSearchView, bankFromServerList);
                                recIfsc.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                // The IFSC text may have been emptied while the request ran; the
                                // list then stays hidden, so stale results never show under an
                                // empty field.
                                if (autoIfscRtgs.getText().toString().length() == 0){
                                    recIfsc.setVisibility(View.GONE);
                                }else{
                                    recIfsc.setVisibility(View.VISIBLE);
                                }
                                progressIfsc.setVisibility(View.GONE);
                                inputIfscRtgs.setErrorEnabled(false);
                            }else {
                                ApplicationUtils.log("e", "BankDetailsFragment", "Ifsc result is null while binding DocsUpload Adapter");
                            }

                        }else{
                            hideProgressDialog();
                            progressIfsc.setVisibility(View.GONE);
                            recIfsc.setVisibility(View.GONE);
                            inputIfscRtgs.setError("No records found.");
                        }

                    }else{
                        hideProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("BankDetailsFragment", error.getMessage());
                    ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
                    hideProgressDialog();
                }
            });

            // 20 s initial timeout; with Volley's default of one retry and backoff multiplier 1,
            // the retry gets a 40 s timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A fresh AppContext instance is created per request, and the endpoint string is the
            // tag passed both to cancelPendingRequests and to addToRequestQueue.
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://app-api.example/AppService.svc/GetBankDetailsList");
            appContext.addToRequestQueue(stringRequest, "https://app-api.example/AppService.svc/GetBankDetailsList");
        } catch (Exception exception) {
            exception.printStackTrace();
            hideProgressDialog();
            Toast.makeText(this.activity, "Exception Occured while loading bank detail list", Toast.LENGTH_SHORT).show();
        }
    }

    public final void verifyAccountImps(){

        // Blocking dialog for the IMPS check; it replaces the progressDialog reference and is
        // dismissed on each handled reply or error.
        progressDialog = ProgressDialog.show(activity, "Bank Details", "Verifying account, please wait...");

        // Reset before the call, so a failed or unreadable check leaves IMPS off, which
        // navigateToNextPendingStep later turns into a document step marked not done.
        impsEnabled = false;

        final JSONObject jsonUserObject = new JSONObject();
        try {

            // Body carries device id, trimmed account number and trimmed IFSC; the account field
            // is read at this moment, so it must already hold the final number.
            jsonUserObject.put("deviceId", ApplicationUtils.getDeviceId(getActivity()));
            jsonUserObject.put("accountNo", edtAccNo.getText().toString().trim());
            jsonUserObject.put("ifscCode", autoIfscRtgs.getText().toString().trim());

            ApplicationUtils.hideKeyboard(activity, autoIfscRtgs);
            ApplicationUtils.appendToRequestFile("Request: https://registration.example/MF_Registration_Service.svc/Service_MFSB_ImpsCall:" + jsonUserObject.toString() + "\n");

            CustomVolleyPostRequestWithTextPlain stringRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    "https://registration.example/MF_Registration_Service.svc/Service_MFSB_ImpsCall", jsonUserObject.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    onImpsCheckResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onImpsCheckError(error);
                }
            });

            // Longer initial timeout, 40 s, than the 20 s used by the search and save requests.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests("https://registration.example/MF_Registration_Service.svc/Service_MFSB_ImpsCall");
            appContext.addToRequestQueue(stringRequest, "https://registration.example/MF_Registration_Service.svc/Service_MFSB_ImpsCall");

        } catch (Exception exception) {
            exception.printStackTrace();
            hideProgressDialog();
        }
    }

    private void onImpsCheckResponse(String response){

        // With status true, the first element of "data" supplies the beneficiary name and isImps.
        // An empty data array or missing key throws JSONException, caught below, leaving
        // impsEnabled false and the name field as it was.
        if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)){

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getBoolean("status")){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (!TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("beneficiaryName"))) {
                        edtNameInBank.setText(jsonArray.getJSONObject(0).getString("beneficiaryName"));
                        // A returned name is written in and locked against editing; an empty one
                        // leaves the field editable so the user types it.
                        edtNameInBank.setEnabled(false);
                    }else{
                        edtNameInBank.setEnabled(true);
                    }

                    impsEnabled = jsonArray.getJSONObject(0).getBoolean("isImps");

                    hideProgressDialog();
                }else{

                    // A "Token invalid" message, in any case, ends the session by restarting
                    // MainActivityV2 in a new task; any other failure only unlocks the name field.
                    if (jsonObject.getString("message").equalsIgnoreCase("Token invalid")){
                        restartToMainActivity();
                    }
                    edtNameInBank.setEnabled(true);
                    hideProgressDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideProgressDialog();
            }
        }else{
            hideProgressDialog();
        }
    }

    private void onImpsCheckError(VolleyError error){
        VolleyLog.e("BankDetailsFragment", error.getMessage());
        // As on a false status, the name is then typed, even if an earlier check had locked it.
        edtNameInBank.setEnabled(true);
        ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.api_failed));
        hideProgressDialog();
    }

    /**
     * Final step of the validation chain: serializes the collected BankDetails with
     * ApplicationUtils.toJson and posts it. The listener keeps the same object so a successful
     * reply can store exactly the values sent.
     */
    public final void saveBankDetails(BankDetails bankDetails){

        progressDialog = ProgressDialog.show(activity, "Bank Details", "Saving details, please wait...");

        try {
            String urlBankDetails = "https://registration.example/MF_Registration_Service.svc/Service_MFSB_BankDetails";
            String jsonContent = ApplicationUtils.toJson(bankDetails);

            ApplicationUtils.hideKeyboard(activity, edtNameInBank);
            ApplicationUtils.appendToRequestFile("Request: " + urlBankDetails + ":" + jsonContent + "\n");

            CustomVolleyPostRequestWithTextPlain stringRequest = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,
                    urlBankDetails, jsonContent, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    onSaveDetailsResponse(bankDetails, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onSaveDetailsError(error);
                }
            });

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests(urlBankDetails);
            appContext.addToRequestQueue(stringRequest, urlBankDetails);
        } catch (Exception exception) {
            exception.printStackTrace();
            hideProgressDialog();
            Toast.makeText(this.activity, "Exception Occured while saving Bank details", Toast.LENGTH_SHORT).show();
        }

    }

    private void onSaveDetailsResponse(BankDetails bankDetails, String response){

        if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)){
            try {
                // getBoolean and getString throw JSONException when "status" or "message" is
                // missing, and the catch then only dismisses the dialog.
                JSONObject jsonObject = new JSONObject(response);

                // storeBankDetails runs first, then navigateToNextPendingStep writes the IMPS flag
                // into the same bank record and picks the next screen.
                if (jsonObject.getBoolean("status")){
                    storeBankDetails(bankDetails);
                    navigateToNextPendingStep();
                    hideProgressDialog();
                }else{
                    // On failure the server message is shown in a dialog; "Token invalid"
                    // additionally restarts MainActivityV2.
                    DialogUtils.showValidationDialog(activity, jsonObject.getString("message"));
                    if (jsonObject.getString("message").equalsIgnoreCase("Token invalid")){
                        restartToMainActivity();
                    }
                    hideProgressDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideProgressDialog();
            }
        }else{
            hideProgressDialog();
        }
    }

    private void onSaveDetailsError(VolleyError error){
        VolleyLog.e("BankDetailsFragment", error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.api_failed));
        hideProgressDialog();
    }

    /**
     * Marks the bank step done when step flags exist, then copies only non-empty values into the
     * saved bank record, so an empty field keeps whatever value was stored before.
     */
    public final void storeBankDetails(BankDetails bankDetails){

        if (Constant.halfFillData.getMsfStepFlagDetails() != null)
            Constant.halfFillData.getMsfStepFlagDetails().setBankInfoStatus(true);

        if (!TextUtils.isEmpty(bankDetails.getIfscRgts()))
            Constant.halfFillData.getMfSBBank().setIfscRgts(bankDetails.getIfscRgts());
        if (!TextUtils.isEmpty(bankDetails.getBankName()))
            Constant.halfFillData.getMfSBBank().setBankName(bankDetails.getBankName());
        if (!TextUtils.isEmpty(bankDetails.getBranch()))
            Constant.halfFillData.getMfSBBank().setBranch(bankDetails.getBranch());
        if (!TextUtils.isEmpty(bankDetails.getAddress()))
            Constant.halfFillData.getMfSBBank().setAddress(bankDetails.getAddress());
        if (!TextUtils.isEmpty(bankDetails.getNameInBank()))
            Constant.halfFillData.getMfSBBank().setNameInBank(bankDetails.getNameInBank());
        if (!TextUtils.isEmpty(bankDetails.getAccountNo()))
            Constant.halfFillData.getMfSBBank().setAccountNo(bankDetails.getAccountNo());
        if (!TextUtils.isEmpty(bankDetails.getMicr()))
            Constant.halfFillData.getMfSBBank().setMicr(bankDetails.getMicr());
        if (!TextUtils.isEmpty(bankDetails.getAccountType()))
            Constant.halfFillData.getMfSBBank().setAccountType(bankDetails.getAccountType());

    }

    /**
     * CLEAR_TASK with NEW_TASK starts MainActivityV2 as the only activity of a fresh task; the
     * host activity is finished first.
     */
    public final void restartToMainActivity(){
        Intent openMainActivity= new Intent(getActivity(), MainActivityV2.class);
        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                |Intent.FLAG_ACTIVITY_NEW_TASK);
        Objects.requireNonNull(getActivity()).finish();
        startActivity(openMainActivity);
    }

    /**
     * Saves the IMPS result into the bank record, then opens the first incomplete step in the
     * order ARN, documents, e-sign, with ThankYouFragment when all are done. Without IMPS the
     * document step is forced back to not done; e.g. with ARN done and impsEnabled false,
     * UploadDocumentFragment opens even if documents were marked done.
     */
    public final void navigateToNextPendingStep(){

        if (Constant.halfFillData.getMfSBBank() != null){
            Constant.halfFillData.getMfSBBank().setImps(impsEnabled);
        }

        if (!impsEnabled && Constant.halfFillData.getMsfStepFlagDetails() != null){
            Constant.halfFillData.getMsfStepFlagDetails().setDocumentInfoStatus(false);
        }

        if (Constant.halfFillData.getMsfStepFlagDetails() != null){

            // The host must be HomeActivityV2; the cast throws ClassCastException under any other
            // activity.
            HomeActivityV2 homeActivityV2 = (HomeActivityV2) getActivity();

            if (!Constant.halfFillData.getMsfStepFlagDetails().isArnInfoStatus()){

                String userType = ApplicationUtils.getSavedString("UserType", getActivity());
                // User type "POSP", in any case, read from saved strings, skips the ARN screen and
                // goes straight to document upload.
                if (userType.equalsIgnoreCase("POSP")){
                    homeActivityV2.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
                }else {
                    homeActivityV2.showFragment(new ARNDetailsFragment(), "ARNDetailsFragment");
                }

            }else if (!Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus()){
                homeActivityV2.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
            }else if(!Constant.halfFillData.getMsfStepFlagDetails().isEsignInfoStatus()){
                homeActivityV2.showFragment(new EsignFragmentNew(), "EsignFragmentNew");
            }else {
                homeActivityV2.showFragment(new ThankYouFragment(), "ThankYouFragment");
            }
        }else{
            // With no step flags, the next screen depends only on the user type.
            navigateToNextStep();
        }
    }

    public final void navigateToNextStep(){

        // Same user-type rule as in navigateToNextPendingStep: "POSP" goes to document upload,
        // anything else to the ARN screen.
        String userType = ApplicationUtils.getSavedString("UserType", Objects.requireNonNull(getContext()));
        HomeActivityV2 homeActivityV2 = (HomeActivityV2) getActivity();

        if (activity.getSupportFragmentManager() != null){
            if (userType.equalsIgnoreCase("POSP")){
                homeActivityV2.showFragment(new UploadDocumentFragment(), "UploadDocumentFragment");
            }else {
                homeActivityV2.showFragment(new ARNDetailsFragment(), "ARNDetailsFragment");
            }
        }

    }

    /**
     * The dialog is created only by the IMPS check or the save, so it can still be null when a
     * search fails first.
     */
    public final void hideProgressDialog(){
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * setFilters replaces the field's entire filter array, so any other filter already on the
     * field, such as a length limit from the layout, is dropped.
     */
    public final void setAllCapsFilter(AppCompatEditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Validation chain: IFSC -> bank name -> branch -> address -> account no. -> MICR -> name in bank -> save
    public final void validateIfsc(){

        // A new BankDetails is built per submit and passed down the chain, each validator adding
        // its field; commodity is always false here.
        BankDetails bankDetails = new BankDetails();
        bankDetails.setIsCommodity(false);

        String ifsc = autoIfscRtgs.getText().toString().trim();

        if (!TextUtils.isEmpty(ifsc)) {

            // Accepted when already verified, or when it equals the IFSC of the last picked result
            // ignoring case and outer spaces, e.g. " abcd0123456 " against "ABCD0123456"; a code
            // typed but never picked from the list fails.
            if (ifscVerified){
                inputIfscRtgs.setErrorEnabled(false);

                bankDetails.setIfscRgts(ifsc);
                validateBankName(bankDetails);
            }

            else if (bankFromServer != null){
                if (!TextUtils.isEmpty(bankFromServer.getIfsc()) && bankFromServer.getIfsc().trim().equalsIgnoreCase(ifsc)){
                    inputIfscRtgs.setErrorEnabled(false);

                    bankDetails.setIfscRgts(ifsc);
                    validateBankName(bankDetails);
                }else{
                    inputIfscRtgs.setErrorEnabled(true);
                    inputIfscRtgs.setError("Please enter valid Ifsc Code");
                    // Each failure marks the input layout, binds an error watcher to the field and
                    // scrolls the form to it; the chain stops there.
                    ApplicationUtils.bindInputErrorWatcher(activity, autoIfscRtgs, inputIfscRtgs);
                    ApplicationUtils.scrollToView(scrollFragment, autoIfscRtgs);
                }

            }else{
                inputIfscRtgs.setErrorEnabled(true);
                inputIfscRtgs.setError("Please enter valid Ifsc Code");
                ApplicationUtils.bindInputErrorWatcher(activity, autoIfscRtgs, inputIfscRtgs);
                ApplicationUtils.scrollToView(scrollFragment, autoIfscRtgs);
            }

        }else{
            inputIfscRtgs.setErrorEnabled(true);
            inputIfscRtgs.setError("Please enter Ifsc code");
            ApplicationUtils.bindInputErrorWatcher(activity, autoIfscRtgs, inputIfscRtgs);
            ApplicationUtils.scrollToView(scrollFragment, autoIfscRtgs);
        }
    }

    /**
     * Same rule as the IFSC: with ifscVerified any non-empty name passes, otherwise it must equal
     * the result's bank name after trimming, ignoring case.
     */
    public final void validateBankName(BankDetails bankDetails){

        String bankName = edtBankName.getText().toString().trim();

        if (!TextUtils.isEmpty(bankName)) {
            if (ifscVerified){
                inputBankName.setErrorEnabled(false);

                bankDetails.setBankName(bankName);
                validateBranch(bankDetails);
            }
            else if (bankFromServer != null){
                if (!TextUtils.isEmpty(bankFromServer.getBank()) && bankFromServer.getBank().trim().equalsIgnoreCase(bankName)){
                    inputBankName.setErrorEnabled(false);

                    bankDetails.setBankName(bankName);
                    validateBranch(bankDetails);
                }else{
                    inputBankName.setErrorEnabled(true);
                    inputBankName.setError("Please enter valid bank name");
                    ApplicationUtils.bindInputErrorWatcher(activity, edtBankName, inputBankName);
                    ApplicationUtils.scrollToView(scrollFragment, edtBankName);
                }
            }else{
                inputBankName.setErrorEnabled(true);
                inputBankName.setError("Please enter valid bank name");
                ApplicationUtils.bindInputErrorWatcher(activity, edtBankName, inputBankName);
                ApplicationUtils.scrollToView(scrollFragment, edtBankName);
            }
        }else{
            inputBankName.setErrorEnabled(true);
            inputBankName.setError("Please enter bank name");
            ApplicationUtils.bindInputErrorWatcher(activity, edtBankName, inputBankName);
            ApplicationUtils.scrollToView(scrollFragment, edtBankName);
        }
    }

    /**
     * Branch follows the same verified-or-matching rule against the result's branch.
     */
    public final void validateBranch(BankDetails bankDetails){

        String bankBranch = edtBranch.getText().toString().trim();

        if (!TextUtils.isEmpty(bankBranch)) {

            if (ifscVerified){
                inputBranch.setErrorEnabled(false);

                bankDetails.setBranch(bankBranch);
                validateAddress(bankDetails);
            }
            else if (bankFromServer != null){
                if (!TextUtils.isEmpty(bankFromServer.getBranch()) && bankFromServer.getBranch().trim().equalsIgnoreCase(bankBranch)){
                    inputBranch.setErrorEnabled(false);

                    bankDetails.setBranch(bankBranch);
                    validateAddress(bankDetails);
                }else{
                    inputBranch.setErrorEnabled(true);
                    inputBranch.setError("Please enter valid branch name");
                    ApplicationUtils.bindInputErrorWatcher(activity, edtBranch, inputBranch);
                    ApplicationUtils.scrollToView(scrollFragment, edtBranch);
                }
            }else{
                inputBranch.setErrorEnabled(true);
                inputBranch.setError("Please enter valid branch name");
                ApplicationUtils.bindInputErrorWatcher(activity, edtBranch, inputBranch);
                ApplicationUtils.scrollToView(scrollFragment, edtBranch);
            }
        }else{
            inputBranch.setErrorEnabled(true);
            inputBranch.setError("Please enter branch name");
            ApplicationUtils.bindInputErrorWatcher(activity, edtBranch, inputBranch);
            ApplicationUtils.scrollToView(scrollFragment, edtBranch);
        }
    }

    /**
     * Address follows the same rule; on success it also records the account type from the spinner
     * before moving on to the account number.
     */
    public final void validateAddress(BankDetails bankDetails){

        String address = edtAddress.getText().toString().trim();

        if (!TextUtils.isEmpty(address)) {
            if (ifscVerified){
                bankDetails.setAddress(address);
                // The account type sent is the one picked, or "Savings" while "SELECT" shows.
                bankDetails.setAccountType(spinAccType.getSelectedItemPosition() > 0 ? spinAccType.getSelectedItem().toString() : "Savings");
                validateAccountNo(bankDetails);
            }
            else if (bankFromServer != null){
                if (!TextUtils.isEmpty(bankFromServer.getAddress()) && bankFromServer.getAddress().trim().equalsIgnoreCase(address)){
                    bankDetails.setAddress(address);
                    bankDetails.setAccountType(spinAccType.getSelectedItemPosition() > 0 ? spinAccType.getSelectedItem().toString() : "Savings");
                    validateAccountNo(bankDetails);
                }else{
                    inputAddress.setErrorEnabled(true);
                    inputAddress.setError("Please enter valid address");
                    ApplicationUtils.bindInputErrorWatcher(activity, edtAddress, inputAddress);
                    ApplicationUtils.scrollToView(scrollFragment, edtAddress);
                }
            }else{
                inputAddress.setErrorEnabled(true);
                inputAddress.setError("Please enter valid address");
                ApplicationUtils.bindInputErrorWatcher(activity, edtAddress, inputAddress);
                ApplicationUtils.scrollToView(scrollFragment, edtAddress);
            }
        }else{
            inputAddress.setErrorEnabled(true);
            inputAddress.setError("Please enter address");
            ApplicationUtils.bindInputErrorWatcher(activity, edtAddress, inputAddress);
            ApplicationUtils.scrollToView(scrollFragment, edtAddress);
        }
    }

    public final void validateAccountNo(BankDetails bankDetails){
        // The account number is checked untrimmed against upper-case letters and digits only, e.g.
        // "00123ABC" passes while "123 45" or "12-45" fails; it is never compared to a search
        // result.
        String accNo = edtAccNo.getText().toString();

        if (!TextUtils.isEmpty(accNo)) {

            if (accNo.matches("[A-Z0-9]+")) {
                inputAccNo.setErrorEnabled(false);

                bankDetails.setAccountNo(accNo);
                validateMicr(bankDetails);

            } else {
                inputAccNo.setErrorEnabled(true);
                inputAccNo.setError("Please enter valid account no.");
            }

        }else{
            inputAccNo.setErrorEnabled(true);
            inputAccNo.setError("Please enter account no.");
            ApplicationUtils.bindInputErrorWatcher(activity, edtAccNo, inputAccNo);
            ApplicationUtils.scrollToView(scrollFragment, edtAccNo);
        }
    }

    public final void validateMicr(BankDetails bankDetails){
        // MICR must be all digits and exactly 9 long, e.g. "123456789" passes, "12345678" gets the
        // 9-digit error and "12345678A" the invalid-number error.
        String micr = edtMicr.getText().toString();

        if (!TextUtils.isEmpty(micr)) {

            if (micr.matches("[0-9]+")) {

                if (micr.trim().length() == 9) {
                    inputMicr.setErrorEnabled(false);

                    bankDetails.setMicr(micr);

                    validateNameInBank(bankDetails);
                }else{
                    inputMicr.setErrorEnabled(true);
                    inputMicr.setError("9 digit MICR code required");
                    ApplicationUtils.bindInputErrorWatcher(activity, edtMicr, inputMicr);
                    ApplicationUtils.scrollToView(scrollFragment, edtMicr);
                }
            }else{
                inputMicr.setErrorEnabled(true);
                inputMicr.setError("Please enter valid MICR no.");
                ApplicationUtils.bindInputErrorWatcher(activity, edtMicr, inputMicr);
                ApplicationUtils.scrollToView(scrollFragment, edtMicr);
            }
        }else{
            inputMicr.setErrorEnabled(true);
            inputMicr.setError("Please enter micr no.");
            ApplicationUtils.bindInputErrorWatcher(activity, edtMicr, inputMicr);
            ApplicationUtils.scrollToView(scrollFragment, edtMicr);
        }
    }

    public final void validateNameInBank(BankDetails bankDetails){
        // The name may hold only upper-case letters, dots and whitespace, e.g. "AB CD." passes and
        // "AB-CD" fails.
        String nameInBank = edtNameInBank.getText().toString();

        if (!TextUtils.isEmpty(nameInBank)) {
            if (nameInBank.matches("[A-Z.\\s .]+")) {
                inputNameInBank.setErrorEnabled(false);

                bankDetails.setNameInBank(nameInBank);
                // impsEnabled is read at submit time, so it reflects the last finished IMPS check.
                bankDetails.setImps(impsEnabled);
                saveBankDetails(bankDetails);
            }else{
                inputNameInBank.setErrorEnabled(true);
                inputNameInBank.setError("Please enter valid name in bank");
                ApplicationUtils.bindInputErrorWatcher(activity, edtNameInBank, inputNameInBank);
                ApplicationUtils.scrollToView(scrollFragment, edtNameInBank);
            }
        }else{
            inputNameInBank.setErrorEnabled(true);
            inputNameInBank.setError("Please enter name in bank");
            ApplicationUtils.bindInputErrorWatcher(activity, edtNameInBank, inputNameInBank);
            ApplicationUtils.scrollToView(scrollFragment, edtNameInBank);
        }
    }

}
