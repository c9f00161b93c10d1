/*
 * Fetches the user's credit entries from the recharge service's CreditList endpoint and lists them
 * in a RecyclerView, with pull-to-refresh to fetch again. onCreateView prepares the views, the
 * progress dialog and the request URL, then starts a GetCreditList task when a network is
 * available; the swipe handler starts the same task later. The task reads the raw response body
 * over HttpURLConnection off the main thread, then on the main thread parses its Data array into
 * CreditListModel rows in the shared creditListArrayList and installs a new adapter over it. The
 * dialog and the list must exist before any task runs, since the task shows the one and fills the
 * other.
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
import com.mobile.bonrix.kalashtelecomnew.adapter.CreditListAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.CreditListModel;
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

public class CreditlistFragment extends Fragment {

    private View view;
    private String TAG = CreditlistFragment.class.getSimpleName();
    /**
     * One list is reused across fetches: each successful response clears and refills it, and every
     * new adapter is handed this same instance.
     */
    private ArrayList<CreditListModel> creditListArrayList;
    private RecyclerView recyclerView;
    private CreditListModel creditListModel;
    private String credit_url;
    /**
     * Null until the first response with rows; after that it holds the adapter over
     * creditListArrayList, so a later fetch can notify it after clearing the list.
     */
    CreditListAdapter creditListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in onCreateView before any task starts, because each GetCreditList shows it in
     * onPreExecute and closes it in onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * credit_list_url is built once per view creation and reused by every refresh; status holds
     * the Status value of the last parsed response.
     */
    String credit_list_url, status;

    /**
     * Stores msg in the arguments under the key "msg", so it survives the fragment being recreated
     * by the system.
     */
    public static CreditlistFragment newInstance(String msg) {
        CreditlistFragment creditlistFragment = new CreditlistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        creditlistFragment.setArguments(bundle);
        return creditlistFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);

        // Must run before any fetch: it creates creditListArrayList and finds the RecyclerView
        // that onPostExecute fills.
        initComponent(view);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // The query takes the mobile number and PIN from AppUtils and an auth key from
        // AppUtils.getiIMEI; they are read once here, so a refresh sends the same values.
        credit_list_url = "https://recharge.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());

        // the query carries the PIN, so only the endpoint is logged
        Log.e(TAG, "credit_url url up " + credit_list_url.substring(0, credit_list_url.indexOf('?')));

        // With no network nothing is fetched, and the list stays empty until a swipe refresh finds
        // a connection.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCreditList().execute();
        }
        return view;

    }

    /**
     * Returns the raw response body, or null on any I/O failure or an empty body; all parsing and
     * UI work happens in onPostExecute on the main thread.
     */
    private class GetCreditList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(credit_list_url);
                Log.d("credit_list_url : ", credit_list_url.substring(0, credit_list_url.indexOf('?')));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // For an HTTP error status HttpURLConnection throws an IOException here, which the
                // catch turns into a null result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops line breaks, so one newline is added back after each line read.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                // An empty body is treated like a failure and gets the same network-error toast as
                // an exception.
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();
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
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            Log.e(TAG, "response : " + strJson);
            // Left while loading: nothing to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // Null covers I/O errors, error statuses and empty bodies alike; all give the same
            // toast, and the rows of an earlier fetch stay in place because the list is cleared
            // only in the other branch.
            if (strJson == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Cleared first so a refresh replaces the rows instead of appending to them,
                    // and the adapter showing them is told. If parsing fails partway, the rows
                    // added before the failure remain and are shown.
                    creditListArrayList.clear();
                    if (creditListAdapter != null) creditListAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(strJson);
                    // Status and Message are only logged and stored; rows are built from Data
                    // whatever Status says, and a missing Status, Message or Data key throws
                    // before any row is added.
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // optString gives an empty string for an absent key, so an entry with
                        // missing fields still becomes a row instead of stopping the loop.
                        String PaymentTypeId = object.optString("PaymentTypeId");
                        String Amount = object.optString("Amount");
                        String CurrentAmount = object.optString("CurrentAmount");
                        String Remark = object.optString("Remark");
                        String UserName = object.optString("UserName");
                        String RechargeId = object.optString("RechargeId");
                        String PayTrfId = object.optString("PayTrfId");
                        String CreditTypeName = object.optString("CreditTypeName");
                        String PaymentTypeName = object.optString("PaymentTypeName");
                        String CreditType = object.optString("CreditType");
                        String CreatedDate = object.optString("CreatedDate");
                        creditListModel = new CreditListModel();
                        // One-based row number: the third entry, i = 2, gets "3".
                        creditListModel.setI(String.valueOf(i + 1));
                        creditListModel.setPaymentTypeId(PaymentTypeId);
                        creditListModel.setAmount(Amount);
                        creditListModel.setCurrentAmount(CurrentAmount);
                        creditListModel.setRemark(Remark);
                        creditListModel.setUserName(UserName);
                        creditListModel.setRechargeId(RechargeId);
                        creditListModel.setPayTrfId(PayTrfId);
                        creditListModel.setCreditTypeName(CreditTypeName);
                        creditListModel.setPaymentTypeName(PaymentTypeName);
                        creditListModel.setCreditType(CreditType);
                        creditListModel.setCreatedDate(CreatedDate);

                        creditListArrayList.add(creditListModel);

                        Log.e(TAG, "amount : " + Amount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached whether parsing succeeded or failed; with no rows, the old adapter has
                // already been notified of the cleared list, so it shows nothing and the toast
                // explains.
                if (creditListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter over the same list on every fill, and the layout manager is
                    // set again each time.
                    creditListAdapter = new CreditListAdapter(creditListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(creditListAdapter);
                    // Jumps to the last row: with 5 rows it scrolls to position 4.
                    recyclerView.scrollToPosition(creditListArrayList.size() - 1);
                }
            }
        }
    }

    private void initComponent(View view) {
        creditListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);
    }

    private void swiperefresh(View view) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner after 100 ms and starts a fresh task, whose progress
                // dialog then shows the loading state.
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
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }
}
