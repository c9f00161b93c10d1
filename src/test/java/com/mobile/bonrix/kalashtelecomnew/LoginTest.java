/*
 * Drives the launcher activity under Robolectric and checks what the login flow shows, stores and
 * sends. Each test starts the launcher with launch and a device id, submits credentials through
 * the shared TestApp helpers, and then waits on toasts, dialogs or the next activity. backend()
 * keeps the users, SMS and routes the screens talk to. The remember-me test needs preferences to
 * carry over between two launches in one test. The OTP test uses a device id the backend has never
 * seen, and the non-JSON test swaps the authentication route and puts it back in finally.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.bonrix.kalashtelecomnew.activity.BaseActivity;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.prefrence.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The launcher: login, remembered credentials, the device check, the demo accounts and the
 * forgotten-PIN page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherShowsTheLoginScreen() {
        BaseActivity a = launch(DEVICE);
        assertTrue(a.findViewById(R.id.login_Email).isShown());
        assertTrue(a.findViewById(R.id.Login_btn).isShown());
        // The app bar is hidden on the login page; the forgotten-PIN test later expects it
        // visible, so the two checks pin down that switch.
        assertEquals(View.GONE, a.getAppbarLayout().getVisibility());
    }

    @Test
    public void loginOpensHomeAndRememberMeKeepsTheNumber() {
        BaseActivity a = launch(DEVICE);
        ((CheckBox) a.findViewById(R.id.checkbox_remember)).setChecked(true);
        submitLogin(a, "9999999994", PIN);
        NavigationDrawerActivity home = homeAfterLogin(a);
        waitUntil(() -> ((TextView) home.findViewById(R.id.username)).getText().toString().equals("Hello, KalashRetailer"));
        // The logged-in number goes under PrefManager's recharge key, which is separate from the
        // remember-me values checked below.
        assertEquals("9999999994", PrefManager.getPref(home, PrefManager.RECHARGE_REQUEST_MOBILENO));

        // The next start fills the remembered number and PIN; logging in without the box clears them.
        BaseActivity again = launch(DEVICE);
        assertEquals("9999999994", ((TextView) again.findViewById(R.id.login_Email)).getText().toString());
        assertEquals(PIN, ((TextView) again.findViewById(R.id.login_Password)).getText().toString());
        ((CheckBox) again.findViewById(R.id.checkbox_remember)).setChecked(false);
        // A plain click rather than submitLogin, so the login uses the pre-filled remembered
        // number and PIN.
        click(again, R.id.Login_btn);
        homeAfterLogin(again);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(again);
        // A default of true makes this fail if the key is missing, so it proves the flag was
        // written as false.
        assertFalse(prefs.getBoolean("rememberMe", true));
        // A null default shows the remembered number was removed, not just left unread.
        assertNull(prefs.getString("mobile", null));
    }

    @Test
    public void emptyFieldsAndAWrongPinAreRefused() {
        BaseActivity a = launch(DEVICE);
        submitLogin(a, "", PIN);
        assertEquals("Mobile Number field is blank.", ShadowToast.getTextOfLatestToast());
        submitLogin(a, "9999999994", "");
        assertEquals("Password field is blank.", ShadowToast.getTextOfLatestToast());
        // A wrong PIN only fails at the server, so the toast is awaited; no started activity means
        // the login page stays.
        submitLogin(a, "9999999994", "9999");
        waitUntil(() -> "Sorry Incorrect Mobile Number or Password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aNewDeviceIsVerifiedByOtp() {
        // nanoTime makes a device id the backend has not registered for this user, so the login
        // needs an OTP instead of going straight home.
        String device = "device-" + System.nanoTime();
        BaseActivity a = launch(device);
        submitLogin(a, "9999999993", PIN);
        // getRootView gives the dialog's whole view tree, so click and type can find its buttons
        // by id.
        View otpView = dialogWith(R.id.edtotp).findViewById(R.id.edtotp).getRootView();
        String first = lastSms("9999999993");

        // Nothing has been typed into the OTP field yet, so sending is refused locally.
        click(otpView, R.id.btnotpsend);
        assertEquals("Incorrect OTP.", ShadowToast.getTextOfLatestToast());

        click(otpView, R.id.btnotpsendresend);
        // Resend closes this dialog and shows a new one; waiting until it is hidden makes the
        // lookup below reach the replacement.
        waitUntil(() -> !otpView.isShown());
        View resent = dialogWith(R.id.edtotp).findViewById(R.id.edtotp).getRootView();
        String second = lastSms("9999999993");
        // Each resend sends a new SMS, so the second text must differ from the first.
        assertNotEquals(first, second);
        // Only the digits are kept, so a text such as "Your OTP is 4821" becomes "4821".
        type(resent, R.id.edtotp, second.replaceAll("\\D", ""));
        click(resent, R.id.btnotpsend);

        NavigationDrawerActivity home = homeAfterLogin(a);
        // A correct OTP adds the new device to the user's list on the backend.
        assertTrue(backend().user("9999999993").devices.contains(device));
        assertTrue(home.findViewById(R.id.grid_home2).isShown());
    }

    @Test
    public void demoDialogFillsTheChosenRoleAndForgetPinSendsTheRequest() {
        BaseActivity a = launch(DEVICE);
        click(a, R.id.login_tv_demo);
        Dialog demo = dialogWith(R.id.radioGroupserver);
        ((RadioButton) demo.findViewById(R.id.radio_fos)).setChecked(true);
        demo.findViewById(R.id.btn_submit).performClick();
        assertEquals("9999999996", ((TextView) a.findViewById(R.id.login_Email)).getText().toString());
        assertEquals(PIN, ((TextView) a.findViewById(R.id.login_Password)).getText().toString());

        click(a, R.id.login_forget);
        assertEquals(View.VISIBLE, a.getAppbarLayout().getVisibility());
        type(a, R.id.et_mobile, "123");
        click(a, R.id.btn_submit);
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_mobile, "9999999995");
        click(a, R.id.btn_submit);
        dialogShowing("Your PIN has been sent to your registered mobile number.");
        assertEquals("Your PIN is 1234", lastSms("9999999995"));
    }

    /**
     * Scans every recorded SMS in order and keeps the last match, so it returns the newest text
     * for that number. Each entry is [mobile, text], and the result is null when none matches.
     */
    private static String lastSms(String mobile) {
        String text = null;
        for (String[] sms : backend().sms) {
            if (sms[0].equals(mobile)) text = sms[1];
        }
        return text;
    }

    @Test
    public void aLoginReplyThatIsNotJsonIsANetworkError() {
        Backend.Handler auth = backend().routes.get("androidapi.asmx/authentication");
        // Only the correct PIN gets a body that is not JSON; any other PIN goes to the original
        // handler, so a wrong PIN still gets a real refusal.
        backend().routes.put("androidapi.asmx/authentication", r -> PIN.equals(r.param("PinNo")) ? "Service Unavailable" : auth.handle(r));
        try {
            BaseActivity a = launch(DEVICE);
            submitLogin(a, "9999999994", PIN);
            waitUntil(() -> "Sorry!! Network Error Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
            // Nor does the answer to an earlier attempt stand in for it.
            submitLogin(a, "9999999994", "9999");
            waitUntil(() -> "Sorry Incorrect Mobile Number or Password.".equals(ShadowToast.getTextOfLatestToast()));
            // The correct PIN is tried again after a refused attempt, and it must still end in the
            // network error.
            submitLogin(a, "9999999994", PIN);
            waitUntil(() -> "Sorry!! Network Error Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Restored in finally, even when an assertion fails, so later tests use the usual
            // handler.
            backend().routes.put("androidapi.asmx/authentication", auth);
        }
    }
}
