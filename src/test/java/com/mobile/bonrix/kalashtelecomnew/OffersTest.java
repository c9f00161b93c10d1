/*
 * Robolectric tests that log in, tap a home-screen tile and check the page that the drawer
 * activity puts in its container against data held by the test backend (Backend, OffersApi). Each
 * test seeds or edits backend records, drives the page through views and dialogs, and then checks
 * what the page shows, what the backend recorded, and any intent or toast that follows. State
 * shared with other tests, such as the request PIN in AppUtils and the backend's route handlers,
 * is swapped only inside try/finally blocks, so a failing assertion still puts it back. The
 * helpers at the bottom find the current page, lay out list rows, read commission rows and create
 * dated recharges.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.*;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Backend.Txn;
import backend.Backend.User;
import backend.OffersApi;

/**
 * The Offers, Commision, DateWise Commission, Bank, Information, About Us and Complaint pages,
 * each from its home tile.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Test
    public void offerDetailsShowTheServedImageAndBookingChecksMinimumThenSharesTheOrder() throws Exception {
        NavigationDrawerActivity home = login("9999999994");
        tapTile(home, "Offers");
        assertEquals("Offers", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        // The offer list is a RecyclerView inside the fragment in R.id.container, and its adapter
        // is set only after the reply arrives, so the test polls for it before counting rows.
        RecyclerView rv = page(home).getView().findViewById(R.id.rv_offer);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        // texts(row) gives the row's visible texts in layout order: name, description, price, then
        // the two button captions.
        assertEquals(List.of("Samsung Guru Music 2", "Dual SIM keypad phone with FM radio, 800 mAh battery", "Rs. 1250.50", "Details", "Book"),
                texts(row));

        // The row binds before the picture is fetched. Checking a pixel, rather than only checking
        // for a non-null drawable, keeps the placeholder from passing.
        ImageView rowImage = row.findViewById(R.id.productImage);
        // The row's image is the stand-in's offer1.png (orange), not the grey placeholder.
        waitUntil(() -> rowImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) rowImage.getDrawable()).getBitmap().getPixel(5, 5) == 0xffff8f00);

        // Details: the offer and its image, fetched from the stand-in and kept for next time.
        row.findViewById(R.id.btnweb).performClick();
        // The details dialog is found by the booking button it holds, which opens the order dialog
        // further down.
        Dialog details = dialogWith(R.id.btnbook22);
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(List.of("Samsung Guru Music 2", "Rs. 1250.50")));
        // The image is expected to be saved under external storage at this relative path. The file
        // is checked only after the drawable appears, because the save and the display come from
        // the same fetch.
        File kept = new File(Environment.getExternalStorageDirectory(), "AppMedia/DownloadImages/offer1.png");
        ImageView image = details.findViewById(R.id.imageitem22);
        waitUntil(() -> image.getDrawable() != null);
        assertTrue(kept.isFile());

        // Opening the order from the details dialog prefills the minimum quantity. With a minimum
        // of 2 at Rs. 1250.50, the total starts at 2 × 1250.50 = 2501.0.
        details.findViewById(R.id.btnbook22).performClick();
        Dialog book = dialogWith(R.id.btnBookOrder);
        TextView total = book.findViewById(R.id.txtTotalPrice);
        assertEquals("Min Quantity : 2", ((TextView) book.findViewById(R.id.textqtymin)).getText().toString());
        assertEquals("Rs. 2501.0", total.getText().toString());
        // The booking count is taken before ordering, so the later check proves that exactly one
        // booking was added.
        int booked = OffersApi.bookings.size();
        // Typing 1 recomputes the total to 1250.5, which is below the minimum. The order button
        // then only toasts and leaves the dialog open.
        type(book.getWindow().getDecorView(), R.id.edtQty, "1");
        assertEquals("Rs. 1250.5", total.getText().toString());
        click(book.getWindow().getDecorView(), R.id.btnBookOrder);
        assertEquals("Quantity must be grater or equal Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        assertTrue(book.isShowing());

        // 3 × 1250.50 = 3751.5, which is the amount the backend must record and the share text
        // must carry.
        type(book.getWindow().getDecorView(), R.id.edtQty, "3");
        assertEquals("Rs. 3751.5", total.getText().toString());
        click(book.getWindow().getDecorView(), R.id.btnBookOrder);
        Intent[] whatsapp = new Intent[1];
        // The chat link starts only after the booking reply, so the test polls for the next
        // started activity. A one-element array holds the intent because the lambda cannot assign
        // a local variable.
        waitUntil(() -> (whatsapp[0] = shadowOf(home).getNextStartedActivity()) != null);
        OffersApi.Booking b = OffersApi.bookings.get(OffersApi.bookings.size() - 1);
        assertEquals(booked + 1, OffersApi.bookings.size());
        // User, item id, quantity and amount are joined into one string so that a single assertion
        // shows every field on a mismatch.
        assertEquals("9999999994 1 3 3751.5", b.user + " " + b.itemId + " " + b.qty + " " + b.amount);
        Uri link = whatsapp[0].getData();
        assertEquals(Intent.ACTION_VIEW, whatsapp[0].getAction());
        // The link carries the shop's number and the order text as query parameters;
        // getQueryParameter decodes them, which is how the newlines compare as typed.
        assertEquals("919000000000", link.getQueryParameter("phone"));
        String order = link.getQueryParameter("text");
        assertTrue(order, order.contains("Product: Samsung Guru Music 2\nQuantity: 3\n"));
        assertTrue(order, order.contains("Total Amount: \u20b93751.5"));
        assertTrue(order, order.contains("*User Number:* 9999999994"));
    }

    @Test
    public void bookingFromTheRowThatTheBackendRefusesShowsErrorAndSharesNothing() {
        NavigationDrawerActivity home = login("9999999994");
        tapTile(home, "Offers");
        RecyclerView rv = page(home).getView().findViewById(R.id.rv_offer);
        waitUntil(() -> rv.getAdapter() != null);
        // Row 1's own book button opens the order dialog straight from the list, skipping the
        // details dialog. That item's minimum total is Rs. 52.5.
        row(rv, 1).findViewById(R.id.btnbook).performClick();
        Dialog book = dialogWith(R.id.btnBookOrder);
        assertEquals("Rs. 52.5", ((TextView) book.findViewById(R.id.txtTotalPrice)).getText().toString());
        int booked = OffersApi.bookings.size();
        // The request PIN is a static shared by every test. It is set to a value the backend
        // refuses, and it is restored in finally so that later tests keep the working PIN even
        // when an assertion here fails.
        String pin = AppUtils.RECHARGE_REQUEST_PIN;
        AppUtils.RECHARGE_REQUEST_PIN = "0000";
        try {
            click(book.getWindow().getDecorView(), R.id.btnBookOrder);
            Dialog info = dialogWith(R.id.textViewmsg1);
            // The first two texts of the info dialog are its title and its message.
            assertEquals(List.of("Info", "Error"), texts(info.getWindow().getDecorView()).subList(0, 2));
        } finally {
            AppUtils.RECHARGE_REQUEST_PIN = pin;
        }
        // A refused booking adds no booking and starts no share activity.
        assertEquals(booked, OffersApi.bookings.size());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void commissionListsEarnedCommissionPerServiceAndSaysWhenThereIsNone() {
        // newUser creates a fresh dealer with no recharges, so the first visit can only show the
        // "no data" toast.
        User u = backend().user(newUser("dealer"));
        NavigationDrawerActivity home = login(u.mobile);
        int toasts = ShadowToast.shownToastCount();
        tapTile(home, "Commision");
        // The toast count is taken before the tap, so only a toast raised by this page's load
        // satisfies the wait.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No Data Found ..!", ShadowToast.getTextOfLatestToast());
        assertEquals("Commission", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());

        // Worked example: Airtel 2.5 (Success) plus 5 (Requested) gives 7.50, while the 1.25 Fail
        // recharge is left out. Jio's 3 carries a surcharge of 1, which is set on the returned Txn
        // after it is created.
        recharge(u, "Airtel", 2.5, "Success", 0);
        recharge(u, "Airtel", 5, "Requested", 1);
        recharge(u, "Airtel", 1.25, "Fail", 1);
        recharge(u, "Jio", 3, "Success", 2).surcharge = 1;
        // Going home and draining idle tasks before tapping again makes the page load afresh and
        // pick up the new recharges.
        home.openHomePage();
        waitForIdleTasks();
        tapTile(home, "Commision");
        assertEquals(List.of(
                List.of("Airtel", "Commission : Rs. 7.50", "Surcharge : Rs. 0.00"),
                List.of("Jio", "Commission : Rs. 3.00", "Surcharge : Rs. 1.00")), rows(page(home)));
    }

    @Test
    public void dateWiseCommissionCountsOnlyTheRechargesBetweenThePickedDates() {
        User u = backend().user(newUser("dealer"));
        // Four recharges made 10, 3, 5 and 0 days ago. Only the picked range decides which of them
        // count.
        recharge(u, "Airtel", 4, "Success", 10);
        recharge(u, "Airtel", 2, "Success", 3);
        recharge(u, "Jio", 1.5, "Success", 5);
        recharge(u, "Jio", 9, "Success", 0);
        NavigationDrawerActivity home = login(u.mobile);
        tapTile(home, "DateWise Commission");
        assertEquals("DateWise Commission", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        View page = page(home).getView();
        // A range from 5 days ago to 1 day ago keeps the recharges made 3 and 5 days ago (Airtel
        // 2, Jio 1.5) and drops those made 10 days ago and today.
        pickDate(page.findViewById(R.id.et_fromdate), LocalDate.now().minusDays(5));
        pickDate(page.findViewById(R.id.et_todate), LocalDate.now().minusDays(1));
        click(page, R.id.btn_submit);
        assertEquals(List.of(
                List.of("Airtel", "Commission : Rs. 2.00", "Surcharge : Rs. 0.00"),
                List.of("Jio", "Commission : Rs. 1.50", "Surcharge : Rs. 0.00")), rows(page(home)));
        // LocalDate.toString gives yyyy-MM-dd, so this also checks the format in which the from
        // date is sent as StartDate.
        assertEquals(LocalDate.now().minusDays(5).toString(), backend().lastRequest("androidapi.asmx/datewisecommission").param("StartDate"));

        // A range without recharges empties the list.
        int toasts = ShadowToast.shownToastCount();
        // A range from 9 to 6 days ago holds none of the recharges (made 0, 3, 5 and 10 days ago).
        pickDate(page.findViewById(R.id.et_fromdate), LocalDate.now().minusDays(9));
        pickDate(page.findViewById(R.id.et_todate), LocalDate.now().minusDays(6));
        click(page, R.id.btn_submit);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No Data Found ..!", ShadowToast.getTextOfLatestToast());
        // The adapter is emptied rather than left holding the earlier range's rows.
        assertEquals(0, ((ListView) page.findViewById(R.id.rv_Debit)).getAdapter().getCount());
    }

    @Test
    public void bankListsTheAccountsTheUserPaysInto() {
        NavigationDrawerActivity home = login("9999999993");
        tapTile(home, "Bank");
        // Each bank item is a plain string joining bank, account number, IFSC and holder with " -
        // ".
        ListView list = page(home).getView().findViewById(R.id.lv_bank);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Axis Bank - 917010012345678 - UTIB0000456 - Shah Telecom", list.getAdapter().getItem(0));
        assertEquals("Bank of Baroda - 04520100012345 - BARB0SURATX - Shah Telecom", list.getAdapter().getItem(1));
    }

    @Test
    public void informationShowsTheBackendsNewsInFull() throws Exception {
        NavigationDrawerActivity home = login("9999999995");
        tapTile(home, "Information");
        // The expected text is the backend's news file, trimmed, compared with the whole view, so
        // the page must show all of it and not a cut.
        String news = new String(Files.readAllBytes(Backend.dataFile("news.txt")), StandardCharsets.UTF_8).trim();
        TextView text = page(home).getView().findViewById(R.id.tv_information);
        waitUntil(() -> text.getText().length() > 0);
        assertEquals(news, text.getText().toString());
    }

    @Test
    public void aboutUsShowsTheAppsNameAndVersion() {
        NavigationDrawerActivity home = login("9999999995");
        tapTile(home, "About Us");
        // The About Us page holds exactly these two texts and no others.
        assertEquals(List.of("Kalash Telecom", "Version 1.0"), texts(page(home).getView()));
    }

    @Test
    public void complaintByRechargeIdShowsTheReplyAndTheBackendKeepsIt() {
        User u = backend().user("9999999994");
        // The recharge is made today. Its number and amount are overwritten so that the complaint
        // reply can be matched against known values.
        Txn t = recharge(u, "Airtel", 1, "Success", 0);
        t.number = "9000000777";
        t.amount = 149;
        NavigationDrawerActivity home = login(u.mobile);
        tapTile(home, "Complaint");
        View page = page(home).getView();
        // With the id field empty, the button refuses before any request is sent.
        click(page, R.id.btn_complaint);
        assertEquals("Invalid Recharge Id.", ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_rechargeid, String.valueOf(t.id));
        click(page, R.id.btn_complaint);
        // The reply names the id, the number and the amount formatted to two decimals (149 becomes
        // 149.00).
        dialogShowing("Complaint registered successfully for Recharge Id " + t.id + " (9000000777, Rs.149.00).");
        // The backend records the complaint state in the transaction's extra map.
        assertEquals("Pending", t.extra.get("complaint"));
        // A status query through Download.getText to the backend's message API returns the same
        // state, which shows that the complaint was kept and not just echoed.
        assertEquals("Complaint status for Recharge Id " + t.id + ": Pending", Download.getText(
                "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=9999999994&message=comstatus+" + t.id + "+1234&source=ANDROID"));
    }

    private static Fragment page(NavigationDrawerActivity home) {
        // The drawer activity places each tile's page in R.id.container.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Row i of the list, laid out. */
    private static View row(RecyclerView rv, int i) {
        // RecyclerView creates child views only during layout, so it is measured and laid out into
        // a tall frame (4000 px) before getChildAt. i counts laid-out children, not adapter
        // positions.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(i);
    }

    /** The texts of each row of the page's commission list, once it has rows. */
    private static List<List<String>> rows(Fragment page) {
        // The wait needs at least one row, so callers use this only where a non-empty list is
        // expected.
        ListView list = page.getView().findViewById(R.id.rv_Debit);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter a = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        // getView with a null convertView inflates a fresh row for each position, whatever is
        // currently on screen.
        for (int i = 0; i < a.getCount(); i++) rows.add(texts(a.getView(i, null, list)));
        return rows;
    }

    /** A recharge the stand-in holds for this user, made daysAgo days ago, without moving the balance. */
    private static Txn recharge(User u, String service, double commission, String status, int daysAgo) {
        // Posting an amount of 0 leaves the balance unchanged. The tests then edit fields on the
        // returned Txn and expect those edits in later replies.
        Txn t = backend().post(u, Txn.RECHARGE, 0);
        t.service = service;
        t.status = status;
        t.commission = commission;
        // A day is 86,400,000 ms, so 10 days ago is now − 864,000,000 ms. The L suffix keeps the
        // multiplication in long arithmetic.
        t.date = System.currentTimeMillis() - daysAgo * 86400000L;
        return t;
    }

    @Test
    public void closingOffersOrCommissionWhileTheyLoadShowsNothingAndDoesNotCrash() {
        // Parallel arrays pair each tile with the route its page loads.
        String[] tiles = {"Offers", "Commision"}, routes = {"androidapi.asmx/offerlist", "androidapi.asmx/commissionlist"};
        for (int i = 0; i < tiles.length; i++) {
            NavigationDrawerActivity home = login("9999999994");
            // The real handler is kept so that the finally block can put it back.
            Backend.Handler real = backend().routes.get(routes[i]);
            CountDownLatch closed = new CountDownLatch(1);
            AtomicInteger answered = new AtomicInteger();
            // The replacement blocks until the latch opens or 10 seconds pass, counts its answer,
            // and returns a successful reply with an empty list.
            backend().routes.put(routes[i], r -> {
                closed.await(10, TimeUnit.SECONDS);
                answered.incrementAndGet();
                return "{\"Status\":\"True\",\"Message\":\"\",\"Data\":[]}";
            });
            int toasts;
            try {
                // the page starts its load, and the screen closes before the reply
                tapTile(home, tiles[i]);
                // The toast count is read after the tap but before the close. Any toast caused by
                // the late reply would raise it.
                toasts = ShadowToast.shownToastCount();
                ReportsTest.close(home);
                // The reply is released only after the screen is closed, so it always reaches a
                // closed page.
                closed.countDown();
                // The test waits for the handler to answer and then drains idle tasks, so the
                // app's reply handling has run before the counts are compared.
                waitUntil(() -> answered.get() == 1);
                waitForIdleTasks();
            } finally {
                // A second countDown on a latch already at zero does nothing. The call is here so
                // that a failure before the release cannot leave the handler blocked.
                closed.countDown();
                backend().routes.put(routes[i], real);
            }
            // The late reply may not show a toast on the closed page.
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
    }
}
