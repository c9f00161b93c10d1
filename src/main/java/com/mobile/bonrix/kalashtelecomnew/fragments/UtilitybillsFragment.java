/*
 * Lets the user fetch an electricity bill by account number, pay it by sending a space-separated
 * command string to the recharge server, and see recent transactions. Bill fetch runs on a plain
 * Thread. Its Handler, built on the UI thread, parses the reply and fills the name and amount
 * fields. The pay button checks those fields, shows the command in a confirm dialog and, on OK,
 * runs Downloader, which shows the server's reply. GetTransactionList requests a page of five
 * transactions for the RecyclerView on view creation, on the refresh button and on swipe. Both
 * tasks share one ProgressDialog, and every view they use is found by initComponents, which has to
 * run first.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.CustomAdapter;
import com.mobile.bonrix.kalashtelecomnew.adapter.TransactionAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.ContactBean;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.DebugLog;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so addComponent can register the fragment itself on several
 * buttons; onClick tells them apart by comparing the View reference.
 */
public class UtilitybillsFragment extends Fragment implements View.OnClickListener {
    private String TAG = "UtilitybillsFragment";

    ProgressDialog progressDialog;
    /**
     * status receives the Status field of the last transaction-list reply. Utility_Url is built by
     * the pay flow just before its confirm dialog. transaction_list_url is built once per
     * onCreateView and reused by every list load.
     */
    String status, Utility_Url,transaction_list_url;
    Button btn_phonebook, btn_callLog, btn_proceedRecharge,btn_billfetch;
    EditText et_mobile, et_amount,et_cus_accno,et_cus_bill_cycle,et_cus_billing_unit,et_cusname;
    Spinner spinnerRechargeOperator;
    View view;
    private List<ContactBean> listc = new ArrayList<>();
    private List<String> nameListc = new ArrayList<String>();

    private String cnumberc = "", fetchednumberc = "";

    /**
     * Provider names for the spinner, paired by index with the images in
     * utilityProviderArrayImages; the array holds a single entry.
     */
    private final String[] utilityProviderArray = {
            "MSEDCLimited"};
    private final Integer[] utilityProviderArrayImages = {
            R.drawable.msed
    };
    /**
     * Inputs copied from the form by the pay flow; msg is the text the confirm dialog shows.
     */
    private String msg, mob, amnt, account, Cycle, BillingUnit, username;
    /**
     * Set only in the MSEDCLimited branch of the pay flow; this is the text URL-encoded into
     * Utility_Url.
     */
    String showconfirmstr;
    private ArrayAdapter<String> adapterc;
    LinearLayout linear_mobile;
    FloatingActionButton iv_up,fab_refresh;
    TextInputLayout ti_cycle, ti_unit;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Backing list for TransactionAdapter. GetTransactionList clears it before each load and
     * refills it in onPostExecute, so initComponents must create it before the first load.
     */
    private ArrayList<TranscationModel> transctionListArrayList;
    private TranscationModel transcationModel;
    TransactionAdapter transactionAdapter;
    private RecyclerView recyclerView;
    private String urloperator;

    public UtilitybillsFragment() {
        // Required empty public constructor
    }

    /**
     * Puts param1 into the fragment arguments under the key "msg".
     */
    public static UtilitybillsFragment newInstance(String param1) {
        UtilitybillsFragment fragment = new UtilitybillsFragment();
        Bundle args = new Bundle();
        args.putString("msg", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_utilitybills, container, false);
        ButterKnife.bind(this, view);

        // Built from the AppUtils values at the moment the view is created. PageSize=5 asks for
        // five rows and ApiAuthKey carries the value of AppUtils.getiIMEI.
        transaction_list_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/LastTransaction" + "?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO +"&PinNo="
                + AppUtils.RECHARGE_REQUEST_PIN+ "&PageSize="+5+"&ApiAuthKey=" +
                AppUtils.getiIMEI(getActivity());

        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);

