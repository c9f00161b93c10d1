/*
 * Runs the screen that adds a bank beneficiary for money transfer. On creation it fetches the bank
 * list into a spinner, and picking a bank asks the service for that bank's details. The verify
 * button checks the account and fills in the recipient name, and the submit button registers the
 * beneficiary and moves on to the beneficiary list. Each request is an AsyncTask whose URL is
 * first built into a field on the UI thread and then read by doInBackground, so the field must be
 * set before execute is called. All four tasks share one non-cancellable ProgressDialog, shown in
 * onPreExecute and dismissed in onPostExecute, and the parsed replies decide which inputs and
 * buttons are visible.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.BankAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.MyProfileCityBean;
import com.mobile.bonrix.kalashtelecomnew.model.MyProfileStateBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMTAddBenificeryFragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * Builds the fragment with msg stored under the key "msg" in its arguments bundle, so the
     * value survives the framework re-creating the fragment through the empty constructor.
     */
    public static DMTAddBenificeryFragment1 newInstance(String msg) {
        DMTAddBenificeryFragment1 f = new DMTAddBenificeryFragment1();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        f.setArguments(args);
        return f;
    }

    View view;
    ProgressDialog progressDialog;
    private Button btn_verify,btn_reset,btn_submit;

    private String TAG="DMTAddBenificeryFragment1";
    /**
     * Top-level Status of the latest parsed reply; every task overwrites it, so it holds only the
     * most recent one.
     */
    private String status;
    private String bankname,shortcode;
    private EditText et_mobile,et_accountnumber,et_recipients,et_ifcs;
    /**
     * Must be assigned before GetBankList runs, because its doInBackground reads this field.
     */
    private String bankListUrl;
    /**
     * Parallel to banknameList: the entry at index i is the short code of the bank named at index
     * i, and index 0 holds a placeholder in both, so a spinner position indexes this list
     * directly.
     */
    private ArrayList<String> bamkCodeList;
    private ArrayList<String> banknameList;
    private Spinner sp_bank_name;
    /**
     * Trimmed short code of the current spinner pick, set by the selection listener; it stays null
     * until a selection is reported.
     */
    private String bankcode;

    /**
     * Request URLs built on the UI thread just before their task starts; each task reads its own
     * field in doInBackground.
     */
    private String verify_url,accountverify_url;
    /**
     * Inner Status and Message of the Data1 and Data2 objects from the bank details reply, which
     * GetBankVerify uses to set field visibility.
     */
    private String data1_status,data2_status,data1_message,data2_message;
    private String accverify_Status1,accverify_Message,accverify_RecipientName,accverify_IFSC;
    private String addrecipient_url,addreciient_status,addreciient_message;
    private List<MyProfileStateBean> statelist = new ArrayList<>();
    private List<MyProfileCityBean> citylist = new ArrayList<>();



    public DMTAddBenificeryFragment1() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dmtaddbenificery, container, false);
        AppUtils.position = 22;
        // One dialog instance serves every request on this screen; setCancelable(false) stops the
        // back key from closing it, so it stays up until a task's onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // initComponents must run first, because it creates the two bank lists and finds the views
        // that addComponents and the spinner listener use.
        initComponents(view);
        addComponents();
        Log.e(TAG,"AppUtils.MOBILE: "+AppUtils.MOBILE);
        // Prefills the customer mobile number from the value AppUtils holds.
        et_mobile.setText(AppUtils.MOBILE);
        // The bank list URL carries the request mobile number and PIN held in AppUtils.
        bankListUrl = "https://dmt-service.example/ReCharge/moneyTransfer.asmx/BankList?&MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        new GetBankList().execute();
        // Spinner picks drive the bank details request; Android also reports the initial selection
        // once an adapter is set, so this runs for position 0 after the list loads.
        sp_bank_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                int idd = sp_bank_name.getSelectedItemPosition();
                // The position indexes bamkCodeList because both lists were filled in step;
                // trimming drops stray spaces around the code.
                bankcode = bamkCodeList.get(idd).trim();
                Log.e(TAG," id: "+idd);
                Log.e(TAG,"selected id: "+bamkCodeList.get(idd));

                // When offline the pick is still kept in bankcode, but no details request is made.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // position 0 is the "Select Bank Name" placeholder
                    if (idd != 0) {
                        // Spaces in the code become underscores and the code is not otherwise
                        // encoded; for example, a code "AB C" is sent as "AB_C".
                        verify_url = "https://dmt-service.example/ReCharge/moneyTransfer.asmx/AllBankDetailByEKOAPI?&MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                                "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&BankCode=" + bankcode.replace(' ', '_');
                        new GetBankVerify().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Fresh lists are made on each view creation, so a reloaded bank list starts from empty
     * instead of adding to the previous entries.
     */
    private void initComponents(View view) {
        bamkCodeList = new ArrayList<String>();
        banknameList = new ArrayList<String>();
        et_mobile=view.findViewById(R.id.et_mobile);
        et_accountnumber=view.findViewById(R.id.et_accountnumber);
        et_ifcs=view.findViewById(R.id.et_ifsc);
        et_recipients=view.findViewById(R.id.et_recipient);
        btn_verify=view.findViewById(R.id.btn_verify);
        btn_reset=view.findViewById(R.id.btn_reset);
        btn_submit=view.findViewById(R.id.btn_submit);
        sp_bank_name=view.findViewById(R.id.spinner_bankname);

    }
    private void addComponents() {
        btn_reset.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Casts the host to BaseNavigationActivity, so this fragment must be shown inside one; it sets
     * the money transfer title and hides the tab bar.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.moneytransfer));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
    }

    /**
     * The three button checks are separate ifs rather than else-ifs; since the buttons are
     * distinct views, at most one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        String mobileno = et_mobile.getText().toString().trim();
        // Spaces inside the account number are stripped, so "1234 5678" becomes "12345678" before
        // it is checked and sent.
        String accountno = et_accountnumber.getText().toString().trim().replace(" ", "");

        if (v == btn_reset) {
            // Reset leaves this screen for DMTValidateFragment and adds a back stack entry named
            // after HomeFragment's class.
            DMTValidateFragment fragment = new DMTValidateFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(HomeFragment.class.getName()).commit();
        }

        if (v == btn_verify) {
            // The length is counted after trimming, so exactly ten characters pass; whether they
            // are digits is not checked.
            if (mobileno.length() != 10) {
                Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();
            } else if (accountno.length() == 0) {
                Toast.makeText(getActivity(), "Invalid Account number", Toast.LENGTH_SHORT).show();
            } else if (bankcode == null) {
                // The bank list did not load, so no bank could be picked.
                Toast.makeText(getActivity(), "Select Bank Name", Toast.LENGTH_SHORT).show();
            } else {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Every user value goes through the one-argument URLEncoder.encode, which uses
                    // the platform default charset and turns a space into '+'. The bank code first
                    // has its spaces turned into underscores, and the IFSC text is encoded without
                    // trimming.
                    accountverify_url = "https://dmt-service.example/ReCharge/moneyTransfer.asmx/VerifyAccount?&MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                            "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&MobileNumber=" + URLEncoder.encode(mobileno) + "&BankCode=" + URLEncoder.encode(bankcode.replace(' ', '_')) +
                            "&AccountNo=" + URLEncoder.encode(accountno) + "&IfscCode=" + URLEncoder.encode(et_ifcs.getText().toString());
                    // GetAccountVerify reads accountverify_url, so it is started only after the
                    // URL is assigned.
                    new GetAccountVerify().execute();
                }
            }
        }

        if (v == btn_submit) {
            String number = et_mobile.getText().toString().trim();
            String accountnumber = et_accountnumber.getText().toString().trim().replace(" ", "");

            // The spinner position is read only for logging; the request uses the bankcode field
            // set by the selection listener.
            int idd = sp_bank_name.getSelectedItemPosition();
            String recipientsname = et_recipients.getText().toString();
            String encodedString = URLEncoder.encode(recipientsname);
            String ifsc = et_ifcs.getText().toString();

            Log.e(TAG, " id: " + idd);
            Log.e(TAG, "selected id: " + bamkCodeList.get(idd));
            // Submitting while offline only shows a toast, and nothing is sent.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                // The same mobile number fills both MobileNumber and CustomerMobileNo. Here
                // bankcode goes to URLEncoder without the underscore swap used in the verify URLs,
                // so a space in it becomes '+'.
                addrecipient_url = "https://dmt-service.example/ReCharge/moneyTransfer.asmx/AddBeneficiary?&MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                        "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&IfscCode=" + URLEncoder.encode(ifsc) + "&MobileNumber=" + URLEncoder.encode(number) +
                        "&Name=" + encodedString + "&CustomerMobileNo=" + URLEncoder.encode(number) + "&AccountNo=" + URLEncoder.encode(accountnumber) + "&BankCode=" + URLEncoder.encode(bankcode);
                new AddRecipientDetailsl().execute();
            }
        }
    }
    /**
     * Fetches the bank list and fills the two parallel lists and the spinner; onCreateView starts
     * it once for each view it creates.
     */
    private class GetBankList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the request, so the dialog blocks input for the whole
            // fetch.
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(bankListUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            progressDialog.dismiss();

            // Besides a real null, a body that reads as the text "null" after trimming counts as a
            // failed request.
            if(response == null || response.trim().equalsIgnoreCase("null")){
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Placeholders go in first, so index 0 is "Select Bank Name" and bank i of
                    // Data lands at index i + 1; a reply with two banks gives lists of size 3.
                    banknameList.add("Select Bank Name");
                    bamkCodeList.add("Select Bank Code");
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // optString gives an empty string for a missing field, so both lists still
                        // grow together and stay the same length.
                        bankname = jsonObject1.optString("BankName");
                        shortcode = jsonObject1.optString("ShortCode");
                        banknameList.add(bankname);
                        bamkCodeList.add(shortcode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a JSONException, so the spinner then shows the
                // placeholder plus any banks read before the failure.
                BankAdapter bankAdapter = new BankAdapter(getActivity(), R.layout.spinner, banknameList);
                sp_bank_name.setAdapter(bankAdapter);
            }
        }
    }

    /**
     * Checks the entered account with the service and, when a reply arrives, shows the recipient
     * name and changes which buttons are visible.
     */
    private class GetAccountVerify extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(accountverify_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String acc_verify_response) {
            super.onPostExecute(acc_verify_response);
            Log.e(TAG, "acc_verify_response : " + acc_verify_response);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            if(acc_verify_response == null || acc_verify_response.trim().equalsIgnoreCase("null")){
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(acc_verify_response);
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    // getJSONObject throws when Data is missing or is not an object, which sends
                    // control to the catch below; the inner fields use optString, so once Data is
                    // read each of them is a string, empty when absent.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    accverify_Status1 = jsonObject1.optString("Status");
                    accverify_Message = jsonObject1.optString("Message");
                    accverify_RecipientName = jsonObject1.optString("RecipientName");
                    accverify_IFSC = jsonObject1.optString("IFSC");

                    Log.e(TAG, "accverify_Status1 " + accverify_Status1);
                    Log.e(TAG, "accverify_Message " + accverify_Message);
                    Log.e(TAG, "accverify_RecipientName " + accverify_RecipientName);
                    Log.e(TAG, "accveraccverify_IFSCify_Status1 " + accverify_IFSC);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without its data is a failed request, like no reply at all.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.dismiss();
                // Only the exact text "True" counts as success; "true" or "TRUE" take the other
                // branch.
                if (accverify_Status1.equals("True")) {
                    Toast.makeText(getActivity(), accverify_Message, Toast.LENGTH_SHORT).show();
                    et_recipients.setVisibility(View.VISIBLE);
                    et_recipients.setText(accverify_RecipientName);
                    // Making the field unfocusable keeps the name returned by the service from
                    // being edited before submit.
                    et_recipients.setFocusable(false);
                    btn_verify.setVisibility(View.GONE);
                    btn_reset.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);

                } else {
                    // A message containing "Invalid" hides both verify and submit without a toast.
                    // Any other failure shows the message, prefills "Unknown" as the name and
                    // relabels verify as Re-Verify so the check can be repeated.
                    if (accverify_Message.contains("Invalid")) {
                        btn_verify.setVisibility(View.GONE);
                        btn_submit.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), accverify_Message, Toast.LENGTH_SHORT).show();
                        et_recipients.setVisibility(View.VISIBLE);
                        et_recipients.setText("Unknown");
                        btn_verify.setVisibility(View.VISIBLE);
                        btn_reset.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        btn_verify.setText("Re-Verify");
                    }
                }

            }
        }
    }

    /**
     * Sends the beneficiary built from the form and, when the service reports success, replaces
     * this screen with the beneficiary list.
     */
    private class AddRecipientDetailsl extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(addrecipient_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }

            // Only null or a blank body is caught up front; a body reading "null" goes on to new
            // JSONObject, which throws, so it still ends in the catch with the same toast.
            if(response == null || response.trim().equals("")){
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else{
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    addreciient_status = jsonObject1.optString("Status");
                    addreciient_message = jsonObject1.optString("Message");
                    Log.e(TAG, "addreciient_status : " + addreciient_status);
                    Log.e(TAG, "addreciient_message : " + addreciient_message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without its data is a failed request, like no reply at all.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.dismiss();
                // Same case-sensitive "True" check as in the account verify reply.
                if (addreciient_status.equals("True")){
                    Toast.makeText(getActivity(), "Recipients added successfull", Toast.LENGTH_SHORT).show();
                    // On success the list screen replaces this one, with a back stack entry named
                    // after HomeFragment's class, as for reset.
                    DMTBenificiaryListFragment fragment = new DMTBenificiaryListFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(HomeFragment.class.getName()).commit();
                } else {
                    Toast.makeText(getActivity(), "Recipients not added,Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches details for the picked bank: Data1 chooses between the verify path and direct entry,
     * and Data2 decides whether the IFSC field shows.
     */
    private class GetBankVerify extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(verify_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);
            // The user has left this page: close the dialog while its window stands, show nothing.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // Only a null reply is caught here; an unparsable body, whitespace only for example,
            // reaches the JSON parser and ends in the catch.
            if(response == null){
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    // Both Data1 and Data2 must be objects; if Data2 is missing, the Data1 fields
                    // are already set, but the catch returns before any view changes.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data1");
                    data1_status = jsonObject1.optString("Status");
                    data1_message = jsonObject1.optString("Message");
                    Log.e(TAG, "data1_status : " + data1_status);
                    Log.e(TAG, "data1_message : " + data1_message);

                    JSONObject jsonObject2 = jsonObject.getJSONObject("Data2");
                    data2_status = jsonObject2.optString("Status");
                    data2_message = jsonObject2.optString("Message");
                    Log.e(TAG, "data2_status : " + data2_status);
                    Log.e(TAG, "data2_message : " + data2_message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without its data is a failed request, like no reply at all.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.dismiss();
                // With Data1 "True" the verify button shows, and the recipient field and submit
                // stay hidden until a verify reply reveals them; any other value shows the
                // recipient field and submit and hides verify.
                if (data1_status.equals("True")) {
                    btn_verify.setVisibility(View.VISIBLE);
                    et_recipients.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                } else {
                    btn_verify.setVisibility(View.GONE);
                    et_recipients.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                }

                // The IFSC input shows only when Data2 reports exactly "True".
                if (data2_status.equals("True")) {
                    et_ifcs.setVisibility(View.VISIBLE);
                } else {
                    et_ifcs.setVisibility(View.GONE);
                }
            }
        }
    }
}
