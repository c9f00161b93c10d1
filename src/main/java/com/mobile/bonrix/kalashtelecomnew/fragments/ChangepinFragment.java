/*
 * Checks the three PIN fields on the device, then sends the mobile number, old PIN, new PIN and
 * device auth key to the ChangePin endpoint in a background task. The reply's Message is shown in
 * a dialog whatever the outcome. The stored PINs are updated only after the server reports
 * success, never before the request. On failure the fields keep their text, so the user can retry
 * without retyping.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.prefrence.PrefManager;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.Log;

import org.json.JSONObject;

/**
 * The change-PIN page: old PIN, new PIN and its confirmation. The backend checks the old PIN and
 * stores the new one; on success the app's stored PIN (and the remembered one) becomes the new one.
 */
public class ChangepinFragment extends BaseFragment {
    private static final String TAG = "ChangepinFragment";
    private EditText etOldPin, etNewPin, etConfirmPin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_changepin, container, false);
        // Each page stores its own number in AppUtils.position; this page uses 11.
        AppUtils.position = 11;
        etOldPin = view.findViewById(R.id.et_oldpin);
        etNewPin = view.findViewById(R.id.et_newpin);
        etConfirmPin = view.findViewById(R.id.et_confirmpin);
        Button btnChange = view.findViewById(R.id.btn_changepin);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so leading or trailing spaces never reach the request.
                String oldPin = etOldPin.getText().toString().trim();
                String newPin = etNewPin.getText().toString().trim();
                String confirmPin = etConfirmPin.getText().toString().trim();
                // Checks run in order and stop at the first failure. For example, old "1234", new
                // "5678" and confirm "5679" show only the mismatch toast. The old PIN is not
                // compared with any stored value; the server decides whether it is right.
                if (oldPin.length() == 0) {
                    Toast.makeText(getActivity(), "Enter Old PIN.", Toast.LENGTH_SHORT).show();
                } else if (newPin.length() == 0) {
                    Toast.makeText(getActivity(), "Enter New PIN.", Toast.LENGTH_SHORT).show();
                } else if (!newPin.equals(confirmPin)) {
                    Toast.makeText(getActivity(), "New PIN and Confirm PIN do not match.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The new PIN goes to the task so that onPostExecute can store it only after
                    // the server accepts it.
                    new SendChangePin(newPin).execute("https://recharge-api.example/ReCharge/AndroidApi.asmx/ChangePin?MobileNo="
                            + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + oldPin + "&NewPin=" + newPin
                            + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity()));
                }
            }
        });
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.change_pin));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private class SendChangePin extends AsyncTask<String, Void, String> {
        /**
         * Kept for the success path, because the URL holds it only inside the query string.
         */
        private final String newPin;
        private ProgressDialog progressDialog;
        /**
         * Starts empty, so a request that never parses a Status cannot count as success.
         */
        private String status = "";

        SendChangePin(String newPin) {
            this.newPin = newPin;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait.....");
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The body is trimmed before parsing, so surrounding whitespace does not break the
                // JSON parser.
                JSONObject reply = new JSONObject(CustomHttpClient.executeHttpGet(urls[0]).trim());
                status = reply.getString("Status");
                return reply.getString("Message");
            } catch (Exception e) {
                Log.e(TAG, "change pin : " + e);
                // Any failure ends here, whether HTTP, empty body, invalid JSON or a missing
                // field, and this text becomes the dialog message.
                return "Sorry!! Network Error Please Try Again.";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            // Case-insensitive, so "true" and "TRUE" also count as success.
            if (status.equalsIgnoreCase("True")) {
                // Later requests read this static value, as BankFragment does when it builds its
                // URL, so it changes together with the saved copy.
                AppUtils.RECHARGE_REQUEST_PIN = newPin;
                PrefManager.savePref(getActivity(), PrefManager.RECHARGE_REQUEST_PIN, newPin);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The remembered password under "pasw" is rewritten only when remember-me is on.
                // commit writes it before returning.
                if (prefs.getBoolean("rememberMe", false)) {
                    prefs.edit().putString("pasw", newPin).commit();
                }
                etOldPin.setText("");
                etNewPin.setText("");
                etConfirmPin.setText("");
            }
            // Shown on both outcomes, with the server's Message or the network-error text from
            // doInBackground.
            new AlertDialog.Builder(getActivity()).setTitle("Info").setMessage(message)
                    .setPositiveButton("OK", null).show();
        }
    }
}
