package com.welmero.sbregistration.fragments.registrationActivity.step1;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.util.UriUtils;

import com.welmero.sbregistration.HomeActivityV2;
import com.welmero.sbregistration.R;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.constants.TrippleDes;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESCRIPTION : DigiLocker Fragment which handles all functionalities to execute web view events and actions.
 */

public class DigilockerFragment extends Fragment {
    public TrippleDes tripleDes;
    public ProgressBar progressBar;
    public View rootView;
    public WebView webView;
    public BottomSheetDialog bottomSheetDialog;
    public ConstraintLayout mobileLinkLayout;

    /**
     * Lifecycle callback when the fragment is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Called to inflate the layout and initialize views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digilocker, container, false);

        bindViews();
        setupWebView();
        setMobileLinkListener();
        checkDigiLockerStatus();
        return rootView;
    }

    /**
     * Binds views from the root layout and initializes the encryption utility.
     */
    public final void bindViews() {
        webView = rootView.findViewById(R.id.webView);
        progressBar = rootView.findViewById(R.id.mProgress);
        mobileLinkLayout = rootView.findViewById(R.id.cl_mobilelink);
        try {
            tripleDes = new TrippleDes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom sheet with additional information and continue button.
     */
    public final void showBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()));
        bottomSheetDialog.setContentView(R.layout.bottomsheet_digilocker);
        bottomSheetDialog.show();

