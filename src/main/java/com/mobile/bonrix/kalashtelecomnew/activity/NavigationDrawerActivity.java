/*
 * Builds the post-login screen on the views that BaseNavigationActivity provides. It makes the
 * toolbar the action bar with a drawer toggle, fills the drawer header from saved preferences and,
 * on a fresh start, opens the home page. A drawer tap closes the drawer and calls the matching
 * inherited open method. For items other than UPI load wallet and DTH booking, the title is first
 * reset to the item's title and both tab rows are hidden.
 */
package com.mobile.bonrix.kalashtelecomnew.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

/**
 * The screen after login: the pages of BaseNavigationActivity under one toolbar, with the drawer
 * reaching the pages that no home tile opens.
 */
public class NavigationDrawerActivity extends BaseNavigationActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The visible title lives in textViewToolBarTitle, so the action bar's own title is
        // hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle links the toolbar's menu icon to the drawer. syncState draws the icon to
        // match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);

        // The header shows values cached in the default preferences. A missing key shows empty
        // text for the user, and just "Rs. " for the balance.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        View header = navView.getHeaderView(0);
        tv_user = header.findViewById(R.id.tv_user);
        tv_balance = header.findViewById(R.id.tv_balance);
        tv_user.setText(prefs.getString(AppUtils.UN_PREFERENCE, ""));
        tv_balance.setText("Rs. " + prefs.getString(AppUtils.UN_AMOUNT, ""));

        // Only on a fresh start. A recreated activity keeps the page its fragment manager
        // restored.
        if (savedInstanceState == null) {
            openHomePage();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // These two items leave the title and tabs as they were, and their handlers run with that
        // toolbar state.
        if (item.getItemId() != R.id.nav_upi_load_wallet && item.getItemId() != R.id.nav_dth_booking) {
            // A page that sets no toolbar of its own (Transfer, Revert) shows the item's title
            // and no tab row of the page it replaces.
            textViewToolBarTitle.setText(item.getTitle());
            tabs.setVisibility(View.GONE);
            tabs1.setVisibility(View.GONE);
        }
        // An id with no case here only closes the drawer, resets the title and hides the tabs.
        switch (item.getItemId()) {
            case R.id.nav_home:
                openHomePage();
                break;
            case R.id.nav_transfer:
                openTransferPage();
                break;
            case R.id.nav_revert:
                openRevertPage();
                break;
            case R.id.nav_payment_request:
                openPaymentrequestPage();
                break;
            case R.id.nav_datewise_report:
                openDateWiseReport();
                break;
            case R.id.nav_money_transfer:
                openMoneyTransfer();
                break;
            case R.id.nav_dmt_registration:
                openDMTRegistration();
                break;
            case R.id.nav_upi_load_wallet:
                openUpiLoadWallet();
                break;
            case R.id.nav_dth_booking:
                dthBookMethod();
                break;
        }
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }
}
