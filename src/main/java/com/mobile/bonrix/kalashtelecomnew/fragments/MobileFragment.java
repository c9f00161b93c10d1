/*
 * Runs a phone-recharge screen. The user picks a recharge kind with the radio group and an
 * operator in the spinner, types a 10-character number and an amount, and confirms in a dialog;
 * the request then goes out as one HTTP GET, and the reply text is shown in a second dialog. When
 * the screen opens, when the refresh button is tapped and on a swipe, it also loads the latest
 * transactions into a RecyclerView through GetTransactionList. The plan, offer, name, balance and
 * validity lookups each start a plain Thread for their GET and pass the reply to a Handler built
 * on the UI thread, which parses the JSON and opens a dialog; tapping a plan or offer price writes
 * it into the amount field. State is shared through fields: the static contfrggrech context set in
 * onCreateView, the one progressDialog used by both AsyncTasks, and url and Message_2, which the
 * recharge button fills and its confirm dialog reads.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.CustomAdapter;
import com.mobile.bonrix.kalashtelecomnew.adapter.TransactionAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.ContactBean;
import com.mobile.bonrix.kalashtelecomnew.model.ModelClassRoffer;
import com.mobile.bonrix.kalashtelecomnew.model.ModelPlanMain;
import com.mobile.bonrix.kalashtelecomnew.model.ModelPlanSub;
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
 * A simple {@link Fragment} subclass.
 */
public class MobileFragment extends Fragment {
    /**
     * Paired by position with plantypeArray: the code at index i is the short form of the label at
     * index i, so both arrays must keep the same eight entries in the same order.
     */
    static final String[] plantypeArraycode = new String[]{"TUP",
            "SMS", "2G", "3G", "LSC", "OTR", "FTT", "RMG", };
    static final String[] plantypeArray = new String[]{"Topup",
            "SMS", "2G", "3G", "Local/STD/ISD", "Other", "FTT", "Roaming", };
    /**
     * Paired by position with circleArray; both hold 26 entries with the prompt at index 0. Codes
     * repeat: indexes 4 and 5 both hold "17", 15 and 16 both hold "4", and 2 and 23 both hold "5".
     * Going from a code back to a single circle name is therefore not unique.
     */
    static final String[] circleArraycode = new String[]{"Select Circle", "8", "5", "19", "17", "17", "23", "1", "16", "21", "22", "7", "14", "3", "10", "4", "4", "2", "20", "18", "15", "13", "6", "5", "11", "9"};
    static final String[] circleArray = new String[]{"Select Circle",
            "Gujarat", "Andhra Pradesh", "Assam", "Bihar", "Jharkhand", "CHENNAI", "Delhi", "Haryana",
            "Himachal Pradesh", "Jammu And Kashmir", "Karnataka", "Kerala", "Kolkata", "Madhya Pradesh",
            "Chhattisgarh", "Maharashtra", "Mumbai", "NORTH EAST", "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "Telangana",
            "Uttar Pradesh West", "Uttar Pradesh East"};
    /**
     * Paired by position with freechargeidArray, 31 entries each. getOperator takes the position
     * that returnoperatorIndex finds for an id and reads the name at that same position here.
     * Several names appear at more than one position, while every id is distinct, so a name is
     * found from an id but not the other way round.
     */
    static final String[] freechargeArray = new String[]{"Aircel", "Airtel", "BSNL", "Docomo", "Tata Docomo", "Idea", "MTNL", "MTS", "Reliance", "Uninor", "Vodafone", "Virgin", "VirginCDMA",
            "T24", "MTNL", "RelianceJio", "Airtel", "BSNL", "Docomo", "Idea", "Docomo", "Vodafone", "Reliance", "Aircel", "MTS", "AirtelDTH", "DishTV", "RelianceBigTv", "SunDirect",
            "TataSky", "VideoconD2H"};
    /**
     * Image ids handed to CustomAdapter together with the postpaid label resource in onClick.
     * Index 0 holds 0 instead of a drawable, as the first entry does in every image array here.
     */
    static final Integer[] mobileProviderArrayImagesPP = {0, R.drawable.vodafone, R.drawable.idea, R.drawable.airtel, R.drawable.reliancegsm_rgh, R.drawable.aircel, R.drawable.docomo, R.drawable.bsnl, R.drawable.reliancejio};
    /**
     * Image ids for the STV label resource, passed to CustomAdapter in onClick, with 0 in the
     * first slot like the other image arrays.
     */
    static final Integer[] mobileProviderArrayImagesstv = {0, R.drawable.bsnl, R.drawable.docomo, R.drawable.telenor, R.drawable.mtnl, R.drawable.reliancejio};
    static final String freechargeidArray[] = new String[]{"1", "2", "3", "5", "42", "6", "9", "22", "11", "13", "14", "30", "31", "43", "54", "90", "56", "58", "59", "60", "61", "62", "64", "65",
            "66", "17", "4", "16", "18", "19", "20"};
    /**
     * Positions in this array are what returnOperator returns and what getOperator passes to
     * setSelection on the spinner. Index 0 is the prompt, and it is also the answer when a name is
     * not found.
     */
    static final String[] prepaid_operator_arrays = new String[]{"SELECT OPERATOR", "VODAFONE", "IDEA", "AIRTEL", "DOCOMO", "BSNL", "TELENOR", "RELIANCEJIO", "MTNL"};
    /**
     * Paired by position with circlename: 25 ids for 25 names. The ids rise from 1 with gaps:
     * there is no 4, and the list ends with 33 to 35.
     */
    static final String[] circleidarry = new String[]{"1", "2", "3", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "33", "34", "35"};
    static final String[] circlename = new String[]{"Andhra Pradesh", "Assam", "Bihar", "Chennai", "Delhi", "Gujarat", "Haryana", "Himachal Pradesh", "Karnataka", "Kerala", "Kolkata", "Madhya Pradesh", "Maharashtra", "Mumbai", "North East", "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "Uttar Pradesh (E)", "Uttar Pradesh (W)", "West Bengal", "ALL", "JK", "UTTARANCHAL"};
    /**
     * Activity context assigned in onCreateView. It is static so that the static hideKeyboard can
     * reach it. The plan dialogs and getSimplePlan build their Dialog and Toast objects on it, so
     * those paths need onCreateView to have run first.
     */
    static Context contfrggrech;
    private static final String TAG = "MobileFragment";
    /**
     * Circle names listed in the plan-circle spinner. The picked name itself, URL-encoded, is the
     * circle value in the SIMPLE request, so there is no separate code table for these 23 entries.
     */
    private final String circlenameplan[] = {"Andhra Pradesh Telangana", "Assam", "Bihar Jharkhand", "Chennai", "Delhi NCR", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu Kashmir", "Karnataka", "Kerala", "Kolkata",
            "Madhya Pradesh Chhattisgarh", "Maharashtra Goa", "Mumbai", "North East", "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "UP East", "UP West", "West Bengal"};
    /**
     * Extra lookup rows under the operator spinner. The spinner listener in onCreateView shows at
     * most one of these three rows and hides the others.
     */
    @BindView(R.id.tableRowjio)
    LinearLayout tableRowjio;
    @BindView(R.id.tableRowbsnl)
    LinearLayout tableRowbsnl;
    @BindView(R.id.tableRowvodafone)
    LinearLayout tableRowvodafone;
    /**
     * The checked button here picks the recharge kind when the recharge button is tapped.
     * getCheckedRadioButtonId gives -1 when none is checked, and the id <= 0 guard rejects that.
     * The same three buttons are also click targets that swap the spinner's list.
     */
    @BindView(R.id.rechargegroup)
    RadioGroup rechargegroup;
    @BindView(R.id.radioprepaid)
    RadioButton radioprepaid;
    @BindView(R.id.radiopostpaids)
    RadioButton radiopostpaids;
    @BindView(R.id.radiostv)
    RadioButton radiostv;
    /**
     * Looked up by id in onCreateView rather than bound by ButterKnife.
     */
    EditText inputSearch;
    @BindView(R.id.input_amount)
    TextInputLayout inputAmount;
    @BindView(R.id.spinner_recharge_operator)
    Spinner spinnerRechargeOperator;
    @BindView(R.id.rechbtprepaidplan)
    Button rechbtprepaidplan;
    @BindView(R.id.rechbtprepaidroffer)
    Button rechbtprepaidroffer;
    /**
     * Subscriber number. Recharge and the offer lookup require exactly 10 characters; the name,
     * balance and circle lookups only require that it is not empty.
     */
    @BindView(R.id.login_mobile)
    TextInputEditText loginMobile;
    @BindView(R.id.input_email)
    TextInputLayout inputEmail;
    /**
     * Amount field. Recharge rejects it when empty, and the plan and offer dialogs write the
     * tapped price into it through their adapters.
     */
    @BindView(R.id.amount)
    TextInputEditText amount;
    @BindView(R.id.jioname)
    Button jioname;
    @BindView(R.id.vodafoneinfo)
    Button vodafoneinfo;
    @BindView(R.id.bsnlinfo)
    Button bsnlinfo;
    /**
     * The field named rechargebutton is bound to the view id btn_phonebook, and the field
     * btn_phonebook below is bound to the id rechargebutton. onClick switches on view ids, so
     * R.id.rechargebutton starts a recharge and R.id.btn_phonebook does nothing, whatever the
     * field names say.
     */
    @BindView(R.id.btn_phonebook)
    Button rechargebutton;
    Dialog viewDialog112, viewDialog1123;
    /**
     * url and Message_2 carry the request from the recharge branch of onClick to the OK listener
     * of its confirm dialog. That listener reads url when tapped and then clears Message_2. status
     * keeps the Status value of the last transaction-list reply.
     */
    String status, url, Message_2;
    /**
     * One dialog shared by GetTransactionList, Downloader and returnOperator. It is created in
     * onCreateView, so none of those may run before that.
     */
    ProgressDialog progressDialog;
    FloatingActionButton fab_refresh, iv_up;
    /**
     * Transaction-list address. It is built once in onCreateView from the AppUtils values, and
     * each GetTransactionList run reads it.
     */
    String transaction_list_url;
    TransactionAdapter transactionAdapter;
    /**
     * linearMobile and linear_mobile refer to the same layout id. The first is bound by
     * ButterKnife; the second is looked up in initComponent and toggled by the up button.
     */
    @BindView(R.id.linear_mobile)
    LinearLayout linearMobile;
    LinearLayout linear_mobile;
    @BindView(R.id.btn_calllog)
    Button btn_calllog;
    @BindView(R.id.rechargebutton)
    Button btn_phonebook;
    ListView listView;
    private TextView tv_categoryshow;
    private RecyclerView recyclerView;
    /**
     * Backing list for the transaction RecyclerView. It is created in initComponent, cleared in
     * onPreExecute and refilled in onPostExecute, then handed to a new TransactionAdapter.
     */
    private ArrayList<TranscationModel> transctionListArrayList;
    private TranscationModel transcationModel;
    /**
     * One entry per name in circlenameplan (23 each), so CustomAdapter gets an image slot for
     * every circle; all slots are 0.
     */
    private final Integer[] circlenameplanImage = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final String[] circlebsnlname = {"Andaman and Nicobar", "Andhra Pradesh", "Arunachal Pradesh", "Assam",
            "Bihar", "Chhattisgarh", "Chandigarh", "Chennai", "Daman and Diu", "Dadra and Nagar Haveli",
            "Gujarat", "Goa", "Haryana", "HimachalPradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka",
            "Kerala", "Kolkata", "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram",
            "Nagaland", "Odisha", "Punjab", "Puducherry", "Rajasthan", "Sikkim", "Tamilnadu", "Telangana", "Tripura",
            "UP East", "UP West", "Uttarakhand", "West Bengal"};
    /**
     * Paired by position with circlebsnlname, 38 entries each. The getPrepaidPlanBSNL dialog sends
     * the code at the picked position; for example, picking position 10, Gujarat, sends GJ.
     */
    private final String[] circlebsnlcode = {"AN", "AP", "AR", "AS", "BH", "CG", "CD", "CH", "DD", "DN", "GJ", "GA", "HR", "HP", "JK", "JH", "KA", "KE",
            "KOL", "LD", "MP", "MH", "MN", "ML", "MZ", "NL", "OR", "PB", "PY", "RJ", "SK", "TN", "TS", "TR", "UE", "UW", "UL", "WB"};
    /**
     * Thirty-eight zero image slots, one per entry of circlebsnlname.
     */
    private final Integer[] circlebsnlimg = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private List<String> nameListc = new ArrayList<>();
    private List<ContactBean> listc = new ArrayList<>();
    private List<ModelPlanMain> mpmlist = new ArrayList<>();
    private ListView lazyList1;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapterc;
    String cnumberc = "";
    String fetchednumberc = "";
    /**
     * Two 13-entry tables whose positions do not follow the 7-entry mobileProviderArray.
     * prepaidOperatorPosition and the plan and offer lookups index only the 7-entry tables.
     */
    private final String[] mobileProviderArrayoffercode = {"", "Vi", "Idea", "Airtel", "", "", "Docomo", "BSNL", "", "", "", "", ""};
    private final String[] mobileProviderArrayrplancode = {"Select Operator", "22", "8", "28", "", "", "17", "3", "", "", "", "", ""};
    /**
     * One image per entry of mobileProviderArray, at the same seven positions. Positions 3 and 4
     * share one drawable, and 5 and 6 share another.
     */
    private final Integer[] mobileProviderArrayImages = {0,
            R.drawable.vodafone,
            R.drawable.airtel,
            R.drawable.bsnl,
            R.drawable.bsnl,
            R.drawable.reliancejio,
            R.drawable.reliancejio};
    /**
     * Prepaid operator labels, which form the spinner's default list. Position 0 is the prompt,
     * which recharge and the lookups treat as no operator chosen. prepaidOperatorPosition maps any
     * spinner label back to a position here, and that position then indexes
     * mobileProviderArrayRoffer and mobileProviderArraySimple.
     */
    private final String[] mobileProviderArray = {"Select Operator", "Vi",
            "AIRTEL",
            "BSNL",
            "BSNL Special",
            "RelianceJio",
            "RelianceJio Special"};
    /**
     * Operator word sent in the ROFFER request for each mobileProviderArray position. Only
     * position 0 is empty, and getPrepaidOffer turns that into an "offer not available" toast.
     * Positions 3 and 4 hold the same word, as do 5 and 6.
     */
    private final String[] mobileProviderArrayRoffer = {"", "Vodafone", "Airtel", "BSNL", "BSNL", "Jio", "Jio"};
    /**
     * Operator word for the SIMPLE plan request and for the plan dialog's title, by the same
     * positions. It is empty only at position 0.
     */
    private final String[] mobileProviderArraySimple = {"", "Vodafone", "Airtel", "Bsnl", "Bsnl", "Jio", "Jio"};
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public MobileFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with the message stored under "msg" in its arguments. The framework
     * keeps a fragment's arguments when it re-creates the fragment, which values passed to a
     * constructor would not survive.
     */
    public static MobileFragment newInstance(String message) {
        MobileFragment fragmentForth = new MobileFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        fragmentForth.setArguments(args);
        return fragmentForth;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and binds views, then sets the prepaid operator list and creates the
     * shared progress dialog. It starts the first transaction load and installs the spinner
     * listener that shows the matching lookup row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mobile, container, false);
        // Binding must come first, because initComponent, the adapter set-up and the listener
        // below all use ButterKnife-bound fields, which stay null until this call.
        ButterKnife.bind(this, view);
        initComponent(view);
        // From here on, the plan dialogs, getSimplePlan and hideKeyboard have a context. None of
        // them is reached during initComponent, since they run only after a click.
        contfrggrech = getActivity();

        // PageSize=5 asks for the last five transactions. The account number and PIN come from
        // AppUtils, and ApiAuthKey comes from AppUtils.getiIMEI.
        transaction_list_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&PageSize=5&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        inputSearch = (EditText) view.findViewById(R.id.EditText01);

        // The prepaid list is the starting list, matching the radioprepaid case of onClick, which
        // installs the same labels and images again.
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, mobileProviderArray, mobileProviderArrayImages);
        spinnerRechargeOperator.setAdapter(adapter);

        // Created before the first GetTransactionList below, whose onPreExecute shows it. It is
        // not cancelable, so the user waits until a task dismisses or hides it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Without a network there is only a toast. The list stays empty until the refresh button
        // or a swipe retries.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetTransactionList().execute();
        }

