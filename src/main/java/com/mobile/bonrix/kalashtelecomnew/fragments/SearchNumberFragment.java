/*
 * Looks up the account's recharges to one mobile number. The search button checks that the typed
 * number has 10 characters and the device is online. It then starts SearchNumber with a URL
 * holding the account number, PIN, the searched number and the device key. The task fetches the
 * reply through ServiceHelper.getInfoData off the UI thread. On the UI thread it turns each
 * element of the reply's Data array into a TranscationModel numbered from 1 and shows the list
 * through a TransactionAdapter. Each search gets a new list and adapter, so it replaces the
 * previous result even when empty.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.TransactionAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Search Number: the account's recharges to the mobile number entered, newest first.
 */
public class SearchNumberFragment extends BaseFragment {

    private String TAG = "SearchNumberFragment";
    private EditText et_mobile;
    private RecyclerView recyclerView;
    /**
     * Shared by every search; onPreExecute shows it and onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchnumber, container, false);
        AppUtils.position = 27;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so it stays up until the task dismisses it.
        progressDialog.setCancelable(false);

        et_mobile = view.findViewById(R.id.et_mobile);
        recyclerView = view.findViewById(R.id.rv_Debit);
        Button btn_search = view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = et_mobile.getText().toString().trim();
                // Only the trimmed length is tested: 10 characters pass, and anything shorter or
                // longer stops here with a toast.
                if (number.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Each valid tap starts a new task instance, since an AsyncTask instance can
                    // be executed only once.
                    new SearchNumber().execute("https://recharge-portal.example/ReCharge/AndroidApi.asmx/SearchNumber?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN
                            + "&SearchMobileNo=" + number + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity()));
                }
            }
        });
        return view;
    }

    /** Returns the reply body, or null when the request fails. */
    private class SearchNumber extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Any exception becomes null, which is reported below as a network error.
                return new ServiceHelper().getInfoData(urls[0]);
            } catch (Exception e) {
                Log.e(TAG, "Search Number Error :  " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.dismiss();
            // On null the adapter is not replaced, so the previous result stays on screen.
            if (json == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A fresh list per reply, so the new adapter never shares rows with an earlier one.
            ArrayList<TranscationModel> transactionList = new ArrayList<>();
            try {
                // The reply must be a JSON object with a Data array. Otherwise JSONException is
                // caught below and the list stays empty, or keeps the rows parsed before the
                // failing element.
                JSONArray data = new JSONObject(json).getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject row = data.getJSONObject(i);
                    TranscationModel model = new TranscationModel();
                    // The row number is the 1-based position in the reply, so the first element
                    // gets "1".
                    model.setI(String.valueOf(i + 1));
                    // optString returns an empty string for a missing key, so absent fields show
                    // blank.
                    model.setRechargeId(row.optString("RechargeId"));
                    model.setServiceName(row.optString("ServiceName"));
                    model.setMobileNo(row.optString("MobileNo"));
                    model.setAmount(row.optString("Amount"));
                    model.setStatus(row.optString("Status"));
                    model.setCircle(row.optString("Circle"));
                    model.setSurcharge(row.optString("Surcharge"));
                    model.setCreatedDate(row.optString("CreatedDate"));
                    model.setSource(row.optString("Source"));
                    model.setReason(row.optString("Reason"));
                    model.setRechargeType(row.optString("RechargeType"));
                    model.setOpeningBal(row.optString("OpeningBal"));
                    model.setClosingBal(row.optString("ClosingBal"));
                    model.setCommission(row.optString("Commission"));
                    transactionList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The toast only informs; the adapter is still set below.
            if (transactionList.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            }
            // Setting an adapter over an empty list clears the previous search's rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(new TransactionAdapter(transactionList, getActivity()));
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.search_number));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
