/*
 * Exercises the money-transfer screens reached by a logged-in retailer. Tests seed senders and
 * beneficiaries straight into MoneyTransferApi's static collections. They then open the sender
 * through the drawer and the validate step, and act on the fragment in R.id.container, the
 * beneficiary RecyclerView and the transfer dialogs. Each test checks both the UI and what the
 * backend recorded: balances, transaction entries and the parameters of the last request.
 * AppUtils.MOBILE is static and decides whether the home tile opens validation or the list, so the
 * first test clears it. Failure tests swap one entry in backend().routes and restore it in
 * finally. Each test uses its own sender number, fixed or from newMobile(), so seeded data does
 * not mix.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.*;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.MoneyTransferApi;

/**
 * Money transfer (DMT): the sender check and registration, the beneficiaries, adding one,
 * transfers and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    @Test
    public void senderCheckOpensBeneficiariesOrRegistration() {
        // AppUtils.MOBILE is static and can keep a sender from an earlier test; clearing it makes
        // the tile act as if no sender was chosen.
        AppUtils.MOBILE = "";
        NavigationDrawerActivity home = login("9999999994");
        // No sender yet: the tile opens the sender check in its place; Back goes home.
        tapTile(home, "Money Transfer");
        assertTrue(page(home) instanceof DMTValidateFragment);
        home.onBackPressed();
        // Lets the back-navigation fragment transaction run before page reads the container.
        waitForIdleTasks();
        assertTrue(page(home) instanceof HomeFragment);
        tapTile(home, "Money Transfer");
        // Five digits are refused with a toast, and the page stays on validation.
        validate(home, "98765");
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast());
        validate(home, "9876543210");
        // This number is already registered (its name is checked at the end of the test), so
        // validation opens the list page.
        waitUntil(() -> page(home) instanceof FragmentMoneyTfr);
        assertEquals("9876543210", AppUtils.MOBILE);
        // The sender is kept both in the static field and in AppUtils.PREF under "mobile".
        assertEquals("9876543210", home.getSharedPreferences(AppUtils.PREF, Context.MODE_PRIVATE).getString("mobile", null));
        TabLayout tabs = home.findViewById(R.id.tabs1);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Add Beneficiary", tabs.getTabAt(1).getText().toString());
        // With the sender set, the tile opens its beneficiaries at once.
        home.openHomePage();
        waitForIdleTasks();
        tapTile(home, "Money Transfer");
        assertTrue(page(home) instanceof FragmentMoneyTfr);

        // A new sender goes to registration with the number, and on to its (empty) list.
        drawer(home, R.id.nav_money_transfer);
        // An unregistered number leads to registration, which receives the typed number.
        validate(home, "9811100001");
        waitUntil(() -> page(home) instanceof DMTRegistrationFragment);
        assertEquals("Sender not registered", ShadowToast.getTextOfLatestToast());
        assertEquals("9811100001", text(home, R.id.et_reg_mobile));
        // With the name empty, registration is refused with a toast and no page change.
        click(home, R.id.btn_register);
        assertEquals("Please enter sender name", ShadowToast.getTextOfLatestToast());
        type(home, R.id.et_reg_name, "Meena Joshi");
        click(home, R.id.btn_register);
        waitUntil(() -> page(home) instanceof FragmentMoneyTfr);
        assertEquals("9811100001", AppUtils.MOBILE);
        assertEquals("Meena Joshi", MoneyTransferApi.senders.get("9811100001"));
        // showedToast matches any toast shown so far, not only the latest, since the empty-list
        // toast may be followed by others.
        waitUntil(() -> ShadowToast.showedToast("No Data Found..!"));

        // The drawer's registration refuses a sender already registered.
        drawer(home, R.id.nav_dmt_registration);
        type(home, R.id.et_reg_mobile, "9876543210");
        type(home, R.id.et_reg_name, "Someone Else");
        click(home, R.id.btn_register);
        waitUntil(() -> "Sender already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(home) instanceof DMTRegistrationFragment);
        // The refused registration leaves the existing sender's stored name unchanged.
        assertEquals("Anil Mehta", MoneyTransferApi.senders.get("9876543210"));
    }

    @Test
    public void beneficiaryListShowsVerifiedMarksAndRefreshes() {
        sender("9811100002", "Kavita Rao");
        // The last argument is the verified flag; "1" and "0" map to the verify and notverify
        // drawables checked below.
        beneficiary("9811100002", "Kiran Desai", "SBIN", "30011112222", "SBIN0005678", "1");
        beneficiary("9811100002", "Rekha Nair", "HDFC", "50100098765432", "HDFC0000123", "0");
        NavigationDrawerActivity home = openSender("9811100002");
        RecyclerView list = list(home);
        assertEquals(2, list.getAdapter().getItemCount());
        View kiran = row(list, "Kiran Desai"), rekha = row(list, "Rekha Nair");
        assertEquals("30011112222", ((TextView) kiran.findViewById(R.id.tv_accnumber)).getText().toString());
        assertEquals("SBIN0005678", ((TextView) kiran.findViewById(R.id.tv_ifsc)).getText().toString());
        // getCreatedFromResId tells which drawable resource backs the icon's background.
        assertEquals(R.drawable.verify, shadowOf(kiran.findViewById(R.id.iv_verify).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.notverify, shadowOf(rekha.findViewById(R.id.iv_verify).getBackground()).getCreatedFromResId());

        // Pull-to-refresh fetches the list again.
        beneficiary("9811100002", "Vijay Singh", "ICIC", "123456789012", "ICIC0000011", "1");
        refresh(home);
        waitUntil(() -> list(home).getAdapter().getItemCount() == 3);
        // The refresh asks for the beneficiaries of the current sender's number.
        assertEquals("9811100002", backend().lastRequest("moneytransfer.asmx/allbeneficiary").param("MobileNumber"));
    }

    @Test
    public void addBeneficiaryVerifiesTheAccountAndListsIt() {
        sender("9811100003", "Suresh Patel");
        NavigationDrawerActivity home = openSender("9811100003");
        ((TabLayout) home.findViewById(R.id.tabs1)).getTabAt(1).select();
        idle();
        Spinner banks = home.findViewById(R.id.spinner_bankname);
        waitUntil(() -> banks.getAdapter() != null);
        // The sender's number is carried into the add page.
        assertEquals("9811100003", text(home, R.id.et_mobile));
        // Six entries: the "Select Bank Name" prompt at index 0 plus five banks from the bank
        // list.
        assertEquals(6, banks.getAdapter().getCount());
        assertEquals("Select Bank Name", banks.getAdapter().getItem(0));
        pickBank(home, "State Bank of India");
        // For this bank the IFSC entry goes away and only Verify is offered; Submit waits for a
        // verified account.
        waitUntil(() -> home.findViewById(R.id.et_ifsc).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_verify).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_submit).getVisibility());

        type(home, R.id.et_accountnumber, "30033334444");
        click(home, R.id.btn_verify);
        // Verify fills the recipient with the account holder's name from the reply and hides
        // itself.
        waitUntil(() -> "Nita Parmar".equals(text(home, R.id.et_recipient)));
        assertEquals(View.GONE, home.findViewById(R.id.btn_verify).getVisibility());
        // Still six entries, so verification did not reload or duplicate the bank list.
        assertEquals(6, banks.getAdapter().getCount());
        click(home, R.id.btn_submit);
        waitUntil(() -> page(home) instanceof DMTBenificiaryListFragment);
        assertEquals("Recipients added successfull", ShadowToast.getTextOfLatestToast());
        View nita = row(list(home), "Nita Parmar");
        // The IFSC comes from the chosen bank, not from typing.
        assertEquals("SBIN0000001", ((TextView) nita.findViewById(R.id.tv_ifsc)).getText().toString());
        assertEquals(R.drawable.verify, shadowOf(nita.findViewById(R.id.iv_verify).getBackground()).getCreatedFromResId());
    }

    @Test
    public void addBeneficiaryRefusesUnknownAccountsAndBadIfsc() {
        sender("9811100004", "Rahul Verma");
        NavigationDrawerActivity home = openSender("9811100004");
        ((TabLayout) home.findViewById(R.id.tabs1)).getTabAt(1).select();
        Spinner banks = home.findViewById(R.id.spinner_bankname);
        waitUntil(() -> banks.getAdapter() != null);
        // An account the bank doesn't know: Verify and Submit go away.
        pickBank(home, "HDFC Bank");
        waitUntil(() -> home.findViewById(R.id.et_ifsc).getVisibility() == View.VISIBLE);
        type(home, R.id.et_accountnumber, "11112222");
        click(home, R.id.btn_verify);
        // An account the bank does not know hides Verify, and Submit stays hidden.
        waitUntil(() -> home.findViewById(R.id.btn_verify).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.btn_submit).getVisibility());

        // A bank without verification takes the name as typed, but needs a valid IFSC.
        pickBank(home, "Punjab National Bank");
        // For a bank without verification, Submit and the recipient field show at once and Verify
        // stays hidden.
        waitUntil(() -> home.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.btn_verify).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.et_recipient).getVisibility());
        type(home, R.id.et_recipient, "Mohan Lal");
        // Six characters is too short for an IFSC, so the add is refused, the page stays, and
        // nothing is stored for the sender.
        type(home, R.id.et_ifsc, "PUNB12");
        click(home, R.id.btn_submit);
        waitUntil(() -> "Recipients not added,Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(home) instanceof FragmentMoneyTfr);
        assertEquals(0, beneficiariesOf("9811100004").size());
    }

    @Test
    public void transferDebitsTheBalanceByImpsOrNeft() {
        sender("9811100005", "Geeta Shah");
        beneficiary("9811100005", "Kiran Desai", "SBIN", "30011112222", "SBIN0005678", "1");
        NavigationDrawerActivity home = openSender("9811100005");
        Backend.User retailer = backend().user("9999999994");
        // Balance before the transfers, so each check compares the change rather than a fixed
        // amount.
        double before = retailer.balance;

        Dialog dialog = transferDialog(home, "Kiran Desai");
        assertEquals("Name: Kiran Desai", text(dialog, R.id.tv_name_dialog));
        // The beneficiary already has an IFSC, so the dialog does not ask for one.
        assertEquals(View.GONE, dialog.findViewById(R.id.et_ifsc_dialog).getVisibility());
        proceed(dialog, "500");
        dialogShowing("Transaction Successfull");
        assertEquals(before - 500, retailer.balance, 0.001);
        // The default channel sends "2"; choosing NEFT below sends "1".
        assertEquals("2", backend().lastRequest("moneytransfer.asmx/transfermoney").param("Channel"));
        // Index 0 is the newest entry, as the NEFT entry of the second transfer is later read from
        // get(0).
        Backend.Txn t = backend().entries(retailer).get(0);
        assertEquals(Backend.Txn.DMT, t.kind);
        assertEquals("30011112222", t.number);

        dialog = transferDialog(home, "Kiran Desai");
        ((RadioButton) dialog.findViewById(R.id.radioButtonneft_dialog)).setChecked(true);
        proceed(dialog, "300");
        // Awaited through the balance: 500 plus 300 is 800 below the start.
        waitUntil(() -> Math.abs(retailer.balance - (before - 800)) < 0.001);
        assertEquals("1", backend().lastRequest("moneytransfer.asmx/transfermoney").param("Channel"));
        assertEquals("NEFT", backend().entries(retailer).get(0).extra.get("channel"));
    }

    @Test
    public void transferAsksForIfscAndAmountAndRefusesOverdraft() {
        sender("9811100006", "Asha Kumar");
        // Bank of Baroda has no common IFSC: the transfer asks for one.
        beneficiary("9811100006", "Ravi Patel", "BARB", "04520100099999", "", "0");
        NavigationDrawerActivity home = openSender("9811100006");
        Backend.User retailer = backend().user("9999999994");
        double before = retailer.balance;
        Dialog dialog = transferDialog(home, "Ravi Patel");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.et_ifsc_dialog).getVisibility());
        proceed(dialog, "100");
        // With no IFSC typed, Proceed is refused before the amount matters.
        assertEquals("Invalid IFSc Code", ShadowToast.getTextOfLatestToast());
        type(dialog.findViewById(android.R.id.content), R.id.et_ifsc_dialog, "BARB0SURATX");
        // The IFSC typed above stays; an empty amount is refused next.
        proceed(dialog, "");
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        // The whole part of the balance plus one always exceeds it, e.g. 1000.50 gives 1001, so
        // the server refuses the transfer.
        proceed(dialog, String.valueOf((long) before + 1));
        dialogShowing("Transaction Failed");
        // The failed transfer leaves the balance as it was, and the typed IFSC still went into the
        // request.
        assertEquals(before, retailer.balance, 0.001);
        assertEquals("BARB0SURATX", backend().lastRequest("moneytransfer.asmx/transfermoney").param("IfscCode"));
    }

    @Test
    public void deleteRemovesTheBeneficiaryFromTheList() {
        sender("9811100007", "Pooja Iyer");
        beneficiary("9811100007", "Kiran Desai", "SBIN", "30011112222", "SBIN0005678", "1");
        beneficiary("9811100007", "Rekha Nair", "HDFC", "50100098765432", "HDFC0000123", "0");
        NavigationDrawerActivity home = openSender("9811100007");
        row(list(home), "Rekha Nair").findViewById(R.id.imagedeletebene).performClick();
        // dialogShowing returns the dialog with that text; the cast gives access to its positive
        // button.
        AlertDialog confirm = (AlertDialog) dialogShowing("Are you sure you want to delete this beneficiary");
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Delete Beneficiary"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Benificiary delete successfull".equals(ShadowToast.getTextOfLatestToast()));
        // The row leaves the list right after the reply, and the backend keeps only the other
        // beneficiary.
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertNull(findRow(list(home), "Rekha Nair"));
        assertEquals(1, beneficiariesOf("9811100007").size());
        // A fresh fetch must not bring the deleted row back, while the remaining one stays.
        refresh(home);
        waitUntil(() -> backend().lastRequest("moneytransfer.asmx/allbeneficiary") != null);
        waitForIdleTasks();
        assertNull(findRow(list(home), "Rekha Nair"));
        assertFalse(findRow(list(home), "Kiran Desai") == null);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void sender(String mobile, String name) {
        // backend() is called first for its effect; its return value is unused before the static
        // senders map is written.
        backend();
        MoneyTransferApi.senders.put(mobile, name);
    }

    private static void beneficiary(String sender, String name, String code, String account, String ifsc, String verified) {
        // The IFSC flag is derived: "1" when an IFSC is given, "0" when it is empty.
        MoneyTransferApi.add(backend(), sender, name, code, account, ifsc, ifsc.isEmpty() ? "0" : "1", verified);
    }

    private static List<MoneyTransferApi.Beneficiary> beneficiariesOf(String sender) {
        List<MoneyTransferApi.Beneficiary> list = new ArrayList<>();
        // Filters the static list, which holds beneficiaries of every sender, down to this one.
        for (MoneyTransferApi.Beneficiary e : MoneyTransferApi.beneficiaries) {
            if (e.sender.equals(sender)) list.add(e);
        }
        return list;
    }

    /** Logs in the retailer and opens this sender's money transfer through the drawer. */
    private static NavigationDrawerActivity openSender(String mobile) {
        NavigationDrawerActivity home = login("9999999994");
        drawer(home, R.id.nav_money_transfer);
        validate(home, mobile);
        waitUntil(() -> page(home) instanceof FragmentMoneyTfr);
        // Lets the list load that follows the page change settle before the caller reads the list.
        waitForIdleTasks();
        return home;
    }

    private static void validate(NavigationDrawerActivity home, String mobile) {
        type(home, R.id.et_sender_mobile, mobile);
        click(home, R.id.btn_validate);
    }

    private static void drawer(NavigationDrawerActivity home, int itemId) {
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        // Calls the activity's listener directly instead of tapping the drawer, then idles so the
        // new page is in place.
        home.onNavigationItemSelected(item);
        waitForIdleTasks();
    }

    private static Fragment page(NavigationDrawerActivity home) {
        // Whatever fragment currently sits in the container is the shown page.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(NavigationDrawerActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void pickBank(NavigationDrawerActivity home, String name) {
        Spinner banks = home.findViewById(R.id.spinner_bankname);
        // Every match sets the selection, so the last one wins; an unknown name leaves the
        // selection unchanged.
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            if (name.equals(banks.getAdapter().getItem(i))) banks.setSelection(i);
        }
        waitForIdleTasks();
    }

    /** The beneficiary list once it has rows, laid out. */
    private static RecyclerView list(NavigationDrawerActivity home) {
        // The list view and its adapter may not exist yet while the fragment loads, so both are
        // awaited.
        waitUntil(() -> home.findViewById(R.id.rv_Debit) != null && ((RecyclerView) home.findViewById(R.id.rv_Debit)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.rv_Debit);
        // An explicit 1080×4000 measure and layout makes the RecyclerView create its row views;
        // without a layout pass getChildCount is 0 and findRow finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View findRow(RecyclerView list, String name) {
        // Only rows laid out inside the 4000-pixel height are searched; null when none has that
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        return null;
    }

    private static View row(RecyclerView list, String name) {
        View row = findRow(list, name);
        // Fails with the missing name, so a test reads clearly instead of hitting a null view.
        if (row == null) throw new AssertionError("no row " + name);
        return row;
    }

    /** Pulls the list down: its refresh listener runs. */
    private static void refresh(NavigationDrawerActivity home) {
        pullToRefresh(home.findViewById(R.id.mSwipeRefreshLayout));
        waitForIdleTasks();
    }

    private static Dialog transferDialog(NavigationDrawerActivity home, String name) {
        row(list(home), name).findViewById(R.id.btntransfer).performClick();
        // The transfer dialog is found by its Proceed button.
        return dialogWith(R.id.dmtbtntfrproceed_dialog);
    }

    /** Types the amount (the field keeps the focus, as after typing) and presses Proceed. */
    private static void proceed(Dialog dialog, String amount) {
        View content = dialog.findViewById(android.R.id.content);
        type(content, R.id.dmtedtamnt_dialog, amount);
        // Focus is put back on the amount after typing, before Proceed is clicked.
        dialog.findViewById(R.id.dmtedtamnt_dialog).requestFocus();
        click(content, R.id.dmtbtntfrproceed_dialog);
        waitForIdleTasks();
    }

    @Test
    public void addBeneficiaryShowsAnErrorWhenAReplyLacksItsData() {
        // A number no other test uses, so seeded senders and beneficiaries do not collide.
        String mobile = newMobile();
        sender(mobile, "Farah Khan");
        NavigationDrawerActivity home = openSender(mobile);
        ((TabLayout) home.findViewById(R.id.tabs1)).getTabAt(1).select();
        Spinner banks = home.findViewById(R.id.spinner_bankname);
        waitUntil(() -> banks.getAdapter() != null);
        // The bank's details, the account check and the adding each come back without their data.
        answerWithoutData("moneytransfer.asmx/allbankdetailbyekoapi", () -> pickBank(home, "HDFC Bank"));
        pickBank(home, "State Bank of India");
        waitUntil(() -> home.findViewById(R.id.et_ifsc).getVisibility() == View.GONE);
        type(home, R.id.et_accountnumber, "30033334444");
        answerWithoutData("moneytransfer.asmx/verifyaccount", () -> click(home, R.id.btn_verify));
        // After a verify reply without data, Verify stays and Submit stays hidden, so the retry
        // below can succeed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_verify).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_submit).getVisibility());
        click(home, R.id.btn_verify);
        waitUntil(() -> "Nita Parmar".equals(text(home, R.id.et_recipient)));
        answerWithoutData("moneytransfer.asmx/addbeneficiary", () -> click(home, R.id.btn_submit));
        // An add reply without data leaves the page on the tabs instead of moving to the list.
        assertTrue(page(home) instanceof FragmentMoneyTfr);
    }

    @Test
    public void turningThePhoneWhileTheBeneficiaryListLoadsClosesItsProgress() {
        String mobile = newMobile();
        sender(mobile, "Imran Shaikh");
        NavigationDrawerActivity home = login("9999999994");
        drawer(home, R.id.nav_money_transfer);
        // The activity is recreated while the beneficiary request is still being answered, and
        // afterwards no progress dialog may still be showing.
        leaveWhileAnswering(backend().routes, "moneytransfer.asmx/allbeneficiary", () -> validate(home, mobile), home::recreate);
        // Checks every dialog shown in the test, not only the latest.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void verifyWithoutTheBankListAsksForTheBank() {
        String mobile = newMobile();
        sender(mobile, "Ravi Menon");
        Backend.Handler banks = backend().routes.get("moneytransfer.asmx/banklist");
        // The bank list handler throws, so the spinner never gets its banks.
        backend().routes.put("moneytransfer.asmx/banklist", r -> {
            throw new IllegalStateException("bank list down");
        });
        try {
            NavigationDrawerActivity home = openSender(mobile);
            ((TabLayout) home.findViewById(R.id.tabs1)).getTabAt(1).select();
            waitForIdleTasks();
            type(home, R.id.et_accountnumber, "30033334444");
            click(home, R.id.btn_verify);
            // With no bank chosen, Verify is refused locally with the prompt as the toast.
            assertEquals("Select Bank Name", ShadowToast.getTextOfLatestToast());
        } finally {
            backend().routes.put("moneytransfer.asmx/banklist", banks);
        }
    }

    /** Runs the action while the stand-in answers this endpoint with a status but no data. */
    private static void answerWithoutData(String key, Runnable action) {
        Backend.Handler real = backend().routes.get(key);
        // The body has a Status and a Message but no Data key.
        backend().routes.put(key, r -> "{\"Status\":\"False\",\"Message\":\"Service unavailable\"}");
        try {
            // Clears earlier toasts so the wait cannot match a network error left over from
            // before.
            ShadowToast.reset();
            action.run();
            waitUntil(() -> "Sorry!! Network Error Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend().routes.put(key, real);
        }
    }

    @Test
    public void aTransferReplyThatCannotBeReadIsNotShownAsTheEarlierSuccess() {
        sender("9811100008", "Nisha Jain");
        beneficiary("9811100008", "Kiran Desai", "SBIN", "30011112222", "SBIN0005678", "1");
        NavigationDrawerActivity home = openSender("9811100008");
        proceed(transferDialog(home, "Kiran Desai"), "100");
        // Dismissed so the next dialogShowing finds the new result rather than this success.
        dialogShowing("Transaction Successfull").dismiss();
        Backend.Handler transfer = backend().routes.get("moneytransfer.asmx/transfermoney");
        // A body that is not JSON must end in "Transaction Failed", not in the earlier success.
        backend().routes.put("moneytransfer.asmx/transfermoney", r -> "Service temporarily unavailable");
        try {
            proceed(transferDialog(home, "Kiran Desai"), "200");
            dialogShowing("Transaction Failed");
        } finally {
            backend().routes.put("moneytransfer.asmx/transfermoney", transfer);
        }
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheBeneficiary() {
        sender("9811100009", "Farah Khan");
        beneficiary("9811100009", "Rekha Nair", "HDFC", "50100098765432", "HDFC0000123", "0");
        NavigationDrawerActivity home = openSender("9811100009");
        Backend.Handler delete = backend().routes.get("moneytransfer.asmx/deletebeneficiary");
        // The outer Status is True but the inner Data refuses; the inner message is expected as
        // the toast.
        backend().routes.put("moneytransfer.asmx/deletebeneficiary", r -> "{\"Status\":\"True\",\"Message\":\"Beneficiary has a pending transfer\","
                + "\"Data\":{\"Status\":\"False\",\"Message\":\"Beneficiary has a pending transfer\"}}");
        try {
            row(list(home), "Rekha Nair").findViewById(R.id.imagedeletebene).performClick();
            ((AlertDialog) dialogShowing("Are you sure you want to delete this beneficiary")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> "Beneficiary has a pending transfer".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend().routes.put("moneytransfer.asmx/deletebeneficiary", delete);
        }
        // Checked after the route is restored: the refused delete leaves the row in the list.
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertFalse(findRow(list(home), "Rekha Nair") == null);
    }
}
