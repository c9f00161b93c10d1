/*
 * Lists the logged-in user's downline dealers with name, mobile and balance, fetched once when the
 * view is created. GetDealers sends a GETCHILD request through CustomHttpClient, parses the
 * '#'-separated reply into chldlist and binds it with the inner DealerAdapter. Each row's Transfer
 * and Revert buttons go through openWith, which places a new TransferFragment or RevertFragment in
 * the main container. That page gets the dealer's mobile and balance as its arguments.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.model.ChildNameBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The FOS user's dealers: the downline (GETCHILD) as a list of name, mobile and balance. Each row's
 * Transfer and Revert open those pages with the dealer's mobile and balance filled in.
 */
public class DealerFragment extends BaseFragment {
    private static final String TAG = "DealerFragment";
    private ListView lvDealer;
    /**
     * Cleared and refilled by GetDealers on each request; every new DealerAdapter is given this
     * same list object.
     */
    private List<ChildNameBean> chldlist = new ArrayList<ChildNameBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer, container, false);
        AppUtils.position = 13;
        lvDealer = (ListView) view.findViewById(R.id.lv_dealer);
        // With no network the page stays empty, and nothing retries until the view is created
        // again.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetDealers().execute("https://rechargeportal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                    + "&pin=" + AppUtils.RECHARGE_REQUEST_PIN + "&Cmd=GETCHILD&source=ANDROID");
        }
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.dealer));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /** Opens the page with the dealer's mobile and balance as its "mobile" and "balance" arguments. */
    private void openWith(Fragment fragment, ChildNameBean dealer) {
        Bundle args = new Bundle();
        // A dealer parsed from only two fields carries "0" as its balance here.
        args.putString("mobile", dealer.getPhoneNo1());
        args.putString("balance", dealer.getChbal());
        fragment.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.container, fragment);
        // The back-stack entry is named after the opened page's class, so Back returns to this
        // list.
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    private class GetDealers extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait.....");
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Every exception, not only I/O errors, is logged and turned into null, which
                // onPostExecute reports as a network error.
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                Log.e(TAG, "dealers : " + e);
                return null;
            }
        }

        /**
         * Reads the reply as TransferFragment does: "name,mobile,balance" pieces split on '#', the
         * last piece being no dealer.
         */
        @Override
        protected void onPostExecute(String res) {
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            chldlist.clear();
            // A reply with no '#', or one containing "other" in any case, is read as having no
            // dealers and leaves the list empty.
            if (res.contains("#") && !res.toLowerCase().contains("other")) {
                String[] charr = res.split("#");
                // The loop stops one piece short, because the last piece is not a dealer. For
                // example, "Dealer1,1111111111,500#Dealer2,2222222222#OK" splits into three
                // pieces, and only the first two are read.
                for (int i = 0; i < charr.length - 1; i++) {
                    String[] contactarr = charr[i].split(",");
                    // Pieces with any other field count are skipped. A two-field piece such as
                    // "Dealer2,2222222222" gets balance "0".
                    if (contactarr.length == 3 || contactarr.length == 2) {
                        ChildNameBean rm = new ChildNameBean();
                        rm.setName1(contactarr[0].trim());
                        rm.setPhoneNo1(contactarr[1].trim());
                        rm.setChbal(contactarr.length == 3 ? contactarr[2].trim() : "0");
                        chldlist.add(rm);
                    }
                }
            }
            if (chldlist.size() == 0) {
                Toast.makeText(getActivity(), "Child not available.", Toast.LENGTH_SHORT).show();
            }
            // The adapter is set even when the list is empty, so a reload with no dealers clears
            // the old rows.
            lvDealer.setAdapter(new DealerAdapter(getActivity(), chldlist));
        }
    }

    private class DealerAdapter extends BaseAdapter {
        private List<ChildNameBean> list;
        private LayoutInflater inflater;

        DealerAdapter(Context context, List<ChildNameBean> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so the click listeners below are set again on
            // every bind. Each listener captures this position's dealer, not the one the row
            // showed before.
            View row = convertView != null ? convertView : inflater.inflate(R.layout.dealerrow, parent, false);
            final ChildNameBean dealer = list.get(position);
            ((TextView) row.findViewById(R.id.textname)).setText(dealer.getName1());
            ((TextView) row.findViewById(R.id.textphone)).setText(dealer.getPhoneNo1());
            ((TextView) row.findViewById(R.id.textbal)).setText("Balance : Rs." + dealer.getChbal());
            ((Button) row.findViewById(R.id.btn_transfer)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWith(new TransferFragment(), dealer);
                }
            });
            ((Button) row.findViewById(R.id.btn_revert)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWith(new RevertFragment(), dealer);
                }
            });
            return row;
        }
    }
}
