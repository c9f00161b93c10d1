/*
 * Shows a form for sending a special recharge request and, below it, the account's latest
 * transactions. onCreateView binds the views, builds the last-transaction URL from AppUtils
 * values, fills the operator spinner and starts GetTransactionList. That task fetches JSON on a
 * background thread and refills transctionListArrayList behind a new TransactionAdapter. The
 * recharge button checks the number, operator and amount, asks for confirmation, then runs
 * Downloader with a URL built from those fields; OK on its reply dialog replaces this screen with
 * RechargeFragment. Both tasks share one progressDialog, which onCreateView creates before either
 * task can start.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.DebugLog;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialrechargeFragment extends Fragment {

    private String TAG = "SpecialrechargeFragment";
    @BindView(R.id.special)
    TextInputEditText special;
    @BindView(R.id.input_special)
    TextInputLayout inputSpecial;
    @BindView(R.id.spinner_special_operator)
    Spinner spinnerSpecialOperator;

    @BindView(R.id.amount_special)
    TextInputEditText amountSpecial;

    @BindView(R.id.input_special_amount)
    TextInputLayout inputSpecialAmount;
    @BindView(R.id.button_specialrecharge)
    Button buttonSpecialrecharge;
    @BindView(R.id.linear_special)
    LinearLayout linearSpecial;
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;
    @BindView(R.id.btn_calllog)
    Button btn_calllog;

    private List<ContactBean> listc = new ArrayList<>();
    private List<String> nameListc = new ArrayList<>();
    private ArrayAdapter<String> adapterc;
    private String cnumberc = "";
    /**
     * Holds the confirmation text shown before a request is sent; it is emptied once OK starts the
     * request.
     */
    String Message;
    private String fetchednumberc = "";
    /**
     * Set when the confirmation dialog is built and read only when OK is pressed, so it always
     * carries the fields as they stood at that button press.
     */
    String url;
    /*code for Transactions in Recharge */
    FloatingActionButton iv_up;
    LinearLayout linear_mobile;
    ProgressDialog progressDialog;
    FloatingActionButton fab_refresh;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Transaction List
     */
    private TranscationModel transcationModel;
    TransactionAdapter transactionAdapter;
    private ArrayList<TranscationModel> transctionListArrayList;
    /**
     * Receives the top-level "Status" of the last transaction reply; the per-row status inside the
     * loop is a separate local.
     */
    String status;
    private RecyclerView recyclerView;
    /**
     * Built once in onCreateView; the first load, the refresh button and swipe-to-refresh all
     * reuse this same URL.
     */
    String transaction_list_url;
    /**
     * Six entries, the first being 0, handed to CustomAdapter together with the
     * special_operator_arrays names.
     */
    static final Integer[] mobileProviderArrayImages = {0, R.drawable.bsnl, R.drawable.docomo, R.drawable.telenor, R.drawable.mtnl, R.drawable.reliancejio};

    /**
     * Stores the text under the "msg" key of the fragment's arguments before the fragment is
     * attached.
     */
    public static SpecialrechargeFragment newInstance(String text) {

        SpecialrechargeFragment f = new SpecialrechargeFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_specialrecharge, container, false);
        // Must run before the spinner setup below, which uses the bound spinnerSpecialOperator
        // field.
        ButterKnife.bind(this, view);
        initComponent(view);
        // The query sends the account mobile number, PIN, PageSize=5 so the server is asked for
        // five rows, and ApiAuthKey from AppUtils.getiIMEI.
        transaction_list_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/LastTransaction" + "?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "" + "&" + "PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "" +
                "&PageSize=5" + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());

        CustomAdapter customAdapter = new CustomAdapter(getActivity(), R.layout.spinner, getResources().getStringArray(R.array.special_operator_arrays), mobileProviderArrayImages);
        spinnerSpecialOperator.setAdapter(customAdapter);
        // A single dialog shared by both AsyncTasks; it is not cancelable, so the user cannot
        // close it while a request runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Offline, the view is returned with an empty list and no task started; the refresh button
        // or a swipe can load it later.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            return view;
        }
        new GetTransactionList().execute();
        return view;
    }

    @OnClick({R.id.btn_phonebook, R.id.button_specialrecharge})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_specialrecharge:
                // Zero-based spinner position; position 0 is rejected below as no operator chosen.
                int sid = spinnerSpecialOperator.getSelectedItemPosition();

                Log.e(TAG, "SID : " + sid);

                // Only the character count is checked: 9 or 11 characters show the toast and stop
                // here.
                if (special.getText().length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    return;
                } else if (sid <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (amountSpecial.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (special.getText().length() == 10 && amountSpecial.getText().length() >= 0 && sid >= 0) {
                    // The message parameter joins STV, operator name, number, amount and PIN with
                    // '+', which a query string reads as a space; e.g. operator "X", number
                    // 1234567890, amount 100 gives message=STV+X+1234567890+100+ followed by the
                    // PIN.
                    url = "https://recharge-api.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&" + "message=STV+" + spinnerSpecialOperator.getSelectedItem() + "+" + special.getText().toString() + "+" + amountSpecial.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                    // Mirrors the request fields with the PIN replaced by asterisks, so the PIN
                    // never appears on screen.
                    Message = "STV " + spinnerSpecialOperator.getSelectedItem() + " " + special.getText().toString() + " " + amountSpecial.getText().toString() + " ****";
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Confirm Details");
                    alertDialog.setMessage(Message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Connectivity is checked again because time may have passed since the
                            // dialog opened.
                            if (!AppUtils.isNetworkAvailable(getActivity())) {
                                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The fields are cleared only after the task is started; url already
                            // holds their values, so clearing does not change the request.
                            new Downloader().execute(new String[]{url});
                            special.setText("");
                            amountSpecial.setText("");
                            Message = "";

                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialogs = alertDialog.create();
                    alertDialogs.show();

                }
                break;
        }
    }


    /**
     * Resets the transaction list, finds the list and button views by id and wires the refresh,
     * show/hide and swipe handlers.
     */
    private void initComponent(View view) {
        // GetTransactionList clears and refills this same list object, and each new
        // TransactionAdapter is built on it.
        transctionListArrayList = new ArrayList<>();
        linear_mobile = (LinearLayout) view.findViewById(R.id.linear_special);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        fab_refresh = (FloatingActionButton) view.findViewById(R.id.fab);
        iv_up = (FloatingActionButton) view.findViewById(R.id.fab_up);
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                new GetTransactionList().execute();
            }
        });
        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the recharge form between GONE and VISIBLE based on whether it is
                // currently shown.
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
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped after 100 ms and the fetch then runs, so
                        // the progress dialog is the only loading indicator.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                new GetTransactionList().execute();
                            }
                        }, 100);
                    }
                }
        );
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);

    }

    /**
     * Swaps the given fragment into the container with slide animations and adds the change to the
     * back stack under fragment.toString(), so Back returns here; frag_name is only logged.
     */
    void replaceFragment(Fragment fragment, int id, String frag_name) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(id, fragment);
        DebugLog.e("TAG::" + frag_name);
        transaction.addToBackStack(fragment.toString());
        transaction.commit();
    }

    /**
     * Sends one recharge request off the main thread and shows the raw server reply in a dialog on
     * the main thread.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Only the first URL passed to execute is used.
            return Download.getText(params[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // hide keeps the dialog object alive so the next task can call show on it again.
            progressDialog.hide();
            // The user has left this page: there is nothing to show the reply on.
            if (!isAdded()) return;
            System.out.println("---->stv" + result);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Info");
            alertDialog.setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                            // Once the user acknowledges the reply, this screen is replaced by
                            // RechargeFragment; the back stack entry lets Back return.
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                }
            });
            AlertDialog alertDialogs = alertDialog.create();
            alertDialogs.show();
        }
    }

    /**
     * Transaction List
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {

        /**
         * The list is cleared before each fetch so old rows never mix with new ones, even when the
         * fetch fails.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            transctionListArrayList.clear();
            // The adapter still showing the old rows is told they are gone.
            if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Both start null so the finally block can tell which resources were actually opened.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonStr = null;

            try {
                URL url = new URL(transaction_list_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // An HTTP error status makes getInputStream throw an IOException, which lands in
                // the catch below and yields null.
                InputStream inputStream = urlConnection.getInputStream();

                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                jsonStr = buffer.toString();
            } catch (IOException e) {
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "Credit List Error :  " + e);
                return null;
            } finally {
                // Runs on every exit path, the early returns included, so the connection and
                // reader are released each time.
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
            // The raw body text, or null after any failure; onPostExecute treats both the same
            // way.
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "response : " + response);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            try {
                // A null reply becomes "", which makes the JSONObject constructor throw a
                // JSONException; the catch below then leaves the list empty and "Data Not Found"
                // is shown.
                JSONObject jsonObject = new JSONObject(response != null ? response : "");
                // getString and getJSONArray throw when "Status", "Message" or "Data" is missing,
                // ending the parse; rows already added stay in the list.
                status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "status : " + status);
                com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "message : " + message);
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                // optString yields "" for a missing key, so a row lacking some fields is still
                // added with blanks.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String rechargeId = jsonObject1.optString("RechargeId");

                    String serviceName = jsonObject1.optString("ServiceName");
                    String mobileNo = jsonObject1.optString("MobileNo");
                    String amount = jsonObject1.optString("Amount");
                    // This local shadows the status field, which keeps the top-level value.
                    String status = jsonObject1.optString("Status");

                    String circle = jsonObject1.optString("Circle");
                    String ipAddress = jsonObject1.optString("IPAddress");
                    String operatorId = jsonObject1.optString("OperatorId");
                    String surcharge = jsonObject1.optString("Surcharge");
                    String createdDate = jsonObject1.optString("CreatedDate");
                    String personalSurcharge = jsonObject1.optString("PersonalSurcharge");
                    String incentive = jsonObject1.optString("Incentive");
                    String source = jsonObject1.optString("Source");
                    String reason = jsonObject1.optString("Reason");

                    String rechargeType = jsonObject1.optString("RechargeType");
                    String gateWayName = jsonObject1.optString("GateWayName");
                    String openingBal = jsonObject1.optString("OpeningBal");
                    String closingBal = jsonObject1.optString("ClosingBal");
                    String commission = jsonObject1.optString("Commission");
                    String sStatus = jsonObject1.optString("sStatus");

                    // A new object per row is needed because the list stores references; the field
                    // ends up holding the last row.
                    transcationModel = new TranscationModel();
                    // Row numbers are 1-based: the first array element gets "1", the fifth "5".
                    transcationModel.setI(String.valueOf(i + 1));
                    transcationModel.setRechargeId(rechargeId);

                    transcationModel.setServiceName(serviceName);
                    transcationModel.setMobileNo(mobileNo);
                    transcationModel.setAmount(amount);
                    transcationModel.setStatus(status);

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
                    transcationModel.setGateWayName(gateWayName);
                    transcationModel.setOpeningBal(openingBal);
                    transcationModel.setClosingBal(closingBal);
                    transcationModel.setCommission(commission);
                    transcationModel.setsStatus(sStatus);

                    transctionListArrayList.add(transcationModel);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Empty after clearing and parsing means the request failed, the reply did not parse
            // or Data held no rows.
            if (transctionListArrayList.size() <= 0) {
                // The dialog is dismissed in both branches, so it never stays up after a reply
                // that is still attached.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.dismiss();
                // A new adapter is created over the same list on each successful fetch and
                // replaces the previous one.
                transactionAdapter = new TransactionAdapter(transctionListArrayList, getActivity());
                // vertical RecyclerView
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView.setAdapter(transactionAdapter);
                recyclerView.scrollToPosition(transctionListArrayList.size());
            }

        }
    }

}
