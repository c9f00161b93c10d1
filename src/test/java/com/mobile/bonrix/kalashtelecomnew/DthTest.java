/*
 * Drives the DTH and special-recharge tabs of the Recharge page as user 9999999995, using the
 * helpers of RechargeTest and TestApp against the test backend. Each test checks what the screen
 * shows: toasts, confirm dialogs, list rows, and the plan and info dialogs. Where money moves, it
 * also checks the request the backend recorded, the user's balance and the ledger entries.
 * Balances are read live from the backend's User object, so each expected value is worked out from
 * the balance before the action plus Backend.commission.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.RechargeTest.*;
import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.DthFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.SpecialrechargeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Backend.User;

/**
 * The DTH tab of the Recharge page: recharge, plans, customer info and heavy refresh; and the
 * rules the stand-in's recharges keep.
 */
@RunWith(RobolectricTestRunner.class)
public class DthTest {
    /**
     * Every test here uses this one user, and each test reads the user's balance at its start
     * rather than assuming a value.
     */
    static final String USER = "9999999995";

    @Test
    public void dthRechargeChecksItsInputsThenDebitsAndLists() {
        NavigationDrawerActivity home = rechargePage(USER);
        View d = tab(home, 1, DthFragment.class);
        click(d, R.id.button_dth);
        assertEquals("Invalid Customer Number.", ShadowToast.getTextOfLatestToast());
        type(d, R.id.customer, "1012345678");
        click(d, R.id.button_dth);
        assertEquals("Please Select Operator.", ShadowToast.getTextOfLatestToast());
        select(d, R.id.spinner_dth_operator, 4);
        click(d, R.id.button_dth);
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());

