/*
 * Runs a DTH recharge screen: an operator spinner, customer and amount fields, a recharge button,
 * and a list of recent transactions below them. Taps route through onClick either to a confirmed
 * recharge request run by Downloader, or to one of three lookups: plan list, customer info or
 * heavy refresh. Each lookup fills a URL template from the selected operator and fetches it on a
 * plain Thread whose main-thread Handler turns the JSON reply into dialogs or toasts.
 * GetTransactionList fills the shared transctionListArrayList and rebuilds the RecyclerView
 * adapter on first load, on the refresh button and on a swipe. Spinner positions index parallel
 * operator arrays, with position 0 as the placeholder row, and the lookups depend on the static
 * contfrggrech set in onCreateView.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.CustomAdapter;
import com.mobile.bonrix.kalashtelecomnew.adapter.TransactionAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.ContactBean;
import com.mobile.bonrix.kalashtelecomnew.model.ModelPlanMainDTH;
import com.mobile.bonrix.kalashtelecomnew.model.ModelPlanSubDTH;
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

public class DthFragment extends BaseFragment {

    /**
     * Overwritten with the Status field of each transaction-list reply that parses as JSON.
     */
    String status;
    /**
     * Built in onCreateView from the AppUtils mobile number, PIN and device key, asking the server
     * for five rows. GetTransactionList reads it in doInBackground, so the task must not start
     * before onCreateView has set it.
     */
    String transaction_list_url;
    TransactionAdapter transactionAdapter;
    /**
     * Shared by GetTransactionList and Downloader, which both show it in onPreExecute. It is
     * non-cancelable, so the user cannot close it while a request runs; the tasks close it
     * themselves in onPostExecute.
     */
    ProgressDialog progressDialog;
    private String TAG = "DthFragment";
    /**
     * Created empty in initComponent, cleared in GetTransactionList.onPreExecute and appended to
     * in onPostExecute. A fresh TransactionAdapter is built over it each time rows arrive.
     */
    private ArrayList<TranscationModel> transctionListArrayList;
    private TranscationModel transcationModel;
    private RecyclerView recyclerView;
    @BindView(R.id.button_dth)
    Button buttonDth;
    @BindView(R.id.spinner_dth_operator)
    Spinner spinnerDthOperator;
    @BindView(R.id.input_customer)
    TextInputLayout inputCustomer;
    @BindView(R.id.input_dth_amount)
    TextInputLayout inputDthAmount;
    @BindView(R.id.linear_dth)
    LinearLayout linearDth;
    /**
     * The text shown in the recharge confirmation dialog. It is built together with url so that
     * the OK handler can send exactly what the user confirmed.
     */
    String Message_2;
    /**
     * The recharge request URL, held here between the button tap and the OK tap in the
     * confirmation dialog. The OK handler passes it to Downloader.
     */
    String url;
    FloatingActionButton fab_up, fab_refresh;
    @BindView(R.id.customer)
    TextInputEditText customer;
    @BindView(R.id.dth_amount)
    TextInputEditText dthAmount;
    @BindView(R.id.btn_calllog)
    Button btn_calllog;
    @BindView(R.id.btn_heavyrefresh)
    Button btn_heavyrefresh;
    @BindView(R.id.dthbtncustinfo)
    Button dthbtncustinfo;
    @BindView(R.id.rechbtprepaidplandth)
    Button rechbtprepaidplandth;
    /**
     * Static, so it holds the activity of whichever instance last ran onCreateView. The lookup
     * dialogs, toasts and hideKeyboard use it as their Context, so those paths need a created view
     * first.
     */
    static Context contfrggrech;
    /**
     * Found by the same id as linearDth, so both names refer to one view: the input form that
     * fab_up hides and shows.
     */
    LinearLayout linear_mobile;
    String Plan_url;
    private ArrayAdapter<String> adapterc;
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private String cnumberc = "", fetchednumberc = "";

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Operator names indexed by spinner position, with position 0 as the placeholder. Used in
     * toast texts and, in getCustomerInfo, to pick the length rule for the customer number.
     */
    private final String[] dthProviders = {"Select Operator",
            "AirtelDTH", "RelianceBigTv", "DishTV", "TataSky", "VideoconD2H", "SunDirect"};
    /**
     * Operator values for the customer-info and heavy-refresh requests, parallel to dthProviders.
     * An empty entry marks an operator for which those lookups are refused with a toast. Position
     * 2 is empty, so choosing that row stops both lookups before any request is made.
     */
    private final String[] dthProvidersInfo = {"", "Airteldth", "", "Dishtv", "TataSky", "Videocon", "Sundirect"};
    /**
     * Operator values for the plan request, parallel to dthProviders, with the same empty-entry
     * rule as dthProvidersInfo. Each value is URL-encoded before it is inserted, so a space
     * becomes '+': "A B" is sent as "A+B".
     */
    private final String[] dthProvidersPlans = {"", "Airtel dth", "", "Dish TV", "Tata Sky", "Videocon", "Sun Direct"};
    /**
     * One icon per spinner row, in dthProviders order, passed to CustomAdapter with the string
     * array resource. The placeholder row at position 0 gets 0 instead of a drawable id.
     */
    static final Integer[] dthProvidersImages = {0,
            R.drawable.airteldth,
            R.drawable.reliancebigtv, R.drawable.dishtv, R.drawable.tatasky,
            R.drawable.videocond2h, R.drawable.sundirect};
    static final Integer[] dthProvidersBookingImages = {0,
            R.drawable.airteldth, R.drawable.airteldth,
            R.drawable.dishtv, R.drawable.dishtv,
            R.drawable.tatasky, R.drawable.tatasky,
            R.drawable.videocond2h, R.drawable.videocond2h};


    /**
     * Puts the given text in the arguments bundle under key "msg". The framework keeps arguments
     * when it recreates the fragment, which a constructor parameter would not survive.
     */
    public static DthFragment newInstance(String text) {
        DthFragment f = new DthFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind runs before anything reads the annotated fields. initComponent uses
        // findViewById on the same inflated view for the views it needs.
        View view = inflater.inflate(R.layout.fragment_dth, container, false);
        ButterKnife.bind(this, view);
        initComponent(view);
        // Set here so that the lookup methods and hideKeyboard have a Context. Any later instance
        // that creates its view replaces it.
        contfrggrech = getActivity();
        // Must be assigned before the first GetTransactionList runs a few lines below, because
        // doInBackground opens this URL.
        transaction_list_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&PageSize=5" + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, getResources().getStringArray(R.array.dth_recharge_arrays), dthProvidersImages);
        spinnerDthOperator.setAdapter(adapter);
        // Created before the first task is started, because GetTransactionList.onPreExecute calls
        // show on it straight away.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // The first load of recent transactions starts only when the network is available.
        // Otherwise the list stays empty until a refresh.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetTransactionList().execute();
        }

        // Selection changes do nothing here. Each action reads getSelectedItemPosition when it is
        // tapped.
        spinnerDthOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Creates the transaction list before any task can clear or fill it, and wires the two
     * floating buttons and the swipe gesture. It is called from onCreateView before the first load
     * starts.
     */
    private void initComponent(View view) {
        transctionListArrayList = new ArrayList<>();
        linear_mobile = (LinearLayout) view.findViewById(R.id.linear_dth);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        fab_refresh = (FloatingActionButton) view.findViewById(R.id.fab);
        fab_up = (FloatingActionButton) view.findViewById(R.id.fab_up);
        fab_refresh.setImageResource(R.drawable.refresh);
        // The refresh button runs the same network check and task as the first load. Each run
        // clears the list first, so rows do not pile up across refreshes.
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    new GetTransactionList().execute();
                }
            }
        });
        fab_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is also false when an ancestor is hidden, so in that case a tap sets the
                // form to VISIBLE rather than GONE.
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
        // SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After 100 ms the swipe spinner stops and GetTransactionList starts. The
                        // task's own modal progress dialog then stands in for the swipe indicator.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    new GetTransactionList().execute();
                                }
                            }
                        }, 100);
                    }
                }
        );

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    /**
     * One handler for the bound buttons, dispatched on the view id. Only the recharge case
     * validates all three inputs; the lookup cases check what each request needs.
     */
    @OnClick({R.id.dthbtncustinfo, R.id.rechbtprepaidplandth, R.id.btn_heavyrefresh, R.id.btn_calllog, R.id.button_dth})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_dth:
                int sid = spinnerDthOperator.getSelectedItemPosition();
                Log.e(TAG, "SID : " + sid);
                // Checks run in order: customer, then operator, then amount, and the first failure
                // shows its toast and returns. For example, an empty customer with no operator
                // selected reports only "Invalid Customer Number.". Any non-empty amount text
                // passes.
                if (customer.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Invalid Customer Number.", Toast.LENGTH_LONG).show();
                    return;
                } else if (sid <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                } else if (dthAmount.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (customer.getText().length() > 0 && dthAmount.getText().length() >= 0 && sid >= 0) {
                    // The message parameter joins "DTH", the selected spinner item's text, the
                    // customer, the amount and the PIN with '+', which decodes as spaces in a
                    // query. For example, item X, customer 123 and amount 250 give
                    // message=DTH+X+123+250+ followed by the PIN.
                    url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=DTH+" + spinnerDthOperator.getSelectedItem() + "+" +
                            customer.getText().toString() + "+" + dthAmount.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN
                            + "&source=ANDROID";
                    // Shows the same fields separated by spaces, with four asterisks in place of
                    // the PIN, so the confirmation dialog does not display it.
                    Message_2 = "DTH " + spinnerDthOperator.getSelectedItem() + " " + customer.getText().toString() + " " +
                            dthAmount.getText().toString() + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message_2)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Connectivity is checked when OK is tapped, not when the
                                    // button was pressed. The fields are cleared only after the
                                    // request has started, so a failed check keeps what the user
                                    // typed. Clearing them does not change the request, which
                                    // already holds the built url string.
                                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                                        Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Downloader downloader = new Downloader();
                                        downloader.execute(url);
                                        dthAmount.setText("");
                                        customer.setText("");
                                        Message_2 = "";
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.btn_heavyrefresh:
                getDRefresh();
                break;
            case R.id.dthbtncustinfo:
                getCustomerInfo();
                break;
            case R.id.rechbtprepaidplandth:
                getDthPlan();
                break;
        }
    }

    /**
     * Fetches the plan list for the selected operator; no customer number is needed. A price
     * chosen in the resulting dialog is written into dthAmount.
     */
    private void getDthPlan() {
        hideKeyboard();

        int sid = spinnerDthOperator.getSelectedItemPosition();
        if (sid == 0) {
            Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
            return;
        }

        String operator_name = dthProviders[sid];
        String operatorInfo = dthProvidersPlans[sid];

        // An empty dthProvidersPlans entry means plans are not offered for that operator, so only
        // a toast naming it is shown.
        if (operatorInfo.equalsIgnoreCase("")) {
            Toast.makeText(contfrggrech, "DTH Plans Not Available For " + operator_name, Toast.LENGTH_LONG).show();
        } else {
            //send request

            String url = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/DTH?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coperator=<optr>";

            // Encoded before insertion so that spaces and reserved characters in the operator
            // value do not break the query.
            operatorInfo = URLEncoder.encode(operatorInfo);
            // Fills the placeholders with regex replaceAll. The %7C in the template is an encoded
            // '|' that separates the key=value pairs carried inside the single Url parameter.
            url = url.replaceAll("<optr>", "" + operatorInfo);
            url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
            url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);

            getDTHplan(url, dthAmount);
        }
    }

    /**
     * Needs both an operator with a non-empty dthProvidersInfo entry and a customer id. The
     * operator is checked first, so an unsupported operator is reported even when the customer
     * field is empty.
     */
    private void getDRefresh() {
        hideKeyboard();
        int sid = spinnerDthOperator.getSelectedItemPosition();
        if (sid == 0) {
            Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
            return;
        }

        String operator_name = dthProviders[sid];
        String operatorInfo = dthProvidersInfo[sid];

        if (operatorInfo.equalsIgnoreCase("")) {
            Toast.makeText(contfrggrech, "DTH Plans Not Available For " + operator_name, Toast.LENGTH_LONG).show();
        } else {
            if (TextUtils.isEmpty(customer.getText())) {
                Toast.makeText(contfrggrech, "Enter Valid Customer Id", Toast.LENGTH_LONG).show();
                return;
            }
            String url = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/DTH_Heavy?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

            operatorInfo = URLEncoder.encode(operatorInfo);
            // The customer id goes into <mobi> as typed. The "<mob>" pattern needs '>' right after
            // "mob", so the later <mob> replacement cannot match the <mobi> slot.
            url = url.replaceAll("<mobi>", "" + customer.getText().toString());
            url = url.replaceAll("<optr>", "" + operatorInfo);
            url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
            url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);
            getDTHRefresh(url);
        }
    }

    /**
     * Runs the GET on a new Thread and shows the reply on the main thread. The Handler is a field
     * initializer of the anonymous Thread, so it is created on the calling (main) thread and bound
     * to that looper. That lets handleMessage touch views and show dialogs.
     */
    protected void getDTHRefresh(String url) {
        final ProgressDialog dialog = new ProgressDialog(contfrggrech);
        dialog.setTitle("Sending Request!!!");
        dialog.setMessage("Please Wait...");
        dialog.show();
        final String urloper = url;
        Thread t = new Thread() {
            String resp = "";
            public Message responseMessage = Message.obtain();
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // run sets what to 2 before the request, so both the success path and the
                    // failure path reach this branch.
                    if (msg.what == 2) {
                        // The user has left this page: close the dialog while its window stands, show nothing.
                        if (!isAdded()) {
                            AppUtils.dismissIfAttached(dialog);
                            return;
                        }
                        dialog.dismiss();
                        // An empty resp means the request threw, because run sets "" in its catch,
                        // or the server returned nothing.
                        if (resp.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                        } else {

                            try {
                                JSONObject object = new JSONObject(resp);
                                // The reply must be an object with a "records" object holding
                                // status, desc and customerName. A status of "0" shows desc as a
                                // toast; any other status shows the name and desc in a warning
                                // dialog. A missing key or bad JSON is only logged, so the user
                                // sees nothing after the progress dialog closes.
                                JSONObject jsonObject = object.getJSONObject("records");

                                String stat = jsonObject.getString("status");
                                if (stat.equalsIgnoreCase("0")) {

                                    Toast.makeText(getActivity(), jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();

                                } else {
                                    String info = "Customer Name: " + jsonObject.getString("customerName") + "\nInfo: " + jsonObject.getString("desc");


                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Info")
                                            .setContentText(info)
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }


                            } catch (Exception e) {
                                Log.e(TAG, "Exception  " + e);

                            }
                        }
                    }
                }
            };

            // Sets what first so that the message carries 2 on either path, then sends it exactly
            // once after the try. The handler reads resp, which this method assigns before
            // sending.
            public void run() {
                try {
                    responseMessage.what = 2;


                    resp = CustomHttpClient.executeHttpGet(urloper);
                    Log.e(TAG, "oper==" + resp);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    responseMessage.setData(b);

                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    responseMessage.setData(b);
                    e.printStackTrace();
                    resp = "";
                }
                messageHandler.sendMessage(responseMessage);
            }
        };
        t.start();
    }


    /**
     * Same thread-and-handler shape as getDTHRefresh. The reply becomes a list of categories
     * ("Plan" and "Add-On Pack"), each holding ModelPlanSubDTH rows, shown in a full-screen
     * dialog. The dthedtamount field is handed down to the row adapter so that tapping a price
     * fills it.
     */
    protected void getDTHplan(String url, final EditText dthedtamount) {
        final ProgressDialog dialog = new ProgressDialog(contfrggrech);
        dialog.setIcon(R.drawable.smallicon);
        dialog.setTitle("Sending Request!!!");
        dialog.setMessage("Please Wait...");
        dialog.show();
        final String urloper = url;
        Thread t = new Thread() {
            String resp = "";
            public Message responseMessage = Message.obtain();
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == 2) {
                        // The user has left this page: close the dialog while its window stands, show nothing.
                        if (!isAdded()) {
                            AppUtils.dismissIfAttached(dialog);
                            return;
                        }

                        // Final so that the category tab listeners below can read it after this
                        // method returns.
                        final List<ModelPlanMainDTH> mainplanlist = new ArrayList<>();
                        if (resp.equalsIgnoreCase("")) {
                            mainplanlist.clear();
                            Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
                        } else {

                            try {
                                JSONObject json = new JSONObject(resp);
                                String plansDetails = json.getString("records");//array
                                // "records" is read as text and wrapped in brackets so that a
                                // single records object can be walked as a one-element array.
                                plansDetails = "[" + plansDetails + "]";
                                System.out.println("plansDetails==" + plansDetails);

                                JSONArray ary = new JSONArray(plansDetails);
                                for (int j = 0; j < ary.length(); j++) {
                                    JSONObject job = ary.getJSONObject(j);

                                    // Each category is parsed in its own try block, so a missing
                                    // or broken "Plan" entry does not stop the "Add-On Pack" entry
                                    // from being read, and the reverse.
                                    try {

                                        List<ModelPlanSubDTH> detaillist = new ArrayList<>();
                                        String plan = job.getString("Plan");
                                        System.out.println(j + "==Plan==" + plan);

                                        ModelPlanMainDTH model = new ModelPlanMainDTH();
                                        model.setCategory("Plan");

                                        JSONArray arrysub = new JSONArray(plan);
                                        for (int s = 0; s < arrysub.length(); s++) {

                                            ModelPlanSubDTH modelsub = new ModelPlanSubDTH();

                                            JSONObject jovalue = arrysub.getJSONObject(s);
                                            String rs = jovalue.getString("rs").trim();
                                            // "rs" holds JSON text keyed by duration: "1 MONTHS",
                                            // "3 MONTHS", "6 MONTHS" and "1 YEAR". Each key is
                                            // looked up separately below.
                                            JSONObject jobrs = new JSONObject(rs);

                                            // A missing duration key leaves an empty label and
                                            // price, which the row adapter treats as hidden. For
                                            // example, rs {"1 MONTHS":"200"} gives one visible
                                            // cell reading "1 MONTHS" and "Rs. 200", and the other
                                            // three durations are hidden.
                                            try {
                                                String mnt1rs = jobrs.getString("1 MONTHS").trim();
                                                modelsub.setMonth1("1 MONTHS");
                                                modelsub.setMnt1rs(mnt1rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth1("");
                                                modelsub.setMnt1rs("");
                                            }
                                            try {
                                                String mnt3rs = jobrs.getString("3 MONTHS").trim();
                                                modelsub.setMonth3("3 MONTHS");
                                                modelsub.setMnt3rs(mnt3rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth3("");
                                                modelsub.setMnt3rs("");
                                            }
                                            try {
                                                String mnt6rs = jobrs.getString("6 MONTHS").trim();
                                                modelsub.setMonth6("6 MONTHS");
                                                modelsub.setMnt6rs(mnt6rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth6("");
                                                modelsub.setMnt6rs("");
                                            }
                                            try {
                                                String mnt12rs = jobrs.getString("1 YEAR").trim();
                                                modelsub.setMonth12("1 YEAR");
                                                modelsub.setMnt12rs(mnt12rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth12("");
                                                modelsub.setMnt12rs("");
                                            }

                                            // These three keys are required. If any is missing,
                                            // the exception leaves the loop before model is added,
                                            // so the whole category is dropped, including rows
                                            // already parsed.
                                            String desc = jovalue.getString("desc").trim();
                                            String plan_name = jovalue.getString("plan_name").trim();
                                            String last_update = jovalue.getString("last_update").trim();

                                            modelsub.setDesc(desc);
                                            modelsub.setPlanname(plan_name);
                                            modelsub.setLast_update(last_update);

                                            detaillist.add(modelsub);


                                        }


                                        model.setPlandetails(detaillist);
                                        mainplanlist.add(model);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Mirrors the "Plan" block for the "Add-On Pack" key,
                                    // producing a second category with the same row structure.
                                    try {
                                        List<ModelPlanSubDTH> detaillist = new ArrayList<>();
                                        String Addon_Pack = job.getString("Add-On Pack");
                                        System.out.println(j + "==Add-On Pack==" + Addon_Pack);

                                        ModelPlanMainDTH model = new ModelPlanMainDTH();
                                        model.setCategory("Add-On Pack");

                                        JSONArray arrysub = new JSONArray(Addon_Pack);
                                        for (int s = 0; s < arrysub.length(); s++) {

                                            ModelPlanSubDTH modelsub = new ModelPlanSubDTH();

                                            JSONObject jovalue = arrysub.getJSONObject(s);
                                            String rs = jovalue.getString("rs").trim();
                                            JSONObject jobrs = new JSONObject(rs);

                                            try {
                                                String mnt1rs = jobrs.getString("1 MONTHS").trim();
                                                modelsub.setMonth1("1 MONTHS");
                                                modelsub.setMnt1rs(mnt1rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth1("");
                                                modelsub.setMnt1rs("");
                                            }
                                            try {
                                                String mnt3rs = jobrs.getString("3 MONTHS").trim();
                                                modelsub.setMonth3("3 MONTHS");
                                                modelsub.setMnt3rs(mnt3rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth3("");
                                                modelsub.setMnt3rs("");
                                            }
                                            try {
                                                String mnt6rs = jobrs.getString("6 MONTHS").trim();
                                                modelsub.setMonth6("6 MONTHS");
                                                modelsub.setMnt6rs(mnt6rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth6("");
                                                modelsub.setMnt6rs("");
                                            }
                                            try {
                                                String mnt12rs = jobrs.getString("1 YEAR").trim();
                                                modelsub.setMonth12("1 YEAR");
                                                modelsub.setMnt12rs(mnt12rs);
                                            } catch (Exception e) {
                                                modelsub.setMonth12("");
                                                modelsub.setMnt12rs("");
                                            }

                                            String desc = jovalue.getString("desc").trim();
                                            String plan_name = jovalue.getString("plan_name").trim();
                                            String last_update = jovalue.getString("last_update").trim();

                                            modelsub.setDesc(desc);
                                            modelsub.setPlanname(plan_name);
                                            modelsub.setLast_update(last_update);

                                            detaillist.add(modelsub);


                                        }


                                        model.setPlandetails(detaillist);
                                        mainplanlist.add(model);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {

                                // A failure at the outer level, such as bad JSON or a missing
                                // "records", clears any categories already collected so the dialog
                                // does not open with partial data.
                                mainplanlist.clear();
                                e.printStackTrace();
                                Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                        }
                        // The progress dialog closes only after parsing, so the toasts above may
                        // appear while it is still up.
                        dialog.dismiss();


                        // The plan dialog opens only when at least one category was parsed.
                        // Otherwise only a log line is written; the empty-reply and parse-failure
                        // paths have already shown a toast.
                        if (mainplanlist.size() > 0) {
                            System.out.println("dialog open=========");

                            final Dialog dialogue = new Dialog(contfrggrech);
                            dialogue.getWindow();
                            dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogue.setContentView(R.layout.planlist_maindth);
                            dialogue.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            dialogue.setCancelable(true);
//Initializing textview
                            final TextView textViewcategory = (TextView) dialogue.findViewById(R.id.textViewcategory);
                            final TextView textViewplan = (TextView) dialogue.findViewById(R.id.textViewplan);
                            final TextView textViewaddon = (TextView) dialogue.findViewById(R.id.textViewaddon);
                            final ListView lazyList1 = (ListView) dialogue.findViewById(R.id.lazyList1);

                            // The dialog opens on the "Plan" category. If the reply only had
                            // "Add-On Pack", the list starts empty until the add-on tab is tapped.
                            for (int i = 0; i < mainplanlist.size(); i++) {
                                try {
                                    if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")) {

                                        List<ModelPlanSubDTH> planlist = mainplanlist.get(i).getPlandetails();
                                        textViewcategory.setText("Plan");
                                        TansAdapterPlanDTH adapter = new TansAdapterPlanDTH(contfrggrech, planlist, dialogue, dthedtamount);
                                        lazyList1.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }


                            // Each tab tap builds a new adapter for the chosen category, passing
                            // the same dialog and amount field so that row taps can close it and
                            // fill the amount.
                            textViewplan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < mainplanlist.size(); i++) {
                                        try {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")) {
                                                List<ModelPlanSubDTH> planlist = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("Plan");
                                                TansAdapterPlanDTH adapter = new TansAdapterPlanDTH(contfrggrech, planlist, dialogue, dthedtamount);
                                                lazyList1.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }

                                }
                            });
                            textViewaddon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < mainplanlist.size(); i++) {
                                        try {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Add-On Pack")) {
                                                List<ModelPlanSubDTH> planlist = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("Add-On Pack");
                                                TansAdapterPlanDTH adapter = new TansAdapterPlanDTH(contfrggrech, planlist, dialogue, dthedtamount);
                                                lazyList1.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                }
                            });
                            dialogue.show();
                        } else {
                            System.out.println("list empty=======");
                        }
                    }
                }
            };

            public void run() {
                try {
                    responseMessage.what = 2;

                    resp = CustomHttpClient.executeHttpGet(urloper);

                    Bundle b = new Bundle();
                    b.putString("text", "");
                    responseMessage.setData(b);

                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    responseMessage.setData(b);
                    e.printStackTrace();
                    resp = "";
                }
                messageHandler.sendMessage(responseMessage);

            }
        };
        t.start();
    }


    /**
     * ListView adapter for one plan category in the plan dialog. Each row shows up to four
     * duration prices plus name, description and update time. A price tap closes planDialog and
     * copies that price into dthedtamount.
     */
    public class TansAdapterPlanDTH extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ModelPlanSubDTH> detaillist;
        private Dialog planDialog;
        private EditText dthedtamount;

        public TansAdapterPlanDTH(Context context, List<ModelPlanSubDTH> detaillist, Dialog planDialog, EditText dthedtamount) {
            this.context = context;
            this.planDialog = planDialog;
            this.dthedtamount = dthedtamount;
            this.detaillist = detaillist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            public TextView text1month;
            public TextView text3month;
            public TextView text6month;
            public TextView text12month;
            public TextView textplanname, textdesc, textlastupdate;
        }

        @Override
        public int getCount() {
            return detaillist.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the plan entry. Rows read their data from
            // detaillist directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses convertView and its ViewHolder when one is supplied, and inflates dthplanrow
         * otherwise. Visibility, texts and listeners are all reset on each call because a recycled
         * row still carries the previous entry's state.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View vi = view;
            ViewHolder holder;
            if (view == null) {
                vi = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder = new ViewHolder();
                holder.text1month = (TextView) vi.findViewById(R.id.text1month);
                holder.text3month = (TextView) vi.findViewById(R.id.text3month);
                holder.text6month = (TextView) vi.findViewById(R.id.text6month);
                holder.text12month = (TextView) vi.findViewById(R.id.text12month);
                holder.textplanname = (TextView) vi.findViewById(R.id.textplanname);

                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);
                holder.textlastupdate = (TextView) vi.findViewById(R.id.textlastupdate);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            final ModelPlanSubDTH mlt = detaillist.get(position);

            // Visibility is set both ways rather than only hidden, because a recycled row hidden
            // for an earlier entry must reappear for an entry that has this price.
            String month1 = mlt.getMonth1();
            if (month1.equalsIgnoreCase("")) {
                holder.text1month.setVisibility(View.GONE);
            } else {
                holder.text1month.setVisibility(View.VISIBLE);
                holder.text1month.setText("" + month1 + "\nRs. " + mlt.getMnt1rs());
            }
            String month3 = mlt.getMonth3();
            if (month3.equalsIgnoreCase("")) {
                holder.text3month.setVisibility(View.GONE);
            } else {
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText("" + month3 + "\nRs. " + mlt.getMnt3rs());
            }
            String month6 = mlt.getMonth6();
            if (month6.equalsIgnoreCase("")) {
                holder.text6month.setVisibility(View.GONE);
            } else {
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText("" + month6 + "\nRs. " + mlt.getMnt6rs());
            }
            String month12 = mlt.getMonth12();
            if (month12.equalsIgnoreCase("")) {
                holder.text12month.setVisibility(View.GONE);
            } else {
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText("" + month12 + "\nRs. " + mlt.getMnt12rs());
            }

            holder.textplanname.setText("" + mlt.getPlanname());
            holder.textdesc.setText("" + mlt.getDesc());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());

            // Listeners are reattached on each bind so a recycled cell acts on its current entry.
            // A tap closes the dialog, with any error from dismiss swallowed, and then writes the
            // trimmed price into the amount field, for example " 200 " becomes "200".
            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        planDialog.dismiss();
                    } catch (Exception e) {
                    }
                    String mnt1rs = mlt.getMnt1rs().trim();

                    dthedtamount.setText("" + mnt1rs);

                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        planDialog.dismiss();
                    } catch (Exception e) {
                    }
                    String mnt3rs = mlt.getMnt3rs().trim();

                    dthedtamount.setText("" + mnt3rs);

                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        planDialog.dismiss();
                    } catch (Exception e) {
                    }
                    String mnt6rs = mlt.getMnt6rs().trim();
                    dthedtamount.setText("" + mnt6rs);

                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        planDialog.dismiss();
                    } catch (Exception e) {
                    }
                    String mnt12rs = mlt.getMnt12rs().trim();
                    dthedtamount.setText("" + mnt12rs);

                }
            });


            return vi;
        }

    }

    /**
     * Looks up account details for the typed customer number. It needs an operator with a
     * non-empty dthProvidersInfo entry and a number whose length fits that operator.
     */
    private void getCustomerInfo() {
        hideKeyboard();

        String mob = customer.getText().toString().trim();
        int sid = spinnerDthOperator.getSelectedItemPosition();
        if (sid == 0) {
            Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
            return;
        }
        String operator_name = dthProviders[sid];
        String operatorInfo = dthProvidersInfo[sid];
        if (operatorInfo.equalsIgnoreCase("")) {
            Toast.makeText(contfrggrech, "Customer Info Not Available For " + operator_name, Toast.LENGTH_LONG).show();
            return;
        } else {

            // The length rule is chosen by the operator name at the spinner position: positions 1
            // and 4 need exactly 10 characters, 2 needs 12, 3 and 6 need 11, and 5 accepts 6 to 9.
            // For position 5, length 5 fails the <= 5 test, 9 passes, and 10 fails the >= 10 test.
            // The number is trimmed before it is measured.
            if (operator_name.equalsIgnoreCase("AirtelDTH")) {

                if (mob.length() != 10) {
                    Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (operator_name.equalsIgnoreCase("RelianceBigTv")) {

                if (mob.length() != 12) {
                    Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (operator_name.equalsIgnoreCase("DishTV")) {

                if (mob.length() != 11) {
                    Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (operator_name.equalsIgnoreCase("TataSky")) {

                if (mob.length() != 10) {
                    Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (operator_name.equalsIgnoreCase("VideoconD2H")) {

                if (mob.length() <= 5 || mob.length() >= 10) {
                    Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (operator_name.equalsIgnoreCase("SunDirect")) {

                if (mob.length() != 11) {
                    Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            }


            // Same template scheme as getDRefresh, with the trimmed number in <mobi> and the
            // encoded operator value in <optr>.
            String url = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
            operatorInfo = URLEncoder.encode(operatorInfo);
            url = url.replaceAll("<mobi>", "" + mob);
            url = url.replaceAll("<optr>", "" + operatorInfo);
            url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
            url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);
            getDTHinfo(url);
        }
    }

    /**
     * Same thread-and-handler shape as getDTHRefresh. The reply is parsed into customer records,
     * and each record is shown in its own full-screen dialog.
     */
    protected void getDTHinfo(String url) {
        final ProgressDialog dialog = new ProgressDialog(contfrggrech);
        dialog.setIcon(R.drawable.smallicon);
        dialog.setTitle("Sending Request!!!");
        dialog.setMessage("Please Wait...");
        dialog.show();
        final String urloper = url;
        Thread t = new Thread() {
            String resp = "";
            public Message responseMessage = Message.obtain();
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        // The user has left this page: close the dialog while its window stands, show nothing.
                        if (!isAdded()) {
                            AppUtils.dismissIfAttached(dialog);
                            return;
                        }
                        dialog.dismiss();
                        if (resp.equalsIgnoreCase("")) {
                            Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                        } else {

                            try {
                                // Wrapped in brackets so that a single reply object can be walked
                                // as an array. Each element must have "tel", "operator" and a
                                // "records" array.
                                resp = "[" + resp + "]";
                                JSONArray ary = new JSONArray(resp);
                                for (int j = 0; j < ary.length(); j++) {
                                    JSONObject jobj = ary.getJSONObject(j);
                                    final String recuscust_no_from = jobj.getString("tel").trim();
                                    final String recuscust_operator_from = jobj.getString("operator").trim();
                                    String customerinfo = jobj.getString("records").trim();
                                    JSONArray recuscustary = new JSONArray(customerinfo);
                                    // One dialog is created and shown per record, so a reply with
                                    // two records stacks two dialogs, each closed by its own
                                    // button or by back.
                                    for (int s = 0; s < recuscustary.length(); s++) {
                                        JSONObject recuscustjobj = recuscustary.getJSONObject(s);
                                        final String MonthlyRecharge = recuscustjobj.getString("MonthlyRecharge").trim();
                                        final String Balance = recuscustjobj.getString("Balance").trim();
                                        final String customerName = recuscustjobj.getString("customerName").trim();
                                        final String status = recuscustjobj.getString("status").trim();
                                        final String NextRechargeDate = recuscustjobj.getString("NextRechargeDate").trim();
                                        final String planname = recuscustjobj.getString("planname").trim();

                                        final Dialog dialogue = new Dialog(contfrggrech);
                                        dialogue.getWindow();
                                        dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialogue.setContentView(R.layout.dthcustinfodialog);
                                        dialogue.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT);
                                        dialogue.setCancelable(true);
//Initializing textview
                                        final TextView textdthoperator = (TextView) dialogue.findViewById(R.id.textdthoperator);
                                        final TextView textdthcustname = (TextView) dialogue.findViewById(R.id.textdthcustname);
                                        final TextView textdthstatus = (TextView) dialogue.findViewById(R.id.textdthstatus);
                                        final TextView textdthmonthrech = (TextView) dialogue.findViewById(R.id.textdthmonthrech);
                                        final TextView textdthbalance = (TextView) dialogue.findViewById(R.id.textdthbalance);
                                        final TextView textdthplan = (TextView) dialogue.findViewById(R.id.textdthplan);
                                        final TextView textdthnextrech = (TextView) dialogue.findViewById(R.id.textdthnextrech);
                                        Button textdthcustclose = (Button) dialogue.findViewById(R.id.textdthcustclose);

                                        textdthoperator.setText(recuscust_no_from + " - " + recuscust_operator_from);
                                        textdthcustname.setText("Name : " + customerName);
                                        textdthstatus.setText("Status : " + status);
                                        textdthmonthrech.setText("MonthlyRecharge : " + MonthlyRecharge);
                                        // Every '-' is removed before display, so a balance of
                                        // "-150" is shown as "150".
                                        textdthbalance.setText("Balance : " + Balance.replace("-", ""));
                                        textdthplan.setText("Plan Name : " + planname);
                                        textdthnextrech.setText("NextRecharge Date : " + NextRechargeDate);
                                        textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogue.dismiss();
                                            }
                                        });
                                        dialogue.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            };

            public void run() {
                try {
                    responseMessage.what = 2;

                    resp = CustomHttpClient.executeHttpGet(urloper);
                    System.out.println("oper==" + resp);

                    Bundle b = new Bundle();
                    b.putString("text", "");
                    responseMessage.setData(b);

                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    responseMessage.setData(b);
                    e.printStackTrace();
                    resp = "";
                }
                messageHandler.sendMessage(responseMessage);

            }
        };
        t.start();
    }

    /**
     * Static because it works through the static contfrggrech instead of an instance. Any failure,
     * such as contfrggrech not yet set or not being an Activity, is swallowed so the calling
     * lookup still goes ahead.
     */
    public static void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) contfrggrech.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((Activity) contfrggrech).getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    /**
     * Loads recent transactions from transaction_list_url and rebuilds the list view. It shares
     * progressDialog with Downloader and writes into transctionListArrayList on the main thread in
     * onPreExecute and onPostExecute.
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // Clearing here, before the request, means a failed load ends with an empty list and
            // the "Data Not Found" toast, not stale rows.
            transctionListArrayList.clear();
            // The adapter still showing the old rows is told they are gone.
            if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Reads the whole body line by line, joining with '\n'. It returns null for a null
            // stream, an empty body or an IOException, and onPostExecute treats all three the same
            // way.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = null;
            try {
                URL url = new URL(transaction_list_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();

            } catch (IOException e) {
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "Credit List Error :  " + e);
                return null;
            } finally {
                // The connection is disconnected and the reader closed on every path, including
                // the early null returns inside the try.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }

            return resultJson;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "response : " + response);

            try {
                // A null response becomes "", which makes JSONObject throw JSONException. That is
                // caught below, the list stays empty and the toast reports no data. A reply
                // without Status, Message or Data fails the same way.
                JSONObject jsonObject = new JSONObject(response == null ? "" : response);
                status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "status : " + status);
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "message : " + message);

                JSONArray dataArray = jsonObject.getJSONArray("Data");

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject innerObject = dataArray.getJSONObject(i);
                    // optString yields "" for a missing field, so one incomplete row does not stop
                    // the loop the way getString would.
                    String rechargeId = innerObject.optString("RechargeId");
                    String servicName = innerObject.optString("ServiceName");
                    String mobileNo = innerObject.optString("MobileNo");
                    String amount = innerObject.optString("Amount");
                    String strStatus = innerObject.optString("Status");
                    String circle = innerObject.optString("Circle");
                    String ipAddress = innerObject.optString("IPAddress");
                    String operatorId = innerObject.optString("OperatorId");
                    String surcharge = innerObject.optString("Surcharge");
                    String createdDate = innerObject.optString("CreatedDate");
                    String personalSurcharge = innerObject.optString("PersonalSurcharge");
                    String incentive = innerObject.optString("Incentive");
                    String source = innerObject.optString("Source");
                    String reason = innerObject.optString("Reason");
                    String rechargeType = innerObject.optString("RechargeType");
                    String getWayName = innerObject.optString("GateWayName");
                    String openingBal = innerObject.optString("OpeningBal");
                    String closingBal = innerObject.optString("ClosingBal");
                    String commission = innerObject.optString("Commission");
                    String sStatus = innerObject.optString("sStatus");

                    transcationModel = new TranscationModel();
                    // Row numbers are 1-based: the first element gets "1".
                    transcationModel.setI(String.valueOf(i + 1));
                    transcationModel.setRechargeId(rechargeId);
                    transcationModel.setServiceName(servicName);
                    transcationModel.setMobileNo(mobileNo);
                    transcationModel.setAmount(amount);
                    transcationModel.setStatus(strStatus);
                    transcationModel.setIPAddress(ipAddress);
                    transcationModel.setOperatorId(operatorId);
                    transcationModel.setSurcharge(surcharge);
                    transcationModel.setPersonalSurcharge(personalSurcharge);
                    transcationModel.setIncentive(incentive);
                    transcationModel.setCreatedDate(createdDate);
                    transcationModel.setCircle(circle);
                    transcationModel.setSource(source);
                    transcationModel.setReason(reason);
                    transcationModel.setRechargeType(rechargeType);
                    transcationModel.setGateWayName(getWayName);
                    transcationModel.setOpeningBal(openingBal);
                    transcationModel.setClosingBal(closingBal);
                    transcationModel.setCommission(commission);
                    transcationModel.setsStatus(sStatus);
                    transctionListArrayList.add(transcationModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The progress dialog is closed on both branches. An empty list shows a toast and
            // leaves the existing adapter, already notified in onPreExecute, showing no rows.
            if (transctionListArrayList.size() <= 0) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.dismiss();
                // A new adapter and layout manager are set on each successful load rather than
                // updating the old adapter.
                transactionAdapter = new TransactionAdapter(transctionListArrayList, getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(transactionAdapter);
                recyclerView.scrollToPosition(transctionListArrayList.size());
            }
        }
    }

    /**
     * Sends the confirmed recharge URL through Download.getText off the main thread and shows the
     * returned text in an Info dialog.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Called before the isAdded check, so the shared progress dialog is closed even when
            // the page is gone.
            progressDialog.hide();
            super.onPostExecute(result);
            // The user has left this page: there is nothing to show the reply on.
            if (!isAdded()) return;
            System.out.println("---->dth" + result);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            // The server's text is shown as returned. OK replaces this screen with a new
            // RechargeFragment in R.id.container.
            builder.setMessage(result)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            replaceFragment(new RechargeFragment(), R.id.container,
                                    RechargeFragment.class.getName());
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void setToolbarForFragment() {

    }

    /**
     * Swaps in the given fragment with slide animations and adds the transaction to the back stack
     * under fragment.toString(), so back returns to this screen. The TAG argument is only logged.
     * It requires an attached activity, since getActivity supplies the fragment manager.
     */
    void replaceFragment(Fragment fragment, int container, String TAG) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(container, fragment);
        DebugLog.e("TAG::" + TAG);
        ft.addToBackStack(fragment.toString());
        ft.commit();
    }
}
