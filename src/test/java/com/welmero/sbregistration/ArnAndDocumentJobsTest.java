/*
 * Drives registration steps 3 and 4 through the real fragments of a registered HomeActivityV2,
 * while Volley requests are answered by the test service and delivered only when the paused main
 * looper is idled. Each test registers a fresh mobile through AppTest.register, opens
 * ARNDetailsFragment or UploadDocumentFragment with show, then types, picks dates or feeds gallery
 * results, and polls with await until the screen or the shared draft in Constant.halfFillData
 * changes. Images come from a ContentProvider registered as gallery.test before each test, backed
 * by JPEG files that jpeg writes into the app's files directory. Uploads are checked by fetching
 * the stored file from the URL the service returns and comparing bytes.
 */
package com.welmero.sbregistration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.DexterActivity;
import com.welmero.sbregistration.adapters.UploadDocumentAdapter;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.models.step5.DocumentList;
import com.welmero.sbregistration.utils.ApplicationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration steps 3 and 4, ARN details and document upload, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ArnAndDocumentJobsTest extends AppTest {

    /** The gallery app: content://gallery.test/NAME is the image files/gallery/NAME, named NAME. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true marks the provider as ready; there is nothing to load because each
         * request resolves its file from the URI.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        /**
         * The mode is ignored and the file is always opened read-only; it must already have been
         * written by jpeg, or ParcelFileDescriptor.open throws FileNotFoundException.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(image(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Every URI is reported as a JPEG, whatever its name.
         */
        public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives no URI and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void deviceWithGallery() {
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
    }

    static File image(String name) { return new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery/" + name); }

    /** A small JPEG in the gallery, padded with zeros after its end to the given length. */
    static File jpeg(String name, long length) throws Exception {
        File f = image(name);
        f.getParentFile().mkdirs();
        // The fill colour comes from the name's hash with the alpha byte forced opaque, so files
        // with different names usually differ in bytes, which the duplicate-Aadhaar check depends
        // on.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | name.hashCode());
        try (FileOutputStream out = new FileOutputStream(f)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        // A positive length stretches the file past the JPEG's end so it reaches a chosen size
        // while still decoding as the same image; zero keeps the compressed size.
        if (length > 0) try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(length); }
        return f;
    }

    /**
     * A file Uri to a freshly written JPEG of its natural size, for rows where the Uri kind does
     * not matter.
     */
    static Uri file(String name) throws Exception { return Uri.fromFile(jpeg(name, 0)); }

    /**
     * Reads the whole response body, used on the https path the service stores for a document.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
    }

    /**
     * Navigation replaces the fragment in R.id.container, so tests poll this to see which step is
     * on screen.
     */
    static Fragment current(HomeActivityV2 home) { return home.getSupportFragmentManager().findFragmentById(R.id.container); }

    /**
     * Idling after showFragment runs the transaction and the fragment's lifecycle, so its views
     * and fields exist before the test touches them; the tag is the simple class name, which the
     * findFragmentByTag check in the ARN form test relies on.
     */
    static <T extends Fragment> T show(HomeActivityV2 home, T fragment) {
        home.showFragment(fragment, fragment.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * A new fragment each call, so the document list is requested again from the service; waiting
     * for the hidden progress dialog and a set adapter means that request has been answered.
     */
    static UploadDocumentFragment uploadScreen(HomeActivityV2 home) {
        UploadDocumentFragment upl = show(home, new UploadDocumentFragment());
        await(() -> !upl.progressDialog.isShowing() && upl.rec_documents.getAdapter() != null);
        return upl;
    }

    static HomeActivityV2 newUser(String name) { return register(newMobile(), "I am", null, name); }

    static String text(TextView v) { return v.getText().toString(); }

    /**
     * One character per append so text watchers see each length as typing would; the field already
     * holds its prefix, so typing 234567 after "ARN-" gives "ARN-234567".
     */
    static void typeArn(ARNDetailsFragment arn, String number) { for (char c : number.toCharArray()) arn.edtARNNo.append("" + c); }

    /**
     * Clicking the field or its icon opens a DatePickerDialog; updateDate takes a zero-based
     * month, so month 3 selects the fourth month, then OK is pressed and the looper idled to run
     * the listener.
     */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types in documentList order, which is also the adapter position, so an index here is both a
     * list index and a RecyclerView position.
     */
    static List<String> rows(UploadDocumentFragment upl) {
        List<String> types = new ArrayList<>();
        upl.documentList.forEach(d -> types.add(d.getDocType()));
        return types;
    }

    /**
     * indexOf gives -1 for a type not in the list, so get throws; callers pass only types the list
     * holds.
     */
    static DocumentList doc(UploadDocumentFragment upl, String type) { return upl.documentList.get(rows(upl).indexOf(type)); }

    /**
     * RecyclerView binds holders only near the visible range, so the position is scrolled to and
     * laid out first; otherwise findViewHolderForAdapterPosition can return null.
     */
    static UploadDocumentAdapter.VHolder row(UploadDocumentFragment upl, String type) {
        int i = rows(upl).indexOf(type);
        upl.rec_documents.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (UploadDocumentAdapter.VHolder) upl.rec_documents.findViewHolderForAdapterPosition(i);
    }

    /** Taps the row's upload and hands back the image as the gallery would. */
    static void pick(UploadDocumentFragment upl, String type, Uri image) {
        // The upload button must start an ACTION_PICK for result; receiveResult then delivers
        // RESULT_OK with the Uri as data, as a gallery returns a selection.
        row(upl, type).uploadButton.performClick();
        ShadowActivity home = shadowOf(upl.getActivity());
        ShadowActivity.IntentForResult pick = home.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        home.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    static void upload(UploadDocumentFragment upl, String type, Uri image) {
        // A row's id changes only when the service answers the upload (an empty row has id 0), so
        // waiting on the change waits for the request to finish.
        int before = doc(upl, type).getId();
        pick(upl, type, image);
        await(() -> doc(upl, type).getId() != before);
    }

    static void sentToLogin(HomeActivityV2 home) {
        await(home::isFinishing);
        // Both flags together clear the back stack, so the login screen starts as a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(home, MainActivityV2.class).getFlags());
    }

    @Test
    public void theArnScreenAsksForSavedDetailsAndLooksUpATypedNumber() {
        // The ARN given at login was mistyped, so the draft holds none.
        HomeActivityV2 home = register(newMobile(), "Yes", "BNZPM2501G", "999999");
        ARNDetailsFragment arn = show(home, new ARNDetailsFragment());
        assertNotNull(arn.progressDialog);
        await(() -> !arn.progressDialog.isShowing());
        assertEquals("ARN-", text(arn.edtARNNo));
        assertEquals("", text(arn.edtFirstName));

        typeArn(arn, "234567");
        // Typing a number the service knows triggers the lookup, which fills names, EUIN and both
        // dates; the middle name stays empty.
        await(() -> arn.edtFirstName.length() > 0 && !arn.progressDialog.isShowing());
        assertEquals(Arrays.asList("ARN-234567", "PRIYA", "", "MENON", "E-234567", "2022-01-15", "2031-01-14"),
                Arrays.asList(text(arn.edtARNNo), text(arn.edtFirstName), text(arn.edtMiddleName), text(arn.edtLastName),
                        text(arn.edt_euino), text(arn.edtDateFrom), text(arn.edtDateTo)));
    }

    @Test
    public void savingArnDetailsOpensTheDocumentStep() {
        HomeActivityV2 home = register(newMobile(), "Yes", "ABCPS1234F", "123456");
        ARNDetailsFragment arn = show(home, new ARNDetailsFragment());
        assertNull(arn.progressDialog); // filled from the draft, which the register filled
        assertEquals("ARN-123456", text(arn.edtARNNo));
        assertEquals("E-123456", text(arn.edt_euino));
        // Month arguments are zero-based, so 3 and 2 are stored as the fourth and third months in
        // year-month-day form, as the asserts below check; the To date is picked through the
        // calendar icon.
        pickDate(arn.edtDateFrom, 2022, 3, 1);
        pickDate(arn.imgCalendarTo, 2030, 2, 31);
        arn.btnSubmitARN.performClick();
        await(() -> current(home) instanceof UploadDocumentFragment);
        // Saving sets the ARN step flag in the shared draft and moves to the upload screen.
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isArnInfoStatus());
        assertEquals("2022-04-01", Constant.halfFillData.getMfsbArn().getARN_FromDate());
        assertEquals("2030-03-31", Constant.halfFillData.getMfsbArn().getARN_ToDate());

        Constant.halfFillData.setMfsbSteps(null); // a draft without step flags takes the fallback route
        show(home, new ARNDetailsFragment()).btnSubmitARN.performClick();
        await(() -> current(home) instanceof UploadDocumentFragment);
    }

    @Test
    public void theDocumentListHoldsTheRequiredRowsAndWhatTheServiceHas() throws Exception {
        // With no ARN and a default draft, the list holds seven rows; after Pan is uploaded a
        // reopened screen gets an https path and the picked name for it, while untouched rows have
        // an empty path.
        HomeActivityV2 home = newUser("ASHA KIRAN");
        UploadDocumentFragment upl = uploadScreen(home);
        assertEquals(Arrays.asList("Pan", "Photo", "Aadhaar Front", "Aadhaar Back", "Corresspondence Address",
                "Residential Address", "Cancelled Cheque"), rows(upl));
        upload(upl, "Pan", file("pan.jpg"));
        UploadDocumentFragment again = uploadScreen(home);
        assertTrue(doc(again, "Pan").getPath().startsWith("https://"));
        assertEquals("pan.jpg", text(row(again, "Pan").imagePathText));
        assertEquals("", doc(again, "Photo").getPath());
    }

    @Test
    public void anUploadIsStoredAndTheSameAadhaarFileIsRefusedForTheOtherSide() throws Exception {
        HomeActivityV2 home = newUser("ASHA KIRAN");
        UploadDocumentFragment upl = uploadScreen(home);
        File front = jpeg("front.jpg", 0);
        jpeg("back.jpg", 0);
        upload(upl, "Aadhaar Front", Uri.parse("content://gallery.test/front.jpg")); // as a gallery app hands it
        assertEquals("front.jpg", text(row(upl, "Aadhaar Front").imagePathText));
        assertEquals(View.VISIBLE, row(upl, "Aadhaar Front").deleteLayout.getVisibility());

        // Picking the file already used for the front is refused with a toast and the row keeps id
        // 0; a different file is then accepted.
        pick(upl, "Aadhaar Back", Uri.parse("content://gallery.test/front.jpg"));
        assertEquals(home.getString(R.string.str_aadhaarduplicates), ShadowToast.getTextOfLatestToast());
        assertEquals(0, doc(upl, "Aadhaar Back").getId());
        upload(upl, "Aadhaar Back", Uri.parse("content://gallery.test/back.jpg"));

        UploadDocumentFragment again = uploadScreen(home);
        // The small front file reaches the service unchanged, so the stored bytes equal the file
        // on the device.
        assertArrayEquals(Files.readAllBytes(front.toPath()), fetch(doc(again, "Aadhaar Front").getPath()));
        assertEquals("back.jpg", doc(again, "Aadhaar Back").getFileName());
    }

    @Test
    public void removingADocumentDeletesItInTheService() throws Exception {
        HomeActivityV2 home = newUser("ASHA KIRAN");
        UploadDocumentFragment upl = uploadScreen(home);
        upload(upl, "Photo", file("photo.jpg"));
        // Deleting resets the row id to 0, hides the delete layout and shows the toast; the
        // reopened list confirms the service dropped the file.
        row(upl, "Photo").deleteButton.performClick();
        await(() -> doc(upl, "Photo").getId() == 0);
        assertEquals("File removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(upl, "Photo").deleteLayout.getVisibility());
        assertEquals("", doc(uploadScreen(home), "Photo").getPath());
    }

    @Test
    public void submittingWithEveryRowFilledOpensTheEsignStep() throws Exception {
        HomeActivityV2 home = newUser("ASHA KIRAN");
        AppContext.requestQueue.stop(); // the document list does not come
        // With the queue stopped the list never loads, so submitting reports the API failure
        // instead of validating rows.
        show(home, new UploadDocumentFragment()).btnSubmit.performClick();
        assertEquals(home.getString(R.string.api_failed), ShadowToast.getTextOfLatestToast());
        // AppTest stops the queue after each test, so it is started again here for the rest of
        // this one.
        AppContext.requestQueue.start();
        UploadDocumentFragment upl = uploadScreen(home);
        for (String type : rows(upl))
            if (!type.equals("Cancelled Cheque")) upload(upl, type, file(type + ".jpg"));
        // Submitting with one row empty names that row in the toast and stays on the screen.
        upl.btnSubmit.performClick();
        assertEquals("Please upload Cancelled Cheque", ShadowToast.getTextOfLatestToast());
        upload(upl, "Cancelled Cheque", file("cheque.jpg"));
        upl.btnSubmit.performClick();
        await(() -> current(home) instanceof EsignFragmentNew);
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus());

        Constant.halfFillData.setMfsbSteps(null); // an application whose step flags were not sent
        UploadDocumentFragment again = uploadScreen(home);
        // With the step flags removed, a delete and reupload followed by submit must still reach
        // the e-sign step.
        row(again, "Pan").deleteButton.performClick();
        await(() -> doc(again, "Pan").getId() == 0);
        upload(again, "Pan", file("pan.jpg"));
        again.btnSubmit.performClick();
        await(() -> current(home) instanceof EsignFragmentNew);
    }

    @Test
    public void theScreenAsksForItsPermissionsThroughDexter() {
        // Denied permissions make the upload screen ask for them, overriding the grant from
        // AppTest.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        HomeActivityV2 home = newUser("ASHA KIRAN");
        show(home, new UploadDocumentFragment());
        Intent ask = started(home, DexterActivity.class);
        assertNotNull(home.getPackageManager().resolveActivity(ask, 0)); // declared in the manifest
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // Compared as sets because the order Dexter requests them in does not matter.
        TreeSet<String> asked = new TreeSet<>(Arrays.asList(shadowOf(dexter).getLastRequestedPermission().requestedPermissions));
        assertEquals(new TreeSet<>(Arrays.asList(PERMISSIONS)), asked);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS); // the user allows them
        // A zero-filled result array means every permission is PERMISSION_GRANTED.
        dexter.onRequestPermissionsResult(42, asked.toArray(new String[0]), new int[asked.size()]);
        assertTrue(dexter.isFinishing()); // Dexter finishes it once every permission is answered
    }

    @Test
    public void tokenInvalidSendsTheUserToLoginFromEachCallThatChecksIt() throws Exception {
        HomeActivityV2 home = newUser("RAHUL KUMAR SHARMA");
        // Later activities are built from this intent because each earlier one finishes when sent
        // to login.
        Intent again = home.getIntent();
        // The lookup and upload run while the token is valid, so there are a row to delete and a
        // form to submit afterwards.
        ARNDetailsFragment arn = show(home, new ARNDetailsFragment());
        typeArn(arn, "123456");
        await(() -> arn.edtFirstName.length() > 0);
        UploadDocumentFragment upl = uploadScreen(home);
        upload(upl, "Pan", file("pan.jpg"));
        ApplicationUtils.saveString("token", "0123456789abcdef", home); // a session the service no longer knows

        // Three different calls are tried, delete, ARN save and document pick, each on a fresh
        // activity, and each must end on the login screen.
        row(upl, "Pan").deleteButton.performClick();
        sentToLogin(home);
        HomeActivityV2 second = Robolectric.buildActivity(HomeActivityV2.class, again).setup().get();
        show(second, new ARNDetailsFragment()).btnSubmitARN.performClick();
        sentToLogin(second);
        HomeActivityV2 third = Robolectric.buildActivity(HomeActivityV2.class, again).setup().get();
        pick(uploadScreen(third), "Photo", file("photo.jpg"));
        sentToLogin(third);
    }

    @Test
    public void theArnFormChecksEachFieldInTurnAndTheDateOrder() {
        HomeActivityV2 home = newUser("ASHA KIRAN");
        ARNDetailsFragment arn = show(home, new ARNDetailsFragment());
        await(() -> !arn.progressDialog.isShowing());
        // Each step changes one field, submits, and checks the error on the named layout;
        // validation stops at the first failing field, so the error moves forward as fields become
        // valid, and an equal To date is refused as well as an earlier one.
        Object[][] steps = {
                // the field typed or the date picked, then the layout that must show the error
                {arn.edtARNNo, "ARN-", arn.inputARNNo, home.getString(R.string.err_arn_no)},
                {arn.edtARNNo, "ARN-12", arn.inputARNNo, "Please enter valid ARN No."},
                {arn.edtARNNo, "ARN-12345", arn.inputFirstName, "Please enter First Name"},
                {arn.edtFirstName, "R2", arn.inputFirstName, "Please enter valid First Name"},
                {arn.edtFirstName, "RAHUL", arn.inputLastName, "Please enter Last Name"}, // the middle name may stay empty
                {arn.edtLastName, "SHARMA", arn.input_euino, "Please enter Eui number"},
                {arn.edtMiddleName, "K9", arn.inputMiddleName, "Please enter valid Middle Name"},
                {arn.edtMiddleName, "", arn.input_euino, "Please enter Eui number"},
                {arn.edt_euino, "E-12#4", arn.input_euino, "Please enter valid Eui Number"},
                {arn.edt_euino, "E-123456", arn.inputDateFrom, "Please enter From date"},
                {arn.edtDateFrom, new int[]{2024, 4, 10}, arn.inputDateTo, "Please enter To date"},
                {arn.edtDateTo, new int[]{2024, 4, 10}, arn.inputDateTo, "To date can not be less than from date"},
                {arn.edtDateTo, new int[]{2024, 4, 9}, arn.inputDateTo, "To date can not be less than from date"},
        };
        for (Object[] step : steps) {
            // An int[] marks a date step, picked through the dialog; any other value is typed
            // text.
            int[] d = step[1] instanceof int[] ? (int[]) step[1] : null;
            if (d != null) pickDate((View) step[0], d[0], d[1], d[2]);
            else ((TextView) step[0]).setText((String) step[1]);
            arn.btnSubmitARN.performClick();
            // String.valueOf turns a missing error into "null", so an unset error fails the
            // comparison instead of throwing.
            assertEquals(step[3], String.valueOf(((TextInputLayout) step[2]).getError()));
        }
        // Past the form, the service's refusal is shown: 12345 is not in the ARN register.
        pickDate(arn.edtDateTo, 2024, 4, 11);
        arn.btnSubmitARN.performClick();
        await(() -> !arn.progressDialog.isShowing());
        assertEquals("ARN not found in the ARN register",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_validation)));
        // After the refusal the upload step was never shown.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("UploadDocumentFragment"));
    }

    @Test
    public void theRequiredRowsFollowTheApplication() {
        HomeActivityV2 home = newUser("ASHA KIRAN");
        UploadDocumentFragment upl = uploadScreen(home);
        Object[][] cases = {
                // eKYC, Aadhaar KYC, corr. same as Aadhaar, corr. same as permanent, IMPS, user type -> rows
                {"digilocker", true, true, false, true, "POSP", "[Pan]"},
                {"digilocker", true, false, false, false, "ARN", "[Pan, Corresspondence Address, Cancelled Cheque, ARN]"},
                {"manual", false, true, true, true, "ARN", "[Pan, Photo, Aadhaar Front, Aadhaar Back, ARN]"},
                {"manual", false, true, false, true, "NON-ARN", "[Pan, Photo, Aadhaar Front, Aadhaar Back, Residential Address]"},
        };
        // Each case writes the saved preferences and draft flags, rebuilds the list without a
        // request, and compares its printed form, e.g. digilocker with Aadhaar KYC, correspondence
        // same as Aadhaar and IMPS leaves only Pan.
        for (Object[] c : cases) {
            ApplicationUtils.saveString("selected_ekyc", (String) c[0], home);
            Constant.halfFillData.getMfSBBasicDetail().setAadhar((Boolean) c[1]);
            Constant.halfFillData.getMfsbcorresspondenceAddress().setSameAsAadhaar((Boolean) c[2]);
            Constant.halfFillData.getMfsbcorresspondenceAddress().setSameAsPermanent((Boolean) c[3]);
            Constant.halfFillData.getMfSBBank().setImps((Boolean) c[4]);
            ApplicationUtils.saveString("UserType", (String) c[5], home);
            upl.buildDocumentList();
            assertEquals(c[6], rows(upl).toString());
        }
    }

    @Test
    public void largerImagesAreRecompressedBeforeUpload() throws Exception {
        HomeActivityV2 home = newUser("ASHA KIRAN");
        UploadDocumentFragment upl = uploadScreen(home);
        Object[][] cases = {
                // row, file length, JPEG quality the service must receive it at (0: the file as it is)
                {"Pan", 1024 * 1024 + 1023L, 0},
                {"Photo", 1025 * 1024L, 50},
                {"Corresspondence Address", 4096 * 1024L, 50},
                {"Residential Address", 4097 * 1024L, 40},
        };
        // Lengths counted in whole KB: 1024 KB plus 1023 bytes is kept as it is, 1025 KB and 4096
        // KB are expected at quality 50, and 4097 KB at quality 40.
        for (Object[] c : cases) upload(upl, (String) c[0], Uri.fromFile(jpeg(c[0] + ".jpg", (Long) c[1])));
        UploadDocumentFragment again = uploadScreen(home);
        for (Object[] c : cases) {
            File f = image(c[0] + ".jpg");
            byte[] expected = Files.readAllBytes(f.toPath());
            // For a recompressed row the expected bytes are built by decoding the device file and
            // compressing it at the case's quality, so they must match what the app sent byte for
            // byte.
            if ((Integer) c[2] > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                BitmapFactory.decodeFile(f.getPath()).compress(Bitmap.CompressFormat.JPEG, (Integer) c[2], out);
                expected = out.toByteArray();
            }
            assertArrayEquals((String) c[0], expected, fetch(doc(again, (String) c[0]).getPath()));
        }
    }
}
