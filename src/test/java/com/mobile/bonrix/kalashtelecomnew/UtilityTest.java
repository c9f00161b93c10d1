/*
 * Tests the Utility tile's electricity bills under Robolectric: fetching a bill, paying it with
 * its confirmation dialogs, and the list of recent transactions. It also tests the drawer's DTH
 * booking dialog, with its provider and scheme spinners. Results are checked on the screen and in
 * the backend's own records: balances, ledger entries, requests, UtilityApi.bills and
 * UtilityApi.bookings. fillBill and fillBooking type values in the form's field order, and confirm
 * steps through the Confirm Details and Info dialogs of a payment. row binds one RecyclerView row
 * so its texts can be read.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.UtilitybillsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.UtilityApi;

/**
 * The Utility tile (electricity bill fetch and payment, the last transactions) and the DTH booking
 * form of the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void fetchingABillShowsItAndFillsNameAndAmount() {
        // The page opens with MSEDCLimited selected, which shows the billing cycle field.
        View page = openUtility(login("9999999994"));
        assertEquals("MSEDCLimited", ((Spinner) page.findViewById(R.id.spinner_recharge_operator)).getSelectedItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.input_cus_cycle).getVisibility());

        type(page, R.id.login_cus_service_number, "170012345673");
        click(page, R.id.btn_billfetch);
        Dialog info = dialogWith(R.id.textdthcustclose);
        // Every text of the info dialog in order; the empty string is a text view with no text.
        assertEquals(Arrays.asList("Electricity Customer Info", "170012345673 - MSEDCL", "Name : Anil Kulkarni", "",
                "Bill Amount : 2315", "Bill Date : 12-Nov-2025", "Due Date : 02-Dec-2025",
                "Billing Cycle: 12, Billing Unit: 4521", "Close"), texts(info.getWindow().getDecorView()));
        assertEquals("Anil Kulkarni", text(page, R.id.login_cus_name));
        assertEquals("2315", text(page, R.id.amount));
        // The fetch sends the operator as MSEDCL, though the spinner shows MSEDCLimited.
        assertEquals("MSEDCL", backend().lastRequest("SubMFetchService.asmx/ELECTRICITY_INFO").urlParams().get("operator"));
        info.findViewById(R.id.textdthcustclose).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void payingABillDebitsTheBalanceAndListsIt() {
        Backend b = backend();
        View page = openUtility(login("9999999994"));
        double before = b.user("9999999994").balance;
        fillBill(page, "9876543210", "170012345671", "05", "4637", "Prakash Jadhav", "1240");
        // The message joins account, cycle, unit, name (space turned to _) and mobile with
        // hyphens, followed by operator, amount and a final word.
        String reply = confirm(page, "BP MSEDCLimited 170012345671-05-4637-Prakash_Jadhav-9876543210 1240 1234");
        assertTrue(reply, reply.startsWith("Bill Payment Successful. MSEDCLimited Acc 170012345671 Rs.1240.00"));
        assertEquals("BP MSEDCLimited 170012345671-05-4637-Prakash_Jadhav-9876543210 1240 1234",
                b.lastRequest("apis.aspx").param("message"));
        // The balance falls by 1240 less 12.40, which is 1% of the bill.
        assertEquals(before - 1240 + 12.40, b.user("9999999994").balance, 0.001);
        for (int id : new int[]{R.id.login_mobile, R.id.login_cus_service_number, R.id.login_cus_cycle,
                R.id.login_billing_unit, R.id.login_cus_name, R.id.amount}) {
            assertEquals("", text(page, id));
        }
        // The first ledger entry is the bill just paid, marked with type Bill.
        Backend.Txn t = b.entries(b.user("9999999994")).get(0);
        assertEquals("Bill", t.extra.get("type"));

        // The bill is paid now, and the list shows the payment once refreshed.
        RecyclerView list = page.findViewById(R.id.rv_Debit);
        // The refresh button reloads the list; the wait ends when the new bill's id heads it.
        click(page, R.id.fab);
        waitUntil(() -> row(list, 0).get(0).equals(String.valueOf(t.id)));
        assertEquals(Arrays.asList(String.valueOf(t.id), "170012345671", "MSEDCLimited", "1240.00", "Bill"), row(list, 0));
        type(page, R.id.login_cus_service_number, "170012345671");
        click(page, R.id.btn_billfetch);
        // Fetching an account whose bill is paid shows Bill already paid in the info dialog.
        assertTrue(texts(dialogWith(R.id.textdthcustclose).getWindow().getDecorView()).contains("Bill already paid"));
    }

    @Test
    public void billChecksStopTheFetchAndThePayment() {
        Backend b = backend();
        View page = openUtility(login("9999999995"));
        // An empty account number is refused by the app before any fetch.
        click(page, R.id.btn_billfetch);
        assertEquals("Invalid Account Number.", ShadowToast.getTextOfLatestToast());
        type(page, R.id.login_cus_service_number, "170099999999");
        click(page, R.id.btn_billfetch);
        // The backend knows no such account; its reply arrives as a later toast, hence the wait.
        waitUntil(() -> "Customer Info Not Available".equals(ShadowToast.getTextOfLatestToast()));

        // Each empty field shows its own toast, and nothing is sent.
        long sent = payments(b);
        String[] form = {"9876543210", "170012345674", "12", "4521", "Meena Deshmukh", "530"};
        String[] toasts = {"Please Enter mobile number", "Please Enter account number", "Invalid Cycle.",
                "Invalid Billing Unit.", "Please Enter username", "Please Enter amount"};
        // Each pass blanks one field and keeps the rest valid, so every toast belongs to exactly
        // one field.
        for (int empty = 0; empty < form.length; empty++) {
            String[] f = form.clone();
            f[empty] = "";
            fillBill(page, f);
            click(page, R.id.btn_rechargebutton);
            assertEquals(toasts[empty], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(sent, payments(b));

        // The backend turns down a billing unit of another account and a bill above the balance.
        double before = b.user("9999999995").balance;
        // 4637 is the unit of account 170012345671 from the payment test, not of 170012345674.
        fillBill(page, "9876543210", "170012345674", "12", "4637", "Meena Deshmukh", "530");
        assertEquals("Billing Cycle or Billing Unit does not match Account 170012345674",
                confirm(page, "BP MSEDCLimited 170012345674-12-4637-Meena_Deshmukh-9876543210 530 1234"));
        fillBill(page, "9876543210", "170012345674", "12", "4521", "Meena Deshmukh", "50000");
        assertTrue(confirm(page, "BP MSEDCLimited 170012345674-12-4521-Meena_Deshmukh-9876543210 50000 1234")
                .startsWith("Insufficient Balance"));
        // Neither refused payment changed the balance, and the bill stays unpaid at 530.00.
        assertEquals(before, b.user("9999999995").balance, 0.001);
        assertEquals("530.00", UtilityApi.bills.get("170012345674").get("amount"));
    }

    @Test
    public void lastTransactionsLoadRefreshAndSurviveAFailedRequest() throws Exception {
        Backend b = backend();
        NavigationDrawerActivity home = login("9999999994");
        View page = openUtility(home);
        RecyclerView list = page.findViewById(R.id.rv_Debit);
        waitUntil(() -> list.getAdapter() != null);
        List<String> ids = new ArrayList<>();
        for (Backend.Txn t : b.entries(b.user("9999999994"))) {
            // The list shows at most five recharges, in the order the backend keeps its entries.
            if (t.kind.equals(Backend.Txn.RECHARGE) && ids.size() < 5) ids.add(String.valueOf(t.id));
        }
        assertEquals(ids.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < ids.size(); i++) assertEquals(ids.get(i), row(list, i).get(0));

        // A recharge made elsewhere shows after a pull to refresh.
        Backend.Txn t = b.post(b.user("9999999994"), Backend.Txn.RECHARGE, -99);
        t.number = "9812345678";
        t.service = "Jio";
        pullToRefresh(page.findViewById(R.id.mSwipeRefreshLayout));
        waitUntil(() -> row(list, 0).get(0).equals(String.valueOf(t.id)));
        assertEquals("9812345678", row(list, 0).get(1));

        // A request the backend can't answer ends in "Data Not Found", not in a crash.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "%zz");
        // Clears older toasts so the wait below can pass only on a toast raised after the switch.
        ShadowToast.reset();
        UtilitybillsFragment shown = (UtilitybillsFragment) HomeTest.page(home);
        // The page that opens must still be attached after its request fails.
        home.openDthBooking();
        waitUntil(() -> HomeTest.page(home) != shown && HomeTest.page(home).getView() != null);
        waitUntil(() -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(HomeTest.page(home).getView().isAttachedToWindow());
    }

    @Test
    public void dthBookingLoadsProvidersAndSchemesAndStoresTheBooking() {
        NavigationDrawerActivity home = login("9999999994");
        View form = openBookingForm(home);
        Spinner providers = form.findViewById(R.id.spindthprovider);
        // Eight providers, the last of them Videocon D2H HD.
        assertEquals(8, providers.getAdapter().getCount());
        assertEquals("Videocon D2H HD", label(providers, 7));
        // Position 2 loads two schemes. The amount fills from the first scheme, 1390, and moves to
        // 2790 with its offer when the second is chosen.
        providers.setSelection(2);
        waitForIdleTasks();
        Spinner schemes = form.findViewById(R.id.spindthscheme);
        waitUntil(() -> schemes.getAdapter().getCount() == 2 && label(schemes, 0).equals("Dish SD Super"));
        waitUntil(() -> text(form, R.id.edtdthamount).equals("1390"));
        schemes.setSelection(1);
        waitUntil(() -> text(form, R.id.edtdthamount).equals("2790"));
        assertEquals("2 Months Free", text(form, R.id.edtdthoffername));

        int before = UtilityApi.bookings.size();
        fillBooking(form, "Kiran Patil", "9876500011", "9876500012", "Plot 4, MIDC Road, Pune", "411001");
        click(form, R.id.BTN_DTHreq);
        Dialog info = dialogWith(R.id.textViewmsg1);
        String reply = ((TextView) info.findViewById(R.id.textViewmsg1)).getText().toString();
        assertTrue(reply, reply.startsWith("DTH Booking Request Submitted Successfully."));
        assertEquals("Info", ((TextView) info.findViewById(R.id.textViewtitle1)).getText().toString());
        assertEquals(before + 1, UtilityApi.bookings.size());
        Map<String, String> booking = UtilityApi.bookings.get(before);
        // The stored booking keeps service id 3 for the chosen provider, the scheme's amount and
        // offer, and the logged-in user.
        assertEquals("3|Dish TV SD|Dish SD Annual|2790|2 Months Free|Kiran Patil|9876500011|9876500012|411001|9999999994",
                String.join("|", booking.get("ServiceId"), booking.get("provider"), booking.get("SchemeName"),
                        booking.get("Amount"), booking.get("offerddetails"), booking.get("Name"), booking.get("ReqMobileno"),
                        booking.get("AltMobileno"), booking.get("pincode"), booking.get("user")));
        assertTrue(reply.contains(booking.get("id")));
        // A successful request closes the booking dialog.
        assertFalse(form.isShown());
    }

    @Test
    public void dthBookingChecksEachFieldInOrder() {
        View form = openBookingForm(login("9999999993"));
        int before = UtilityApi.bookings.size();
        String[] good = {"Kiran Patil", "9876500011", "9876500012", "Plot 4, Pune", "411001"};
        String[] bad = {"K", "98765", "98765000", "Pun", "4110"};
        String[] toasts = {"Invalid Name.", "Invalid Mobile No.", "Invalid Alternate Mobile No.", "Invalid Address.", "Invalid Pincode."};
        for (int i = 0; i < good.length; i++) {
            String[] f = good.clone();
            f[i] = bad[i];
            // As in the create-user test, only the field under test is bad and the later fields
            // are blank. The toast must name that field.
            for (int later = i + 1; later < f.length; later++) f[later] = "";
            fillBooking(form, f);
            click(form, R.id.BTN_DTHreq);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        waitForIdleTasks();
        assertEquals(before, UtilityApi.bookings.size());
        // Refused fields leave the form open, and Cancel closes it.
        assertTrue(form.isShown());
        click(form, R.id.BTN_DTH_CANCEL);
        assertFalse(form.isShown());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static View openUtility(NavigationDrawerActivity home) {
        tapTile(home, "Utility");
        // The tile switch is asynchronous; waiting for idle tasks as well lets the page's first
        // loads finish.
        waitUntil(() -> HomeTest.page(home) instanceof UtilitybillsFragment);
        waitForIdleTasks();
        return HomeTest.page(home).getView();
    }

    private static View openBookingForm(NavigationDrawerActivity home) {
        // The booking form is opened from the drawer item and shows as a dialog; the form root is
        // that dialog's decor view.
        home.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_dth_booking));
        waitForIdleTasks();
        return dialogWith(R.id.BTN_DTHreq).getWindow().getDecorView();
    }

    /** mobile, account, cycle, unit, name, amount */
    private static void fillBill(View page, String... f) {
        int[] ids = {R.id.login_mobile, R.id.login_cus_service_number, R.id.login_cus_cycle,
                R.id.login_billing_unit, R.id.login_cus_name, R.id.amount};
        for (int i = 0; i < ids.length; i++) type(page, ids[i], f[i]);
    }

    /** name, mobile, alternate mobile, address, pincode */
    private static void fillBooking(View form, String... f) {
        int[] ids = {R.id.edtdthname, R.id.edtdthmob, R.id.edtdthaltmob, R.id.edtdthaddress, R.id.edtpincode};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], f[i]);
    }

    /** Proceeds, checks the confirmation, presses OK and returns the reply the "Info" dialog shows. */
    private static String confirm(View page, String message) {
        // Closing every shown dialog first makes sure the dialogs found next belong to this
        // payment.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        click(page, R.id.btn_rechargebutton);
        AlertDialog c = (AlertDialog) dialogShowing("Confirm Details");
        assertEquals(message, text(c.getWindow().getDecorView(), android.R.id.message));
        // OK on the confirmation sends the payment. The reply is read from the Info dialog that
        // follows.
        c.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text(dialogShowing("Info").getWindow().getDecorView(), android.R.id.message);
    }

    /** How many BP messages the backend has had. */
    private static long payments(Backend b) {
        // Held on the backend's lock while its requests are read.
        synchronized (b) {
            // Counts requests to apis.aspx whose message starts with BP, which is what a bill
            // payment sends.
            return b.requests.stream().filter(r -> r.key.equals("apis.aspx") && r.word(0).equals("BP")).count();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String label(Spinner s, int position) {
        // Renders the spinner's item view to read its label.
        return ((TextView) s.getAdapter().getView(position, null, s)).getText().toString();
    }

    /** Recharge id, number, service, amount and type of one row of the transaction list. */
    private static List<String> row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Before the list loads, or past its end, two empty strings come back. A waitUntil
        // comparing get(0) then keeps polling instead of failing on an exception.
        if (a == null || a.getItemCount() <= position) return Arrays.asList("", "");
        // Builds a view holder of type 0 and binds it to the row so its texts can be read off the
        // screen.
        RecyclerView.ViewHolder h = a.createViewHolder(list, 0);
        a.bindViewHolder(h, position);
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.tv_id1, R.id.tv_mobilenum, R.id.tv_servicename, R.id.tv_amount, R.id.tv_type1}) {
            out.add(text(h.itemView, id));
        }
        return out;
    }

    @Test
    public void leavingWhileTheBookingIsSentShowsAndClosesNothingOnTheClosedScreen() {
        // A separate activity built from the logged-in intent, so its lifecycle can be ended
        // mid-request.
        ActivityController<NavigationDrawerActivity> screen = Robolectric.buildActivity(NavigationDrawerActivity.class,
                login("9999999994").getIntent()).setup();
        View form = openBookingForm(screen.get());
        int before = UtilityApi.bookings.size();
        fillBooking(form, "Kiran Patil", "9876500011", "9876500012", "Plot 4, MIDC Road, Pune", "411001");
        form.findViewById(R.id.BTN_DTHreq).performClick();
        // Counts the dialogs shown so far. After the screen is destroyed, the booking reply must
        // not show or close any dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // The screen is destroyed while the booking request is still in flight.
        screen.pause().stop().destroy();
        // The backend still stores the booking even though the screen is gone.
        waitUntil(() -> UtilityApi.bookings.size() == before + 1);
        waitForIdleTasks();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
