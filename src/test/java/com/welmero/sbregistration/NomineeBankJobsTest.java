/*
 * Robolectric tests of registration step 2, nominee and bank details, driven from HomeActivityV2
 * against the registration service reached through the app's request queue. Helpers place a
 * fragment in the container and wait until it is shown with a view. They also type text one
 * character at a time and drive the IFSC search list. Each test registers a fresh mobile, fills a
 * form, submits, and then checks either the fragment that replaced it or the draft read back into
 * Constant.halfFillData after a new login. Because halfFillData is static shared state, some tests
 * overwrite it to reach fallback paths.
 */
package com.welmero.sbregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;

import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.fragments.registrationActivity.step2.BankDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.NomineeFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;
import com.welmero.sbregistration.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration step 2 (nominee, bank) against the stand-in, from HomeActivityV2. */
@RunWith(RobolectricTestRunner.class)
public class NomineeBankJobsTest extends AppTest {

    /**
     * Reads the fragment now in R.id.container. Tests compare it by identity or type to see which
     * step the activity moved to.
     */
    static Fragment current(HomeActivityV2 home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Goes through the activity's own showFragment, tagged with the class name, and waits until
     * this exact instance is the container's fragment and has a view. Callers can then touch its
     * widgets at once.
     */
    static <T extends Fragment> T open(HomeActivityV2 home, T fragment) {
        home.showFragment(fragment, fragment.getClass().getSimpleName());
        await(() -> current(home) == fragment && fragment.getView() != null);
        return fragment;
    }

    /** Types the text a key at a time into the focused field. */
    static void type(TextView field, String text) {
        field.requestFocus();
        // Appending one character at a time lets the field's listeners see every intermediate
        // length. The bank rules test relies on this: no lookup starts at three IFSC characters,
        // and one starts at four.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** Logs in again with the mobile, so the draft is read back from the stand-in. */
    static HomeActivityV2 logIn(String mobile) {
        // Tests call this before reading Constant.halfFillData, so the values checked come from
        // the saved draft and not from the form that was just filled.
        Login_Fragment login = launchLogin();
        choose(login.rg_login, "LOGIN");
        typeMobile(login, mobile);
        return submit(login, mobile);
    }

    static void fillNominee(NomineeFragment nom, String first, String last, String dob, int relation) {
        // The relation is a spinner position. The tests use 0 for the unselected entry, which is
        // refused with a toast, 1 for FATHER, 4 for SISTER and 8 for OTHER.
        nom.edtFirstName.setText(first);
        nom.edtLastName.setText(last);
        nom.edtDOB.setText(dob);
        nom.spinRelationship.setSelection(relation);
    }

    /** Account number typed, then the start of an IFSC, until the matching codes are listed. */
    static BankDetailsFragment search(HomeActivityV2 home, String account, String ifscStart) {
        BankDetailsFragment bank = open(home, new BankDetailsFragment());
        // The account goes in first because the IFSC field stays disabled until the account number
        // reaches nine digits.
        type(bank.edtAccNo, account);
        type(bank.autoIfscRtgs, ifscStart);
        // Both conditions are needed: the list must be visible and hold rows before pick can find
        // a code among them.
        await(() -> bank.recIfsc.getVisibility() == View.VISIBLE && bank.recIfsc.getChildCount() > 0);
        return bank;
    }

    static void pick(BankDetailsFragment bank, String ifsc) {
        // Clicks every row whose text equals the code. If no row matches, nothing is clicked and
        // the form keeps its old values.
        for (int i = 0; i < bank.recIfsc.getChildCount(); i++)
            if (((TextView) bank.recIfsc.getChildAt(i)).getText().toString().equals(ifsc)) bank.recIfsc.getChildAt(i).performClick();
    }

    static BankDetailsFragment pickBranch(HomeActivityV2 home, String account, String ifsc) {
        // Searches with the first four characters, the bank part of an IFSC, because four is the
        // shortest query that starts a lookup. It then picks the full code from the rows returned.
        BankDetailsFragment bank = search(home, account, ifsc.substring(0, 4));
        pick(bank, ifsc);
        return bank;
    }

    // ---------------------------------------------------------------------------------- jobs

    @Test
    public void savingANomineeGoesToTheBankStepAndIsKept() {
        String mobile = newMobile();
        HomeActivityV2 home = register(mobile, "I am", null, "ASHA KIRAN");
        NomineeFragment nom = open(home, new NomineeFragment());
        nom.edtFirstName.setText("RAVI");
        nom.edtMiddleName.setText("K");
        nom.edtLastName.setText("KIRAN");
        nom.img_calendar.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the field shows 17/05/1980.
        picker.updateDate(1980, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertEquals("17/05/1980", nom.edtDOB.getText().toString());
        // Position 1 is saved as FATHER, as the check after login shows.
        nom.spinRelationship.setSelection(1);
        nom.btnSubmitNominee.performClick();
        await(() -> current(home) instanceof BankDetailsFragment);

        // Logging in again replaces Constant.halfFillData with the draft from the service. The
        // checks below therefore prove the save was stored, not just held in the form.
        logIn(mobile);
        var n = Constant.halfFillData.getMfsbNomineeDetails();
        assertEquals("RAVI K KIRAN 17/05/1980 FATHER", n.getFirstName() + " " + n.getMiddleName() + " " + n.getLastName() + " " + n.getDob() + " " + n.getRelationShip());
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isNomineeInfoStatus());
    }

    @Test
    public void theNomineesPanIsCheckedAndNotTheApplicantsOwn() {
        // Registered with a PAN, so the nominee's PAN can be compared with the applicant's own.
        HomeActivityV2 home = register(newMobile(), "No", "PTKPP2010L", null);
        NomineeFragment nom = open(home, new NomineeFragment());
        fillNominee(nom, "MEERA", "GUPTA", "01/01/1980", 4);
        // The applicant's own PAN raises the toast as soon as the text is set. A submit then puts
        // the same message on the PAN field.
        nom.edtPan.setText("PTKPP2010L");
        assertEquals(nom.getString(R.string.err_client_nominee_pan), ShadowToast.getTextOfLatestToast());
        nom.btnSubmitNominee.performClick();
        assertEquals(nom.getString(R.string.err_client_nominee_pan), String.valueOf(nom.inputPan.getError()));

        // A PAN the service does not know is cleared from the field once the lookup answers, and
        // submit stays disabled.
        nom.edtPan.setText("ZZZPZ9999Z");
        await(() -> nom.edtPan.length() == 0);
        assertEquals("PAN not found in the income tax records", String.valueOf(nom.inputPan.getError()));
        assertFalse(nom.btnSubmitNominee.isEnabled());

        // A known PAN re-enables submit after its lookup. The save keeps it together with spinner
        // position 4, SISTER.
        nom.edtPan.setText("FMTPG6655L");
        await(() -> nom.btnSubmitNominee.isEnabled());
        nom.btnSubmitNominee.performClick();
        await(() -> current(home) instanceof BankDetailsFragment);
        var n = Constant.halfFillData.getMfsbNomineeDetails();
        assertEquals("FMTPG6655L SISTER", n.getPanNumber() + " " + n.getRelationShip());
    }

    @Test
    public void skippingTheNomineeGoesToTheBankStep() {
        String mobile = newMobile();
        HomeActivityV2 home = register(mobile, "I am", null, "ASHA KIRAN");
        open(home, new NomineeFragment()).btn_skip_nominee.performClick();
        await(() -> current(home) instanceof BankDetailsFragment);
        HomeActivityV2 again = logIn(mobile);
        // Skipping still marks the nominee step as done in the draft read back at login.
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isNomineeInfoStatus());

        // a draft without step flags: the nominee and bank saves take their fallback routes
        Constant.halfFillData.setMfsbSteps(null);
        NomineeFragment nom = open(again, new NomineeFragment());
        fillNominee(nom, "RAVI", "KIRAN", "01/01/1980", 1);
        nom.btnSubmitNominee.performClick();
        await(() -> current(again) instanceof BankDetailsFragment);
        // On the same flagless draft, the bank save still leads on to the ARN step once the IMPS
        // check has succeeded.
        BankDetailsFragment bank = pickBranch(again, "30123456789", "SBIN0000300");
        await(() -> bank.impsEnabled);
        bank.btnSubmit.performClick();
        await(() -> current(again) instanceof ARNDetailsFragment);
    }

    @Test
    public void aBranchIsFoundByIfscAndPickedIntoTheForm() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "ASHA KIRAN");
        BankDetailsFragment bank = open(home, new BankDetailsFragment());
        type(bank.edtAccNo, "123456789");
        // A prefix with no matching codes reports "No records found." as the IFSC field's error
        // instead of showing an empty list.
        type(bank.autoIfscRtgs, "ZZZZ");
        await(() -> "No records found.".equals(String.valueOf(bank.inputIfscRtgs.getError())));

