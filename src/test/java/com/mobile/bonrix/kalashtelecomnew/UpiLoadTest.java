/*
 * Drives the app's UPI wallet-load screens under Robolectric against the in-process backend
 * reached through TestApp's backend() helper, and checks what reaches the screen and the backend.
 * UpiApi.markPaid changes a load's state between steps. That way a status check gives PENDING
 * before the call and SUCCESS after it, and the user's balance is read before and after to check
 * the credit. The helpers below form a chain used by each test: request types an amount and taps
 * the request button, next waits for the intent the screen starts, and start builds that activity.
 * paymentPage and shareReceipt then cover the payment page and the PDF receipt. The two shadows in
 * @Config give WebView a drawable picture and PdfDocument a file writer, without which the
 * receipt's PDF step cannot run.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.iciciloadmoney.ICICIActivity;
import com.mobile.bonrix.kalashtelecomnew.iciciloadmoney.ShowIciciQrActivity;
import com.mobile.bonrix.kalashtelecomnew.mrobotics.MRoboActivity;
import com.mobile.bonrix.kalashtelecomnew.mrobotics.MRoboPaymentActivity;
import com.mobile.bonrix.kalashtelecomnew.mrobotics.MRoboTransactionReportActivity;
import com.mobile.bonrix.kalashtelecomnew.skb.SKBActivity;
import com.mobile.bonrix.kalashtelecomnew.skb.SKBPaymentActivity;
import com.mobile.bonrix.kalashtelecomnew.skb.SKBTransactionReportActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.OutputStream;

import backend.Backend;
import backend.UpiApi;

/**
 * UPI wallet loads through the MRobo, SKB and ICICI gateways: limits, the payment page or QR, the
 * status check with its receipt, and the history of loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UpiLoadTest.RenderingWebView.class, UpiLoadTest.WritingPdfDocument.class})
public class UpiLoadTest {
    // Mobile of the retailer who logs in; every balance check reads this user's record in the
    // backend.
    static final String RETAILER = "9999999994";

    @Test
    public void mroboLoadChecksLimitsPaysAndPrintsTheReceipt() throws Exception {
        NavigationDrawerActivity home = login(RETAILER);
        // The two amounts sit on each side of the 10 to 5000 range. Pressing OK on the limits
        // dialog finishes the screen, so each try opens a fresh one.
        for (String outside : new String[]{"5", "5001"}) {
            MRoboActivity mrobo = openMrobo(home);
            request(mrobo, outside);
            Dialog limits = dialogContaining("Amount should be  Rs.10 to Rs. 5000");
            limits.findViewById(android.R.id.button1).performClick();
            assertTrue(mrobo.isFinishing());
        }

        MRoboActivity mrobo = openMrobo(home);
        // Read before the request so the SUCCESS check can compare the balance against this value
        // plus 250.
        double before = backend().user(RETAILER).balance;
        request(mrobo, "250");
        Intent payIntent = next(mrobo, MRoboPaymentActivity.class);
        // paymentPage starts the payment activity and returns the load id taken from the weburl's
        // id parameter.
        String id = paymentPage(payIntent, MRoboPaymentActivity.class);
        // The amount field is empty once the payment page has been started.
        assertEquals("", ((TextView) mrobo.findViewById(R.id.et_amount)).getText().toString());

        // Back from the page: still unpaid, so the check says PENDING, and RETRY asks again.
        shadowOf(mrobo).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        // Cancelling the page still runs the status check; the load is unpaid, so the dialog
        // reports PENDING.
        Dialog result = dialogContaining("TRANSACTION PENDING");
        assertEquals("RETRY", ((Button) result.findViewById(R.id.BTN_CANCEL1)).getText().toString());
        // The load is marked paid twice, and the balance check below still expects exactly one
        // credit of 250.
        UpiApi.markPaid(id);
        UpiApi.markPaid(id);
        // While PENDING, the same button reads RETRY and runs the status check again.
        result.findViewById(R.id.BTN_CANCEL1).performClick();
        result = dialogContaining("TRANSACTION SUCCESS");
        double after = backend().user(RETAILER).balance;
        assertEquals(before + 250, after, 0.001);
        // The result dialog shows the new balance formatted by Backend.money, the same form the
        // home page uses.
        assertTrue(texts(result.getWindow().getDecorView()).toString().contains("New Balance : " + Backend.money(after)));

        home.openHomePage();
        // The home balance loads asynchronously after openHomePage, so the test polls until it
        // shows the credited amount.
        waitUntil(() -> ((TextView) home.findViewById(R.id.tv_rs)).getText().toString().equals("Rs. " + Backend.money(after)));

        // The SUCCESS dialog's button now reads PRINT, which shareReceipt checks and presses.
        shareReceipt(mrobo, result, id, "250.00");
    }

    @Test
    public void mroboHistoryListsTheLoadsBetweenTwoDates() {
        NavigationDrawerActivity home = login(RETAILER);
        MRoboActivity mrobo = openMrobo(home);
        request(mrobo, "75");
        // The load stays unpaid here; only its id is kept, from the weburl's id parameter.
        String id = Uri.parse(next(mrobo, MRoboPaymentActivity.class).getStringExtra("weburl")).getQueryParameter("id");

        click(mrobo, R.id.btn_history);
        MRoboTransactionReportActivity report = start(next(mrobo, MRoboTransactionReportActivity.class), MRoboTransactionReportActivity.class);
        ListView list = report.findViewById(R.id.lv_report);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A history row is "Rs. <amount>", two spaces, the status, then the id on its own line.
        // For this load that gives "Rs. 75.00  PENDING".
        assertTrue(rows(list).contains("Rs. 75.00  PENDING\nTransaction Id : " + id));

        // No load falls in a January 2020 range, so the search empties the list and the toast says
        // No Data Found.
        type(report, R.id.et_fromdate, "2020-01-01");
        type(report, R.id.et_todate, "2020-01-31");
        click(report, R.id.btn_search);
        waitUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void skbLoadChecksTheMinimumPaysPrintsAndListsTheLoad() throws Exception {
        login(RETAILER);
        // The SKB screen is built directly, not from the drawer; the earlier login supplies the
        // session.
        SKBActivity skb = Robolectric.buildActivity(SKBActivity.class).setup().get();
        request(skb, "20");
        // 20 is under the SKB minimum of 50, and OK on the limits dialog finishes the screen.
        dialogContaining("Amount should be  Rs.50").findViewById(android.R.id.button1).performClick();
        assertTrue(skb.isFinishing());

        skb = Robolectric.buildActivity(SKBActivity.class).setup().get();
        double before = backend().user(RETAILER).balance;
        request(skb, "150");
        Intent payIntent = next(skb, SKBPaymentActivity.class);
        String id = paymentPage(payIntent, SKBPaymentActivity.class);
        UpiApi.markPaid(id);
        // The load is marked paid before the payment page returns, so the first status check
        // already gives SUCCESS and there is no RETRY step.
        shadowOf(skb).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        Dialog result = dialogContaining("TRANSACTION SUCCESS");
        assertEquals(before + 150, backend().user(RETAILER).balance, 0.001);
        // The SKB status check sends the load id as systemtransactionId.
        assertEquals(id, backend().lastRequest("skbupipg.asmx/statuscheckfrombank").param("systemtransactionId"));

        shareReceipt(skb, result, id, "150.00");

        click(skb, R.id.btn_history);
        SKBTransactionReportActivity report = start(next(skb, SKBTransactionReportActivity.class), SKBTransactionReportActivity.class);
        ListView list = report.findViewById(R.id.lv_report);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // SKB rows add a Bank RRN line, which the backend forms as "RRN" followed by the load id.
        assertTrue(rows(list).contains("Rs. 150.00  SUCCESS\nTransaction Id : " + id + "\nBank RRN : RRN" + id));
    }

    @Test
    public void iciciLoadChecksTheMinimumPaysByAppOrQrAndChecksThePayment() throws Exception {
        login(RETAILER);
        ICICIActivity icici = Robolectric.buildActivity(ICICIActivity.class).setup().get();
        // 50 is not more than 100, so the ICICI screen refuses it. Dismissing the dialog keeps the
        // screen open for the loads below.
        request(icici, "50");
        dialogContaining("Amount should be more than Rs.100").dismiss();

        // Paying with a UPI app: its reply "success" starts the status check; any other is a failure.
        double before = backend().user(RETAILER).balance;
        Intent chooser = payWithApp(icici, "300");
        // The load id is the tr parameter of the UPI link carried in the intent wrapped by the
        // chooser.
        String id = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("tr");
        UpiApi.markPaid(id);
        // The payment app's reply comes as a response extra of key=value pairs joined by &.
        // Status=SUCCESS starts the status check.
        shadowOf(icici).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=" + id + "&Status=SUCCESS"));
        dialogContaining("TRANSACTION SUCCESS").dismiss();
        assertEquals(before + 300, backend().user(RETAILER).balance, 0.001);
        // A FAILURE reply gives a toast and the Load Payment? dialog again, and the balance stays
        // unchanged.
        shadowOf(icici).receiveResult(payWithApp(icici, "200"), Activity.RESULT_OK, new Intent().putExtra("response", "Status=FAILURE"));
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        dialogContaining("Load Payment?");
        assertEquals(before + 300, backend().user(RETAILER).balance, 0.001);

        // Showing the QR: it holds the UPI link of this load; checking says PENDING until it is paid.
        request(icici, "400");
        // tv is the QR option of the bottom sheet. Choosing it finishes the ICICI screen and
        // starts ShowIciciQrActivity.
        dialogWith(R.id.tv).findViewById(R.id.tv).performClick();
        assertTrue(icici.isFinishing());
        ShowIciciQrActivity qr = start(next(icici, ShowIciciQrActivity.class), ShowIciciQrActivity.class);
        // The QR image is decoded back to the UPI link it encodes, so the amount and id are read
        // from the code itself.
        Uri link = Uri.parse(decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap()));
        // The link carries the amount with two decimals, while tv_amount shows "Rs. 400" without
        // them.
        assertEquals("400.00", link.getQueryParameter("am"));
        String qrId = link.getQueryParameter("tr");
        assertEquals("Rs. 400", ((TextView) qr.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("Transaction Id : " + qrId, ((TextView) qr.findViewById(R.id.tv_txnid)).getText().toString());
        click(qr, R.id.btn_check);
        ((AlertDialog) dialogContaining("TRANSACTION PENDING")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the OK click's work run before the test checks whether the screen is
        // finishing.
        idle();
        // OK on PENDING leaves the QR screen open so the payment can be checked again.
        assertFalse(qr.isFinishing());
        UpiApi.markPaid(qrId);
        click(qr, R.id.btn_check);
        ((AlertDialog) dialogContaining("TRANSACTION SUCCESS")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(qr.isFinishing());
        // 700 is the 300 paid by app plus the 400 paid by QR; the failed 200 adds nothing.
        assertEquals(before + 700, backend().user(RETAILER).balance, 0.001);
    }

    @Test
    public void anEmptyAmountIsRejectedOnEachScreen() {
        NavigationDrawerActivity home = login(RETAILER);
        for (Activity screen : new Activity[]{openMrobo(home), Robolectric.buildActivity(SKBActivity.class).setup().get(),
                Robolectric.buildActivity(ICICIActivity.class).setup().get()}) {
            // The newest dialog is taken before the request. If the same dialog is still newest
            // afterwards, no progress or result dialog appeared.
            Dialog last = ShadowDialog.getLatestDialog();
            request(screen, "");
            assertEquals("Enter valid Amount", ShadowToast.getTextOfLatestToast());
            assertSame("no request goes out", last, ShadowDialog.getLatestDialog());
            // Clearing toasts keeps the next screen's check from passing on this screen's toast.
            ShadowToast.reset();
        }
    }

    /** Asks ICICI for a load and picks "pay with app" in the bottom sheet; returns the chooser. */
    static Intent payWithApp(ICICIActivity icici, String amount) {
        // tv2 is the pay-with-app option. Its chooser wraps an intent whose data is the UPI link,
        // whose am parameter is the amount plus ".00", so "300" becomes "300.00".
        request(icici, amount);
        dialogWith(R.id.tv2).findViewById(R.id.tv2).performClick();
        Intent chooser = shadowOf(icici).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(amount + ".00", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("am"));
        return chooser;
    }

    // Reads the ARGB pixels row by row (stride w) into a luminance source, binarizes it and
    // decodes with zxing's QRCodeReader. The reader throws when it finds no code.
    static String decode(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Robolectric's WebView draws nothing: this one gives the receipt a page-sized picture. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // A white 360 by 640 picture stands in for the page the receipt code captures.
            Picture picture = new Picture();
            picture.beginRecording(360, 640).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    /** Robolectric has no PDF writer: this one writes each document as a bare PDF file. */
    @Implements(PdfDocument.class)
    public static class WritingPdfDocument {
        @Implementation
        protected long nativeCreateDocument() {
            // A fixed handle; the shadowed methods here ignore the handle they are given.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int left, int top, int right, int bottom) {
            // A fixed page handle, ignored like the document handle.
            return 1;
        }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws Exception {
            // Writes only a PDF header and end marker, whatever the pages hold. That is enough for
            // shareReceipt's check that the file exists.
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }
    }

    /** Opens the UPI screen from the drawer item "UPI Load Wallet". */
    static MRoboActivity openMrobo(NavigationDrawerActivity home) {
        // Finds the drawer item and calls the selection handler directly, as a tap on it would.
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_upi_load_wallet);
        home.onNavigationItemSelected(item);
        return start(next(home, MRoboActivity.class), MRoboActivity.class);
    }

    // All three screens use the same amount and request ids, so one helper serves them all.
    static void request(Activity screen, String amount) {
        type(screen, R.id.et_amount, amount);
        click(screen, R.id.btn_request);
    }

    /** Waits for the screen to start an activity of this class, and returns its intent. */
    static Intent next(Activity from, Class<?> cls) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent it returns, so each call yields the next unread one.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // An intent for any other activity fails here instead of being handed to start.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // Building with the intent passes its extras to the new activity; idle then runs the tasks
        // queued while it was set up.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the payment page the gateway gave, and returns the load's id. */
    static String paymentPage(Intent payIntent, Class<? extends Activity> cls) throws Exception {
        String url = payIntent.getStringExtra("weburl");
        String id = Uri.parse(url).getQueryParameter("id");
        // Fetches the page over HTTP outside the app; an unpaid load's page shows its id and
        // PENDING.
        assertTrue(CustomHttpClient.executeHttpGet(url).contains("Transaction Id : " + id + "<br>Status : PENDING"));
        Activity pay = start(payIntent, cls);
        // The payment activity's content root holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        return id;
    }

    /** PRINT on a SUCCESS result shows the receipt; Share writes its PDF and shares it. */
    static void shareReceipt(Activity screen, Dialog result, String id, String amount) throws Exception {
        // As on a device, Download is inside the external storage (Robolectric keeps them apart),
        // and FileProvider forgets the folders of an earlier test's sandbox.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // FileProvider caches its path roots in a static map. Clearing it through reflection makes
        // it read them again for this test's storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // PRINT appears only on a SUCCESS result; pressing it opens the receipt dialog.
        assertEquals("PRINT", ((Button) result.findViewById(R.id.BTN_CANCEL1)).getText().toString());
        result.findViewById(R.id.BTN_CANCEL1).performClick();
        Dialog receipt = dialogWith(R.id.webViewresult);
        // The receipt is HTML handed to loadDataWithBaseURL, so its text is read from the shadow,
        // not from a rendered page.
        String html = shadowOf((WebView) receipt.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<td>" + id + "</td>") && html.contains("Rs. " + amount) && html.contains("SUCCESS"));
        receipt.findViewById(R.id.BTN_ShareChart).performClick();
        // idle lets the PDF write and the share finish before the toast and the started chooser
        // are checked.
        idle();
        assertEquals("PDF is created!!!", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The PDF's content Uri is the EXTRA_STREAM of the intent wrapped by the share chooser.
        Uri pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mobile.bonrix.kalashtelecomnew.provider", pdf.getAuthority());
        // The file name starts with the load id followed by "_upi_".
        assertTrue(pdf.getLastPathSegment(), pdf.getLastPathSegment().startsWith(id + "_upi_"));
        // SKB writes its receipt under the external storage root, the other screens under
        // Download. Both are set up above to lie in the same tree.
        File dir = screen instanceof SKBActivity ? Environment.getExternalStorageDirectory()
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(new File(dir, "ClientApp/UPIReceiptFolder/" + pdf.getLastPathSegment()).isFile());
    }

    /** Waits for a showing dialog with a text that contains this, and returns the newest. */
    static Dialog dialogContaining(String part) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // Reset on each poll, so a dialog that has closed since an earlier poll is not
            // returned.
            found[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs are checked in the order they were shown, and a later match replaces an
                // earlier one, so the newest showing match wins.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(part))) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Joins each item's toString with a newline, so callers can look for a whole row among
        // them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(list.getAdapter().getItem(i)).append('\n');
        return out.toString();
    }

    @Test
    public void aLimitReplyThatCannotBeReadSendsNoQrRequestOnEachScreen() {
        NavigationDrawerActivity home = login(RETAILER);
        String[] limits = {"androidapi.asmx/paymentgatewayroutingruletable", "skbupipg.asmx/loadwalletlimit", "iciciupitransfer.asmx/loadwalletlimit"};
        Backend.Handler[] real = new Backend.Handler[limits.length];
        // Each limits route is swapped for a reply with Status False. put returns the handler it
        // replaces, which is kept for the finally block.
        for (int i = 0; i < limits.length; i++) real[i] = backend().routes.put(limits[i], r -> "{\"Status\":\"False\",\"Message\":\"Limits not set\"}");
        try {
            for (Activity screen : new Activity[]{openMrobo(home), Robolectric.buildActivity(SKBActivity.class).setup().get(),
                    Robolectric.buildActivity(ICICIActivity.class).setup().get()}) {
                // Requests sent before this screen's request are left out of the check below.
                int sent = backend().requests.size();
                request(screen, "150");
                // Even the valid amount 150 gets the limits dialog, because no limits could be
                // read.
                dialogContaining("Amount should be").dismiss();
                // The backend's lock is held while reading requests, the same lock used when
                // counting requests elsewhere in these tests.
                synchronized (backend()) {
                    assertTrue(backend().requests.subList(sent, backend().requests.size()).stream().noneMatch(r -> r.key.endsWith("/generateqrcode")));
                }
            }
        } finally {
            // Restores the real limit handlers so later tests in the same backend see them.
            for (int i = 0; i < limits.length; i++) backend().routes.put(limits[i], real[i]);
        }
    }

    @Test
    public void aPaymentAppAnsweringWithoutAResponseHasThePaymentChecked() throws Exception {
        login(RETAILER);
        ICICIActivity icici = Robolectric.buildActivity(ICICIActivity.class).setup().get();
        Intent chooser = payWithApp(icici, "120");
        String id = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("tr");
        UpiApi.markPaid(id);
        // A result with no response extra still leads to a status check, which here finds the load
        // paid.
        shadowOf(icici).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        dialogContaining("TRANSACTION SUCCESS");
        // The ICICI status check sends the load id as systemtransactionId.
        assertEquals(id, backend().lastRequest("iciciupitransfer.asmx/statuscheckfrombank").param("systemtransactionId"));
    }
}
