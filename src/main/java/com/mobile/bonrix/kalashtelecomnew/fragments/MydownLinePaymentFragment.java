/*
 * Loads the user's downline payment history from a remote JSON endpoint and shows it as a list
 * with pull-to-refresh. onCreateView inflates the layout and wires the list and refresh views
 * through initComponent. It then builds the request URL from AppUtils values and starts a
 * GetCreditList task when a network is available. That task fetches the reply off the main thread,
 * then on the main thread parses each entry of the "Data" array into a MydownLinePaymentModel in
 * one shared list and hands that list to a fresh adapter. A pull on the refresh view starts
 * another task, which clears and refills the same list.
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

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.MydownLinePaymentAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.MydownLinePaymentModel;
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

public class MydownLinePaymentFragment extends Fragment {
    private String TAG = "MydownLinePaymentFragment";
    ProgressDialog progressDialog;
    /**
     * The URL is built once per view in onCreateView and read by every GetCreditList run,
     * refreshes included; status keeps the last reply's Status value, which this class only logs.
     */
    String mydownLinePayment_list_url, status;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    MydownLinePaymentAdapter mydownLinePaymentListAdapter;
    /**
     * The adapter is given this same instance, so clearing it at the start of a load also empties
     * what the adapter shows.
     */
    private ArrayList<MydownLinePaymentModel> mydownLinePaymentArrayList;
    /**
     * Holds only the row most recently built by a load; each entry gets a new instance before it
     * is added to the list.
     */
    private MydownLinePaymentModel mydownLinePaymentListModel;
    private View view;


    public MydownLinePaymentFragment() {

    }

    /**
     * Stores msg under the key "msg" in the fragment's arguments; this class never reads it back,
     * so the list loads the same whatever msg is.
     */
    public static MydownLinePaymentFragment newInstance(String msg) {
        MydownLinePaymentFragment fragment = new MydownLinePaymentFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initComponent and swiperefresh look up rv_Debit and mSwipeRefreshLayout in this layout.
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);
        AppUtils.position = 24;
        // Must run before any task starts, because onPostExecute fills the list created here and
        // sets the adapter on the RecyclerView found here.
        initComponent(view);
        // The dialog must exist before the first execute below, since onPreExecute shows it; being
        // non-cancelable, it stays up until a branch of onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // The MobileNo, PinNo and ApiAuthKey values are read from AppUtils only here, so a later
        // change to them reaches the request only after the view is rebuilt, not on a refresh.
        mydownLinePayment_list_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/MydownLinePayment?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        // log only the endpoint, the query carries the PIN and auth key
        com.mobile.bonrix.kalashtelecomnew.utils.Log.e(TAG, "credit_url url up " + mydownLinePayment_list_url.substring(0, mydownLinePayment_list_url.indexOf('?')));
        // With no network no task runs, so the list stays empty until a refresh succeeds.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCreditList().execute();
        }
        return view;
    }

    private void initComponent(View view) {
        mydownLinePaymentArrayList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.rv_Debit);
        swiperefresh(view);


    }

    /**
     * Runs one fetch-and-display cycle: onPreExecute shows the dialog, doInBackground returns the
     * raw body or null, and onPostExecute turns it into rows. A new instance is made for each
     * load, since an AsyncTask can run only once.
     */
    private class GetCreditList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Both start null so the finally block can tell which of them were actually opened.
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(mydownLinePayment_list_url);
                Log.d("mydownLinePayment_list_url : ", mydownLinePayment_list_url.substring(0, mydownLinePayment_list_url.indexOf('?')));
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // getInputStream throws an IOException for HTTP error replies, and the catch below
                // turns that into null.
                InputStream stream = connection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (stream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));

                String line = "";
                // Each line is put back with a newline, so a body of two lines a and b comes back
                // as "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line
                            + "\n");

                }

                // An empty body is reported as null, the same as a failed request, so
                // onPostExecute shows the network error rather than trying to parse it.
                if (buffer.length() == 0) {
                    return null;
                }

                return buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Credit List Error :  " + e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);

                    }
                }
            }
        }

        /**
         * Runs on the main thread with the body from doInBackground.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "response : " + s);
            // Left while loading: nothing to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // Null covers a failed request, a missing stream and an empty body alike; the list is
            // left as it was, so rows from an earlier load stay visible.
            if (s == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Clearing first makes a refresh replace the rows rather than append to them, and
                // the adapter showing them is told. If parsing fails partway, the rows added
                // before the failure are still shown.
                mydownLinePaymentArrayList.clear();
                if (mydownLinePaymentListAdapter != null) mydownLinePaymentListAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
                // A reply that is not JSON, or lacks Status, Message or Data, throws here; the
                // catch only prints the trace, so with no rows added the "Data Not Found" toast
                // follows.
                JSONObject jsonObject = new JSONObject(s);
                status = jsonObject.getString("Status");
                String msg = jsonObject.getString("Message");

                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + msg);

                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject credit_obj = jsonArray.getJSONObject(i);
                    // optString gives an empty string for a missing key, so an entry with absent
                    // fields is still added with blanks rather than ending the loop.
                    String paymentTypeId = credit_obj.optString("PaymentTypeId");
                    String amount = credit_obj.optString("Amount");
                    String currentAmount = credit_obj.optString("CurrentAmount");
                    String remark = credit_obj.optString("Remark");
                    // The reply's CreditUserName key feeds setUserName, and its DebitType key
                    // feeds setCreditType below.
                    String userName = credit_obj.optString("CreditUserName");
                    String rechargeId = credit_obj.optString("RechargeId");
                    String payTrfId = credit_obj.optString("PayTrfId");
                    String debitTypeName = credit_obj.optString("DebitTypeName");
                    String paymentTypeName = credit_obj.optString("PaymentTypeName");
                    String creditType = credit_obj.optString("DebitType");
                    String createdDate = credit_obj.optString("CreatedDate");
                    String invoiceName = credit_obj.optString("InvoiceName");
                    String invoiceUrl = credit_obj.optString("InvoiceUrl");

                    mydownLinePaymentListModel = new MydownLinePaymentModel();
                    // A 1-based serial: the entry at i = 0 is numbered "1", the one at i = 2 "3".
                    mydownLinePaymentListModel.setI(String.valueOf(i + 1));
                    mydownLinePaymentListModel.setPaymentTypeId(paymentTypeId);
                    mydownLinePaymentListModel.setAmount(amount);
                    mydownLinePaymentListModel.setCurrentAmount(currentAmount);
                    mydownLinePaymentListModel.setRemark(remark);
                    mydownLinePaymentListModel.setUserName(userName);
                    mydownLinePaymentListModel.setRechargeId(rechargeId);
                    mydownLinePaymentListModel.setPayTrfId(payTrfId);
                    mydownLinePaymentListModel.setDebitTypeName(debitTypeName);
                    mydownLinePaymentListModel.setPaymentTypeName(paymentTypeName);
                    mydownLinePaymentListModel.setCreditType(creditType);
                    mydownLinePaymentListModel.setCreatedDate(createdDate);
                    mydownLinePaymentListModel.setInvoiceName(invoiceName);
                    mydownLinePaymentListModel.setInvoiceUrl(invoiceUrl);
                    mydownLinePaymentArrayList.add(mydownLinePaymentListModel);
                    Log.e(TAG, "amount : " + amount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached whether parsing succeeded or failed; an empty list means the Data array was
            // empty or parsing failed before the first row.
            if (mydownLinePaymentArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                // Each successful load sets a new adapter and layout manager, all over the same
                // list instance.
                mydownLinePaymentListAdapter = new MydownLinePaymentAdapter(mydownLinePaymentArrayList, getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(mydownLinePaymentListAdapter);
                // The last row's index, so the list shows its end.
                recyclerView.scrollToPosition(mydownLinePaymentArrayList.size() - 1);
            }
        }
    }

    /**
     * Wires the pull gesture: after a 100 ms delay the spinner is stopped and, if a network is
     * available, a new GetCreditList runs with the URL built in onCreateView. Because the spinner
     * stops at once, only the progress dialog shows the load.
     */
    private void swiperefresh(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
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
                                    new GetCreditList().execute();
                                }
                            }
                        }, 100);


                    }
                }
        );
        // The same colour is passed twice, so the refresh spinner keeps one colour.
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);


    }

}
