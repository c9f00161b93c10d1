/*
 * Robolectric tests of the outstanding screens, started as OutstandingActivity after login. They
 * cover the list of the user's children with signed balances, search and pull-to-refresh, the add
 * form with its child-tree picker, the transfer, adjustment and collection dialogs, the statement
 * page, the SMS templates, and sharing the list as CSV, text or PDF. Expected values come from
 * OutstandingApi.accounts, keyed "parent/child", and from backend user balances. Each action done
 * through the app is then checked against the same records and against the last request on a
 * route. The helpers lay out rows and find them by username, and they detect a finished reload by
 * a new adapter instance and a reply by a rise in the toast count.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mobile.bonrix.kalashtelecomnew.activity.OutstandingActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.outstanding.OutstandingAddFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.outstanding.OutstandingStatementActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.OutstandingApi;

/**
 * The outstanding screens, started from their host activity after login.
 */
@RunWith(RobolectricTestRunner.class)
public class OutstandingTest {

    @Test
    public void listShowsEachChildsBalanceTotalColoursAndFiltersAndRefreshes() throws Exception {
        // open logs in and waits until the list adapter is set.
        OutstandingActivity a = open("9999999993");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        double total = 0;
        int count = 0;
        // Each account whose parent is the logged-in user adds one expected row and its signed
        // balance to the expected total.
        for (OutstandingApi.Account acc : OutstandingApi.accounts.values()) {
            if (!acc.parent.mobile.equals("9999999993")) continue;
            count++;
            total += Double.parseDouble(Backend.money(acc.balance));
            View row = row(a, acc.child.userName);
            // Rows show the absolute balance. A negative balance is credit, labelled (CR), and
            // anything else is (DR), with a different text colour for each.
            assertEquals(Backend.money(Math.abs(acc.balance)), text(row, R.id.tv_outstanding));
            assertEquals(acc.balance < 0 ? "(CR)" : "(DR)", text(row, R.id.tv_status));
            int colour = ((TextView) row.findViewById(R.id.tv_outstanding)).getCurrentTextColor();
            assertEquals(acc.balance < 0 ? Color.parseColor("#2E7D32") : Color.parseColor("#E53935"), colour);
            assertEquals("Commission : " + acc.commission + " %", text(row, R.id.tv_commission));
        }
        assertEquals(count, rv.getAdapter().getItemCount());
        // The total keeps its sign and uses Double's own formatting. For example, −250.0 reads
        // "Rs.-250.0 (Cr)" in mixed case, unlike the rows' "(CR)".
        assertEquals("Total Outstanding Balance : Rs." + total + (total < 0 ? " (Cr)" : " (Dr)"), text(a, R.id.textttlrechamt));

        // the search item opens the search bar, which filters by name or mobile as the user types
        menu(a, R.id.action_search);
        MaterialSearchView search = a.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The query box is reached as the first child of the search view's first child, the layout
        // the library builds.
        EditText query = (EditText) ((android.view.ViewGroup) search.getChildAt(0)).getChildAt(0);
        // A name fragment, then a mobile, each narrows the list to one row. Clearing the query
        // brings every row back.
        query.setText("fos");
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        query.setText("9999999994");
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && row(a, "KalashRetailer") != null);
        query.setText("");
        // all is an effectively final copy of count, because count changes in the loop above and a
        // lambda cannot capture it.
        int all = count;
        waitUntil(() -> rv.getAdapter().getItemCount() == all);