        // Chooses which extra lookup row to show from the selected label, using case-sensitive
        // contains checks tested in order. For example, mobileProviderArray[6] contains the text
        // tested first and shows tableRowjio, while mobileProviderArray[4] shows tableRowbsnl. A
        // label matching none of the three, including the prompt, hides all the rows.
        spinnerRechargeOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                String value = spinnerRechargeOperator.getSelectedItem().toString();
                Log.e(TAG, "value  " + value);

                if (value.contains("Jio")) {
                    tableRowjio.setVisibility(View.VISIBLE);
                    tableRowbsnl.setVisibility(View.GONE);
                    tableRowvodafone.setVisibility(View.GONE);
                } else if (value.contains("BSNL")) {
                    tableRowbsnl.setVisibility(View.VISIBLE);
                    tableRowjio.setVisibility(View.GONE);
                    tableRowvodafone.setVisibility(View.GONE);
                } else if (value.contains("VODAFONE")) {
                    tableRowjio.setVisibility(View.GONE);
                    tableRowbsnl.setVisibility(View.GONE);
                    tableRowvodafone.setVisibility(View.VISIBLE);
                } else {
                    tableRowjio.setVisibility(View.GONE);
                    tableRowbsnl.setVisibility(View.GONE);
                    tableRowvodafone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        return view;
    }

