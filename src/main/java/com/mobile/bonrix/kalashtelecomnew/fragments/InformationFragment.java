/*
 * Shows the backend's news text in a single TextView. onCreateView prepares a non-cancelable
 * progress dialog. When online, it starts GetInformation with a GET URL carrying the account's
 * mobile number and a URL-encoded "news <pin>" message. The task downloads the text through
 * Download.getText on a background thread. Back on the UI thread it dismisses the dialog and puts
 * the text in the view, with a toast when the text is empty.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

import java.net.URLEncoder;

/**
 * Information: the backend's news text, which the home page runs in its ticker, in full.
 */
public class InformationFragment extends BaseFragment {

    private TextView tv_information;
    /**
     * Built once per view and shared with GetInformation, which shows it before the download and
     * dismisses it after.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        AppUtils.position = 8;
        tv_information = view.findViewById(R.id.tv_information);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            // URLEncoder.encode turns the space in "news <pin>" into '+'. Offline, no request is
            // made and the view stays blank.
            new GetInformation().execute("https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                    + "&message=" + URLEncoder.encode("news " + AppUtils.RECHARGE_REQUEST_PIN) + "&source=ANDROID");
        }
        return view;
    }

    private class GetInformation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String text) {
            progressDialog.dismiss();
            // length() is called on the result, so this path expects Download.getText to return a
            // string, empty on failure, rather than null.
            if (text.length() <= 0) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
            // The text is set even when empty, which clears any earlier text.
            tv_information.setText(text);
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.information));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
