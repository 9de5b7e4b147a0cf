package com.welmero.sbregistration;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the tests that talk to the stand-in service (stubs/, started by stubs/with-standin.sh):
 * Volley answers on its own threads and delivers on the paused main looper.
 */
public abstract class AppTest {

    public static final AtomicLong MOBILES = new AtomicLong(9000000000L + System.currentTimeMillis() % 900000000L);

    /** A mobile number that the stand-in has not seen in this run. */
    public static String newMobile() {
        return Long.toString(MOBILES.incrementAndGet());
    }

    /** The runtime permissions that the upload screen asks for through Dexter. */
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"};

    /**
     * The user has allowed them: Dexter keeps one request open for the whole run, so a request that
     * no test answers would stop every later one.
     */
    @Before
    public void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Requests still under way when a test ends are not delivered into the next test. */
    @After
    public void cancelRequests() {
        AppContext.requestQueue.cancelAll(request -> true);
        AppContext.requestQueue.stop();
    }

    /** Idles the main looper until the condition holds, for at most 40 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last SMS that the stand-in "sent" to this mobile, from its outbox, or null. */
    public static String lastSms(String mobile) {
        String last = null;
        try {
            Path outbox = Paths.get("target/standin/sms-outbox.txt");
            if (Files.exists(outbox))
                for (String line : Files.readAllLines(outbox)) if (line.contains(mobile)) last = line;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return last;
    }

    /** Opens the app as its launcher does and returns the login screen. */
    public static Login_Fragment launchLogin() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivityV2 activity = Robolectric.buildActivity(MainActivityV2.class, launch).setup().get();
        return (Login_Fragment) activity.getSupportFragmentManager().findFragmentByTag("Login_Fragment");
    }

    /** Checks the radio button of the group whose text starts with the given text. */
    public static void choose(android.widget.RadioGroup group, String startOfText) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().startsWith(startOfText)) button.setChecked(true);
        }
    }

    /** Types the mobile number (which sends the OTP) and waits for the OTP's SMS. */
    public static void typeMobile(Login_Fragment login, String mobile) {
        String before = lastSms(mobile);
        login.edt_mobile.setText(mobile);
        await(() -> lastSms(mobile) != null && !lastSms(mobile).equals(before));
    }

    /**
     * Registers on the login screen as a new user would: mobile, the OTP from the SMS, the ARN choice
     * ("Yes" with an ARN number, "No" with a PAN, "I am" with a name), then the button. Objections
     * are accepted. Returns the HomeActivityV2 that the login screen starts.
     */
    public static HomeActivityV2 register(String mobile, String arnChoice, String pan, String arnNumberOrName) {
        Login_Fragment login = launchLogin();
        typeMobile(login, mobile);
        choose(login.rg_arn, arnChoice);
        if (pan != null) {
            login.edt_pan.setText(pan);
            await(() -> login.panValidated);
        }
        if (arnChoice.equals("Yes")) login.edt_arn_no.setText("ARN-" + arnNumberOrName);
        if (arnChoice.equals("I am")) login.edt_name.setText(arnNumberOrName);
        return submit(login, mobile);
    }

    /** The next activity of that class that the activity started (others are passed over), or null. */
    public static Intent started(android.app.Activity activity, Class<?> cls) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) return intent;
        return null;
    }

    /** The "Objections Raised" dialog, while it shows. */
    public static androidx.appcompat.app.AlertDialog objection() {
        return ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                ? (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Fills the OTP from the SMS, presses the button and opens the HomeActivityV2 it starts. */
    public static HomeActivityV2 submit(Login_Fragment login, String mobile) {
        login.edt_otp.setText(Login_Fragment.extractOtp(lastSms(mobile)));
        login.btn_login.performClick();
        Intent[] next = {null};
        await(() -> (next[0] = started(login.getActivity(), HomeActivityV2.class)) != null || objection() != null);
        if (next[0] == null) {
            objection().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> (next[0] = started(login.getActivity(), HomeActivityV2.class)) != null);
        }
        return Robolectric.buildActivity(HomeActivityV2.class, next[0]).setup().get();
    }
}
