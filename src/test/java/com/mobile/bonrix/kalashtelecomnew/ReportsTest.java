/*
 * Drives the report screens through the real UI under Robolectric and checks each list against the
 * backend's own ledger from backend().entries(). A test logs in through TestApp, opens a page by
 * home tile or drawer item, then reads rows by binding every adapter position into a fresh view
 * holder, so rows off screen count too. Some tests swap a handler in backend().routes to force an
 * empty or delayed reply, and each such test puts the real handler back in a finally block so
 * later tests see normal data. ShadowToast counts mark when a load has ended.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.*;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Backend.Txn;
import backend.Backend.User;

/**
 * The Report page's tabs (last transactions, refunds, credits, downline payments), the date-wise
 * report, the statement and the number search, each from its home tile or drawer item.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void transactionsTabListsRechargesNewestFirstAndRefreshesOnFabAndSwipe() throws Exception {
        NavigationDrawerActivity home = login("9999999995");
        tapTile(home, "Report");
        ReportsFragment reports = (ReportsFragment) page(home);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Reports", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // This order fixes the positions 0 to 3 that tab() is given in the tests below.
        assertEquals(List.of("Transactions", "Refunds", "Credits", "Downline Payments"), titles);

        Fragment last = tab(reports, 0, Last10transacationFragment.class);
        RecyclerView rv = list(last);
        List<String> numbers = new ArrayList<>();
        // Expected numbers come from the ledger's recharge entries in entries() order, so row i
        // must match entry i position by position.
        for (Txn t : backend().entries(backend().user("9999999995"))) if (Txn.RECHARGE.equals(t.kind)) numbers.add(t.number);
        List<List<String>> rows = rows(rv);
        // rows is a snapshot taken before the two recharges below, so later sizes compare against
        // it.
        assertEquals(numbers.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) assertEquals(numbers.get(i), rows.get(i).get(0));

        // recharge() writes only to the ledger; the list shows nothing new until the FAB reloads
        // it.
        recharge("9999999995", "9000000501");
        last.getView().findViewById(R.id.fab).performClick();
        waitUntil(() -> rows(rv).get(0).get(0).equals("9000000501"));
        // One recharge was added, so the reloaded list has exactly one row more than the snapshot.
        assertEquals(rows.size() + 1, rows(rv).size());

        recharge("9999999995", "9000000502");
        pullToRefresh(last.getView().findViewById(R.id.mSwipeRefreshLayout));
        waitUntil(() -> rows(rv).get(0).get(0).equals("9000000502"));
        // The FAB-added row moves down one place once the swipe-loaded recharge takes index 0.
        assertEquals("9000000501", rows(rv).get(1).get(0));
    }

    @Test
    public void refundsTabListsRefundedRechargesWithTheRechargeTheyRefund() {
        NavigationDrawerActivity home = login("9999999994");
        tapTile(home, "Report");
        List<List<String>> rows = rows(list(tab((ReportsFragment) page(home), 1, RefundListFragment.class)));
        Txn failed = null;
        for (Txn t : backend().entries(backend().user("9999999994"))) {
            // The loop keeps the last match, so failed is the last failed recharge to that number
            // in entries() order.
            if (Txn.RECHARGE.equals(t.kind) && "9988776655".equals(t.number) && "Fail".equals(t.status)) failed = t;
        }
        // Column 0 holds the whole multi-line text, and the refund checked here is the last row.
        String row = rows.get(rows.size() - 1).get(0);
        assertTrue(row, row.contains("Amount : 155.00\nMobile No : 9988776655\nService Name : Vodafone\nRemark : Recharge failed"));
        assertTrue(row, row.contains("Type : Refund\nRefund of Recharge Id : " + failed.id));
    }

    @Test
    public void creditsTabShowsBalanceReceivedAndWhoSentIt() {
        NavigationDrawerActivity home = login("9999999993");
        tapTile(home, "Report");
        // subList(1, 4) skips column 0 and takes the sender, amount and type.
        List<List<String>> rows = rows(list(tab((ReportsFragment) page(home), 2, CreditlistFragment.class)));
        // oldest last: the master's transfer, then the retailer's balance reverted to this user
        assertEquals(List.of("From : KalashMaster", "10000.00", "Transfer"), rows.get(rows.size() - 1).subList(1, 4));
        assertEquals(List.of("From : KalashRetailer", "100.00", "Revert"), rows.get(rows.size() - 2).subList(1, 4));
    }

    @Test
    public void downlinePaymentsTabShowsBalanceSentAndWhoReceivedIt() {
        NavigationDrawerActivity home = login("9999999993");
        tapTile(home, "Report");
        List<List<String>> rows = rows(list(tab((ReportsFragment) page(home), 3, MydownLinePaymentFragment.class)));
        List<String> last = rows.get(rows.size() - 1), before = rows.get(rows.size() - 2);
        assertEquals(List.of("To : KalashRetailer", "3000.00", "Transfer"), last.subList(1, 4));
        assertEquals(List.of("To : KalashFOS", "2000.00", "Transfer"), before.subList(1, 4));
        double after = 0;
        // after ends as the closing balance of the last transfer out to 9999999996 in entries()
        // order; column 5 of that payment's row must show it.
        for (Txn t : backend().entries(backend().user("9999999993"))) if (Txn.TRANSFER_OUT.equals(t.kind) && "9999999996".equals(t.other)) after = t.closing;
        assertEquals("Balance : " + Backend.money(after), before.get(5));
    }

    @Test
    public void dateWiseReportListsTheDownlinePaymentsOfThePickedDay() {
        NavigationDrawerActivity home = login("9999999993");
        drawer(home, R.id.nav_datewise_report);
        LocalDate day = null;
        // day is the date of the last transfer out in entries() order.
        for (Txn t : backend().entries(backend().user("9999999993"))) if (Txn.TRANSFER_OUT.equals(t.kind)) day = day(t);
        pickDate(page(home).getView().findViewById(R.id.et_date), day);
        // AppUtils.date is a static the page sets from the picked date, so it must equal the day
        // picked.
        assertEquals(day.toString(), AppUtils.date);
        // The date-wise results live in a child fragment inside R.id.frame_report, not in the page
        // itself.
        Fragment list = page(home).getChildFragmentManager().findFragmentById(R.id.frame_report);
        List<List<String>> rows = rows(list(list));
        assertEquals(2, rows.size());
        assertEquals(List.of("To : KalashRetailer", "3000.00"), rows.get(1).subList(1, 3));
        assertEquals(List.of("To : KalashFOS", "2000.00"), rows.get(0).subList(1, 3));
        // The request sent must carry the picked day as StartDate, not just show matching rows.
        assertEquals(day.toString(), backend().lastRequest("androidapi.asmx/mydownlinepaymentdate").param("StartDate"));
    }

    @Test
    public void statementListsEveryMovementBetweenTheDatesWithChainedBalances() {
        NavigationDrawerActivity home = login("9999999994");
        tapTile(home, "Statements");
        View page = page(home).getView();
        User u = backend().user("9999999994");
        List<Txn> entries = backend().entries(u);
        LocalDate from = null;
        for (Txn t : entries) if (Txn.RECHARGE.equals(t.kind) && "Jio".equals(t.service)) from = day(t);
        int expected = 0;
        // expected counts entries of every kind dated on or after from, since the statement lists
        // them all.
        for (Txn t : entries) if (!day(t).isBefore(from)) expected++;
        pickDate(page.findViewById(R.id.et_fromdate), from);
        // The to-date starts at today, so only the from-date needs picking.
        assertEquals(LocalDate.now().toString(), ((TextView) page.findViewById(R.id.et_todate)).getText().toString());
        click(page, R.id.btn_submit);
        List<List<String>> rows = rows(list(page(home)));
        assertEquals(expected, rows.size());
        assertEquals(List.of("Recharge Jio 9123456780", "234.22", "DR"), rows.get(0).subList(1, 4));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.subList(1, 4).equals(List.of("Refund Vodafone 9988776655", "155.00", "CR"))));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.subList(1, 4).equals(List.of("Revert to KalashDistributor", "100.00", "DR"))));
        for (int i = 1; i < rows.size(); i++) {
            // Statement rows run oldest first: each row's opening balance equals the previous
            // row's closing. For example, a row 0 ending "Closing Balance : 500.00" requires row 1
            // to show "Opening Balance : 500.00".
            assertEquals(rows.get(i - 1).get(5).replace("Closing", "Opening"), rows.get(i).get(4));
        }
        // The chain ends at the user's current balance, so no movement after from is missing.
        assertEquals("Closing Balance : " + Backend.money(u.balance), rows.get(rows.size() - 1).get(5));
        // A row is as wide as its content (the adapter inflates it with no parent): the particulars show whole.
        assertShownWhole(RechargeTest.rows(page(home).getView()).getChildAt(0), R.id.tv_username1);
    }

    @Test
    public void searchNumberListsTheRechargesToThatNumberNewestFirst() {
        NavigationDrawerActivity home = login("9999999994");
        tapTile(home, "Search Mobile");
        View page = page(home).getView();
        type(page, R.id.et_mobile, "9876543210");
        click(page, R.id.btn_search);
        List<String> amounts = new ArrayList<>();
        for (Txn t : backend().entries(backend().user("9999999994"))) {
            if (Txn.RECHARGE.equals(t.kind) && "9876543210".equals(t.number)) amounts.add(Backend.money(t.amount));
        }
        List<List<String>> rows = rows(list(page(home)));
        assertEquals(amounts.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Columns 0 to 2 are the number, the operator and the amount.
            assertEquals(List.of("9876543210", "Airtel", amounts.get(i)), rows.get(i).subList(0, 3));
        }
        // The last two matches in entries() order are 499.00 then 199.00.
        assertEquals(List.of("499.00", "199.00"), amounts.subList(amounts.size() - 2, amounts.size()));
    }

    @Test
    public void eachEmptyListShowsDataNotFound() {
        // A dealer only this test makes: no recharges, refunds, credits, payments or statement.
        NavigationDrawerActivity home = login(newUser("dealer"));

        // Opening the page loads the shown tab and its neighbour, as ViewPager keeps one page
        // either side, so two empty replies give two toasts.
        dataNotFound(2, () -> tapTile(home, "Report"));
        ViewPager pager = page(home).getView().findViewById(R.id.pager);
        // Jumping to tab 3 creates tabs 2 and 3, the two not yet loaded.
        dataNotFound(2, () -> pager.setCurrentItem(3, false));

        // Returning to the home page first puts the home tiles back for the next tapTile.
        home.openHomePage();
        waitForIdleTasks();
        tapTile(home, "Statements");
        pickDate(page(home).getView().findViewById(R.id.et_fromdate), LocalDate.now().minusDays(30));
        dataNotFound(1, () -> click(page(home).getView(), R.id.btn_submit));

        home.openHomePage();
        waitForIdleTasks();
        tapTile(home, "Search Mobile");
        View search = page(home).getView();
        // A five-digit number is refused with its own toast, so no "Data Not Found" is counted for
        // it.
        type(search, R.id.et_mobile, "98765");
        click(search, R.id.btn_search);
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_mobile, "9876543210");
        dataNotFound(1, () -> click(search, R.id.btn_search));

        drawer(home, R.id.nav_datewise_report);
        // Picking a date loads the list at once, with no submit button; this user has no payments
        // that day.
        dataNotFound(1, () -> pickDate(page(home).getView().findViewById(R.id.et_date), LocalDate.now().minusDays(8)));
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static Fragment page(NavigationDrawerActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The Report page's tab at this position, once the pager has made it. */
    private static Fragment tab(ReportsFragment reports, int position, Class<? extends Fragment> type) {
        // Without animation the pager makes the tab and its neighbours right away.
        ViewPager pager = reports.getView().findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            // The tabs are children of the Report page's own fragment manager; any fragment of the
            // asked type is taken.
            for (Fragment f : reports.getChildFragmentManager().getFragments()) if (type.isInstance(f)) found[0] = f;
            // The tab counts as ready only once its view exists, since callers look up views in
            // it.
            return found[0] != null && found[0].getView() != null;
        });
        return found[0];
    }

    /** The page's list, once it has rows. */
    private static RecyclerView list(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.rv_Debit);
        // Waits until the adapter holds rows, so it is only used where rows are expected.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The texts each row of the list shows. */
    @SuppressWarnings("unchecked")
    private static List<List<String>> rows(RecyclerView rv) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each position gets its own holder, created against rv and bound directly,
            // independent of what rv has laid out.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            rows.add(texts(h.itemView));
        }
        return rows;
    }

    private static void drawer(NavigationDrawerActivity home, int itemId) {
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        // Calls the activity's drawer handler directly with the menu item rather than opening the
        // drawer.
        home.onNavigationItemSelected(item);
        waitForIdleTasks();
    }

    /** Runs the action and checks that it ends in n more toasts, each "Data Not Found". */
    private static void dataNotFound(int n, Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        // Waits for at least n new toasts, then lets pending tasks run and checks that exactly n
        // came.
        waitUntil(() -> ShadowToast.shownToastCount() >= before + n);
        waitForIdleTasks();
        assertEquals(before + n, ShadowToast.shownToastCount());
        // showedToast looks at every toast shown so far, so no network error may appear at any
        // point in the test.
        assertFalse(ShadowToast.showedToast("Sorry!! Network Error Please Try Again."));
        assertFalse(ShadowToast.showedToast("Internet Connection Not Available"));
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
    }

    private static LocalDate day(Txn t) {
        // Ledger times are epoch millis; the JVM's default zone matches the one
        // DatePickerField.today() uses.
        return Instant.ofEpochMilli(t.date).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A recharge the stand-in records for this user, as its recharge endpoint would. */
    private static void recharge(String user, String number) {
        // The entry takes ten from the balance and is in the ledger at once; the fields set after
        // it are what the lists show.
        Txn t = backend().post(backend().user(user), Txn.RECHARGE, -10);
        t.number = number;
        t.operator = "BSNL";
        t.service = "BSNL";
    }

    @Test
    public void aRefreshThatFindsNoRowsTakesTheShownRowsAway() {
        NavigationDrawerActivity home = login("9999999994");
        tapTile(home, "Report");
        ReportsFragment reports = (ReportsFragment) page(home);
        // Tabs 0 to 2 are checked for one user; tab 3 and the date-wise report need a user with
        // transfers out, 9999999993.
        refreshFindsNothing(tab(reports, 0, Last10transacationFragment.class), "androidapi.asmx/lasttransaction");
        refreshFindsNothing(tab(reports, 1, RefundListFragment.class), "androidapi.asmx/refundreport");
        refreshFindsNothing(tab(reports, 2, CreditlistFragment.class), "androidapi.asmx/creditlist");

        home = login("9999999993");
        tapTile(home, "Report");
        refreshFindsNothing(tab((ReportsFragment) page(home), 3, MydownLinePaymentFragment.class), "androidapi.asmx/mydownlinepayment");
        drawer(home, R.id.nav_datewise_report);
        LocalDate day = null;
        for (Txn t : backend().entries(backend().user("9999999993"))) if (Txn.TRANSFER_OUT.equals(t.kind)) day = day(t);
        pickDate(page(home).getView().findViewById(R.id.et_date), day);
        refreshFindsNothing(page(home).getChildFragmentManager().findFragmentById(R.id.frame_report), "androidapi.asmx/mydownlinepaymentdate");
    }

    @Test
    public void closingTheReportPageWhileItsTabsLoadShowsNothingAndDoesNotCrash() {
        NavigationDrawerActivity home = login("9999999994");
        String[] routes = {"lasttransaction", "refundreport", "creditlist", "mydownlinepayment"};
        Map<String, Backend.Handler> real = new HashMap<>();
        CountDownLatch closed = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        for (String route : routes) {
            real.put(route, backend().routes.get("androidapi.asmx/" + route));
            backend().routes.put("androidapi.asmx/" + route, r -> {
                // Each handler holds its request for up to ten seconds until the latch opens, so
                // all four loads are still in flight when the screen closes.
                closed.await(10, TimeUnit.SECONDS);
                answered.incrementAndGet();
                return "{\"Status\":\"True\",\"Message\":\"\",\"Data\":[]}";
            });
        }
        int toasts;
        try {
            // each of the four tabs starts its load, and the screen closes before any reply
            tapTile(home, "Report");
            ((ViewPager) page(home).getView().findViewById(R.id.pager)).setCurrentItem(3, false);
            // Lets every tab start its request before the toast count is taken.
            idle();
            toasts = ShadowToast.shownToastCount();
            // The activity is destroyed first and the replies are released only after, so they
            // arrive at dead pages.
            close(home);
            closed.countDown();
            // All four replies must have come back before the toast count is checked, or a late
            // toast could be missed.
            waitUntil(() -> answered.get() == routes.length);
            waitForIdleTasks();
        } finally {
            closed.countDown();
            for (String route : routes) backend().routes.put("androidapi.asmx/" + route, real.get(route));
        }
        // No toast may follow the close.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Closes the home screen as the system does when it takes the activity away. */
    static void close(NavigationDrawerActivity home) {
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(home), "controller")).pause().stop().destroy();
    }

    /** Pulls the page's list, which shows rows, while its endpoint finds none: no row may stay on screen. */
    private static void refreshFindsNothing(Fragment page, String route) {
        // The list is read while the real route still answers, because list() waits for rows.
        RecyclerView rv = list(page);
        // Rows must also be laid out, so a child count of 0 afterwards proves they were removed.
        waitUntil(() -> rv.getChildCount() > 0);
        Backend.Handler real = backend().routes.get(route);
        backend().routes.put(route, r -> "{\"Status\":\"True\",\"Message\":\"\",\"Data\":[]}");
        try {
            int toasts = ShadowToast.shownToastCount();
            pullToRefresh(page.getView().findViewById(R.id.mSwipeRefreshLayout));
            // The toast marks the end of the empty reload; the finally block restores the route
            // even if this wait fails.
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            waitForIdleTasks();
        } finally {
            backend().routes.put(route, real);
        }
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rv.getChildCount());
    }
}
