/*
 * Fetches the current user's downline payment records for the single date in AppUtils.date over
 * HTTP and lists them in a RecyclerView. onCreateView builds the request URL once from AppUtils
 * values and starts a GetCreditList task if a network is available. A swipe-to-refresh starts a
 * new task with the same URL. Each task reads the whole response on a background thread, then on
 * the main thread parses its "Data" array into MydownLinePaymentModel rows, refills the shared
 * list and attaches a new adapter. The progress dialog is shown in onPreExecute, so it must exist
 * before any task runs.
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

/**
 * Lists the downline payments for the current date.
 * Use the {@link MydownLinePaymentDateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MydownLinePaymentDateFragment extends Fragment {
    private String TAG = "MydownLinePaymentFragment";

    /**
     * Rows from the latest response. It is created in initComponent, cleared and refilled by each
     * task's onPostExecute, and handed to every new adapter.
     */
    private ArrayList<MydownLinePaymentModel> mydownLinePaymentArrayList;
    /**
     * Scratch holder for the row being built; each loop pass replaces it with a new model.
     */
    private MydownLinePaymentModel mydownLinePaymentListModel;
    private RecyclerView recyclerView;
    /**
     * Null until the first response with at least one row; each such response replaces it with a
     * new adapter.
     */
    MydownLinePaymentAdapter mydownLinePaymentListAdapter;
    /**
     * Last "Status" value from a response; here it is only logged.
     */
    String status;

    /**
     * Built once per view creation, so refreshes reuse it and do not pick up a later change to
     * AppUtils.date.
     */
    String mydownLinePayment_list_url;
    ProgressDialog progressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View view;

    /**
     * Arguments go through setArguments rather than a constructor so the framework can recreate
     * the fragment with the same Bundle.
     */
    public static MydownLinePaymentDateFragment newInstance(String msg) {
        MydownLinePaymentDateFragment fragment = new MydownLinePaymentDateFragment();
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
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);
        AppUtils.position = 24;
        // Must run before the task starts, because onPostExecute uses the list and the
        // RecyclerView set up here.
        initComponent(view);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        // StartDate and EndDate both take AppUtils.date, so the requested range is a single day.
        mydownLinePayment_list_url = "https://rechargeportal.example/ReCharge/AndroidApi.asmx/MydownLinePaymentDate?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&StartDate=" + AppUtils.date +"&EndDate="+AppUtils.date+ "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        // The URL carries the PIN and auth key, so it is not logged.
        Log.e(TAG, "credit_url url up");
        // Without a network only a toast appears and no task starts; the list stays empty until a
        // swipe refresh succeeds.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCreditList().execute();
        }
        return view;
    }

    private void initComponent(View view) {
        mydownLinePaymentArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After a 100 ms delay the swipe spinner is stopped before the task
                        // starts, so only the progress dialog marks loading.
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
        // The same color is passed twice, so the spinner shows a single color.
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }


    /**
     * Takes no parameters and reports no progress. Its result is the raw response body, or null on
     * any read failure. As an inner class it reads the fragment's URL, dialog and list directly.
     */
    private class GetCreditList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Declared outside the try so the finally block can release them on every return path,
            // including the early ones.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultStr = null;
            try {
                URL url = new URL(mydownLinePayment_list_url);
                Log.d(TAG, "mydownLinePayment_list_url requested");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                // A null stream ends with a null result, which onPostExecute reports as a network
                // error.
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops line terminators, so each line gets "\n" back; a one-line body
                // "{...}" becomes "{...}\n", and the JSON parser ignores the trailing whitespace.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                resultStr = buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "Credit List Error :  " + e);
                return null;
            } finally {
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
            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "response : " + s);
            // Left while loading: nothing to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // A null result covers an IOException, a null stream and an empty body.
            if (s != null) {
                try {
                    // The list is cleared only once a response arrives, so a failed request leaves
                    // the rows already on screen in place; the adapter showing them is told.
                    mydownLinePaymentArrayList.clear();
                    if (mydownLinePaymentListAdapter != null) mydownLinePaymentListAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    JSONObject jobj = new JSONObject(s);
                    // getString and getJSONArray throw JSONException when "Status", "Message" or
                    // "Data" is missing. The catch below then leaves the list empty, and "Data Not
                    // Found" appears.
                    status = jobj.getString("Status");
                    String msg = jobj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + msg);

                    JSONArray jsonArray = jobj.getJSONArray("Data");
                    // Rows are added one by one, so a failure part way through keeps the earlier
                    // rows. For example, if the third of three entries is not an object,
                    // getJSONObject throws and two rows are shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString returns an empty string for a missing key, so absent fields
                        // never abort parsing.
                        String PaymentTypeId = jsonObject.optString("PaymentTypeId");
                        String Amount = jsonObject.optString("Amount");
                        String CurrentAmount = jsonObject.optString("CurrentAmount");
                        String Remark = jsonObject.optString("Remark");
                        String CreditUserName = jsonObject.optString("CreditUserName");

                        String RechargeId = jsonObject.optString("RechargeId");
                        String PayTrfId = jsonObject.optString("PayTrfId");
                        String DebitTypeName = jsonObject.optString("DebitTypeName");
                        String PaymentTypeName = jsonObject.optString("PaymentTypeName");
                        // The model's credit type is taken from the "DebitType" key.
                        String CreditType = jsonObject.optString("DebitType");

                        String CreatedDate = jsonObject.optString("CreatedDate");
                        String InvoiceName = jsonObject.optString("InvoiceName");
                        String InvoiceUrl = jsonObject.optString("InvoiceUrl");

                        mydownLinePaymentListModel = new MydownLinePaymentModel();
                        // Serial number is one-based: the entry at index 0 is labelled "1".
                        mydownLinePaymentListModel.setI(String.valueOf(i + 1));
                        mydownLinePaymentListModel.setPaymentTypeId(PaymentTypeId);
                        mydownLinePaymentListModel.setAmount(Amount);
                        mydownLinePaymentListModel.setCurrentAmount(CurrentAmount);
                        mydownLinePaymentListModel.setRemark(Remark);
                        mydownLinePaymentListModel.setUserName(CreditUserName);
                        mydownLinePaymentListModel.setRechargeId(RechargeId);
                        mydownLinePaymentListModel.setPayTrfId(PayTrfId);
                        mydownLinePaymentListModel.setDebitTypeName(DebitTypeName);
                        mydownLinePaymentListModel.setPaymentTypeName(PaymentTypeName);
                        mydownLinePaymentListModel.setCreditType(CreditType);
                        mydownLinePaymentListModel.setCreatedDate(CreatedDate);
                        mydownLinePaymentListModel.setInvoiceName(InvoiceName);
                        mydownLinePaymentListModel.setInvoiceUrl(InvoiceUrl);
                        mydownLinePaymentArrayList.add(mydownLinePaymentListModel);
                        Log.e(TAG, "amount : " + Amount);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is empty when "Data" has no entries or parsing failed before the first
                // row. Any earlier adapter was already notified of the clear, so old rows vanish.
                if (mydownLinePaymentArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Each non-empty response gets a new adapter and layout manager rather than
                    // reusing the previous ones.
                    mydownLinePaymentListAdapter = new MydownLinePaymentAdapter(mydownLinePaymentArrayList, getActivity());
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(mydownLinePaymentListAdapter);
                    // Jumps to the last row; with five rows that is position 4.
                    recyclerView.scrollToPosition(mydownLinePaymentArrayList.size() - 1);
                }
            } else {
                // On a failed request the list is not cleared, so rows from an earlier success
                // remain on screen.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
