/*
 * Checks whether a mobile number is a registered money-transfer sender before any transfer. The
 * click handler validates the number, builds the ValidateSender URL and starts the task of the
 * same name. The reply's Data.Status decides the route: "True" makes the number the current sender
 * through openSender, and anything else toasts the server's message and swaps in
 * DMTRegistrationFragment prefilled with the number. openSender is static so the registration page
 * can end its success path the same way.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The money-transfer sender check: ValidateSender says whether the sender's mobile is registered.
 * A registered sender becomes the current one and the beneficiaries open; a new sender goes to
 * DMTRegistrationFragment with the number.
 */
public class DMTValidateFragment extends BaseFragment {

    View view;
    ProgressDialog progressDialog;
    private String TAG = "DMTValidateFragment";
    private EditText et_sender_mobile;
    private Button btn_validate;
    /**
     * Set by the click handler and read by ValidateSender after the request, so the reply is
     * routed with the number that was checked.
     */
    private String mobile, validate_url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dmtvalidate, container, false);
        AppUtils.position = 18;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        et_sender_mobile = view.findViewById(R.id.et_sender_mobile);
        btn_validate = view.findViewById(R.id.btn_validate);
        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = et_sender_mobile.getText().toString().trim();
                // Only the trimmed length is tested; any ten characters pass.
                if (mobile.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    validate_url = "https://dmt-service.example/ReCharge/moneyTransfer.asmx/ValidateSender?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                            "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&MobileNumber=" + mobile;
                    new ValidateSender().execute();
                }
            }
        });
        return view;
    }

    /** Makes this mobile the current sender (AppUtils.MOBILE and the pref) and opens its beneficiaries. */
    static void openSender(Activity activity, String mobile) {
        // The activity must be a BaseNavigationActivity, because it is cast to one to open the
        // beneficiaries. AppUtils.MOBILE is set before navigation, so the next page can read the
        // number at once.
        AppUtils.MOBILE = mobile;
        // commit() writes synchronously, unlike apply(), so the number is saved under "mobile" in
        // AppUtils.PREF before openMoneyTfr runs.
        activity.getSharedPreferences(AppUtils.PREF, Context.MODE_PRIVATE).edit().putString("mobile", mobile).commit();
        ((BaseNavigationActivity) activity).openMoneyTfr();
    }

    private class ValidateSender extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return new ServiceHelper().getInfoData(validate_url);
            } catch (IOException e) {
                Log.e(TAG, "ValidateSender :  " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            String sender_status, sender_message;
            try {
                // Replacing a null response with "" makes JSONObject throw, so network failures
                // and malformed replies share the error toast below.
                JSONObject data = new JSONObject(response == null ? "" : response).getJSONObject("Data");
                sender_status = data.getString("Status");
                sender_message = data.getString("Message");
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the exact, case-sensitive "True" means registered; "true" or any other status
            // is treated as a new sender.
            if (sender_status.equals("True")) {
                openSender(getActivity(), mobile);
            } else {
                Toast.makeText(getActivity(), sender_message, Toast.LENGTH_SHORT).show();
                DMTRegistrationFragment fragment = DMTRegistrationFragment.newInstance(mobile);
                // Replaces the main container and adds this step to the back stack, so Back
                // returns to the check page with the number still in place.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(HomeFragment.class.getName()).commit();
            }
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.moneytransfer));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
