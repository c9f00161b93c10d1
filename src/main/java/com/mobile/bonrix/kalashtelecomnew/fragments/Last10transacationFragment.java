/*
 * Fetches the user's recent recharge transactions from a web API and shows them in a RecyclerView.
 * The request URL is built once in onCreateView from the mobile number, PIN and device key held in
 * AppUtils. The first load, the floating button and the swipe gesture each start a new
 * GetTransactionList task against that URL. The task downloads the body off the main thread, then
 * on the main thread parses the JSON into TranscationModel rows in the shared list and sets a
 * fresh TransactionAdapter on the list view. The one ProgressDialog is shown before each download
 * and dismissed on each path through onPostExecute.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.TransactionAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;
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

public class Last10transacationFragment extends Fragment {


    /**
     * Root of the inflated layout, kept so onCreateView can return it after the setup steps.
     */
    private View view;

    private String transaction_url;
    private String TAG = "Last10transacationFragment";

    private RecyclerView recyclerView;

    /**
     * Reassigned for every parsed row, so after a load it points only at the last row added.
     */
    private TranscationModel transcationModel;

    /**
     * Shared by every task run. It is cleared and refilled on each successful response, and the
     * adapter is built over this same list object.
     */
    private ArrayList<TranscationModel> transctionListArrayList;

    /**
     * The URL must be set before any task executes, because doInBackground reads it. status keeps
     * the last response's Status value.
     */
    String transaction_list_url, status;

    ProgressDialog progressDialog;

    TransactionAdapter transactionAdapter;
    FloatingActionButton fab_refresh;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public Last10transacationFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the given value in the fragment's arguments under the key "msg", so it survives the
     * system recreating the fragment.
     */
    public static Last10transacationFragment newInstance( String value) {
        Last10transacationFragment fragment = new Last10transacationFragment();
        Bundle args = new Bundle();
        args.putString("msg", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_last10transaction, container, false);
        // Not cancelable, so the user cannot dismiss it while a request is running. It is built
        // per view and shared by every task started from it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        initComponent(view);
        // Asks for up to 25 rows. The last parameter is the device key returned by
        // AppUtils.getiIMEI for this activity.
        transaction_list_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&PageSize=25&ApiAuthKey="
                + AppUtils.getiIMEI(getActivity());

        // The query string carries the PIN and auth key, so only the endpoint is logged
        Log.e(TAG,"transaction_list_url url up " + transaction_list_url.substring(0, transaction_list_url.indexOf('?')));

        // When offline, only a toast is shown and no task runs, so the list stays empty until a
        // refresh.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetTransactionList().execute();
        }

        return view;
    }

    private void initComponent(View view) {


        // Created before any task can start, because onPostExecute clears and fills this list
        // without a null check.
        transctionListArrayList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_Debit);
        fab_refresh = view.findViewById(R.id.fab);


        // A button tap repeats the same connectivity check and starts a new task, since an
        // AsyncTask instance can execute only once.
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

        swiperefresh(view);
    }

    private void swiperefresh(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped after a 100 ms delay, and the modal progress dialog
                // then stands in for it while the task runs.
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
        });

        // Setting the color scheme for progress indicator of the Swipe down refresh
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);

    }

    /**
     * Non-static inner task that reads and writes the fragment's fields (URL, list, adapter,
     * dialog). Each run needs a new instance.
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String forecastJsonStr = null;

            try {
                URL url = new URL(transaction_list_url);
                // Open the connection
                Log.d("transaction_list_url : ", transaction_list_url.substring(0, transaction_list_url.indexOf('?')));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // For an HTTP error status, getInputStream throws IOException. The catch below
                // then returns null, which leads to the network-error toast.
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // The body is rejoined line by line with "\n". For example, a one-line body
                // {"Status":"1",...} becomes the same text plus a trailing newline, which
                // JSONObject parses unchanged.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                forecastJsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Credit List Error :  " + e);
                return null;
            } finally {
                // Runs on every exit, including the early null returns, so the connection is
                // released and the reader closed whatever happened.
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
            return forecastJsonStr;
        }


        @Override
        protected void onPostExecute(String forecastJsonStr) {
            super.onPostExecute(forecastJsonStr);
            // Left while loading: nothing to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            String RechargeId, ServiceName, MobileNo, Amount, Status, Circle, IPAddress, OperatorId, Surcharge, CreatedDate, PersonalSurcharge, Incentive, Source, Reason, RechargeType, GateWayName, OpeningBal, ClosingBal, Commission, sStatus;
            Log.e(TAG, "response : " + forecastJsonStr);

            // A null result here covers an IOException, a null stream and an empty body alike.
            if (forecastJsonStr == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();

            } else {
                try {
                    // Cleared first so a refresh replaces the earlier rows instead of appending to
                    // them, and the adapter showing them is told.
                    transctionListArrayList.clear();
                    if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();
                    JSONObject jsonObject = new JSONObject(forecastJsonStr);

                    // getString throws JSONException when "Status", "Message" or "Data" is
                    // missing. The jump to the catch leaves the list empty, so the user sees "Data
                    // Not Found".
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");


                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // optString yields an empty string for a missing field, so an incomplete
                        // row is still added instead of aborting the loop.
                        RechargeId = jsonObject1.optString("RechargeId");
                        ServiceName = jsonObject1.optString("ServiceName");
                        MobileNo = jsonObject1.optString("MobileNo");
                        Amount = jsonObject1.optString("Amount");
                        Status = jsonObject1.optString("Status");
                        Circle = jsonObject1.optString("Circle");
                        IPAddress = jsonObject1.optString("IPAddress");
                        OperatorId = jsonObject1.optString("OperatorId");
                        Surcharge = jsonObject1.optString("Surcharge");
                        CreatedDate = jsonObject1.optString("CreatedDate");
                        PersonalSurcharge = jsonObject1.optString("PersonalSurcharge");
                        Incentive = jsonObject1.optString("Incentive");
                        Source = jsonObject1.optString("Source");
                        Reason = jsonObject1.optString("Reason");
                        RechargeType = jsonObject1.optString("RechargeType");
                        GateWayName = jsonObject1.optString("GateWayName");
                        OpeningBal = jsonObject1.optString("OpeningBal");
                        ClosingBal = jsonObject1.optString("ClosingBal");
                        Commission = jsonObject1.optString("Commission");
                        sStatus = jsonObject1.optString("sStatus");


                        transcationModel = new TranscationModel();
                        // The number is 1-based: i = 0 gives "1", and the 25th row (i = 24) gives
                        // "25".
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

                        transctionListArrayList.add(transcationModel);

                    }
                } catch (JSONException e1) {
                    // Rows parsed before a malformed entry stay in the list and are still shown
                    // below.
                    e1.printStackTrace();
                }

                if (transctionListArrayList.size() <= 0) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    // A new adapter and layout manager are set on every successful load, over the
                    // same list that was just refilled.
                    transactionAdapter = new TransactionAdapter(transctionListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(transactionAdapter);
                    // Jumps to the last row. With 25 rows that is position 24.
                    recyclerView.scrollToPosition(transctionListArrayList.size() - 1);
                }
            }
        }
    }
}
