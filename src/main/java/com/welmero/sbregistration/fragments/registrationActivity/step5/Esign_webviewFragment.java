/*
 * Shows the e-sign page for the first file of a generate-PDF answer and reports the signing result
 * to the server. The JSON from EsignFragmentNew arrives through the arguments, and loadEsignUrl
 * builds the page address from it plus the saved token and entryId. The inner WebViewClient
 * catches the result redirects: a success is parsed into a JSON map and posted by submitEsignData,
 * which leads to ThankYouFragment or back to EsignFragmentNew. A failure shows the decoded errmsg
 * and returns to EsignFragmentNew. Leaving through either open method deletes the request file
 * that loadEsignUrl appended to.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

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
import com.welmero.sbregistration.R;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.utils.ApplicationUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Esign_webviewFragment extends Fragment {

    /**
     * Raw generate-PDF JSON; only objFileList[0] is read from it, once by buildEsignUrl and again
     * by submitEsignData.
     */
    public String esignResponseJson;
    /**
     * Filled from saved strings in buildEsignUrl; loadEsignUrl also uses token to mask the logged
     * address.
     */
    public String token, entryId;

    public AppCompatActivity activity;
    public ProgressDialog progressDialog;

    @BindView(R.id.webView)
    public WebView webView;
    @BindView(R.id.mProgress)
    public ProgressBar mProgress;

    /** The system makes the fragment again through this one; the JSON comes back from the arguments. */
    public Esign_webviewFragment() {
    }

    /**
     * The JSON is the GeneratePDF response; its objFileList[0] feeds both the page URL and the
     * submit request. It is kept in the arguments too, so a recreated fragment has it.
     */
    public Esign_webviewFragment(String responseJson) {
        this.esignResponseJson = responseJson;
        Bundle arguments = new Bundle();
        arguments.putString("esignResponseJson", responseJson);
        setArguments(arguments);
    }

    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectEsignWebviewFragment(this);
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
        // After the fragment is recreated, the arguments are the only source of the JSON; for a
        // new instance they hold the same value the constructor set.
        if (getArguments() != null) {
            esignResponseJson = getArguments().getString("esignResponseJson");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_esign_webview, container, false);

        // Views must be bound before initWebView, because it configures webView straight away.
        injectDependencies(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);

        initWebView();

        return view;
    }

    public final void initWebView() {
        loadEsignUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void loadEsignUrl() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on and file access is off. The client set below is the inner class, so
        // every navigation passes through its shouldOverrideUrlLoading.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String esignUrl = buildEsignUrl();
        // An answer without a usable objFileList[0] gives no page to show, so the user is told and
        // taken back to the e-sign start screen.
        if (TextUtils.isEmpty(esignUrl)) {
            ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
            openEsignFragment();
            return;
        }
        webView.loadUrl(esignUrl);
        // The empty-token check matters, because String.replace with an empty target inserts the
        // replacement at every position: "ab".replace("", "****") gives "****a****b****".
        String loggedUrl = TextUtils.isEmpty(token) ? esignUrl : esignUrl.replace(token, "****");
        // The logged address stays in the request file until openEsignFragment or
        // openThankYouFragment deletes it.
        ApplicationUtils.appendToRequestFile("URL: " + loggedUrl + "\n");
    }

    public final String buildEsignUrl() {
        token = ApplicationUtils.getSavedString("token", Objects.requireNonNull(getContext()));
        entryId = ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));

        String url = "https://sign.example/Esign/EsignView";

        // Empty or malformed JSON returns an empty string, which loadEsignUrl treats as failure. A
        // missing objFileList, an empty list or a missing key throws JSONException and returns
        // empty as well.
        if (TextUtils.isEmpty(esignResponseJson) || !ApplicationUtils.isValidJson(esignResponseJson)) {
            return "";
        }

        try {
            JSONObject objEsignMain = new JSONObject(esignResponseJson);
            JSONArray objFileList = objEsignMain.getJSONArray("objFileList");
            JSONObject objEsign = objFileList.getJSONObject(0);
            String fileName = objEsign.getString("fileName");
            String docType = objEsign.getString("docType");
            String path = objEsign.getString("path");
            String deviceId = ApplicationUtils.getDeviceId(getActivity());

            // Values are appended as they are, in this order: key, deviceId, path, fileName,
            // docType, id, source. For example, path p, fileName f.pdf and docType d give
            // …&path=p&fileName=f.pdf&docType=d&id=… .
            return url + "?key=" + token + "&deviceId=" + deviceId + "&path=" + path + "&fileName=" + fileName + "&docType=" + docType + "&id=" + entryId + "&source=mfRegistration";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Handles every navigation of webView. Returning true means the WebView never follows a link
     * by itself, so result addresses are consumed here and all others are loaded explicitly.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Both sides are lower-cased, so any letter case of the status matches; anything after
            // the prefix, such as the other parameters, is allowed.
            if (url.toLowerCase().startsWith("https://sign.example/Esign/WebViewResult?status=True".toLowerCase())) {
                try {
                    if (url.contains("esignName") && url.contains("filename")) {
                        // Splitting on & leaves the whole address up to status=True as the first
                        // piece, so the map gets that piece as one key with value True, plus one
                        // entry per parameter.
                        String[] params = url.split("&");
                        if (params.length > 0) {
                            JSONObject resultObj = new JSONObject();
                            for (String param : params) {
                                // keyValue[1] is the text between the first and the second =, so
                                // a=b=c gives b. Only %20 is decoded at this point; other escapes
                                // stay as sent.
                                String[] keyValue = param.split("=");
                                try {
                                    if (keyValue.length > 1) {
                                        keyValue[1] = keyValue[1].replace("%20", " ");
                                        resultObj.put(keyValue[0], keyValue[1]);
                                    } else {
                                        resultObj.put(keyValue[0], "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // More than one entry means at least one parameter was found besides
                            // the address piece.
                            if (resultObj.length() > 1) {
                                submitEsignData(resultObj);
                            }
                        }
                    } else {
                        // A success redirect that lacks esignName or filename sends the user back
                        // to the start screen.
                        ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
                        openEsignFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
                    openEsignFragment();
                }
            } else if (url.toLowerCase().startsWith("https://sign.example/Esign/WebViewResult?status=False".toLowerCase())) {
                try {
                    if (url.contains("errmsg")) {
                        String[] params = url.split("&");
                        if (params.length > 0) {
                            JSONObject resultObj = new JSONObject();
                            for (String param : params) {
                                String[] keyValue = param.split("=");
                                try {
                                    if (keyValue.length > 1) {
                                        keyValue[1] = keyValue[1].replace("%20", " ");
                                        resultObj.put(keyValue[0], keyValue[1]);
                                    } else {
                                        resultObj.put(keyValue[0], "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (resultObj.has("errmsg")) {
                                // %3D is turned back into = so the Base64 padding is restored
                                // before decoding. A value that is not valid Base64 throws and
                                // falls to the catch below, which shows the generic toast.
                                String errorMsg = resultObj.getString("errmsg").replace("%3D", "=");
                                errorMsg = decodeErrorMessage(errorMsg);
                                ApplicationUtils.showCenteredToast(getActivity(), errorMsg);
                            }
                        }
                    } else {
                        ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ApplicationUtils.showCenteredToast(getActivity(), "Something went wrong");
                }

                // After a failure redirect, the user returns to EsignFragmentNew in every case,
                // after whichever toast applied.
                openEsignFragment();
            } else {
                // Any other address is loaded in the same WebView, so the signing pages stay
                // inside it.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Hides the loading bar when a page finishes; nothing here shows it again.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the request file before switching back; the cast requires HomeActivityV2 as the
     * host.
     */
    public final void openEsignFragment() {
        ApplicationUtils.deleteRequestFile();

        if (activity.getSupportFragmentManager() != null) {
            ((HomeActivityV2) getActivity()).showFragment(new EsignFragmentNew(), EsignFragmentNew.class.getSimpleName());
        }
    }

    public final void openThankYouFragment() {
        ApplicationUtils.deleteRequestFile();

        if (activity.getSupportFragmentManager() != null) {
            ((HomeActivityV2) getActivity()).showFragment(new ThankYouFragment(), ThankYouFragment.class.getSimpleName());
        }
    }

    /**
     * The dialog opened here is closed by onSubmitResponse or onSubmitError, or by the catch if
     * the request cannot be built.
     */
    public final void submitEsignData(JSONObject resultObj) {
        showProgress("", "Submitting data to Contoso, please wait...");
        entryId = ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));
        try {
            JSONObject objEsignMain = new JSONObject(esignResponseJson);
            JSONArray objFileList = objEsignMain.getJSONArray("objFileList");
            JSONObject objEsign = objFileList.getJSONObject(0);
            String docType = objEsign.getString("docType");
            String path = objEsign.getString("path");

            JSONObject reqObj = new JSONObject();
            JSONArray fileList = new JSONArray();
            JSONObject fileObj = new JSONObject();

            // Key case differs: the redirect gives filename, and the request sends FileName. Both
            // names get %3D restored; path and docType come from the generate-PDF file, not from
            // the redirect.
            fileObj.put("FileName", resultObj.getString("filename").replace("%3D", "="));
            fileObj.put("FilePath", path);
            fileObj.put("docType", docType);
            fileObj.put("esignName", resultObj.getString("esignName").replace("%3D", "="));
            fileList.put(fileObj);
            // The body carries a one-element file list under ObjCommonEsignResponseFileDetails and
            // nothing else.
            reqObj.put("ObjCommonEsignResponseFileDetails", fileList);

            String Url = "https://api.example/MF_Registration_Service.svc/Service_MFSB_SubmitForm";

            Request<String> request = new CustomVolleyPostRequestWithTextPlain(getActivity(),
                    Request.Method.POST,
                    Url,
                    reqObj.toString(),
                    this::onSubmitResponse,
                    this::onSubmitError);

            // Gives a 60 s first timeout; Volley's default single retry then gets 120 s.
            request.setRetryPolicy(new DefaultRetryPolicy(60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests(Url);
            appContext.addToRequestQueue(request, Url);

        } catch (Exception ex) {
            // A JSON or build error here only closes the dialog, and the user stays on the web
            // page.
            ex.printStackTrace();
            dismissProgress();
        }
    }

    /**
     * Any network or HTTP error shows the toast and then returns the user to the start screen.
     */
    private void onSubmitError(VolleyError volleyError) {
        VolleyLog.e("EsignFragment", volleyError.getMessage());
        dismissProgress();
        ApplicationUtils.showCenteredToast(activity, "Error while submitting form to Contoso");
        openEsignFragment();
    }

    private void onSubmitResponse(String response) {
        if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)) {
            try {
                JSONObject respObj = new JSONObject(response);
                if (respObj.getBoolean("status")) {
                    // Marks the e-sign step as done in the shared half-filled data before the
                    // thank-you screen opens. A null step-flag object skips the flag but not the
                    // navigation.
                    if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
                        Constant.halfFillData.getMsfStepFlagDetails().setEsignInfoStatus(true);
                    }
                    openThankYouFragment();
                } else {
                    ApplicationUtils.showCenteredToast(activity, "Error while submitting form to Contoso");
                    openEsignFragment();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ApplicationUtils.showCenteredToast(activity, "Error while submitting form to Contoso");
                openEsignFragment();
            }

            // Also runs after navigation; a blank or non-JSON answer only closes the dialog and
            // leaves the page shown.
            dismissProgress();
        } else {
            dismissProgress();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void showProgress(String title, String message) {
        progressDialog = ProgressDialog.show(activity, title, message);
    }

    /**
     * Base64.DEFAULT accepts the standard alphabet, including line breaks; the bytes are read with
     * the platform default charset, which is UTF-8 on Android.
     */
    public final String decodeErrorMessage(String errMsg) {
        return new String(Base64.decode(errMsg, Base64.DEFAULT));
    }
}
