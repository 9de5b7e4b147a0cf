/*
 * Shows a PDF whose address arrives in the "pdfUrl" intent extra by loading it in a WebView
 * through the Google Docs viewer. onCreate sets up the WebView, installs a PDFLoadClient and
 * schedules the load for one second later. The client opens a progress dialog on the first
 * resource load and cancels it when the page finishes. onDestroy dismisses any dialog still open.
 * The dialog is held by the client, so the activity reaches it through pdfLoadClient.
 */
package com.welmero.sbregistration;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;

public class WebViewPDFActivity extends BaseActivity {

    public WebView pdfWebView;
    public final String TAG = WebViewPDFActivity.class.getSimpleName();

    public String pdfUrl = "";
    public PDFLoadClient pdfLoadClient;


    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectWebViewPDFActivity(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_pdf);
        // The component is injected only after the layout is set, using the one held by
        // DependencyInjector.
        injectDependencies(DependencyInjector.getComponent());

        // This is null when the extra is absent, and the concatenation below then appends the text
        // "null" to the viewer prefix.
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        pdfWebView = findViewById(R.id.pdfwebview);
        WebSettings webSettings = pdfWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        pdfLoadClient = new PDFLoadClient();
        pdfWebView.setWebViewClient(pdfLoadClient);

        String viewerUrl = "https://docs.google.com/gview?embedded=true&url=";
        final String url;
        url = viewerUrl + pdfUrl;
        // url must be final so the anonymous Runnable can capture it, and the load waits 1000 ms
        // on the view's message queue.
        pdfWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pdfWebView.loadUrl(url);
            }
        }, 1000);

    }

    /**
     * Keeps the progress dialog across WebView callbacks. As an inner class it uses the outer
     * activity as the dialog's context and its TAG for logging.
     */
    public class PDFLoadClient extends WebViewClient {
        public ProgressDialog progressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false; // let the WebView load the requested url itself
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // onLoadResource fires for every resource, so this check creates only one dialog. The
            // field is never reset to null, so after the first page no later load in this WebView
            // shows a dialog.
            if (progressDialog == null) {
                // ProgressDialog.show both creates and displays the dialog.
                progressDialog = ProgressDialog.show(WebViewPDFActivity.this, "Loading", "Please wait");
                progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the error code is logged, and the default WebView handling still runs through
            // super.
            Log.i(TAG, "error in loading : " + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /** A page left before it finished loading still shows its dialog, which would leak the window. */
    @Override
    public void onDestroy() {
        if (pdfLoadClient != null && pdfLoadClient.progressDialog != null) {
            pdfLoadClient.progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
