/*
 * Hosts the drawer screen and swaps pages into one container: each open method builds a new
 * fragment and hands it to replaceFragment, which hides the keyboard and pushes the swap onto the
 * back stack, while addFragment first pops any earlier entry for the same class. dthBookMethod
 * runs a DTH booking form in a full-screen dialog, filling a provider spinner from one HTTP GET
 * and refilling a scheme spinner from a second GET whenever a provider is picked. The lists listdp
 * and listscheme are shared by those loaders, the spinner listeners and the submit button, which
 * reads them by spinner position. On submit the form is checked, posted on a worker thread, and
 * the reply is shown in an info dialog through a handler on the main thread. Back presses open an
 * exit confirmation instead of navigating when AppUtils.position is 2.
 */
package com.mobile.bonrix.kalashtelecomnew.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.DthPayAdapter;
import com.mobile.bonrix.kalashtelecomnew.adapter.SchemeAdapter;
import com.mobile.bonrix.kalashtelecomnew.fragments.AboutusFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.BankFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.BaseFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.ChangepinFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.ComplaintFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.CreatuserFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.DMTRegistrationFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.DMTValidateFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.DateWiseCommissionFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.DateWiseReportFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.DealerFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.FragmentMoneyTfr;
import com.mobile.bonrix.kalashtelecomnew.fragments.HomeFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.InformationFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.MyCommisionFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.MyProfileFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.OfferFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.PaymentFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.PaymentRequestFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.RechargeFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.ReportsFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.RevertFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.SearchNumberFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.StatementFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.TransferFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.UtilitybillsFragment;
import com.mobile.bonrix.kalashtelecomnew.model.DthPayBean;
import com.mobile.bonrix.kalashtelecomnew.model.SchemeBean;
import com.mobile.bonrix.kalashtelecomnew.mrobotics.MRoboActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.DebugLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Its annotated view fields are filled by ButterKnife in onCreate, so they are null before that
 * call returns.
 */
public class BaseNavigationActivity extends AppCompatActivity {

    String TAG = BaseNavigationActivity.class.getSimpleName();

