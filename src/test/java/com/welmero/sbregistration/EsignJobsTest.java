/*
 * Drives the e-sign step of registration through its real screens under Robolectric: readyToSign
 * fills every earlier step, prepare presses the NSDL button, and each page's redirect is fetched
 * over HTTP and handed to the WebView's client as a device would. signed() signs one application
 * the first time and keeps its mobile in the static mobileOfSigned, so later tests log in again
 * instead of signing once more. The tests check saved session values, URLs loaded into WebViews,
 * started intents, toasts, the shared halfFillData and the PDFs served back.
 */
package com.welmero.sbregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welmero.sbregistration.adapters.ThankyouEsignPDFViewAdapter;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.BasicDetailsMFFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.CorrespondenceAddressFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.DigilockerFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.BankDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.NomineeFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.Esign_webviewFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.utils.ApplicationUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Step five's jobs against the stand-in: prepare, sign, thank-you, view, share, go back, token invalid. */
@RunWith(RobolectricTestRunner.class)
public class EsignJobsTest extends AppTest {

    /** The fragment on screen once it is of that class. */
    static <T extends Fragment> T on(HomeActivityV2 home, Class<T> cls) {
        // A one-element array lets the lambda store the fragment it looked up, since Java lambdas
        // may only capture effectively final locals.
        Fragment[] f = {null};
        // The assignment sits inside isInstance, so the fragment kept is the one from the check
        // that passed; until then the container is looked up again and again.
        await(() -> cls.isInstance(f[0] = home.getSupportFragmentManager().findFragmentById(R.id.container)));
        return cls.cast(f[0]);
    }

    /** The host's part: the page the WebView was given redirects; the WebView hands that on. */
    static String redirectOf(WebView webView) throws Exception {
        // The shadowed WebView only records the URL it was given, so the test opens that URL
        // itself.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // With redirect following off, the connection stops at the redirect answer, whose Location
        // header is where the page would have sent the WebView; otherwise the headers of the final
        // page would be read.
        c.setInstanceFollowRedirects(false);
        // Reading a header performs the request, and getHeaderField gives null when the answer has
        // no Location header.
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location;
    }

    /** Registers a "No" user with a PAN that has Aadhaar KYC and fills steps 1-4 on their screens. */
    static HomeActivityV2 readyToSign(String pan) throws Exception {
        // A fresh mobile gives each caller a new application of its own.
        HomeActivityV2 home = register(newMobile(), "No", pan, null);
        BasicDetailsMFFragment basic = on(home, BasicDetailsMFFragment.class);
        basic.edtEmail.setText("A@B.COM");
        basic.radioMale.setChecked(true);
        basic.radioSingle.setChecked(true);
        basic.edt_dob.setText("01/01/1990");
        basic.btnSubmit.performClick();
        DigilockerFragment digi = on(home, DigilockerFragment.class);
        // Handing the redirect target to the page's client plays the WebView's part on a device,
        // which moves the flow from the Digilocker screen on to the address screen.
        String result = redirectOf(digi.webView);
        digi.webView.getWebViewClient().shouldOverrideUrlLoading(digi.webView, result);
        CorrespondenceAddressFragment corr = on(home, CorrespondenceAddressFragment.class);
        // The address arrives from the Digilocker result asynchronously, so submit waits until the
        // first line has text.
        await(() -> corr.edtAddress1.length() > 0);
        corr.btnSubmit.performClick();
        on(home, NomineeFragment.class).btn_skip_nominee.performClick();
        BankDetailsFragment bank = on(home, BankDetailsFragment.class);
        bank.edtAccNo.setText("30123456789");
        // Setting a prefix and then the full IFSC gives the field two separate text changes; the
        // test then waits for the suggestion list to bind a first row before picking it.
        bank.autoIfscRtgs.setText("SBIN");
        bank.autoIfscRtgs.setText("SBIN0000300");
        await(() -> bank.recIfsc.getAdapter() != null && bank.recIfsc.findViewHolderForAdapterPosition(0) != null);
        bank.recIfsc.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The name held by the bank is filled only after a branch is picked, so submit waits for
        // it.
        await(() -> bank.edtNameInBank.length() > 0);
        bank.btnSubmit.performClick();
        UploadDocumentFragment upload = on(home, UploadDocumentFragment.class);
        await(() -> upload.rec_documents.findViewHolderForAdapterPosition(0) != null);
        // Tapping the upload link on the first document row starts picking; the test then answers
        // as the picker would.
        upload.rec_documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_photo_upload).performClick();
        File jpeg = File.createTempFile("pan", ".jpg");
        // A freshly made BufferedImage is all black, so this writes a 40 by 30 black JPEG.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The picked file reaches the fragment directly as a successful result carrying its file
        // Uri.
        upload.onActivityResult(61342, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // The upload counts as done once the first document's path is no longer empty.
        await(() -> !upload.documentList.get(0).getPath().isEmpty());
        upload.btnSubmit.performClick();
        // Returning only after the e-sign screen shows means every caller starts from step five.
        on(home, EsignFragmentNew.class);
        return home;
    }