        View btnContinue = bottomSheetDialog.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this::onContinueClick);
    }

    /**
     * Sets up click listener for the "Mobile Link" option.
     */
    public final void setMobileLinkListener() {
        mobileLinkLayout.setOnClickListener(this::onMobileLinkClick);
    }

    /**
     * Configures WebView settings and loads the KYC URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(buildKycUrl());
    }

    /**
     * Constructs the KYC URL with encrypted data.
     */
    public final String buildKycUrl() {
        String androidId = Settings.Secure.getString(Objects.requireNonNull(getContext()).getContentResolver(), Settings.Secure.ANDROID_ID);
        String requestId = ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));

        JSONObject json = new JSONObject();
        try {
            json.put("SourceIpAddress", androidId);
            json.put("SourceRequestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String encryptedData = tripleDes.encrypt(json.toString());
        return "https://registration.example/Digilocker/Kyc?Source=mfsbandroid&data=" + encryptedData;
    }


    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (processRedirectUrl(url)) {
                return true; // Consumed event, no need to load the URL
            }
            // Load the URL if not handled, and only over https: other schemes (file, content,
            // javascript, intent) are not followed
            if ("https".equalsIgnoreCase(Uri.parse(url).getScheme())) view.loadUrl(url);
            return true;
        }

        // hide loader on url load finished
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            processRedirectUrl(url);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows an alert dialog with different messages and button actions.
     * @param message The message to display in the alert dialog.
     */
    public final void showAlertDialog(String message) {
        final Dialog alertDialog = new Dialog(Objects.requireNonNull(getActivity()));
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.sdk_alert_dailog);
        alertDialog.setCanceledOnTouchOutside(false);

        AppCompatTextView cmdRetry = alertDialog.findViewById(R.id.txt_cmd_01);
        AppCompatTextView cmdGoBack = alertDialog.findViewById(R.id.txt_cmd_02);
        AppCompatTextView txttitle = alertDialog.findViewById(R.id.txt_title);
        AppCompatTextView txtmessage = alertDialog.findViewById(R.id.txt_message);

        txttitle.setText(getResources().getString(R.string.str_alerttitle));

        if (!TextUtils.isEmpty(message)) {
            txtmessage.setText(message.trim());
            cmdRetry.setText(getResources().getString(R.string.str_retry));
            cmdGoBack.setText(getResources().getString(R.string.str_cancel));
        } else {
            txtmessage.setText(getActivity().getResources().getString(R.string.str_digilockermessage));
            cmdRetry.setText(getResources().getString(R.string.str_continue));
            cmdGoBack.setText(getResources().getString(R.string.str_goback));
        }

        cmdRetry.setOnClickListener(v -> onRetryClick(alertDialog,message,v));

        cmdGoBack.setOnClickListener(v -> onGoBackClick(alertDialog, message, v));

        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    /**
     * Handles click event for "Retry" button in alert dialog.
     *
     * @param alertDialog The alert dialog to dismiss.
     * @param message     The message that determines the flow.
     * @param v           The clicked view.
     */

    private void onRetryClick(Dialog alertDialog, String message, View v) {
        alertDialog.dismiss();

        if (TextUtils.isEmpty(message)) {
            ApplicationUtils.saveString("selected_ekyc", "digilocker", Objects.requireNonNull(getContext()));
            navigateToCorrespondenceAddress();
        }
    }

    /**
     * Handles the "Go Back" button in the alert dialog, returning to the basic details
     * when no error message was shown.
     */
    private void onGoBackClick(Dialog alertDialog, String message, View v) {
        alertDialog.dismiss();
        if (TextUtils.isEmpty(message)) {
            navigateToBasicDetails();
        }
    }

    /**
     * Handles a click on the "Mobile Link" option by showing the bottom sheet.
     */
    private void onMobileLinkClick(View view) {
        showBottomSheet();
    }

    /**
     * Handles the continue button of the bottom sheet, switching to the manual KYC flow.
     */
    private void onContinueClick(View view) {
        ApplicationUtils.saveString("selected_ekyc", "manual", Objects.requireNonNull(getContext()));
        ApplicationUtils.saveBoolean("IsDigiLockerCompleted", false, Objects.requireNonNull(getContext()));
        navigateToCorrespondenceAddress();
        bottomSheetDialog.dismiss();
    }

    /**
     * Opens the correspondence address step.
     */
    public final void navigateToCorrespondenceAddress () {
        Constant.halfFillSaved = true;
        ((HomeActivityV2) getActivity()).showFragment(new CorrespondenceAddressFragment(), "CorrespondenceAddressFragment");
    }

    /**
     * Returns to the basic details step.
     */
    public final void navigateToBasicDetails () {
        ((HomeActivityV2) getActivity()).showFragment(new BasicDetailsMFFragment(), "BasicDetailsMFFragment");
    }

    /**
     * Processes the redirected URL and checks KYC status.
     * @param url The redirected URL.
     */
    public final boolean processRedirectUrl(String url) {
        String successUrl = "https://registration.example/Digilocker/KycAndroidResponse?IsSuccess=true".toLowerCase();
        String failUrl = "https://registration.example/Digilocker/KycAndroidResponse?IsSuccess=false".toLowerCase();

        if (url.toLowerCase().startsWith(successUrl)) {
            ApplicationUtils.saveString("selected_ekyc", "digilocker", Objects.requireNonNull(getContext()));
            ApplicationUtils.saveBoolean("IsDigiLockerCompleted", true, Objects.requireNonNull(getContext()));
            if (Constant.halfFillData.getMfSBBasicDetail()!=null){
                Constant.halfFillData.getMfSBBasicDetail().setAadhar(true);
            }
            if (Constant.halfFillData.getMsfStepFlagDetails()!=null){
                Constant.halfFillData.getMsfStepFlagDetails().setPermanentAddressStatus(true);
            }
            navigateToCorrespondenceAddress();
        } else if (url.toLowerCase().startsWith(failUrl)) {
            try {
                if (url.contains("Message")) {
                    String[] queryParams = url.split("&");
                    if (queryParams.length > 0) {
                        JSONObject jsonObject = UriUtils.toJsonObject(queryParams);
                        if (jsonObject.has("Message")) {
                            String message = decodeBase64(jsonObject.getString("Message").replace("%3D", "="));
                            ApplicationUtils.saveBoolean("IsDigiLockerCompleted", false, Objects.requireNonNull(getContext()));
                            showAlertDialog(message);
                        }
                    }
                } else {
                    ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.str_somethingwrong));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.str_somethingwrong));
            }

        }else {
            return false;
        }
        return true;
    }

    /**
     * Decodes a Base64-encoded string.
     * @param encodedString The Base64-encoded string to decode.
     * @return The decoded string.
     */
    public final String decodeBase64(String encodedString) {
        return new String(Base64.decode(encodedString, Base64.DEFAULT));
    }

    /**
     * Shows an alert dialog if the KYC process is already completed.
     */
    public final void checkDigiLockerStatus () {
        if (ApplicationUtils.getSavedBoolean("IsDigiLockerCompleted", Objects.requireNonNull(getContext()))){
            showAlertDialog("");
        }
    }
}