        // an entry made elsewhere shows after pull-to-refresh
        double before = account("9999999993", "9999999994").balance;
        // The debit of 10 is added straight through the HTTP client, outside the screen, so the
        // shown list is stale until it is refreshed.
        String added = CustomHttpClient.executeHttpGet("https://recharge-host.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=9999999993&PinNo=1234&RequestedMoNo=9999999994&AdvanceCommision=2&Amount=10&CrDr=DR&Remark=NA&ApiAuthKey=x");
        assertTrue(added, added.contains("True"));
        // A refresh installs a new adapter, so waiting for a different instance marks the end of
        // the reload.
        RecyclerView.Adapter<?> old = rv.getAdapter();
        pullToRefresh(a.findViewById(R.id.swipe_refresh_layout));
        waitUntil(() -> rv.getAdapter() != old);
        // A DR of 10 raises the balance by 10. A balance of 2500 would then read 2510.00.
        assertEquals(Backend.money(Math.abs(before + 10)), text(row(a, "KalashRetailer"), R.id.tv_outstanding));
    }

    @Test
    public void addOutstandingPicksAChildFromTheTreeChecksEachFieldAndTheListShowsIt() {
        OutstandingActivity a = open("9999999993");
        menu(a, R.id.action_add);
        // The add menu item replaces the page in R.id.rootLayout with the add form.
        assertTrue(page(a) instanceof OutstandingAddFragment);
        // The form checks its fields in order: mobile, CR/DR, advance commission, amount. Each
        // later check is reached only after the earlier field is filled.
        assertEquals("Invalid Mobile Number.", toastAfter(() -> click(a, R.id.btnaddoutok)));

        // the distributor's children, searched by name; a child's subtree one level further down
        click(a, R.id.btnaddoutchild);
        // The tree dialog is titled with the user's mobile and name and lists the user's direct
        // children, as many as the backend holds.
        Dialog tree = dialogWith(R.id.ListView01);
        ListView list = tree.findViewById(R.id.ListView01);
        assertEquals("9999999993 - KalashDistributor", text(tree, R.id.texttitle110));
        assertEquals(backend().children(backend().user("9999999993")).size(), list.getAdapter().getCount());
        ((EditText) tree.findViewById(R.id.EditText01)).setText("farhan");
        // The search button filters the tree by the typed name, leaving one child.
        tree.findViewById(R.id.rechbtnhghtariff).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View fos = list.getAdapter().getView(0, null, list);
        // A tree row joins the username with the full name in parentheses, the mobile and the
        // balance, one per line.
        assertEquals("KalashFOS (Farhan Sheikh)\n9999999996\n" + Backend.money(backend().user("9999999996").balance),
                text(fos, R.id.spinnerTarget1));
        // A child's tree button opens that child's own subtree dialog.
        fos.findViewById(R.id.btnchild).performClick();
        Dialog sub = dialogShowing("9999999996 - KalashFOS");
        ListView subList = sub.findViewById(R.id.ListView01);
        assertEquals(backend().children(backend().user("9999999996")).size(), subList.getAdapter().getCount());
        View ravi = subList.getAdapter().getView(0, null, subList);
        // A child without a downline hides its tree button.
        assertEquals(View.GONE, ravi.findViewById(R.id.btnchild).getVisibility());
        // The transfer button on a tree row copies that child's mobile into the add form.
        ravi.findViewById(R.id.btntransfer).performClick();
        assertEquals("9888800001", text(a, R.id.edtaddoutmobile));

        // With the mobile filled, the next refusal is the missing CR/DR.
        assertEquals("Invalid CR/DR.", toastAfter(() -> click(a, R.id.btnaddoutok)));
        ((Spinner) a.findViewById(R.id.spinaddoutcrdr)).setSelection(2);
        assertEquals("Invalid Advance Commission.", toastAfter(() -> click(a, R.id.btnaddoutok)));
        type(a, R.id.edtaddoutcommadv, "1.5");
        assertEquals("Invalid Amount.", toastAfter(() -> click(a, R.id.btnaddoutok)));
        type(a, R.id.edtaddoutamount, "750");
        type(a, R.id.edtaddoutremark, "opening stock");
        click(a, R.id.btnaddoutok);
        // Confirmation lists mobile, amount and advance commission. The form keeps its values
        // until OK is pressed.
        Dialog confirm = dialogShowing("Confirm Details");
        assertEquals("Are you sure want to Add Outstanding?\nMobile:9888800001\nAmount:750\nAdv Comm:1.5",
                text(confirm, R.id.textViewmsg1));
        assertEquals("9888800001", text(a, R.id.edtaddoutmobile));
        confirm.findViewById(R.id.BTN_OK1).performClick();
        dialogShowing("Outstanding added successfully. RaviMobile : " + shown(750));
        // Success clears the mobile field for the next entry.
        assertEquals("", text(a, R.id.edtaddoutmobile));
        // The remark is sent with spaces replaced by underscores: "opening stock" becomes
        // "opening_stock".
        assertEquals("opening_stock", backend().lastRequest("androidapi.asmx/addoutstanding").param("Remark"));
        // The new child had no account before, so its balance is exactly the 750 debited.
        assertEquals(750, account("9999999993", "9888800001").balance, 0.001);

        // A freshly started host shows the new row with its type, balance and commission.
        OutstandingActivity again = host();
        assertEquals("RaviMobile (dealer)", text(row(again, "RaviMobile"), R.id.tv_username));
        assertEquals("750.00", text(row(again, "RaviMobile"), R.id.tv_outstanding));
        assertEquals("Commission : 1.5 %", text(row(again, "RaviMobile"), R.id.tv_commission));
    }

    @Test
    public void aUserWithoutDownlineHasNoListNothingToShareAndNoChildToPick() {
        OutstandingActivity a = open("9999999995");
        // With no children, the load toasts "Data Not Available." and the total stays 0.0, which
        // reads (Dr) because 0 is not below 0.
        assertEquals("Data Not Available.", ShadowToast.getTextOfLatestToast());
        assertEquals("Total Outstanding Balance : Rs.0.0 (Dr)", text(a, R.id.textttlrechamt));
        assertEquals("You can not Share. Data Not Available.", toastAfter(() -> click(a, R.id.ivshare)));

        menu(a, R.id.action_add);
        click(a, R.id.btnaddoutchild);
        // An empty tree shows a message instead of a list. The message is dismissed so that the
        // form can be used.
        dialogShowing("Child not available.").dismiss();
        // a mobile outside the downline is refused by the server
        type(a, R.id.edtaddoutmobile, "9999999991");
        ((Spinner) a.findViewById(R.id.spinaddoutcrdr)).setSelection(1);
        type(a, R.id.edtaddoutcommadv, "0");
        type(a, R.id.edtaddoutamount, "100");
        click(a, R.id.btnaddoutok);
        dialogShowing("Confirm Details").findViewById(R.id.BTN_OK1).performClick();
        dialogShowing("Invalid Mobile Number. The user is not in your downline.");
        // account returns null when the map has no "parent/child" key.
        assertEquals(null, account("9999999995", "9999999991"));
    }

    @Test
    public void transferFromARowSendsAmountPlusCommissionAndDebitsTheOutstanding() {
        OutstandingActivity a = open("9999999993");
        Backend b = backend();
        OutstandingApi.Account acc = account("9999999993", "9999999994");
        // Snapshots of the outstanding and of both users' wallet balances, compared after the
        // transfer.
        double out = acc.balance, parent = b.user("9999999993").balance, child = b.user("9999999994").balance;
        row(a, "KalashRetailer").findViewById(R.id.BTN_Transfer).performClick();
        Dialog d = dialogWith(R.id.btntrfoutok);
        assertEquals("Balance Transfer To :- dealer\nKalashRetailer - 9999999994", text(d, R.id.textpaytrfr));
        // The advance commission is prefilled from the account's commission of 2 %.
        assertEquals("2", text(d, R.id.edttrfoutcommadv));
        assertEquals("Invalid Amount.", toastAfter(() -> d.findViewById(R.id.btntrfoutok).performClick()));
        ((EditText) d.findViewById(R.id.edttrfoutamount)).setText("100");
        // 100 plus 2 % gives 102.0, the amount sent and moved.
        assertEquals("102.0", text(d, R.id.edttrfoutadvamount));

        assertEquals("Rs.102.00 transferred to KalashRetailer. Outstanding : " + shown(out + 102),
                reloadAfter(a, d, R.id.btntrfoutok));
        // The transfer goes to the message API as "TFR mobile amount pin", on a different host
        // from the android API.
        Backend.Request r = b.lastRequest("apis.aspx");
        assertEquals("TFR 9999999994 102.0 1234", r.param("message"));
        assertEquals("rechargehub.example", r.host);
        // The parent loses 102, the child gains 102, and the outstanding rises by 102.
        assertEquals(parent - 102, b.user("9999999993").balance, 0.001);
        assertEquals(child + 102, b.user("9999999994").balance, 0.001);
        assertEquals(out + 102, acc.balance, 0.001);
        assertEquals(Backend.money(out + 102), text(row(a, "KalashRetailer"), R.id.tv_outstanding));
    }

    @Test
    public void adjustmentOfARowSendsCrDrWithThePickedDateAndRemark() {
        OutstandingActivity a = open("9999999993");
        OutstandingApi.Account acc = account("9999999993", "9999999996");
        double out = acc.balance;
        row(a, "KalashFOS").findViewById(R.id.BTN_Adjust).performClick();
        Dialog d = dialogWith(R.id.spinadjcrdr);
        // The remark date starts as today in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(d, R.id.edtadjremarkdate));
        d.findViewById(R.id.edtadjremarkdate).performClick();
        // The month argument is zero-based, as in DatePicker.updateDate.
        pickDate(2024, 0, 5);
        assertEquals("2024-01-05", text(d, R.id.edtadjremarkdate));

        ((EditText) d.findViewById(R.id.edtadjamount)).setText("50");
        // The amount is filled, but without a CR/DR choice the dialog refuses.
        assertEquals("Invalid CR/DR.", toastAfter(() -> d.findViewById(R.id.btnadjok).performClick()));
        ((Spinner) d.findViewById(R.id.spinadjcrdr)).setSelection(2);
        ((EditText) d.findViewById(R.id.edtadjremark)).setText("late fee");
        assertEquals("Outstanding adjusted successfully. KalashFOS : " + shown(out + 50), reloadAfter(a, d, R.id.btnadjok));
        // The sent remark is the picked date, an underscore, and the remark with its spaces
        // replaced by underscores.
        assertEquals("2024-01-05_late_fee", backend().lastRequest("androidapi.asmx/outstadingadjustment").param("Remark"));
        // A DR of 50 raises the outstanding by 50.
        assertEquals(out + 50, acc.balance, 0.001);
    }

    @Test
    public void collectionFromARowWithEachButtonTheBankListAndThePaymentTypes() {
        OutstandingActivity a = open("9999999993");
        Backend b = backend();
        OutstandingApi.Account acc = account("9999999993", "9999999996");
        double out = acc.balance, parent = b.user("9999999993").balance;

        // by cash: no bank details; the amount with 1 % commission is credited
        Dialog d = collection(a);
        assertEquals("Invalid Bank Name.", toastAfter(() -> d.findViewById(R.id.btnpccoll).performClick()));
        ((Spinner) d.findViewById(R.id.spinpcbank)).setSelection(1);
        // For cash, the reference number is prefilled with "Nan" rather than asked for.
        assertEquals("Nan", text(d, R.id.edtpcrefno));
        ((EditText) d.findViewById(R.id.edtpcamount)).setText("1000");
        // 1 % of 1000 is a flat commission of 10.0, so 1010.0 is collected.
        assertEquals("10.0", text(d, R.id.edtpccommadvflat));
        assertEquals("1010.0", text(d, R.id.edtpcamountadv));
        // The collection lowers the outstanding by the full 1010.
        assertEquals("Payment of Rs.1010.00 collected from KalashFOS. Outstanding : " + shown(out - 1010),
                reloadAfter(a, d, R.id.btnpccoll));
        Backend.Request r = b.lastRequest("androidapi.asmx/paymentcollection");
        // The bank detail sent is the picked bank line followed by ", Branch Name: Nan".
        assertEquals("Axis Bank - 917010012345678 - UTIB0000456 - Shah Telecom, Branch Name: Nan", r.param("ParentBankDetail"));
        assertEquals("Cash", r.param("Paymenttype"));
        assertEquals("10.0", r.param("AdvanceCommision"));
        // out -= 1010 updates the running expectation inside the assertion, so the next step
        // compares against the reduced balance.
        assertEquals(out -= 1010, acc.balance, 0.001);

        // with transfer, by NEFT: every bank detail is asked; the amount paid goes back as balance
        Dialog t = collection(a);
        ((Spinner) t.findViewById(R.id.spinpcbank)).setSelection(2);
        ((Spinner) t.findViewById(R.id.spinpcpaytyp)).setSelection(3);
        // Idling lets the payment-type selection take effect on the dialog before the amount is
        // typed.
        idle();
        ((EditText) t.findViewById(R.id.edtpcamount)).setText("500");
        // NEFT asks for the payer's own bank details, starting with the bank name.
        assertEquals("Invalid Your Bank Name.", toastAfter(() -> t.findViewById(R.id.btnpccollwithtrf).performClick()));
        ((EditText) t.findViewById(R.id.edtpcbanknm)).setText("SBI");
        ((EditText) t.findViewById(R.id.edtpcbranchnm)).setText("Adajan");
        ((EditText) t.findViewById(R.id.edtpcaccno)).setText("1234567890");
        ((EditText) t.findViewById(R.id.edtpcrefno)).setText("UTR778");
        // 500 plus 1 % gives 505. It is collected and transferred back, so the outstanding ends
        // where it was.
        assertEquals("Payment of Rs.505.00 collected from KalashFOS. Rs.505.00 transferred. Outstanding : " + shown(out),
                reloadAfter(a, t, R.id.btnpccollwithtrf));
        r = b.lastRequest("androidapi.asmx/paymentcollectionwithtransfer");
        assertEquals("UTR778", r.param("TransferId"));
        assertEquals("5.0", r.param("Flat"));
        // parent -= 505 keeps the running parent balance for the partial case below, in which the
        // wallet loses 505.
        assertEquals(parent -= 505, b.user("9999999993").balance, 0.001);

        // partial transfer, cash deposited at a branch: what the payment leaves above the
        // outstanding is transferred (the child's id is no mobile number: it is not checked as one)
        Dialog p = collection(a);
        ((Spinner) p.findViewById(R.id.spinpcbank)).setSelection(1);
        ((Spinner) p.findViewById(R.id.spinpcpaytyp)).setSelection(2);
        idle();
        ((EditText) p.findViewById(R.id.edtpcbranchnm)).setText("Ring Road");
        ((EditText) p.findViewById(R.id.edtpcamount)).setText("1000");
        // The partial button opens a second dialog that shows the outstanding, the approved amount
        // and the amount to transfer.
        p.findViewById(R.id.btnpccollwithtrfpartial).performClick();
        Dialog part = dialogWith(R.id.edttfrptamount);
        assertEquals(Backend.money(out), text(part, R.id.textptoutstdamt));
        assertEquals("1010.0", text(part, R.id.textptapprvamt));
        // The transfer is whatever the payment leaves above the outstanding. With an outstanding
        // of 400, 1010 − 400 = 610.0.
        double rest = 1010 - out;
        assertEquals(String.valueOf(rest), text(part, R.id.edttfrptamount));
        // After a partial transfer the outstanding ends at 0.
        assertEquals("Payment of Rs.1010.00 collected from KalashFOS. Rs." + Backend.money(rest) + " transferred. Outstanding : "
                + shown(0), reloadAfter(a, part, R.id.btntrfptoutok));
        r = b.lastRequest("androidapi.asmx/paymentcollectionwithpartialtransfer");
        // ChildId is the child's internal id, not a mobile.
        assertEquals("6", r.param("ChildId"));
        assertEquals("Cash Deposit In Bank", r.param("Paymenttype"));
        assertEquals(0, acc.balance, 0.001);
        assertEquals(parent - rest, b.user("9999999993").balance, 0.001);
        // The collection dialog is closed once the partial transfer completes.
        assertTrue(!p.isShowing());
    }

    @Test
    public void statementShowsTheRowsChildEntriesBetweenTheDates() {
        OutstandingActivity a = open("9999999993");
        row(a, "KalashRetailer").findViewById(R.id.BTN_Statement).performClick();
        // Idling lets the fragment transaction commit before the page is checked.
        idle();
        assertTrue(page(a) instanceof OutstandingStatementActivity);
        // The row's child id is kept in default shared preferences under "cidoutstanding" for the
        // statement page to read.
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(a).getString("cidoutstanding", ""));
        assertEquals("Statement : 9999999994", text(a, R.id.texttitle));
        ListView list = a.findViewById(R.id.liststatement);
        waitUntil(() -> list.getAdapter() != null);
        OutstandingApi.Account acc = account("9999999993", "9999999994");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // The default range is today only, so the rows are the entries dated at or after today's
        // midnight.
        assertEquals(acc.entries.stream().filter(e -> e.date >= midnight.getTimeInMillis()).count(), list.getAdapter().getCount());

        // The from date is moved back 10 days, and Search loads a new adapter whose request
        // carries that date.
        click(a, R.id.edtstartdate);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -10);
        pickDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        ListAdapter old = list.getAdapter();
        click(a, R.id.btnsearch);
        waitUntil(() -> list.getAdapter() != old);
        assertEquals("StartDate", new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()),
                backend().lastRequest("androidapi.asmx/getdownlineoutstandingstatement").param("StartDate"));
        // Every entry falls within the widened range.
        assertEquals(acc.entries.size(), list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("Balance on credit", text(first, R.id.txtstmtremark));
        // The first entry is a DR of 3000 and the second a CR of 500, leaving a running balance of
        // 3000 − 500 = 2500 (DR).
        assertEquals("Rs.3000.00 (DR)", text(first, R.id.txtstmtamount));
        assertEquals("Cash received", text(second, R.id.txtstmtremark));
        assertEquals("Rs.500.00 (CR)", text(second, R.id.txtstmtamount));
        assertEquals("Balance : Rs.2500.00 (DR)", text(second, R.id.txtstmtbalance));
    }

    @Test
    public void rowSmsGoesByWhatsAppAndOtherAppsWithTheTemplatesAsEdited() {
        OutstandingActivity a = open("9999999993");
        String amount = Backend.money(account("9999999993", "9999999994").balance);
        String sms = whatsApp(a);
        // The default outstanding template fills in the child name, a date and time, the balance
        // and the parent's name.
        assertTrue(sms, sms.startsWith("Dear KalashRetailer, Your Oustanding Balance on Date "));
        assertTrue(sms, sms.endsWith(" is Rs." + amount + ". From KalashDistributor"));
        row(a, "KalashRetailer").findViewById(R.id.imageViewshareother).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String other = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Both texts have their date-time stamps removed before comparing, because each send
        // stamps its own time.
        assertEquals(sms.replaceAll("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d", ""), other.replaceAll("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d", ""));

        // Parallel arrays give each template's edit button, preference key and dialog title.
        int[] edit = {R.id.imagepaytempedit, R.id.imagepurtempedit, R.id.imageouttempedit};
        String[] key = {"paysms", "pursms", "outsms"}, title = {"Payment", "Purchase", "Outstanding"};
        for (int i = 0; i < 3; i++) {
            click(a, R.id.ivsetting);
            dialogWith(R.id.txtpaytempedit).findViewById(edit[i]).performClick();
            Dialog e = dialogWith(R.id.edtsmstemp);
            assertEquals(title[i] + " Template", text(e, R.id.texttitletemplate));
            ((EditText) e.findViewById(R.id.edtsmstemp)).setText("Hi <>");
            // A template without the <child> and <amnt> placeholders is refused. One that has them
            // is saved under its preference key.
            assertEquals("Invalid Template Format.", toastAfter(() -> e.findViewById(R.id.btnadjok).performClick()));
            ((EditText) e.findViewById(R.id.edtsmstemp)).setText("Hi <child>, Rs.<amnt> " + key[i]);
            assertEquals(title[i] + " Template Edit Successfully.", toastAfter(() -> e.findViewById(R.id.btnadjok).performClick()));
            assertEquals("Hi <child>, Rs.<amnt> " + key[i], PreferenceManager.getDefaultSharedPreferences(a).getString(key[i], ""));
        }
        click(a, R.id.ivsetting);
        // The settings dialog shows the saved purchase template.
        assertEquals("Hi <child>, Rs.<amnt> pursms", text(dialogWith(R.id.txtpaytempedit), R.id.txtpurtempedit));
        // The next send uses the edited outstanding template, with <child> replaced by the
        // username and <amnt> by the balance.
        assertEquals("Hi KalashRetailer, Rs." + amount + " outsms", whatsApp(a));
    }

    @Test
    public void listIsSharedAsCsvTextAndPdfFiles() throws Exception {
        OutstandingActivity a = open("9999999993");
        // Expected line: child username, balance, advance commission, parent username, type.
        String retailer = "KalashRetailer," + Backend.money(account("9999999993", "9999999994").balance) + ",2,KalashDistributor,dealer";
        int rows = adapter(a).getItemCount();
        // CSV and text shares write the same lines: a header plus one line per list row.
        for (int kind : new int[]{R.id.tblsharecsv, R.id.tblsharetext}) {
            List<String> lines = Files.readAllLines(share(a, kind).toPath());
            assertEquals("Child Username,Outstanding,Advance Commision,Parent Username,Type", lines.get(0));
            assertTrue(lines.contains(retailer));
            assertEquals(rows + 1, lines.size());
        }
        File pdf = share(a, R.id.tblsharepdf);
        assertTrue(pdf.getName().endsWith(".pdf"));
        // ISO_8859_1 maps each byte to one char, so string offsets equal byte offsets and the xref
        // offset can be checked with startsWith.
        String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(body.startsWith("%PDF-1.4\n"));
        assertTrue(body.contains("(Child Username, Outstanding, Advance Commision, Parent Username, Type) Tj"));
        assertTrue(body.contains("(" + retailer.replace(",", ", ") + ") Tj"));
        // The number after the final startxref must be the byte offset where the "xref" keyword
        // begins.
        int xref = Integer.parseInt(body.replaceAll("(?s).*startxref\n(\\d+)\n%%EOF\n$", "$1"));
        assertTrue(body.startsWith("xref", xref));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Logs in and starts the outstanding screens' host, with its list loaded. */
    static OutstandingActivity open(String mobile) {
        login(mobile);
        return host();
    }

    /** Starts the outstanding screens' host, with its list loaded. */
    static OutstandingActivity host() {
        // setup drives the activity through create, start and resume. The wait then covers the
        // list request.
        OutstandingActivity a = Robolectric.buildActivity(OutstandingActivity.class).setup().get();
        waitUntil(() -> adapter(a) != null);
        return a;
    }

    static RecyclerView.Adapter<?> adapter(OutstandingActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
    }

    static Fragment page(OutstandingActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }

    static void menu(OutstandingActivity a, int item) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // Idling lets the menu action's fragment change run before the caller looks at the page.
        idle();
    }

    /** Presses the dialog's button and returns the reply's toast once the list has reloaded. */
    static String reloadAfter(OutstandingActivity a, Dialog d, int button) {
        // The adapter is taken before the click, so a new instance after the toast shows that the
        // list was reloaded.
        RecyclerView.Adapter<?> old = adapter(a);
        String toast = toastAfter(() -> d.findViewById(button).performClick());
        waitUntil(() -> adapter(a) != old);
        return toast;
    }

    /** Opens the FOS row's collection dialog, with its bank list loaded. */
    static Dialog collection(OutstandingActivity a) {
        row(a, "KalashFOS").findViewById(R.id.BTN_Collection).performClick();
        Dialog d = dialogWith(R.id.btnpccoll);
        Spinner bank = d.findViewById(R.id.spinpcbank);
        waitUntil(() -> bank.getAdapter() != null);
        // The bank spinner holds three entries once loaded.
        assertEquals(3, bank.getAdapter().getCount());
        return d;
    }

    /** The SMS text the retailer row sends to WhatsApp. */
    static String whatsApp(OutstandingActivity a) {
        row(a, "KalashRetailer").findViewById(R.id.imageViewsharewhats).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The phone parameter is the retailer's mobile with 91 prefixed.
        assertEquals("919999999994", view.getData().getQueryParameter("phone"));
        return view.getData().getQueryParameter("text");
    }

    /**
     * Shares the list through this row of the share dialog and returns the file shared, which goes
     * out as a content URI of the app's provider with a read grant.
     */
    static File share(OutstandingActivity a, int kind) throws Exception {
        // FileProvider keeps the folders of an earlier test's sandbox
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reflection reaches FileProvider's private static cache. Clearing it makes the provider
        // rebuild its roots from this test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        click(a, R.id.ivshare);
        dialogWith(R.id.tblsharecsv).findViewById(kind).performClick();
        // The started activity is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/*", send.getType());
        assertTrue(send.getFlags() + "", (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is rebuilt from the URI's last segment under the report folder. Recomputing the
        // URI for that file confirms that it is the file shared.
        File file = new File(Environment.getExternalStorageDirectory(), "DSPFast/ReportFolder/" + uri.getLastPathSegment());
        assertEquals(FileProvider.getUriForFile(a, "com.mobile.bonrix.kalashtelecomnew.provider", file), uri);
        return file;
    }

    /** Sets the date on the date picker just opened and confirms it. */
    static void pickDate(int year, int month, int day) {
        // The latest dialog is the date picker that the caller's click just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String shown(double balance) {
        // For example, −250 reads "Rs.250.00 (CR)" and 250 reads "Rs.250.00 (DR)".
        return "Rs." + Backend.money(Math.abs(balance)) + (balance < 0 ? " (CR)" : " (DR)");
    }

    /** The list row of this child, or null. */
    static View row(OutstandingActivity a, String child) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // An exact 1080×5000 frame makes the list bind enough rows. Only laid-out children are
        // searched, so a row below that height gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Matching the name followed by " (" keeps a name from matching a longer one that
            // begins with it.
            if (text(rv.getChildAt(i), R.id.tv_username).startsWith(child + " (")) return rv.getChildAt(i);
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(OutstandingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Runs the action and returns the toast it leads to. */
    static String toastAfter(Runnable action) {
        // Counting toasts, rather than reading the latest one, keeps an earlier toast from being
        // taken as this action's result.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    static OutstandingApi.Account account(String parent, String child) {
        // Accounts are keyed by the parent's and the child's mobiles joined with "/".
        return OutstandingApi.accounts.get(parent + "/" + child);
    }

    @Test
    public void leavingWhileTheChildListLoadsOpensNoList() {
        login("9999999993");
        // The controller is kept so that the activity can be paused, stopped and destroyed while
        // the tree request is outstanding.
        ActivityController<OutstandingActivity> c = Robolectric.buildActivity(OutstandingActivity.class).setup();
        OutstandingActivity a = c.get();
        waitUntil(() -> adapter(a) != null);
        menu(a, R.id.action_add);
        // The child-tree request is answered while the activity is torn down by the controller.
        leaveWhileAnswering(backend().routes, "androidapi.asmx/getchiledtree", () -> click(a, R.id.btnaddoutchild), () -> c.pause().stop().destroy());
        // No dialog holding the tree list may appear after the screen has gone.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(d.findViewById(R.id.ListView01) == null);
    }

    @Test
    public void aLongListIsSharedAsAPdfWithEveryRowInsideAPage() throws Exception {
        String parent = newUser("distributor");
        // A fresh distributor gets 35 dealers, each with a DR of 100 to 134 and 1 % commission.
        for (int i = 0; i < 35; i++) {
            String child = newUser("dealer");
            backend().user(child).parent = parent;
            String added = CustomHttpClient.executeHttpGet("https://recharge-host.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo="
                    + parent + "&PinNo=1234&RequestedMoNo=" + child + "&AdvanceCommision=1&Amount=" + (100 + i) + "&CrDr=DR&Remark=NA&ApiAuthKey=x");
            assertTrue(added, added.contains("True"));
        }
        String body = new String(Files.readAllBytes(share(open(parent), R.id.tblsharepdf).toPath()), StandardCharsets.ISO_8859_1);
        // The page tree counts two pages for the 35 rows.
        assertTrue(body.contains("/Count 2 "));
        // each label, header and rows, lies between the 30-point margins of its A4 page
        Matcher label = Pattern.compile("Td \\((.*)\\) Tj").matcher(body);
        // Both matchers step through the body together, pairing the nth label with the nth y
        // coordinate before a Td. 842 points is the A4 height.
        Matcher y = Pattern.compile(" ([-\\d.]+) Td ").matcher(body);
        int labels = 0;
        while (label.find() && y.find()) {
            labels++;
            assertTrue(label.group(1) + " at " + y.group(1), Float.parseFloat(y.group(1)) >= 30 && Float.parseFloat(y.group(1)) <= 842 - 30);
        }
        // 36 labels are one header line plus the 35 rows.
        assertEquals(36, labels);
        for (OutstandingApi.Account acc : OutstandingApi.accounts.values()) {
            if (acc.parent.mobile.equals(parent)) {
                // Each child's line shows its username, balance and 1 % commission.
                assertTrue(acc.child.userName, body.contains("(" + acc.child.userName + ", " + Backend.money(acc.balance) + ", 1, "));
            }
        }
    }

    @Test
    public void adjustmentRemarkWithADollarSignIsSentAsTyped() {
        OutstandingActivity a = open("9999999993");
        double out = account("9999999993", "9999999996").balance;
        Dialog d = adjust(a, "20", "paid $20 cash");
        assertEquals("Outstanding adjusted successfully. KalashFOS : " + shown(out + 20), reloadAfter(a, d, R.id.btnadjok));
        // "$" is special in Java regex replacement strings. This checks that the remark still goes
        // out as "paid_$20_cash" after today's date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_paid_$20_cash",
                backend().lastRequest("androidapi.asmx/outstadingadjustment").param("Remark"));
    }

    @Test
    public void anAdjustmentThatNeverReachesTheServerIsToldAsNotSent() {
        OutstandingActivity a = open("9999999993");
        OutstandingApi.Account acc = account("9999999993", "9999999996");
        double out = acc.balance;
        Backend.Handler adjustment = backend().routes.get("androidapi.asmx/outstadingadjustment");
        // A handler returning null leaves the request without a reply. The app then toasts the
        // sending error and still reloads the list.
        backend().routes.put("androidapi.asmx/outstadingadjustment", r -> null);
        try {
            assertEquals("Error in sending request.", reloadAfter(a, adjust(a, "50", "late fee"), R.id.btnadjok));
        } finally {
            // The real adjustment handler is restored in finally, so a failed assertion does not
            // affect later tests.
            backend().routes.put("androidapi.asmx/outstadingadjustment", adjustment);
        }
        // A request that never reached the server leaves the outstanding unchanged.
        assertEquals(out, acc.balance, 0.001);
    }

    /** Opens the FOS row's adjustment and fills a DR of this amount with this remark. */
    private static Dialog adjust(OutstandingActivity a, String amount, String remark) {
        row(a, "KalashFOS").findViewById(R.id.BTN_Adjust).performClick();
        Dialog d = dialogWith(R.id.spinadjcrdr);
        ((Spinner) d.findViewById(R.id.spinadjcrdr)).setSelection(2);
        ((EditText) d.findViewById(R.id.edtadjamount)).setText(amount);
        ((EditText) d.findViewById(R.id.edtadjremark)).setText(remark);
        return d;
    }
}
