/*
 * Runs a registration screen for document uploads. It builds the required document rows from saved
 * preferences and the shared Constant.halfFillData, fills them from the server's list of already
 * uploaded files, and shows them in a RecyclerView. A row action either opens the gallery, whose
 * picked image is base64-encoded and posted, or posts a removal by id; each reply updates
 * documentList and redraws it. Submit checks that every row has a path, then posts the step
 * update, marks the step done in the shared data and moves to e-sign or a thank-you screen. All
 * four requests share one Volley pattern and a progress indicator.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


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
import com.welmero.sbregistration.adapters.UploadDocumentAdapter;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.constants.ConvertUriToFilePath;
import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.managers.CustomVolleyPostRequestWithTextPlain;
import com.welmero.sbregistration.models.HalfFillData.DocumentsUpload;
import com.welmero.sbregistration.models.HalfFillData.UploadDocs_HalfFillData;
import com.welmero.sbregistration.models.step5.DocumentList;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DeserializeUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDocumentFragment extends Fragment {

    private static final String TAG = "UploadDocumentFragment";

    private static final String UPDATE_STEP_URL = "https://sbreg.registration.example/MF_Registration_Service.svc/Service_MFSB_UpdateStep";
    private static final String UPLOAD_FILE_URL = "https://sbreg.registration.example/MF_Registration_Service.svc/Service_MFSB_UploadFile";
    private static final String REMOVE_FILE_URL = "https://sbreg.registration.example/MF_Registration_Service.svc/Service_MFSB_RemoveFile";
    private static final String GET_DOC_LIST_URL = "https://sbreg.registration.example/MF_Registration_Service.svc/Service_MFSB_GetDocumetnList";

    @BindView(R.id.btn_submit) public AppCompatButton btnSubmit;
    @BindView(R.id.rec_documents) public RecyclerView rec_documents;
    @BindView(R.id.mProgress) public ProgressBar mProgress;

    /**
     * Null until the first good document-list reply. Each merge rebuilds it from scratch, so paths
     * and ids held before are replaced by the server state.
     */
    public List<DocumentList> documentList;
    /**
     * Set in onAttach only when the host is an AppCompatActivity; openEsignFragment reads its
     * fragment manager.
     */
    public AppCompatActivity activity;
    /**
     * One dialog reused by showProgress and closed by dismissProgress; uploads use the mProgress
     * bar instead.
     */
    public ProgressDialog progressDialog;

    /**
     * Row name for the pending upload, set just before the gallery opens and read after it
     * returns, in uploadFile, updateDocumentPath and isDuplicateAadhaar. While it is empty,
     * onActivityResult ignores any result.
     */
    public String docType  = "";
    /**
     * Saved entry id copied into each new row by buildDocumentList.
     */
    public String entryId  = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_uploaddocument, container, false);
        // Injection and view binding come before any step that touches the bound views.
        injectComponent(DependencyInjector.getComponent());
        ButterKnife.bind(this, view);
        // The entry id must be loaded before fetchDocumentList, because the reply builds rows that
        // carry it.
        loadEntryId();
        setupListeners();
        requestPermissions();
        fetchDocumentList();

        return view;
    }

    public final void setupListeners(){
        btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    public final void loadEntryId(){
        entryId = ApplicationUtils.getSavedString("entryId", Objects.requireNonNull(getContext()));
    }

    /**
     * Posts an empty JSON object and passes the reply to handleDocumentListResponse, which builds
     * and shows the rows. The dialog stays up until that handler or the error handler dismisses
     * it.
     */
    public final void fetchDocumentList(){
        showProgress();
        try {
            JSONObject requestBody = new JSONObject();
            CustomVolleyPostRequestWithTextPlain req =
                    new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST, GET_DOC_LIST_URL, requestBody.toString(), this::handleDocumentListResponse, this::onDocumentListError);
            // 30-second timeout, half the 60 seconds the other requests use, with Volley's default
            // retry count and backoff.
            req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            // Each request is queued with its URL as tag, after cancelPendingRequests is called
            // with the same tag; all four requests in this class follow this order.
            appContext.cancelPendingRequests(GET_DOC_LIST_URL);
            appContext .addToRequestQueue(req, GET_DOC_LIST_URL);
        }
        catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }


    /**
     * Only a non-empty, valid-JSON reply builds the list. Otherwise documentList keeps its old
     * value, null on first load, and only the dialog is dismissed.
     */
    private void handleDocumentListResponse(String response) {
        if(!TextUtils.isEmpty(response) && ApplicationUtils.isValidJson(response)) {
            try {
                UploadDocs_HalfFillData uploadDocsData = DeserializeUtils.parseUploadDocsHalfFill(response);
                ArrayList<DocumentsUpload> upload = new ArrayList<>();
                // A false status still builds the required rows, all blank, by merging an empty
                // list.
                if (uploadDocsData.isStatus()) {
                    /* Show the document list data from response */
                     upload = arrayToList(uploadDocsData.getMfsbdocumentsUpload());
                     mergeDocuments(upload);
                }
                else {
                    mergeDocuments(upload);
                }
            }
            catch (Exception ex) {
                // Any failure while parsing or merging lands here, including a non-numeric id
                // thrown from copyDocumentFields.
                ex.printStackTrace();
                // Said only while this screen shows; a list that comes after the user left is dropped.
                if (isAdded())
                    ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.something_wrong));
            }
        }
        dismissProgress();
    }

    /**
     * Network or server failure: shows a toast and dismisses the dialog, and documentList is left
     * as it was.
     */
    private void onDocumentListError(VolleyError error) {
        VolleyLog.e(TAG, error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(),
                Objects.requireNonNull(getActivity()).getResources().getString(R.string.api_failed));
        dismissProgress();
    }

    /**
     * Copies an array of any element type, in order. A null array throws.
     */
    public static <T> ArrayList<T> arrayToList(final T[] array) {
        final ArrayList<T> list = new ArrayList<T>();
        for (final T t : array) {
            list.add(t);
        }
        return list;
    }

    public void injectComponent (AppComponent appComponent) {
        appComponent.injectUploadDocumentFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves activity null.
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
    }

    /**
     * Posts the row id as a string and the doc type, with either Aadhaar side collapsed to plain
     * "Aadhaar" as in uploadFile. The id travels in the lambda, so the reply clears the same row.
     * Example: id 17 on "Aadhaar Back" sends {"id":"17","docType":"Aadhaar"}.
     */
    public final void removeFile(String docType,int id){
        showProgress();
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("id",String.valueOf(id));
            if(docType.contains("Aadhaar")){
                requestBody.put("docType","Aadhaar");
            }
            else {
                requestBody.put("docType",docType);
            }
            CustomVolleyPostRequestWithTextPlain req =
                    new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST,REMOVE_FILE_URL, requestBody.toString(), response-> this.handleRemoveFileResponse(id,response), this::onRemoveFileError);
            req.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests(REMOVE_FILE_URL);
            appContext .addToRequestQueue(req, REMOVE_FILE_URL);
        }
        catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }

    }

    /**
     * On success the row with this id is emptied and documentInfoStatus goes back to false, so the
     * step counts as incomplete until it is submitted again. A "Token invalid" message, in any
     * case, sends the user to MainActivityV2. JSON errors are only logged, and the dialog is
     * dismissed afterwards.
     */
    private void handleRemoveFileResponse(int Id,String response) {

        if(!TextUtils.isEmpty(response) && ApplicationUtils.isValidJson(response)) {
            try {

                final JSONObject responseObject = new JSONObject(response);
                final boolean status = responseObject.getBoolean("status");

                if (status) {
                    clearDocument(Id);
                    ApplicationUtils.showCenteredToast(getActivity(), responseObject.getString("message"));
                    if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
                        Constant.halfFillData.getMsfStepFlagDetails().setDocumentInfoStatus(false);
                    }
                }
                else {
                    ApplicationUtils.showCenteredToast(getActivity(), responseObject.getString("message"));
                    if(responseObject.getString("message").equalsIgnoreCase("Token invalid")){
                        redirectToMain();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dismissProgress();
    }

    private void onRemoveFileError(VolleyError error) {
        VolleyLog.e(TAG, error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(),
                getActivity().getResources().getString(R.string.api_failed));
        dismissProgress();
    }

    private void onSubmitClick(View v) {
        validateAndSubmit();
    }

    /**
     * Posts {"step":"DOCUMENT UPLOAD"}. validateAndSubmit calls it once every row has a path.
     */
    public final void updateStep(){
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("step","DOCUMENT UPLOAD");
            showProgress();
            CustomVolleyPostRequestWithTextPlain req =
                    new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST, UPDATE_STEP_URL, requestBody.toString(), this::handleUpdateStepResponse, this::onUpdateStepError);
            req.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests(UPDATE_STEP_URL);
            appContext .addToRequestQueue(req, UPDATE_STEP_URL);
        }
        catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    private void handleUpdateStepResponse(String response) {

        if(!TextUtils.isEmpty(response) && ApplicationUtils.isValidJson(response)) {
            try {

                final JSONObject responseObject = new JSONObject(response);
                final boolean status = responseObject.getBoolean("status");

                if (status) {
                    // Server confirmation is required before the step is marked complete and
                    // navigation moves forward; without step flags navigateNextStep takes its fallback.
                    if (Constant.halfFillData.getMsfStepFlagDetails() != null) {
                        Constant.halfFillData.getMsfStepFlagDetails().setDocumentInfoStatus(true);
                    }
                    navigateNextStep();
                } else {
                    ApplicationUtils.showCenteredToast(getActivity(), responseObject.getString("message"));
                }
            }
            catch (JSONException e) {
                // On a parse error the toast shows the exception's own message.
                e.printStackTrace();
                ApplicationUtils.showCenteredToast(getActivity(),  e.getMessage());
            }
        }
        dismissProgress();
    }

    private void onUpdateStepError(VolleyError error) {
        VolleyLog.e(TAG, error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(),
                getActivity().getResources().getString(R.string.api_failed));
        dismissProgress();
    }

    /**
     * With step flags, e-sign comes next unless it is already done, and then the flow ends on
     * ThankYouFragment. Example: isEsignInfoStatus false shows EsignFragmentNew. Without flags the
     * flow goes to e-sign. The cast needs the host to be a HomeActivityV2.
     */
    public final void navigateNextStep(){

        if(Constant.halfFillData.getMsfStepFlagDetails() != null) {

            HomeActivityV2 launchAct = (HomeActivityV2) getActivity();

            if (!Constant.halfFillData.getMsfStepFlagDetails().isEsignInfoStatus()) {
                launchAct.showFragment(new EsignFragmentNew(),
                        "EsignFragmentNew");
                return;
            }

            launchAct.showFragment(new ThankYouFragment(),
                    "ThankYouFragment");
        }
        else {
            openEsignFragment();
        }
    }

    /**
     * Returns without navigating when the host's fragment manager is null; otherwise it shows
     * EsignFragmentNew through HomeActivityV2.
     */
    public final void openEsignFragment(){

        if (activity.getSupportFragmentManager() == null) {
            return;
        }

            HomeActivityV2 launchAct = (HomeActivityV2) getActivity();
            launchAct.showFragment(new EsignFragmentNew(),
                    "EsignFragmentNew");

    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task, so MainActivityV2 starts fresh,
     * and the current activity is finished as well.
     */
    public final void redirectToMain(){

        Intent mainIntent = new Intent(getActivity(), MainActivityV2.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Objects.requireNonNull(getActivity()).finish();

        startActivity(mainIntent);
    }

    /* This method will validate all fields correctly or not */
    public final void validateAndSubmit(){

        boolean hasMissingDocument = false;

        // Without a document list (its request failed) there are no rows to check, so nothing is submitted.
        if(documentList == null){
            ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.api_failed));
            return;
        }

        // An empty list skips the loop and submits at once.
        if(documentList.size() > 0){

            for (int i=0 ; i < documentList.size(); i++) {

                // Stops at the first row without a path, so a single toast names one missing
                // document, e.g. "Please upload Pan" when Pan is blank.
                if (TextUtils.isEmpty(documentList.get(i).getPath())) {
                    hasMissingDocument = true;
                    ApplicationUtils.showCenteredToast(AppContext.getAppContext(), "Please upload " + documentList.get(i).getDocType());
                    break;
                }

            }
        }

        if(hasMissingDocument == false){
            updateStep();
        }
    }

    /**
     * Requests storage, phone-state and camera permissions in one Dexter call; a rationale prompt
     * just continues the request.
     */
    public final void requestPermissions(){
        /* First check for permissions */
        Dexter.withActivity(getActivity())
                .withPermissions("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                        "android.permission.CAMERA")
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        boolean isGranted = report.areAllPermissionsGranted();
                        boolean isPermenentlyDenied = report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    /**
     * Rebuilds the required rows first, then copies fields from each server item of a known type
     * onto a matching row. Rows with no server item stay blank. The list is shown only when it has
     * rows, and Pan always gives it one.
     */
    public final void mergeDocuments(ArrayList<DocumentsUpload> upload){

        buildDocumentList();

        /* Document list fetched from service */
        if(upload != null && upload.size() > 0) {

            for (int i = 0; i < upload.size(); i++) {

                // Items with an empty or unlisted type are skipped.
                if(!TextUtils.isEmpty(upload.get(i).getDocType()) && (upload.get(i).getDocType().equalsIgnoreCase("Photo") || upload.get(i).getDocType().equalsIgnoreCase("Pan") || upload.get(i).getDocType().equalsIgnoreCase("Residential Address")
                        || upload.get(i).getDocType().equalsIgnoreCase("Corresspondence Address") || upload.get(i).getDocType().equalsIgnoreCase("Cancelled Cheque") || upload.get(i).getDocType().contains("Aadhaar")
                        || upload.get(i).getDocType().equalsIgnoreCase("ARN"))){

                    for(int j=0 ; j < documentList.size() ; j++){
                        // The row name must contain the server name, and this check is
                        // case-sensitive, unlike the case-insensitive filter above. Only the first
                        // matching row receives the fields. Both sides are uploaded as "Aadhaar", so
                        // an "Aadhaar" item passes over a row that an earlier one filled: the first
                        // fills Aadhaar Front, the next Aadhaar Back.
                        if(documentList.get(j).getDocType().contains(upload.get(i).getDocType())
                                && !(upload.get(i).getDocType().equals("Aadhaar") && !TextUtils.isEmpty(documentList.get(j).getPath()))){
                            /* Copy the fields of the already uploaded document */
                            copyDocumentFields(upload,i,j);
                            break;
                        }
                    }
                }
            }
        }

        if(documentList != null && documentList.size() > 0){
            showDocumentList(documentList);
        }
    }

    /**
     * Pan is always first, and the other rows follow in this order, depending on saved preferences
     * and Constant.halfFillData. Example: manual eKYC, an ARN user, a non-IMPS bank and both
     * address flags true give Pan, Photo, Aadhaar Front, Aadhaar Back, Cancelled Cheque, ARN.
     */
    public final void buildDocumentList(){

        String userType = ApplicationUtils.getSavedString("UserType",Objects.requireNonNull(getContext()));
        String ekycType = ApplicationUtils.getSavedString("selected_ekyc",Objects.requireNonNull(getContext()));

        documentList = new ArrayList<>();
        documentList.add(new DocumentList("Pan","","",0,entryId));

        if(!TextUtils.isEmpty(ekycType) && (ekycType).equalsIgnoreCase("manual")){
            documentList.add(new DocumentList("Photo","","",0,entryId));
            documentList.add(new DocumentList("Aadhaar Front","","",0,entryId));
            documentList.add(new DocumentList("Aadhaar Back","","",0,entryId));
        }

        if(Constant.halfFillData.getMfsbcorresspondenceAddress() != null &&
                !Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsAadhaar()){
            documentList.add(new DocumentList("Corresspondence Address","","",0,entryId));
        }

        // The residential row also needs the basic detail not to be marked as Aadhaar.
        if(((!Constant.halfFillData.getMfSBBasicDetail().isAadhar() && Constant.halfFillData.getMfsbcorresspondenceAddress() != null &&
                !Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsPermanent()))){
            documentList.add(new DocumentList("Residential Address","","",0,entryId));
        }

        if(Constant.halfFillData.getMfSBBank() != null && !Constant.halfFillData.getMfSBBank().isImps()){
            documentList.add(new DocumentList("Cancelled Cheque","","",0,entryId));
        }

        if(userType.equalsIgnoreCase("ARN")){
            documentList.add(new DocumentList("ARN","","",0,entryId));
        }
    }

    /**
     * Only non-empty server fields overwrite the row, so blank values keep the row's defaults. The
     * id is parsed to an int, e.g. "17" becomes 17; a non-numeric id throws NumberFormatException
     * to the caller.
     */
    public final void copyDocumentFields(ArrayList<DocumentsUpload> upload,int source, int destination){

        if(!TextUtils.isEmpty(upload.get(source).getPath())){
            documentList.get(destination).setPath(upload.get(source).getPath());
        }
        if(!TextUtils.isEmpty(upload.get(source).getFileName())){
            documentList.get(destination).setFileName(upload.get(source).getFileName());
        }

        if(!TextUtils.isEmpty(upload.get(source).getId())){
            documentList.get(destination).setId(Integer.parseInt(upload.get(source).getId()));
        }

    }

    /**
     * Builds a new adapter over the same list on each call, so any change is redrawn by calling
     * this again. The action listener is attached to each new adapter.
     */
    public final void showDocumentList(List<DocumentList> documentLists){

        rec_documents.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rec_documents.setLayoutManager(layoutManager);

        UploadDocumentAdapter uploadDocumentAdapter = new UploadDocumentAdapter(documentLists, getActivity());
        rec_documents.setAdapter(uploadDocumentAdapter);

        uploadDocumentAdapter.notifyDataSetChanged();

        uploadDocumentAdapter.setListener((docType,action,Id) -> {

            onDocumentAction(docType,action,Id);

        });
    }

    /**
     * Action names are matched by containment. An upload stores the row name before picking, so
     * the result knows its target row. A delete is skipped for id 0, the id a row has before
     * upload or after clearing.
     */
    private void onDocumentAction(String docType , String action ,int Id){

        if(action.contains("upload")) {
            this.docType = docType;
            openImagePicker();
        }
        else if(action.contains("delete") && Id != 0){
            removeFile(docType,Id);
        }

    }

    public final void openImagePicker(){

        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Opens the gallery to pick an image from external storage; the choice comes back to
        // onActivityResult.
        startActivityForResult(pickPhoto, 61342);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is used whenever docType is set and data is present; the request and result
        // codes play no part.
        try {

            if(!TextUtils.isEmpty(docType)) {

                if (data != null) {
                    handleSelectedUri(data.getData());
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            ApplicationUtils.showCenteredToast(getActivity(), getActivity().getResources().getString(R.string.something_wrong));
        }
    }

    /**
     * Content URIs go through ConvertUriToFilePath for a path and a display name; other URIs use
     * their own path. An upload starts only with a non-empty path and no duplicate Aadhaar file
     * name, and it sends the name taken from the file's path.
     */
    public final void handleSelectedUri(Uri uri) {
        File file;
        String filePath;
        String fileName;

        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            filePath = ConvertUriToFilePath.getFilePath(getActivity(), uri);
            fileName = ConvertUriToFilePath.getFileName(Objects.requireNonNull(getActivity()), uri);
            try {
                 file = new File(filePath);
            }
            catch (Exception e) {
                file = null;
                e.printStackTrace();
            }
        }
        else {
            file = new File(uri.getPath());
            filePath = uri.getPath();
            fileName = file.getName();
        }

        if (!TextUtils.isEmpty(filePath) && !isDuplicateAadhaar(fileName)) {
            uploadFile(file, file.getName());
        }
    }

    /**
     * Shows only the mProgress bar, not the dialog, until the reply or the error handler hides it.
     */
    public final void uploadFile(File file,String fileName){

        mProgress.setVisibility(View.VISIBLE);

        try {
            // The body carries the file name, id "0" and process "Add", with either Aadhaar side
            // sent as "Aadhaar".
            JSONObject requestBody = new JSONObject();
            requestBody.put("fileName", fileName);
            requestBody.put("id","0");
            requestBody.put("process","Add");
            requestBody.put("exchange","NSE");
            if(docType.contains("Aadhaar")){
                requestBody.put("docType","Aadhaar");
            }
            else {
                requestBody.put("docType",docType);
            }

            /* Larger files are compressed more before upload */
            if(getFileSizeKb(file.getPath()) > 4096) {
                // Size in whole KB picks the encoding: 5000 KB is compressed at 40, 2048 KB at 50,
                // and 1024 KB or less is base64-encoded as is.
                requestBody.put("fileData", ApplicationUtils.compressImageToBase64(file, 40, file.getPath()));
            }
            else if(getFileSizeKb(file.getPath()) >1024 && getFileSizeKb(file.getPath()) <= 4096){
                requestBody.put("fileData", ApplicationUtils.compressImageToBase64(file, 50, file.getPath()));
            }
            else {
                requestBody.put("fileData", ApplicationUtils.encodeFileToBase64(file.getPath()));
            }
            CustomVolleyPostRequestWithTextPlain req =
                    new CustomVolleyPostRequestWithTextPlain(getActivity(), Request.Method.POST, UPLOAD_FILE_URL, requestBody.toString(), response-> this.handleUploadResponse(file,fileName,response), this::onUploadError);
            req.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppContext appContext = new AppContext();
            appContext.cancelPendingRequests(UPLOAD_FILE_URL);
            appContext .addToRequestQueue(req, UPLOAD_FILE_URL);
        }
        catch (Exception e) {
            e.printStackTrace();
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The first item of the reply's data supplies the server id stored on the row. An empty data
     * array leaves the row untouched, though the message is still shown. A "Token invalid" failure
     * returns to the main screen.
     */
    private void handleUploadResponse(File file,String fileName,String response) {

        if(!TextUtils.isEmpty(response) && ApplicationUtils.isValidJson(response)) {
            try {

                final JSONObject responseObject = new JSONObject(response);
                final boolean status = responseObject.getBoolean("status");

                if (status) {

                    JSONArray dataArr = responseObject.getJSONArray("data");
                    String id;
                    if(dataArr.length() > 0){

                        JSONObject dataItem = dataArr.getJSONObject(0);
                        id =    dataItem.getString("id");
                        updateDocumentPath(file.getPath(),fileName,id);
                    }

                    ApplicationUtils.showCenteredToast(getActivity(), responseObject.getString("message"));
                } else {
                    ApplicationUtils.showCenteredToast(getActivity(), responseObject.getString("message"));
                    if(responseObject.getString("message").equalsIgnoreCase("Token invalid")){
                        redirectToMain();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mProgress.setVisibility(View.GONE);
    }

    private void onUploadError(VolleyError error) {
        VolleyLog.e(TAG, error.getMessage());
        ApplicationUtils.showCenteredToast(getActivity(),
                getActivity().getResources().getString(R.string.api_failed));
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Fills the first row whose name contains the pending docType, e.g. "Aadhaar Back" matches
     * only that row, and then redraws. An empty id keeps the row's current id.
     */
    public final void updateDocumentPath(String path,String fileName,String id){

        if(documentList.size() > 0){

            for(int i =0; i< documentList.size(); i++){
                if(documentList.get(i).getDocType().contains(this.docType)){
                    documentList.get(i).setFileName(fileName);
                    documentList.get(i).setPath(path);
                    if(!TextUtils.isEmpty(id)) {
                        documentList.get(i).setId(Integer.parseInt(id));
                    }
                    break;
                }
            }

            showDocumentList(documentList);
        }
    }

    /**
     * Empties the first row with this id and resets its id to 0, which blocks the delete action on
     * it. Redraws even when no row matched.
     */
    public final void clearDocument(int id){

        if(documentList.size() > 0){

            for(int i =0; i< documentList.size(); i++){

                if(documentList.get(i).getId() == id){
                    documentList.get(i).setPath("");
                    documentList.get(i).setFileName("");
                    documentList.get(i).setId(0);
                    break;
                }
            }
            showDocumentList(documentList);
        }
    }

    /**
     * Only while an Aadhaar side is pending, compares the picked name, ignoring case, with the
     * name on every Aadhaar row, so one image cannot fill both front and back. Example: picking
     * "card.jpg" after the front holds "CARD.JPG" shows a toast and returns true.
     */
    public final boolean isDuplicateAadhaar(String fileName) {
        if (!TextUtils.isEmpty(docType) && docType.contains("Aadhaar")) {
            for(int i =0; i< documentList.size(); i++){

                if (documentList.get(i).getDocType().contains("Aadhaar") && fileName.equalsIgnoreCase(documentList.get(i).getFileName())){
                    ApplicationUtils.showCenteredToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.str_aadhaarduplicates));
                    return true;
                }

            }
            return false;
        }
        return false;
    }

    /**
     * Integer division rounds down: 1500 bytes gives 1 KB. A missing file has length 0, which
     * gives 0 KB.
     */
    public final long getFileSizeKb(String filepath) {

        File file = new File(filepath);

        return file.length() / 1024;
    }

    /**
     * Creates a dialog only when none is showing, so overlapping requests share one dialog, and
     * the first dismissProgress call closes it for all of them.
     */
    public final void showProgress() {
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait..", true);
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
