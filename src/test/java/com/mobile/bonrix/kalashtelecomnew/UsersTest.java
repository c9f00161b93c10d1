/*
 * Tests the create-user form and the FOS user's dealer list in the drawer activity. Each test
 * checks both the screen and what the backend stored: users, UsersApi.RIGHTS and the SMS log. fill
 * types the six form fields in order, and pick selects a spinner item and waits, because choosing
 * a state loads that state's cities. dealerRows renders each list row to "name|mobile|balance",
 * and lastSms returns the newest SMS sent to a number, from which the new dealer's PIN and OTP are
 * read. The first test runs from creation through the downline list to the dealer's own first
 * login on a new device.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kalashtelecomnew.activity.BaseActivity;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.CreatuserFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.HomeFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.RevertFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.TransferFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.UsersApi;

/**
 * Creating a downline user, and the FOS user's dealers.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    /**
     * Mobile of the FOS user who creates dealers and owns the dealer list.
     */
    static final String FOS = "9999999996";

    @Test
    public void fosCreatesADealerWhoIsListedAndCanLogIn() {
        NavigationDrawerActivity home = login(FOS);
        tapTile(home, "Create Downline User");
        View form = page(home).getView();
        assertEquals("Create User", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        // newMobile gives a number not yet registered. Its last four digits (substring(6) of ten)
        // make the username unique too.
        String mobile = newMobile();
        fill(form, "newdealer" + mobile.substring(6), "Nita", "Mehta", mobile, "nita@shop.example", "Adajan Road");
        // Choosing a state reloads the city spinner, so the city is picked only after pick has
        // waited. State 12 with city 1 gives Surat.
        pick(form, R.id.spinner_state, 12);
        pick(form, R.id.spinner_city, 1);
        assertEquals("Surat", ((Spinner) form.findViewById(R.id.spinner_city)).getSelectedItem().toString());
        ((CheckBox) form.findViewById(R.id.chbGprsApp)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.chkbxPayRevert)).setChecked(true);
        click(form, R.id.btn_createuser);

        Dialog reply = dialogWith(R.id.textViewmsg1);
        // The message is the second text of the reply dialog, after its title.
        assertTrue(texts(reply.getWindow().getDecorView()).get(1).startsWith("User newdealer" + mobile.substring(6) + " created successfully"));
        Backend.User u = backend().user(mobile);
        assertEquals(FOS, u.parent);
        assertEquals("dealer", u.type);
        assertEquals("Nita Mehta", u.name());
        // The backend stores the city picked above as id 1202.
        assertEquals("1202", u.cityId);
        // Each permission carries its own box (GPRS App has a box of its own).
        Map<String, String> rights = UsersApi.RIGHTS.get(mobile);
        // Only the two boxes ticked above are true; every other right is false.
        assertEquals("{sms=false, gprsweb=false, gprsapp=true, webaccess=false, paytransfer=false, payrevert=true, "
                + "gtalk=false, smssend=false, rechargeright=false}", rights.toString());

        // OK opens Home; the new dealer is in the FOS user's downline.
        reply.findViewById(R.id.BTN_OK1).performClick();
        // Lets the fragment transaction to Home run before the container is checked.
        waitForIdleTasks();
        assertTrue(page(home) instanceof HomeFragment);
        tapTile(home, "Dealer");
        assertTrue(dealerRows(home).contains("Nita Mehta|" + mobile + "|Balance : Rs.0.00"));

        // The PIN comes by SMS; this device is new to the dealer, so the login asks for the OTP.
        String pin = lastSms(mobile).replaceAll(".*PIN is (\\d+).*", "$1");
        // A fresh login screen on the test device, which the dealer has not used before.
        BaseActivity login = launch(DEVICE);
        submitLogin(login, mobile, pin);
        View otp = dialogWith(R.id.edtotp).findViewById(R.id.edtotp).getRootView();
        // The OTP is the latest SMS with every non-digit removed, so the test assumes that SMS
        // holds no other digits.
        type(otp, R.id.edtotp, lastSms(mobile).replaceAll("\\D", ""));
        click(otp, R.id.btnotpsend);
        NavigationDrawerActivity dealerHome = homeAfterLogin(login);
        // The dealer's home shows the grid_home2 grid.
        assertTrue(dealerHome.findViewById(R.id.grid_home2).isShown());
    }

    @Test
    public void createUserChecksFieldsInOrderAndTheCityFollowsTheState() {
        // This user's tile reads Create User instead of Create Downline User.
        NavigationDrawerActivity home = login("9999999993");
        tapTile(home, "Create User");
        View form = page(home).getView();
        String[] fields = {"ab", "Jo", "Li", "9812345678", "j@x.example", "Park Street"};
        String[] toasts = {"Invalid Username", "Invalid Firstname", "Invalid Lastname", "Invalid Mobileno", "Invalid Email", "Invalid Address"};
        String[] bad = {"a", " b ", "c", "98123", "j", "abc"};
        // Field i gets a bad value, earlier fields keep good ones and later fields are blanked.
        // Checks must run in order and stop at the first failure. For i = 3 the form is "ab",
        // "Jo", "Li", "98123", "", "", and the toast is Invalid Mobileno.
        for (int i = 0; i < fields.length; i++) {
            String[] values = fields.clone();
            values[i] = bad[i];
            for (int j = i + 1; j < values.length; j++) values[j] = "";
            fill(form, values);
            click(form, R.id.btn_createuser);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        // With no state picked the city is the prompt, which the backend refuses.
        int users = backend().users.size();
        Spinner city = form.findViewById(R.id.spinner_city);
        assertEquals("Select City", city.getSelectedItem().toString());
        String mobile = newMobile();
        fill(form, "jolie" + mobile.substring(6), "Jo", "Li", mobile, "j@x.example", "Park Street");
        click(form, R.id.btn_createuser);
        Dialog reply = dialogWith(R.id.textViewmsg1);
        assertEquals("Please select a city.", ((TextView) reply.findViewById(R.id.textViewmsg1)).getText().toString());
        reply.findViewById(R.id.BTN_CANCEL1).performClick();
        // Cancelling the reply dialog leaves the form open.
        assertTrue(page(home) instanceof CreatuserFragment);

        // Each state loads its own cities; a mobile already registered is refused.
        pick(form, R.id.spinner_state, 1);
        assertEquals("Port Blair", city.getAdapter().getItem(0).toString());
        pick(form, R.id.spinner_state, 35);
        assertEquals("Kolkata", city.getAdapter().getItem(0).toString());
        // Only the mobile changes; the other fields keep the values typed above.
        type(form, R.id.customer, "9999999995");
        click(form, R.id.btn_createuser);
        assertEquals("Mobile Number 9999999995 is already registered.",
                ((TextView) dialogWith(R.id.textViewmsg1).findViewById(R.id.textViewmsg1)).getText().toString());
        // The refused requests stored neither a user nor any rights.
        assertEquals(users, backend().users.size());
        assertNull(UsersApi.RIGHTS.get(mobile));
    }

    @Test
    public void dealersListTheDownlineAndOpenTransferAndRevertPrefilled() {
        NavigationDrawerActivity home = login(FOS);
        tapTile(home, "Dealer");
        assertEquals("Dealer", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        List<String> rows = dealerRows(home);
        // The list has one row per child the backend records for the FOS user.
        assertEquals(backend().children(backend().user(FOS)).size(), rows.size());
        int ravi = rows.indexOf("Ravi Desai|9888800001|Balance : Rs." + Backend.money(backend().user("9888800001").balance));
        assertTrue(ravi >= 0);
        // The transfer button opens TransferFragment with the dealer's mobile and the current
        // balance filled in.
        rowButton(home, ravi, R.id.btn_transfer).performClick();
        waitForIdleTasks();
        Fragment transfer = page(home);
        assertTrue(transfer instanceof TransferFragment);
        assertEquals("9888800001", ((TextView) transfer.getView().findViewById(R.id.et_mobile)).getText().toString());
        assertEquals(Backend.money(backend().user("9888800001").balance),
                ((TextView) transfer.getView().findViewById(R.id.et_amount)).getText().toString());

        // Going home and tapping Dealer again reloads the list before the revert row is looked up.
        home.openHomePage();
        waitForIdleTasks();
        tapTile(home, "Dealer");
        int sai = dealerRows(home).indexOf("Sai Rao|9888800002|Balance : Rs." + Backend.money(backend().user("9888800002").balance));
        rowButton(home, sai, R.id.btn_revert).performClick();
        waitForIdleTasks();
        assertTrue(page(home) instanceof RevertFragment);
        assertEquals("9888800002", ((TextView) page(home).getView().findViewById(R.id.et_mobile)).getText().toString());

        // An FOS user with no dealers gets the notice and an empty list.
        home = login(newUser("FOS"));
        tapTile(home, "Dealer");
        assertEquals(0, dealerRows(home).size());
        assertEquals("Child not available.", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers -------------------------------------------------------------------------------

    static Fragment page(NavigationDrawerActivity home) {
        // The page is whichever fragment the drawer activity holds in its container.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void fill(View form, String... values) {
        // The order of values must match these ids: username, first name, last name, mobile,
        // email, address.
        int[] ids = {R.id.et_uname, R.id.et_firstname, R.id.et_lastname, R.id.customer, R.id.et_email, R.id.et_address};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
    }

    static void pick(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        // Waits for work started by the selection, such as loading a state's cities.
        waitForIdleTasks();
    }

    /** The dealer page's rows as "name|mobile|balance", once loaded. */
    private static List<String> dealerRows(NavigationDrawerActivity home) {
        ListView list = home.findViewById(R.id.lv_dealer);
        // The adapter is set only once the dealers have loaded.
        waitUntil(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is inflated fresh; its first three texts are name, mobile and balance.
            List<String> t = texts(list.getAdapter().getView(i, null, list));
            rows.add(t.get(0) + "|" + t.get(1) + "|" + t.get(2));
        }
        return rows;
    }

    private static View rowButton(NavigationDrawerActivity home, int row, int id) {
        ListView list = home.findViewById(R.id.lv_dealer);
        // The button comes from a freshly inflated row, so a click runs the listener the adapter
        // sets on that view.
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    static String lastSms(String mobile) {
        String text = null;
        // Each backend SMS is a pair of mobile and text. The loop keeps the last one for this
        // mobile and returns null if there is none.
        for (String[] sms : backend().sms) {
            if (sms[0].equals(mobile)) text = sms[1];
        }
        return text;
    }
}
