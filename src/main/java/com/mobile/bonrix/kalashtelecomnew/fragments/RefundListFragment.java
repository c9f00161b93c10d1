/*
 * Fetches a refund report for the current account over HTTP and shows it as a scrolling list, with
 * a blocking progress dialog while it loads. onCreateView builds the request URL from AppUtils
 * values, wires a refresh button and swipe-to-refresh, and starts the first fetch. All three paths
 * check network availability, then run a new GetTransactionList task. That task downloads the body
 * off the main thread, then parses the JSON Data array on the main thread into RefundModel rows in
 * the shared refundListArrayList and hands them to a fresh RefundListAdapter. The URL field must
 * be set before any task runs, because the background step reads it.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.RefundListAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.RefundModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundListFragment extends Fragment {

    private String TAG = "RefundLisFragment";
    /**
     * Backing list handed to the adapter; it is created in initComponent and then refilled in
     * place by each non-null response.
     */
    private ArrayList<RefundModel> refundListArrayList;
    private RefundModel refundModel;
    /**
     * Null until the first response that yields rows; each later such response replaces it with a
     * new adapter.
     */
    RefundListAdapter refundAdapter;
    private RecyclerView recyclerView;
    /**
     * Built once in onCreateView and read by every GetTransactionList in the background, so
     * refreshes reuse the same credentials and page size until the view is recreated.
     */
    String transaction_list_url;
    private View view;
    FloatingActionButton fab_refresh;
    /**
     * Shown in onPreExecute and dismissed on each exit path of onPostExecute.
     */
    ProgressDialog progressDialog;
    String status;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public RefundListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts param1 into the fragment's arguments under the key msg, so the value survives the
     * system recreating the fragment.
     */
    public static RefundListFragment newInstance(String param1) {
        RefundListFragment fragment = new RefundListFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired before the first fetch starts, because onPostExecute
        // writes into recyclerView and into the list made in initComponent.
        view = inflater.inflate(R.layout.fragment_last10transaction, container, false);
        AppUtils.position = 26;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so the user cannot close it while a request runs; only onPostExecute
        // removes it.
        progressDialog.setCancelable(false);

        initComponent(view);

        // The query carries the account mobile number and PIN from AppUtils, a fixed page size of
        // 25, and the result of AppUtils.getiIMEI as ApiAuthKey.
        transaction_list_url = "https://recharge.example/ReCharge/AndroidApi.asmx/RefundReport?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&PageSize=25&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        Log.e(TAG, "transaction_list_url url up");

        // With no network only a toast appears, and the list stays empty until a later refresh
        // succeeds.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetTransactionList().execute();
        }

        return view;
    }

    private void initComponent(View v) {
        refundListArrayList = new ArrayList<>();

        recyclerView = v.findViewById(R.id.rv_Debit);

        fab_refresh = v.findViewById(R.id.fab);
        // Refresh button: same network check and fetch as the first load.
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
        swiperefresh(v);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped after 100 ms, before the fetch starts, so
                        // loading progress is shown by the progress dialog rather than the swipe
                        // indicator.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Refresh animation Stop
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

    private class GetTransactionList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... voids) {
            // Stays null on every early exit, which onPostExecute reports as a network error.
            String json = null;
            // Making a request to url and getting response
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(transaction_list_url);
                Log.d("transaction_list_url : ", "RefundReport");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // HttpURLConnection throws an IOException here for error status codes, so those
                // responses also end in the catch and return null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine strips line endings, so each line is re-terminated; a body with lines a
                // and b becomes "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                json = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Credit List Error :  " + e);
                // If the code didn't successfully get the data, there's no point in attempting
                // to parse it.
                return null;
            } finally {
                // The finally block runs on every exit, including the early null returns, so the
                // connection is always disconnected; a failure while closing the reader is only
                // logged.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            Log.e(TAG, "response : " + json);
            // Left while loading: nothing to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }

            // Null covers an I/O failure, an empty body and an error status alike, and here the
            // list keeps its previous rows.
            if (json == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // looping through All transaction
                try {
                    // The list is cleared before parsing, so a refresh replaces the rows instead
                    // of appending to them, and the adapter showing them is told.
                    refundListArrayList.clear();
                    if (refundAdapter != null) refundAdapter.notifyDataSetChanged();
                    // Status, Message and Data are read with getString and getJSONArray, so if any
                    // of them is missing a JSONException is thrown before any row is read, and the
                    // Data Not Found branch follows.
                    JSONObject obj = new JSONObject(json);

                    status = obj.getString("Status");
                    String message = obj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray data = obj.getJSONArray("Data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        // optString returns an empty string for absent fields, so a row with
                        // missing keys still becomes a model instead of aborting the loop.
                        String rechargeId = c.optString("RechargeId");
                        String serviceName = c.optString("ServiceName");
                        String txtMobileno = c.optString("MobileNo");
                        String amount = c.optString("Amount");
                        String status = c.optString("Status");
                        String circle = c.optString("Circle");
                        String ipaddress = c.optString("IPAddress");
                        String operatorId = c.optString("OperatorId");
                        String surcharge = c.optString("Surcharge");
                        String createddate = c.optString("CreatedDate");
                        String personalsurcharge = c.optString("PersonalSurcharge");
                        String incentive = c.optString("Incentive");
                        String source = c.optString("Source");
                        String reason = c.optString("Reason");
                        String creditTypeNAme = c.optString("CreditTypeName");
                        String gatewayName = c.optString("GateWayName");
                        String remark = c.optString("Remark");
                        String currentamount = c.optString("CurrentAmount");
                        String commission = c.optString("Commission");
                        String sStatus = c.optString("sStatus");


                        refundModel = new RefundModel();
                        // One-based serial number: the first row gets "1" and the twenty-fifth
                        // gets "25".
                        refundModel.setI(String.valueOf(i + 1));
                        refundModel.setRechargeId(rechargeId);
                        refundModel.setServiceName(serviceName);
                        refundModel.setMobileNo(txtMobileno);
                        refundModel.setAmount(amount);
                        refundModel.setStatus(status);
                        refundModel.setIPAddress(ipaddress);
                        refundModel.setOperatorId(operatorId);
                        refundModel.setSurcharge(surcharge);
                        refundModel.setPersonalSurcharge(personalsurcharge);
                        refundModel.setIncentive(incentive);
                        refundModel.setCreatedDate(createddate);
                        refundModel.setCircle(circle);
                        refundModel.setSource(source);
                        refundModel.setReason(reason);
                        refundModel.setRechargeType(creditTypeNAme);
                        refundModel.setGateWayName(gatewayName);
                        refundModel.setOpeningBal(remark);
                        refundModel.setClosingBal(currentamount);
                        refundModel.setCommission(commission);
                        refundModel.setsStatus(sStatus);

                        // adding the refund entry to the list
                        refundListArrayList.add(refundModel);
                    }
                } catch (JSONException e) {
                    // A malformed entry partway through stops the loop, but the rows added before
                    // it stay in the list and are still shown below.
                    e.printStackTrace();
                }

                // An empty Data array, and a parse failure before the first row, both end here
                // with the dialog dismissed.
                if (refundListArrayList.size() <= 0) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(),"Data Not Found",Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    // A new adapter and layout manager are attached on each successful load,
                    // wrapping the same refilled list.
                    refundAdapter = new RefundListAdapter(refundListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(refundAdapter);
                    // Jumps to the last row: with 25 rows it scrolls to position 24.
                    recyclerView.scrollToPosition(refundListArrayList.size() - 1);}
            }
        }
    }

}
