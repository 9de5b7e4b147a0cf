/*
 * Robolectric tests of registration step 1 from HomeActivityV2. They cover the basic details form
 * and its field checks, the email suggestions and date picker, the Digilocker eKYC page and its
 * manual alternative, and the choice of the next step from the draft's step flags. The WebView is
 * played by hand: loadKycPage requests the last loaded URL, reads the redirect without following
 * it and hands it to the fragment's WebViewClient. Constant.halfFillData is static shared state
 * that some tests replace outright to force a path.
 */
package com.welmero.sbregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.textfield.TextInputLayout;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.BasicDetailsMFFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.CorrespondenceAddressFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.DigilockerFragment;
import com.welmero.sbregistration.models.HalfFillData.BasicDetails;
import com.welmero.sbregistration.models.HalfFillData.PermanentAddress;
import com.welmero.sbregistration.utils.ApplicationUtils;
import com.welmero.sbregistration.utils.DeserializeUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration step 1 from HomeActivityV2: basic details and eKYC, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class Step1JobsTest extends AppTest {

    static Fragment current(HomeActivityV2 home) {
        // Idles the main looper first, so fragment transactions and posted work from the last
        // click are applied before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Completes the form as a user would (names come from the registration) and presses submit. */
    static void fillAndSubmit(BasicDetailsMFFragment basic) {
        // The names stay as the registration set them. The email is typed in lower case and later
        // checked upper-cased.
        basic.edtEmail.setText("asha.kiran@gmail.com");
        basic.radioFemale.setChecked(true);
        basic.radioSingle.setChecked(true);
        basic.edt_dob.setText("05/03/1990");
        basic.btnSubmit.performClick();
    }

    /** Saves the basic details and returns the step that opens next. */
    static Fragment saveBasicDetails(HomeActivityV2 home) {
        // The cast assumes the basic details form is the current fragment, and a different one
        // throws ClassCastException.
        fillAndSubmit((BasicDetailsMFFragment) current(home));
        // The container only leaves the form once the save has answered, so this also waits for
        // the request.
        await(() -> !(current(home) instanceof BasicDetailsMFFragment));
        return current(home);
    }

    /** Plays the WebView: fetches the URL it was given and hands the redirect to the fragment's client. */
    static void loadKycPage(DigilockerFragment digi) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(digi.webView).getLastLoadedUrl()).openConnection();
        // Redirects are turned off so the first response's Location header can be read and given
        // to shouldOverrideUrlLoading, as the WebView would.
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        digi.webView.getWebViewClient().shouldOverrideUrlLoading(digi.webView, location);
    }

    /**
     * Reads the text of a TextView inside a dialog by id. The tests use it for the alert's
     * message.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void savingBasicDetailsOpensDigilockerForANewApplication() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "sb_docs").mkdirs(); // the request log's folder, as on a device
        String mobile = newMobile();
        HomeActivityV2 home = register(mobile, "I am", null, "ASHA KIRAN");
        BasicDetailsMFFragment basic = (BasicDetailsMFFragment) current(home);
        assertEquals("ASHA", basic.edtFirstName.getText().toString());
        assertEquals(mobile, basic.edtMobileNo.getText().toString());
        assertTrue(saveBasicDetails(home) instanceof DigilockerFragment);
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isBasicInfoStatus());
        // The email is stored upper-cased.
        assertEquals("ASHA.KIRAN@GMAIL.COM", Constant.halfFillData.getMfSBBasicDetail().getEmailId());
        File requestLog = new File(Environment.getExternalStorageDirectory(), "sb_docs/SBRequest.txt");
        // Either no request log was written, or it does not hold the email, so the save's body is
        // not kept in it.
        assertFalse(requestLog.exists() && new String(Files.readAllBytes(requestLog.toPath())).contains("ASHA.KIRAN@GMAIL.COM"));
    }

    @Test
    public void emailDomainsAreOfferedAndThePickedAccountFillsTheField() {
        BasicDetailsMFFragment basic = (BasicDetailsMFFragment) current(register(newMobile(), "I am", null, "ASHA KIRAN"));
        basic.edtEmail.setText("asha@ho");
        // A partial domain after @ narrows the suggestions to one completed, upper-cased address.
        await(() -> basic.edtEmail.getAdapter().getCount() == 1);
        assertEquals("ASHA@HOTMAIL.COM", basic.edtEmail.getAdapter().getItem(0));
        // The drop-down must be shown and the looper idled before there is a list selection to
        // complete from.
        basic.edtEmail.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        basic.edtEmail.setListSelection(0);
        basic.edtEmail.performCompletion();
        assertEquals("ASHA@HOTMAIL.COM", basic.edtEmail.getText().toString());

        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("asha.k@gmail.com").build());
        // A RESULT_OK with request code 619 and a Credential extra puts the credential's id into
        // the field, upper-cased.
        basic.onActivityResult(619, Activity.RESULT_OK, picked);
        assertEquals("ASHA.K@GMAIL.COM", basic.edtEmail.getText().toString());
    }

    @Test
    public void theDatePickerSpans18To99YearsBackAndWritesDdMmYyyy() {
        BasicDetailsMFFragment basic = (BasicDetailsMFFragment) current(register(newMobile(), "I am", null, "ASHA KIRAN"));
        basic.edt_dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar bound = Calendar.getInstance();
        // The latest allowed date is today minus 18 years, and a further 81 back gives the
        // earliest, 99 years before today.
        bound.add(Calendar.YEAR, -18);
        assertEquals(ymd.format(bound.getTime()), ymd.format(picker.getDatePicker().getMaxDate()));
        bound.add(Calendar.YEAR, -81);
        assertEquals(ymd.format(bound.getTime()), ymd.format(picker.getDatePicker().getMinDate()));

        // Calendar.MARCH is month index 2, and the field writes the date day first as 05/03/1990.
        picker.updateDate(1990, Calendar.MARCH, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/1990", basic.edt_dob.getText().toString());
    }

    @Test
    public void digilockerKycOpensTheAddressWithAadhaarOrShowsWhyNot() throws Exception {
        HomeActivityV2 home = register(newMobile(), "No", "GAKPV2001A", null);
        DigilockerFragment digi = (DigilockerFragment) saveBasicDetails(home);
        String kycPage = shadowOf(digi.webView).getLastLoadedUrl();
        assertTrue(kycPage.startsWith("https://registration.example/Digilocker/Kyc?Source=mfsbandroid&data="));
        // A file URL given to the client is not loaded, and file access is off in the WebView
        // settings too.
        digi.webView.getWebViewClient().shouldOverrideUrlLoading(digi.webView, "file:///android_asset/help.html");
        assertEquals(kycPage, shadowOf(digi.webView).getLastLoadedUrl()); // the page may lead only to https pages
        assertFalse(digi.webView.getSettings().getAllowFileAccess());
        // A successful KYC redirect opens the correspondence address with the Aadhaar box ticked.
        // It records digilocker as the chosen eKYC and marks the basic details as Aadhaar-backed.
        loadKycPage(digi);
        assertTrue(((CorrespondenceAddressFragment) current(home)).chk_aadhaar.isChecked());
        assertEquals("digilocker", ApplicationUtils.getSavedString("selected_ekyc", home));
        assertTrue(ApplicationUtils.getSavedBoolean("IsDigiLockerCompleted", home));
        assertTrue(Constant.halfFillData.getMfSBBasicDetail().isAadhar());

        home = register(newMobile(), "I am", null, "ASHA KIRAN"); // no KYC record for this applicant
        digi = (DigilockerFragment) saveBasicDetails(home);
        loadKycPage(digi);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("No Aadhaar record is linked to the PAN or mobile number of this application", text(alert, R.id.txt_message));
        // The first command button only closes the alert: the user stays on Digilocker and the
        // completion flag stays false.
        alert.findViewById(R.id.txt_cmd_01).performClick();
        assertTrue(current(home) instanceof DigilockerFragment);
        assertFalse(ApplicationUtils.getSavedBoolean("IsDigiLockerCompleted", home));
    }

    @Test
    public void mobileLinkContinuesWithManualKyc() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "ASHA KIRAN");
        Constant.halfFillData.setMfsbSteps(null); // a draft without step flags: the save still opens Digilocker
        DigilockerFragment digi = (DigilockerFragment) saveBasicDetails(home);
        // The mobile link opens a bottom sheet, and its continue button takes the manual path to
        // the address form.
        digi.mobileLinkLayout.performClick();
        digi.bottomSheetDialog.findViewById(R.id.btn_continue).performClick();
        assertTrue(current(home) instanceof CorrespondenceAddressFragment);
        assertEquals("manual", ApplicationUtils.getSavedString("selected_ekyc", home));
        assertFalse(ApplicationUtils.getSavedBoolean("IsDigiLockerCompleted", home));
    }

    @Test
    public void comingBackAfterDigilockerAsksToContinueOrGoBack() throws Exception {
        String mobile = newMobile();
        HomeActivityV2 home = register(mobile, "No", "IKKPP2003O", null);
        // Completes KYC for this mobile, so the draft already holds Aadhaar details when the user
        // logs in again.
        loadKycPage((DigilockerFragment) saveBasicDetails(home));

        Login_Fragment login = launchLogin(); // the user comes back and logs in
        choose(login.rg_login, "LOGIN");
        typeMobile(login, mobile);
        home = submit(login, mobile);
        BasicDetails saved = Constant.halfFillData.getMfSBBasicDetail();
        PermanentAddress aadhaar = Constant.halfFillData.getMfsbpermanentAddress();
        // After login the draft carries the saved basic details and the address that came from the
        // KYC.
        assertTrue(saved.isAadhar() && Constant.halfFillData.getMsfStepFlagDetails().isBasicInfoStatus());
        assertEquals("ASHA.KIRAN@GMAIL.COM Female Single 05/03/1990",
                saved.getEmailId() + " " + saved.getGender() + " " + saved.getMaritalStatus() + " " + saved.getDob());
        assertEquals("HOUSE 12 PUNE 411001", aadhaar.getAddress1() + " " + aadhaar.getCity() + " " + aadhaar.getPin());

        // Order matters: txt_cmd_02 goes first and keeps the form, then txt_cmd_01 continues to
        // the address. Both close the dialog.
        for (int button : new int[]{R.id.txt_cmd_02, R.id.txt_cmd_01}) {
            ((BasicDetailsMFFragment) current(home)).openDigilockerFragment();
            // Called only to idle the looper so the dialog is shown before it is read.
            current(home);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.str_digilockermessage), text(dialog, R.id.txt_message));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            if (button == R.id.txt_cmd_01) assertTrue(current(home) instanceof CorrespondenceAddressFragment);
            else assertTrue(current(home) instanceof BasicDetailsMFFragment);
        }
        assertEquals("digilocker", ApplicationUtils.getSavedString("selected_ekyc", home));
    }

    @Test
    public void aSessionTheServiceNoLongerAcceptsGoesBackToLogin() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "ASHA KIRAN");
        ApplicationUtils.saveString("token", "0123456789abcdef0123456789abcdef", home); // saved before the service restarted
        fillAndSubmit((BasicDetailsMFFragment) current(home));
        Intent[] login = {null};
        await(() -> (login[0] = started(home, MainActivityV2.class)) != null);
        assertTrue(home.isFinishing());
        // Login starts as a new task that clears the old one, so Back cannot return to the
        // registration form.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login[0].getFlags());
    }

    @Test
    public void theChainStopsAtTheFirstBadFieldWithItsOwnError() {
        BasicDetailsMFFragment basic = (BasicDetailsMFFragment) current(register(newMobile(), "I am", null, "ASHA KIRAN"));
        // each row: the field to set (all start bad), its value, then the error the next submit shows
        Object[][] steps = {
                {basic.edtFirstName, "", basic.inputFirstName, "Please enter First Name"},
                {basic.edtFirstName, "ASHA2", basic.inputFirstName, "Please enter valid First Name"},
                {basic.edtFirstName, "ASHA", basic.inputMiddleName, "Please enter valid Middle Name"},
                {basic.edtMiddleName, "", basic.inputLastName, "Please enter Last Name"},
                {basic.edtLastName, "KIRAN-R", basic.inputLastName, "Please enter valid Last Name"},
                {basic.edtLastName, "KIRAN", basic.inputMobileNo, "Please enter Mobile No"},
                {basic.edtMobileNo, "5876543210", basic.inputMobileNo, "Please enter valid Mobile No"},
                {basic.edtMobileNo, "9876543210", basic.inputEmail, "Please enter Email ID"},
                {basic.edtEmail, "ASHA@GMAIL", basic.inputEmail, "Please enter valid Email ID"},
                {basic.edtEmail, "ASHA@CORP-TWO.EXAMPLE.IN", basic.inputEmail, "Example Employees not allowed!"},
                {basic.edtEmail, "ASHA@GMAIL.COM", null, "Please select gender"},
                {basic.radioMale, "", null, "Please select marital status"},
                {basic.radioOthers, "", null, "Please select date of birth"},
        };
        // Every field after the first starts bad, so each submit fails at exactly one field. Row
        // three, for example, fixes the first name and the error moves to the bad middle name.
        basic.edtMiddleName.setText("K1");
        basic.edtLastName.setText("");
        basic.edtMobileNo.setText("98765");
        basic.edtEmail.setText("");
        for (Object[] step : steps) {
            if (step[0] instanceof RadioButton) ((RadioButton) step[0]).setChecked(true);
            else ((TextView) step[0]).setText((String) step[1]);
            ShadowToast.reset();
            basic.btnSubmit.performClick();
            // Rows with no layout check the toast instead, which is reset before every submit so
            // an older toast cannot match.
            String shown = step[2] == null ? ShadowToast.getTextOfLatestToast()
                    : String.valueOf(((TextInputLayout) step[2]).getError());
            assertEquals(step[3], shown);
        }
        // The progress dialog was never created, so no submit got past the checks.
        assertEquals(null, basic.progressDialog); // nothing was sent
    }

    @Test
    public void theNextStepFollowsTheStepFlags() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "ASHA KIRAN");
        // aadhaar, corr, perm, sameAsPermanent, nominee, bank, arn, document, esign, user type -> next step
        String[][] rows = {
                {"000000000", "", "DigilockerFragment"},
                {"100000000", "", "CorrespondenceAddressFragment"},
                {"001000000", "", "CorrespondenceAddressFragment"},
                {"010000000", "", "PermanentAddressFragment"},
                {"010100000", "", "NomineeFragment"},
                {"110000000", "", "NomineeFragment"},
                {"011010000", "", "BankDetailsFragment"},
                {"011011000", "ARN", "ARNDetailsFragment"},
                {"011011000", "POSP", "UploadDocumentFragment"},
                {"011011100", "", "UploadDocumentFragment"},
                {"011011110", "", "EsignFragmentNew"},
                {"011011111", "", "ThankYouFragment"},
        };
        BasicDetailsMFFragment basic = new BasicDetailsMFFragment(); // stays attached, outside the container
        home.getSupportFragmentManager().beginTransaction().add(basic, "probe").commitNow();
        Fragment shown = current(home);
        for (String[] row : rows) {
            // Each digit becomes a Boolean in format-argument order, 1 to 9. For example, row
            // 010100000 sets only the correspondence and same-as-permanent flags, and the next
            // step is NomineeFragment.
            Object[] on = new Object[9];
            for (int i = 0; i < 9; i++) on[i] = row[0].charAt(i) == '1';
            // Single quotes keep the template readable and are turned into double quotes before
            // parsing. The indexed %n$s arguments let the aadhaar and same-as-permanent flags sit
            // outside mfsbSteps.
            Constant.halfFillData = DeserializeUtils.parseHalfFillData(String.format(("{'mfSBBasicDetail':{'isAadhar':%1$s},"
                    + "'mfsbcorresspondenceAddress':{'isSameAsPermanent':%4$s},'mfsbpermanentAddress':{},'mfsbNomineeDetails':{},'mfSBBank':{},"
                    + "'mfsbArn':{},'mfsbSteps':{'correspondingAddressStatus':%2$s,'permanentAddressStatus':%3$s,'nomineeInfoStatus':%5$s,"
                    + "'bankInfoStatus':%6$s,'arnInfoStatus':%7$s,'documentInfoStatus':%8$s,'esignInfoStatus':%9$s}}").replace('\'', '"'), on));
            // The user type only matters after the bank step with the ARN flag unset. ARN leads to
            // ARNDetailsFragment, POSP to UploadDocumentFragment, and once the ARN flag is set an
            // empty type also goes to the upload.
            ApplicationUtils.saveString("UserType", row[1], home);
            basic.navigateToNextStep();
            // Requires a new fragment instance for every row, and at the same time advances shown
            // for the next comparison.
            assertNotSame(shown, shown = current(home));
            assertEquals(row[0] + " " + row[1], row[2], shown.getClass().getSimpleName());
        }
        // A draft with no mfsbSteps at all still leads to Digilocker.
        Constant.halfFillData = DeserializeUtils.parseHalfFillData("{\"mfSBBasicDetail\":{}}"); // no step flags at all
        basic.navigateToNextStep();
        assertNotSame(shown, current(home));
        assertTrue(current(home) instanceof DigilockerFragment);
    }
}
