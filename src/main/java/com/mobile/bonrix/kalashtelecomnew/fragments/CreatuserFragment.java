/*
 * Collects a new account's details and nine permission checkboxes from a form, checks the text
 * fields, and posts everything to a recharge API with the command "RegAc", then shows the server's
 * reply in a dialog. onCreateView inflates the layout, finds the widgets in initComponents, wires
 * the buttons in addComponents and fills the country and state spinners; picking a state swaps the
 * city spinner's list. onClick validates the fields in order, copies every value into final
 * strings on the UI thread, shows a progress dialog and starts a worker thread for the HTTP post.
 * The worker passes the reply back through a Handler bound to the UI thread, which opens the info
 * dialog and then dismisses the progress dialog.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.CustomAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.ContactBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment whose host must be a BaseNavigationActivity, because the toolbar and dialog code cast
 * getActivity() to that type. It is its own click listener, so the single onClick method serves
 * every button registered in addComponents and tells them apart by comparing view references.
 */
public class CreatuserFragment extends BaseFragment implements OnClickListener {
    /**
     * Text inputs that onClick reads and trims; all six must pass their length checks before any
     * request is built or the progress dialog appears.
     */
    private EditText et_username;
    private EditText et_firstname;
    private EditText et_lastname;
    private EditText et_mobile;
    private EditText et_email;
    private EditText et_address;

    private Button btn_calllog;
    private Button btn_contact;
    CustomAdapter adapter;

    /**
     * cb_sms and the eight boxes after it are read only in onClick, and each one's checked state
     * is sent as a "true" or "false" string parameter.
     */
    private CheckBox cb_sms;

    private CheckBox cb_gprsweb;
    private CheckBox cb_gprsapp;
    private CheckBox cb_webaccess;
    private CheckBox cb_paytransfer;
    private CheckBox cb_paymentrevert;
    private CheckBox cb_gtalk;
    private CheckBox cb_smssend;
    private CheckBox cb_rechargeright;

    /**
     * Country and state lists come from string-array resources. The city list is replaced each
     * time a state is picked, and only the selected city's text goes into the request.
     */
    private Spinner sp_country;
    private Spinner sp_state;
    private Spinner sp_city;
    /**
     * Pressing this button runs the whole flow in onClick: validation, a snapshot of the values,
     * the background post and the result dialog.
     */
    private Button btn_creteuser;
    Boolean isState;
    private String selectedState = "";
    private ArrayAdapter<String> adapterc;

    private List<String> nameListc = new ArrayList<String>();
    private List<ContactBean> listc = new ArrayList<ContactBean>();

    String cnumberc = "";
    String fetchednumberc = "";
    /**
     * Log tag used when the request URL is logged after the post.
     */
    String TAG = "CreatuserFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing true would attach it twice.
        View rootView = inflater.inflate(R.layout.fragment_creatuser, container,
                false);

        // Sets the shared static AppUtils.position to 16 each time this view is built.
        AppUtils.position = 16;
        // Widgets must be found before addComponents registers listeners on them; in the other
        // order the listener calls would hit null fields and throw.
        initComponents(rootView);
        addComponents();

