/*
 * Loads a user's profile form from a recharge web service, lets the user edit it, and sends it
 * back. onCreateView builds the state-list and user-info URLs and starts GetStateList and then
 * GetUserDetails: the state list fills the state spinner, and the user details fill the text
 * fields, select the matching state and start GetCityList for that state's cities. Choosing
 * another state rebuilds the city URL and reruns GetCityList, while both spinner listeners keep
 * sendStateId and sendCityId current. Save validates and encodes the form, builds the update URL
 * and runs SendProfileDetails, which returns to HomeFragment once the server replies. All tasks
 * share one progress dialog, the URL fields and the two lists, and each result handler calls
 * left() before touching views.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.model.MyProfileCityBean;
import com.mobile.bonrix.kalashtelecomnew.model.MyProfileStateBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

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

/**
 * Both buttons register this fragment as their click listener, so onClick tells them apart by
 * comparing the clicked view with each button field.
 */
public class MyProfileFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = MyProfileFragment.class.getSimpleName();
    private Button btn_cancel,btn_save;
    private Spinner spinner_city,spinner_state;
    private TextInputEditText et_username,et_fname,et_lname,et_mob,et_email,et_companyname,et_address,et_aadharno,et_panno,et_gstno;
    /**
     * status here is written by GetStateList and GetCityList. Each URL field is assigned before
     * the task that reads it is started, because doInBackground reads the field rather than taking
     * the URL as an argument.
     */
    private String status,user_state_list,user_details_url,user_city_list,send_profile_url;
    private ProgressDialog progressDialog;
    protected StateAdapter stadapter;
    protected CityAdapter ctadapter;
    /**
     * Set as a side effect each time an adapter draws the closed spinner view, so each holds the
     * id of the last row drawn rather than the chosen one.
     */
    private String stateIId,cityIId;
    /**
     * Scratch values overwritten on every JSON entry the list tasks parse, so after a parse they
     * hold the last entry's values.
     */
    private String Name,stateid,cityid,cityName;
    private int Id;
    private ArrayList<String> statenameArrayList,stateIdArrayList;
    /**
     * Backing lists for the two adapters: a spinner position is also an index into these lists,
     * which the selection listeners rely on.
     */
    private List<MyProfileStateBean> statelist = new ArrayList<MyProfileStateBean>();
    private List<MyProfileCityBean> citylist = new ArrayList<MyProfileCityBean>();

    /**
     * Profile values are written by GetUserDetails on its background thread and read by its
     * onPostExecute; sendStateId and sendCityId come only from the spinner listeners.
     */
    private String UserId, UserName, FirstName, LastName, MobileNo,Address,CompanyName,AddharNo,PanNo,GSTNo,
            PinNumber,StateId,CityId,Email,sendStateId,sendCityId ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile, container, false);
        AppUtils.position = 14;
        // One non-cancelable dialog serves every task here, so whichever task finishes first
        // closes it for all of them.
        progressDialog= new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Credentials from AppUtils and the device key from getiIMEI travel as query parameters on
        // every request this fragment makes.
        user_state_list = "https://recharge-api.example/ReCharge/AndroidApi.asmx/statelist?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());

        user_details_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        // Views must be bound before the spinner listeners below are attached, or the spinner
        // fields would still be null.
        initComponent(view);
        addComponent();
        // Without a network no request starts, and the form and spinners stay empty.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            // AsyncTask.execute queues both tasks on the shared serial executor, so their
            // background steps run one after the other in this order.
            new GetStateList().execute();
            new GetUserDetails().execute();
        }

        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes statelist, the list behind the state adapter, so the id matches
                // the row shown.
                sendStateId = statelist.get(position).getId();
                user_city_list = "https://recharge-api.example/ReCharge/AndroidApi.asmx/citylist?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                        + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&StateId=" + sendStateId
                        + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
                // Every state selection, including ones made in code, starts a new city fetch
                // whose result replaces citylist and the city adapter.
                new GetCityList().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only this listener sets sendCityId, which the update URL later sends as CityId.
                sendCityId = citylist.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    private void initComponent(View view) {
        et_username  = (TextInputEditText) view.findViewById(R.id.et_username);
        et_fname = (TextInputEditText)view.findViewById(R.id.et_name);
        et_lname = (TextInputEditText)view.findViewById(R.id.et_lastname);
        et_mob = (TextInputEditText)view.findViewById(R.id.et_mobile);
        et_companyname = (TextInputEditText)view.findViewById(R.id.et_companyname);
        et_address = (TextInputEditText)view.findViewById(R.id.et_address);
        et_aadharno = (TextInputEditText)view.findViewById(R.id.et_aadharno);
        et_panno = (TextInputEditText)view.findViewById(R.id.et_panno);
        et_gstno = (TextInputEditText)view.findViewById(R.id.et_gdtno);
        et_email = (TextInputEditText)view.findViewById(R.id.et_email);
        spinner_city = (Spinner) view.findViewById(R.id.spinner_city);
        spinner_state = (Spinner) view.findViewById(R.id.spinner_state);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_save = (Button) view.findViewById(R.id.btn_save);
    }

    private void addComponent() {
        btn_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * Cancel and save are checked separately; only one can match the clicked view.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_cancel) {
            // Replaces the container with a new HomeFragment and puts this transaction on the back
            // stack, so Back can return to this page.
            Fragment fragment = new HomeFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_left,
                    R.anim.exit_to_right);
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(HomeFragment.class.getName());
            ft.commit();
        }

        if (v == btn_save) {
            String sendmobile_no = AppUtils.RECHARGE_REQUEST_MOBILENO;
            String sendpin = AppUtils.RECHARGE_REQUEST_PIN;
            // Free text is form-encoded so characters such as spaces or ampersands cannot break
            // the query string; for example "A&B Co" becomes "A%26B+Co". The mobile number is not
            // encoded and is only length-checked.
            String sendusername = URLEncoder.encode(et_username.getText().toString().trim());
            String sendmob = et_mob.getText().toString().trim();
            String sendfirstname = URLEncoder.encode(et_fname.getText().toString().trim());
            String sendlastname = URLEncoder.encode(et_lname.getText().toString().trim());
            String sendemail = URLEncoder.encode(et_email.getText().toString().trim());
            String sendaddress = URLEncoder.encode(et_address.getText().toString().trim());
            String sendcompanyname = URLEncoder.encode(et_companyname.getText().toString().trim());
            String sendaddharno = URLEncoder.encode(et_aadharno.getText().toString().trim());
            String sendpanno = URLEncoder.encode(et_panno.getText().toString().trim());
            String sendgstno = URLEncoder.encode(et_gstno.getText().toString().trim());

            // Checks run in field order and stop at the first failure, putting the error on that
            // field only. An encoded value is empty exactly when the trimmed text is empty, so
            // whitespace-only input fails; the username is not checked.
            if (sendfirstname.length()==0){
                et_fname.setError("Invalid Firstname");
                return;
            }
            else if (sendlastname.length()==0){
                et_lname.setError("Invalid Lastname");
                return;
            }
            else if (sendmob.length()!=10){
                et_mob.setError("Invalid Mobile Number");
                return;
            }
            else if (sendemail.length()==0){
                et_email.setError("Invalid Email");
                return;
            }
            else if (sendcompanyname.length()==0){
                et_companyname.setError("Invalid Company Name");
                return;
            }
            else if (sendaddress.length()==0){
                et_address.setError("Invalid Address");
                return;
            }

            else if (sendaddharno.length()==0){
                et_aadharno.setError("Invalid Aadhar Number");
                return;
            }

            else if (sendpanno.length()==0){
                et_panno.setError("Invalid PAN Number");
                return;
            }

            else if (sendgstno.length()==0){
                et_gstno.setError("Invalid Gst Number");
                return;
            }

            // PinNo and PinNumber both carry RECHARGE_REQUEST_PIN, and StateId and CityId are the
            // ids last picked in the spinners.
            send_profile_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/UpdateUserInfo?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                    + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&UserName=" + sendusername + "&PhoneNo="
                    + sendmob + "&FirstName=" + sendfirstname + "&LastName=" + sendlastname + "&Email=" + sendemail
                    + "&PinNumber=" + AppUtils.RECHARGE_REQUEST_PIN + "&Address=" + sendaddress + "&CompanyName="
                    + sendcompanyname + "&AddharNo=" + sendaddharno + "&PanNo=" + sendpanno + "&GSTNo=" + sendgstno
                    + "&StateId=" + sendStateId + "&CityId=" + sendCityId + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());

            // The URL is built first, but the request only starts when a network is available.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                new SendProfileDetails().execute();
            }

        }
    }

    /**
     * Fetches the state list as raw text in the background, then parses it into statelist and sets
     * the state adapter.
     */
    public class GetStateList extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Returns the response body, or null when the connection fails, the server returns an
         * error status, the stream is null or the body is empty.
         */
        protected String doInBackground(Void... urls) {
            String resultJson = null;
            HttpURLConnection con = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(user_state_list);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                // HttpURLConnection throws an IOException here for an error status, which the
                // catch below turns into a null result.
                InputStream stream = con.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (stream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                // readLine strips line breaks, so a newline is appended to keep the lines apart in
                // the joined text.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "AllMyLeadMainFragment :  " + e);
                return null;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return resultJson;
        }

        /**
         * A null result means the request failed and only shows a toast; otherwise parsing and
         * binding are wrapped in separate try blocks.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "GetAllCategory response : " + result);
            // Checked before the dialog or getActivity is used, since the page may already be gone
            // when the reply arrives.
            if (left()) return;
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Expects an object with Status and Message strings and a Data array of
                    // entries holding Id and Name; a missing key or a non-JSON body jumps to the
                    // catch.
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray array = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MyProfileStateBean stateBean = new MyProfileStateBean();
                        // optInt gives 0 for a missing or non-numeric Id, and the id is kept as a
                        // string, so {"Id":7,"Name":"X"} becomes a bean with id "7".
                        Id = object.optInt("Id");
                        stateid = String.valueOf(Id);
                        Name = object.optString("Name");
                        stateBean.setId(stateid);
                        stateBean.setName(Name);
                        statelist.add(stateBean);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Exception  " + e);
                    e.printStackTrace();
                }
                try {
                    // An empty list shows "Data Not Found" and leaves the spinner without an
                    // adapter.
                    if (statelist.size() <= 0) {
                        Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                    } else {
                        stadapter = new StateAdapter(getActivity(), R.layout.spinner, statelist);
                        spinner_state.setAdapter(stadapter);
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " response set Exception  " + e);
                    Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
                }
            }
        }

    }
    /**
     * Fetches the current user's details in the background, then fills the form and starts the
     * city lookup for the user's state.
     */
    private class GetUserDetails extends AsyncTask<Void, Void, Void> {
        // This reply's own status: another list's "True" must not stand in for a failed one.
        private String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHelper sh = new ServiceHelper();
            String jsonstr;
            try {
                jsonstr = sh.getInfoData(user_details_url);
                JSONObject obj = new JSONObject(jsonstr);
                status = obj.getString("Status");
                String Message = obj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + Message);
                // Data is a single object here, not an array, and each optString gives an empty
                // string for a missing key.
                JSONObject object = obj.getJSONObject("Data");
                UserId = object.optString("UserId");
                UserName = object.optString("UserName");
                FirstName = object.optString("FirstName");
                LastName = object.optString("LastName");
                MobileNo = object.optString("MobileNo");
                Address = object.optString("Address");
                CompanyName = object.optString("CompanyName");
                AddharNo = object.optString("AddharNo");
                PanNo = object.optString("PanNo");
                GSTNo = object.optString("GSTNo");
                PinNumber = object.optString("PinNumber");
                StateId = object.optString("StateId");
                CityId = object.optString("CityId");
                Email = object.optString("Email");
                Log.e(TAG, "onpost UserName " + CityId);
            }catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, " JSONException " + e);
            }catch (final IOException e) {
                e.printStackTrace();
                Log.e(TAG, " IOException " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (left()) return;
            progressDialog.dismiss();
            // The match ignores case, so "true" and "TRUE" both count as success here.
            if ("True".equalsIgnoreCase(status)) {
                et_username.setText(UserName);
                et_fname.setText(FirstName);
                et_lname.setText(LastName);
                et_fname.setText(FirstName);
                et_mob.setText(MobileNo);
                et_email.setText(Email);
                et_address.setText(Address);
                et_companyname.setText(CompanyName);
                et_aadharno.setText(AddharNo);
                et_panno.setText(PanNo);
                et_gstno.setText(GSTNo);
                // Selects the user's state by numeric id; getIndex falls back to position 0 when
                // no row matches or the spinner has no items yet.
                spinner_state.setSelection(getIndex(spinner_state, Integer.valueOf(StateId)));
                // The city URL uses the user's stored StateId, not sendStateId, so the lookup
                // follows the profile rather than the spinner.
                user_city_list = "https://recharge-api.example/ReCharge/AndroidApi.asmx/citylist?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                        + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&StateId=" + StateId
                        + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
                new GetCityList().execute();
                // This runs before the city reply arrives, so GetCityList's onPostExecute selects
                // CityId again once its list is bound.
                spinner_city.setSelection(getIndexCity(spinner_city, Integer.valueOf(CityId)));
            } else {
                Toast.makeText(getActivity(), "Server not respond...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans the spinner's items in order and returns the first position whose state id parses to
     * value, or 0 if none do. With ids "3", "7", "9" and value 7 it returns 1.
     */
    private int getIndex(Spinner spinner, Integer value) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            // The int on the left unboxes value, so this is a numeric comparison, not a reference
            // comparison of Integer objects.
            if (Integer.parseInt(((MyProfileStateBean) spinner.getItemAtPosition(i)).getId()) == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same scan as getIndex but over city beans; a non-numeric id makes parseInt throw to the
     * caller.
     */
    private int getIndexCity(Spinner spinner, Integer value) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (Integer.parseInt(((MyProfileCityBean) spinner.getItemAtPosition(i)).getId()) == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shows state names from the given list in the spinner; the closed view uses ArrayAdapter's
     * own layout handling and the popup rows use getCustomView.
     */
    public class StateAdapter extends ArrayAdapter<MyProfileStateBean> {
        LayoutInflater inflater;
        private List<MyProfileStateBean> data;
        private Context activity;
        public StateAdapter(@NonNull Context activity, @LayoutRes int resource, @NonNull List<MyProfileStateBean> data) {
            super(activity, resource, data);
            this.activity = activity;
            this.data = data;
            inflater = (LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /**
         * The popup asks for rows through here, so every row comes from getCustomView.
         */
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // With only a layout resource given, ArrayAdapter needs that layout's root to be a
            // TextView, which makes this cast hold.
            TextView label = (TextView) super.getView(position, convertView, parent);
            label.setPadding(0, 5, 0, 5);
            label.setTextColor(Color.parseColor("#000000"));
            Log.e(TAG, "Adapter: " + data.get(position).getName());
            // Records the drawn row's id in the outer field each time the closed view is rendered.
            stateIId = data.get(position).getId().trim();
            label.setText("" + data.get(position).getName().trim());
            return label;
        }
        // It gets a View that displays in the drop down popup the data at the specified position
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every popup row is inflated afresh and filled with the
            // trimmed name.
            View row = inflater.inflate(R.layout.spinner, parent, false);
            MyProfileStateBean state = data.get(position);
            TextView label = (TextView) row.findViewById(R.id.spinnerTarget);
            label.setText(state.getName().trim());
            return row;
        }
    }

    /**
     * Mirrors StateAdapter for city beans, with the same closed-view and popup-row handling.
     */
    public class CityAdapter extends ArrayAdapter<MyProfileCityBean> {
        LayoutInflater inflater;
        private List<MyProfileCityBean> data;
        private Context activity;
        public CityAdapter(@NonNull Context activity, @LayoutRes int resource, @NonNull List<MyProfileCityBean> data) {
            super(activity, resource, data);
            this.activity = activity;
            this.data = data;
            inflater = (LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            TextView label = (TextView) super.getView(position, convertView, parent);
            label.setPadding(0, 5, 0, 5);
            label.setTextColor(Color.parseColor("#000000"));
            Log.e(TAG, "Adapter: " + data.get(position).getName());
            // Records the drawn city id in the outer field each time the closed view is rendered.
            cityIId = data.get(position).getId().trim();
            label.setText("" + data.get(position).getName().trim());
            return label;
        }
        // It gets a View that displays in the drop down popup the data at the specified position
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every popup row is inflated afresh and filled with the
            // trimmed city name.
            View row = inflater.inflate(R.layout.spinner, parent, false);
            MyProfileCityBean city = data.get(position);
            TextView label = (TextView) row.findViewById(R.id.spinnerTarget);
            label.setText(city.getName().trim());
            return row;
        }
    }

    /**
     * Fetches the city list for the state in user_city_list, replaces citylist, rebinds the city
     * spinner and selects the user's city.
     */
    public class GetCityList extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        protected String doInBackground(Void... urls) {
            String resultJson = null;
            HttpURLConnection con = null;
            BufferedReader reader = null;
            try {
                // The URL field is read when the background step runs, not when execute was
                // called, so it reflects the latest assignment at that moment.
                URL url = new URL(user_city_list);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                InputStream stream = con.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (stream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "AllMyLeadMainFragment :  " + e);
                return null;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return resultJson;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "city response : " + result);
            if (left()) return;
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Cleared first so the new state's cities replace the previous state's instead
                    // of being appended.
                    citylist.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray array = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MyProfileCityBean cityBean = new MyProfileCityBean();
                        // Reuses the shared Id field; a missing Id becomes 0 and is stored as "0".
                        Id = object.optInt("Id");
                        cityid = String.valueOf(Id);
                        cityName = object.optString("Name");
                        cityBean.setId(cityid);
                        cityBean.setName(cityName);
                        citylist.add(cityBean);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Exception  " + e);
                    e.printStackTrace();
                }
                try {
                    if (citylist.size() <= 0) {
                        Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // A fresh adapter per reply binds the spinner to the rebuilt citylist.
                        ctadapter = new CityAdapter(getActivity(), R.layout.spinner, citylist);
                        spinner_city.setAdapter(ctadapter);
                        // Selects the user's city by id once the list is bound; an exception here,
                        // such as a CityId that is not a number, is caught below and shown as a
                        // toast.
                        spinner_city.setSelection(getIndexCity(spinner_city, Integer.valueOf(CityId)));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " response set Exception  " + e);
                    Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Sends the edited profile and, once any reply arrives, shows a result toast and returns to
     * HomeFragment.
     */
    private class SendProfileDetails extends AsyncTask<Void, Void, String> {
        // This reply's own status: a list's "True" must not stand in for an update that failed.
        private String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... urls) {
            String resultJson = null;
            HttpURLConnection con = null;
            BufferedReader reader = null;
            try {
                // All profile values go to the server as query parameters on a GET request built
                // in onClick.
                URL url = new URL(send_profile_url);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                InputStream stream = con.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (stream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();

                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
            return resultJson;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "response : " + result);
            if (left()) return;
            // Without a reply the dialog closes and the user stays on the form, so they can retry.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("Status");
                    String Message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + Message);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                // This check is case-sensitive: only "True" exactly counts as success, so "true"
                // takes the failure branch.
                if ("True".equals(status)) {
                    Toast.makeText(getActivity(), "Data Update Successfully.", Toast.LENGTH_LONG).show();
                    // On success the same animated replace as Cancel returns to HomeFragment.
                    Fragment fragment = new HomeFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    ft.replace(R.id.container, fragment);
                    ft.addToBackStack(HomeFragment.class.getName());
                    ft.commit();
                } else {
                    Toast.makeText(getActivity(), "Sorry!! Something wrong Please try again.", Toast.LENGTH_SHORT).show();
                    // The failure path also returns to HomeFragment, so the user has to reopen the
                    // profile to try again.
                    Fragment fragment = new HomeFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_left,
                            R.anim.exit_to_right);
                    ft.replace(R.id.container, fragment);
                    ft.addToBackStack(HomeFragment.class.getName());
                    ft.commit();
                }
            }
        }
    }

    /**
     * True once the user has left this page before a reply came; its progress dialog is closed
     * while its window is still up.
     */
    private boolean left() {
        // Each result handler calls this first, because once the fragment is detached getActivity
        // returns null and its views can no longer be updated.
        if (isAdded()) return false;
        AppUtils.dismissIfAttached(progressDialog);
        return true;
    }

    /**
     * The host activity must be a BaseNavigationActivity for these casts to work; this sets the
     * profile title and hides both tab bars.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.myprofile));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