    /**
     * Each id below must exist in activity_navigation_drawer, the layout set in onCreate, because
     * binding looks them up in that inflated view tree.
     */
    @BindView(R.id.textViewToolBarTitle)
    TextView textViewToolBarTitle;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.tabs1)
    TabLayout tabs1;

    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    TextView tv_balance, tv_user;
    private Dialog viewDialogrHome;
    private String[] menuItemsoperatorHome = {};
    private Integer[] mThumbIdsfinaloperator = {};
    private Dialog dialogBookForm;
    private final Integer[] dthBookProvidersImages = {R.drawable.airteldth, R.drawable.airteldth, R.drawable.dishtv, R.drawable.dishtv, R.drawable.tatasky, R.drawable.tatasky, R.drawable.videocond2h, R.drawable.videocond2h};
    /**
     * Providers from the last load. The provider spinner's adapter is built from this list and the
     * submit handler reads it by the spinner's selected position, so the two must stay in step.
     */
    private ArrayList<DthPayBean> listdp = new ArrayList<DthPayBean>();
    /**
     * Schemes for the provider picked last; replaced on every provider selection and read by
     * position in both the scheme listener and the submit handler.
     */
    private ArrayList<SchemeBean> listscheme = new ArrayList<SchemeBean>();
    /**
     * Holds the text after a scheme entry's first comma; overwritten for each entry and left
     * holding the last parsed entry's value.
     */
    String amt = "";
    static Context conthome;

    /**
     * Accessors for the bound views; each setter only replaces the field reference and does not
     * change what the layout shows.
     */
    public TextView getTextViewToolBarTitle() {
        return textViewToolBarTitle;
    }

    public void setTextViewToolBarTitle(TextView textViewToolBarTitle) {
        this.textViewToolBarTitle = textViewToolBarTitle;
    }

    public TabLayout getTabs() {
        return tabs;
    }

    public void setTabs(TabLayout tabs) {
        this.tabs = tabs;
    }

    public TabLayout getTabs1() {
        return tabs1;
    }

    public void setTabs1(TabLayout tabs1) {
        this.tabs1 = tabs1;
    }

    public NavigationView getNavView() {
        return navView;
    }

    public void setNavView(NavigationView navView) {
        this.navView = navView;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        // Must follow setContentView: binding searches the content view for the ids, and before it
        // is set there is nothing to find.
        ButterKnife.bind(this);
    }

    /**
     * Swaps the container to the given page, unlike replaceFragment with no custom animation, and
     * names the back stack entry after the fragment's class so a later call for the same class can
     * pop it.
     */
    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        // Done first so the soft keyboard opened for the old page does not stay over the new one.
        hideKeyboard();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // POP_BACK_STACK_INCLUSIVE makes this pop the entry named after this fragment's
        // class and everything above it. A page opened through addFragment therefore sits in the
        // back stack at most once.
        fragmentManager.popBackStackImmediate(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        // Unlike commit, this does not throw when the activity has already saved its state; the
        // price is that the swap may be lost if the activity is later restored from that saved
        // state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Used by every open method: hides the keyboard, slides the new fragment into container res
     * and records the swap on the back stack. fragTitle is only written to the log.
     */
    void replaceFragment(Fragment frag, int res, String fragTitle) {
        hideKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The two-argument form sets only the enter and exit animations, so popping this entry
        // back is not animated by these resources.
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(res, frag);
        DebugLog.e("TAG::" + fragTitle);
        // Unlike addFragment nothing is popped first, so opening the same page twice leaves two
        // back stack entries and Back walks through both.
        transaction.addToBackStack(frag.toString());
        // commit throws IllegalStateException if called after the activity has saved its state, so
        // these methods must run while the activity is active.
        transaction.commit();
    }

    public void hideKeyboard() {
        // The focused view supplies the window token; with no focused view there is no keyboard to
        // close and nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each open method creates a new fragment per call, so a page always starts from a fresh
     * instance rather than resuming one already on the back stack.
     */
    public void openHomePage() {
        replaceFragment(new HomeFragment(), R.id.container, HomeFragment.class.getName());
    }

    public void openCreatuserPage() {
        replaceFragment(new CreatuserFragment(), R.id.container, CreatuserFragment.class.getName());
    }

    public void openRechargePage() {
        replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
    }

    /**
     * Delegates to openDthBooking, so it shows UtilitybillsFragment rather than the dialog form
     * built by dthBookMethod.
     */
    public void openDthBookingrgePage() {
        openDthBooking();
    }

    public void openPaymentPage() {
        replaceFragment(new PaymentFragment(), R.id.container, PaymentFragment.class.getName());
    }

    public void openDateWiseReport() {
        replaceFragment(new DateWiseReportFragment(), R.id.container, DateWiseReportFragment.class.getName());
    }

    public void openSearchNumber() {
        replaceFragment(new SearchNumberFragment(), R.id.container, SearchNumberFragment.class.getName());
    }

    public void openReportsPage() {
        replaceFragment(new ReportsFragment(), R.id.container, ReportsFragment.class.getName());
    }

    public void openBankPage() {
        replaceFragment(new BankFragment(), R.id.container, BankFragment.class.getName());
    }

    public void openOfferPage() {
        replaceFragment(new OfferFragment(), R.id.container, OfferFragment.class.getName());
    }

    public void openInformationPage() {
        replaceFragment(new InformationFragment(), R.id.container, InformationFragment.class.getName());
    }

    public void openStatementPage() {
        replaceFragment(new StatementFragment(), R.id.container, StatementFragment.class.getName());
    }

    public void openDMTRegistration() {
        replaceFragment(new DMTRegistrationFragment(), R.id.container, DMTRegistrationFragment.class.getName());
    }

    public void openComplaintPage() {
        replaceFragment(new ComplaintFragment(), R.id.container, ComplaintFragment.class.getName());
    }

    public void openChangepinPage() {
        replaceFragment(new ChangepinFragment(), R.id.container, ChangepinFragment.class.getName());
    }

    /**
     * Shows DMTValidateFragment; the registration page has its own method, openDMTRegistration.
     */
    public void openMoneyTransfer() {
        replaceFragment(new DMTValidateFragment(), R.id.container, DMTValidateFragment.class.getName());
    }

    public void openAboutusPage() {
        replaceFragment(new AboutusFragment(), R.id.container, AboutusFragment.class.getName());
    }

    public void openDealerPage() {
        replaceFragment(new DealerFragment(), R.id.container, DealerFragment.class.getName());
    }

    public void openTransferPage() {
        replaceFragment(new TransferFragment(), R.id.container, TransferFragment.class.getName());
    }

    public void openRevertPage() {
        replaceFragment(new RevertFragment(), R.id.container, RevertFragment.class.getName());
    }

    public void openPaymentrequestPage() {
        replaceFragment(new PaymentRequestFragment(), R.id.container, PaymentFragment.class.getName());
    }

    public void openMyCommision() {
        replaceFragment(new MyCommisionFragment(), R.id.container, MyCommisionFragment.class.getName());
    }

    public void openMyCommisionDatewise() {
        replaceFragment(new DateWiseCommissionFragment(), R.id.container, DateWiseCommissionFragment.class.getName());
    }

    public void openMyProfile() {
        replaceFragment(new MyProfileFragment(), R.id.container, MyProfileFragment.class.getName());
    }

    public void openMoneyTfr() {
        replaceFragment(new FragmentMoneyTfr(), R.id.container, FragmentMoneyTfr.class.getName());
    }

    public void openDthBooking() {
        replaceFragment(new UtilitybillsFragment(), R.id.container, UtilitybillsFragment.class.getName());
    }

    /**
     * Starts MRoboActivity on top of this activity instead of swapping a fragment, so the fragment
     * back stack here is left as it is.
     */
    public void openUpiLoadWallet() {
        startActivity(new Intent(this, MRoboActivity.class));
    }

    /**
     * Builds the booking form as a dimmed, untitled, full-screen dialog, loads providers, then
     * wires the spinners and buttons. The provider GET runs inside this call after the dialog is
     * shown, and this method returns only once it has finished.
     */
    protected void dthBookMethod() {
        final Dialog bookingDialog = new Dialog(this);
        bookingDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        bookingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuLayout = menuInflater.inflate(R.layout.dthreqform, null);
        bookingDialog.setContentView(menuLayout);
        bookingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        bookingDialog.show();

        // All form views come from menuLayout, the dialog's content, and are final so the
        // listeners below can capture them.
        final EditText edtdthname = (EditText) menuLayout.findViewById(R.id.edtdthname);
        final EditText edtdthmob = (EditText) menuLayout.findViewById(R.id.edtdthmob);
        final EditText edtdthaltmob = (EditText) menuLayout.findViewById(R.id.edtdthaltmob);
        final Spinner spindthprovider = (Spinner) menuLayout.findViewById(R.id.spindthprovider);
        final Spinner spindthscheme = (Spinner) menuLayout.findViewById(R.id.spindthscheme);
        final EditText edtdthamount = (EditText) menuLayout.findViewById(R.id.edtdthamount);
        final EditText edtdthoffername = (EditText) menuLayout.findViewById(R.id.edtdthoffername);
        final EditText edtdthaddress = (EditText) menuLayout.findViewById(R.id.edtdthaddress);
        final EditText edtpincode = (EditText) menuLayout.findViewById(R.id.edtpincode);
        Button BTN_dthreq = (Button) menuLayout.findViewById(R.id.BTN_DTHreq);
        Button BTN_CANCEL = (Button) menuLayout.findViewById(R.id.BTN_DTH_CANCEL);

        // Emptied first so a reopened form never shows providers from an earlier load.
        listdp.clear();
        try {
            String url = new String("https://telecom-portal.example/ReCharge/APIAndroid.aspx");
            String getvars = new String(AppUtils.DTH_PAYMENT_REQUEST_URL_PARAMETERS);
            // The template's placeholders are filled with the stored PIN and mobile number and the
            // command DSM. replaceAll reads its first argument as a regex; these angle-bracket
            // placeholders match themselves literally.
            url += (getvars.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replaceAll("<comm>", "DSM"));
            String dthstr = CustomHttpClient.executeHttpGet(url);
            System.out.println("dth==" + dthstr);
            // Entries are separated by '#'. For each entry but the last, text before the first
            // comma becomes the id and the rest the name; for a reply whose pieces are 'A1,Alpha',
            // 'B2,Beta' and a third piece, providers A1/Alpha and B2/Beta are added.
            String providerEntries[] = dthstr.split("#");
            for (int i = 0; i < providerEntries.length - 1; i++) {
                String srv = providerEntries[i].substring(0, providerEntries[i].indexOf(",")).trim();
                String opname = providerEntries[i].substring(providerEntries[i].indexOf(",") + 1, providerEntries[i].length()).trim();
                DthPayBean dppb = new DthPayBean();
                dppb.setDpid(srv);
                dppb.setDpname(opname);
                listdp.add(dppb);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listdp.clear();
        }

        // Built after the try so the spinner gets an adapter whether or not the load succeeded.
        DthPayAdapter dthpayadp = new DthPayAdapter(this,
                android.R.layout.simple_spinner_item, listdp);
        spindthprovider.setAdapter(dthpayadp);
        dthpayadp.notifyDataSetChanged();
        // Runs whenever a provider is chosen: that provider's id fills <serviceid> in a second GET
        // with command DSN, whose reply replaces listscheme and the scheme spinner's adapter.
        spindthprovider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int opertposition, long arg3) {
                final String scode = listdp.get(opertposition)
                        .getDpid();
                listscheme.clear();
                try {
                    String url = new String("https://telecom-portal.example/ReCharge/APIAndroid.aspx");
                    String getvars = new String(
                            AppUtils.DTH_SCHEME_REQUEST_URL_PARAMETERS);
                    url += (getvars.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replaceAll("<comm>", "DSN").replaceAll("<serviceid>", scode));
                    String dthstr = CustomHttpClient.executeHttpGet(url);
                    System.out.println("dth==" + dthstr);
                    // Each entry but the last is split at its first comma into name and the rest,
                    // and the rest is split again at commas. For 'Gold,350,Annual' the name is
                    // Gold, amt is '350,Annual', amount 350 and offer Annual; fields past the
                    // third are ignored.
                    String schemeEntries[] = dthstr.split("#");
                    for (int i = 0; i < schemeEntries.length - 1; i++) {
                        String schemename = schemeEntries[i].substring(0,
                                schemeEntries[i].indexOf(",")).trim();
                        amt = schemeEntries[i].substring(schemeEntries[i].indexOf(",") + 1,
                                schemeEntries[i].length()).trim();
                        String amt1[] = amt.replaceAll("","").split(",");
                        System.out.println("Amount: "+amt1[0]+", OfferName:"+amt1[1]);
                        String amt2 = amt1[0];
                        String offername = amt1[1];
                        SchemeBean sb = new SchemeBean();
                        sb.setSname(schemename);
                        sb.setSamount(amt2);
                        sb.setSoffer(offername);
                        listscheme.add(sb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listscheme.clear();
                }
                // A new adapter per selection makes the scheme spinner show only the schemes of
                // the provider just picked, or nothing if the load failed.
                SchemeAdapter adp = new SchemeAdapter(
                        BaseNavigationActivity.this,
                        android.R.layout.simple_spinner_item,
                        listscheme);
                spindthscheme.setAdapter(adp);
                adp.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        spindthscheme
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Copies the chosen scheme's amount and offer into the editable fields, or
                    // blanks them when no schemes are loaded. The submit handler sends the fields'
                    // text, so an edit made after choosing a scheme is what gets posted.
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int schemeposition, long arg3) {
                        // sid is the 1-based position and is used only in the log line below.
                        int sid = spindthscheme.getSelectedItemPosition() + 1;
                        System.out.println("Pos --- Scheme: " + sid);
                        // The size check keeps get from running on an empty list after a failed
                        // scheme load.
                        if (listscheme.size() > 0) {
                            edtdthamount.setText(listscheme
                                    .get(schemeposition)
                                    .getSamount());

                            edtdthoffername.setText(listscheme
                                    .get(schemeposition)
                                    .getSoffer());
                        } else {
                            edtdthamount.setText("");
                            edtdthoffername.setText("");
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
        // Closes the form without sending anything; the loaded lists stay in the fields until the
        // next dthBookMethod call clears them.
        BTN_CANCEL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingDialog.dismiss();
            }
        });
        BTN_dthreq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All inputs are trimmed, so leading or trailing spaces count toward none of the
                // length checks below.
                final String namedth = edtdthname.getText().toString().trim();
                final String mobdth = edtdthmob.getText().toString().trim();
                final String mobaltdth = edtdthaltmob.getText().toString().trim();
                final String amount = edtdthamount.getText().toString().trim();
                final String offer = edtdthoffername.getText().toString().trim();
                final String adddth = edtdthaddress.getText().toString().trim();
                final String pincode = edtpincode.getText().toString().trim();
                // Checks run in order name (at least 2 chars), mobile (exactly 10), alternate
                // mobile (exactly 10), address (at least 4), pincode (at least 6), then providers
                // and schemes; the first failure shows its toast and stops. A 9-digit mobile gets
                // "Invalid Mobile No." even if later fields are also bad.
                if (namedth.length() > 1) {
                    if (mobdth.length() == 10) {
                        if (mobaltdth.length() == 10) {
                            if (adddth.length() > 3) {
                                if (pincode.length() >= 6) {
                                    // The lists are checked last, so a failed load is reported
                                    // only after every text field passes.
                                    if (listdp.size() > 0) {
                                        if (listscheme.size() > 0) {
                                            // Positions are read at submit time and turned into
                                            // the provider id and scheme name, captured as finals
                                            // for the worker thread.
                                            final int opertposition = spindthprovider.getSelectedItemPosition();
                                            final int schemeposition = spindthscheme.getSelectedItemPosition();
                                            final String orpercode = listdp.get(opertposition).getDpid();
                                            final String oscheme = listscheme.get(schemeposition).getSname();
                                            // Stays up until the handler dismisses it after the
                                            // worker's message arrives.
                                            final ProgressDialog progressDialog = ProgressDialog.show(
                                                    BaseNavigationActivity.this,
                                                    "Sending Request!!!", "Please Wait...");
                                            Thread shareThraed = new Thread() {
                                                // This field initializer runs while the Thread
                                                // object is constructed inside onClick on the main
                                                // thread, so the no-argument Handler binds to the
                                                // main looper and handleMessage runs there, where
                                                // dialogs may be touched.
                                                private Handler messageHandler = new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        super.handleMessage(msg);
                                                        // Once the activity is destroyed (left or
                                                        // rotated), its dialogs' windows are gone, so
                                                        // nothing is shown or dismissed.
                                                        if (isDestroyed()) return;
                                                        // run always sets what to 2, so an info dialog
                                                        // appears after every attempt, showing the server
                                                        // reply or "Error".
                                                        if (msg.what == 2) {
                                                            String resMessage = msg.getData().getString(
                                                                    "text").trim();
                                                            getInfoDialog(resMessage);
                                                        }
                                                        // Both dialogs are dismissed after the info dialog
                                                        // is shown; it is a separate window, so it stays
                                                        // open for the user to read.
                                                        progressDialog.dismiss();
                                                        bookingDialog.dismiss();

                                                    }
                                                };

                                                @Override
                                                public void run() {
                                                    // what is set before the try so success and failure
                                                    // send the same code and differ only in the text.
                                                    Message msgObj = Message.obtain();
                                                    msgObj.what = 2;
                                                    try {
                                                        String url = "https://telecom-portal.example/ReCharge/APIAndroid.aspx";
                                                        // The form fields are posted with these names as
                                                        // written; Cmd DTHBook and source ANDROID are fixed
                                                        // values, the rest come from the form and the stored
                                                        // credentials.
                                                        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
                                                        pairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
                                                        pairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
                                                        pairs.add(new BasicNameValuePair("ReqMobileno", mobdth));
                                                        pairs.add(new BasicNameValuePair("AltMobileno", mobaltdth));
                                                        pairs.add(new BasicNameValuePair("Name", namedth));
                                                        pairs.add(new BasicNameValuePair("Address", adddth));
                                                        pairs.add(new BasicNameValuePair("offerddetails", offer));
                                                        pairs.add(new BasicNameValuePair("Amount", amount));
                                                        pairs.add(new BasicNameValuePair("SchemeName", oscheme));
                                                        pairs.add(new BasicNameValuePair("Cmd", "DTHBook"));
                                                        pairs.add(new BasicNameValuePair("ServiceId", orpercode));
                                                        pairs.add(new BasicNameValuePair("source", "ANDROID"));
                                                        pairs.add(new BasicNameValuePair("pincode", pincode));
                                                        String resMessage = CustomHttpClient.executeHttpPost(url,
                                                                pairs);

                                                        Bundle b = new Bundle();
                                                        b.putString("text", resMessage);
                                                        msgObj.setData(b);
                                                    } catch (Exception e) {
                                                        // Any exception replaces the reply with "Error", so
                                                        // the message is still sent and the progress dialog
                                                        // still closes.
                                                        Bundle b = new Bundle();
                                                        b.putString("text", "Error");
                                                        msgObj.setData(b);
                                                        e.printStackTrace();
                                                    }
                                                    // Sent from the worker thread, the message is queued
                                                    // on the main looper, which the handler is bound to.
                                                    messageHandler
                                                            .sendMessage(msgObj);
                                                }
                                            };
                                            shareThraed.start();
                                        } else {
                                            Toast.makeText(
                                                    BaseNavigationActivity.this,
                                                    "DTH Scheme not available. Please check Internet connection or contact to your admin.",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(
                                                BaseNavigationActivity.this,
                                                "DTH Providers not available. Please check Internet connection or contact to your admin.",
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(BaseNavigationActivity.this,
                                            "Invalid Pincode.", Toast.LENGTH_LONG)
                                            .show();
                                }
                            } else {
                                Toast.makeText(BaseNavigationActivity.this,
                                        "Invalid Address.", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else {
                            Toast.makeText(BaseNavigationActivity.this,
                                    "Invalid Alternate Mobile No.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(BaseNavigationActivity.this,
                                "Invalid Mobile No.", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(BaseNavigationActivity.this,
                            "Invalid Name.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows a message in a non-cancelable, untitled-window dialog titled "Info"; both buttons only
     * dismiss it.
     */
    private void getInfoDialog(String message) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // Must come before setContentView: window features cannot be requested once content has
        // been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle.setText("Info");

        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(message);
        // Lets a long server reply scroll inside the text view if it outgrows the height the
        // layout gives it.
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());

        // Back and taps outside do nothing, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        Button dialogexitCancelButton = (Button) dialog
                .findViewById(R.id.BTN_OK1);

        dialogexitCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        Button dialogCancelButton = (Button) dialog
                .findViewById(R.id.BTN_CANCEL1);
        dialogCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * When the shared AppUtils.position equals 2, Back asks to exit instead of navigating; any
     * other value gives the default behaviour, which first pops fragment back stack entries.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "postion : " + AppUtils.position);
        if (AppUtils.position == 2) {
            Log.e(TAG, "in if : ");
            getInfoDialog1();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reuses the customdialog layout as an exit confirmation, relabelling its buttons; unlike
     * getInfoDialog it leaves the title view as the layout defines it.
     */
    private void getInfoDialog1() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText("Are you sure want to Exit?");
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog.setCancelable(false);

        Button dialogexitCancelButton = (Button) dialog
                .findViewById(R.id.BTN_OK1);
        dialogexitCancelButton.setText("Exit");
        dialogexitCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish closes this activity, finishAffinity also closes the activities below it
                // in the task that share its affinity, and moveTaskToBack sends the task to the
                // background.
                dialog.dismiss();
                finish();
                finishAffinity();
                moveTaskToBack(true);
            }
        });
        Button dialogCancelButton = (Button) dialog
                .findViewById(R.id.BTN_CANCEL1);
        dialogCancelButton.setText("Cancel");
        // Cancel only dismisses, leaving the current page and back stack as they were.
        dialogCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
