/*
 * Loads the user's commission list from a remote recharge service and shows it in a list, once
 * when the view is created and again on each swipe-to-refresh. A GetCommisionList task shows a
 * blocking progress dialog, fetches the JSON on a background thread, and rebuilds
 * commissionArrayList from its Data array. onPostExecute then reads that shared list on the UI
 * thread: null means the request failed, empty means no rows, otherwise a new MyCommisionAdapter
 * is attached. The request URL is built once in onCreateView, so a refresh reuses the same mobile
 * number and PIN.
 */
package com.mobile.bonrix.kalashtelecom.fragments;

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

import com.mobile.bonrix.kalashtelecom.R;
import com.mobile.bonrix.kalashtelecom.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecom.adapter.MyCommisionAdapter;
import com.mobile.bonrix.kalashtelecom.model.CommissionModel;
import com.mobile.bonrix.kalashtelecom.utils.AppUtils;
import com.mobile.bonrix.kalashtelecom.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommisionFragment extends BaseFragment {

    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * The ListView found by R.id.rv_Debit. Each successful load sets a new adapter on it.
     */
    ListView mRecyclerView;

    /**
     * Written by the background task and read in onPostExecute. Besides holding rows, it carries
     * the outcome: null after an IOException, empty when the reply had no usable rows.
     */
    List<CommissionModel> commissionArrayList;

    MyCommisionAdapter commissionAdapter;
    CommissionModel commissionModel;

    ProgressDialog progressDialog;

    private String commission_url;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Scratch values overwritten for each JSON row. After a load, status holds the last reply's
     * "Status" value, and the other three hold the values of the last row.
     */
    String commision, servicename, surcharge, status;

    String TAG = "DebitlistFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycommision, container,
                false);

        AppUtils.position = 15;
        initComponent(view);

        // Not cancelable, so the user cannot dismiss it while a fetch is running. It is shown in
        // onPreExecute and closed in onPostExecute.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Reads AppUtils.RECHARGE_REQUEST_MOBILENO and RECHARGE_REQUEST_PIN at view creation.
        // Later changes to them have no effect until the view is created again, because
        // swipe-refresh reuses this string.
        commission_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=" +
                AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;

        // When offline, no task starts, so the list stays empty and only the toast appears.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetCommisionList().execute();
        }

        return view;
    }

    /**
     * Creates an empty list before anything can read it, so the fragment never works with a null
     * list before its first load.
     */
    private void initComponent(View view) {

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
                        // After 100 ms, hides the swipe spinner and starts a new task; the
                        // progress dialog then shows the loading instead. A new GetCommisionList
                        // is created each time because an AsyncTask instance can be executed only
                        // once.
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
                });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.commission));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private class GetCommisionList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // the PIN query parameter is left out of the log
            String loggedUrl = commission_url.split("&PinNo=")[0];
            Log.d("Daily_report_url", loggedUrl);

            ServiceHelper serviceHelper = new ServiceHelper();
            // Starts a new list on every run, so a refresh replaces the rows instead of adding to
            // the old ones.
            commissionArrayList = new ArrayList<>();

            try {
                String json = serviceHelper.getInfoData(commission_url);
                Log.d("commission_url", loggedUrl);
                Log.d("JSON DATA", json);
                Log.e("JSON DATA", json);

                // getString and getJSONArray throw JSONException when "Status", "Message" or
                // "Data" is missing. That exception is caught below, and the list keeps only the
                // rows added so far (none if the error came before the loop). onPostExecute then
                // shows "No Data Found" or a partial list, not the network error.
                JSONObject jsonObject = new JSONObject(json);
                status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jobject = jsonArray.getJSONObject(i);

                    // optString gives an empty string for a missing key, so a row without one of
                    // these fields is still added, with that column blank.
                    servicename = jobject.optString("ServiceName");

                    commision = jobject.optString("Commission");

                    surcharge = jobject.optString("SurCharge");

                    commissionModel = new CommissionModel();

                    commissionModel.setServiceName(servicename);
                    commissionModel.setCommission(commision);
                    commissionModel.setSurCharge(surcharge);
                    commissionArrayList.add(commissionModel);


                }
            } catch (JSONException e) {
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
                if (progressDialog.getWindow().getDecorView().isAttachedToWindow()) progressDialog.dismiss();
                return;
            }
            // Reached only while the fragment is attached, so getActivity() in the toasts and the
            // adapter below is not null.
            progressDialog.dismiss();

            if (commissionArrayList == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else if (commissionArrayList.size() > 0) {

                progressDialog.dismiss();

                // A new adapter wraps the new list object, because the background task replaced
                // the list instead of refilling the old one.
                commissionAdapter = new MyCommisionAdapter(getActivity(), commissionArrayList);
                mRecyclerView.setAdapter(commissionAdapter);
                commissionAdapter.notifyDataSetChanged();

            } else {
                // Reached when Data was an empty array, or when parsing failed before the first
                // row.
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            }
        }

    }

}
