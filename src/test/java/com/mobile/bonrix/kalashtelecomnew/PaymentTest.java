/*
 * Robolectric tests that drive the navigation drawer activity through the Payment tile's Transfer,
 * Revert and Request tabs, and through the drawer's transfer, revert and payment-request pages.
 * Each test then checks the in-process backend: user balances, ledger entries, the last request
 * sent to each endpoint and the stored payment requests. A test logs in as a mobile number, opens
 * a page with tapTile, drawer or requestTab, fills fields with type or fill and clicks a button.
 * It then finds alert dialogs by the start of their message and confirms them with ok. Tests that
 * swap a backend command handler restore it in finally. PaymentApi.requests is a static list that
 * keeps growing, so tests record its size before sending and read new entries from that index.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.PaymentFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.PaymentRequestFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.RequestFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.RevertFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.TransferFragment;
import com.mobile.bonrix.kalashtelecomnew.model.DthPayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;
import backend.Backend.Txn;
import backend.Backend.User;
import backend.PaymentApi;
import backend.PaymentApi.PayRequest;

/**
 * The Payment page (tile) and its drawer pages: balance transfer, revert, payment request and the
 * payment-request history.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void transferFromThePaymentTileMovesBalanceToThePickedChild() {
        NavigationDrawerActivity home = login("9999999993");
        tapTile(home, "Payment");
        assertTrue(page(home) instanceof PaymentFragment);
        assertEquals("Payment", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The three tab titles are joined with spaces so that one assertion checks every label and
        // their order.
        assertEquals("Transfer Revert Request", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());

        Backend b = backend();
        User parent = b.user("9999999993"), child = b.user("9999999994");
        // Balances are captured first because the assertions below compare changes, not absolute
        // amounts. The same User objects are read again afterwards without being fetched anew.
        double parentBefore = parent.balance, childBefore = child.balance;
        View page = tab(home, TransferFragment.class).getView();
        pickChild(page, "9999999994");
        type(page, R.id.et_amount, "150");
        click(page, R.id.btn_paymenttransfer);
        // The confirmation shows the PIN as four stars, while the next assertion shows that the
        // command actually sent carries the real digits.
        ok(alert("TFR 9999999994 150 ****"));
        AlertDialog reply = alert("Rs.150.00 transferred to Ramesh Kumar (9999999994) successfully.");
        assertEquals("TFR 9999999994 150 1234", b.lastRequest("apis.aspx").param("message"));
        assertEquals(parentBefore - 150, parent.balance, 0.001);
        assertEquals(childBefore + 150, child.balance, 0.001);
        List<Txn> ledger = b.entries(parent);
        // Kind and counterparty of the first ledger entry are joined so that one assertion checks
        // both sides of the movement.
        assertEquals(Txn.TRANSFER_OUT + " " + child.mobile, ledger.get(0).kind + " " + ledger.get(0).other);
        assertEquals(Txn.TRANSFER_IN + " " + parent.mobile, b.entries(child).get(0).kind + " " + b.entries(child).get(0).other);
        ok(reply);

        // The balance label on the home page is polled until it shows "Rs. " plus the backend's
        // formatted new balance, rather than being read once.
        home.openHomePage();
        waitUntil(() -> ((TextView) home.findViewById(R.id.tv_rs)).getText().toString()
                .equals("Rs. " + Backend.money(parent.balance)));
    }

    @Test
    public void transferChecksItsFieldsAndAUserWithoutChildrenHasNoneToPick() {
        // This user has no children, which the search further down relies on.
        NavigationDrawerActivity home = login("9999999995");
        drawer(home, R.id.nav_transfer);
        View page = page(home).getView();
        // A five-digit mobile is rejected. Because the second case sends a valid mobile with an
        // empty amount, the two toasts also show that the mobile is checked before the amount.
        type(page, R.id.et_mobile, "99999");
        type(page, R.id.et_amount, "10");
        click(page, R.id.btn_paymenttransfer);
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_mobile, "9999999994");
        type(page, R.id.et_amount, "");
        click(page, R.id.btn_paymenttransfer);
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());

        // With no children, the search shows an info dialog with a message instead of the child
        // list.
        click(page, R.id.btn_search);
        Dialog info = dialogWith(R.id.textViewmsg1);
        assertEquals("Child not available.", ((TextView) info.findViewById(R.id.textViewmsg1)).getText().toString());
        info.findViewById(R.id.BTN_OK1).performClick();
        idle();

        // The backend refuses a number outside the user's downline, and nothing moves.
        User self = backend().user("9999999995"), parent = backend().user("9999999994");
        double selfBefore = self.balance, parentBefore = parent.balance;
        type(page, R.id.et_amount, "10");
        click(page, R.id.btn_paymenttransfer);
        ok(alert("TFR 9999999994 10 ****"));
        alert("This number is not in your downline.");
        assertEquals(selfBefore, self.balance, 0.001);
        assertEquals(parentBefore, parent.balance, 0.001);
    }

    @Test
    public void revertFromTheDrawerMovesBalanceBackAndShowsTheAmountUnmasked() {
        NavigationDrawerActivity home = login("9999999993");
        drawer(home, R.id.nav_revert);
        assertTrue(page(home) instanceof RevertFragment);
        View page = page(home).getView();
        Backend b = backend();
        User parent = b.user("9999999993"), child = b.user("9999999996");
        double parentBefore = parent.balance, childBefore = child.balance;

        // The amount holds the PIN's digits: only the PIN itself is starred.
        pickChild(page, "9999999996");
        type(page, R.id.et_amount, "1234");
        click(page, R.id.btn_paymentrevert);
        // The alert is matched by the "RET " prefix alone, so the full text can be compared
        // separately on the next line.
        AlertDialog confirm = alert("RET ");
        // The amount 1234 equals the PIN's digits, yet only the trailing PIN field is starred.
        assertEquals("RET 9999999996 1234 ****", message(confirm));
        ok(confirm);
        ok(alert("Rs.1234.00 reverted from Farhan Sheikh (9999999996) successfully."));
        assertEquals("RET 9999999996 1234 1234", b.lastRequest("apis.aspx").param("message"));
        assertEquals(childBefore - 1234, child.balance, 0.001);
        assertEquals(parentBefore + 1234, parent.balance, 0.001);
        assertEquals(Txn.REVERT_OUT, b.entries(child).get(0).kind);
        assertEquals(Txn.REVERT_IN, b.entries(parent).get(0).kind);

        // More than the child holds is refused, and nothing moves.
        String tooMuch = String.valueOf((long) child.balance + 1);
        type(page, R.id.et_mobile, "9999999996");
        type(page, R.id.et_amount, tooMuch);
        click(page, R.id.btn_paymentrevert);
        ok(alert("RET 9999999996 " + tooMuch));
        alert("Insufficient balance of 9999999996.");
        // The child's balance reflects only the first revert of 1234.
        assertEquals(childBefore - 1234, child.balance, 0.001);
    }

    @Test
    public void paymentRequestGoesToTheParentOrTheAdminWithTheirBanks() {
        NavigationDrawerActivity home = login("9999999994");
        View page = requestTab(home);
        Spinner banks = page.findViewById(R.id.spinner_paybank);
        waitForBanks(banks, "Axis Bank - 917010012345678 - UTIB0000456 - Shah Telecom");
        // The parent offers exactly two banks at this point.
        assertEquals(2, banks.getAdapter().getCount());

        // Each field left empty shows its toast, in the form's order.
        int[] ids = {R.id.et_bankname, R.id.et_acc_no, R.id.et_utr, R.id.et_amount, R.id.et_remark};
        String[] toasts = {"Bank Name.", "Account No.", "UTF/REF No.", "Amount.", "Remarks."};
        for (int k = 0; k < ids.length; k++) {
            fill(page, "UTRX", "500");
            type(page, ids[k], "");
            click(page, R.id.btn_request);
            assertEquals("Please enter valid " + toasts[k], ShadowToast.getTextOfLatestToast());
        }
        // New requests are located by offset from this size, because earlier tests may already
        // have added entries.
        int before = PaymentApi.requests.size();

        // Bank index 1 picks the parent's second bank, Bank of Baroda. Payment type index 1 gives
        // NEFT in the stored request.
        banks.setSelection(1);
        ((Spinner) page.findViewById(R.id.spinner_payment_type)).setSelection(1);
        fill(page, "UTR1001", "500");
        click(page, R.id.btn_request);
        ok(alert("Payment request of Rs.500.00 sent to Dinesh Shah (9999999993)."));
        // After a successful send the UTR field is cleared.
        assertEquals("", ((TextView) page.findViewById(R.id.et_utr)).getText().toString());
        assertEquals(before + 1, PaymentApi.requests.size());
        PayRequest p = PaymentApi.requests.get(before);
        // Sender, receiver, both banks, account, UTR, type, remark and status are joined with "|"
        // so that one assertion checks the whole stored request.
        assertEquals("9999999994>9999999993 Bank of Baroda - 04520100012345 - BARB0SURATX - Shah Telecom|SBI|11112222|UTR1001|NEFT|Paid by branch|0",
                p.from + ">" + p.to + " " + p.parentBank + "|" + p.childBank + "|" + p.account + "|" + p.transferId + "|" + p.type + "|" + p.remark + "|" + p.status);

        // Choosing the admin reloads the bank spinner. waitForBanks waits until its first entry
        // becomes the admin's bank.
        click(page, R.id.radioadmin);
        waitForBanks(banks, "State Bank of India - 30012345678 - SBIN0001234 - Kalash Telecom");
        fill(page, "UTR1002", "700");
        click(page, R.id.btn_request);
        ok(alert("Payment request of Rs.700.00 sent to Kalash Admin (9999999991)."));
        // A request to the admin uses Cmd PayReqAdmin, while a request to the parent uses PayReq
        // (checked at the end of this test).
        assertEquals("PayReqAdmin", backend().lastRequest("apiandroid.aspx").param("Cmd"));
        assertEquals("9999999991", PaymentApi.requests.get(before + 1).to);

        // Back on Request after another tab, the admin is still picked, and so are its banks.
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Switching to Transfer and back to Request must keep the admin radio and the admin's bank
        // list.
        tabs.getTabAt(0).select();
        waitForIdleTasks();
        tabs.getTabAt(2).select();
        waitForIdleTasks();
        View back = tab(home, RequestFragment.class).getView();
        assertTrue(((RadioButton) back.findViewById(R.id.radioadmin)).isChecked());
        waitForBanks(back.findViewById(R.id.spinner_paybank), "State Bank of India - 30012345678 - SBIN0001234 - Kalash Telecom");
        fill(back, "UTR1004", "200");
        click(back, R.id.btn_request);
        ok(alert("Payment request of Rs.200.00 sent to Kalash Admin (9999999991)."));
        assertEquals("State Bank of India - 30012345678 - SBIN0001234 - Kalash Telecom", PaymentApi.requests.get(before + 2).parentBank);

        // A new Payment page starts on the parent again: it shows the parent's banks, and the
        // request goes to the parent.
        home.openHomePage();
        waitForIdleTasks();
        View again = requestTab(home);
        Spinner parentBanks = again.findViewById(R.id.spinner_paybank);
        waitForBanks(parentBanks, "Axis Bank - 917010012345678 - UTIB0000456 - Shah Telecom");
        fill(again, "UTR1003", "300");
        click(again, R.id.btn_request);
        ok(alert("Payment request of Rs.300.00 sent to Dinesh Shah (9999999993)."));
        assertEquals("PayReq", backend().lastRequest("apiandroid.aspx").param("Cmd"));
    }

    @Test
    public void paymentRequestHistoryListsTheRequestsSentWithTheirStatus() {
        NavigationDrawerActivity home = login("9999999995");
        View page = requestTab(home);
        waitForBanks(page.findViewById(R.id.spinner_paybank), "Kotak Mahindra Bank - 4512345678 - KKBK0002828 - Kumar Mobile Shop");
        ((Spinner) page.findViewById(R.id.spinner_payment_type)).setSelection(3);
        // A nanoTime-based UTR is unique across tests, because requestRow matches rows by UTR in a
        // list that keeps earlier requests.
        String utr = "UTR" + System.nanoTime();
        fill(page, utr, "750");
        click(page, R.id.btn_request);
        ok(alert("Payment request of Rs.750.00 sent to Ramesh Kumar (9999999994)."));

        drawer(home, R.id.nav_payment_request);
        assertTrue(page(home) instanceof PaymentRequestFragment);
        assertEquals("Payment Requests", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        View row = requestRow(home, utr);
        // The history row shows the parent bank in upper case.
        assertEquals("KOTAK MAHINDRA BANK - 4512345678 - KKBK0002828 - KUMAR MOBILE SHOP", text(row, R.id.tv_username1));
        assertEquals("SBI 11112222 UPI 750.00 Paid by branch", text(row, R.id.tv_childbanknm1) + " " + text(row, R.id.tv_childbankacc1)
                + " " + text(row, R.id.tv_payment_type1) + " " + text(row, R.id.tv_amount) + " " + text(row, R.id.tv_remark1));
        // getCreatedFromResId reports which drawable resource produced the status icon's
        // background.
        assertEquals(R.drawable.pending, shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getBackground()).getCreatedFromResId());

        // Once the parent approves it, the list shows it as a success.
        for (PayRequest p : PaymentApi.requests) {
            if (p.transferId.equals(utr)) p.status = PaymentApi.SUCCESS;
        }
        drawer(home, R.id.nav_payment_request);
        row = requestRow(home, utr);
        assertEquals(R.drawable.success, shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getBackground()).getCreatedFromResId());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static Fragment page(NavigationDrawerActivity home) {
        // The drawer's current page is whichever fragment sits in R.id.container.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void drawer(NavigationDrawerActivity home, int itemId) {
        // The menu item is passed straight to onNavigationItemSelected, so the drawer never has to
        // be opened.
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        home.onNavigationItemSelected(item);
        waitForIdleTasks();
    }

    private static <T extends Fragment> T tab(NavigationDrawerActivity home, Class<T> type) {
        // The tabs are child fragments of the current page. An AssertionError is thrown if none
        // matches the requested type.
        for (Fragment f : page(home).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Opens the Payment tile and its Request tab, and returns that tab's view. */
    private static View requestTab(NavigationDrawerActivity home) {
        tapTile(home, "Payment");
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        waitForIdleTasks();
        return tab(home, RequestFragment.class).getView();
    }

    private static void waitForBanks(Spinner banks, String first) {
        // The wait covers a null adapter, an empty adapter and a stale list. Checking the first
        // item's getDpname tells the parent's list apart from the admin's.
        waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0
                && ((DthPayBean) banks.getAdapter().getItem(0)).getDpname().equals(first));
    }

    private static void fill(View page, String utr, String amount) {
        type(page, R.id.et_bankname, "SBI");
        type(page, R.id.et_acc_no, "11112222");
        type(page, R.id.et_utr, utr);
        type(page, R.id.et_amount, amount);
        type(page, R.id.et_remark, "Paid by branch");
    }

    /** Searches the children and taps the one with this mobile. */
    private static void pickChild(View page, String mobile) {
        // The search opens a dialog containing ListView01. Each row is built with getView(i, null,
        // list) only to read its phone number.
        click(page, R.id.btn_search);
        ListView list = dialogWith(R.id.ListView01).findViewById(R.id.ListView01);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.textphone).equals(mobile)) {
                // The click goes to the row's LinearLayout01. The check below confirms that
                // et_mobile was filled with the picked number.
                row.findViewById(R.id.LinearLayout01).performClick();
                idle();
                assertEquals(mobile, text(page, R.id.et_mobile));
                return;
            }
        }
        throw new AssertionError("no child " + mobile);
    }

    /** The history row with this transfer id, bound by the page's adapter. */
    private static View requestRow(NavigationDrawerActivity home, String utr) {
        RecyclerView list = page(home).getView().findViewById(R.id.rv_Debit);
        waitUntil(() -> list.getAdapter() != null);
        // The cast is unchecked. Each position is bound into a fresh holder of view type 0 until
        // its tv_rechargeId1 equals the UTR.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (text(holder.itemView, R.id.tv_rechargeId1).equals(utr)) return holder.itemView;
        }
        throw new AssertionError("no request " + utr);
    }

    /** Waits for a showing alert whose message starts with this text. */
    private static AlertDialog alert(String start) {
        // A one-element array carries the match out of the lambda. If several showing alerts
        // match, the last one in getShownDialogs wins.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && message((AlertDialog) d).startsWith(start)) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String message(AlertDialog d) {
        TextView m = d.findViewById(android.R.id.message);
        // An alert with no message view yields "", so it matches only an empty prefix.
        return m == null ? "" : m.getText().toString();
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void childSearchLeavesTheScreenRunningWhileTheListLoads() {
        NavigationDrawerActivity home = login("9999999993");
        AtomicBoolean stalled = new AtomicBoolean();
        // The original getchild handler is kept so that it can answer the wrapped call and be
        // restored afterwards.
        Backend.Handler real = backend().commands.get("getchild");
        backend().commands.put("getchild", r -> {
            // answers once the screen's main thread has run a task, which a request made on that thread holds up
            CountDownLatch ran = new CountDownLatch(1);
            // If the child list is fetched on the main thread, this posted task cannot run until
            // the handler returns. The latch then times out after 3 seconds and the stall is
            // recorded.
            new Handler(Looper.getMainLooper()).post(ran::countDown);
            if (!ran.await(3, TimeUnit.SECONDS)) stalled.set(true);
            return real.handle(r);
        });
        try {
            drawer(home, R.id.nav_transfer);
            pickChild(page(home).getView(), "9999999994");
            drawer(home, R.id.nav_revert);
            pickChild(page(home).getView(), "9999999996");
        } finally {
            // Restoring in finally keeps the wrapper from leaking into later tests, even when
            // pickChild fails.
            backend().commands.put("getchild", real);
        }
        assertFalse("the child list was fetched on the main thread", stalled.get());
    }

    @Test
    public void aRequestWithoutTheBankListAsksForTheBankAndSendsNothing() {
        Backend.Handler real = backend().commands.get("bnm");
        // The bank-list command throws, so the Request tab is left with an empty bank spinner.
        backend().commands.put("bnm", r -> {
            throw new IllegalStateException("bank list down");
        });
        try {
            View page = requestTab(login("9999999994"));
            assertEquals(0, ((Spinner) page.findViewById(R.id.spinner_paybank)).getAdapter().getCount());
            fill(page, "UTR3001", "400");
            int before = PaymentApi.requests.size();
            click(page, R.id.btn_request);
            assertEquals("Please select Pay Bank.", ShadowToast.getTextOfLatestToast());
            // The request list size is unchanged, so nothing was sent.
            assertEquals(before, PaymentApi.requests.size());
        } finally {
            backend().commands.put("bnm", real);
        }
    }

    @Test
    public void closingTheScreenWhileATransferIsSentDoesNotCrashAndTheTransferStands() {
        NavigationDrawerActivity home = login("9999999993");
        drawer(home, R.id.nav_transfer);
        View page = page(home).getView();
        User child = backend().user("9999999994");
        double before = child.balance;
        // A one-element array lets the second lambda record the dialog count.
        int[] dialogs = new int[1];
        // The first lambda sends and confirms a transfer of 25. The second records how many
        // dialogs exist and then closes the activity.
        leaveWhileAnswering(backend().messages, "tfr", () -> {
            type(page, R.id.et_mobile, "9999999994");
            type(page, R.id.et_amount, "25");
            click(page, R.id.btn_paymenttransfer);
            ok(alert("TFR 9999999994 25 ****"));
        }, () -> {
            dialogs[0] = ShadowDialog.getShownDialogs().size();
            ReportsTest.close(home);
        });
        // no reply dialog for a screen that is gone
        assertEquals(dialogs[0], ShadowDialog.getShownDialogs().size());
        // The backend still applied the transfer, even though the screen closed.
        assertEquals(before + 25, child.balance, 0.001);
    }
}