    /** Clicks the NSDL button and returns the signing page that GeneratePDF's answer opens. */
    static Esign_webviewFragment prepare(HomeActivityV2 home) {
        on(home, EsignFragmentNew.class).btnEsignNSDL.performClick();
        // The signing page replaces the e-sign screen once the form has been made; on waits for
        // that.
        return on(home, Esign_webviewFragment.class);
    }

    /**
     * Static so it outlives one test: null until the first signed() call signs an application,
     * then the mobile read from that session, which later calls log in with.
     */
    static String mobileOfSigned;

    /** An application signed through its screens (once per run), opened again by logging in: its thank-you screen. */
    static ThankYouFragment signed() throws Exception {
        HomeActivityV2 home;
        // The first call in a run signs through the screens; later calls reopen that same
        // application, so all thank-you tests see one entry.
        if (mobileOfSigned == null) {
            home = readyToSign("HWKPY2021K");
            WebView page = prepare(home).webView;
            // Handing the signing page's redirect to its client completes the signature, as
            // signingSubmitsTheFormAndThanks shows.
            page.getWebViewClient().shouldOverrideUrlLoading(page, redirectOf(page));
            mobileOfSigned = ApplicationUtils.getSavedString("mobile", home);
        } else {
            Login_Fragment login = launchLogin();
            // Logging in with the saved mobile reopens the application on its basic details
            // screen, which is submitted unchanged to move on.
            choose(login.rg_login, "LOGIN");
            typeMobile(login, mobileOfSigned);
            home = submit(login, mobileOfSigned);
            on(home, BasicDetailsMFFragment.class).btnSubmit.performClick();
            UploadDocumentFragment upload = on(home, UploadDocumentFragment.class); // a POSP user passes the documents again
            // Submit is held back until the fragment has its document list.
            await(() -> upload.documentList != null);
            upload.btnSubmit.performClick();
        }
        ThankYouFragment thanks = on(home, ThankYouFragment.class);
        // The signed-file list binds asynchronously; callers get the screen only once its first
        // row exists.
        await(() -> thanks.recEsignPdf.findViewHolderForAdapterPosition(0) != null);
        return thanks;
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so binary PDF content survives and
            // ASCII markers such as %PDF- or text strings can be found with String methods.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void theNsdlButtonMakesTheFormAndOpensItsSigningPage() throws Exception {
        HomeActivityV2 home = readyToSign("USKPG2015U");
        Esign_webviewFragment page = prepare(home);
        // The files folder is named after the application's entryId, and each file name starts
        // with it too.
        String id = ApplicationUtils.getSavedString("entryId", home), path = "https://api.example/files/" + id + "/";
        // The signing URL joins, unencoded and in this order, the session token, device id,
        // folder, form file name, document type, entry id and source.
        assertEquals("https://sign.example/Esign/EsignView?key=" + ApplicationUtils.getSavedString("token", home)
                + "&deviceId=" + ApplicationUtils.getDeviceId(home) + "&path=" + path + "&fileName=" + id + "_ApplicationForm.pdf"
                + "&docType=ApplicationForm&id=" + id + "&source=mfRegistration", shadowOf(page.webView).getLastLoadedUrl());
        String pdf = fetch(path + id + "_ApplicationForm.pdf");
        // The PDF header, the PAN printed as a text string and an embedded image show the form was
        // built from this application.
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(PAN: USKPG2015U)") && pdf.contains("/Subtype /Image"));
        Bundle state = new Bundle(); // the screen is rotated: the system saves it and makes it again
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        // The activity is rebuilt from the same intent with the saved Bundle, as the system does
        // after a configuration change.
        HomeActivityV2 again = Robolectric.buildActivity(HomeActivityV2.class, home.getIntent()).setup(state).get();
        // The rebuilt signing page must load exactly the URL the first one loaded.
        assertEquals(shadowOf(page.webView).getLastLoadedUrl(), shadowOf(on(again, Esign_webviewFragment.class).webView).getLastLoadedUrl());
    }

