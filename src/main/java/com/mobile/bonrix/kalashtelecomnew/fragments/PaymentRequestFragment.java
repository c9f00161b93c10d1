/*
 * Lists the user's payment requests. onCreateView builds the request URL from the account mobile
 * number, PIN and device key and, when online, starts GetRequestList. The task fetches the reply
 * through ServiceHelper.getInfoData on a background thread. On the UI thread it clears requestList
 * and fills it with one PaymentRequestListModel per element of the reply's Data array, numbered
 * from 1. The list then goes to a PaymentRequestListAdapter. A null reply shows a network-error
 * toast, and an empty list shows "Data Not Found" with no adapter set.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.PaymentRequestListAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.PaymentRequestListModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The history of the payment requests the user sent, newest first, with their status.
 */
public class PaymentRequestFragment extends BaseFragment {

    private String TAG = PaymentRequestFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Kept as a field and cleared before each parse, so a new load replaces the rows instead of
     * appending to them.
     */
    private ArrayList<PaymentRequestListModel> requestList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Built once in onCreateView and read by the task, so it must be set before execute.
     */
    private String request_list_url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paymentrequest, container, false);
        AppUtils.position = 25;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        request_list_url = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());

        // Offline, no request is made and the list stays empty.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetRequestList().execute();
        }
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.payment_request_history));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private class GetRequestList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Any exception in the request becomes null, which onPostExecute treats as a
                // network error.
                return new ServiceHelper().getInfoData(request_list_url);
            } catch (Exception e) {
                Log.e(TAG, "Payment Request List Error :  " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            progressDialog.dismiss();
            // Returning here leaves the dialog dismissed and the list as it was.
            if (strJson == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            requestList.clear();
            try {
                // A reply that is not JSON or has no Data array throws and is caught below. Rows
                // parsed before a failing element stay in the list.
                JSONArray jsonArray = new JSONObject(strJson).getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PaymentRequestListModel model = new PaymentRequestListModel();
                    // The row number is the 1-based position in the reply, so the third element
                    // gets "3".
                    model.setI(String.valueOf(i + 1));
                    // optString gives an empty string for a missing field, so a row with missing
                    // fields still appears.
                    model.setParentBankDetails(object.optString("ParentBankDetails"));
                    model.setChildBankName(object.optString("ChildBankName"));
                    model.setChildAccountNo(object.optString("ChildAccountNo"));
                    model.setTransferId(object.optString("TransferId"));
                    model.setPaymentType(object.optString("PaymentType"));
                    model.setRemark(object.optString("Remark"));
                    model.setAmount(object.optString("Amount"));
                    model.setCreatedDate(object.optString("CreatedDate"));
                    model.setPaymetStatus(object.optString("PaymentStatus"));
                    requestList.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result, from an empty Data array or a parse failure, shows a toast and sets
            // no adapter.
            if (requestList.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                // A new layout manager and adapter are set on each successful load.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(new PaymentRequestListAdapter(requestList, getActivity()));
            }
        }
    }
}