        // Cleared first so the next prefix is typed from empty and not appended to the failed one.
        bank.autoIfscRtgs.setText("");
        type(bank.autoIfscRtgs, "HDFC");
        // This prefix lists exactly two codes, in the order asserted. Clicking the second copies
        // its bank name, branch, address and MICR into their fields and hides the list.
        await(() -> bank.recIfsc.getVisibility() == View.VISIBLE && bank.recIfsc.getChildCount() == 2);
        assertEquals("HDFC0000060", ((TextView) bank.recIfsc.getChildAt(0)).getText().toString());
        bank.recIfsc.getChildAt(1).performClick();
        assertEquals("HDFC0001234|HDFC BANK|KORAMANGALA|80 FEET ROAD KORAMANGALA BENGALURU 560095|560240012",
                bank.autoIfscRtgs.getText() + "|" + bank.edtBankName.getText() + "|" + bank.edtBranch.getText() + "|"
                        + bank.edtAddress.getText() + "|" + bank.edtMicr.getText());
        assertEquals(View.GONE, bank.recIfsc.getVisibility());
    }

    @Test
    public void theAccountIsVerifiedByImps() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "ASHA KIRAN");
        BankDetailsFragment bank = pickBranch(home, "50100123456789", "HDFC0000060");
        // A confirmed account fills the name as held by the bank and locks the field against
        // editing.
        await(() -> !bank.edtNameInBank.isEnabled());
        assertEquals("PRIYA MENON", bank.edtNameInBank.getText().toString());
        assertTrue(bank.impsEnabled);

        // An account the check cannot confirm changes no field. The test therefore waits for the
        // progress dialog to close, then checks that the name stays editable and impsEnabled is
        // false.
        BankDetailsFragment other = pickBranch(home, "50100999999999", "HDFC0000060");
        await(() -> other.progressDialog != null && !other.progressDialog.isShowing());
        assertTrue(other.edtNameInBank.isEnabled());
        assertFalse(other.impsEnabled);
    }

    @Test
    public void savingTheBankGoesToTheArnStep() {
        String mobile = newMobile();
        HomeActivityV2 home = register(mobile, "I am", null, "ASHA KIRAN");
        BankDetailsFragment bank = pickBranch(home, "30123456789", "SBIN0000300");
        await(() -> bank.impsEnabled);
        // Position 1 of the account type spinner is Current. It shows again when the form is
        // reopened and is saved in the draft.
        bank.spinAccType.setSelection(1);
        bank.btnSubmit.performClick();
        await(() -> current(home) instanceof ARNDetailsFragment);
        // A new BankDetailsFragment fills itself from the draft in memory, so the reopened form
        // shows the saved type.
        assertEquals("Current", open(home, new BankDetailsFragment()).spinAccType.getSelectedItem().toString());

        logIn(mobile);
        var b = Constant.halfFillData.getMfSBBank();
        assertEquals("30123456789 SBIN0000300 STATE BANK OF INDIA RAHUL KUMAR SHARMA 400002002 true Current",
                b.getAccountNo() + " " + b.getIfscRgts() + " " + b.getBankName() + " " + b.getNameInBank() + " " + b.getMicr() + " " + b.isImps() + " " + b.getAccountType());
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isBankInfoStatus());
    }

    @Test
    public void anInvalidTokenSendsTheUserBackToLogin() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "ASHA KIRAN");
        NomineeFragment nom = open(home, new NomineeFragment());
        fillNominee(nom, "RAVI", "KIRAN", "01/01/1980", 1);
        String token = ApplicationUtils.getSavedString("token", home);
        // The saved token is replaced just before each of three calls: the nominee save, the
        // branch lookup after a pick, and the bank save. Each call must start MainActivityV2. The
        // real token is put back between rounds so the next form can be reached.
        ApplicationUtils.saveString("token", "expired", home);
        nom.btnSubmitNominee.performClick();
        await(() -> started(home, MainActivityV2.class) != null);

        ApplicationUtils.saveString("token", token, home);
        // The search runs with the valid token, and only the lookup triggered by picking a code
        // sees the rejected one.
        BankDetailsFragment bank = search(home, "30123456789", "SBIN");
        ApplicationUtils.saveString("token", "expired", home);
        pick(bank, "SBIN0000300");
        await(() -> started(home, MainActivityV2.class) != null);

        ApplicationUtils.saveString("token", token, home);
        BankDetailsFragment save = pickBranch(home, "30123456789", "SBIN0000300");
        await(() -> save.impsEnabled);
        ApplicationUtils.saveString("token", "expired", home);
        save.btnSubmit.performClick();
        await(() -> started(home, MainActivityV2.class) != null);
        // The activity is finishing as well as starting login.
        assertTrue(home.isFinishing());
    }

    // --------------------------------------------------------------------------------- rules

    @Test
    public void eachInvalidNomineeFieldShowsItsOwnErrorAndOtherTakesATypedRelationship() {
        HomeActivityV2 home = register(newMobile(), "I am", null, "ASHA KIRAN");
        NomineeFragment nom = open(home, new NomineeFragment());
        // Submit stops at the first bad field. Each round fixes the previous fault and breaks only
        // the next one.
        fillNominee(nom, "", "KIRAN", "01/01/1980", 1);
        nom.btnSubmitNominee.performClick();
        assertEquals("Please enter First Name", String.valueOf(nom.inputFirstName.getError()));
        fillNominee(nom, "RAVI1", "KIRAN", "01/01/1980", 1);
        nom.btnSubmitNominee.performClick();
        assertEquals("Please enter valid First Name", String.valueOf(nom.inputFirstName.getError()));
        fillNominee(nom, "RAVI", "", "01/01/1980", 1);
        nom.btnSubmitNominee.performClick();
        assertEquals("Please enter Last Name", String.valueOf(nom.inputLastName.getError()));
        fillNominee(nom, "RAVI", "KIRAN", "", 1);
        nom.btnSubmitNominee.performClick();
        assertEquals(nom.getString(R.string.lbl_please_enter_valid_date_of_birth), String.valueOf(nom.inputDOB.getError()));
        // Three characters fail the PAN format. Later the PAN is emptied and the next error is
        // about the relation, so an empty PAN passes.
        nom.edtPan.setText("ABC");
        fillNominee(nom, "RAVI", "KIRAN", "01/01/1980", 1);
        nom.btnSubmitNominee.performClick();
        assertEquals(nom.getString(R.string.lbl_please_enter_valid_pan), String.valueOf(nom.inputPan.getError()));
        nom.edtPan.setText("");
        fillNominee(nom, "RAVI", "KIRAN", "01/01/1980", 0);
        nom.btnSubmitNominee.performClick();
        assertEquals("Please select Relation type", ShadowToast.getTextOfLatestToast());

        // Position 8 is OTHER, which reveals a free-text relation field that submit then requires.
        fillNominee(nom, "RAVI", "KIRAN", "01/01/1980", 8);
        await(() -> true);
        assertEquals("OTHER", nom.spinRelationship.getSelectedItem().toString());
        assertEquals(View.VISIBLE, nom.inputOtherRelation.getVisibility());
        nom.btnSubmitNominee.performClick();
        assertEquals("Please enter other relation", String.valueOf(nom.inputOtherRelation.getError()));
        // The typed relation is upper-cased as it is entered, and that upper-case text is what
        // gets saved.
        nom.edtOtherRelation.setText("uncle");
        assertEquals("UNCLE", nom.edtOtherRelation.getText().toString());

        // a minor nominee: the guardian's details are asked for, the date picked, and all of them sent
        nom.chkMinor.performClick();
        nom.btnSubmitNominee.performClick();
        assertEquals("Please enter valid Guardian First Name", String.valueOf(nom.inputGuardianFirstName.getError()));
        nom.edtGuardianFirstName.setText("MOHAN");
        nom.edtGuardianLastName.setText("KIRAN");
        nom.imgCalendarGuardian.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the guardian date goes out as 02/01/1960.
        picker.updateDate(1960, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        // A one-element array lets the lambda append to it. It collects the body of every request
        // queued from here on. The assertion then checks that the guardian fields appear in that
        // order with an empty middle name.
        String[] sent = {""};
        AppContext.requestQueue.addRequestEventListener((request, event) -> {
            // getBody can throw AuthFailureError, which is rethrown as an AssertionError so the
            // test fails instead of losing it.
            try { if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent[0] += new String(request.getBody()); } catch (AuthFailureError e) { throw new AssertionError(e); }
        });
        nom.btnSubmitNominee.performClick();
        await(() -> current(home) instanceof BankDetailsFragment);
        assertTrue(sent[0], sent[0].contains("\"GuardianFname\":\"MOHAN\",\"GuardianMname\":\"\",\"GuardianLname\":\"KIRAN\",\"GuardianDOB\":\"02/01/1960\""));
        assertEquals("UNCLE", Constant.halfFillData.getMfsbNomineeDetails().getRelationShip());

        // the saved relationship shows again: a listed one as itself, any other as OTHER with its text
        NomineeFragment again = open(home, new NomineeFragment());
        assertEquals("OTHER UNCLE", again.spinRelationship.getSelectedItem() + " " + again.edtOtherRelation.getText());
        // Changing the draft in memory is enough, because a newly opened fragment reads the
        // relation from it. A listed value selects itself and hides the other-relation field.
        Constant.halfFillData.getMfsbNomineeDetails().setRelationShip("DAUGHTER");
        again = open(home, new NomineeFragment());
        assertEquals("DAUGHTER", again.spinRelationship.getSelectedItem().toString());
        assertEquals(View.GONE, again.inputOtherRelation.getVisibility());
    }

    @Test
    public void bankRulesIfscLengthWindowAccountPatternMicrAndANonImpsAccount() {
        // Registered with a PAN and not a name, unlike most tests here.
        HomeActivityV2 home = register(newMobile(), "No", "RDKPS2012Z", null);
        BankDetailsFragment bank = open(home, new BankDetailsFragment());
        // Eight digits keep the IFSC field disabled, and the ninth enables it.
        type(bank.edtAccNo, "12345678");
        assertFalse(bank.autoIfscRtgs.isEnabled());
        type(bank.edtAccNo, "9");
        assertTrue(bank.autoIfscRtgs.isEnabled());
        // Three characters start no lookup. The fourth starts one, as the progress bar shows.
        type(bank.autoIfscRtgs, "ICI");
        assertEquals(View.GONE, bank.progressIfsc.getVisibility());
        type(bank.autoIfscRtgs, "C");
        assertEquals(View.VISIBLE, bank.progressIfsc.getVisibility());
        await(() -> bank.progressIfsc.getVisibility() == View.GONE);
        // After the four-character lookup finishes, typing up to ten characters ends with no
        // progress showing. The eleventh character, a full IFSC length, shows it again.
        type(bank.autoIfscRtgs, "000010");
        await(() -> bank.progressIfsc.getVisibility() == View.GONE);
        type(bank.autoIfscRtgs, "4");
        assertEquals(View.VISIBLE, bank.progressIfsc.getVisibility());

        BankDetailsFragment other = pickBranch(home, "000401234567", "ICIC0000104");
        await(() -> other.impsEnabled);
        // Eight MICR digits are refused at submit, with the nine-digit message on the MICR field.
        other.edtMicr.setText("56022900");
        other.btnSubmit.performClick();
        assertEquals("9 digit MICR code required", String.valueOf(other.inputMicr.getError()));
        other.edtMicr.setText("560229003");
        other.edtMicr.requestFocus();
        // A space inside the account number fails the account pattern even though the digits alone
        // would pass.
        other.edtAccNo.setText("0004 01234567");
        other.btnSubmit.performClick();
        assertEquals("Please enter valid account no.", String.valueOf(other.inputAccNo.getError()));

        // an account IMPS does not know: the name is typed, and the document step is to be done (again)
        BankDetailsFragment cheque = pickBranch(home, "000409999999", "ICIC0000104");
        await(() -> cheque.progressDialog != null && !cheque.progressDialog.isShowing());
        cheque.edtNameInBank.setText("LATA PILLAI");
        // The document step is marked done beforehand, so the test can see this save clear it and
        // route to UploadDocumentFragment.
        Constant.halfFillData.getMsfStepFlagDetails().setDocumentInfoStatus(true);
        cheque.btnSubmit.performClick();
        await(() -> current(home) instanceof UploadDocumentFragment);
        assertFalse(Constant.halfFillData.getMfSBBank().isImps());
        assertFalse(Constant.halfFillData.getMsfStepFlagDetails().isDocumentInfoStatus());
    }
}