    @Test
    public void signingSubmitsTheFormAndThanks() throws Exception {
        HomeActivityV2 home = readyToSign("WCKPS2017I");
        WebView page = prepare(home).webView;
        String result = redirectOf(page);
        String id = ApplicationUtils.getSavedString("entryId", home);
        // A successful signing redirects with status=True, the signed name (the form name plus
        // _signed) and the original file name.
        assertEquals("https://sign.example/Esign/WebViewResult?status=True&esignName=" + id + "_ApplicationForm_signed.pdf&filename="
                + id + "_ApplicationForm.pdf", result);
        // Handing that result URL to the page's client is what submits the signed form.
        page.getWebViewClient().shouldOverrideUrlLoading(page, result);
        on(home, ThankYouFragment.class);
        // Submitting also sets the e-sign flag in the shared halfFillData.
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isEsignInfoStatus());
        assertTrue(fetch("https://api.example/files/" + id + "/" + id + "_ApplicationForm_signed.pdf").contains("(ELECTRONIC SIGNATURE)"));
    }

    @Test
    public void theThankYouScreenListsTheSignedFiles() throws Exception {
        ThankYouFragment thanks = signed();
        String id = ApplicationUtils.getSavedString("entryId", thanks.getActivity());
        ThankyouEsignPDFViewAdapter.ListItemViewHolder row = (ThankyouEsignPDFViewAdapter.ListItemViewHolder) thanks.recEsignPdf.findViewHolderForAdapterPosition(0);
        // Exactly one signed file is listed.
        assertEquals(1, thanks.recEsignPdf.getAdapter().getItemCount());
        assertEquals(id + "_ApplicationForm_signed.pdf", row.txtfileName.getText().toString());
        // The row shows the file name and, on its own line, the folder URL holding it.
        assertEquals("https://api.example/files/" + id + "/", row.txtFilePath.getText().toString());
    }

    @Test
    public void tappingAFileShowsItInThePdfViewer() throws Exception {
        ThankYouFragment thanks = signed();
        // Tapping the row starts WebViewPDFActivity with the PDF's address in the pdfUrl extra.
        thanks.recEsignPdf.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = started(thanks.getActivity(), WebViewPDFActivity.class);
        String pdfUrl = intent.getStringExtra("pdfUrl");
        WebViewPDFActivity viewer = Robolectric.buildActivity(WebViewPDFActivity.class, intent).setup().get();
        // Running the main looper one second ahead lets a posted or delayed load happen before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The viewer loads the PDF through an embedded online document viewer, with pdfUrl
        // appended as its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdfUrl, shadowOf(viewer.pdfWebView).getLastLoadedUrl());
        assertTrue(fetch(pdfUrl).startsWith("%PDF-"));
    }

    @Test
    public void shareDownloadsTheSignedPdfAndOffersIt() throws Exception {
        ThankYouFragment thanks = signed();
        String id = ApplicationUtils.getSavedString("entryId", thanks.getActivity());
        // Deleting any copy left by an earlier run makes the final file check prove that this
        // share wrote it.
        File pdf = new File("/sdcard/sb_docs/" + id + "/PDF/" + id + "_ApplicationForm_signed.pdf");
        pdf.delete();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard")); // on a device /sdcard is the shared storage
        // The real folder URL is kept so it can be restored after the failing attempt.
        String path = thanks.esignPdfDetails.get(0).getFilePath();
        thanks.esignPdfDetails.get(0).setFilePath(path + "missing/"); // the first download fails
        thanks.txt_share.performClick();
        // A failed download must still close the progress dialog; the share is retried only once
        // it is gone.
        await(() -> thanks.progressDialog == null);
        thanks.esignPdfDetails.get(0).setFilePath(path);
        thanks.txt_share.performClick();
        Intent[] chooser = {null};
        // getNextStartedActivity takes intents off the queue one at a time, so the wait skips
        // anything started earlier and stops at the chooser.
        await(() -> (chooser[0] = shadowOf(thanks.getActivity()).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme()); // a file:// Uri is refused from Android 7
        // Reading through the ContentResolver proves the content Uri resolves to the signed PDF.
        try (InputStream in = thanks.getActivity().getContentResolver().openInputStream(stream)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("(ELECTRONIC SIGNATURE)"));
        }
        // The same signed bytes must also sit on storage under the entry's PDF folder.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("(ELECTRONIC SIGNATURE)"));
    }

    @Test
    public void goingBackClosesTheApp() throws Exception {
        ThankYouFragment thanks = signed();
        Activity home = thanks.getActivity();
        // Go back finishes the home activity rather than stepping back through earlier screens.
        thanks.txtGoBack.performClick();
        assertTrue(home.isFinishing());
        // It starts MainActivityV2 with EXIT set, and MainActivityV2 started that way finishes at
        // once, so the app closes.
        Intent exit = started(home, MainActivityV2.class);
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertTrue(Robolectric.buildActivity(MainActivityV2.class, exit).setup().get().isFinishing());
    }

    @Test
    public void anInvalidTokenSendsTheUserBackToLogin() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "RAVI DAS");
        // Showing EsignFragmentNew directly skips every earlier screen, so the request is refused
        // for missing steps.
        home.showFragment(new EsignFragmentNew(), "EsignFragmentNew");
        EsignFragmentNew esign = on(home, EsignFragmentNew.class);
        ShadowToast.reset();
        esign.btnEsignNSDL.performClick(); // other refusals are only shown
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // With a valid token the refusal only lists the missing steps, starting with
        // basicInfoStatus, and the activity stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Complete these steps first: basicInfoStatus"));
        assertFalse(home.isFinishing());
        // Overwriting the saved token makes the next request fail its token check.
        ApplicationUtils.saveString("token", "expired", home);
        esign.btnEsignNSDL.performClick();
        // A token failure ends the session: the activity finishes, Token invalid is shown and
        // login opens in a new cleared task; the exact flag match means no other flag is set.
        await(() -> home.isFinishing());
        assertEquals("Token invalid", ShadowToast.getTextOfLatestToast());
        Intent login = started(home, MainActivityV2.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void theResultUrlSendsTheUserOnOrBack() throws Exception {
        HomeActivityV2 home = (HomeActivityV2) signed().getActivity();
        String id = ApplicationUtils.getSavedString("entryId", home), form = id + "_ApplicationForm.pdf";
        // A hand-written answer naming one ApplicationForm file lets each case open the signing
        // page without making the form again.
        String pdfAnswer = "{\"status\":true,\"objFileList\":[{\"docType\":\"ApplicationForm\",\"fileName\":\"" + form
                + "\",\"path\":\"https://api.example/files/" + id + "/\"}]}";
        String base = "https://sign.example/Esign/WebViewResult?status=";
        // The error text travels Base64-encoded with each = written as %3D, so it survives as a
        // query value; a True result needs both names, and an esignName that is not the form's
        // signed name gives the submit error.
        String[][] cases = { // result URL after base, toast
                {"False&errmsg=" + Base64.getEncoder().encodeToString("Aadhaar OTP expired!".getBytes()).replace("=", "%3D"), "Aadhaar OTP expired!"},
                {"False", "Something went wrong"},
                {"True&filename=" + form, "Something went wrong"},
                {"True&esignName=" + id + "_ApplicationForm_signed.pdf", "Something went wrong"},
                {"True&esignName=" + id + "_Other.pdf&filename=" + form, "Error while submitting form to Contoso"},
        };
        for (String[] c : cases) {
            // Each case gets a new signing page, since every failure leaves the old one.
            home.showFragment(new Esign_webviewFragment(pdfAnswer), "Esign_webviewFragment");
            WebView page = on(home, Esign_webviewFragment.class).webView;
            page.getWebViewClient().shouldOverrideUrlLoading(page, base + c[0]);
            // Every failing result returns to the e-sign screen.
            on(home, EsignFragmentNew.class);
            // c[0] is the failure message, naming the case that broke.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        Constant.halfFillData.setMfsbSteps(null); // an application whose step flags were not sent
        home.showFragment(new Esign_webviewFragment(pdfAnswer), "Esign_webviewFragment");
        WebView page = on(home, Esign_webviewFragment.class).webView;
        // An upper-case host and STATUS=TRUE must still be recognised, and with no step flags a
        // success must still reach the thank-you screen.
        page.getWebViewClient().shouldOverrideUrlLoading(page, "https://SIGN.example/Esign/WebViewResult?STATUS=TRUE&esignName="
                + id + "_ApplicationForm_signed.pdf&filename=" + form);
        on(home, ThankYouFragment.class);
    }
}
