/*
 * Fetches the user's bank detail lines and lists them one per row. onCreateView fills the <pin>,
 * <mob> and <ApiAuthKey> placeholders of AppUtils.BANKDETAIL_URL from the static session values
 * and the device key. It then starts GetBankList. The task's background step parses the JSON reply
 * into bankList, and onPostExecute hands that list to the ListView. A dialog that cannot be
 * dismissed covers the request.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Bank: the bank accounts the user pays into (GetMyBankDetail), one line each.
 */
public class BankFragment extends BaseFragment {

    private String TAG = "BankFragment";
    private ListView mListView;
    ProgressDialog progressDialog;
    /**
     * Shared between the task's background step and its UI step, and replaced with a new list at
     * the start of each request.
     */
    ArrayList<String> bankList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank, container, false);
        // Each page stores its own number in AppUtils.position; this page uses 6.
        AppUtils.position = 6;
        mListView = view.findViewById(R.id.lv_bank);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Offline, only a toast appears. No request is made and the list stays empty.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetBankList().execute(AppUtils.BANKDETAIL_URL
                    .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                    .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(getActivity())));
        }
        return view;
    }

    private class GetBankList extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... urls) {
            // Starting with a new list means a failed request never shows rows from an earlier
            // one.
            bankList = new ArrayList<>();
            try {
                // The URL arrives as the task's only argument.
                JSONObject jsonObject = new JSONObject(new ServiceHelper().getInfoData(urls[0]));
                // Only a Status of "True" (any case) fills the list. Any other status leaves it
                // empty, and so does a parse or I/O error, which is logged.
                if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each Data entry adds its CommonBankDetails string. An entry without that
                        // key throws JSONException, which ends the loop and keeps the entries
                        // already read.
                        bankList.add(jsonArray.getJSONObject(i).getString("CommonBankDetails"));
                    }
                }
            } catch (JSONException | IOException e) {
                Log.e(TAG, "Bank Detail Error :  " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // An empty result still gets an adapter below, so any earlier rows are cleared.
            if (bankList.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            }
            // R.layout.spinner must have a TextView root for ArrayAdapter.
            mListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner, bankList));
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.bank));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
