/*
 * Runs the first half of the e-sign step: a tap on btnEsignNSDL starts a chain of two Volley
 * requests, combine-files and then generate-PDF. A usable generate-PDF answer is passed as raw
 * JSON to Esign_webviewFragment through HomeActivityV2.showFragment. One progress dialog, held in
 * progressDialog, spans the whole chain: combineEsignFiles opens it, and it closes only on an
 * error or once the generate-PDF answer has been handled. A "Token invalid" message from the
 * server ends the activity and starts MainActivityV2.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.utils.ApplicationUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsignFragmentNew extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    @BindView(R.id.btn_esign)
    public Button btnEsign;
    @BindView(R.id.btn_esign_nsdl)
    public Button btnEsignNSDL;

    @BindView(R.id.layout_auth)
    public LinearLayout layoutAuthAadhaar;

    @BindView(R.id.scroll_esic_fragment)
    public ScrollView scrollEsicFragment;

    /**
     * Set in onAttach only when the host is an AppCompatActivity; showProgress and
     * openWebviewFragment both rely on it, so it stays null under any other kind of host context.
     */
    public AppCompatActivity activity;
    public ProgressDialog progressDialog;
    /**
     * Read only by setupViews, which passes it to ApplicationUtils.isNormalOrientation; nothing in
     * this class changes it from 0.
     */
    public int esignStatus = 0;

    public EsignFragmentNew() {
        // Required empty public constructor
    }

    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectEsignFragmentNew(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_esign_new, container, false);

        // Injection and binding must come before setupViews, because setupViews touches the bound
        // buttons; ButterKnife.bind fills the @BindView fields through
        // EsignFragmentNew_ViewBinding.
        injectDependencies(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    public final void combineEsignFiles() {
        // The dialog opened here stays up when this request succeeds and is closed by the
        // generate-PDF handler, so the user sees one wait for both requests.
        showProgress("Esign Documents", "Generating Esign docs, please wait...");

        // entryId comes from saved app state; requireNonNull throws if the fragment is no longer
        // attached when the tap is handled.
        String Url = "https://api.example/MF_Registration_Service.svc/Service_MF_CombineFiles?entryId=" + ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));

        try {
            Request<String> request = new CustomVolleyPostRequestWithTextPlain(getActivity(),
                    Request.Method.GET,
                    Url,
                    "",
                    this::onCombineFilesResponse,
                    this::onCombineFilesError);

            // Gives a 20 s first timeout; with Volley's default single retry and backoff
            // multiplier 1, the retry gets 20000 + 20000 × 1 = 40000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            // The URL serves as the tag for both the cancel call and the add call.
            appContext.cancelPendingRequests(Url);
            appContext.addToRequestQueue(request, Url);

        } catch (Exception ex) {
            // Only a failure while building or queueing the request lands here; network and HTTP
            // failures go to onCombineFilesError instead.
            ex.printStackTrace();
            dismissProgress();
        }
    }

    private void onCombineFilesError(VolleyError volleyError) {
        dismissProgress();
    }

    private void onCombineFilesResponse(String response) {
        // Any non-blank, valid JSON counts as success, and its content is not read; the dialog
        // stays open while generatePdf runs.
        if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)) {
            generatePdf();
        } else {
            dismissProgress();
        }
    }

    public final void generatePdf() {
        try {

            // The body is an empty JSON object, sent as the text {}.
            JSONObject requestBody = new JSONObject();

            String Url = "https://api.example/MF_Registration_Service.svc/Service_MFSB_GeneratePDF";

            Request<String> request = new CustomVolleyPostRequestWithTextPlain(getActivity(),
                    Request.Method.POST,
                    Url,
                    requestBody.toString(),
                    this::onGeneratePdfResponse,
                    this::onGeneratePdfError);

            // Gives a 60 s first timeout; Volley's default single retry then gets 120 s.
            request.setRetryPolicy(new DefaultRetryPolicy(60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests(Url);
            appContext.addToRequestQueue(request, Url);

        } catch (Exception ex) {
            ex.printStackTrace();
            ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
            dismissProgress();
        }
    }

    /**
     * A true status with a first file that has docType, fileName and path opens the web view. A
     * true status with any other list only closes the dialog. A false status shows the server
     * message, and "Token invalid" in any letter case also sends the user to login. A missing
     * status or message key throws JSONException, which shows the generic toast.
     */
    private void onGeneratePdfResponse(String response) {
        if (!TextUtils.isEmpty(response) && ApplicationUtils.isValidJson(response)) {
            try {
                JSONObject respObj = new JSONObject(response);
                if (respObj.getBoolean("status")) {
                    JSONArray objFileList = respObj.getJSONArray("objFileList");
                    if (objFileList.length() > 0 && objFileList.getJSONObject(0).has("docType") && objFileList.getJSONObject(0).has("fileName") &&
                            objFileList.getJSONObject(0).has("path")) {
                        openWebviewFragment(response);
                    }
                } else {
                    ApplicationUtils.showCenteredToast(getActivity(), respObj.getString("message"));
                    if (respObj.getString("message").equalsIgnoreCase("Token invalid")) {
                        redirectToLogin();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
                dismissProgress();
            }
        }
        // Runs on every path, even after the catch block has already dismissed; the null check in
        // dismissProgress makes the second call do nothing.
        dismissProgress();
    }

    private void onGeneratePdfError(VolleyError volleyError) {
        VolleyLog.e("EsignFragment", volleyError.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
        dismissProgress();
    }

    /**
     * The whole generate-PDF JSON is passed on, because Esign_webviewFragment reads objFileList[0]
     * again for both the page URL and the submit call. The cast requires HomeActivityV2 as the
     * host.
     */
    public final void openWebviewFragment(String response) {

        if (activity.getSupportFragmentManager() != null) {
            ((HomeActivityV2) getActivity()).showFragment(new Esign_webviewFragment(response), Esign_webviewFragment.class.getSimpleName());
        }
    }

    public final void redirectToLogin() {
        Intent intent = new Intent(getActivity(), MainActivityV2.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so Back cannot return to this screen
        // after the login screen opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Objects.requireNonNull(getActivity()).finish();
        startActivity(intent);
    }

    /**
     * Nulls the field after dismissing, so later or repeated calls on the same path do nothing.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void setupViews() {
        btnEsignNSDL.setOnClickListener(this);
        btnEsign.setOnClickListener(this);

        // When isNormalOrientation returns true for esignStatus, the layoutAuthAadhaar block is
        // hidden and btnEsign is shown with the review text.
        if (ApplicationUtils.isNormalOrientation(esignStatus)) {
            btnEsign.setText(getResources().getString(R.string.err_esign_review));
            layoutAuthAadhaar.setVisibility(View.GONE);
            btnEsign.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    /**
     * Shows the dialog on the attached activity and stores it in progressDialog, which
     * dismissProgress later closes.
     */
    public final void showProgress(String title, String message) {
        progressDialog = ProgressDialog.show(activity, title, message);
    }

    /**
     * Only btnEsignNSDL starts the chain; a tap on btnEsign also reaches this method but matches
     * no branch.
     */
    @Override
    public void onClick(View view) {
        if (view == btnEsignNSDL) {
            combineEsignFiles();
        }
    }
}
