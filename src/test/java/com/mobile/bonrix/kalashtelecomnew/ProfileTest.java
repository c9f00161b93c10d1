/*
 * Drives the profile and PIN-change screens of the navigation activity under Robolectric, against
 * a backend whose users and request log the tests read and whose routes some tests swap. Each test
 * creates a fresh dealer and logs in. It then opens a page from a home tile or the KYC snackbar
 * and fills fields through the shared TestApp helpers. Finally it checks toasts, dialogs, field
 * errors, the stored backend user and local preferences. Tests that replace a backend route put
 * the saved handler back in a finally block, so later tests get the normal route again.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static com.mobile.bonrix.kalashtelecomnew.UsersTest.page;
import static com.mobile.bonrix.kalashtelecomnew.UsersTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.bonrix.kalashtelecomnew.activity.BaseActivity;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.HomeFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.MyProfileFragment;
import com.mobile.bonrix.kalashtelecomnew.prefrence.PrefManager;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * My profile and changing the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Prompt text that the first test expects on home for a new dealer, and no longer expects once
     * the profile is saved with Aadhaar and PAN numbers.
     */
    private static final String KYC = "Aadhar number or Pan number must be required";

    /**
     * Opens the profile from the KYC snackbar and checks the prefilled values. It then saves a new
     * name, company, KYC numbers, state and city. Finally it checks the backend record, that home
     * asks for the user's info again and drops the prompt, and that reopening shows the saved
     * values.
     */
    @Test
    public void profileShowsTheUserAndSaveStoresTheChanges() {
        String mobile = newUser("dealer");
        NavigationDrawerActivity home = login(mobile);
        View root = home.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains(KYC));
        root.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitUntil(() -> page(home) instanceof MyProfileFragment);
        // Waits for the reply to fill the form, so the assertions below do not race the profile
        // load.
        View form = loaded(home, "Surat");
        assertEquals("My Profile", text(home.getWindow().getDecorView(), R.id.textViewToolBarTitle));
        assertEquals("Gujarat", ((TextView) ((Spinner) form.findViewById(R.id.spinner_state)).getSelectedView()).getText().toString());
        // The username is "Test" followed by the mobile from its seventh character on: for a
        // mobile 9000001234 it is Test1234.
        assertEquals("Test" + mobile.substring(6) + "|Tara|Vora|" + mobile + "|tara@shop.example|Vora Store|Ring Road", fields(form));

        type(form, R.id.et_name, "Tarini");
        type(form, R.id.et_companyname, "Vora Mart");
        type(form, R.id.et_aadharno, "111122223333");
        type(form, R.id.et_panno, "ABCDE1111F");
        type(form, R.id.et_gdtno, "24ABCDE1111F1Z1");
        // Changing the state makes the city list reload, so the test waits for that list to show
        // before it picks city position 1. The reopen at the end reads that city back as Pune.
        pick(form, R.id.spinner_state, 20);
        Spinner city = form.findViewById(R.id.spinner_city);
        waitUntil(() -> "Mumbai".equals(String.valueOf(((TextView) city.getSelectedView()).getText())));
        pick(form, R.id.spinner_city, 1);
        // Counting the requests made so far lets the later getuserinfo check look only at requests
        // sent after Save.
        int before = backend().requests.size();
        click(form, R.id.btn_save);
        waitUntil(() -> "Data Update Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        waitForIdleTasks();
        assertTrue(page(home) instanceof HomeFragment);
        Backend.User u = backend().user(mobile);
        // State and city are checked as the ids the backend stored for the two spinner choices
        // made above.
        assertEquals("Tarini|Vora Mart|111122223333|ABCDE1111F|24ABCDE1111F1Z1|21|2102",
                String.join("|", u.firstName, u.company, u.aadhaar, u.pan, u.gst, u.stateId, u.cityId));

        // Home asks again for the user's details and no longer prompts for KYC.
        waitUntil(() -> backend().requests.subList(before, backend().requests.size()).stream()
                .anyMatch(r -> r.key.equals("androidapi.asmx/getuserinfo")));
        // Lets home finish handling the new user-info reply before the prompt text is looked for.
        waitForIdleTasks();
        assertFalse(texts(root).contains(KYC));

        // Reopening shows what was saved.
        tapTile(home, "My Profile");
        form = loaded(home, "Pune");
        assertEquals("Maharashtra", ((TextView) ((Spinner) form.findViewById(R.id.spinner_state)).getSelectedView()).getText().toString());
        assertEquals("Tarini", text(form, R.id.et_name));
        assertEquals("111122223333", text(form, R.id.et_aadharno));
    }

    @Test
    public void profileShowsFieldErrorsAndTheBackendRefusesAnotherMobile() {
        String mobile = newUser("dealer");
        NavigationDrawerActivity home = login(mobile);
        tapTile(home, "My Profile");
        View form = loaded(home, "Surat");
        type(form, R.id.et_name, "");
        click(form, R.id.btn_save);
        assertEquals("Invalid Firstname", String.valueOf(((TextView) form.findViewById(R.id.et_name)).getError()));
        type(form, R.id.et_name, "Tara");
        // Five digits, so the mobile field must report an error.
        type(form, R.id.et_mobile, "98765");
        click(form, R.id.btn_save);
        assertEquals("Invalid Mobile Number", String.valueOf(((TextView) form.findViewById(R.id.et_mobile)).getError()));
        type(form, R.id.et_mobile, "9000000001");
        type(form, R.id.et_aadharno, "");
        click(form, R.id.btn_save);
        assertEquals("Invalid Aadhar Number", String.valueOf(((TextView) form.findViewById(R.id.et_aadharno)).getError()));

        type(form, R.id.et_aadharno, "999988887777");
        click(form, R.id.btn_save);
        waitUntil(() -> "Sorry!! Something wrong Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // An empty Aadhaar shows that the refused update stored nothing.
        assertEquals("", backend().user(mobile).aadhaar);
    }

    @Test
    public void afterAPinChangeLoginNeedsTheNewPin() {
        String mobile = newUser("dealer");
        BaseActivity login = launch(DEVICE);
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(true);
        submitLogin(login, mobile, PIN);
        NavigationDrawerActivity home = homeAfterLogin(login);
        waitForIdleTasks();
        tapTile(home, "Change Pin");
        View form = page(home).getView();
        assertEquals("Change Pin", text(home.getWindow().getDecorView(), R.id.textViewToolBarTitle));
        pins(form, PIN, "5678", "5678");
        dialogShowing("PIN changed successfully.").dismiss();
        assertEquals("5678", backend().user(mobile).pin);
        // The new PIN is checked in three places: the backend user, the static AppUtils field and
        // the PrefManager preference.
        assertEquals("5678", AppUtils.RECHARGE_REQUEST_PIN);
        assertEquals("5678", PrefManager.getPref(home, PrefManager.RECHARGE_REQUEST_PIN));

        // The next start fills the new PIN; the old one is refused, the new one logs in.
        BaseActivity again = launch(DEVICE);
        // The relaunched login screen already holds the changed PIN, not the one typed at the
        // first login.
        assertEquals("5678", text(again.getWindow().getDecorView(), R.id.login_Password));
        submitLogin(again, mobile, PIN);
        waitUntil(() -> "Sorry Incorrect Mobile Number or Password.".equals(ShadowToast.getTextOfLatestToast()));
        submitLogin(again, mobile, "5678");
        homeAfterLogin(again);
        // The remembered PIN is kept under "pasw" in the default shared preferences after a
        // successful login.
        assertEquals("5678", PreferenceManager.getDefaultSharedPreferences(again).getString("pasw", ""));
    }

    @Test
    public void pinChangeRefusesEmptyMismatchedWrongAndShortPins() {
        String mobile = newUser("dealer");
        NavigationDrawerActivity home = login(mobile);
        tapTile(home, "Change Pin");
        View form = page(home).getView();
        pins(form, "", "5678", "5678");
        assertEquals("Enter Old PIN.", ShadowToast.getTextOfLatestToast());
        pins(form, PIN, "", "");
        assertEquals("Enter New PIN.", ShadowToast.getTextOfLatestToast());
        pins(form, PIN, "5678", "5679");
        assertEquals("New PIN and Confirm PIN do not match.", ShadowToast.getTextOfLatestToast());
        pins(form, "4321", "5678", "5678");
        dialogShowing("Old PIN is wrong.").dismiss();
        pins(form, PIN, "56", "56");
        dialogShowing("The new PIN must be 4 digits.").dismiss();
        assertEquals(PIN, backend().user(mobile).pin);
        assertEquals(PIN, AppUtils.RECHARGE_REQUEST_PIN);
        // The refused new PIN stays typed in its field, so a refusal does not clear the form.
        assertEquals("56", text(form, R.id.et_newpin));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The profile page once its details and the user's city have loaded. */
    private static View loaded(NavigationDrawerActivity home, String city) {
        // The first selected city view can be null until the spinner has items, so that is checked
        // before its text is read. A filled mobile field marks the user-info reply as applied.
        View form = page(home).getView();
        Spinner spinner = form.findViewById(R.id.spinner_city);
        waitUntil(() -> spinner.getSelectedView() != null
                && city.equals(((TextView) spinner.getSelectedView()).getText().toString())
                && text(form, R.id.et_mobile).length() > 0);
        return form;
    }

    private static String fields(View form) {
        StringBuilder s = new StringBuilder();
        // Fields are joined in this fixed order, with "|" only between values, to give the string
        // compared in the first test.
        for (int id : new int[]{R.id.et_username, R.id.et_name, R.id.et_lastname, R.id.et_mobile, R.id.et_email, R.id.et_companyname, R.id.et_address}) {
            s.append(s.length() > 0 ? "|" : "").append(text(form, id));
        }
        return s.toString();
    }

    /**
     * Types all three PIN fields and presses Change; the caller checks the toast or dialog that
     * follows.
     */
    private static void pins(View form, String old, String pin, String confirm) {
        type(form, R.id.et_oldpin, old);
        type(form, R.id.et_newpin, pin);
        type(form, R.id.et_confirmpin, confirm);
        click(form, R.id.btn_changepin);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserInfoReplyThatIsNotJsonAfterTheStateListIsReportedNotShown() {
        NavigationDrawerActivity home = login(newUser("dealer"));
        Backend.Handler info = backend().routes.get("androidapi.asmx/getuserinfo");
        backend().routes.put("androidapi.asmx/getuserinfo", r -> "Service Unavailable");
        try {
            tapTile(home, "My Profile");
            waitUntil(() -> ShadowToast.showedToast("Server not respond..."));
            waitForIdleTasks();
            assertTrue(page(home) instanceof MyProfileFragment);
            assertEquals("", text(page(home).getView(), R.id.et_mobile));
        } finally {
            backend().routes.put("androidapi.asmx/getuserinfo", info);
        }
    }

    @Test
    public void anUpdateReplyThatIsNotJsonIsNotShownAsSaved() {
        NavigationDrawerActivity home = login(newUser("dealer"));
        tapTile(home, "My Profile");
        // Fills the KYC fields so the form passes validation and the save reaches the update
        // route.
        View form = kyc(loaded(home, "Surat"));
        Backend.Handler update = backend().routes.get("androidapi.asmx/updateuserinfo");
        backend().routes.put("androidapi.asmx/updateuserinfo", r -> "Service Unavailable");
        try {
            click(form, R.id.btn_save);
            waitUntil(() -> "Sorry!! Something wrong Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowToast.showedToast("Data Update Successfully."));
        } finally {
            backend().routes.put("androidapi.asmx/updateuserinfo", update);
        }
    }

    @Test
    public void leavingTheProfileBeforeTheSaveReplyKeepsTheAppUp() {
        // Pressing back while the save's wait dialog shows must still let the update reach the
        // backend. It must also return to home and take the dialog down.
        String mobile = newUser("dealer");
        NavigationDrawerActivity home = login(mobile);
        tapTile(home, "My Profile");
        View form = kyc(loaded(home, "Surat"));
        // performClick is called directly so the wait dialog can be caught while the update is
        // still pending.
        form.findViewById(R.id.btn_save).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        home.onBackPressed();
        waitUntil(() -> "111122223333".equals(backend().user(mobile).aadhaar));
        waitForIdleTasks();
        assertTrue(page(home) instanceof HomeFragment);
        assertFalse(wait.isShowing());
    }

    /**
     * Aadhaar, PAN and GST values in the form the tests use. The same form is returned so the call
     * can be chained with loaded.
     */
    private static View kyc(View form) {
        type(form, R.id.et_aadharno, "111122223333");
        type(form, R.id.et_panno, "ABCDE1111F");
        type(form, R.id.et_gdtno, "24ABCDE1111F1Z1");
        return form;
    }
}