        User u = backend().user(USER);
        double before = u.balance;
        type(d, R.id.dth_amount, "300");
        // The current page is kept so the test can wait until a success replaces the fragment,
        // which is when the new row appears.
        Fragment page = page(home);
        // The confirmation text shows the PIN as ****, while the message actually sent carries
        // 1234, as the next line checks.
        press(confirm(d, R.id.button_dth, "DTH TataSky 1012345678 300 ****", "Recharge Success. TataSky 1012345678 Rs.300.00"),
                DialogInterface.BUTTON_POSITIVE);
        assertEquals("DTH TataSky 1012345678 300 1234", backend().lastRequest("apis.aspx").param("message"));
        // The debit is net of commission, so the balance falls by 300 less what Backend.commission
        // gives for TataSky on 300.
        assertEquals(before - 300 + Backend.commission("TataSky", 300), u.balance, 0.001);
        waitUntil(() -> page(home) != page);
        // The newest recharge is row 0 of the refreshed tab, shown with two decimals and the
        // service name.
        assertEquals("1012345678 TataSky 300.00 DTH", rowText(tab(home, 1, DthFragment.class), 0));
    }

    @Test
    public void standInRefusesWrongNumbersAndShortBalanceWithoutDebiting() {
        NavigationDrawerActivity home = rechargePage(USER);
        User u = backend().user(USER);
        double before = u.balance;
        // Ledger size taken before both attempts; equality at the end shows that nothing was
        // recorded.
        int entries = backend().entries(u).size();
        View d = tab(home, 1, DthFragment.class);
        select(d, R.id.spinner_dth_operator, 3);
        type(d, R.id.customer, "1012345678");
        type(d, R.id.dth_amount, "100");
        press(confirm(d, R.id.button_dth, "DTH DishTV 1012345678 100 ****", "Invalid Number"), DialogInterface.BUTTON_POSITIVE);

        View s = tab(home, 2, SpecialrechargeFragment.class);
        type(s, R.id.special, "9812345678");
        select(s, R.id.spinner_special_operator, 1);
        type(s, R.id.amount_special, "99999");
        String info = confirm(s, R.id.button_specialrecharge, "STV BSNL 9812345678 99999 ****", "Insufficient Balance");
        // The refusal quotes the unchanged balance in the form Backend.money gives.
        assertEquals("Insufficient Balance. Your balance is Rs." + Backend.money(before), info);
        assertEquals(before, u.balance, 0.001);
        assertEquals(entries, backend().entries(u).size());
    }

    @Test
    public void dthPlansByTabFillTheAmount() {
        View d = tab(rechargePage(USER), 1, DthFragment.class);
        select(d, R.id.spinner_dth_operator, 2);
        click(d, R.id.rechbtprepaidplandth);
        assertEquals("DTH Plans Not Available For RelianceBigTv", ShadowToast.getTextOfLatestToast());

        select(d, R.id.spinner_dth_operator, 1);
        click(d, R.id.rechbtprepaidplandth);
        Dialog plans = dialogWith(R.id.textViewaddon);
        assertEquals("Airtel dth", backend().lastRequest("submfetchservice.asmx/dth").urlParams().get("operator"));
        View root = plans.getWindow().getDecorView();
        assertEquals("Plan", text(root, R.id.textViewcategory));
        ListView list = plans.findViewById(R.id.lazyList1);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Each plan row has one cell per duration, and a duration the plan lacks is hidden, as
        // with row 1's six-month cell.
        assertEquals("1 MONTHS\nRs. 253", text(first, R.id.text1month));
        assertEquals("1 YEAR\nRs. 2700", text(first, R.id.text12month));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.text6month).getVisibility());

        // The Add-On tab reuses the same list view. Picking a price closes the dialog and copies
        // that price into the amount field.
        click(root, R.id.textViewaddon);
        assertEquals("Add-On Pack", text(root, R.id.textViewcategory));
        View addOn = list.getAdapter().getView(0, null, list);
        assertEquals("Sports Pack", text(addOn, R.id.textplanname));
        click(addOn, R.id.text1month);
        assertFalse(plans.isShowing());
        assertEquals("55", text(d, R.id.dth_amount));
    }

    @Test
    public void customerInfoShowsEachRecordAndHeavyRefreshItsAnswer() {
        View d = tab(rechargePage(USER), 1, DthFragment.class);
        select(d, R.id.spinner_dth_operator, 2);
        click(d, R.id.dthbtncustinfo);
        assertEquals("Customer Info Not Available For RelianceBigTv", ShadowToast.getTextOfLatestToast());
        select(d, R.id.spinner_dth_operator, 3);
        type(d, R.id.customer, "1012345678");
        click(d, R.id.dthbtncustinfo);
        assertEquals("Please enter 11 digit Number.", ShadowToast.getTextOfLatestToast());

        select(d, R.id.spinner_dth_operator, 4);
        click(d, R.id.dthbtncustinfo);
        // The info dialogs appear asynchronously, so the test waits for their count instead of
        // checking at once.
        waitUntil(() -> infoDialogs().size() == 2);
        List<String> statuses = new ArrayList<>();
        for (Dialog info : infoDialogs()) {
            View root = info.getWindow().getDecorView();
            assertEquals("1012345678 - TataSky", text(root, R.id.textdthoperator));
            assertEquals("Name : ARJUN MEHTA", text(root, R.id.textdthcustname));
            statuses.add(text(root, R.id.textdthstatus));
            // Closing each dialog keeps infoDialogs from counting it in the later lookup.
            click(root, R.id.textdthcustclose);
        }
        assertEquals(List.of("Status : Active", "Status : Deactive"), statuses);

        select(d, R.id.spinner_dth_operator, 1);
        type(d, R.id.customer, "3012345678");
        click(d, R.id.dthbtncustinfo);
        waitUntil(() -> infoDialogs().size() == 1);
        assertEquals("Balance : 120.50", text(infoDialogs().get(0).getWindow().getDecorView(), R.id.textdthbalance));
        infoDialogs().get(0).dismiss();

        // Heavy refresh uses the customer number already typed, 3012345678, and its success text
        // names the customer and the pack.
        click(d, R.id.btn_heavyrefresh);
        // SweetAlert shows the text as HTML, so the line break reads as a space.
        dialogShowing("Customer Name: MEENA SHARMA Info: Heavy refresh sent for 3012345678 (Value Lite HD)").dismiss();
        type(d, R.id.customer, "3099999999");
        // Clearing toasts makes sure the wait below matches a toast from this tap and not an
        // earlier one.
        ShadowToast.reset();
        click(d, R.id.btn_heavyrefresh);
        waitUntil(() -> "Invalid Customer Id 3099999999".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Keeps only dialogs that are still showing and contain the customer-name view, so plan,
     * confirm and already-closed info dialogs are skipped.
     */
    private static List<Dialog> infoDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.textdthcustname) != null) shown.add(dialog);
        }
        return shown;
    }

    @Test
    public void turningThePhoneWhileADthRechargeRunsKeepsTheRecharge() {
        NavigationDrawerActivity home = rechargePage(USER);
        View d = tab(home, 1, DthFragment.class);
        select(d, R.id.spinner_dth_operator, 4);
        type(d, R.id.customer, "1012345678");
        type(d, R.id.dth_amount, "150");
        User u = backend().user(USER);
        // Computed before the action: the balance less 150 plus TataSky's commission on 150.
        double after = u.balance - 150 + Backend.commission("TataSky", 150);
        leaveWhileAnswering(backend().messages, "dth", () -> {
            click(d, R.id.button_dth);
            ((AlertDialog) dialogShowing("DTH TataSky 1012345678 150 ****")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }, home::recreate);
        assertEquals(after, u.balance, 0.001);
    }
}
