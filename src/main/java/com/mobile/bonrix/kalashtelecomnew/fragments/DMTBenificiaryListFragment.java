/*
 * Loads the money-transfer beneficiaries for AppUtils.MOBILE and shows them in a RecyclerView,
 * with pull-to-refresh to fetch again. onCreateView prepares the dialog and the swipe handler,
 * builds the request URL once, and starts GetBenificiaryList when a network is available. The task
 * requests and parses off the main thread into a fresh list held in a fragment field, and
 * onPostExecute either clears the RecyclerView with a toast or installs a new adapter.
 * setToolbarForFragment sets the host activity's title and hides its tabs.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.BenificiaryListAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.BenificiaryListModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMTBenificiaryListFragment extends BaseFragment {

    View view;
    String TAG = DMTBenificiaryListFragment.class.getSimpleName();

    public static DMTBenificiaryListFragment newInstance(String msg) {
        DMTBenificiaryListFragment fragment = new DMTBenificiaryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressDialog progressDialog;
    /**
     * Each loop iteration overwrites these per-row fields, so after a fetch they hold the last row
     * read; status keeps the last response's Status.
     */
    String benificiarylist_url, mobilletext, status, is_verified, recipient_id, recipient_mobile, recipient_name, account, ifsc_status, bank, ifsc, channel, recipient_id_type;
    String mobile;
    RecyclerView mRecyclerView;
    /**
     * Replaced by a fresh list at the start of every fetch, so a refresh never appends to older
     * rows.
     */
    ArrayList<BenificiaryListModel> benificiaryListArrayList;
    BenificiaryListModel benificiaryListModel;
    BenificiaryListAdapter benificiaryListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_benificiarylist, container, false);
        // AppUtils.position is static, so this value stays in place app-wide until other code
        // assigns it.
        AppUtils.position = 20;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        initComponent(view);

        // The "mobile" argument is optional: with no arguments, mobile stays null.
        Bundle bundle = getArguments();
        Log.e(TAG, "bundle: " + bundle);
        if (bundle != null){
            mobile = bundle.getString("mobile");
        }

        // Read from the app's private preferences; null when no "mobile" entry has been saved.
        mobilletext = getActivity().getSharedPreferences(AppUtils.PREF, Context.MODE_PRIVATE).getString("mobile", null);
        Log.e(TAG, "mobilletext "+mobilletext);

        // Built once per view creation from the AppUtils mobile number, PIN and AppUtils.MOBILE,
        // and reused by every refresh.
        benificiarylist_url = "https://recharge.example/ReCharge/moneyTransfer.asmx/AllBeneficiary?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&MobileNumber=" + AppUtils.MOBILE;
        // the query carries the PIN, so only the endpoint is logged
        Log.e(TAG, "benificiarylist_url " + benificiarylist_url.substring(0, benificiarylist_url.indexOf('?')));
        // With no network nothing is fetched, and the page stays empty until a swipe refresh finds
        // a connection.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetBenificiaryList().execute();
        }
        return view;
    }

    private void initComponent(View view) {
        benificiaryListArrayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);
    }

    private void swiperefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner after 100 ms and starts a new task, whose progress
                // dialog then shows the loading state.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                        } else {
                            new GetBenificiaryList().execute();
                        }

                    }
                }, 100);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    /**
     * Parses in doInBackground and writes its results into the fragment's fields; onPostExecute,
     * which AsyncTask runs after doInBackground returns, reads them on the main thread.
     */
    private class GetBenificiaryList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            android.util.Log.d("benificiarylist_url", benificiarylist_url.substring(0, benificiarylist_url.indexOf('?')));
            ServiceHelper m_objADWSeach = new ServiceHelper();
            // Swapped for a new list before the request, so the adapter on screen keeps the old
            // list until onPostExecute replaces or drops it.
            benificiaryListArrayList = new ArrayList<>();
            try {

                // ServiceHelper performs the request and its result is parsed directly; any
                // failure, bad JSON included, lands in the catch below.
                String JSONData = m_objADWSeach.getInfoData(benificiarylist_url);
                android.util.Log.d("benificiarylist_url", benificiarylist_url.substring(0, benificiarylist_url.indexOf('?')));
                android.util.Log.d("JSON DATA", JSONData);

                JSONObject jsonObject = new JSONObject(JSONData);
                status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                // Here Data is an object that wraps a second Data array, so the rows sit at
                // Data.Data.
                JSONObject object = jsonObject.getJSONObject("Data");
                Log.e(TAG, "object  " + object);

                final JSONArray jsonArray;
                jsonArray = object.getJSONArray("Data");

                Log.e(TAG, "jsonArray  " + jsonArray);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject m_obj = jsonArray.getJSONObject(i);
                    // getString throws on any missing key, which ends the loop; rows added before
                    // that point remain and are shown.
                    is_verified = m_obj.getString("is_verified");
                    recipient_id = m_obj.getString("recipient_id");
                    recipient_mobile = m_obj.getString("recipient_mobile");
                    recipient_name = m_obj.getString("recipient_name");
                    account = m_obj.getString("account");
                    ifsc_status = m_obj.getString("ifsc_status");
                    bank = m_obj.getString("bank");
                    ifsc = m_obj.getString("ifsc");
                    channel = m_obj.getString("available_channel");
                    recipient_id_type = m_obj.getString("recipient_id_type");
                    benificiaryListModel = new BenificiaryListModel();
                    benificiaryListModel.setIs_verified(is_verified);
                    benificiaryListModel.setRecipient_id(recipient_id);
                    benificiaryListModel.setRecipient_mobile(recipient_mobile);
                    benificiaryListModel.setRecipient_name(recipient_name);
                    benificiaryListModel.setAccount(account);
                    benificiaryListModel.setBank(bank);
                    benificiaryListModel.setIfsc(ifsc);
                    benificiaryListModel.setChannel(channel);
                    benificiaryListModel.setIfsc_status(ifsc_status);
                    benificiaryListModel.setRecipient_id_type(recipient_id_type);
                    benificiaryListArrayList.add(benificiaryListModel);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "Exception  " + ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // Dismissed whenever the page is still shown, so the non-cancelable dialog never
            // outlives the task.
            progressDialog.dismiss();
            // An empty list may mean no beneficiaries, a failed request or a parse error. The user
            // sees the same toast for all three, and the rows of an earlier fetch go.
            if (benificiaryListArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found..!", Toast.LENGTH_LONG).show();
                mRecyclerView.setAdapter(null);
            } else {
                benificiaryListAdapter = new BenificiaryListAdapter(benificiaryListArrayList, getActivity());
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
                mRecyclerView.setAdapter(benificiaryListAdapter);
                mRecyclerView.scrollToPosition(benificiaryListArrayList.size());
            }
        }
    }

    /**
     * Hook from BaseFragment: it sets the host toolbar title to the money transfer string and
     * hides the tabs, casting the host to BaseNavigationActivity, so any other host activity would
     * fail the cast.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.moneytransfer));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
    }
}
