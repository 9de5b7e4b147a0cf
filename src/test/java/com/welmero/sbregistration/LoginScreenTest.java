/*
 * Robolectric tests of the login fragment the app opens with. They check its first form state and
 * the rules it applies before any network call: which mobile numbers are refused before an OTP is
 * asked for, the PAN format check, and taking the six-digit code out of an SMS text.
 */
package com.welmero.sbregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTest {

    @Test
    public void launcherOpensOnTheRegistrationForm() {
        Login_Fragment login = launchLogin();
        assertNotNull(login);
        assertEquals("REGISTRATION", login.btn_login.getText().toString());
        assertEquals("ARN-", login.edt_arn_no.getText().toString());
        assertEquals(View.VISIBLE, login.edt_mobile.getVisibility());
        assertEquals(View.VISIBLE, login.input_pan.getVisibility());
        assertEquals(View.GONE, login.input_name.getVisibility());
    }

    @Test
    public void loginRulesThatNeedNoNetwork() {
        Login_Fragment login = launchLogin();
        // Each number is refused locally, and the number doubles as the assertion message. The
        // toast is reset each round so that only the toast this number produced can match.
        for (String refused : new String[]{"5876543210", "0876543210", "+919876543"}) {
            ShadowToast.reset();
            login.requestOtp(refused);
            assertEquals(refused, login.getString(R.string.mobile_validation), ShadowToast.getTextOfLatestToast());
        }

        assertTrue(login.isValidPan("ABCPE1234F"));
        // The only change from the accepted value is the fourth letter, P to C, so that position
        // is checked. The next case moves a digit into the fifth position, which the PAN format
        // reserves for a letter.
        assertFalse(login.isValidPan("ABCCE1234F"));
        assertFalse(login.isValidPan("ABCP1E234F"));

        // The code is found with or without the <#> prefix, and the ten-digit number later in the
        // same text is not taken.
        assertEquals("482913", Login_Fragment.extractOtp(
                "<#> 482913 is the One Time Password (OTP) for user id 9876543210. "));
        assertEquals("123456", Login_Fragment.extractOtp("Your code 123456 expires soon"));
    }
}
