/*
 * Registers a new money-transfer sender from a mobile number and a name. newInstance passes a
 * number in as the "mobile" argument, which prefills the mobile field; the sender check does this
 * when it finds an unregistered number. On tap the handler validates both fields, stores the
 * number and the request URL in fields and starts RegisterSender. That task reads them on a worker
 * thread, then parses the JSON reply on the main thread, toasts its message and, on success, hands
 * the number to DMTValidateFragment.openSender.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a money-transfer sender (mobile and name) with SenderRegistration; a registered
 * sender goes on to its beneficiaries as after the sender check.
 */
public class DMTRegistrationFragment extends BaseFragment {

    /**
     * Arguments survive re-creation of the fragment, unlike constructor parameters. The number is
     * therefore passed in a Bundle under the key "mobile", which onCreateView reads back.
     */
    public static DMTRegistrationFragment newInstance(String mobile) {
        DMTRegistrationFragment f = new DMTRegistrationFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        f.setArguments(args);
        return f;
    }

    View view;
    ProgressDialog progressDialog;
    private String TAG = "DMTRegistrationFragment";
    private EditText et_reg_mobile, et_reg_name;
    private Button btn_register;
    /**
     * Written by the click handler just before RegisterSender starts, and read by the task
     * afterwards. The modal, non-cancelable progress dialog keeps a second tap from overwriting
     * them during a request.
     */
    private String mobile, register_url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dmtregistration, container, false);
        AppUtils.position = 19;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        et_reg_mobile = view.findViewById(R.id.et_reg_mobile);
        et_reg_name = view.findViewById(R.id.et_reg_name);
        btn_register = view.findViewById(R.id.btn_register);
        if (getArguments() != null) {
            et_reg_mobile.setText(getArguments().getString("mobile"));
        }
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = et_reg_mobile.getText().toString().trim();
                String name = et_reg_name.getText().toString().trim();
                // Only the trimmed length is tested, and it must be exactly ten. For example,
                // "98765 43210" has eleven characters and is refused, while ten characters of any
                // kind pass.
                if (mobile.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();
                } else if (name.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter sender name", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // URLEncoder.encode makes the name query-safe, so "Ram Kumar" becomes
                    // "Ram+Kumar". The mobile and the account values are appended as they are.
                    register_url = "https://dmt-service.example/ReCharge/moneyTransfer.asmx/SenderRegistration?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                            "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&MobileNumber=" + mobile + "&Name=" + URLEncoder.encode(name);
                    new RegisterSender().execute();
                }
            }
        });
        return view;
    }

    private class RegisterSender extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return new ServiceHelper().getInfoData(register_url);
            } catch (IOException e) {
                Log.e(TAG, "RegisterSender :  " + e);
                // Returning null hands the failure to onPostExecute, where it becomes the
                // network-error toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            String register_status, register_message;
            try {
                // A null response is replaced with "", which JSONObject rejects with a
                // JSONException. A failed request, a non-JSON body and a reply missing Data,
                // Status or Message therefore all end in the same toast.
                JSONObject data = new JSONObject(response == null ? "" : response).getJSONObject("Data");
                register_status = data.getString("Status");
                register_message = data.getString("Message");
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(), register_message, Toast.LENGTH_SHORT).show();
            // The match is case-sensitive, so only the exact string "True" counts as registered.
            // Any other status leaves the user on this page after the message toast.
            if (register_status.equals("True")) {
                DMTValidateFragment.openSender(getActivity(), mobile);
            }
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.dmt_registration));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
