/*
 * Exercises the Recharge page reached from the home tile. This covers its three pager tabs, the
 * mobile and special recharge forms with their validation toasts and confirm dialogs, and the
 * per-tab lists of recent transactions with refresh, expand and complaint actions. It also covers
 * the plan, R-offer and number-detail lookups. Each test logs in the fixed retailer through
 * rechargePage and picks a tab with tab(), which waits for that tab's list adapter. It then drives
 * the views and checks the backend's recorded requests and the user's balance. confirm and press
 * walk the AlertDialog flow by matching dialog text.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.DthFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.MobileFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.RechargeFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.SpecialrechargeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import backend.Backend;
import backend.Backend.Txn;
import backend.Backend.User;

/**
 * The Recharge page from the home tile: mobile (prepaid, postpaid, special) and special-tab
 * recharges, the last transactions of each tab with complaints, and the plan, offer and number
 * lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * The retailer account that all tests here log in as, and whose backend balance and requests
     * they check.
     */
    static final String RETAILER = "9999999994";

    @Test
    public void mobileRechargesDebitTheBalanceAndShowInTheListAndOnHome() {
        NavigationDrawerActivity home = rechargePage(RETAILER);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Mobile DTH Special", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals("Recharge", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        View m = tab(home, 0, MobileFragment.class);

        click(m, R.id.rechargebutton);
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(m, R.id.login_mobile, "9876543210");
        click(m, R.id.rechargebutton);
        assertEquals("Please Select Operator.", ShadowToast.getTextOfLatestToast());
        // Operator position 2 in prepaid mode is Airtel, as the confirmation and the sent message
        // show.
        select(m, R.id.spinner_recharge_operator, 2);
        click(m, R.id.rechargebutton);
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());

        User u = backend().user(RETAILER);
        double before = u.balance;
        type(m, R.id.amount, "149");
        // The confirmation masks the PIN as ****, while the message actually sent ends in 1234, as
        // checked two lines down.
        String info = confirm(m, R.id.rechargebutton, "Rr AIRTEL 9876543210 149 ****", "Recharge Success.");
        assertTrue(info, info.startsWith("Recharge Success. Airtel 9876543210 Rs.149.00"));
        assertEquals("Rr AIRTEL 9876543210 149 1234", backend().lastRequest("apis.aspx").param("message"));
        // The balance drops by the amount less the commission. For example, a balance of 500.00
        // with a commission of 1.49 on 149 leaves 352.49.
        assertEquals(before - 149 + Backend.commission("Airtel", 149), u.balance, 0.001);
        // The negative button only closes the result and keeps the same page. Only the last
        // recharge presses positive, which is expected to replace the page.
        press(info, DialogInterface.BUTTON_NEGATIVE);

        click(m, R.id.radiopostpaids);
        select(m, R.id.spinner_recharge_operator, 1);
        type(m, R.id.login_mobile, "9988776655");
        type(m, R.id.amount, "499");
        press(confirm(m, R.id.rechargebutton, "PP VODAFONE 9988776655 499 ****", "Recharge Success. Vodafone"), DialogInterface.BUTTON_NEGATIVE);

        click(m, R.id.radiostv);
        select(m, R.id.spinner_recharge_operator, 4);
        type(m, R.id.login_mobile, "9812300002");
        type(m, R.id.amount, "47");
        // Keeping the current page lets the wait below tell a newly created RechargeFragment apart
        // from this one.
        Fragment page = page(home);
        press(confirm(m, R.id.rechargebutton, "STV MTNL 9812300002 47 ****", "Recharge Success. MTNL"), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> page(home) instanceof RechargeFragment && page(home) != page);

        // Rows come newest first, so the STV recharge is row 0 and the first prepaid one is row 2.
        View list = tab(home, 0, MobileFragment.class);
        assertEquals("9812300002 MTNL 47.00 STV", rowText(list, 0));
        assertEquals("9988776655 Vodafone 499.00 Postpaid", rowText(list, 1));
        assertEquals("9876543210 Airtel 149.00 Prepaid", rowText(list, 2));

        home.openHomePage();
        // Home shows the balance formatted by Backend.money after "Rs. ", once its refresh has
        // run.
        waitUntil(() -> ((TextView) home.findViewById(R.id.tv_rs)).getText().toString().equals("Rs. " + Backend.money(u.balance)));
    }

    @Test
    public void specialTabSendsStvRechargesToItsHost() {
        NavigationDrawerActivity home = rechargePage(RETAILER);
        View s = tab(home, 2, SpecialrechargeFragment.class);
        click(s, R.id.button_specialrecharge);
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(s, R.id.special, "9000000002");
        click(s, R.id.button_specialrecharge);
        assertEquals("Please Select Operator.", ShadowToast.getTextOfLatestToast());
        select(s, R.id.spinner_special_operator, 3);
        click(s, R.id.button_specialrecharge);
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());

        User u = backend().user(RETAILER);
        double before = u.balance;
        type(s, R.id.amount_special, "25");
        Fragment page = page(home);
        press(confirm(s, R.id.button_specialrecharge, "STV TELENOR 9000000002 25 ****", "Recharge Success. Telenor 9000000002 Rs.25.00"),
                DialogInterface.BUTTON_POSITIVE);
        Backend.Request sent = backend().lastRequest("apis.aspx");
        assertEquals("STV TELENOR 9000000002 25 1234", sent.param("message"));
        // The special tab's request is checked by host prefix, apart from its message.
        assertTrue(sent.host, sent.host.startsWith("recharge-api.example"));
        assertEquals(before - 25 + Backend.commission("Telenor", 25), u.balance, 0.001);
        waitUntil(() -> page(home) != page);
        assertEquals("9000000002 Telenor 25.00 STV", rowText(tab(home, 2, SpecialrechargeFragment.class), 0));
    }

    @Test
    public void eachTabListsTheLastFiveRechargesAndRefreshes() throws Exception {
        NavigationDrawerActivity home = rechargePage(RETAILER);
        View m = tab(home, 0, MobileFragment.class);
        assertEquals(5, rows(m).getAdapter().getItemCount());
        Txn t = seedRecharge(RETAILER, "9000011111", "Jio", 11);

        click(m, R.id.fab);
        waitUntil(() -> rowText(m, 0).equals("9000011111 Jio 11.00 Prepaid"));
        // The row is as wide as its content (the adapter inflates it with no parent): the number and
        // operator still show whole.
        assertShownWhole(row(m, 0), R.id.tv_mobilenum);
        assertShownWhole(row(m, 0), R.id.tv_servicename);
        // Still five rows after the refresh: the seeded recharge takes the top place rather than
        // adding a sixth row.
        assertEquals(5, rows(m).getAdapter().getItemCount());

        View d = tab(home, 1, DthFragment.class);
        pullToRefresh(d.findViewById(R.id.mSwipeRefreshLayout));
        // The seeded prepaid recharge also tops the DTH tab after a pull-to-refresh.
        waitUntil(() -> rowText(d, 0).startsWith("9000011111"));

        View s = tab(home, 2, SpecialrechargeFragment.class);
        View row = row(s, 0);
        assertEquals(View.GONE, row.findViewById(R.id.rltv_seemore).getVisibility());
        click(row, R.id.tv_seemore);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rltv_seemore).getVisibility());
        assertEquals("See Less Details", text(row, R.id.tv_seemore));
        // The expanded details show the seeded transaction's id and its closing balance formatted
        // by Backend.money.
        assertEquals(String.valueOf(t.id), text(row, R.id.tv_id1));
        assertEquals(Backend.money(t.closing), text(row, R.id.tv_closingbal1));
        click(row, R.id.tv_seemore);
        assertEquals(View.GONE, row.findViewById(R.id.rltv_seemore).getVisibility());

        click(s, R.id.fab_up);
        // fab_up collapses the special recharge form, leaving only the list.
        assertEquals(View.GONE, s.findViewById(R.id.linear_special).getVisibility());
    }

    @Test
    public void listsSayDataNotFoundWhenTheBackendFails() {
        NavigationDrawerActivity home = rechargePage(RETAILER);
        View s = tab(home, 2, SpecialrechargeFragment.class);
        // Rows must be present first, so that a child count of zero at the end shows they were
        // removed rather than never loaded.
        waitUntil(() -> rows(s).getChildCount() > 0);
        Backend.Handler lastTransaction = backend().routes.remove("androidapi.asmx/lasttransaction");
        try {
            // Clearing toasts makes sure that the "Data Not Found" seen comes from this refresh.
            ShadowToast.reset();
            click(s, R.id.fab);
            waitUntil(() -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
            waitForIdleTasks();
        } finally {
            backend().routes.put("androidapi.asmx/lasttransaction", lastTransaction);
        }
        // the rows of the earlier load go too
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.rv_Debit)).getChildCount());
    }

    @Test
    public void complaintOnARowIsSentSharedAndItsStatusShown() throws Exception {
        Txn t = seedRecharge(RETAILER, "9000022222", "Airtel", 22);
        NavigationDrawerActivity home = rechargePage(RETAILER);
        View row = row(tab(home, 0, MobileFragment.class), 0);
        click(row, R.id.tv_seemore);

        String info = confirm(row, R.id.btn_complaint, "com 9000022222 ****", "Complaint registered");
        // The confirmation names the mobile number, but the request identifies the recharge by its
        // id, followed by 1234 and NA.
        assertEquals("com " + t.id + " 1234 NA", backend().lastRequest("apis.aspx").param("message"));
        assertEquals("Pending", t.extra.get("complaint"));
        press(info, DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString(), share.getDataString().startsWith("https://api.whatsapp.com/send?phone=919000000000&text="));
        // The share URL is percent-encoded, so it is decoded before the recharge id is looked for
        // in its text.
        assertTrue(URLDecoder.decode(share.getDataString(), "UTF-8").contains("Recharge ID:* " + t.id));

        info = confirm(row, R.id.btn_complainStatus, "comstatus 9000022222 ****", "Complaint status");
        assertEquals("Complaint status for Recharge Id " + t.id + ": Pending", info);
        assertEquals("comstatus " + t.id + " 1234", backend().lastRequest("apis.aspx").param("message"));
    }

    @Test
    public void plansOfTheOperatorAndCircleFillTheAmount() {
        View m = tab(rechargePage(RETAILER), 0, MobileFragment.class);
        click(m, R.id.rechbtprepaidplan);
        assertEquals("Please Select Valid Operator.", ShadowToast.getTextOfLatestToast());

        select(m, R.id.spinner_recharge_operator, 2);
        click(m, R.id.rechbtprepaidplan);
        Dialog circle = dialogWith(R.id.spinplancircle);
        assertEquals("Airtel", text(circle.getWindow().getDecorView(), R.id.textoperator));
        ((Spinner) circle.findViewById(R.id.spinplancircle)).setSelection(5);
        click(circle.getWindow().getDecorView(), R.id.btn_frgtsubmit);
        Dialog plans = dialogWith(R.id.lazyList1);
        assertEquals("Gujarat", backend().lastRequest("submfetchservice.asmx/simple").urlParams().get("cricle"));
        View root = plans.getWindow().getDecorView();
        assertEquals("FULLTT", text(root, R.id.textViewcategory));
        ListView list = plans.findViewById(R.id.lazyList1);
        assertEquals(2, list.getAdapter().getCount());
        // Plan rows are built straight from the adapter rather than read from the list's child
        // views.
        assertEquals("Validity : 28 days", text(list.getAdapter().getView(0, null, list), R.id.textvalidity));

        click(root, R.id.textView3g4g);
        assertEquals("3G/4G", text(root, R.id.textViewcategory));
        assertEquals(1, list.getAdapter().getCount());
        View plan = list.getAdapter().getView(0, null, list);
        assertEquals("58", text(plan, R.id.textrs));
        click(plan, R.id.textrs);
        assertTrue(!plans.isShowing());
        assertEquals("58", text(m, R.id.amount));
    }

    @Test
    public void rOfferForTheNumberFillsTheAmount() {
        View m = tab(rechargePage(RETAILER), 0, MobileFragment.class);
        select(m, R.id.spinner_recharge_operator, 2);
        type(m, R.id.login_mobile, "98765");
        click(m, R.id.rechbtprepaidroffer);
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());

        type(m, R.id.login_mobile, "9876543210");
        click(m, R.id.rechbtprepaidroffer);
        Dialog offers = dialogWith(R.id.ListViewoff);
        assertEquals("9876543210 - Airtel", text(offers.getWindow().getDecorView(), R.id.txtHeaderoff));
        ListView list = offers.findViewById(R.id.ListViewoff);
        assertEquals(2, list.getAdapter().getCount());
        click(list.getAdapter().getView(1, null, list), R.id.textrs);
        assertEquals("49", text(m, R.id.amount));

        type(m, R.id.login_mobile, "9000000003");
        // Clearing toasts makes sure the awaited toast comes from this lookup and not an earlier
        // one.
        ShadowToast.reset();
        click(m, R.id.rechbtprepaidroffer);
        waitUntil(() -> "Plan Not Available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void plansAndOffersAskForTheOperatorTheSpinnerShowsInEveryList() {
        View m = tab(rechargePage(RETAILER), 0, MobileFragment.class);
        click(m, R.id.radiopostpaids);
        select(m, R.id.spinner_recharge_operator, 7);
        click(m, R.id.rechbtprepaidplan);
        Dialog circle = dialogWith(R.id.spinplancircle);
        assertEquals("Bsnl", text(circle.getWindow().getDecorView(), R.id.textoperator));
        click(circle.getWindow().getDecorView(), R.id.btn_frgtcancel);

        select(m, R.id.spinner_recharge_operator, 2);
        type(m, R.id.login_mobile, "9876543210");
        click(m, R.id.rechbtprepaidroffer);
        assertEquals("Offer Not Available For IDEA", ShadowToast.getTextOfLatestToast());

        click(m, R.id.radiostv);
        select(m, R.id.spinner_recharge_operator, 5);
        type(m, R.id.login_mobile, "9123456780");
        click(m, R.id.rechbtprepaidroffer);
        assertEquals("9123456780 - Jio", text(dialogWith(R.id.ListViewoff).getWindow().getDecorView(), R.id.txtHeaderoff));
    }

    @Test
    public void jioNameVodafoneAndBsnlValidityShowTheNumbersDetails() {
        View m = tab(rechargePage(RETAILER), 0, MobileFragment.class);
        select(m, R.id.spinner_recharge_operator, 5);
        // The Jio row becomes visible only after the selection is handled, so the test waits for
        // it.
        waitUntil(() -> m.findViewById(R.id.tableRowjio).getVisibility() == View.VISIBLE);
        type(m, R.id.login_mobile, "9123456780");
        click(m, R.id.jioname);
        Dialog name = dialogWith(R.id.textgfgView2);
        assertEquals("RAHUL PATEL", text(name.getWindow().getDecorView(), R.id.textgfgView2));
        click(name.getWindow().getDecorView(), R.id.btn_frgtsubmit);
        type(m, R.id.login_mobile, "9988776655");
        ShadowToast.reset();
        click(m, R.id.jioname);
        waitUntil(() -> "Customer Info Not Available".equals(ShadowToast.getTextOfLatestToast()));

        click(m, R.id.radiopostpaids);
        select(m, R.id.spinner_recharge_operator, 1);
        waitUntil(() -> m.findViewById(R.id.tableRowvodafone).getVisibility() == View.VISIBLE);
        click(m, R.id.vodafoneinfo);
        Dialog validity = dialogWith(R.id.textgfgView2);
        assertEquals("Balancetype: Main\nExpiryDate: 31-12-2025\nBalance: Rs 12.50", text(validity.getWindow().getDecorView(), R.id.textgfgView2));
        validity.dismiss();

        click(m, R.id.radioprepaid);
        select(m, R.id.spinner_recharge_operator, 3);
        waitUntil(() -> m.findViewById(R.id.tableRowbsnl).getVisibility() == View.VISIBLE);
        type(m, R.id.login_mobile, "9812345678");
        ShadowToast.reset();
        // Circle position 16 gets no customer info, while position 10 gets the validity text
        // checked below.
        bsnlValidity(m, 16);
        waitUntil(() -> "Customer Info Not Available".equals(ShadowToast.getTextOfLatestToast()));
        bsnlValidity(m, 10);
        View bsnl = dialogWith(R.id.textView2).getWindow().getDecorView();
        assertEquals("Validity Info", text(bsnl, R.id.textView2));
        assertEquals("Mobile 9812345678 (GJ): Main balance Rs 45.50, valid till 30-11-2025", text(bsnl, R.id.textgfgView2));
    }

    private static void bsnlValidity(View m, int circle) {
        // Opens the circle dialog for BSNL validity, checks that it names BSNL, picks the given
        // circle position and submits.
        click(m, R.id.bsnlinfo);
        Dialog circles = dialogWith(R.id.spinplancircle);
        assertEquals("BSNL", text(circles.getWindow().getDecorView(), R.id.textoperator));
        ((Spinner) circles.findViewById(R.id.spinplancircle)).setSelection(circle);
        click(circles.getWindow().getDecorView(), R.id.btn_frgtsubmit);
    }

    // ---- helpers, also used by DthTest ----

    static NavigationDrawerActivity rechargePage(String mobile) {
        // Logs in, taps the Recharge tile and waits until the container holds a RechargeFragment.
        NavigationDrawerActivity home = login(mobile);
        tapTile(home, "Recharge");
        waitUntil(() -> page(home) instanceof RechargeFragment);
        return home;
    }

    static Fragment page(NavigationDrawerActivity home) {
        // The fragment now in the activity's container, which is null if none is attached.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Shows the tab and returns its page's view once its last transactions have loaded. */
    static View tab(NavigationDrawerActivity home, int index, Class<? extends Fragment> type) {
        ((ViewPager) home.findViewById(R.id.rechargepager)).setCurrentItem(index, false);
        // One-element array so the polling lambda can store the fragment it finds. The scan keeps
        // going over the pager's child fragments because more than one page can be attached at
        // once. Tasks are drained before the view is returned.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : page(home).getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null && rows(found[0].getView()).getAdapter() != null;
        });
        waitForIdleTasks();
        return found[0].getView();
    }

    static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        waitForIdleTasks();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the button, checks the confirmation, presses OK and returns the reply starting so. */
    static String confirm(View root, int button, String confirmation, String reply) {
        // Finds the dialog that shows the confirmation text and presses its positive button. It
        // then waits for any showing dialog with a text that starts with the reply, and returns
        // that whole text so callers can check it and pass it to press.
        click(root, button);
        ((AlertDialog) dialogShowing(confirmation)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] text = new String[1];
        waitUntil(() -> (text[0] = shownText(reply)) != null);
        return text[0];
    }

    /** Presses a button of the showing dialog that shows this text. */
    static void press(String shown, int which) {
        ((AlertDialog) dialogShowing(shown)).getButton(which).performClick();
        // Drains tasks so that whatever the button starts, such as a page change or a share
        // intent, has run before the caller checks it.
        waitForIdleTasks();
    }

    private static String shownText(String prefix) {
        // Dismissed dialogs are skipped, so an earlier result with the same prefix cannot match.
        // The first matching text wins, and null means none matches yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            for (String t : texts(d.getWindow().getDecorView())) {
                if (t.startsWith(prefix)) return t;
            }
        }
        return null;
    }

    static RecyclerView rows(View tab) {
        // findViewByPosition only finds rows the layout manager has laid out, so the list is
        // measured and laid out at a fixed 1080 by 20000 size first.
        RecyclerView rv = tab.findViewById(R.id.rv_Debit);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    static View row(View tab, int i) {
        RecyclerView rv = rows(tab);
        // Null when that position has no laid-out row.
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** A row as "mobile service amount type". */
    static String rowText(View tab, int i) {
        // An empty string for a missing row lets a waitUntil condition keep polling instead of
        // throwing.
        View row = row(tab, i);
        return row == null ? "" : text(row, R.id.tv_mobilenum) + " " + text(row, R.id.tv_servicename) + " " + text(row, R.id.tv_amount) + " " + text(row, R.id.tv_type1);
    }

    /** A recharge the stand-in has made for this user, as its recharge messages record one. */
    static Txn seedRecharge(String mobile, String number, String service, double amount) {
        // A negative posting debits the user by the amount. Number, service and type are then
        // filled in so that the list rows show the transaction like a real recharge.
        Txn t = backend().post(backend().user(mobile), Txn.RECHARGE, -amount);
        t.amount = amount;
        t.number = number;
        t.service = service;
        t.extra.put("type", "Prepaid");
        return t;
    }

    @Test
    public void turningThePhoneWhileROffersLoadShowsNoOffers() {
        NavigationDrawerActivity home = rechargePage(RETAILER);
        View m = tab(home, 0, MobileFragment.class);
        select(m, R.id.spinner_recharge_operator, 2);
        type(m, R.id.login_mobile, "9876543210");
        leaveWhileAnswering(backend().routes, "submfetchservice.asmx/roffer", () -> click(m, R.id.rechbtprepaidroffer), home::recreate);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && d.findViewById(R.id.ListViewoff) != null);
    }
}
