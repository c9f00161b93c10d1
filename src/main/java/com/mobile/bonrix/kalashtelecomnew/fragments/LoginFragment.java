/*
 * Collects a mobile number and PIN, checks them against a remote recharge API with an HTTP GET,
 * and on success stores the returned user name, balance and type before opening
 * NavigationDrawerActivity. The login click builds login_url, then GetLoginDetails fetches it on a
 * background thread and parses the JSON reply on the UI thread. When the reply's message is
 * "Invalid ApiAuthKey", control moves to device verification: getOTPMethod requests an OTP,
 * openOTPdialog collects it, verifyOTP checks it, and loginmethod rebuilds login_url and runs
 * GetLoginDetails again. Fields such as userName, pass, login_url and status carry state between
 * these steps, so login_url must be set before every GetLoginDetails run. After a successful
 * login, sendFcmMessage registers the stored FCM token with the same API.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseActivity;
import com.mobile.bonrix.kalashtelecomnew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kalashtelecomnew.prefrence.PrefManager;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.login_Email)
    TextInputEditText loginEmail;
    @BindView(R.id.login_Password)
    TextInputEditText loginPassword;
    @BindView(R.id.input_email)
    TextInputLayout inputEmail;
    @BindView(R.id.input_password)
    TextInputLayout inputPassword;
    @BindView(R.id.checkbox_remember)
    CheckBox checkboxRemember;
    @BindView(R.id.login_forget)
    TextView loginForget;
    @BindView(R.id.Login_btn)
    Button LoginBtn;
    @BindView(R.id.login_img)
    ImageView loginImg;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.login_tv_demo)
    Button tv_demo;
    /**
     * Kept as a field so that openOTPdialog can dismiss a dialog left open by an earlier OTP round
     * before it shows a new one.
     */
    private Dialog otpDialog;
    private View view;
    /**
     * userName and pass hold the last submitted input. GetLoginDetails.onPostExecute,
     * saveLoginDetails and loginmethod read them later, so they must be set before any of those
     * run.
     */
    private String userName = "";
    private String pass = "";
    /**
     * Read by GetLoginDetails.doInBackground. It is written by the login click and by loginmethod
     * just before each task is started.
     */
    private String login_url;
    String sendtoken_url;
    private String TAG = "LoginFragment";
    ProgressDialog progressDialog;
    /**
     * Filled by GetLoginDetails.onPostExecute from the top-level "Status" and "Message" of the
     * reply. status is reset to null before each parse.
     */
    private String status, message;
    /**
     * Taken from the last object of the reply's "Data" array. With two entries, the values at
     * index 1 win.
     */
    String usertype, UserName, Balance;
    private RadioButton radioButton;
    private RadioGroup radioGroup;
    private Button btn_submit;
    SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 2;
        Log.e(TAG, "position : " + AppUtils.position);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Replaces the thread policy with one that permits everything, so StrictMode reports no
        // violation for disk or network work done on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Restores the input only when an earlier login saved it with the remember box ticked. The
        // "mobile" and "pasw" keys are the ones written by saveLoginDetails.
        if (mPrefs.getBoolean("rememberMe", false)) {
            String mobile = mPrefs.getString("mobile", "");
            String pasw = mPrefs.getString("pasw", "");
            System.out.println("Receive Login:--" + mobile);
            if (mobile != null && pasw != null) {
                loginEmail.setText(mobile);
                loginPassword.setText(pasw);
                checkboxRemember.setChecked(true);
            }
        }
        return view;
    }

    @Override
    @OnClick({R.id.Login_btn, R.id.login_forget, R.id.login_tv_demo, R.id.login_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_img:
                break;
            case R.id.Login_btn:
                // Only the PIN is trimmed. A mobile number typed as " 98" keeps its leading space
                // and is sent that way.
                userName = loginEmail.getText().toString();
                pass = loginPassword.getText().toString().trim();
                if (userName != null && !userName.equals("")) {
                    if (pass != null && !pass.equals("")) {
                        // The remember choice is stored before the network call, so it is kept or
                        // cleared even if this login attempt then fails.
                        if (checkboxRemember.isChecked())
                            saveLoginDetails();
                        else
                            removeLoginDetails();
                        // Copies the credentials into static AppUtils fields. sendFcmMessage later
                        // builds its request from these fields, not from the text boxes.
                        AppUtils.RECHARGE_REQUEST_MOBILENO = userName;
                        AppUtils.RECHARGE_REQUEST_PIN = pass;
                        // The ApiAuthKey query value comes from AppUtils.getiIMEI. The same value
                        // is sent later as both ImeiNumber and ApiAuthKey in the FCM registration.
                        login_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/Authentication?&MobileNo=" + userName + "&PinNo=" + pass + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // execute() queues the task on AsyncTask's shared serial executor.
                            new GetLoginDetails().execute();
                        } else {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Password field is blank.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Mobile Number field is blank.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_forget:
                // Assumes the host activity is a BaseActivity; any other host makes this cast
                // throw ClassCastException.
                BaseActivity baseActivity = (BaseActivity)getActivity();
                baseActivity.openForgetPage();
                break;
            case R.id.login_tv_demo:
                demoMethod();
                break;
        }
    }

    // Shows a role picker and fills in the demo credentials for the chosen role
    private void demoMethod() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_demo, null));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // Looked up only after setContentView has attached dialog_demo, because the dialog itself
        // has no such views before that.
        radioGroup = dialog.findViewById(R.id.radioGroupserver);
        btn_submit = dialog.findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedID = radioGroup.getCheckedRadioButtonId();
                radioButton = dialog.findViewById(selectedID);
                String strname = radioButton.getText().toString().trim();
                // Each label maps to a fixed mobile number with PIN "1234", and only a matching
                // label closes the dialog. For example, "Distributor" fills 9999999993, and an
                // unknown label leaves the dialog open with the fields unchanged.
                if (strname.equalsIgnoreCase("Admin")) {
                    loginEmail.setText("9999999991");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (strname.equalsIgnoreCase("Master Distributor")) {
                    loginEmail.setText("9999999992");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (strname.equalsIgnoreCase("Distributor")) {
                    loginEmail.setText("9999999993");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (strname.equalsIgnoreCase("Dealer/Retailer")) {
                    loginEmail.setText("9999999994");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (strname.equalsIgnoreCase("User")) {
                    loginEmail.setText("9999999995");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (strname.equalsIgnoreCase("FOS")) {
                    loginEmail.setText("9999999996");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Performs one authentication request. Each run reads login_url as it is at that moment. A
     * task instance can run only once, so every attempt creates a new one.
     */
    private class GetLoginDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Ends up null when the connection fails, when it returns an error status, or when the
            // body is empty. onPostExecute treats all of these the same way.
            String response = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {

                URL url = new URL(login_url);
                // Open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                // Read the input stream into a String
                urlConnection.connect();
                // For an HTTP error status, getInputStream throws IOException, so the catch below
                // returns null and no error body is read.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }
                // A body with no lines leaves the buffer empty. A body made of blank lines is not
                // empty, because each line adds a newline.
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                response = buffer.toString();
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
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Logs the raw reply, which can include the user's details.
            Log.e(TAG, "response : " + response);
            // The login screen went (its activity was destroyed) before the reply came.
            if (!isAdded()) return;
            // A null result reaches here for network failures, HTTP errors and empty bodies alike,
            // and all show the same toast.
            if (response == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                // A reply that can't be read leaves no status, not the one of an earlier attempt.
                status = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "Status" is missing. status then stays
                    // null and the check below shows the network-error toast.
                    status = jsonObject.getString("Status");
                    message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    // Only the last object of the array is kept. An empty array leaves usertype,
                    // UserName and Balance as they were.
                    JSONArray Data = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < Data.length(); i++) {
                        JSONObject DataObj = Data.getJSONObject(i);
                        usertype = DataObj.optString("Type");
                        UserName = DataObj.optString("UserName");
                        Balance = DataObj.optString("Balance");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                // Covers both unparseable JSON and a reply without a "Status" field.
                if (status == null) {
                    Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                } else if (status.equals("True")) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor mEditor = prefs.edit();
                    mEditor.putString(AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
                    mEditor.putString(AppUtils.RECHARGE_REQUEST_PIN, pass);
                    Log.e(TAG, "usertype : " + usertype);
                    Log.e(TAG, "UserName : " + UserName);
                    Log.e(TAG, "Balance : " + Balance);
                    mEditor.putString(AppUtils.UN_PREFERENCE, UserName);
                    mEditor.putString(AppUtils.UN_AMOUNT, Balance);
                    mEditor.putString(AppUtils.UT_PREFERENCE, usertype);
                    // commit() writes synchronously, so the values are on disk before
                    // NavigationDrawerActivity starts and reads them.
                    mEditor.commit();
                    // Saves the same mobile number and PIN again through PrefManager, which is a
                    // separate store from the default preferences above.
                    PrefManager.savePref(getActivity(), PrefManager.RECHARGE_REQUEST_MOBILENO, userName);
                    PrefManager.savePref(getActivity(), PrefManager.RECHARGE_REQUEST_PIN, pass);
                    // Starts the FCM registration before the next screen opens. It runs in the
                    // background, and its result is not waited for.
                    sendFcmMessage();
                    Intent intent = new Intent(getActivity(), NavigationDrawerActivity.class);
                    // The next activity receives the user type both as this extra and through the
                    // UT_PREFERENCE key committed above.
                    intent.putExtra("usertype", usertype);
                    startActivity(intent);
                } else {
                    // Only this exact server message, in any letter case, starts device
                    // verification. Every other failure shows the generic wrong-credentials toast.
                    if (message.equalsIgnoreCase("Invalid ApiAuthKey")) {
                        String fnlurl = new String("https://recharge-api.example/ReCharge/AndroidAPI.asmx/SendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
                                .replaceAll("<pin>", pass)
                                .replaceAll("<mob>", userName)
                                .replaceAll("<imei>", AppUtils.getiIMEI(getActivity()));
                        getOTPMethod(fnlurl, userName, pass);
                    } else {
                        Toast.makeText(getActivity(), "Sorry Incorrect Mobile Number or Password.", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
    }

    /**
     * Builds the registration URL from the static AppUtils credentials and the FCM token held by
     * PrefManager. The FCM token must have been stored under PrefManager.FCM_TOKEN before this
     * call.
     */
    private void sendFcmMessage() {
        sendtoken_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/FCMRegistration?MobileNo=<mob>&PinNo=<pin>&ImeiNumber=<ImeiNumber>&FCMKey=<FCMKey>&ApiAuthKey=<ApiAuthKey>";
        sendtoken_url = sendtoken_url.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        sendtoken_url = sendtoken_url.replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        sendtoken_url = sendtoken_url.replace("<ImeiNumber>", AppUtils.getiIMEI(getActivity()));
        sendtoken_url = sendtoken_url.replace("<ApiAuthKey>", AppUtils.getiIMEI(getActivity()));
        sendtoken_url = sendtoken_url.replace("<FCMKey>", PrefManager.getPref(getActivity(), PrefManager.FCM_TOKEN));

        // This run uses the thread-pool executor, so it does not wait behind other tasks on the
        // serial executor.
        new sendTokenDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new sendTokenDetails().execute();
    }

    /**
     * Sends the FCM registration request. The reply is discarded: doInBackground always returns
     * null, so onPostExecute only ever logs null.
     */
    private class sendTokenDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Every exception, including one from a bad URL, is caught and logged here, so a
                // registration failure never reaches the user.
                CustomHttpClient.executeHttpGet(sendtoken_url);
            } catch (Exception e) {
                Log.e(TAG, "fcm id get loginscreen Error :  " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);
        }
    }

    /**
     * Requests an OTP for the given credentials and, when the reply's Status is "True", opens the
     * OTP dialog. openOTPdialog also calls it for the resend button.
     */
    private void getOTPMethod(final String fnlurll, final String userName, final String pass) {
        final Dialog progressDialog = AppUtils.showDialogProgressBarNew(getActivity());
        Thread thread = new Thread() {
            // Starts as an empty string, so a failed request leaves it empty, and the handler then
            // only dismisses the progress dialog.
            String res = "";

            @Override
            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(fnlurll);
                    Log.e(TAG, "fnlurll  " + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                // Passes the result to the handler. Only what = 2 is handled; the "text" entry in
                // the bundle is not read.
                messageHandler.sendMessage(msg);
            }

            // The no-argument Handler binds to the looper of the thread that creates it. This
            // field is initialised while the Thread subclass is built on the calling UI thread, so
            // handleMessage runs on the UI thread and may touch views.
            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // When the fragment is no longer attached, the reply is dropped and no dialog
                    // or toast is shown.
                    if (!isAdded()) return;
                    switch (msg.what) {
                        case 2:
                            progressDialog.dismiss();
                            if (res != null && !res.equals("")) {
                                try {
                                    // Wrapping the body lets a single JSON object parse as a
                                    // one-element array. For example,
                                    // {"Status":"True","Message":"sent"} becomes an array of
                                    // length 1, and the loop reads that object.
                                    res = "[" + res + "]";
                                    final JSONArray dataarr = new JSONArray(res);
                                    String Status = "";
                                    String msgtag = "";
                                    for (int i = 0; i < dataarr.length(); i++) {
                                        JSONObject temp = dataarr.getJSONObject(i);
                                        Status = temp.getString("Status").trim();
                                        msgtag = temp.getString("Message").trim();
                                    }
                                    // The comparison ignores letter case. On failure, the server's
                                    // own Message text is shown, or an empty toast if the array
                                    // was empty.
                                    if (Status.equalsIgnoreCase("True")) {
                                        openOTPdialog(userName, pass);
                                    } else {
                                        Toast.makeText(getActivity(),
                                                "" + msgtag, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                    }

                }
            };
        };
        thread.start();
    }

    private void openOTPdialog(final String mobile, final String pin) {
        try {
            // On the first call otpDialog is still null. The exception this raises is swallowed,
            // and the method goes on to build a fresh dialog.
            otpDialog.dismiss();
        } catch (Exception e) {

        }
        otpDialog = new Dialog(getActivity());
        otpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View otpView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.otp1, null);
        otpDialog.setContentView(otpView);
        // Not cancelable, so the dialog can be closed only through the verify or resend buttons.
        otpDialog.setCancelable(false);
        otpDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        otpDialog.show();
        final EditText edtotp = otpView.findViewById(R.id.edtotp);
        Button btnotpsend = otpView.findViewById(R.id.btnotpsend);
        Button btnotpsendresend = otpView.findViewById(R.id.btnotpsendresend);
        btnotpsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String otp = edtotp.getText().toString().trim();
                // Only checks that something was typed. Any non-empty text, such as "12", is sent
                // to the server for verification.
                if (otp.length() > 0) {

                    String fnlurl = new String("https://recharge-api.example/ReCharge/AndroidAPI.asmx/VerifyDevice?MobileNo=<mob>&PinNo=<pin>&OTP=<otp>&ApiAuthKey=<imei>")
                            .replaceAll("<pin>", pin)
                            .replaceAll("<mob>", mobile)
                            .replaceAll("<imei>", AppUtils.getiIMEI(getActivity()))
                            .replaceAll("<otp>", otp);
                    // The dialog closes before verification starts. A failed verification
                    // therefore ends with just a toast, and the user must log in again to get a
                    // new dialog.
                    otpDialog.dismiss();
                    try {
                        verifyOTP(fnlurl, mobile, pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            "Incorrect OTP.", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Resend goes back through getOTPMethod, which opens a new OTP dialog when the server
        // confirms the resend.
        btnotpsendresend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String fnlurl = new String("https://recharge-api.example/ReCharge/AndroidAPI.asmx/ResendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
                        .replaceAll("<pin>", pin)
                        .replaceAll("<mob>", mobile)
                        .replaceAll("<imei>", AppUtils.getiIMEI(getActivity()));
                otpDialog.dismiss();
                try {
                    getOTPMethod(fnlurl, mobile, pin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same thread-and-handler pattern as getOTPMethod. It calls the device verification
     * endpoint and, when the reply's Status is "True", retries the login through loginmethod.
     */
    private void verifyOTP(final String fnlurl, final String userName, final String pass) {
        final Dialog progressDialog = AppUtils.showDialogProgressBarNew(getActivity());
        Thread thread = new Thread() {
            String res = "";

            @Override
            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(fnlurl);
                    System.out.println(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }

            // Created on the calling UI thread for the same reason as in getOTPMethod, so
            // handleMessage may safely show toasts and start the login.
            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!isAdded()) return;
                    switch (msg.what) {
                        case 2:
                            progressDialog.dismiss();
                            if (res != null && !res.equals("")) {
                                try {
                                    // Brackets are added so that a single object parses as a
                                    // one-element array, as in getOTPMethod.
                                    res = "[" + res + "]";
                                    final JSONArray dataarr = new JSONArray(res);
                                    String Status = "";
                                    String msgtag = "";
                                    for (int i = 0; i < dataarr.length(); i++) {
                                        JSONObject temp = dataarr.getJSONObject(i);
                                        Status = temp.getString("Status").trim();
                                        msgtag = temp.getString("Message").trim();
                                    }
                                    // Success does not log in directly; it runs the whole
                                    // authentication request again through loginmethod.
                                    if (Status.equalsIgnoreCase("True")) {
                                        loginmethod(userName, pass);
                                    } else {
                                        Toast.makeText(getActivity(),
                                                "" + msgtag, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                    }

                }
            };
        };
        thread.start();
    }

    /**
     * Retries authentication now that the device has been verified. If the reply is still "Invalid
     * ApiAuthKey", GetLoginDetails starts the OTP flow again.
     */
    private void loginmethod(String userName, String pass) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor mEditor = prefs.edit();
        // Writes the fragment's fields, not the parameters. Along the OTP path both hold the same
        // values, because getOTPMethod was called with those fields.
        mEditor.putString(AppUtils.RECHARGE_REQUEST_MOBILENO, this.userName);
        mEditor.putString(AppUtils.RECHARGE_REQUEST_PIN, this.pass);
        mEditor.putString(AppUtils.UN_PREFERENCE, UserName);
        mEditor.commit();
        // The query parameters are in a different order than in the click handler. The mobile
        // number comes from the parameter and the PIN from the field.
        login_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/Authentication?&ApiAuthKey=" + AppUtils.getiIMEI(getActivity()) + "&MobileNo=" + userName + "&PinNo=" + this.pass;
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Runs on the thread-pool executor, so it does not wait behind sendTokenDetails or
            // other tasks on the serial executor.
            new GetLoginDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the keys that onCreateView reads back when rememberMe is true. "ut" receives the user
     * type of this fragment's last successful login, or null if there has been none yet.
     */
    private void saveLoginDetails() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("rememberMe", true);
        editor.putString("mobile", userName);
        editor.putString("pasw", pass);
        editor.putString("ut", usertype);
        System.out.println("in save login: " + userName);
        // commit() blocks until the preferences are written.
        editor.commit(); // Very important
    }

    //delete mobile number password
    private void removeLoginDetails() {
        // Clears the flag and the stored credentials. The "ut" key written by saveLoginDetails is
        // left in place.
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean("rememberMe", false);
        mEditor.remove("mobile");
        mEditor.remove("pasw");
        mEditor.commit();
    }
        /**
         * Hides the app bar while the login screen is shown. Like onClick, this assumes the host
         * is a BaseActivity.
         */
        @Override
    public void setToolbarForFragment() {
        BaseActivity baseActivity= (BaseActivity) getActivity();
        baseActivity.getAppbarLayout().setVisibility(View.GONE);
    }
}
