/*
 * Fetches the account statement for a date range. Both date fields start at
 * DatePickerField.today() and get a picker attached. When online, the submit button starts
 * GetStatement with a URL carrying the account number, PIN, the two field texts as StartDate and
 * EndDate, and the device key. The task loads the reply through ServiceHelper.getInfoData off the
 * UI thread. It then maps each element of the reply's Data array to a TranscationModel, reusing
 * its recharge fields for statement columns, and shows the list through a StatementAdapter. Each
 * submit builds a new list and adapter, so the previous result is replaced.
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
import com.mobile.bonrix.kalashtelecomnew.adapter.StatementAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.DatePickerField;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Statements: the account statement between two dates (yyyy-MM-dd, both today at first), every
 * balance movement oldest first with the balance before and after it.
 */
public class StatementFragment extends BaseFragment {

    private String TAG = "StatementFragment";
    private EditText et_fromdate, et_todate;
    private RecyclerView recyclerView;
    /**
     * Shared by every submit; the task shows it before loading and dismisses it after.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statement, container, false);
        AppUtils.position = 9;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        et_fromdate = view.findViewById(R.id.et_fromdate);
        et_todate = view.findViewById(R.id.et_todate);
        recyclerView = view.findViewById(R.id.rv_Debit);
        Button btn_submit = view.findViewById(R.id.btn_submit);

        // Both fields hold today's date until changed, so an untouched submit asks for a single
        // day.
        et_fromdate.setText(DatePickerField.today());
        et_todate.setText(DatePickerField.today());
        DatePickerField.attach(et_fromdate, null);
        DatePickerField.attach(et_todate, null);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are not compared here, and both texts are sent as they stand.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Each submit creates a new task instance, since an AsyncTask instance can be
                    // executed only once.
                    new GetStatement().execute("https://recharge-portal.example/ReCharge/AndroidApi.asmx/Statement?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN
                            + "&StartDate=" + et_fromdate.getText().toString() + "&EndDate=" + et_todate.getText().toString() + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity()));
                }
            }
        });
        return view;
    }

    /** Returns the reply body, or null when the request fails. */
    private class GetStatement extends AsyncTask<String, Void, String> {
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
                Log.e(TAG, "Statement Error :  " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.dismiss();
            // Returning on null leaves the previous statement on screen.
            if (json == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<TranscationModel> statementList = new ArrayList<>();
            try {
                // A reply that is not JSON or has no Data array throws JSONException, caught
                // below. Rows parsed before a failing element are kept.
                JSONArray data = new JSONObject(json).getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject row = data.getJSONObject(i);
                    TranscationModel model = new TranscationModel();
                    // The row number is the 1-based position in the reply, so the fifth row gets
                    // "5".
                    model.setI(String.valueOf(i + 1));
                    // Statement columns go into the transaction model's fields: TxnId as the
                    // recharge id, Particulars as the service name and CrDr as the recharge type.
                    model.setRechargeId(row.optString("TxnId"));
                    model.setServiceName(row.optString("Particulars"));
                    model.setRechargeType(row.optString("CrDr"));
                    model.setAmount(row.optString("Amount"));
                    model.setOpeningBal(row.optString("OpeningBal"));
                    model.setClosingBal(row.optString("ClosingBal"));
                    model.setCreatedDate(row.optString("CreatedDate"));
                    statementList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty result shows a toast, but an adapter is still set below, which clears old
            // rows.
            if (statementList.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            }
            // A new layout manager and adapter are set for every reply.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(new StatementAdapter(statementList, getActivity()));
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.statement));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
