/*
 * Lets the user file a complaint against one recharge by typing its id. The button handler checks
 * the id and the network, then builds a GET URL carrying the account's request mobile, the id and
 * the PIN and passes it to the Downloader task. That task shows the shared progress dialog,
 * fetches the reply text on a worker thread and shows it unchanged in an Info dialog. The progress
 * dialog is created once per view and reused by every request.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

/**
 * Complaint: a complaint about one recharge, by its id; sends the same request as a transaction
 * row's Complaint button and shows the reply.
 */
public class ComplaintFragment extends BaseFragment {

    private EditText et_rechargeid;
    /**
     * Created in onCreateView and shown and dismissed by Downloader. It is not cancelable, so Back
     * cannot hide it while a request is running.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint, container, false);
        // Records this page's index in a shared static of AppUtils; each page in this package sets
        // its own value the same way.
        AppUtils.position = 10;
        et_rechargeid = view.findViewById(R.id.et_rechargeid);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        view.findViewById(R.id.btn_complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is trimmed, so one made only of spaces counts as empty and is refused by
                // the check below.
                String rechargeId = et_rechargeid.getText().toString().trim();
                if (rechargeId.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Recharge Id.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The id and the account values are joined into the message parameter with
                    // '+', which a query string reads as spaces. The id is appended as typed,
                    // without URL encoding.
                    new Downloader().execute("https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=com+" + rechargeId + "+" + AppUtils.RECHARGE_REQUEST_PIN + "+NA" + "&source=ANDROID");
                }
            }
        });
        return view;
    }

    /** Sends the complaint request and shows the reply. */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a worker thread; whatever Download.getText returns becomes the reply given
            // to onPostExecute.
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String reply) {
            // The progress dialog is dismissed before the reply dialog is built, so the two are
            // never on screen together.
            progressDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Info");
            alert.setMessage(reply).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.complaint));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
