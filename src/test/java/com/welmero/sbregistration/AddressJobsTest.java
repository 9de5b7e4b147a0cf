/*
 * Robolectric tests of the address steps, driven through the real screens inside a HomeActivityV2.
 * Each test reaches the correspondence address either by hand or through the Digilocker web flow,
 * then types, picks from drop-downs and submits. It checks the field errors, the dialogs, the next
 * screen shown and the saved draft in Constant.halfFillData. The helpers wrap the waits: shown
 * polls until the container holds the wanted screen, pick types a prefix and commits a suggestion
 * as a user would, and dialogText reads the latest validation dialog. Replies arrive
 * asynchronously, so checks of a later screen wait through await rather than reading at once.
 */
package com.welmero.sbregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.CorrespondenceAddressFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.DigilockerFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.PermanentAddressFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.BankDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.NomineeFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;
import com.welmero.sbregistration.models.HalfFillData.StepFlagDetails;
import com.welmero.sbregistration.utils.ApplicationUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The address screens' jobs (correspondence, permanent, state and city suggestions) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest extends AppTest {

    /**
     * The screen now in the host's container, or null before the first transaction has committed.
     */
    static Fragment current(HomeActivityV2 home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static <T> T shown(HomeActivityV2 home, Class<T> screen) {
        // Waits both for the replace committed by showFragment, which runs asynchronously, and for
        // any reply that leads to it.
        await(() -> screen.isInstance(current(home)));
        return screen.cast(current(home));
    }

    /** Registers and opens the eKYC screen, as the basic details' save does for a new applicant. */
    static DigilockerFragment digilocker(String pan) {
        HomeActivityV2 home = pan == null ? register(newMobile(), "I am", null, "ASHA KIRAN") : register(newMobile(), "No", pan, null);
        home.showFragment(new DigilockerFragment(), "DigilockerFragment");
        return shown(home, DigilockerFragment.class);
    }

    /** KYC by hand ("Mobile link", then Continue), which opens the correspondence address. */
    static CorrespondenceAddressFragment byHand() {
        DigilockerFragment digi = digilocker(null);
        // The mobile-link option opens a bottom sheet whose Continue button leads to the
        // correspondence address.
        digi.mobileLinkLayout.performClick();
        digi.bottomSheetDialog.findViewById(R.id.btn_continue).performClick();
        return shown((HomeActivityV2) digi.getActivity(), CorrespondenceAddressFragment.class);
    }

    static List<String> suggestions(AutoCompleteTextView field) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = field.getAdapter();
        // A field with no adapter yet, as before its first three-letter lookup, gives an empty
        // list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        return names;
    }

    /** Types into a state or city field and picks the named suggestion from its drop-down. */
    static void pick(AutoCompleteTextView field, String typed, String name) {
        // The typed prefix must be at least three letters, so that the watcher runs a lookup and
        // sets the adapter read next.
        field.setText(typed);
        int position = suggestions(field).indexOf(name);
        assertTrue(name + " not in " + suggestions(field), position >= 0);
        // onCommitCompletion only completes while the drop-down is showing. The commit replaces
        // the text and fires the item click that marks the value as picked from the list.
        field.showDropDown();
        field.onCommitCompletion(new CompletionInfo(position, position, null));
        assertEquals(name, field.getText().toString());
    }

    static void fill(EditText a1, EditText a2, AutoCompleteTextView state, String stateName, AutoCompleteTextView city, String cityName, EditText pin, String pinCode) {
        a1.setText("FLAT 4 " + cityName);
        a2.setText("MAIN ROAD");
        // Three-letter prefixes start the lookups. The state is picked first because picking it
        // empties the city.
        pick(state, stateName.substring(0, 3), stateName);
        pick(city, cityName.substring(0, 3), cityName);
        pin.setText(pinCode);
    }

    static String error(TextInputLayout input) {
        // Null when the layout shows no error.
        return input.getError() == null ? null : input.getError().toString();
    }

    /** The text of the validation dialog, once one shows. */
    static String dialogText() {
        // Polls until a dialog with the validation text view exists, since it appears only after
        // the service replies.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_validation) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_validation)).getText().toString();
    }

    @Test
    public void theStateFieldSuggestsStatesAndThePickedStateLimitsTheCities() {
        CorrespondenceAddressFragment corr = byHand();
        // Two letters run no lookup, so there is no adapter and no suggestion.
        corr.autoState.setText("MA");
        assertTrue(suggestions(corr.autoState).isEmpty());
        corr.autoState.setText("MAN");
        assertEquals(List.of("MANIPUR"), suggestions(corr.autoState));
        pick(corr.autoState, "MAH", "MAHARASHTRA");
        // Cities come only from the picked state: PUN finds PUNE under MAHARASHTRA, and KOL finds
        // nothing there.
        corr.autoCity.setText("PUN");
        assertEquals(List.of("PUNE"), suggestions(corr.autoCity));
        corr.autoCity.setText("KOL");
        assertTrue(suggestions(corr.autoCity).isEmpty());
        pick(corr.autoState, "WES", "WEST BENGAL");
        // Picking another state empties the city chosen before.
        assertEquals("", corr.autoCity.getText().toString());
        pick(corr.autoCity, "KOL", "KOLKATA");
        pick(corr.autoState, "TEL", "TELANGANA"); // its cities are kept under Andhra Pradesh
        pick(corr.autoCity, "HYD", "HYDERABAD");
    }

    @Test
    public void theCorrespondenceAddressSameAsPermanentIsSavedAndTheNomineeFollows() {
        CorrespondenceAddressFragment corr = byHand();
        HomeActivityV2 home = (HomeActivityV2) corr.getActivity();
        fill(corr.edtAddress1, corr.edtAddress2, corr.autoState, "KARNATAKA", corr.autoCity, "MYSURU", corr.edtPin, "570001");
        // With the same-as-permanent box ticked, one save fills both addresses and skips the
        // permanent screen.
        corr.chk_permanent.setChecked(true);
        corr.btnSubmit.performClick();
        shown(home, NomineeFragment.class);
        assertEquals("MYSURU", Constant.halfFillData.getMfsbcorresspondenceAddress().getCity());
        assertEquals("570001", Constant.halfFillData.getMfsbpermanentAddress().getPin());
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isCorrespondingAddressStatus());
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isPermanentAddressStatus());
    }

    @Test
    public void afterTheDigilockerKycTheKycAddressIsShownLockedAndSaved() throws Exception {
        DigilockerFragment digi = digilocker("MEKPK2007Q");
        HomeActivityV2 home = (HomeActivityV2) digi.getActivity();
        // The web view is not run: the test opens its last URL itself, without following
        // redirects, and expects a 302.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(digi.webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // The redirect target is handed to the page's WebViewClient as if the web view had
        // navigated there; the correspondence address is expected to open next.
        shadowOf(digi.webView).getWebViewClient().shouldOverrideUrlLoading(digi.webView, page.getHeaderField("Location"));
        CorrespondenceAddressFragment corr = shown(home, CorrespondenceAddressFragment.class);
        // The KYC address arrives after the screen opens, and a filled pin is taken as the sign
        // that it has arrived.
        await(() -> corr.edtPin.length() > 0);
        assertEquals("HOUSE 16", corr.edtAddress1.getText().toString());
        assertEquals("WEST BENGAL", corr.autoState.getText().toString());
        assertEquals("KOLKATA", corr.autoCity.getText().toString());
        assertEquals("700001", corr.edtPin.getText().toString());
        // KYC-filled fields are locked against editing.
        assertFalse(corr.edtAddress1.isEnabled() || corr.autoState.isEnabled() || corr.autoCity.isEnabled());
        assertTrue(corr.chk_aadhaar.isChecked());
        assertEquals("07/07/1986", Constant.halfFillData.getMfSBBasicDetail().getDob());
        corr.btnSubmit.performClick();
        shown(home, NomineeFragment.class);
        assertTrue(Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsAadhaar());
    }

    @Test
    public void thePermanentAddressIsSavedApartAndTheNomineeFollows() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "sb_docs").mkdirs(); // the request log's folder, as on a device
        CorrespondenceAddressFragment corr = byHand();
        HomeActivityV2 home = (HomeActivityV2) corr.getActivity();
        // The mobile is read before the draft changes, so that the same applicant can log in again
        // below.
        String mobile = ApplicationUtils.getSavedString("mobile", home);
        Constant.halfFillData.setMfsbSteps(null); // a draft without step flags: each save still opens the next screen
        fill(corr.edtAddress1, corr.edtAddress2, corr.autoState, "KARNATAKA", corr.autoCity, "MYSURU", corr.edtPin, "570001");
        corr.btnSubmit.performClick();
        // With the same-as-permanent box left unticked, saving the correspondence address opens
        // the permanent screen.
        PermanentAddressFragment perm = shown(home, PermanentAddressFragment.class);
        assertEquals("", perm.edtAddress1.getText().toString());
        perm.chkSame.performClick(); // same as correspondence, then line 2 edited: the edit is what is kept
        perm.edtAddress2.setText("NEAR CLOCK TOWER");
        perm.btnSubmit.performClick();
        shown(home, NomineeFragment.class);

        Login_Fragment login = launchLogin(); // the service kept both addresses
        choose(login.rg_login, "LOGIN");
        // Logging in again reloads the draft from the service, so the checks below read what was
        // stored rather than what the screens left in memory.
        typeMobile(login, mobile);
        submit(login, mobile);
        assertEquals("MYSURU", Constant.halfFillData.getMfsbcorresspondenceAddress().getCity());
        assertFalse(Constant.halfFillData.getMfsbcorresspondenceAddress().isSameAsPermanent());
        assertEquals("MAIN ROAD", Constant.halfFillData.getMfsbcorresspondenceAddress().getAddress2());
        assertEquals("NEAR CLOCK TOWER", Constant.halfFillData.getMfsbpermanentAddress().getAddress2());
        assertEquals("MYSURU", Constant.halfFillData.getMfsbpermanentAddress().getCity());
        assertEquals("570001", Constant.halfFillData.getMfsbpermanentAddress().getPin());
        assertTrue(Constant.halfFillData.getMsfStepFlagDetails().isPermanentAddressStatus());
        File requestLog = new File(Environment.getExternalStorageDirectory(), "sb_docs/SBRequest.txt");
        // Neither address line may appear in the request log, if the log was written at all.
        assertFalse(requestLog.exists() && new String(Files.readAllBytes(requestLog.toPath())).matches("(?s).*(MAIN ROAD|NEAR CLOCK TOWER).*"));
    }

    @Test
    public void eachInvalidFieldShowsItsOwnErrorAndAnInvalidTokenGoesToLogin() {
        CorrespondenceAddressFragment corr = byHand();
        HomeActivityV2 home = (HomeActivityV2) corr.getActivity();
        // Each submit reveals the next missing field, in the screen's order.
        corr.btnSubmit.performClick();
        assertEquals("Please enter address line 1", error(corr.inputAddress1));
        corr.edtAddress1.setText("FLAT 4");
        corr.btnSubmit.performClick();
        assertEquals("Please enter address line 2", error(corr.inputAddress2));
        corr.edtAddress2.setText("MAIN ROAD");
        corr.btnSubmit.performClick();
        assertEquals("State should not empty", error(corr.inputState));
        pick(corr.autoState, "GOA", "GOA");
        corr.btnSubmit.performClick();
        assertEquals("City should not empty", error(corr.inputCity));
        pick(corr.autoCity, "PAN", "PANAJI");
        corr.btnSubmit.performClick();
        assertEquals("Please enter valid pin", error(corr.inputPin));

        // With an expired token the service answers Token invalid, which shows the dialog and
        // restarts at login.
        ApplicationUtils.saveString("token", "expired", home);
        corr.edtPin.setText("403001");
        corr.btnSubmit.performClick();
        // The host finishing is the first sign of the redirect; the dialog and the started
        // MainActivityV2 are checked after it.
        await(home::isFinishing);
        assertEquals("Token invalid", dialogText());
        assertNotNull(started(home, MainActivityV2.class));
    }

    @Test
    public void theAddressRules() {
        CorrespondenceAddressFragment corr = byHand();
        // A five-digit pin fails the length rule.
        fill(corr.edtAddress1, corr.edtAddress2, corr.autoState, "GOA", corr.autoCity, "PANAJI", corr.edtPin, "40300");
        corr.btnSubmit.performClick();
        assertEquals("Please enter valid pin", error(corr.inputPin));
        corr.edtPin.setText("000000");
        corr.btnSubmit.performClick();
        assertEquals("Please enter valid pin", error(corr.inputPin));
        // J&K fails the character pattern as it is typed, before any submit.
        corr.autoState.setText("J&K");
        assertEquals("Please enter valid state", error(corr.inputState));
        pick(corr.autoState, "KER", "KERALA");
        corr.autoState.getText().delete(5, 6); // an edited pick is no longer the list's state
        corr.btnSubmit.performClick();
        assertEquals("Please select from state list only", error(corr.inputState));
        pick(corr.autoState, "KER", "KERALA");
        // Typing a full city name without picking it does not count as from the list.
        corr.autoCity.setText("KOCHI");
        corr.btnSubmit.performClick();
        assertEquals("Please select from city list only", error(corr.inputCity));
        pick(corr.autoCity, "KOC", "KOCHI");
        // State is checked before city, so only the state error shows here.
        corr.autoState.setText("GO"); // a pick shortened below three letters is no longer the list's
        corr.autoCity.setText("XY");
        corr.btnSubmit.performClick();
        assertEquals("Please select from state list only", error(corr.inputState));
        pick(corr.autoState, "KER", "KERALA"); // empties the city picked before
        corr.autoCity.setText("XY");
        corr.btnSubmit.performClick();
        assertEquals("Please select from city list only", error(corr.inputCity));
        pick(corr.autoCity, "KOC", "KOCHI");
        corr.edtPin.setText("6820AB"); // passes the screen's pattern, not the service's
        corr.btnSubmit.performClick();
        assertEquals("Enter a valid 6 digit PIN code", dialogText());
        // A refusal from the service keeps the screen in place.
        assertEquals(corr, current((HomeActivityV2) corr.getActivity()));

        corr.edtPin.setText("682016");
        corr.btnSubmit.performClick();
        // The permanent screen opens because the same-as-permanent box was left unticked.
        PermanentAddressFragment perm = shown((HomeActivityV2) corr.getActivity(), PermanentAddressFragment.class);
        perm.edtAddress1.setText("HOUSE 9");
        perm.btnSubmit.performClick();
        assertEquals("Please enter address line 2", error(perm.inputAddress2));
        perm.edtAddress2.setText("MG ROAD");
        pick(perm.autoState, "KER", "KERALA");
        perm.autoState.setText("GO");
        perm.btnSubmit.performClick();
        assertEquals("Please select from state list only", error(perm.inputState));
        // Retyping the exact name is still not a pick.
        perm.autoState.setText("KERALA");
        perm.btnSubmit.performClick();
        assertEquals("Please select from state list only", error(perm.inputState));
        pick(perm.autoState, "KER", "KERALA");
        pick(perm.autoCity, "KOC", "KOCHI");
        perm.autoCity.setText("XY");
        perm.btnSubmit.performClick();
        assertEquals("Please select from city list only", error(perm.inputCity));
        // The same holds for the city: the typed KOCHI is not a pick.
        perm.autoCity.setText("KOCHI");
        perm.btnSubmit.performClick();
        assertEquals("Please select from city list only", error(perm.inputCity));
        perm.chkSame.performClick(); // same as correspondence: its saved address fills the form
        // The copied city counts as picked, so the next submit passes and the nominee screen
        // follows.
        assertEquals("KOCHI", perm.autoCity.getText().toString());
        perm.btnSubmit.performClick();
        shown((HomeActivityV2) perm.getActivity(), NomineeFragment.class);
        assertEquals("682016", Constant.halfFillData.getMfsbpermanentAddress().getPin());
    }

    @Test
    public void theCorrespondenceScreenOpensTheFirstStepLeft() {
        CorrespondenceAddressFragment corr = byHand();
        HomeActivityV2 home = (HomeActivityV2) corr.getActivity();
        StepFlagDetails steps = Constant.halfFillData.getMsfStepFlagDetails();
        // Each row sets the six step flags and the user type, then expects the first unfinished
        // step. A POSP user goes from bank details straight to documents, skipping the ARN step.
        Object[][] cases = {
                // permanent, nominee, bank, arn, document, esign done; user type -> screen
                {false, false, false, false, false, false, "ARN", PermanentAddressFragment.class},
                {true, false, false, false, false, false, "ARN", NomineeFragment.class},
                {true, true, false, false, false, false, "ARN", BankDetailsFragment.class},
                {true, true, true, false, false, false, "ARN", ARNDetailsFragment.class},
                {true, true, true, false, false, false, "POSP", UploadDocumentFragment.class},
                {true, true, true, true, false, false, "ARN", UploadDocumentFragment.class},
                {true, true, true, true, true, false, "ARN", EsignFragmentNew.class},
                {true, true, true, true, true, true, "ARN", ThankYouFragment.class},
        };
        for (Object[] c : cases) {
            // A fresh screen per row, so each navigation starts from the correspondence address.
            home.showFragment(new CorrespondenceAddressFragment(), "CorrespondenceAddressFragment");
            corr = shown(home, CorrespondenceAddressFragment.class);
            // Flags and user type are set after that screen is shown and before navigateToNextStep
            // makes its choice.
            steps.setPermanentAddressStatus((Boolean) c[0]);
            steps.setNomineeInfoStatus((Boolean) c[1]);
            steps.setBankInfoStatus((Boolean) c[2]);
            steps.setArnInfoStatus((Boolean) c[3]);
            steps.setDocumentInfoStatus((Boolean) c[4]);
            steps.setEsignInfoStatus((Boolean) c[5]);
            ApplicationUtils.saveString("UserType", (String) c[6], home);
            corr.navigateToNextStep();
            shown(home, (Class<?>) c[7]);
            // The filter accepts every request, so all queued calls are cancelled before the next
            // row.
            AppContext.requestQueue.cancelAll(request -> true); // that screen's own calls are not this test's
        }
    }
}
