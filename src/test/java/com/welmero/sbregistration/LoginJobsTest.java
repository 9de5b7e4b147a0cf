/*
 * Drives Login_Fragment through its fields and callbacks, using inherited helpers to launch it,
 * type numbers, read sent SMS and register users. The tests cover sending and reading the OTP, PAN
 * lookup, the register and login paths, the ARN objection dialog, the phone-number picker, the
 * order of checks in submitForm, and how saveUserSession maps isArn to the saved UserType. Results
 * are read from the fragment's fields, the saved session, the shared halfFillData, toasts, dialogs
 * and started activities.
 */
package com.welmero.sbregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.welmero.sbregistration.constants.Constant;
import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;
import com.welmero.sbregistration.utils.ApplicationUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen's jobs against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTest {

    @Test
    public void typingTheTenthDigitSendsTheOtpAndResendSendsAnother() {
        Login_Fragment login = launchLogin();
        String mobile = newMobile();
        // Typing the tenth digit sends the first OTP, so one SMS already exists here.
        typeMobile(login, mobile);
        String first = lastSms(mobile);
        login.txt_resendotp.performClick();
        // Resend answers asynchronously; the wait ends once the last message differs from the
        // first.
        await(() -> !first.equals(lastSms(mobile)));
        // extractOtp pulls the code out of the SMS text, which must be six characters long.
        assertEquals(6, Login_Fragment.extractOtp(lastSms(mobile)).length());
    }

    @Test
    public void theRetrievedSmsFillsTheOtpField() {
        Login_Fragment login = launchLogin();
        String mobile = newMobile();
        typeMobile(login, mobile);
        Bundle extras = new Bundle();
        // A success status plus the message text is what an SMS Retriever broadcast carries;
        // sending it app-wide reaches the fragment's receiver.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, lastSms(mobile));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // Six characters means the whole code has been written into the field.
        await(() -> login.edt_otp.getText().length() == 6);
        assertEquals(Login_Fragment.extractOtp(lastSms(mobile)), login.edt_otp.getText().toString());
    }

    @Test
    public void aKnownPanKeepsItsNameAndAnUnknownOneIsCleared() {
        Login_Fragment login = launchLogin();
        login.edt_pan.setText("BNZPM2501G");
        // The lookup answers asynchronously, after which the flag is set and the holder's name
        // kept.
        await(() -> login.panValidated);
        assertEquals("PRIYA MENON", login.panName);
        // A digit in the last place breaks the PAN pattern, so the flag and name are dropped at
        // once, with no wait.
        login.edt_pan.setText("BNZPM25011");
        assertFalse(login.panValidated);
        assertEquals("", login.panName);

        // A well-formed PAN that the lookup cannot find is wiped from the field, and the lookup's
        // message is shown.
        login.edt_pan.setText("ZZZPZ9999Z");
        await(() -> login.edt_pan.getText().length() == 0);
        assertFalse(login.panValidated);
        assertEquals("PAN not found in the income tax records", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringSavesTheSessionAndOpensTheRegistration() {
        String mobile = newMobile();
        // Registering with "No" and a PAN makes an SBMF application for a POSP user.
        HomeActivityV2 home = register(mobile, "No", "CKLPN7788H", null);
        assertEquals("SBMF", home.getIntent().getStringExtra("ApplicationType"));
        assertEquals("POSP", ApplicationUtils.getSavedString("UserType", home));
        assertEquals(mobile, ApplicationUtils.getSavedString("mobile", home));
        assertFalse(ApplicationUtils.getSavedString("token", home).isEmpty());
        // The first name comes from the registration answer, and the mobile is copied into the
        // shared basic details.
        assertEquals("SURESH", Constant.halfFillData.getMfSBBasicDetail().getFirstName());
        assertEquals(mobile, Constant.halfFillData.getMfSBBasicDetail().getMobileNO());
        // A dialog's context is a wrapper, so its base context is unwrapped to find
        // MainActivityV2's dialogs; each of them must be dismissed once registration has moved on.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (((ContextWrapper) dialog.getContext()).getBaseContext() instanceof MainActivityV2) assertFalse(dialog.isShowing());
    }

    @Test
    public void aWrongOtpShowsTheServicesMessage() {
        Login_Fragment login = launchLogin();
        String mobile = newMobile();
        typeMobile(login, mobile);
        choose(login.rg_arn, "I am");
        login.edt_name.setText("ASHA KIRAN");
        String otp = Login_Fragment.extractOtp(lastSms(mobile));
        // Picks a code that cannot match: 000000, or 111111 if 000000 happens to be the real one.
        login.edt_otp.setText(otp.equals("000000") ? "111111" : "000000");
        login.btn_login.performClick();
        await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // No home screen may have been started.
        assertNull(started(login.getActivity(), HomeActivityV2.class));
    }

    @Test
    public void objectionsAreShownBeforeGoingOn() {
        Login_Fragment login = launchLogin();
        String mobile = newMobile();
        typeMobile(login, mobile);
        // Yes means the user has an ARN, so both a validated PAN and an ARN number are needed.
        choose(login.rg_arn, "Yes");
        login.edt_pan.setText("DGHPR4321J");
        await(() -> login.panValidated);
        login.edt_arn_no.setText("ARN-345678");
        login.edt_otp.setText(Login_Fragment.extractOtp(lastSms(mobile)));
        login.btn_login.performClick();
        // The objection dialog comes before anything opens, and its message names the expired ARN.
        await(() -> objection() != null);
        assertTrue(((android.widget.TextView) objection().findViewById(android.R.id.message)).getText().toString().contains("ARN-345678 expired"));
        // Accepting the objection lets login continue to the home screen, with the user saved as
        // ARN.
        objection().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> started(login.getActivity(), HomeActivityV2.class) != null);
        assertEquals("ARN", ApplicationUtils.getSavedString("UserType", login.getActivity()));
    }

    @Test
    public void loggingInOpensTheSavedApplication() {
        String mobile = newMobile();
        // Registering first gives the login something to open.
        register(mobile, "I am", null, "ASHA KIRAN");
        Login_Fragment login = launchLogin();
        choose(login.rg_login, "LOGIN");
        assertEquals(View.GONE, login.input_pan.getVisibility());
        assertEquals(View.GONE, login.ll_arn.getVisibility());
        assertEquals("LOGIN", login.btn_login.getText().toString());
        typeMobile(login, mobile);
        HomeActivityV2 home = submit(login, mobile);
        assertNotNull(home);
        // The two-word name given at registration comes back split into first and last name.
        assertEquals("ASHA", Constant.halfFillData.getMfSBBasicDetail().getFirstName());
        assertEquals("KIRAN", Constant.halfFillData.getMfSBBasicDetail().getLastName());
    }

    @Test
    public void thePickedPhoneNumberFillsTheMobileField() {
        Login_Fragment login = launchLogin();
        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919876501234").build());
        // Both numbers end as ten digits: +919876501234 loses its +91 and 09876501235 its leading
        // 0.
        login.onActivityResult(619, Activity.RESULT_OK, picked);
        assertEquals("9876501234", login.edt_mobile.getText().toString());
        picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("09876501235").build());
        login.onActivityResult(619, Activity.RESULT_OK, picked);
        assertEquals("9876501235", login.edt_mobile.getText().toString());
    }

    @Test
    public void submitChecksItsFieldsInOrder() {
        Login_Fragment login = launchLogin();
        // Each row leaves one field short so submitForm stops with that row's message, named by
        // its string resource; the rows follow the order the checks run in.
        String[][] steps = {
                // mobile, otp, arn choice, pan validated, name, arn number -> message
                {"98765", "", "Yes", "", "", "", "mobile_validation"},
                {"9876543210", "12", "Yes", "", "", "", "otp_validation"},
                {"9876543210", "123456", "Yes", "", "", "", "pan_validation"},
                {"9876543210", "123456", "I am", "", "", "", "str_fullname"},
                {"9876543210", "123456", "Yes", "yes", "", "", "str_arnnumber_enter"},
                {"9876543210", "123456", "Yes", "yes", "", "1234", "str_arnnumber_val"},
        };
        for (String[] step : steps) {
            login.edt_mobile.setText(step[0]);
            login.edt_otp.setText(step[1]);
            choose(login.rg_arn, step[2]);
            // Setting the flag directly stands in for a finished PAN lookup.
            login.panValidated = !step[3].isEmpty();
            if (login.panValidated) login.edt_pan.getText().replace(0, login.edt_pan.length(), "ABCPS1234F");
            login.edt_name.setText(step[4]);
            // The ARN field always holds the ARN- prefix: the bare prefix counts as not entered,
            // while ARN-1234 fails the format check.
            login.edt_arn_no.setText("ARN-" + step[5]);
            // Clearing toasts ensures the check reads this row's message and not an earlier one.
            ShadowToast.reset();
            login.submitForm();
            // getIdentifier turns the resource name into its id, so the expected text is the app's
            // own string.
            int id = login.getResources().getIdentifier(step[6], "string", login.getActivity().getPackageName());
            assertEquals(step[6], login.getString(id), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theSessionsUserTypeFollowsIsArn() throws Exception {
        Login_Fragment login = launchLogin();
        // isArn 1 gives ARN, 2 gives POSP and 3 gives NON-ARN.
        String[][] cases = {{"1", "ARN"}, {"2", "POSP"}, {"3", "NON-ARN"}};
        for (String[] c : cases) {
            JSONObject row = new JSONObject().put("isArn", c[0]).put("key", "k").put("entryId", "1")
                    .put("pan", "").put("firstName", "A").put("middleName", "").put("lastName", "B");
            // Each call saves the session from a one-row answer, overwriting the UserType saved
            // before.
            login.saveUserSession(new JSONArray().put(row));
            assertEquals(c[1], ApplicationUtils.getSavedString("UserType", login.getActivity()));
        }
        // An empty isArn also gives NON-ARN, and a token is still saved.
        login.saveUserSession(new JSONArray().put(new JSONObject().put("isArn", "").put("key", "k2")
                .put("entryId", "1").put("pan", "").put("firstName", "").put("middleName", "").put("lastName", "")));
        assertEquals("NON-ARN", ApplicationUtils.getSavedString("UserType", login.getActivity()));
        assertNotEquals("", ApplicationUtils.getSavedString("token", login.getActivity()));
    }
}