        // The country spinner gets its fixed list from a resource, and no selection listener is
        // attached to it.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.country,
                        android.R.layout.simple_spinner_item);
        sp_country.setAdapter(adapter);

        // The order of entries in R.array.state_list must match the position checks below, because
        // the position, not the item text, picks the city array.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
                .createFromResource(getActivity(), R.array.state_list,
                        android.R.layout.simple_spinner_item);
        sp_state.setAdapter(adapter1);
        // Each state position loads its own city list into the city spinner
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The returned item is discarded; only the position decides which branch runs.
                parent.getItemAtPosition(position);
                // Position 0, and any position above 35, matches no branch and leaves the city
                // spinner's adapter unchanged. Android reports the initial selection at position 0
                // after the adapter is set, so the city list stays empty until a real state is
                // chosen. Example: selecting position 12 loads R.array.city_gujarat.
                if (position == 1) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_ani,
                                    android.R.layout.simple_spinner_item);
                    // A new adapter is built on every selection, so the city selection resets to
                    // the first entry of the newly loaded list.
                    sp_city.setAdapter(adapter);
                } else if (position == 2) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_ap,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 3) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_asam,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 4) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_arunachal,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 5) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_bihar,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 6) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_Chandigarh,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 7) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_chatisgadh,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 8) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_dadra_haveli,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 9) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_diu_daman,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 10) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_delhi,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 11) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_goa,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 12) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_gujarat,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 13) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_hariyana,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 14) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_hp,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 15) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_jk,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 16) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_jahrkhand,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 17) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_karnataka,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 18) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_karela,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 19) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_lakshdweep,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 20) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_mp,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 21) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_maharastra,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 22) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_manipur,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 23) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_meghalaya,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 24) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_mizoram,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 25) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_nagaland,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 26) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_orissa,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 27) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_punjab,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 28) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_pondichery,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 29) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_raj,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 30) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_sikkim,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 31) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_tamilnadu,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 32) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_tripura,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 33) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(),
                                    R.array.city_uttranchal,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 34) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_up,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                } else if (position == 35) {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter
                            .createFromResource(getActivity(), R.array.city_wb,
                                    android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(adapter);
                }
            }

            // Nothing needs to happen when the selection clears; the city list keeps its last
            // contents.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return rootView;
    }

    /**
     * Looks up every widget in the inflated view. The casts assume the layout declares these ids
     * with exactly these widget types; a mismatch throws a ClassCastException while the view is
     * being built.
     */
    private void initComponents(View v) {

        et_username = (EditText) v.findViewById(R.id.et_uname);
        et_firstname = (EditText) v.findViewById(R.id.et_firstname);
        et_lastname = (EditText) v.findViewById(R.id.et_lastname);
        et_mobile = (EditText) v.findViewById(R.id.customer);
        et_email = (EditText) v.findViewById(R.id.et_email);
        et_address = (EditText) v.findViewById(R.id.et_address);

        cb_sms = (CheckBox) v.findViewById(R.id.chbSms);
        cb_gprsweb = (CheckBox) v.findViewById(R.id.chbGprsWeb);
        cb_gprsapp = (CheckBox) v.findViewById(R.id.chbGprsApp);
        cb_webaccess = (CheckBox) v.findViewById(R.id.chkbxWebAccess);
        cb_paytransfer = (CheckBox) v.findViewById(R.id.chkbxPayTransfer);
        cb_paymentrevert = (CheckBox) v.findViewById(R.id.chkbxPayRevert);
        cb_gtalk = (CheckBox) v.findViewById(R.id.chkbxGtalk);
        cb_smssend = (CheckBox) v.findViewById(R.id.chkbxSmsSend);
        cb_rechargeright = (CheckBox) v.findViewById(R.id.chkbxRechargeRight);

        sp_country = (Spinner) v.findViewById(R.id.spinner_country);
        sp_state = (Spinner) v.findViewById(R.id.spinner_state);
        sp_city = (Spinner) v.findViewById(R.id.spinner_city);

        btn_creteuser = (Button) v.findViewById(R.id.btn_createuser);

        btn_calllog = (Button) v.findViewById(R.id.btn_calllog);
        btn_contact = (Button) v.findViewById(R.id.btn_phonebook);

        // GONE removes the call-log button from the layout flow, so it takes no space and cannot
        // be tapped.
        btn_calllog.setVisibility(View.GONE);
    }

    /**
     * Registers this fragment as the click listener on the create button and the phonebook button.
     */
    private void addComponents() {
        btn_creteuser.setOnClickListener(this);

        btn_contact.setOnClickListener(this);
    }

    /**
     * Hook from BaseFragment that sets the toolbar title to the create-user string and hides both
     * tab bars. A host that is not a BaseNavigationActivity causes a ClassCastException here.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
                .setText(getString(R.string.creat_user));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
                View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(
                View.GONE);
    }

    /**
     * Acts only when the create button is the source; clicks from any other view fall through with
     * no effect. The steps are validate, snapshot the values, show the progress dialog, post off
     * the UI thread, then report the reply.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_creteuser) {
            // Each value is trimmed first, so spaces around the text do not count toward the
            // lengths checked below.
            final String post_username = et_username.getText().toString()
                    .trim();
            final String post_firstname = et_firstname.getText().toString()
                    .trim();
            final String post_lastname = et_lastname.getText().toString()
                    .trim();
            final String post_mobile = et_mobile.getText().toString().trim();
            final String post_email = et_email.getText().toString().trim();
            final String post_address = et_address.getText().toString().trim();

            // The checks run top to bottom. The first failure shows one toast and returns, so
            // later fields go unchecked and no request starts. Example: the username "a" has
            // length 1 and is rejected, while "ab" passes.
            if (post_username.length() <= 1) {
                Toast.makeText(getActivity(), "Invalid Username",
                        Toast.LENGTH_SHORT).show();
                return;

            }
            if (post_firstname.length() <= 1) {
                Toast.makeText(getActivity(), "Invalid Firstname",
                        Toast.LENGTH_SHORT).show();
                return;

            }
            if (post_lastname.length() <= 1) {
                Toast.makeText(getActivity(), "Invalid Lastname",
                        Toast.LENGTH_SHORT).show();
                return;

            }
            // Only the length is tested here: an entry of exactly 10 characters after trimming
            // passes, while 9 or 11 characters fail; the characters themselves are not examined.
            if (post_mobile.length() != 10) {
                Toast.makeText(getActivity(), "Invalid Mobileno",
                        Toast.LENGTH_SHORT).show();
                return;

            }
            // Any email of two or more characters passes; its format is not checked.
            if (post_email.length() <= 1) {
                Toast.makeText(getActivity(), "Invalid Email", Toast.LENGTH_SHORT)
                        .show();
                return;

            }
            // The address needs at least 4 characters after trimming: "abcd" passes and "abc"
            // fails.
            if (post_address.length() <= 3) {
                Toast.makeText(getActivity(), "Invalid Address",
                        Toast.LENGTH_SHORT).show();
                return;

            }

            if (cb_sms.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);

                System.out.println("sms-> state is--" + isState);
                System.out.println("sms-> selectedState  is--" + selectedState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("sms-> selectedState is--" + isState);
                System.out.println("sms-> selectedState  is--" + selectedState);
            }

            if (cb_gprsweb.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("gprs/web-> state is--" + isState);
                System.out.println("sms-> selectedState  is--" + selectedState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("gprs/web-> state is--" + isState);
                System.out.println("sms-> selectedState  is--" + selectedState);
            }

            if (cb_gprsapp.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("gprs/app-> state is--" + isState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("gprs/app-> state is--" + isState);
            }
            if (cb_webaccess.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("web access-> state is--" + isState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("web access-> state is--" + isState);
            }
            if (cb_paytransfer.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("Pay Transfe-> state is--" + isState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("Pay Transfe-> state is--" + isState);

            }
            if (cb_paymentrevert.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("Pay Revert-> state is--" + isState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("Pay Revert-> state is--" + isState);

            }
            if (cb_gtalk.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("Gtalk-> state is--" + isState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("Gtalk-> state is--" + isState);

            }
            if (cb_smssend.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("Sms Send-> state is--" + isState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);

                System.out.println("Sms Send-> state is--" + isState);

            }
            if (cb_rechargeright.isChecked()) {
                isState = true;
                selectedState = Boolean.toString(isState);
                System.out.println("Recharge Right-> state is--" + isState);
            } else {
                isState = false;
                selectedState = Boolean.toString(isState);
                System.out.println("Recharge Right-> state is--" + isState);

            }
            // The city is read here on the UI thread. The worker thread never touches a view; it
            // uses only these captured final strings, which also satisfy Java's rule that an
            // anonymous class may capture only final or effectively final locals.
            final String city = sp_city.getSelectedItem().toString();
            // Each permission flag carries its own box.
            final String sms = Boolean.toString(cb_sms.isChecked());
            // Boolean.toString yields exactly "true" or "false", and these are the strings the
            // request carries for each permission.
            final String gprsweb = Boolean.toString(cb_gprsweb.isChecked());
            final String gprsapp = Boolean.toString(cb_gprsapp.isChecked());
            final String webaccess = Boolean.toString(cb_webaccess.isChecked());
            final String paytransfer = Boolean.toString(cb_paytransfer.isChecked());
            final String payrevert = Boolean.toString(cb_paymentrevert.isChecked());
            final String gtalk = Boolean.toString(cb_gtalk.isChecked());
            final String smssend = Boolean.toString(cb_smssend.isChecked());
            final String rechargeright = Boolean.toString(cb_rechargeright.isChecked());
            System.out.println("selected city is----> " + city);
            // Shown before the thread starts and dismissed by the handler once the reply or the
            // error text arrives, so it covers the whole round trip.
            final ProgressDialog progressDialog = ProgressDialog.show(
                    getActivity(), "Sending Request!!!", "Please Wait...");

            // Anonymous Thread subclass. Its messageHandler field is initialised while the object
            // is constructed here in onClick on the UI thread, so the Handler binds to the main
            // looper and handleMessage runs where dialogs may be created.
            Thread thread = new Thread() {
                private Handler messageHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The page went (its activity was destroyed) before the reply came.
                        if (!isAdded()) return;

                        // what is set to 2 in run before the try, so both the success path and the
                        // error path reach getInfoDialog. Any other value would skip the dialog
                        // and go straight to dismissing the progress dialog.
                        if (msg.what == 2) {
                            Bundle data = msg.getData();
                            // The reply is trimmed before display, so leading or trailing
                            // whitespace and line breaks from the server do not appear in the
                            // dialog.
                            String temp = data.getString("text").trim();
                            getInfoDialog(temp);
                        }
                        // Dismissal comes after the info dialog opens, so the spinner stays up
                        // until the reply is on screen.
                        progressDialog.dismiss();
                    }
                };

                @Override
                public void run() {
                    // Message.obtain takes a message from Android's shared pool instead of
                    // allocating one. It is filled here and sent exactly once at the end of run.
                    Message msg = Message.obtain();
                    msg.what = 2;

                    try {
                        // A capacity of 1 is only the starting size; the list grows to hold all
                        // twenty parameters added below.
                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                1);

                        // These keys are the field names the server receives, so renaming a key
                        // changes which field the value arrives under.
                        nameValuePairs.add(new BasicNameValuePair("username",
                                post_username));

                        nameValuePairs.add(new BasicNameValuePair("firstname",
                                post_firstname));
                        nameValuePairs.add(new BasicNameValuePair("lastname",
                                post_lastname));
                        nameValuePairs.add(new BasicNameValuePair("mobileno",
                                post_mobile));
                        nameValuePairs.add(new BasicNameValuePair("emailid",
                                post_email));
                        nameValuePairs.add(new BasicNameValuePair("address",
                                post_address));
                        nameValuePairs.add(new BasicNameValuePair("city", city));

                        nameValuePairs.add(new BasicNameValuePair("sms",
                                sms));
                        nameValuePairs.add(new BasicNameValuePair("gprsweb",
                                gprsweb));
                        nameValuePairs.add(new BasicNameValuePair("gprsapp",
                                gprsapp));
                        nameValuePairs.add(new BasicNameValuePair("webaccess",
                                webaccess));
                        nameValuePairs.add(new BasicNameValuePair(
                                "paytransfer", paytransfer));
                        nameValuePairs.add(new BasicNameValuePair("payrevert",
                                payrevert));
                        nameValuePairs.add(new BasicNameValuePair("gtalk",
                                gtalk));
                        nameValuePairs.add(new BasicNameValuePair("smssend",
                                smssend));
                        nameValuePairs.add(new BasicNameValuePair(
                                "rechargeright", rechargeright));

                        // Mob and pin are read from the static fields in AppUtils when the worker
                        // runs, not when the button was pressed.
                        nameValuePairs.add(new BasicNameValuePair("Mob",
                                AppUtils.RECHARGE_REQUEST_MOBILENO));
                        nameValuePairs.add(new BasicNameValuePair("pin",
                                AppUtils.RECHARGE_REQUEST_PIN));
                        nameValuePairs.add(new BasicNameValuePair("source",
                                "ANDROID"));
                        // Every request from this form carries the fixed values source "ANDROID"
                        // and Cmd "RegAc" alongside the user's data.
                        nameValuePairs.add(new BasicNameValuePair("Cmd",
                                "RegAc"));
                        final String url = "https://rechargeportal.example/ReCharge/APIAndroid.aspx";
                        // executeHttpPost blocks until the server answers, which is why it runs on
                        // this worker thread; any exception it throws is caught below.
                        final String temp = CustomHttpClient.executeHttpPost(
                                url, nameValuePairs);

                        // Only the URL is logged, not the parameters or the response text.
                        Log.e(TAG,
                                "url----" + url);
                        // The response travels to the UI thread in a Bundle under the "text" key,
                        // which handleMessage reads back and trims.
                        Bundle data = new Bundle();
                        data.putString("text", temp);
                        msg.setData(data);
                        System.out.println("url----" + msg);
                    } catch (Exception e) {
                        Bundle data = new Bundle();
                        data.putString("text", "Error");
                        msg.setData(data);
                        e.printStackTrace();
                    }
                    // Sent outside the try, so each click delivers exactly one message and the
                    // progress dialog is dismissed while the page is there.
                    messageHandler.sendMessage(msg);
                }
            };
            // start, not run, so the post happens off the UI thread and onClick returns at once.
            thread.start();


        }

    }


    /**
     * Builds a custom dialog that shows info as its message under the title "Info". OK dismisses
     * it and asks the host activity to open its home page. Cancel only dismisses it, leaving the
     * filled form in place for another try.
     */
    private void getInfoDialog(String info) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        // requestWindowFeature must be called before setContentView; Android throws an exception
        // if a window feature is requested after content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // The width fills the screen while the height follows the content, so short replies give a
        // short dialog.
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView tv = (TextView) dialog.findViewById(R.id.textViewtitle1);
        tv.setText("Info");
        tv = (TextView) dialog.findViewById(R.id.textViewmsg1);
        tv.setText(info);
        // A scrolling movement method lets long server replies scroll inside the text view instead
        // of being cut off.
        tv.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so the back key or a tap outside cannot close it; the user must choose
        // OK or Cancel.
        dialog.setCancelable(false);
        final Button btnOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before navigating, so it does not stay on screen over
                // the home page; the cast again requires a BaseNavigationActivity host.
                dialog.dismiss();
                ((BaseNavigationActivity) getActivity()).openHomePage();
            }
        });
        final Button btnCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown only after the content, texts and both button listeners are in place.
        dialog.show();
    }

}
