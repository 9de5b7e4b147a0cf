/*
 * Shows the final registration screen: when the view is created it reads the saved entry id, asks
 * the registration service for that entry's e-signed documents with a Volley GET, and lists them
 * in the recycler view. Tapping share takes the first listed document and builds its URL from its
 * path plus its file name. A background task then places the document under sb_docs/entryId/PDF,
 * downloading it only when no local copy exists, and hands the local file to a share chooser
 * through a FileProvider URI. The progressDialog field holds the single shared progress dialog.
 * filePath and fileName are set before the task starts because the task reads those fields, not
 * its argument.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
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
import com.welmero.sbregistration.AppContext;
import com.welmero.sbregistration.MainActivityV2;
import com.welmero.sbregistration.R;
import com.welmero.sbregistration.adapters.ThankyouEsignPDFViewAdapter;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.step5.EsignPDF;
import com.welmero.sbregistration.models.step5.EsignPDFDocumentList;
import com.welmero.sbregistration.models.step5.EsignPdfDataDetails;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DeserializeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ThankYouFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreateView through the matching _ViewBinding class, so it is
     * null before that call.
     */
    @BindView(R.id.txt_header)
    public AppCompatTextView txtHeader;
    @BindView(R.id.txt_go_back)
    public AppCompatTextView txtGoBack;
    @BindView(R.id.txt_sharepdf)
    public AppCompatTextView txt_share;
    @BindView(R.id.linear_layout_pdf)
    public LinearLayout linearLayoutPdf;
    @BindView(R.id.recycler_esign_pdf)
    public RecyclerView recEsignPdf;

    /**
     * Set only in onAttach, and only when the host is an AppCompatActivity; every dialog, toast
     * and navigation call here goes through it.
     */
    public AppCompatActivity activity;
    /**
     * Never assigned in this class, so the header shows whatever was set on this field before
     * onCreateView.
     */
    public String headerText;

    /**
     * Holds the documents from the last non-empty fetch; it stays null until then, and
     * prepareAndDownload checks for that.
     */
    public List<EsignPdfDataDetails> esignPdfDetails;
    public String entryId;

    public ProgressDialog progressDialog;

    /**
     * Names the last folder level under sb_docs/entryId for downloaded files.
     */
    public String fileType = "PDF";
    /**
     * filePath and fileName hand the chosen document over to DownloadFile, which reads them when
     * it runs.
     */
    public String filePath = "";
    public String fileName = "";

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thank_you, container, false);

        // Injection runs before binding and before anything below uses the fragment's fields.
        injectComponent(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        txtHeader.setText(headerText);
        txtGoBack.setOnClickListener(this);

        setupRecyclerView(recEsignPdf);

        // Read before fetchEsignPdfs because the request URL and the download folder both use
        // entryId; requireNonNull throws when no context is attached.
        entryId = ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));
        fetchEsignPdfs();
        setupListeners();


        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the go-back view uses this listener; the share view gets its own lambda in
        // setupListeners.
        if (view == txtGoBack) {
            ApplicationUtils.hideKeyboard(activity, txtGoBack);
            goToHome();
        }
    }

    private void prepareAndDownload(View v) {

        // Only the first document is shared. For example, path "docs/" and name "a.pdf" give
        // filePath "docs/a.pdf" and fileName "a.pdf".
        if (esignPdfDetails != null && esignPdfDetails.size() > 0) {
            filePath = esignPdfDetails.get(0).getFilePath() + esignPdfDetails.get(0).getFileName();
            fileName = esignPdfDetails.get(0).getFileName();

            downloadPdf(filePath);
        } else {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    public final void goToHome() {
        final Intent intent = new Intent(activity, MainActivityV2.class);
        // Clearing the task leaves MainActivityV2 as the only screen in a new task, so back does
        // not return to registration.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXIT", true);
        activity.finish();
        startActivity(intent);
    }

    public void downloadPdf(String url) {
        showProgress("Downloading PDF");
        // The dialog is shown first; the task then dismisses it on each of its exit paths.
        new DownloadFile().execute(url);
    }

    public class DownloadFile extends AsyncTask<String, Void, Void> {

        private DownloadFile() {
        }

        @Override
        public Void doInBackground(String... strings) {

            // The URL comes from the filePath field set by prepareAndDownload, not from the task's
            // argument.
            String fileUrl = filePath;   //PDF url.
            String fileName = ThankYouFragment.this.fileName;
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            File folder = new File(extStorageDirectory + "/sb_docs/" + entryId + "/" + fileType);

            if (!folder.exists()) {
                File newFolder = new File("/sdcard/sb_docs/" + entryId + "/" + fileType + "/");
                newFolder.mkdirs();
                ApplicationUtils.log("e", "ThankYouFragment", "Sub Dir created " + fileType);
            } else {
                ApplicationUtils.log("e", "ThankYouFragment", "Sub Dir already exists");
            }

            File pdfFile;
            File pdfFolder = new File("/sdcard/sb_docs/" + entryId + "/" + fileType + "/");
            pdfFile = new File(pdfFolder, fileName);

            // Checks that fileName, which comes from the server, still resolves inside the PDF
            // folder before anything is created or written.
            if (!isInsideFolder(pdfFolder, pdfFile)) {
                dismissProgressDialog();
                return null;
            }

            // An existing local copy is shared directly, so a document is downloaded once per
            // entry.
            if (pdfFile.exists()) {
                shareFile(pdfFile); // No need to download, file path found
            } else {
                try {
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
                downloadToFile(fileUrl, pdfFile); // Does the downloading and automatically calls share
            }
            return null;
        }
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved first. With folder sb_docs/42/PDF and
     * name "../x.pdf", the file resolves to sb_docs/42/x.pdf, which lacks the folder prefix, so
     * the method returns false. An IOException also gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Appending the separator keeps a sibling such as sb_docs/42/PDF2/a.pdf from matching
            // the prefix sb_docs/42/PDF.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the background thread and streams the HTTP response body into pdfFile. On any
     * failure it deletes the file, closes the dialog and shows a toast on the UI thread.
     */
    public void downloadToFile(String url, File pdfFile) {

        try {
            URL downloadUrl = new URL(url);

            //open the connection
            HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();

            //connect the connection
            urlConnection.connect();

            //this will be used to read data from the file
            InputStream inputStream = urlConnection.getInputStream();

            //this will be used to write the downloaded data into the file that we created
            FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);

            urlConnection.getContentLength();

            // Each read fills at most 1 MiB; a read may return fewer bytes, and only the count
            // returned is written.
            byte[] buffer = new byte[1024 * 1024]; //also can use 8192
            int bufferLength = 0;

            // Stops when read returns -1 at the end of the stream.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }

            fileOutputStream.close();
            // Sharing happens only after the stream is closed, so the receiving app sees the whole
            // file.
            shareFile(pdfFile);
            dismissProgressDialog();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pdfFile.delete(); // an empty or partial file would be shared as the PDF next time
            dismissProgressDialog();
            activity.runOnUiThread(() -> Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The partial file is removed here too, so a failed download is not mistaken for a
            // cached copy on the next tap.
            pdfFile.delete();
            dismissProgressDialog();
            activity.runOnUiThread(() -> Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show());
        } catch (IOException e) {
            e.printStackTrace();
            pdfFile.delete();
            dismissProgressDialog();
            activity.runOnUiThread(() -> Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show());
        }
    }

    public final void fetchEsignPdfs() {
        showProgress("Getting PDF");
        String url = "https://registration-service.example/MF_Registration_Service.svc/Service_MF_GetEsignFiles?entryId=" + entryId;

        try {
            ApplicationUtils.appendToRequestFile("Request: " + url + ":\n");
            CustomVolleyPostRequestWithTextPlain request = new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.GET, url, "", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ApplicationUtils.appendToRequestFile("Response: " + response + "\n----END------\n");
                    // Blank or non-JSON responses only close the dialog and leave the current list
                    // and adapter untouched.
                    if (response != null && response.trim().length() > 0 && ApplicationUtils.isValidJson(response)) {

                        EsignPDFDocumentList esignPDFDocumentList = DeserializeUtils.parseEsignDocumentList(response);

                        // An empty document list also leaves esignPdfDetails as it was, so the
                        // share button keeps the previous documents, if any.
                        if (esignPDFDocumentList != null && esignPDFDocumentList.getEsignDocumentList().size() > 0) {
                            // The list is rebuilt from scratch on each successful fetch, so
                            // duplicates do not build up across fetches.
                            esignPdfDetails = new ArrayList<>();
                            dismissProgressDialog();
                            for (EsignPDF esignPDF : esignPDFDocumentList.getEsignDocumentList()) {
                                EsignPdfDataDetails pdfDetails = new EsignPdfDataDetails();
                                pdfDetails.setEntryID(entryId);
                                pdfDetails.setFileName(esignPDF.getFileName());
                                pdfDetails.setFilePath(esignPDF.getPath());
                                esignPdfDetails.add(pdfDetails);
                            }
                            ThankyouEsignPDFViewAdapter adapter = new ThankyouEsignPDFViewAdapter(activity, esignPdfDetails);
                            recEsignPdf.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            dismissProgressDialog();
                        }
                    } else {
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                }
            });
            // The first attempt times out after 20000 ms; retry count and backoff use Volley's
            // defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            // The URL serves as the request tag in both calls, so cancelling and queuing both
            // refer to this same request.
            appContext.cancelPendingRequests(url);
            appContext.addToRequestQueue(request, url);
        } catch (Exception e) {
            e.printStackTrace();
            // Shown for exceptions raised while building or queuing the request; response and
            // network errors go to the listeners above instead.
            Toast.makeText(activity, "Exception occured while saving Infrastructure", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resetting the field to null lets the next showProgress create a new dialog.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void setupRecyclerView(RecyclerView recyclerView) {
        // Items stack vertically. Nested scrolling is off, so the list scrolls with its parent and
        // not by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void injectComponent(AppComponent appComponent) {
        appComponent.injectThankYouFragment(this);
    }

    public final void setupListeners() {
        txt_share.setOnClickListener(v -> prepareAndDownload(v));
    }

    public final void shareFile(File file) {
        dismissProgressDialog();
        Intent share = new Intent(Intent.ACTION_SEND);
        // The MIME type is guessed from the file name extension; it can be null for an unknown
        // extension.
        share.setType(URLConnection.guessContentTypeFromName(file.getName()));
        // From Android 7 a file:// Uri may not leave the app; the receiver reads the file through the FileProvider.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file));
        // Without this flag the chosen app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, "Sharing PDF");
        getActivity().startActivity(Intent.createChooser(share, "Share PDF"));
    }

    public final void showProgress(String msg) {
        // While a dialog is already showing, later calls do nothing, so the text of the first call
        // stays on screen.
        if (progressDialog == null) {
            // A download message becomes the dialog title; any other message is the body under a
            // fixed title.
            if (msg.contains("Downloading PDF")) {
                progressDialog = ProgressDialog.show(activity, msg, "Please wait..");
            } else {
                progressDialog = ProgressDialog.show(activity, "Documents Upload", msg);
            }
        }
    }

    /**
     * These static accessors read the given instance's fields without changing them.
     */
    public static String getEntryId(ThankYouFragment thankYouFragment) {
        return thankYouFragment.entryId;
    }

    public static AppCompatActivity getHostActivity(ThankYouFragment thankYouFragment) {
        return thankYouFragment.activity;
    }

    public static String getFilePath(ThankYouFragment thankYouFragment) {
        return thankYouFragment.filePath;
    }

    public static String getFileName(ThankYouFragment thankYouFragment) {
        return thankYouFragment.fileName;
    }

    public static String getFileType(ThankYouFragment thankYouFragment) {
        return thankYouFragment.fileType;
    }
}