        // Created before initComponents and before the first GetTransactionList, whose
        // onPreExecute shows it. It cannot be cancelled, so it stays up until a task's
        // onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Must come before the spinner adapter, addComponent and the first list load, because all
        // three use views and the list that this call sets up.
        initComponents();

        CustomAdapter adapterv = new CustomAdapter(getActivity(), R.layout.spinner,
                utilityProviderArray, utilityProviderArrayImages);
        spinnerRechargeOperator.setAdapter(adapterv);

        addComponent();

        // With no network only a toast appears, and the list stays empty until the refresh button
        // or a swipe is used.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available",
                    Toast.LENGTH_SHORT).show();
        } else {
            new GetTransactionList().execute();
        }

        // The cycle and billing-unit inputs are shown only for "MSEDCLimited"; "BSNLLANDLINE" and
        // any other name hide them. The pay flow checks these two inputs only in that same
        // MSEDCLimited case.
        spinnerRechargeOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String OperatorName = spinnerRechargeOperator.getSelectedItem().toString();

                if (OperatorName.equalsIgnoreCase("BSNLLANDLINE")) {

                    ti_cycle.setVisibility(View.GONE);
                    ti_unit.setVisibility(View.GONE);

                } else if (OperatorName.equalsIgnoreCase("MSEDCLimited")) {

                    ti_cycle.setVisibility(View.VISIBLE);
                    ti_unit.setVisibility(View.VISIBLE);

                } else {

                    ti_cycle.setVisibility(View.GONE);
                    ti_unit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    /**
     * Finds each view by id in the inflated view and wires the refresh button, the collapse button
     * and the swipe layout. It also creates the transaction list and finds recyclerView, which
     * GetTransactionList fills later.
     */
    private void initComponents() {
        et_mobile = (EditText) view.findViewById(R.id.login_mobile);
        et_cus_accno = (EditText) view.findViewById(R.id.login_cus_service_number);
        et_cus_bill_cycle = (EditText) view.findViewById(R.id.login_cus_cycle);
        et_cus_billing_unit = (EditText) view.findViewById(R.id.login_billing_unit);
        et_amount = (EditText) view.findViewById(R.id.amount);
        et_cusname = (EditText) view.findViewById(R.id.login_cus_name);
        linear_mobile = (LinearLayout) view.findViewById(R.id.linear_mobile);

        spinnerRechargeOperator = (Spinner) view.findViewById(R.id.spinner_recharge_operator);
        iv_up = (FloatingActionButton) view.findViewById(R.id.fab_up);
        ti_cycle = (TextInputLayout) view.findViewById(R.id.input_cus_cycle);
        ti_unit = (TextInputLayout) view.findViewById(R.id.input_billing_unit);
        btn_proceedRecharge = (Button) view.findViewById(R.id.btn_rechargebutton);
        btn_phonebook = (Button) view.findViewById(R.id.btn_phonebook);
        btn_callLog = (Button) view.findViewById(R.id.btn_calllog);
        btn_billfetch= (Button) view.findViewById(R.id.btn_billfetch);

        btn_callLog.setVisibility(View.GONE);

        transctionListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);

        fab_refresh = (FloatingActionButton) view.findViewById(R.id.fab);
        fab_refresh.setImageResource(R.drawable.refresh);
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available",
                            Toast.LENGTH_SHORT).show();
                } else {

                    new GetTransactionList().execute();
                }

            }
        });

        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isShown is also false when an ancestor is hidden, so in that case a tap makes
                // linear_mobile VISIBLE instead of hiding it.
                if (linear_mobile.isShown()) {
                    linear_mobile.setVisibility(View.GONE);
                } else {
                    linear_mobile.setVisibility(View.VISIBLE);
                }
            }
        });

        swiperefresh(view);
    }

    private void swiperefresh(View view) {
        // Refresh the transaction list on swipe
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 100 ms the swipe indicator is stopped first, and the load then shows the
                // ProgressDialog, so only one progress indicator is on screen at a time.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            new GetTransactionList().execute();
                        }
                    }
                }, 100);
            }
        });
        // The same color is passed twice, so the swipe indicator cycles through a single color.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * btn_phonebook is registered here as well, but onClick has branches only for btn_billfetch
     * and btn_proceedRecharge, so its taps match neither branch.
     */
    private void addComponent() {
        btn_proceedRecharge.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
        btn_billfetch.setOnClickListener(this);
    }

    /**
     * Two independent if blocks compare v by reference. Each block stops early with a toast when
     * its input is bad.
     */
    @Override
    public void onClick(View v) {

        if (v == btn_billfetch) {

            String custid=et_cus_accno.getText().toString().trim();
            // The account number must be non-empty after trimming; otherwise nothing is sent.
            if (custid.length() > 0) {
            } else {
                Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_LONG).show();
                return;
            }

            urloperator = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/"+"ELECTRICITY_INFO";

            // A template of fields separated by %7C, the percent-encoded vertical bar. The account
            // number and the fixed operator code are URL-encoded; the mobile number and PIN from
            // AppUtils are inserted without encoding.
            String custidval = "clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
            custidval=custidval.replaceAll("<mobi>",URLEncoder.encode(custid)).
                    replaceAll("<optr>", URLEncoder.encode("MSEDCL")).
                    replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                    replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);

            // For account "123" the query becomes
            // ?Url=clientmob=…%7Cclientpin=…%7Coffer=roffer%7Ctel=123%7Coperator=MSEDCL, with the
            // AppUtils mobile number and PIN in the first two slots.
            urloperator+="?Url="+custidval;

            // Copied into a final local so the anonymous thread can read it.
            final String fetchUrl=urloperator;
            // Shown at once on the UI thread; the handler dismisses it when the reply message
            // arrives.
            final Dialog progress = AppUtils.showDialogProgressBarNew(getActivity());
            // The network call runs on a plain thread. resp is a field of this thread object: run
            // writes it before sendMessage, and the handler reads it afterwards.
            final Thread fetchThread = new Thread()
            {
                String resp = "";
                Message grpresp = Message.obtain();
                @Override
                public void run() {
                    try
                    {
                        // what is set to 2 before the request, so both the success path and the
                        // failure path send a message the handler accepts. A failed request leaves
                        // resp empty.
                        grpresp.what = 2;
                        resp = CustomHttpClient.executeHttpGet(fetchUrl);
                        System.out.println("oper=="+resp);

                        Bundle grpb = new Bundle();
                        grpb.putString("text", "");
                        grpresp.setData(grpb);
                    }
                    catch ( Exception e )
                    {
                        Bundle grpb = new Bundle();
                        grpb.putString("text", "");
                        grpresp.setData(grpb);
                        resp = "";
                        e.printStackTrace();
                    }
                    // Sent after either path, so the progress dialog is dismissed after failures
                    // too.
                    messageHandler.sendMessage(grpresp);
                }

                // Created in a field initializer, which runs while onClick constructs the thread
                // on the UI thread. The no-argument Handler therefore binds to the main looper,
                // and handleMessage can safely touch views and dialogs.
                private Handler messageHandler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        if (msg.what == 2)
                        {
                            // The user has left this page: close the dialog while its window
                            // stands, show nothing.
                            if (!isAdded()) {
                                AppUtils.dismissIfAttached(progress);
                                return;
                            }
                            progress.dismiss();

                            // message shown on failure, replaced by the last description received
                            String desc = "Customer Info Not Available";

                            // An empty reply, including one left by a request that threw, shows
                            // the default text.
                            if (resp.equalsIgnoreCase("")) {
                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                try
                                {

                                    // Wrapping lets a reply that is a single JSON object parse as
                                    // a one-element array. A reply that is already an array
                                    // becomes nested; its element is then not an object, and
                                    // getJSONObject throws into the outer catch.
                                    resp="["+resp+"]";
                                    JSONArray dthinfoarr = new JSONArray(resp);
                                    // Each object of the reply is handled in turn. An exception at
                                    // any step outside the inner try jumps to the outer catch,
                                    // which shows desc and skips the remaining objects.
                                    for (int h = 0; h < dthinfoarr.length(); h++) {

                                        JSONObject dthinfoobj = dthinfoarr.getJSONObject(h);

                                        // operator takes the "tel" value and recid takes the
                                        // "operator" value; the dialog shows them in that order,
                                        // joined by " - ". If any of the four keys is missing,
                                        // getString throws into the outer catch.
                                        String operator = dthinfoobj.getString("tel").trim();
                                        String recid = dthinfoobj.getString("operator").trim();
                                        String records = dthinfoobj.getString("records").trim();
                                        String status = dthinfoobj.getString("status").trim();
                                        // Records are shown only for status "1". Any other status
                                        // toasts desc, which is still the default text unless a
                                        // record from an earlier object replaced it.
                                        if (status.equalsIgnoreCase("1")) {

                                            // A single record object is wrapped into an array, the
                                            // same way as the outer reply. The check looks for a
                                            // "[" anywhere in the text, not only at its start.
                                            if(!records.contains("["))
                                            {
                                                records="["+records+"]";
                                            }

                                            try
                                            {
                                                // If records fails to parse, the catch below toasts
                                                // desc and returns, skipping any later objects of
                                                // the outer array.
                                                JSONArray infoarr = new JSONArray(records);
                                                for (int i = 0; i < infoarr.length(); i++)
                                                {
                                                    JSONObject infoobj = infoarr.getJSONObject(i);
                                                    // Each field is read in its own try, so a missing
                                                    // key leaves only that field empty and the record is
                                                    // still shown.
                                                    String Billamount="",CustomerName="",Duedate="",Billdate="";
                                                    String recorddesc="";
                                                    try {
                                                        Billamount=infoobj.getString("Billamount").trim();
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        CustomerName=infoobj.getString("CustomerName").trim();
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        Duedate=infoobj.getString("Duedate").trim();
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        Billdate=infoobj.getString("Billdate").trim();
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        recorddesc=infoobj.getString("desc").trim();
                                                        desc=recorddesc;
                                                    }
                                                    catch (Exception e){
                                                        // a record without description is shown without one
                                                    }

                                                    // Each record opens its own full-screen, cancelable
                                                    // dialog. Each record also overwrites et_cusname and
                                                    // et_amount, so with several records those fields
                                                    // end up holding the last record's values.
                                                    final Dialog dialogcustinfo = new Dialog(getActivity());
                                                    Window window = dialogcustinfo.getWindow();
                                                    dialogcustinfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialogcustinfo.setContentView(R.layout.dthcustinfodialog);
                                                    dialogcustinfo.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                                                    dialogcustinfo.setCancelable(true);

                                                    TextView textdthcustinfottl = (TextView) dialogcustinfo.findViewById(R.id.textcustinfottl);
                                                    TextView textoperatorinfo = (TextView) dialogcustinfo.findViewById(R.id.textdthoperator);
                                                    TextView textdthcustname = (TextView) dialogcustinfo.findViewById(R.id.textdthcustname);
                                                    TextView textdthstatus = (TextView) dialogcustinfo.findViewById(R.id.textdthstatus);
                                                    TextView textdthmonthrech = (TextView) dialogcustinfo.findViewById(R.id.textdthmonthrech);
                                                    TextView textdthbalance = (TextView) dialogcustinfo.findViewById(R.id.textdthbalance);
                                                    TextView textdthplan = (TextView) dialogcustinfo.findViewById(R.id.textdthplan);
                                                    TextView textdthnextrech = (TextView) dialogcustinfo.findViewById(R.id.textdthnextrech);
                                                    Button textdthcustclose = (Button) dialogcustinfo.findViewById(R.id.textdthcustclose);

                                                    textdthcustinfottl.setText("Electricity Customer Info");
                                                    textoperatorinfo.setText(operator + " - " + recid);
                                                    textdthcustname.setText("Name : " + CustomerName);
                                                    textdthstatus.setText("");


                                                    // Drops a fraction of only zeros: "1,234.00" becomes
                                                    // "1,234", while "1,234.50" keeps its paise.
                                                    try {
                                                        Billamount=Billamount.replaceAll("\\.0*$","").trim();
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    // The displayed amount drops commas, so "1,234.50",
                                                    // which the line above leaves as it is, shows as
                                                    // "Bill Amount : 1234.50".
                                                    textdthmonthrech.setText("Bill Amount : " + Billamount.replace("\\u00a0","").replace(",",""));
                                                    textdthbalance.setText("Bill Date : " + Billdate);
                                                    textdthplan.setText("Due Date : " + Duedate);
                                                    textdthnextrech.setText("" + recorddesc);
                                                    // Filling the name satisfies the pay flow's username
                                                    // check, which would otherwise stop with a toast.
                                                    et_cusname.setText("" + CustomerName.trim());

                                                    // Strips commas, spaces and the "Rs." prefix; the \h
                                                    // class also removes leading and trailing horizontal
                                                    // whitespace, including no-break spaces. Continuing
                                                    // the example, "1,234.50" becomes "1234.50".
                                                    String amttext=""+Billamount.replace("\\u00a0","").replace(" ","").replace(",","").replace("Rs.","").trim().replaceAll("(^\\h*)|(\\h*$)","");

                                                    try {
                                                        // Rounds any remaining fraction up, so "1234.50"
                                                        // fills 1235; doubles beyond the int range clamp to
                                                        // Integer.MAX_VALUE. Text that is not a number goes
                                                        // into the amount field as is.
                                                        int roundOffTotalAmount = (int) Math.ceil(Double.parseDouble(amttext));
                                                        et_amount.setText(""+roundOffTotalAmount);
                                                    }
                                                    catch (Exception e){
                                                        et_amount.setText(amttext);
                                                    }


                                                    System.out.println("amttext=="+amttext);


                                                    // Closing dismisses only this record's dialog; the
                                                    // fields filled above keep their values.
                                                    textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialogcustinfo.dismiss();
                                                        }
                                                    });

                                                    dialogcustinfo.show();
                                                }
                                            }
                                            catch (Exception e1){
                                                e1.printStackTrace();

                                                Toast.makeText(getActivity(), desc, Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                        }
                                        else
                                        {
                                            Toast.makeText(getActivity(), desc, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();

                                    Toast.makeText(getActivity(), desc, Toast.LENGTH_LONG).show();
                                }
                            }


                        }
                    }
                };
            };

            fetchThread.start();

        }

        // Reads all six inputs, then checks mobile, account, name and amount in that order,
        // stopping at the first empty one with its own toast.
        if (v == btn_proceedRecharge) {

            mob = et_mobile.getText().toString().trim();
            amnt = et_amount.getText().toString().trim();
            account = et_cus_accno.getText().toString().trim();
            Cycle = et_cus_bill_cycle.getText().toString().trim();
            BillingUnit = et_cus_billing_unit.getText().toString().trim();
            username = et_cusname.getText().toString().trim();

            int position = spinnerRechargeOperator.getSelectedItemPosition();

            if (mob.length() == 0) {
                Toast.makeText(getActivity(), "Please Enter mobile number", Toast.LENGTH_LONG).show();
                return;
            } else if (account.length() == 0) {
                Toast.makeText(getActivity(), "Please Enter account number", Toast.LENGTH_LONG).show();
                return;
            } else if (username.length() == 0) {
                Toast.makeText(getActivity(), "Please Enter username", Toast.LENGTH_LONG).show();
                return;
            } else if (amnt.length() == 0) {
                Toast.makeText(getActivity(), "Please Enter amount", Toast.LENGTH_LONG).show();
                return;
            } else {

                String operatorname = spinnerRechargeOperator.getSelectedItem().toString();
                // "BSNLLANDLINE" and any other name build an "LL" message with the account last.
                // Only MSEDCLimited builds a "BP" message and requires cycle and billing unit.
                if (operatorname.equalsIgnoreCase("BSNLLANDLINE")) {
                    msg = "LL " + operatorname + " " + mob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + account;
                } else if (operatorname.equalsIgnoreCase("MSEDCLimited")) {


                    // Both inputs are required only in this branch, which matches the spinner
                    // listener showing them only for the same name.
                    if (Cycle.length() > 0) {
                    } else {
                        Toast.makeText(getActivity(), "Invalid Cycle.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (BillingUnit.length() > 0) {
                    } else {
                        Toast.makeText(getActivity(), "Invalid Billing Unit.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Fields are joined with hyphens, and spaces in the name become underscores so
                    // the name does not add spaces to the space-separated message. For account
                    // 123, cycle 05, unit 4567, name "X Y" and mobile 12345 this gives
                    // "123-05-4567-X_Y-12345"; with amount 1235 the message becomes "BP
                    // MSEDCLimited 123-05-4567-X_Y-12345 1235" followed by the PIN.
                    String passstr = account + "-" + Cycle + "-" + BillingUnit + "-" + username.replace(" ","_") + "-" + mob;
                    showconfirmstr = "BP " + operatorname + " " + passstr + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    msg = showconfirmstr;
                } else {
                    msg = "LL " + operatorname + " " + mob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + account;
                }

                // The request carries showconfirmstr, URL-encoded, while the dialog shows msg. In
                // the MSEDCLimited branch both hold the same text.
                Utility_Url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        getActivity());
                alertDialog.setTitle("Confirm Details");
                alertDialog.setMessage(msg)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        // The URL is handed to the task before the fields are
                                        // cleared, so clearing cannot change what is sent. The
                                        // transaction list is not reloaded at this point.
                                        new Downloader().execute(Utility_Url);
                                        et_cus_accno.setText("");
                                        et_amount.setText("");
                                        et_cusname.setText("");
                                        et_cus_bill_cycle.setText("");
                                        et_mobile.setText("");
                                        et_cus_billing_unit.setText("");


                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        dialog.dismiss();
                                    }
                                });

                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }

    /**
     * Swaps someFragment into container with slide animations and pushes it onto the back stack
     * under someFragment.toString(); TAG is only logged. It dereferences getActivity(), so it
     * needs an attached activity.
     */
    void replaceFragment(Fragment someFragment, int container, String TAG) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(container, someFragment);
        DebugLog.e("TAG::" + TAG);
        transaction.addToBackStack(someFragment.toString());
        transaction.commit();
    }


    /**
     * Sends the pay request and shows the server's reply in an "Info" dialog. It shares
     * progressDialog with GetTransactionList, so whichever task finishes first dismisses the
     * dialog for both.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen is blocked until onPostExecute runs.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The body returned by Download.getText becomes the message of the Info dialog.
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            progressDialog.dismiss();
            System.out.println("------>recharge" + result);


            // Building the dialog needs getActivity(), which the isAdded check above ensures is
            // attached.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    getActivity());
            alertDialog.setTitle("Info");
            alertDialog.setMessage(result)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });

            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }


    /*
     * AsyncTask to load the last transactions from server
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // The old rows are cleared before the request starts, so a failed load leaves an empty
            // list rather than the previous rows.
            transctionListArrayList.clear();
            // The adapter still showing the old rows is told they are gone.
            if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Returns the body with a newline after each line. It returns null when the stream is
            // missing, when the body is empty, or on any IOException, including a malformed URL.
            // The finally block disconnects and closes the reader on every path.
            BufferedReader reader = null;
            HttpURLConnection uc = null;
            String JsonResponse = "";
            try {
                URL url = new URL(transaction_list_url);
                // openConnection does not contact the server; connect and getInputStream do, and
                // an HTTP error status makes getInputStream throw an IOException.
                uc = (HttpURLConnection) url.openConnection();

                uc.setRequestMethod("GET");
                uc.connect();

                InputStream inputStream = uc.getInputStream();
                StringBuilder buffer = new StringBuilder();

                if (inputStream == null) {
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }

                JsonResponse = buffer.toString();
                return JsonResponse;

            } catch (IOException e) {
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "Credit List Error :  " + e);
                return null;

            } finally {
                if (uc != null) {
                    uc.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "response : " + s);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            try {
                // A null result becomes "", which JSONObject rejects. The JSONException is caught,
                // the list stays empty, and "Data Not Found" is shown.
                JSONObject jsonObject = new JSONObject(s == null ? "" : s);

                String message = "";
                // Status and Message are both required; if either is missing, the catch skips
                // every row. Their values are only logged, and rows are built whatever Status
                // says.
                status = jsonObject.getString("Status");
                message = jsonObject.getString("Message");

                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "status : " + status);
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "message : " + message);

                JSONArray dataArray = jsonObject.getJSONArray("Data");

                // optString gives "" for a missing key. An entry that is not an object makes
                // getJSONObject throw and ends the loop, but rows already added are kept and
                // shown.
                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject dataObj = dataArray.getJSONObject(i);
                    String RechargeId = dataObj.optString("RechargeId");
                    String ServiceName = dataObj.optString("ServiceName");
                    String MobileNo = dataObj.optString("MobileNo");
                    String Amount = dataObj.optString("Amount");
                    String Status = dataObj.optString("Status");
                    String Circle = dataObj.optString("Circle");
                    String IPAddress = dataObj.optString("IPAddress");
                    String OperatorId = dataObj.optString("OperatorId");
                    String Surcharge = dataObj.optString("Surcharge");
                    String CreatedDate = dataObj.optString("CreatedDate");
                    String PersonalSurcharge = dataObj.optString("PersonalSurcharge");
                    String Incentive = dataObj.optString("Incentive");
                    String Source = dataObj.optString("Source");
                    String Reason = dataObj.optString("Reason");
                    String RechargeType = dataObj.optString("RechargeType");
                    String GateWayName = dataObj.optString("GateWayName");
                    String OpeningBal = dataObj.optString("OpeningBal");
                    String ClosingBal = dataObj.optString("ClosingBal");
                    String Commission = dataObj.optString("Commission");
                    String sStatus = dataObj.optString("sStatus");

                    transcationModel = new TranscationModel();
                    // Rows are numbered from 1 in arrival order; the field transcationModel ends
                    // up holding the last row built.
                    transcationModel.setI(""+(i+1));
                    transcationModel.setRechargeId(RechargeId);
                    transcationModel.setServiceName(ServiceName);
                    transcationModel.setMobileNo(MobileNo);
                    transcationModel.setAmount(Amount);
                    transcationModel.setStatus(Status);
                    transcationModel.setIPAddress(IPAddress);
                    transcationModel.setOperatorId(OperatorId);
                    transcationModel.setSurcharge(Surcharge);
                    transcationModel.setPersonalSurcharge(PersonalSurcharge);
                    transcationModel.setIncentive(Incentive);
                    transcationModel.setCreatedDate(CreatedDate);
                    transcationModel.setCircle(Circle);
                    transcationModel.setSource(Source);
                    transcationModel.setReason(Reason);
                    transcationModel.setRechargeType(RechargeType);
                    transcationModel.setGateWayName(GateWayName);
                    transcationModel.setOpeningBal(OpeningBal);
                    transcationModel.setClosingBal(ClosingBal);
                    transcationModel.setCommission(Commission);
                    transcationModel.setsStatus(sStatus);

                    transctionListArrayList.add(transcationModel);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // progressDialog is dismissed on both branches. Each successful load builds a new
            // adapter over the same list and sets a fresh layout manager.
            if (transctionListArrayList.size() > 0) {
                progressDialog.dismiss();

                transactionAdapter = new TransactionAdapter(
                        transctionListArrayList, getActivity());

                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(transactionAdapter);
                recyclerView.scrollToPosition(transctionListArrayList.size());


            } else {
                progressDialog.dismiss();

                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
