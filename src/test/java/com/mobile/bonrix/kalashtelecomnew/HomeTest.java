/*
 * Logs in as several test users and checks the home page: the balance, greeting, news, banners and
 * profile prompt, the tile grid each user type gets, drawer navigation, and back behaviour. Three
 * tests swap a backend route or message handler for one login and restore the original in finally,
 * so later tests see the normal replies. Two tests count live threads named Timer- to show that
 * the banner swipe timer stops when home is left, and that it does not start when banners arrive
 * after leaving.
 */
package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.fragments.*;
import com.mobile.bonrix.kalashtelecomnew.mrobotics.MRoboActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

/**
 * The home page after login and the navigation drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsUserBalanceNewsBannersAndTheKycPrompt() {
        NavigationDrawerActivity home = login("9999999994");
        waitUntil(() -> ((TextView) home.findViewById(R.id.tv_rs)).getText().toString()
                .equals("Rs. " + backend.Backend.money(backend().user("9999999994").balance)));
        assertEquals("Hello, KalashRetailer", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("Home", ((TextView) home.findViewById(R.id.textViewToolBarTitle)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.news)).getText().toString().startsWith("Welcome to Kalash Telecom."));
        ViewPager pager = home.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        // There are three banners, and the first page's image must actually be loaded, not only
        // its adapter set.
        assertEquals(3, pager.getAdapter().getCount());
        waitUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        assertEquals("KalashRetailer", ((TextView) home.findViewById(R.id.tv_user)).getText().toString());

        // The retailer has no Aadhaar, PAN or GST: the snackbar's OK opens My Profile.
        View root = home.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("Aadhar number or Pan number must be required"));
        View ok = root.findViewById(com.google.android.material.R.id.snackbar_action);
        ok.performClick();
        waitUntil(() -> page(home) instanceof MyProfileFragment);
    }

    @Test
    public void eachUserTypeGetsItsTileGridAndBackOnEachPageReturnsHome() {
        assertEquals(15, visibleGrid(login("9999999995")).getAdapter().getCount());
        assertEquals(17, visibleGrid(login("9999999994")).getAdapter().getCount());

        // The FOS grid: every tile is labelled and opens the page its label names.
        Map<String, Class<? extends Fragment>> fos = new LinkedHashMap<>();
        fos.put("Create Downline User", CreatuserFragment.class);
        fos.put("Dealer", DealerFragment.class);
        fos.put("Payment", PaymentFragment.class);
        fos.put("Report", ReportsFragment.class);
        fos.put("Bank", BankFragment.class);
        fos.put("Offers", OfferFragment.class);
        fos.put("Information", InformationFragment.class);
        fos.put("Statements", StatementFragment.class);
        fos.put("Complaint", ComplaintFragment.class);
        fos.put("Change Pin", ChangepinFragment.class);
        fos.put("About Us", AboutusFragment.class);
        fos.put("Commision", MyCommisionFragment.class);
        fos.put("DateWise Commission", DateWiseCommissionFragment.class);
        fos.put("My Profile", MyProfileFragment.class);
        NavigationDrawerActivity home = login("9999999996");
        GridView grid = visibleGrid(home);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_grid)).getText().toString());
        }
        // The LinkedHashMap keeps insertion order, so both the labels and their order are checked.
        assertEquals(new ArrayList<>(fos.keySet()), labels);
        for (Map.Entry<String, Class<? extends Fragment>> tile : fos.entrySet()) {
            tapTile(home, tile.getKey());
            assertEquals(tile.getKey(), tile.getValue(), page(home).getClass());
            home.onBackPressed();
            // Idle tasks run so the back transaction finishes before the page is checked.
            waitForIdleTasks();
            assertEquals(tile.getKey(), HomeFragment.class, page(home).getClass());
        }
    }

    @Test
    public void drawerItemsOpenTheirPagesAndBackOnHomeAsksToExit() {
        NavigationDrawerActivity home = login("9999999993");
        tapTile(home, "Payment");
        // Payment shows the tab strip; Balance Transfer from the drawer hides it again, as the
        // loop checks.
        assertEquals(View.VISIBLE, home.getTabs().getVisibility());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation lets idle() settle the drawer state in a single step.
        drawer.openDrawer(Gravity.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        Map<Integer, Class<? extends Fragment>> pages = new LinkedHashMap<>();
        pages.put(R.id.nav_transfer, TransferFragment.class);
        pages.put(R.id.nav_revert, RevertFragment.class);
        pages.put(R.id.nav_payment_request, PaymentRequestFragment.class);
        pages.put(R.id.nav_datewise_report, DateWiseReportFragment.class);
        pages.put(R.id.nav_money_transfer, DMTValidateFragment.class);
        pages.put(R.id.nav_dmt_registration, DMTRegistrationFragment.class);
        // Home comes last, so the loop ends on the home page, where back asks whether to exit.
        pages.put(R.id.nav_home, HomeFragment.class);
        for (Map.Entry<Integer, Class<? extends Fragment>> item : pages.entrySet()) {
            select(home, item.getKey());
            assertEquals(item.getValue(), page(home).getClass());
            if (item.getKey() == R.id.nav_transfer) {
                assertEquals("Balance Transfer", home.getTextViewToolBarTitle().getText().toString());
                assertEquals(View.GONE, home.getTabs().getVisibility());
            }
        }

        // DTH booking opens a dialog rather than a page, and UPI load wallet starts MRoboActivity
        // as a separate activity.
        select(home, R.id.nav_dth_booking);
        dialogWith(R.id.BTN_DTHreq).dismiss();
        select(home, R.id.nav_upi_load_wallet);
        assertEquals(MRoboActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        dialogShowing("Are you sure want to Exit?");
    }

    /**
     * Calls the activity's own selection handler with the real menu item, as a drawer tap would,
     * then lets queued work finish.
     */
    private static void select(NavigationDrawerActivity home, int itemId) {
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        home.onNavigationItemSelected(item);
        waitForIdleTasks();
    }

    /**
     * Whatever fragment sits in the container is the page on screen.
     */
    static Fragment page(NavigationDrawerActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static GridView visibleGrid(NavigationDrawerActivity home) {
        // Returns the first of the three grids that is visible, in this order; if none is visible
        // the test fails.
        for (int id : new int[]{R.id.grid_home, R.id.grid_home1, R.id.grid_home2}) {
            GridView g = home.findViewById(id);
            if (g.getVisibility() == View.VISIBLE) return g;
        }
        throw new AssertionError("no grid shown");
    }

    @Test
    public void aUserInfoReplyThatIsNotJsonAfterTheBalanceLeavesHomeUp() {
        Backend.Handler info = backend().routes.get("androidapi.asmx/getuserinfo");
        backend().routes.put("androidapi.asmx/getuserinfo", r -> "Service Unavailable");
        try {
            NavigationDrawerActivity home = login("9999999994");
            assertEquals("Rs. " + Backend.money(backend().user("9999999994").balance), ((TextView) home.findViewById(R.id.tv_rs)).getText().toString());
            assertTrue(page(home) instanceof HomeFragment);
            assertFalse(texts(home.getWindow().getDecorView()).contains("Aadhar number or Pan number must be required"));
        } finally {
            backend().routes.put("androidapi.asmx/getuserinfo", info);
        }
    }

    @Test
    public void aSlowNewsReplyDoesNotHoldUpTheHomeScreen() {
        CountDownLatch held = new CountDownLatch(1);
        AtomicBoolean waitedOut = new AtomicBoolean();
        Backend.Handler newsReply = backend().messages.get("news");
        backend().messages.put("news", r -> {
            // await returns false on timeout, so waitedOut becomes true only if the latch was not
            // released within ten seconds.
            waitedOut.set(!held.await(10, TimeUnit.SECONDS));
            return newsReply.handle(r);
        });
        try {
            NavigationDrawerActivity home = login("9999999994");
            assertEquals("Rs. " + Backend.money(backend().user("9999999994").balance), ((TextView) home.findViewById(R.id.tv_rs)).getText().toString());
            held.countDown();
            waitUntil(() -> ((TextView) home.findViewById(R.id.news)).getText().toString().startsWith("Welcome to Kalash Telecom."));
            assertFalse(waitedOut.get());
        } finally {
            // Released again in finally so that a failed assertion cannot leave the handler's
            // thread blocked.
            held.countDown();
            backend().messages.put("news", newsReply);
        }
    }

    @Test
    public void leavingHomeStopsItsBannerSwipes() {
        NavigationDrawerActivity home = login("9999999994");
        ViewPager pager = home.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        // Counted once the banners are set up; leaving home must end exactly one Timer thread.
        long timers = timerThreads();
        tapTile(home, "Report");
        waitUntil(() -> timerThreads() == timers - 1);
    }

    @Test
    public void bannersThatComeAfterTheUserLeftHomeStartNoSwipes() {
        // Clearing the shared slider list lets the later wait detect the banners of this login
        // arriving.
        AppUtils.sliderlist.clear();
        CountDownLatch held = new CountDownLatch(1);
        Backend.Handler banners = backend().routes.get("androidapi.asmx/mobilebannerlist");
        backend().routes.put("androidapi.asmx/mobilebannerlist", r -> {
            // Holds the banner reply back until the user has moved to Change Pin.
            held.await(10, TimeUnit.SECONDS);
            return banners.handle(r);
        });
        try {
            NavigationDrawerActivity home = login("9999999994");
            long timers = timerThreads();
            tapTile(home, "Change Pin");
            held.countDown();
            waitUntil(() -> !AppUtils.sliderlist.isEmpty());
            waitForIdleTasks();
            assertTrue(page(home) instanceof ChangepinFragment);
            // The thread count is unchanged even though banners arrived after the user left home.
            assertEquals(timers, timerThreads());
        } finally {
            held.countDown();
            backend().routes.put("androidapi.asmx/mobilebannerlist", banners);
        }
    }

    /**
     * java.util.Timer names its threads Timer- followed by a number by default, so this counts the
     * live timers.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }
}
