/*
 * Shows the user's per-service commission and surcharge list. On view creation, and again on each
 * swipe-to-refresh, it builds a request URL from the mobile number and PIN in AppUtils and the
 * value of AppUtils.getiIMEI, then runs GetCommisionList if the network is up. The task fetches
 * the reply off the main thread and turns each entry of its Data array into a CommissionModel.
 * Back on the main thread, it fills the ListView through a new MyCommisionAdapter.
 * commissionArrayList is the handoff between the two threads: null means the request failed and
 * empty means there is nothing to show.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.MyCommisionAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.CommissionModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommisionFragment extends BaseFragment {

    ProgressDialog progressDialog;
    List<CommissionModel> commissionArrayList;
    MyCommisionAdapter commissionAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * status and the three strings below are scratch values written by the background task; status
     * is logged only and does not decide what is shown.
     */
    String status;
    String servicename, commision, surcharge;
    CommissionModel commissionModel;
    /**
     * Set by MyCommisionFragment_ViewBinding, which requires an R.id.pager view in the bound
     * layout.
     */
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Despite its name, this is a ListView, looked up by hand in initComponent rather than bound.
     */
    ListView mRecyclerView;

    String TAG = "DebitlistFragment";

    private String commission_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycommision, container, false);
        AppUtils.position = 15;
        initComponent(view);
        // Not cancelable, so the user cannot close it; only onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Built once per onCreateView; refreshes reuse it, so the values in it are those read when
        // the view was created.
        commission_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        // With no network, no task runs and the list stays empty until a later refresh finds a
        // connection.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCommisionList().execute();
        }
        return view;
    }

    private void initComponent(View view) {
        // Created here so the list is never null before the first task finishes.
        commissionArrayList = new ArrayList<>();
        mRecyclerView = (ListView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);

    }

    private void swiperefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After a 100 ms delay the swipe spinner is stopped at once, and the
                        // progress dialog of the new task becomes the loading sign.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    new GetCommisionList().execute();
                                }
                            }
                        }, 100);
                    }
                }
        );

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Assumes the host activity is a BaseNavigationActivity; any other host makes these casts
     * throw ClassCastException.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.commission));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Takes no input and returns nothing; every result travels through the fragment's
     * commissionArrayList, which each run replaces.
     */
    private class GetCommisionList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHelper serviceHelper = new ServiceHelper();
            // A fresh list each run keeps rows from an earlier load from being shown twice.
            commissionArrayList = new ArrayList<>();
            try {
                String response = serviceHelper.getInfoData(commission_url);
                Log.d("JSON DATA", response);
                Log.e("JSON DATA", response);
                JSONObject jsonObject = new JSONObject(response);
                // getString and getJSONArray throw JSONException when Status, Message or Data is
                // missing, which ends parsing with the list still empty and leads to "No Data
                // Found".
                status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);


                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // optString yields an empty string for an absent key, so an entry with missing
                    // fields still becomes a row.
                    servicename = jsonObject1.optString("ServiceName");
                    commision = jsonObject1.optString("Commission");
                    surcharge = jsonObject1.optString("SurCharge");


                    commissionModel = new CommissionModel();
                    commissionModel.setServiceName(servicename);
                    commissionModel.setCommission(commision);
                    commissionModel.setSurCharge(surcharge);

                    commissionArrayList.add(commissionModel);
                }
            } catch (JSONException e) {
                // A malformed entry stops the loop but keeps the rows already added; for example,
                // a failure at the third entry still shows two rows.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // no reply: onPostExecute tells a network error, not an empty list
                commissionArrayList = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Left while loading: nothing to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            progressDialog.dismiss();
            // Three outcomes: null after an IOException, rows to show, or an empty list from an
            // empty Data array or from a parse error before any row was added.
            if (commissionArrayList == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else if (commissionArrayList.size() > 0) {
                progressDialog.dismiss();
                // A new adapter per load replaces whatever the ListView showed before; when a load
                // comes back empty, the old adapter and its rows stay on screen.
                commissionAdapter = new MyCommisionAdapter(getActivity(), commissionArrayList);
                mRecyclerView.setAdapter(commissionAdapter);
                commissionAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
