/*
 * Fetches and lists the commission and surcharge per service for a date range. Both date fields
 * start at today and open a picker through DatePickerField. Submit checks the network and starts
 * GetCommisionList with a DateWiseCommission URL carrying the account values, the two dates and
 * AppUtils.getiIMEI as the auth key. The task rebuilds commissionArrayList from the reply's Data
 * array on a worker thread, then binds it to the list through MyCommisionAdapter on the main
 * thread, toasting when the list is empty.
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
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.MyCommisionAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.CommissionModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.DatePickerField;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * DateWise Commission: the commission earned per service between two dates (yyyy-MM-dd, both
 * today at first), listed as on the Commission page.
 */
public class DateWiseCommissionFragment extends BaseFragment {

    private String TAG = "DateWiseCommission";
    private EditText et_fromdate, et_todate;
    private ListView mListView;
    ProgressDialog progressDialog;
    /**
     * Replaced by a new list on every request rather than cleared, and handed to the adapter only
     * after the task finishes.
     */
    List<CommissionModel> commissionArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datewise_commission, container, false);
        AppUtils.position = 23;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        et_fromdate = view.findViewById(R.id.et_fromdate);
        et_todate = view.findViewById(R.id.et_todate);
        mListView = view.findViewById(R.id.rv_Debit);
        Button btn_submit = view.findViewById(R.id.btn_submit);

        et_fromdate.setText(DatePickerField.today());
        et_todate.setText(DatePickerField.today());
        // The callback is null, so picking a date only changes the field; nothing is fetched until
        // Submit is tapped.
        DatePickerField.attach(et_fromdate, null);
        DatePickerField.attach(et_todate, null);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Both dates are sent exactly as the fields show them, unencoded. The order of
                    // from and to is not checked here.
                    new GetCommisionList().execute("https://recharge-portal.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN
                            + "&StartDate=" + et_fromdate.getText().toString() + "&EndDate=" + et_todate.getText().toString() + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity()));
                }
            }
        });
        return view;
    }

    private class GetCommisionList extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... urls) {
            // Each run starts a fresh list, so rows from an earlier range never mix with the new
            // ones.
            commissionArrayList = new ArrayList<>();
            try {
                // An IOException, a non-JSON body or a missing Data array jumps to the catch. Rows
                // added before a bad row stay in the list and are still shown.
                JSONArray jsonArray = new JSONObject(new ServiceHelper().getInfoData(urls[0])).getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    CommissionModel commissionModel = new CommissionModel();
                    // optString returns "" for a missing key, so a row lacking a field is still
                    // listed, with that field blank.
                    commissionModel.setServiceName(row.optString("ServiceName"));
                    commissionModel.setCommission(row.optString("Commission"));
                    commissionModel.setSurCharge(row.optString("SurCharge"));
                    commissionArrayList.add(commissionModel);
                }
            } catch (JSONException | IOException e) {
                Log.e(TAG, "DateWise Commission Error :  " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // The adapter below is set even when the result is empty, so old rows are cleared
            // rather than left on screen.
            if (commissionArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            }
            mListView.setAdapter(new MyCommisionAdapter(getActivity(), commissionArrayList));
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.datewise_commission));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
