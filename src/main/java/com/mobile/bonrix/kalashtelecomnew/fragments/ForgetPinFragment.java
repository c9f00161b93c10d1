/*
 * Lets a user who forgot the PIN ask the backend to send it. The submit handler checks the typed
 * mobile number and connectivity, then starts SendForgetRequest with a GET URL holding the number
 * and the device key from AppUtils.getiIMEI. That task shows a progress dialog, fetches the reply
 * on a background thread and takes its Message field. It then shows that text in an alert. Any
 * failure becomes a fixed network-error text, so an alert appears after every request.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseActivity;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;

import org.json.JSONObject;

/**
 * The forgotten-PIN page: sends the registered mobile number to the backend, which sends the PIN
 * to it, and shows the reply.
 */
public class ForgetPinFragment extends BaseFragment {
    private static final String TAG = "ForgetPinFragment";
    /**
     * Read on each click, so the number sent is the one in the field at submit time.
     */
    private EditText etMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgetpin, container, false);
        etMobile = view.findViewById(R.id.et_mobile);
        Button btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etMobile.getText().toString().trim();
                // Only the trimmed length is tested: exactly 10 characters go on, while 9 or 11
                // stop here with a toast.
                if (mobile.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The request starts only once both checks pass, and each valid click starts a
                    // new task instance.
                    new SendForgetRequest().execute("https://recharge-api.example/ReCharge/AndroidApi.asmx/ForgetPassword?MobileNo="
                            + mobile + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity()));
                }
            }
        });
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        // The host is cast to BaseActivity, and its app bar is made visible and titled for this
        // page.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.getAppbarLayout().setVisibility(View.VISIBLE);
        baseActivity.setTitle(getString(R.string.forget_pin));
    }

    private class SendForgetRequest extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Created in onPreExecute on the UI thread and dismissed in onPostExecute, so the
            // dialog spans exactly one request.
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait.....");
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Expects a JSON object reply whose Message text is what the user sees. A reply
                // that is not JSON or lacks Message throws and goes to the catch.
                return new JSONObject(CustomHttpClient.executeHttpGet(urls[0]).trim()).getString("Message");
            } catch (Exception e) {
                Log.e(TAG, "forget pin : " + e);
                // Returned as the message, so the alert below shows this text in place of a reply.
                return "Sorry!! Network Error Please Try Again.";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            // The OK button has no listener; it only closes the alert.
            new AlertDialog.Builder(getActivity()).setTitle("Info").setMessage(message)
                    .setPositiveButton("OK", null).show();
        }
    }
}