    /**
     * Wires the views that ButterKnife does not bind. The list must exist before any
     * GetTransactionList run. The fab listeners refer to progressDialog, which onCreateView
     * assigns after this method returns but before any tap can happen.
     */
    private void initComponent(View view) {
        transctionListArrayList = new ArrayList<TranscationModel>();

        linear_mobile = (LinearLayout) view.findViewById(R.id.linear_mobile);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        fab_refresh = (FloatingActionButton) view.findViewById(R.id.fab);
        iv_up = (FloatingActionButton) view.findViewById(R.id.fab_up);

        // Collapses or expands the recharge form. isShown is true only when the view and all its
        // ancestors are visible, so a form inside a hidden parent is set VISIBLE on the first tap.
        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linear_mobile.isShown()) {
                    linear_mobile.setVisibility(View.GONE);
                } else {
                    linear_mobile.setVisibility(View.VISIBLE);
                }
            }
        });

        // Manual reload of the transaction list, with the same network check as onCreateView.
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    new GetTransactionList().execute();
                }
            }
        });

        swiperefresh(view);
    }

    /**
     * Swipe-to-refresh. The swipe indicator is stopped after 100 ms and the reload then runs
     * through GetTransactionList, which shows the shared progress dialog instead, so the two
     * indicators never spin together.
     */
    private void swiperefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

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

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * One handler for all the bound buttons and radio buttons, chosen by view id. The radio cases
     * swap the spinner's labels and images. The recharge case validates the input, builds the
     * request and asks for confirmation before anything is sent.
     */
    @OnClick({R.id.jioname, R.id.vodafoneinfo, R.id.bsnlinfo, R.id.rechargebutton, R.id.rechbtprepaidplan, R.id.rechbtprepaidroffer, R.id.radioprepaid, R.id.radiopostpaids, R.id.radiostv, R.id.btn_phonebook})
    public void onClick(View view) {
        switch (view.getId()) {
            // The view bound to the field rechargebutton has this id; tapping it does nothing.
            case R.id.btn_phonebook:
                break;
            case R.id.jioname:
                getJioName();
                break;
            case R.id.vodafoneinfo:
                getVodafoneInfo();
                break;
            case R.id.bsnlinfo:
                getPrepaidPlanBSNL();
                break;
            case R.id.rechbtprepaidplan:
                getPrepaidPlan();
                break;
            case R.id.rechbtprepaidroffer:
                getPrepaidOffer();
                break;
            // Each radio button installs a fresh CustomAdapter with its own labels and images. The
            // spinner's positions change with the recharge kind, and so do the labels that
            // prepaidOperatorPosition and the recharge message read.
            case R.id.radioprepaid:
                CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, mobileProviderArray, mobileProviderArrayImages);
                spinnerRechargeOperator.setAdapter(adapter);
                break;
            case R.id.radiopostpaids:
                CustomAdapter adapterpre = new CustomAdapter(getActivity(), R.layout.spinner, getResources().getStringArray(R.array.postpaid_operator_arrays), mobileProviderArrayImagesPP);
                spinnerRechargeOperator.setAdapter(adapterpre);
                break;
            case R.id.radiostv:
                CustomAdapter adapterstv = new CustomAdapter(getActivity(), R.layout.spinner, getResources().getStringArray(R.array.special_operator_arrays), mobileProviderArrayImagesstv);
                spinnerRechargeOperator.setAdapter(adapterstv);
                break;

            // The checks run in a fixed order and stop at the first failure, each with its own
            // toast: recharge kind, number length, operator, then amount.
            case R.id.rechargebutton:


                int id = rechargegroup.getCheckedRadioButtonId();
                int sid = spinnerRechargeOperator.getSelectedItemPosition();
                Log.e(TAG, "------>id" + id);
                Log.e(TAG, "SID : " + sid);
                Log.e(TAG, "Selectedid : " + id);
                if (id <= 0) {
                    Toast.makeText(getActivity(), "Invalid Recharge Type", Toast.LENGTH_LONG).show();
                    return;
                }

                // Counts characters only, so any ten characters pass. The amount check below only
                // rejects an empty field.
                if (loginMobile.getText().length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Position 0 is the prompt entry of the operator list.
                if (sid <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (amount.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Repeats the four conditions with non-short-circuit &, so every operand is
                // evaluated. After the returns above it always holds, and execution goes on.
                if (!(id >= 0 & loginMobile.getText().length() == 10 & amount.getText().length() >= 0 & sid >= 0)) {
                    return;
                }
                // Builds both the request address and the confirm text from the same inputs. Each
                // has a kind prefix (Rr, PP or STV), then the operator label, number and amount.
                // The address joins them with + and ends with the PIN; the text joins them with
                // spaces and shows the PIN as ****.
                switch (id) {
                    case R.id.radioprepaid:
                        // For example, the label at position 2, number 9876543210 and amount 10
                        // give a confirm text of Rr, that label, 9876543210, 10 and ****,
                        // separated by spaces.
                        Message_2 = "Rr " + spinnerRechargeOperator.getSelectedItem() + " " + loginMobile.getText().toString() + " " + amount.getText().toString() + " ****";
                        // The label at position 1 is compared ignoring case and replaced in the
                        // request by a fixed operator word. The confirm text still shows the label
                        // as it was picked.
                        if (spinnerRechargeOperator.getSelectedItem().toString().equalsIgnoreCase("Vi")) {
                            url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=Rr+Vodafone+" + loginMobile.getText().toString() + "+" + amount.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                        } else {
                            url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=Rr+" + spinnerRechargeOperator.getSelectedItem() + "+" + loginMobile.getText().toString() + "+" + amount.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                        }
                        break;

                    case R.id.radiopostpaids:
                        url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=PP+" + spinnerRechargeOperator.getSelectedItem() + "+" + loginMobile.getText().toString() + "+" + amount.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                        Message_2 = "PP " + spinnerRechargeOperator.getSelectedItem() + " " + loginMobile.getText().toString() + " " + amount.getText().toString() + " ****";
                        break;
                    case R.id.radiostv:
                        url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=STV+" + spinnerRechargeOperator.getSelectedItem() + "+" + loginMobile.getText().toString() + "+" + amount.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                        Message_2 = "STV " + spinnerRechargeOperator.getSelectedItem() + " " + loginMobile.getText().toString() + " " + amount.getText().toString() + " ****";
                        break;
                }
                // The request is sent only from the OK button. CANCEL just closes the dialog and
                // leaves url, Message_2 and the input fields as they are.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Details");
                builder.setMessage(Message_2)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The network is checked at tap time, not when the dialog opened.
                                // When it is down, the inputs stay filled for another try.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A new Downloader each time, since an AsyncTask instance can
                                    // be executed only once. The form is emptied right after the
                                    // send starts; url keeps its value until the next recharge tap
                                    // rebuilds it.
                                    new Downloader().execute(url);
                                    loginMobile.setText("");
                                    amount.setText("");
                                    Message_2 = "";
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel action
                                dialog.dismiss();
                            }
                        });
                // Create the dialog and show it
                builder.create().show();
                break;

        }
    }

    /**
     * Name lookup for the typed number. It builds the name-check address and hands it to
     * getNameInfo, which fetches and shows the name. Only an empty number is rejected here; its
     * length is not checked.
     */
    private void getJioName() {
        if (loginMobile.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();
            return;
        }

        // The inner fields are joined with %7C, the percent-encoded vertical bar, so they travel
        // as the single Url query value. <mobi>, <mob> and <pin> are placeholders filled in below.
        String action = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/JIO_NAME_CHECK?" + "Url=" +
                "clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname";
        // The placeholders cannot overlap: <mob> needs a > right after mob, while <mobi> has an i
        // there, so the replacement order does not matter. replace inserts the number literally.
        // replaceAll reads its replacement with $ and backslash as special characters.
        action = action.replace("<mobi>", loginMobile.getText().toString().trim());
        action = action.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        action = action.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);

        getNameInfo(action);
    }

    /**
     * Balance lookup. It uses the same address shape as getJioName but for Validity_Check, and
     * hands the address to the one-argument getVodafoneInfo, which fetches and shows the balance
     * type, expiry and balance.
     */
    private void getVodafoneInfo() {
        if (loginMobile.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();
            return;
        }

        String action = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/Validity_Check?" + "Url=" +
                "clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone";

        action = action.replace("<mobi>", loginMobile.getText().toString().trim());
        action = action.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        action = action.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);

        getVodafoneInfo(action);
    }

    /**
     * Plan list by circle. The spinner's operator is mapped to a mobileProviderArray position and
     * a circle dialog is opened. Its OK button sends the SIMPLE request through getSimplePlan,
     * whose rows fill the amount field.
     */
    private void getPrepaidPlan() {
        // The keyboard is hidden first so that it does not cover the dialogs that follow.
        hideKeyboard();
        // Works for the postpaid and STV lists too, since only the label text is matched.
        final int selectedId = prepaidOperatorPosition();

        // Both reads are in range even for position 0, because every table used here has an entry
        // there; the zero case is rejected just below.
        final String operatorname = mobileProviderArray[selectedId];
        final String operatorsimplename = mobileProviderArraySimple[selectedId];
        if (selectedId == 0) {
            Toast.makeText(contfrggrech, "Please Select Valid Operator.", Toast.LENGTH_LONG).show();
            return;
        }
        if (operatorsimplename.equalsIgnoreCase("")) {
            planMethod();
            return;
        }

        // requestWindowFeature has to come before setContentView, which is why the content is set
        // only after it. The width is then set on the window so the dialog fills the screen
        // across.
        final Dialog tofromdialog1 = new Dialog(contfrggrech);
        tofromdialog1.getWindow();
        tofromdialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tofromdialog1.setContentView(R.layout.simpleplandialog);
        tofromdialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = (TextView) tofromdialog1.findViewById(R.id.textoperator);
        tv.setText(operatorsimplename);
        // Not cancelable: the dialog closes only through its two buttons.
        tofromdialog1.setCancelable(false);
        Button frgtedtok = (Button) tofromdialog1.findViewById(R.id.btn_frgtsubmit);
        Button frgtedtcan = (Button) tofromdialog1.findViewById(R.id.btn_frgtcancel);

        final Spinner spinplancircle = (Spinner) tofromdialog1.findViewById(R.id.spinplancircle);
        CustomAdapter adaptersp = new CustomAdapter(contfrggrech, R.layout.spinner, circlenameplan, circlenameplanImage);
        spinplancircle.setAdapter(adaptersp);
        adaptersp.notifyDataSetChanged();

        frgtedtok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Position in circlenameplan. If the user never touches the spinner, it is the
                // first entry.
                int circleid = spinplancircle.getSelectedItemPosition();
                final String cname = circlenameplan[circleid];

                // Closed before the request starts; getSimplePlan opens its own progress dialog.
                tofromdialog1.dismiss();


                String action11 = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/SIMPLE?" + "Url=" +
                        "clientmob=<mob>%7Cclientpin=<pin>%7Ccricle=<cirl>%7Coperator=<optr>";
                action11 = action11.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                action11 = action11.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                // The operator word and circle name are URL-encoded. For example, the circle Delhi
                // NCR becomes Delhi+NCR, because URLEncoder turns a space into +.
                action11 = action11.replaceAll("<optr>", URLEncoder.encode(operatorsimplename));
                action11 = action11.replaceAll("<cirl>", URLEncoder.encode(cname));

                // amount is passed so that the rows of the plan dialog can write the picked price
                // straight into it.
                getSimplePlan(action11, amount);
            }
        });

        frgtedtcan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                tofromdialog1.dismiss();
            }
        });

        tofromdialog1.show();

    }

    /**
     * Validity check by circle for the typed number. The dialog lists circlebsnlname, and OK sends
     * the matching code from circlebsnlcode in a Validity_Check request handled by
     * getValidityInfo.
     */
    private void getPrepaidPlanBSNL() {
        if (loginMobile.getText().length() == 0) {
            Toast.makeText(contfrggrech, "Please Enter Mobile Number", Toast.LENGTH_LONG).show();
            return;
        }

        final Dialog tofromdialog1 = new Dialog(contfrggrech);
        tofromdialog1.getWindow();
        tofromdialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tofromdialog1.setContentView(R.layout.simpleplandialog1);
        tofromdialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = (TextView) tofromdialog1.findViewById(R.id.textoperator);
        tv.setText("BSNL");
        tofromdialog1.setCancelable(false);
        Button frgtedtok = (Button) tofromdialog1.findViewById(R.id.btn_frgtsubmit);
        Button frgtedtcan = (Button) tofromdialog1.findViewById(R.id.btn_frgtcancel);

        final Spinner spinplancircle = (Spinner) tofromdialog1.findViewById(R.id.spinplancircle);
        CustomAdapter adaptersp = new CustomAdapter(contfrggrech, R.layout.spinner, circlebsnlname, circlebsnlimg);
        spinplancircle.setAdapter(adaptersp);
        adaptersp.notifyDataSetChanged();

        frgtedtok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int circleid = spinplancircle.getSelectedItemPosition();
                // Name and code arrays share positions, so the code comes from the same index; for
                // example, position 10 sends GJ.
                final String cname = circlebsnlcode[circleid];

                tofromdialog1.dismiss();


                // Same placeholder scheme as getJioName, plus <cir> for the circle code; the
                // operator value is fixed in the template.
                String action11 = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/Validity_Check?" + "Url=" +
                        "clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
                action11 = action11.replaceAll("<mobi>", loginMobile.getText().toString().trim());
                action11 = action11.replaceAll("<cir>", URLEncoder.encode(cname));
                action11 = action11.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                action11 = action11.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);

                getValidityInfo(action11);
            }
        });

        frgtedtcan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                tofromdialog1.dismiss();
            }
        });

        tofromdialog1.show();

    }

    /**
     * Fetches the plan list for one operator and circle and shows it as tabs of categories. The
     * GET runs on a plain Thread, and the reply goes back through a Handler to the UI thread.
     * There it is parsed into one ModelPlanMain per category, each holding its ModelPlanSub rows,
     * and a full-screen dialog lists the FULLTT category first. rechedtamount1 is the field that a
     * tapped row fills.
     */
    private void getSimplePlan(final String actionp, final EditText rechedtamount1) {
        final ProgressDialog plandialog = new ProgressDialog(contfrggrech);
        plandialog.setIcon(R.drawable.smallicon);
        plandialog.setTitle("Sending Request!!!");
        plandialog.setMessage("Please Wait...");
        plandialog.show();

        // The anonymous Thread's field initializers, including the Handler below, run when the
        // Thread is constructed here on the calling UI thread. The no-argument Handler therefore
        // binds to the UI thread's Looper, and handleMessage runs there.
        new Thread() {
            Message grpresp = Message.obtain();
            String resp = "";

            public void run() {
                try {
                    // what is set before the call, so the message carries 2 whether the GET
                    // succeeds or throws; the handler acts only on 2.
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(actionp);

                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                    e.printStackTrace();
                    // On any failure resp is reset to empty, which the handler reports as "Plan
                    // Not Available".
                    resp = "";
                }

                // Sent after both outcomes, so the handler is reached and closes the progress
                // dialog.
                messageHandler.sendMessage(grpresp);
            }

            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // The user has left this page: close the dialog while its window stands, show nothing.
                            if (!isAdded()) {
                                AppUtils.dismissIfAttached(plandialog);
                                return;
                            }
                            // A fresh list for each reply. The tab click handlers below close over
                            // this list, so each dialog keeps the plans from its own reply.
                            List<ModelPlanMain> mainplanlist = new ArrayList<>();

                            if (resp.equalsIgnoreCase("")) {
                                mainplanlist.clear();
                                Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // records is read with getString, which returns the JSON text
                                    // of whatever it holds, and that text is parsed again below.
                                    JSONObject jo = new JSONObject(resp);
                                    String encodedplan = jo.getString("records");

                                    // Wrapping in brackets turns an object into a one-element
                                    // array. A records value that is itself an array becomes an
                                    // array inside an array, so getJSONObject below throws and the
                                    // outer catch reports "Plan Not Available".
                                    final String plansDetails = "[" + encodedplan + "]";
                                    System.out.println("plansDetails==" + plansDetails);
                                    JSONArray ROFFERS = new JSONArray(plansDetails);
                                    // For each object, each of the nine categories is parsed in
                                    // its own try, so a missing key or a bad row skips only that
                                    // category. The categories found are added in this fixed
                                    // order.
                                    for (int i = 0; i < ROFFERS.length(); i++) {
                                        JSONObject jsonOBJECT = ROFFERS.getJSONObject(i);

                                        try {
                                            // getString throws when FULLTT is absent, which moves
                                            // straight on to the next category without adding
                                            // anything.
                                            String FULLTT = jsonOBJECT.getString("FULLTT");
                                            System.out.println(i + "==FULLTT==" + FULLTT);
                                            List<ModelPlanSub> planlistFULLTT = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("FULLTT");
                                            // The category text is parsed again as an array of
                                            // plan rows. Each row needs rs, desc, validity and
                                            // last_update; one row missing any of them drops the
                                            // whole category, because the add below is never
                                            // reached.
                                            JSONArray planFULLTT = new JSONArray(FULLTT);
                                            for (int j = 0; j < planFULLTT.length(); j++) {
                                                JSONObject planFULLTTOBJECT = planFULLTT.getJSONObject(j);
                                                String planFULLTT_rs = planFULLTTOBJECT.getString("rs").trim();
                                                String planFULLTT_desc = planFULLTTOBJECT.getString("desc").trim();
                                                String planFULLTT_validity = planFULLTTOBJECT.getString("validity").trim();
                                                String planFULLTT_last_update = planFULLTTOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(planFULLTT_rs);
                                                mts.setDesc(planFULLTT_desc);
                                                mts.setValidity(planFULLTT_validity);
                                                mts.setLast_update(planFULLTT_last_update);

                                                planlistFULLTT.add(mts);
                                            }
                                            // A category is added only after all its rows have
                                            // parsed. For example, a reply with two FULLTT rows
                                            // and one SMS row gives two ModelPlanMain entries,
                                            // FULLTT then SMS.
                                            mpm.setPlandetails(planlistFULLTT);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            // Same steps as FULLTT, for the TOPUP key.
                                            String TOPUP = jsonOBJECT.getString("TOPUP");
                                            System.out.println(i + "==TOPUP==" + TOPUP);
                                            List<ModelPlanSub> planlistTOPUP = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("TOPUP");
                                            JSONArray planTOPUP = new JSONArray(TOPUP);
                                            for (int j = 0; j < planTOPUP.length(); j++) {
                                                JSONObject planTOPUPOBJECT = planTOPUP.getJSONObject(j);
                                                String planTOPUP_rs = planTOPUPOBJECT.getString("rs").trim();
                                                String planTOPUP_desc = planTOPUPOBJECT.getString("desc").trim();
                                                String planTOPUP_validity = planTOPUPOBJECT.getString("validity").trim();
                                                String planTOPUP_last_update = planTOPUPOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(planTOPUP_rs);
                                                mts.setDesc(planTOPUP_desc);
                                                mts.setValidity(planTOPUP_validity);
                                                mts.setLast_update(planTOPUP_last_update);

                                                planlistTOPUP.add(mts);
                                            }
                                            mpm.setPlandetails(planlistTOPUP);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            // The key contains a slash and must match exactly; the
                                            // 3G/4G tab looks the category up by the same text.
                                            String g3 = jsonOBJECT.getString("3G/4G");
                                            System.out.println(i + "==3g4g==" + g3);
                                            List<ModelPlanSub> planlist3g4g = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("3G/4G");
                                            JSONArray plan3g = new JSONArray(g3);
                                            for (int j = 0; j < plan3g.length(); j++) {
                                                JSONObject plan3gOBJECT = plan3g.getJSONObject(j);
                                                String plan3g_rs = plan3gOBJECT.getString("rs").trim();
                                                String plan3g_desc = plan3gOBJECT.getString("desc").trim();
                                                String plan3g_validity = plan3gOBJECT.getString("validity").trim();
                                                String plan3g_last_update = plan3gOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(plan3g_rs);
                                                mts.setDesc(plan3g_desc);
                                                mts.setValidity(plan3g_validity);
                                                mts.setLast_update(plan3g_last_update);

                                                planlist3g4g.add(mts);
                                            }
                                            mpm.setPlandetails(planlist3g4g);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            // The key has a space and is matched exactly as
                                            // written, like the category name the rate tab
                                            // searches for.
                                            String RATE_CUTTER = jsonOBJECT.getString("RATE CUTTER");
                                            System.out.println(i + "==ratecutter==" + RATE_CUTTER);
                                            List<ModelPlanSub> planlistRATE_CUTTER = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("RATE CUTTER");
                                            JSONArray planRATE_CUTTER = new JSONArray(RATE_CUTTER);
                                            for (int j = 0; j < planRATE_CUTTER.length(); j++) {
                                                JSONObject planRATE_CUTTEROBJECT = planRATE_CUTTER.getJSONObject(j);
                                                String planRATE_CUTTER_rs = planRATE_CUTTEROBJECT.getString("rs").trim();
                                                String planRATE_CUTTER_desc = planRATE_CUTTEROBJECT.getString("desc").trim();
                                                String planRATE_CUTTER_validity = planRATE_CUTTEROBJECT.getString("validity").trim();
                                                String planRATE_CUTTER_last_update = planRATE_CUTTEROBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(planRATE_CUTTER_rs);
                                                mts.setDesc(planRATE_CUTTER_desc);
                                                mts.setValidity(planRATE_CUTTER_validity);
                                                mts.setLast_update(planRATE_CUTTER_last_update);

                                                planlistRATE_CUTTER.add(mts);
                                            }
                                            mpm.setPlandetails(planlistRATE_CUTTER);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {

                                            // Same steps again, for the 2G key.
                                            String g2 = jsonOBJECT.getString("2G");
                                            System.out.println(i + "==2g==" + g2);
                                            List<ModelPlanSub> planlist2g = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("2G");
                                            JSONArray plan2g = new JSONArray(g2);
                                            for (int j = 0; j < plan2g.length(); j++) {
                                                JSONObject plan2gOBJECT = plan2g.getJSONObject(j);
                                                String plan2g_rs = plan2gOBJECT.getString("rs").trim();
                                                String plan2g_desc = plan2gOBJECT.getString("desc").trim();
                                                String plan2g_validity = plan2gOBJECT.getString("validity").trim();
                                                String plan2g_last_update = plan2gOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(plan2g_rs);
                                                mts.setDesc(plan2g_desc);
                                                mts.setValidity(plan2g_validity);
                                                mts.setLast_update(plan2g_last_update);

                                                planlist2g.add(mts);
                                            }
                                            mpm.setPlandetails(planlist2g);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            String SMS = jsonOBJECT.getString("SMS");
                                            System.out.println(i + "==sms==" + SMS);
                                            List<ModelPlanSub> planlistSMS = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("SMS");
                                            JSONArray planSMS = new JSONArray(SMS);
                                            for (int j = 0; j < planSMS.length(); j++) {
                                                JSONObject planSMSOBJECT = planSMS.getJSONObject(j);
                                                String planSMS_rs = planSMSOBJECT.getString("rs").trim();
                                                String planSMS_desc = planSMSOBJECT.getString("desc").trim();
                                                String planSMS_validity = planSMSOBJECT.getString("validity").trim();
                                                String planSMS_last_update = planSMSOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(planSMS_rs);
                                                mts.setDesc(planSMS_desc);
                                                mts.setValidity(planSMS_validity);
                                                mts.setLast_update(planSMS_last_update);

                                                planlistSMS.add(mts);
                                            }
                                            mpm.setPlandetails(planlistSMS);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            // The key is spelled Romaing here, in the category
                                            // name and in the tab handler. All three must stay
                                            // identical for the tab to find its rows.
                                            String Romaing = jsonOBJECT.getString("Romaing");
                                            System.out.println(i + "==romaing==" + Romaing);
                                            List<ModelPlanSub> planlistRomaing = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("Romaing");
                                            JSONArray planRomaing = new JSONArray(Romaing);
                                            for (int j = 0; j < planRomaing.length(); j++) {
                                                JSONObject planRomaingOBJECT = planRomaing.getJSONObject(j);
                                                String planRomaing_rs = planRomaingOBJECT.getString("rs").trim();
                                                String planRomaing_desc = planRomaingOBJECT.getString("desc").trim();
                                                String planRomaing_validity = planRomaingOBJECT.getString("validity").trim();
                                                String planRomaing_last_update = planRomaingOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(planRomaing_rs);
                                                mts.setDesc(planRomaing_desc);
                                                mts.setValidity(planRomaing_validity);
                                                mts.setLast_update(planRomaing_last_update);

                                                planlistRomaing.add(mts);
                                            }
                                            mpm.setPlandetails(planlistRomaing);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            String COMBO = jsonOBJECT.getString("COMBO");
                                            System.out.println(i + "==combo==" + COMBO);
                                            List<ModelPlanSub> planlistCOMBO = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("COMBO");
                                            JSONArray planCOMBO = new JSONArray(COMBO);
                                            for (int j = 0; j < planCOMBO.length(); j++) {
                                                JSONObject planCOMBOOBJECT = planCOMBO.getJSONObject(j);
                                                String planCOMBO_rs = planCOMBOOBJECT.getString("rs").trim();
                                                String planCOMBO_desc = planCOMBOOBJECT.getString("desc").trim();
                                                String planCOMBO_validity = planCOMBOOBJECT.getString("validity").trim();
                                                String planCOMBO_last_update = planCOMBOOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(planCOMBO_rs);
                                                mts.setDesc(planCOMBO_desc);
                                                mts.setValidity(planCOMBO_validity);
                                                mts.setLast_update(planCOMBO_last_update);

                                                planlistCOMBO.add(mts);
                                            }
                                            mpm.setPlandetails(planlistCOMBO);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            String FRC = jsonOBJECT.getString("FRC");
                                            System.out.println(i + "==frc==" + FRC);
                                            List<ModelPlanSub> planlistFRC = new ArrayList<>();
                                            ModelPlanMain mpm = new ModelPlanMain();
                                            mpm.setCategory("FRC");
                                            JSONArray planFRC = new JSONArray(FRC);
                                            for (int j = 0; j < planFRC.length(); j++) {
                                                JSONObject planFRCOBJECT = planFRC.getJSONObject(j);
                                                String planFRC_rs = planFRCOBJECT.getString("rs").trim();
                                                String planFRC_desc = planFRCOBJECT.getString("desc").trim();
                                                String planFRC_validity = planFRCOBJECT.getString("validity").trim();
                                                String planFRC_last_update = planFRCOBJECT.getString("last_update").trim();

                                                ModelPlanSub mts = new ModelPlanSub();
                                                mts.setRs(planFRC_rs);
                                                mts.setDesc(planFRC_desc);
                                                mts.setValidity(planFRC_validity);
                                                mts.setLast_update(planFRC_last_update);

                                                planlistFRC.add(mts);
                                            }
                                            mpm.setPlandetails(planlistFRC);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (Exception e) {
                                    // A failure outside the per-category tries, such as bad
                                    // top-level JSON or no records key, throws away any categories
                                    // already parsed.
                                    mainplanlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
                                }


                            }
                            // The progress dialog closes on every path through this case before
                            // any result dialog opens.
                            plandialog.dismiss();

                            // With no categories there is no dialog. When resp was non-empty and
                            // parsed but held none of the nine keys, no toast is shown either.
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");

                                // Full-screen result dialog. It is cancelable, so back closes it.
                                final Dialog tofromdialog1 = new Dialog(contfrggrech);
                                tofromdialog1.getWindow();
                                tofromdialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                tofromdialog1.setContentView(R.layout.planlist_main);
                                tofromdialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                tofromdialog1.setCancelable(true);
                                final TextView textViewcategory = tofromdialog1.findViewById(R.id.textViewcategory);

                                final TextView textFULLTT = tofromdialog1.findViewById(R.id.textViewfulltt);
                                final TextView textTOPUP = tofromdialog1.findViewById(R.id.textViewtopup);
                                final TextView text3g4g = tofromdialog1.findViewById(R.id.textView3g4g);
                                final TextView textrate = tofromdialog1.findViewById(R.id.textViewratecutter);
                                final TextView text2g = tofromdialog1.findViewById(R.id.textView2g);
                                final TextView textsms = tofromdialog1.findViewById(R.id.textViewsms);
                                final TextView textRomaing = tofromdialog1.findViewById(R.id.textViewromaing);
                                final TextView textCOMBO = tofromdialog1.findViewById(R.id.textViewcombo);
                                final TextView textFRC = tofromdialog1.findViewById(R.id.textViewfrc);
                                // A local list view, separate from the field of the same name.
                                final ListView lazyList1 = (ListView) tofromdialog1.findViewById(R.id.lazyList1);

                                try {
                                    // FULLTT is shown first. If the reply had no FULLTT category,
                                    // the list stays empty until a tab is tapped.
                                    for (int j = 0; j < mainplanlist.size(); j++) {
                                        String category = mainplanlist.get(j).getCategory();
                                        if (category.equalsIgnoreCase("FULLTT")) {
                                            List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                            textViewcategory.setText("FULLTT");
                                            TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                            lazyList1.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Each tab finds the first category with its name, ignoring case,
                                // and installs a new TansAdapterPlan over its rows. Tapping a tab
                                // whose category is absent leaves the current list as it is.
                                textFULLTT.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {

                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("FULLTT")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("FULLTT");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                textTOPUP.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {

                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("TOPUP")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("TOPUP");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });


                                text3g4g.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {

                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("3G/4G")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("3G/4G");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                textrate.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {


                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("RATE CUTTER")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("RATE CUTTER");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                text2g.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {


                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("2G")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("2G");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                textsms.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {


                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("SMS")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("SMS");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                textRomaing.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {


                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("Romaing")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("Romaing");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                textCOMBO.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {


                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("COMBO")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("COMBO");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });


                                textFRC.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {
                                        try {
                                            for (int j = 0; j < mainplanlist.size(); j++) {
                                                String category = mainplanlist.get(j).getCategory();
                                                if (category.equalsIgnoreCase("FRC")) {
                                                    List<ModelPlanSub> planlist = mainplanlist.get(j).getPlandetails();
                                                    textViewcategory.setText("FRC");
                                                    TansAdapterPlan adapter = new TansAdapterPlan(contfrggrech, planlist, tofromdialog1, rechedtamount1);
                                                    lazyList1.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                // Shown only after all the tabs are wired.
                                tofromdialog1.show();

                            } else {
                                System.out.println("list empty=======");
                            }
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Shows a fixed external plan web page in a full-screen WebView dialog. getPrepaidPlan calls
     * it when mobileProviderArraySimple has an empty word for the chosen position.
     */
    protected void planMethod() {
        final Dialog dialog = new Dialog(contfrggrech);
        Window window = dialog.getWindow();
        // Dims the activity behind the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ireffplanlist, null);
        dialog.setContentView(view);
        // Not cancelable, so back does not close it; only the back layout and the close image do.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        LinearLayout linlaybackweb = (LinearLayout) view.findViewById(R.id.linlaybackweb);
        final WebView webplan = (WebView) view.findViewById(R.id.webplan);
        ImageView imageireffclose = (ImageView) view.findViewById(R.id.imageireffclose);
        final ImageView imageload = (ImageView) view.findViewById(R.id.imageload);
        // JavaScript is turned on before loading. Loading starts at once, and the loader image
        // stays until onPageFinished.
        webplan.getSettings().setJavaScriptEnabled(true);
        webplan.loadUrl("https://www.ireff.in");
        webplan.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                imageload.setVisibility(View.GONE);
            }

            // Every link is loaded in this WebView rather than handed to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        linlaybackweb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The close image steps back through the WebView history first, and closes the dialog only
        // when there is nothing left to go back to.
        imageireffclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webplan.canGoBack()) {
                    webplan.goBack();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Operator offers for the typed number. It maps the spinner label to a mobileProviderArray
     * position, takes the ROFFER operator word at that position and sends the request through
     * getRofferh, whose rows fill the amount field.
     */
    private void getPrepaidOffer() {
        hideKeyboard();

        final int selectedId = prepaidOperatorPosition();

        final String operatorcode = mobileProviderArrayRoffer[selectedId];
        // The label is read directly only for the toast text; the operator word comes from the
        // mapped position.
        final String operatorname = spinnerRechargeOperator.getSelectedItem().toString();
        String mobileno = loginMobile.getText().toString().trim();

        // Exactly 10 characters, as for a recharge.
        if (mobileno.length() != 10) {
            Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
            return;
        }
        // Only position 0 has an empty word. This is the path when the prompt is selected or when
        // prepaidOperatorPosition found no match.
        if (operatorcode.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Offer Not Available For " + operatorname, Toast.LENGTH_LONG).show();
            return;
        }

        String action11 = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/ROFFER?" + "Url=" +
                "clientmob=<mob>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
        action11 = action11.replaceAll("<mobi>", mobileno);
        // Only the operator word is encoded; the number and the AppUtils values go in as they are.
        action11 = action11.replaceAll("<optr>", URLEncoder.encode(operatorcode));
        action11 = action11.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        action11 = action11.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        Log.e(TAG, "opcode  " + operatorcode);
        Log.e(TAG, "opcode22  " + operatorname);
        getRofferh(action11, amount);
    }

    /**
     * The position in the prepaid operator arrays of the operator the spinner shows, whichever
     * list (prepaid, postpaid or STV) it holds; 0 when that operator is not among them.
     */
    private int prepaidOperatorPosition() {
        // The label of the current selection, whichever list the spinner holds.
        String operator = spinnerRechargeOperator.getSelectedItem().toString();
        // Starts at 1 to skip the prompt and returns the first match in either table, ignoring
        // case. For example, a label equal to the word shared by mobileProviderArrayRoffer
        // positions 3 and 4 returns 3. A label found only in mobileProviderArrayRoffer still
        // returns that table's position.
        for (int i = 1; i < mobileProviderArray.length; i++) {
            if (operator.equalsIgnoreCase(mobileProviderArray[i]) || operator.equalsIgnoreCase(mobileProviderArrayRoffer[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Hides the soft keyboard of the window belonging to contfrggrech's activity, using the decor
     * view's token. Any exception is swallowed and the keyboard stays, for example when
     * contfrggrech is still null before onCreateView.
     */
    public static void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) contfrggrech.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = ((Activity) contfrggrech).getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches operator offers for one number and lists them, using the same Thread-and-Handler
     * scheme as getSimplePlan. The GET runs off the UI thread. The Handler, built here on the UI
     * thread, parses the reply into ModelClassRoffer rows and opens a dialog whose rows fill
     * rechedtamount.
     */
    protected void getRofferh(final String actionp, final EditText rechedtamount) {
        final ProgressDialog plandialog = new ProgressDialog(getActivity());
        plandialog.setIcon(R.drawable.smallicon);
        plandialog.setTitle("Sending Request!!!");
        plandialog.setMessage("Please Wait...");
        plandialog.show();

        new Thread() {
            Message grpresp = Message.obtain();
            String resp = "";

            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(actionp);
                    System.out.println("oper==" + resp);
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                    e.printStackTrace();
                    resp = "";
                }

                messageHandler.sendMessage(grpresp);
            }

            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // The user has left this page: close the dialog while its window stands, show nothing.
                            if (!isAdded()) {
                                AppUtils.dismissIfAttached(plandialog);
                                return;
                            }
                            List<ModelClassRoffer> offerlist = new ArrayList<>();
                            offerlist.clear();
                            String opname = "", mobileno = "";
                            if (resp.equalsIgnoreCase("")) {
                                offerlist.clear();
                                Toast.makeText(getActivity(), "Plan Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // The whole reply is wrapped in brackets, so a single object
                                    // parses as a one-element array and several comma-separated
                                    // objects each become one element.
                                    final String plansDetails = "[" + resp + "]";
                                    JSONArray ROFFERS = new JSONArray(plansDetails);
                                    for (int i = 0; i < ROFFERS.length(); i++) {
                                        JSONObject jsonobjectmain = ROFFERS.getJSONObject(i);
                                        // tel and operator are overwritten by each element, so the
                                        // header shows those of the last one.
                                        mobileno = jsonobjectmain.getString("tel").trim();
                                        opname = jsonobjectmain.getString("operator").trim();
                                        String recods = jsonobjectmain.getString("records").trim();

                                        // records is read as text and parsed again as an array of
                                        // rows, each needing rs and desc. For example, two rows
                                        // give two list entries, in reply order.
                                        JSONArray ROFFERS1 = new JSONArray(recods);
                                        for (int j = 0; j < ROFFERS1.length(); j++) {
                                            JSONObject jsonOBJECT = ROFFERS1.getJSONObject(j);
                                            String rs = jsonOBJECT.getString("rs").trim();
                                            String desc = jsonOBJECT.getString("desc").trim();

                                            ModelClassRoffer mts = new ModelClassRoffer();
                                            mts.setRs(rs);
                                            mts.setDesc(desc);

                                            offerlist.add(mts);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parse failure drops every row gathered so far.
                                    offerlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Plan Not Available", Toast.LENGTH_LONG).show();
                                }


                            }
                            plandialog.dismiss();

                            // With an empty list there is no dialog. The toast above appears only
                            // for an empty reply or a parse failure.
                            if (offerlist.size() > 0) {
                                final Dialog tofromdialog1 = new Dialog(getActivity());
                                tofromdialog1.getWindow();
                                tofromdialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                tofromdialog1.setContentView(R.layout.rofferdialog);
                                tofromdialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                TextView txtHeaderoff = (TextView) tofromdialog1.findViewById(R.id.txtHeaderoff);
                                // The header shows the number and operator as the reply gave them,
                                // joined by " - ".
                                txtHeaderoff.setText(mobileno + " - " + opname);
                                tofromdialog1.setCancelable(true);
                                ListView ListViewoff = (ListView) tofromdialog1.findViewById(R.id.ListViewoff);
                                // The adapter is given the dialog to close and the amount field to
                                // fill when a price is tapped.
                                TansAdapteroffh adatertrans = new TansAdapteroffh(getActivity(), offerlist, tofromdialog1, rechedtamount);
                                ListViewoff.setAdapter(adatertrans);
                                adatertrans.notifyDataSetChanged();
                                tofromdialog1.show();
                            }
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * List adapter for offer rows. It is static, so it holds only what it is given: the rows, the
     * dialog to close and the amount field to fill.
     */
    public static class TansAdapteroffh extends BaseAdapter {
        private EditText rechedtamount1;
        private LayoutInflater inflater;
        private Context context;
        private Dialog tofrom;
        private List<ModelClassRoffer> detaillist2;

        public TansAdapteroffh(Context context, List<ModelClassRoffer> details, Dialog tofromdialog1, EditText rechedtamount11) {
            super();
            this.context = context;
            this.tofrom = tofromdialog1;
            this.rechedtamount1 = rechedtamount11;
            this.detaillist2 = details;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        public int getCount() {
            return detaillist2.size();
        }

        /**
         * Returns the position, not the row; getView reads rows from detaillist2 directly.
         */
        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Caches the two text views of a row view, so findViewById runs only when that view is
         * first inflated.
         */
        public class ViewHolder {

            public TextView textrs, textdesc;

        }

        public View getView(final int arg0, View convertView, ViewGroup arg2) {

            ViewHolder holder;
            final ModelClassRoffer mlt = detaillist2.get(arg0);
            // Inflated only when there is no view to reuse; a reused view already carries its
            // ViewHolder in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rofferrow, arg2, false);
                holder = new ViewHolder();

                holder.textrs = (TextView) convertView.findViewById(R.id.textrs);
                holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());

            // Set on every bind, replacing the old listener, so a recycled row always acts on its
            // current ModelClassRoffer.
            holder.textrs.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A failure to dismiss is ignored so that the amount is still filled.
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    // The trimmed price becomes the amount; for example, a row price of " 199"
                    // sets the field to 199.
                    String valid = mlt.getRs().trim();
                    rechedtamount1.setText("" + valid);

                }
            });

            return convertView;
        }

    }

    /**
     * Adapter for plan rows showing price, description, validity and last update. It is an inner
     * class, unlike TansAdapteroffh, so it also holds a reference to the enclosing fragment.
     */
    public class TansAdapterPlan extends BaseAdapter {
        private EditText rechedtamount1;
        private LayoutInflater inflater;
        private Context context;
        private Dialog tofrom;

        private List<ModelPlanSub> detaillist2;

        public TansAdapterPlan(Context context, List<ModelPlanSub> details, Dialog tofromdialog1, EditText rechedtamount11) {
            super();
            this.context = context;
            this.tofrom = tofromdialog1;
            this.detaillist2 = details;
            this.rechedtamount1 = rechedtamount11;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return detaillist2.size();
        }

        /**
         * Returns the position, not the row, as in TansAdapteroffh.
         */
        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public class ViewHolder {

            public TextView textrs, textvalidity, textlastupdate, textdesc;

        }

        public View getView(final int arg0, View convertView, ViewGroup arg2) {

            ViewHolder holder;
            final ModelPlanSub mlt = detaillist2.get(arg0);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simpleplanrow, arg2, false);
                holder = new ViewHolder();

                holder.textrs = (TextView) convertView.findViewById(R.id.textrs);
                holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
                holder.textvalidity = (TextView) convertView.findViewById(R.id.textvalidity);
                holder.textlastupdate = (TextView) convertView.findViewById(R.id.textlastupdate);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());
            // Validity and update date get fixed text labels in front; price and description are
            // shown bare.
            holder.textvalidity.setText("Validity : " + mlt.getValidity());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());

            // Same tap behaviour as the offer rows: close the plan dialog, then put the trimmed
            // price into the amount field.
            holder.textrs.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }

                    String valid = mlt.getRs().trim();
                    rechedtamount1.setText("" + valid);
                }
            });

            return convertView;
        }

    }

    /**
     * Fetches the name for a number and shows it in a dialog. The reply must be an object whose
     * records array has at least one element carrying CustomerName. Anything else, including an
     * empty reply, ends in the "Customer Info Not Available" toast.
     */
    protected void getNameInfo(final String actionp) {
        final ProgressDialog plandialog = new ProgressDialog(getActivity());
        plandialog.setIcon(R.drawable.smallicon);
        plandialog.setTitle("Sending Request!!!");
        plandialog.setMessage("Please Wait...");
        plandialog.show();

        new Thread() {
            Message grpresp = Message.obtain();
            String resp = "";

            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(actionp);
                    System.out.println("oper==" + resp);
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                    e.printStackTrace();
                    resp = "";
                }

                messageHandler.sendMessage(grpresp);
            }

            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // The user has left this page: close the dialog while its window stands, show nothing.
                            if (!isAdded()) {
                                AppUtils.dismissIfAttached(plandialog);
                                return;
                            }

                            // An empty resp means the GET threw or returned nothing.
                            if (resp.equalsIgnoreCase("")) {
                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(resp);
                                    JSONArray ja = jo.getJSONArray("records");
                                    // Only the first record is read. An empty array throws here
                                    // and lands in the catch.
                                    JSONObject jsonOBJECT = ja.getJSONObject(0);
                                    String CustomerName = jsonOBJECT.getString("CustomerName");
                                    openCustomerInfoDialog(CustomerName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }


                            }
                            // Reached on every path of this case, so the progress dialog closes
                            // whether the name dialog or a toast was shown.
                            plandialog.dismiss();
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Overload that takes a ready address. It fetches the balance reply, whose records must be an
     * object with Balancetype, ExpiryDate and Balance, and shows all three in one dialog. A
     * missing field gives the toast instead.
     */
    protected void getVodafoneInfo(final String actionp) {
        final ProgressDialog plandialog = new ProgressDialog(getActivity());
        plandialog.setIcon(R.drawable.smallicon);
        plandialog.setTitle("Sending Request!!!");
        plandialog.setMessage("Please Wait...");
        plandialog.show();

        new Thread() {
            Message grpresp = Message.obtain();
            String resp = "";

            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(actionp);
                    System.out.println("oper==" + resp);
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                    e.printStackTrace();
                    resp = "";
                }

                messageHandler.sendMessage(grpresp);
            }

            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // The user has left this page: close the dialog while its window stands, show nothing.
                            if (!isAdded()) {
                                AppUtils.dismissIfAttached(plandialog);
                                return;
                            }

                            if (resp.equalsIgnoreCase("")) {
                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(resp);
                                    JSONObject records = jo.getJSONObject("records");
                                    String Balancetype = records.getString("Balancetype");
                                    String ExpiryDate = records.getString("ExpiryDate");
                                    String Balance = records.getString("Balance");

                                    // Three newline-separated lines, each a label followed by its
                                    // value, with Rs placed before the balance.
                                    StringBuilder message = new StringBuilder();
                                    message.append("Balancetype: " + Balancetype);
                                    message.append("\nExpiryDate: " + ExpiryDate);
                                    message.append("\nBalance: Rs " + Balance);

                                    openVodafoneCustomerInfoDialog(message.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }


                            }
                            plandialog.dismiss();
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Fetches the validity reply for a number and circle and shows records.desc in a dialog. Here
     * records must be an object, unlike the array that getNameInfo expects.
     */
    protected void getValidityInfo(final String actionp) {
        final ProgressDialog plandialog = new ProgressDialog(getActivity());
        plandialog.setIcon(R.drawable.smallicon);
        plandialog.setTitle("Sending Request!!!");
        plandialog.setMessage("Please Wait...");
        plandialog.show();

        new Thread() {
            Message grpresp = Message.obtain();
            String resp = "";

            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(actionp);
                    System.out.println("oper==" + resp);
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "");
                    grpresp.setData(bundle);
                    e.printStackTrace();
                    resp = "";
                }

                messageHandler.sendMessage(grpresp);
            }

            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // The user has left this page: close the dialog while its window stands, show nothing.
                            if (!isAdded()) {
                                AppUtils.dismissIfAttached(plandialog);
                                return;
                            }

                            if (resp.equalsIgnoreCase("")) {
                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(resp);
                                    JSONObject ja = jo.getJSONObject("records");
                                    String desc = ja.getString("desc");
                                    openCustomerValidityDialog(desc);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }


                            }
                            plandialog.dismiss();
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Shows the looked-up name in the custmerdialog layout under that layout's own title. Only the
     * OK button or back closes it.
     */
    private void openCustomerInfoDialog(String name) {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The title bar is removed before setContentView, since window features must be requested
        // before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.custmerdialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Shown before the text is set. The views come from the inflated view, so they can be
        // filled in after show.
        dialog.show();

        TextView textgfgView2 = view.findViewById(R.id.textgfgView2);
        Button btn_frgtsubmit = view.findViewById(R.id.btn_frgtsubmit);
        textgfgView2.setText(name);

        btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same as openCustomerInfoDialog but with the custmerdialog2 layout; it shows the three-line
     * balance text.
     */
    private void openVodafoneCustomerInfoDialog(String name) {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.custmerdialog2, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView textgfgView2 = view.findViewById(R.id.textgfgView2);
        Button btn_frgtsubmit = view.findViewById(R.id.btn_frgtsubmit);
        textgfgView2.setText(name);

        btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the custmerdialog layout and replaces its title with Validity Info, so one layout
     * serves both the name and the validity dialogs.
     */
    private void openCustomerValidityDialog(String name) {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.custmerdialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView textgfgView2 = view.findViewById(R.id.textgfgView2);
        TextView textView2 = view.findViewById(R.id.textView2);
        Button btn_frgtsubmit = view.findViewById(R.id.btn_frgtsubmit);
        textView2.setText("Validity Info");
        textgfgView2.setText(name);

        btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //Operator Code
    protected void SearchPlanOP(final String mobb) {

        // Checks the active network first. getOperator runs only when a network is connected or
        // connecting; otherwise there is a toast.
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            getOperator(mobb);
        } else {

            Toast.makeText(getActivity(), "Error!\nIntenet connection is not available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up a number's operator and selects it in the spinner. The address is
     * AppUtils.Operator_Api with <mobno> replaced. The reply's prepaid entry gives an operatorId,
     * which becomes a name through freechargeidArray and freechargeArray, then a spinner position
     * through prepaid_operator_arrays. Unlike the Handler-based lookups, the result is posted with
     * runOnUiThread.
     */
    private void getOperator(final String mobile) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread t = new Thread() {
            Message grpresp = Message.obtain();
            // Hold the values from the last prepaid entry parsed.
            String operatorid = "";
            String circleid = "";

            public void run() {

                try {
                    String action = AppUtils.Operator_Api;
                    action = action.replaceAll("<mobno>", mobile);
                    System.out.println(action);
                    grpresp.what = 2;

                    String resp = CustomHttpClient.executeHttpGet(action);

                    System.out.println(resp);
                    // Wrapped so that one object becomes a one-element array, as in the other
                    // lookups.
                    final String plansDetails = "[" + resp + "]";
                    JSONArray ROFFERS = new JSONArray(plansDetails);

                    for (int j = 0; j < ROFFERS.length(); j++) {
                        JSONObject jsonobjectmain = ROFFERS.getJSONObject(j);
                        try {

                            // prepaid is read as text and wrapped again, so a single object under
                            // it becomes one element.
                            final String records = jsonobjectmain.getString("prepaid");
                            final String full_data = "[" + records + "]";
                            JSONArray ROFFERS_prepaid = new JSONArray(full_data);
                            for (int i = 0; i < ROFFERS_prepaid.length(); i++) {
                                JSONObject jsonOBJECT = ROFFERS_prepaid.getJSONObject(i);
                                operatorid = jsonOBJECT.getString("operatorId");
                                Log.e(TAG, "operator Id..." + operatorid);
                                // Id to name by position. For example, id 2 sits at index 1 of
                                // freechargeidArray, and the name at index 1 of freechargeArray
                                // equals entry 3 of prepaid_operator_arrays ignoring case, so the
                                // spinner is set to position 3. An unknown id gives index 0 and
                                // the name at index 0.
                                final int operator_Id_Index = returnoperatorIndex(operatorid);
                                Log.e(TAG, "operator_Id_Index..." + String.valueOf(operator_Id_Index));
                                final String operator = freechargeArray[operator_Id_Index];
                                Log.e(TAG, "operator Id..." + operator);
                                circleid = jsonOBJECT.getString("circleId");
                                Log.e(TAG, "returnOperator..." + String.valueOf(returnOperator(operator)));

                                // The spinner and the dialog belong to the UI thread, so the
                                // selection is posted there. getActivity() must still return the
                                // activity when this runs.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinnerRechargeOperator.setSelection(returnOperator(operator));
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A failure inside one element's prepaid entry is logged and closes
                            // the dialog; the loop then goes on with the next element.
                            Log.e(TAG, "Eeexception...." + e);
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    // Failures before the loop end here, for example a failed GET or a reply that
                    // is not JSON.
                    Log.e(TAG, "Exception...." + e);
                    progressDialog.dismiss();

                }
            }
        };
        t.start();
    }

    /**
     * Position of a name in prepaid_operator_arrays, compared ignoring case. There is no break, so
     * with several matches the last one wins; no match gives 0, the prompt. It also dismisses the
     * fragment's shared progressDialog field, not the local dialog that getOperator shows.
     */
    private int returnOperator(String operatorId) {
        int pos = 0;
        for (int i = 0; i < prepaid_operator_arrays.length; i++) {
            Log.e(TAG, "prepaid op.." + prepaid_operator_arrays[i]);
            if (operatorId.equalsIgnoreCase(prepaid_operator_arrays[i])) {
                Log.e(TAG, "prepaid op matched.." + prepaid_operator_arrays[i] + "   " + i);
                pos = i;
            }
        }
        progressDialog.dismiss();
        return pos;
    }

    /**
     * Position of an id in freechargeidArray, compared ignoring case. The ids are all distinct, so
     * at most one matches. A miss gives 0, the same answer as id 1 at index 0.
     */
    private int returnoperatorIndex(String operatorId) {
        int pos = 0;
        for (int i = 0; i < freechargeidArray.length; i++) {
            if (operatorId.equalsIgnoreCase(freechargeidArray[i])) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Loads a page from actionp into a WebView dialog after removing a fixed set of phrases from
     * the HTML text. The GET runs on a plain Thread. A Handler, built here on the UI thread, then
     * hides the loader and shows the cleaned text.
     */
    protected void offerMethod(final String actionp) {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.rofferplanlist, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        LinearLayout linlaybackweb = (LinearLayout) view.findViewById(R.id.linlaybackweboffer);
        final WebView webplan = (WebView) view.findViewById(R.id.webplanoffer);
        ImageView imageireffclose = (ImageView) view.findViewById(R.id.imageireffcloseoffer);
        final ImageView imageload = (ImageView) view.findViewById(R.id.imageloadoffer);
        webplan.getSettings().setJavaScriptEnabled(true);

        new Thread() {
            String res = "";
            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        imageload.setVisibility(View.GONE);
                        // loadData takes the HTML text itself rather than an address. When the GET
                        // threw, res is still empty and the view shows an empty page.
                        webplan.loadData(res, "text/html", "UTF-8");
                    }
                }
            };

            @Override
            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(actionp);
                    // Each replaceAll treats its phrase as a regular expression. None of these
                    // phrases contains a pattern metacharacter, so each is removed as plain text,
                    // and only where it appears with exactly this case and spacing.
                    res = res.replaceAll("OTF-1% subject to TDS", "");
                    res = res.replaceAll("OTF-2% subject to TDS", "");
                    res = res.replaceAll("OTF-3% subject to TDS", "");
                    res = res.replaceAll("OTF-4% subject to TDS", "");
                    res = res.replaceAll("OTF-5% subject to TDS", "");
                    res = res.replaceAll("OTF-6% subject to TDS", "");
                    res = res.replaceAll("OTF-7% subject to TDS", "");
                    res = res.replaceAll("OTF-8% subject to TDS", "");
                    res = res.replaceAll("OTF-9% subject to TDS", "");
                    res = res.replaceAll("OTF-10% subject to TDS", "");
                    res = res.replaceAll("OTF-11% subject to TDS", "");
                    res = res.replaceAll("OTF-12% subject to TDS", "");
                    res = res.replaceAll("OTF-13% subject to TDS", "");
                    res = res.replaceAll("OTF-14% subject to TDS", "");
                    res = res.replaceAll("OTF-15% subject to TDS", "");

                    // Same removal for the Rs-amount form of the phrase, for 1 to 15.
                    res = res.replaceAll("Rs1 Subject to TDS", "");
                    res = res.replaceAll("Rs2 Subject to TDS", "");
                    res = res.replaceAll("Rs3 Subject to TDS", "");
                    res = res.replaceAll("Rs4 Subject to TDS", "");
                    res = res.replaceAll("Rs5 Subject to TDS", "");
                    res = res.replaceAll("Rs6 Subject to TDS", "");
                    res = res.replaceAll("Rs7 Subject to TDS", "");
                    res = res.replaceAll("Rs8 Subject to TDS", "");
                    res = res.replaceAll("Rs9 Subject to TDS", "");
                    res = res.replaceAll("Rs10 Subject to TDS", "");
                    res = res.replaceAll("Rs11 Subject to TDS", "");
                    res = res.replaceAll("Rs12 Subject to TDS", "");
                    res = res.replaceAll("Rs13 Subject to TDS", "");
                    res = res.replaceAll("Rs14 Subject to TDS", "");
                    res = res.replaceAll("Rs15 Subject to TDS", "");

                    // Removes the lead-in phrase, in which the percentage comes before OTF, for 1%
                    // to 15%.
                    res = res.replaceAll("Extra 1% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 2% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 3% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 4% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 5% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 6% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 7% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 8% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 9% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 10% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 11% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 12% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 13% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 14% OTF on VTOPUP recharge of", "");
                    res = res.replaceAll("Extra 15% OTF on VTOPUP recharge of", "");

                    // Removes the commission phrase, for 1% to 15%.
                    res = res.replaceAll("1% Commision Subject to TDS", "");
                    res = res.replaceAll("2% Commision Subject to TDS", "");
                    res = res.replaceAll("3% Commision Subject to TDS", "");
                    res = res.replaceAll("4% Commision Subject to TDS", "");
                    res = res.replaceAll("5% Commision Subject to TDS", "");
                    res = res.replaceAll("6% Commision Subject to TDS", "");
                    res = res.replaceAll("7% Commision Subject to TDS", "");
                    res = res.replaceAll("8% Commision Subject to TDS", "");
                    res = res.replaceAll("9% Commision Subject to TDS", "");
                    res = res.replaceAll("10% Commision Subject to TDS", "");
                    res = res.replaceAll("11% Commision Subject to TDS", "");
                    res = res.replaceAll("12% Commision Subject to TDS", "");
                    res = res.replaceAll("13% Commision Subject to TDS", "");
                    res = res.replaceAll("14% Commision Subject to TDS", "");
                    res = res.replaceAll("15% Commision Subject to TDS", "");

                    // Removes the cashback lead-in phrase, for 1% to 15%.
                    res = res.replaceAll("1% Cashback on recharge of", "");
                    res = res.replaceAll("2% Cashback on recharge of", "");
                    res = res.replaceAll("3% Cashback on recharge of", "");
                    res = res.replaceAll("4% Cashback on recharge of", "");
                    res = res.replaceAll("5% Cashback on recharge of", "");
                    res = res.replaceAll("6% Cashback on recharge of", "");
                    res = res.replaceAll("7% Cashback on recharge of", "");
                    res = res.replaceAll("8% Cashback on recharge of", "");
                    res = res.replaceAll("9% Cashback on recharge of", "");
                    res = res.replaceAll("10% Cashback on recharge of", "");
                    res = res.replaceAll("11% Cashback on recharge of", "");
                    res = res.replaceAll("12% Cashback on recharge of", "");
                    res = res.replaceAll("13% Cashback on recharge of", "");
                    res = res.replaceAll("14% Cashback on recharge of", "");
                    res = res.replaceAll("15% Cashback on recharge of", "");

                    // A shorter variant of the previous group, with on followed directly by of.
                    res = res.replaceAll("1% Cashback on of", "");
                    res = res.replaceAll("2% Cashback on of", "");
                    res = res.replaceAll("3% Cashback on of", "");
                    res = res.replaceAll("4% Cashback on of", "");
                    res = res.replaceAll("5% Cashback on of", "");
                    res = res.replaceAll("6% Cashback on of", "");
                    res = res.replaceAll("7% Cashback on of", "");
                    res = res.replaceAll("8% Cashback on of", "");
                    res = res.replaceAll("9% Cashback on of", "");
                    res = res.replaceAll("10% Cashback on of", "");
                    res = res.replaceAll("11% Cashback on of", "");
                    res = res.replaceAll("12% Cashback on of", "");
                    res = res.replaceAll("13% Cashback on of", "");
                    res = res.replaceAll("14% Cashback on of", "");
                    res = res.replaceAll("15% Cashback on of", "");

                    System.out.println("res=" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent after every run, so the handler always hides the loader.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bb = new Bundle();
                bb.putString("text", "done");
                msg.setData(bb);
                messageHandler.sendMessage(msg);
            }
        }.start();
        // Both the back layout and the close image simply close the dialog; unlike planMethod,
        // there is no step back through the history.
        linlaybackweb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageireffclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Loads the last transactions. It shows the shared progress dialog and fetches
     * transaction_list_url with HttpURLConnection in the background. Back on the UI thread, it
     * parses Status, Message and the Data array into TranscationModel rows for the RecyclerView.
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the fetch and dismissed in onPostExecute. progressDialog must already
            // exist, which onCreateView ensures.
            progressDialog.show();
            // Emptied here on the UI thread, so rows from a previous run never mix with the new
            // ones.
            transctionListArrayList.clear();
            // The adapter still showing the old rows is told they are gone.
            if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(transaction_list_url);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // getInputStream throws an IOException for an error status, and the catch turns
                // that into null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops line endings, so each line gets \n back; the JSON parser ignores
                // that whitespace.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                // An empty body is reported as null, the same as a failed fetch.
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                // The connection and reader are closed in finally, on every return path; a failure
                // while closing the reader is ignored.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // Dismissed before parsing, so the dialog closes even when the reply is unusable.
            progressDialog.dismiss();
            Log.e(TAG, "response : " + response);
            try {
                // A null reply is parsed as empty text. That throws JSONException and leaves the
                // list empty, so the "Data Not Found" toast below covers failed fetches as well.
                JSONObject jsonObject = new JSONObject(response != null ? response : "");
                status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                // Status and Message must exist as well. A missing one throws before Data is read,
                // which also leaves the list empty.
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject subDataArray = jsonArray.getJSONObject(i);
                    // optString gives empty text for a missing field, so a row with gaps still
                    // becomes a row.
                    String RechargeId = subDataArray.optString("RechargeId");
                    String ServiceName = subDataArray.optString("ServiceName");
                    String MobileNo = subDataArray.optString("MobileNo");
                    String Amount = subDataArray.optString("Amount");
                    String Status = subDataArray.optString("Status");
                    String Circle = subDataArray.optString("Circle");
                    String IPAddress = subDataArray.optString("IPAddress");
                    String OperatorId = subDataArray.optString("OperatorId");
                    String Surcharge = subDataArray.optString("Surcharge");
                    String CreatedDate = subDataArray.optString("CreatedDate");
                    String PersonalSurcharge = subDataArray.optString("PersonalSurcharge");
                    String Incentive = subDataArray.optString("Incentive");
                    String Source = subDataArray.optString("Source");
                    String Reason = subDataArray.optString("Reason");
                    String RechargeType = subDataArray.optString("RechargeType");
                    String GateWayName = subDataArray.optString("GateWayName");
                    String OpeningBal = subDataArray.optString("OpeningBal");
                    String ClosingBal = subDataArray.optString("ClosingBal");
                    String Commission = subDataArray.optString("Commission");
                    String sStatus = subDataArray.optString("sStatus");


                    transcationModel = new TranscationModel();
                    // Serial numbers start at 1: the first Data element gets 1, the third gets 3.
                    transcationModel.setI(String.valueOf(i + 1));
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

                    // If a later element is not an object, getJSONObject throws, and the rows
                    // added so far stay in the list.
                    transctionListArrayList.add(transcationModel);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (transctionListArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {

                // A new adapter and layout manager on each run; the list handed over is the same
                // field object that was cleared and refilled above.
                transactionAdapter = new TransactionAdapter(transctionListArrayList, getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(transactionAdapter);
                recyclerView.scrollToPosition(transctionListArrayList.size());
            }

        }
    }

    /**
     * Sends the recharge request at args[0] through Download.getText off the UI thread and shows
     * the reply text in an Info dialog. OK in that dialog replaces this screen with a new
     * RechargeFragment.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog, which onPostExecute hides.
            progressDialog.show();
        }

        protected String doInBackground(String... args) {

            return Download.getText(args[0]);
        }

        protected void onPostExecute(String result) {
            // hide, not dismiss, keeps the dialog usable by the next task. It runs before the
            // isAdded check, so the dialog closes even when nothing else is shown.
            progressDialog.hide();
            // The user has left this page: there is nothing to show the reply on.
            if (!isAdded()) return;
            System.out.println("------>recharge" + result);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(result)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // OK moves on to a new RechargeFragment in R.id.container. The step is
                            // added to the back stack, so back returns to this screen.
                            replaceFragment(new RechargeFragment(), R.id.container,
                                    RechargeFragment.class.getName());
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel action
                            dialog.dismiss();
                        }
                    });
            // Create the dialog and show it
            builder.create().show();
        }

    }

    /**
     * Replaces whatever is in containerId with fragment, animates the swap and records the step on
     * the back stack so that back undoes it.
     */
    void replaceFragment(Fragment fragment, int containerId, String backStackFragmentTag) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Custom animations apply to the operations added after them, so they are set before
        // replace.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(containerId, fragment);
        DebugLog.e("TAG::" + backStackFragmentTag);
        // The back-stack entry is named by fragment.toString(); backStackFragmentTag only goes to
        // the log.
        fragmentTransaction.addToBackStack(fragment.toString());
        // commit schedules the transaction on the main thread, so the swap happens after this call
        // returns.
        fragmentTransaction.commit();
    }

}
