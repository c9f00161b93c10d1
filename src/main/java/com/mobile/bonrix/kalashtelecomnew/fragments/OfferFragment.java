/*
 * Shows a list of offers fetched as JSON from a remote endpoint, with pull-to-refresh.
 * onCreateView finds the list and refresh views and sets up a non-cancelable progress dialog. When
 * a network is available it starts a GetOfferData task, then wires the refresh gesture, which
 * starts another task. Each task builds the request URL, reads and parses the reply into a new
 * OfferModel list off the main thread, then on the main thread reports an error or binds the list
 * to a fresh OfferAdapter. setToolbarForFragment sets the host activity's title and hides its two
 * tab bars.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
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
import com.mobile.bonrix.kalashtelecomnew.adapter.OfferAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.OfferModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFragment extends BaseFragment {

    /**
     * Scratch fields for the entry being parsed; each model is set from them before the next entry
     * overwrites them, so after a load they hold the last entry's values.
     */
    String Id, ItemName, ItemDescription, ItemUrl, ItemImage, Price, SellerName, MinQty, OfferState, IsActive;
    private String TAG = "OfferFragment";

    private RecyclerView rv_offer;
    View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the reply's Status value and only logged.
     */
    String status;
    /**
     * Replaced with a new list at the start of every load and set to null when the request fails,
     * so onPostExecute reads null as a network error and an empty list as no offers.
     */
    private ArrayList<OfferModel> offerlist;
    OfferModel offerModel;
    OfferAdapter offerAdapter;

    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_offer, container, false);
        initComponents(view);
        AppUtils.position = 7;
        // Created before the first execute below, because onPreExecute shows it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

        } else {
            new GetOfferData().execute();

        }
        // Wired after the first load starts; it finds the same refresh view again that
        // initComponents already found.
        swiperefresh(view);

        return view;
    }

    private void initComponents(View view) {
        rv_offer = view.findViewById(R.id.rv_offer);
        swipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
    }

    /**
     * Casts the host to BaseNavigationActivity, so this fragment must be hosted by that activity
     * type or the call throws ClassCastException.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.offer));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);



    }

    private class GetOfferData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Built afresh on each run from the current AppUtils values, so a refresh picks up a
            // changed mobile number or PIN.
            String offer_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
            ServiceHelper serviceHelper = new ServiceHelper();
            // A fresh list per run means a refresh replaces the rows rather than appending; the
            // old list stays with the old adapter until a new one is set.
            offerlist = new ArrayList<>();
            try {
                // Both the fetch and the JSON parsing run off the main thread here.
                String values = serviceHelper.getInfoData(offer_url);
                // log only the endpoint, the query carries the PIN and auth key
                Log.e("offer_url", offer_url.substring(0, offer_url.indexOf('?')));
                Log.e("JSON DATA", values);

                // A reply that is not JSON, or lacks Status, Message or Data, throws
                // JSONException; that catch leaves offerlist as it stands, so rows already added
                // are shown, and none at all leads to the "No Data Found" toast.
                JSONObject jsonObject = new JSONObject(values);
                status = jsonObject.getString("Status");
                String msg = jsonObject.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + msg);
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject offer_obj = jsonArray.getJSONObject(i);
                    // optString yields an empty string for a missing key, so an entry with absent
                    // fields still becomes a row.
                    Id = offer_obj.optString("Id");
                    ItemName = offer_obj.optString("ItemName");
                    ItemDescription = offer_obj.optString("ItemDescription");
                    ItemUrl = offer_obj.optString("ItemUrl");
                    ItemImage = offer_obj.optString("ItemImage");
                    Price = offer_obj.optString("Price");
                    SellerName = offer_obj.optString("SellerName");
                    MinQty = offer_obj.optString("MinQty");
                    OfferState = offer_obj.optString("OfferState");
                    IsActive = offer_obj.optString("IsActive");
                    Log.e(TAG, "Id  " + Id);
                    offerModel = new OfferModel();
                    offerModel.setId(Id);
                    offerModel.setItemName(ItemName);
                    offerModel.setItemDescription(ItemDescription);
                    offerModel.setItemUrl(ItemUrl);
                    offerModel.setItemImage(ItemImage);
                    offerModel.setPrice(Price);
                    offerModel.setSellerName(SellerName);
                    offerModel.setMinQty(MinQty);
                    offerModel.setOfferState(OfferState);
                    offerModel.setIsActive(IsActive);
                    offerlist.add(offerModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // no reply: onPostExecute tells a network error, not an empty list
                offerlist = null;
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground; every outcome is read from offerlist
         * rather than from a return value.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // Left while loading: nothing to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // The dialog is dismissed on every branch, so it never stays up after a run.
            if (offerlist == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else if (offerlist.size() <= 0) {
                // Reached both for an empty Data array and for a reply that failed to parse before
                // its first entry.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
            } else {
                // Each successful load sets a new adapter and layout manager; the notify call
                // follows setAdapter on a list the adapter already holds.
                offerAdapter = new OfferAdapter(offerlist, getActivity());
                rv_offer.setLayoutManager(new LinearLayoutManager(rv_offer.getContext()));
                rv_offer.setAdapter(offerAdapter);
                offerAdapter.notifyDataSetChanged();
                // The last row's index, so the list shows its end.
                rv_offer.scrollToPosition(offerlist.size() - 1);
                progressDialog.dismiss();
            }

        }
    }

    /**
     * On a pull, waits 100 ms, stops the spinner and, if a network is available, runs a new
     * GetOfferData, whose progress dialog then shows the load.
     */
    private void swiperefresh(View view) {
        swipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    new GetOfferData().execute();
                                }
                            }
                        }, 100);

                    }
                }
        );
        // Passing one colour twice keeps the spinner a single colour.
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);


    }
}
