/*
 * Collects a payment request (payer's bank name, account number, reference number, amount, remark
 * and payment type, plus a bank picked from a list loaded from the server) and sends it as a GET
 * query to the recharge API, addressed either to the parent or to the admin. The radio buttons set
 * flag, rebuild debit_url and start GetBankList, which parses the reply into listdp and fills the
 * bank spinner. The request button validates the form, builds both request URLs and starts
 * SendRequestParent or SendRequestAdmin according to flag. Each task reads its URL field only when
 * it runs, so the field must be set before execute is called. One progress dialog is shared by all
 * three tasks.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.DthPayAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.DthPayBean;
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

public class RequestFragment extends Fragment implements View.OnClickListener {
    private View view;
    private String TAG = "RequestFragment";
    private EditText et_bankname, et_accno, et_utr, et_amount, et_remark;
    private Button btn_request;
    RadioGroup radioGroup;
    RadioButton radioButton_parent, radioButton_admin;

    private Spinner sp_paybank;
    List<DthPayBean> listdp;
    // 0 sends the payment request to the parent, 1 to the admin
    private int flag;
    private ProgressDialog progressDialog;
    private Spinner sp_payment_type;
    String debit_url, send_request_url_parent,send_request_url_admin,send_request_url,transfer_url;


    public static RequestFragment newInstance(String msg) {
        RequestFragment f = new RequestFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_request, container, false);

        // Not cancelable, so once shown it stays until a task's onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        initComponents(view);
        addComponents();

        // When offline, no bank list is loaded and the spinner has no entries, so a later request
        // is stopped by the pay bank check.
        if (!AppUtils.isNetworkAvailable(getActivity())) {

            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {

            // The replace calls bind to the query literal before the + joins it to the host part.
            // That works because every placeholder sits in that literal. Cmd=BNM asks for the
            // parent's bank list, Cmd=BNMADMIN for the admin's when the page comes back with the
            // admin picked.
            debit_url = "https://portal.example/ReCharge/APIAndroid.aspx" +
                    "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID".replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", flag == 0 ? "BNM" : "BNMADMIN");

            new GetBankList().execute();
        }
        return view;
    }

    /**
     * Called on each new view, so listdp starts empty again and holds no banks from a previous
     * view.
     */
    private void initComponents(View view) {
        et_bankname = view.findViewById(R.id.et_bankname);
        et_accno = view.findViewById(R.id.et_acc_no);
        et_utr = view.findViewById(R.id.et_utr);
        et_amount = view.findViewById(R.id.et_amount);
        et_remark = view.findViewById(R.id.et_remark);
        radioGroup=view.findViewById(R.id.rechargegroup);
        radioButton_admin=view.findViewById(R.id.radioadmin);
        radioButton_parent=view.findViewById(R.id.radioparent);

        btn_request = view.findViewById(R.id.btn_request);
        sp_paybank = view.findViewById(R.id.spinner_paybank);
        sp_payment_type = view.findViewById(R.id.spinner_payment_type);

        listdp = new ArrayList<>();
    }

    /**
     * The fragment handles clicks for all three views, and onClick tells them apart by reference.
     */
    private void addComponents() {
        btn_request.setOnClickListener(this);
        radioButton_admin.setOnClickListener(this);
        radioButton_parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Picking the parent reloads the spinner with the parent's banks (Cmd=BNM), so the pay
        // bank chosen next belongs to that recipient.
        if(v==radioButton_parent){
            flag =0;
            Log.e(TAG, "getRadioButton_parent Flag--->" +flag);

            debit_url = "https://portal.example/ReCharge/APIAndroid.aspx" +
                    "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID".replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", "BNM");

            new GetBankList().execute();

        }
        // Same as the parent branch, but with Cmd=BNMADMIN, so the spinner lists the admin's
        // banks.
        if(v==radioButton_admin){
            flag =1;
            Log.e(TAG, "radioButton_admin Flag--->" +flag);

            debit_url = "https://portal.example/ReCharge/APIAndroid.aspx" +
                    "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID".replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", "BNMADMIN");
            new GetBankList().execute();

        }

        // Reads the form, checks it, then builds and sends the request. Each check shows a toast
        // and returns early without sending anything.
        if (v == btn_request) {

            String s_bank_name = et_bankname.getText().toString();
            String s_accno = et_accno.getText().toString();
            String s_utr = et_utr.getText().toString();
            String s_amount = et_amount.getText().toString();
            String s_remark = et_remark.getText().toString();
            String paytype = sp_payment_type.getSelectedItem().toString().trim();


            String mobile = AppUtils.RECHARGE_REQUEST_MOBILENO;
            String pin = AppUtils.RECHARGE_REQUEST_PIN;

            // validations
            if (URLEncoder.encode(s_bank_name).length() <= 1) {
                Toast.makeText(getActivity(), "Please enter valid Bank Name.", Toast.LENGTH_LONG).show();
                return;
            }
            if (URLEncoder.encode(s_accno).length() <= 1) {
                Toast.makeText(getActivity(), "Please enter valid Account No.", Toast.LENGTH_LONG).show();
                return;
            }
            if (URLEncoder.encode(s_utr).length() <= 1) {
                Toast.makeText(getActivity(), "Please enter valid UTF/REF No.", Toast.LENGTH_LONG).show();
                return;
            }
            // Only an empty field fails here. Any text, such as "0" or "abc", passes, because
            // nothing checks that the amount is a number.
            if (URLEncoder.encode(s_amount).length() <= 0) {
                Toast.makeText(getActivity(), "Please enter valid Amount.", Toast.LENGTH_LONG).show();
                return;
            }
            if (URLEncoder.encode(s_remark).length() <= 0) {
                Toast.makeText(getActivity(), "Please enter valid Remarks.", Toast.LENGTH_LONG).show();
                return;
            }
            // The spinner position indexes listdp directly, so the adapter must be built from this
            // same list. With no bank listed (the list failed to load) there is no position.
            int PayBankPosLocal = sp_paybank.getSelectedItemPosition();
            if (PayBankPosLocal < 0 || PayBankPosLocal >= listdp.size()) {
                Toast.makeText(getActivity(), "Please select Pay Bank.", Toast.LENGTH_LONG).show();
                return;
            }
            // The bank's name, not its id, goes into the request as PBank.
            String PBank = listdp.get(PayBankPosLocal).getDpname().trim();
            String checkedPaytype=URLEncoder.encode(paytype);

            // Both URLs are built on every tap, and flag decides which one is sent. Each form
            // value is URL-encoded, so a space or '&' typed by the user cannot break the query.
            // Mobile and pin go in as they are.
            send_request_url_parent = "https://portal.example/ReCharge/APIAndroid.aspx?" +
                    "Mob=" + mobile + "&pin=" + pin + "&Cmd=PayReq&Amount=" + URLEncoder.encode(s_amount) +
                    "&PBank=" + URLEncoder.encode(PBank)  + "&CBank=" + URLEncoder.encode(s_bank_name) + "&CAC=" + URLEncoder.encode(s_accno) +
                    "&TID=" + URLEncoder.encode(s_utr) + "&PType=" + checkedPaytype + "&Remark=" + URLEncoder.encode(s_remark) + "&source=ANDROID";

            // Identical to the parent URL except for Cmd=PayReqAdmin.
            send_request_url_admin = "https://portal.example/ReCharge/APIAndroid.aspx?" +
                    "Mob=" + mobile + "&pin=" + pin + "&Cmd=PayReqAdmin&Amount=" + URLEncoder.encode(s_amount) +
                    "&PBank=" + URLEncoder.encode(PBank)  + "&CBank=" + URLEncoder.encode(s_bank_name) + "&CAC=" + URLEncoder.encode(s_accno) +
                    "&TID=" + URLEncoder.encode(s_utr) + "&PType=" + checkedPaytype + "&Remark=" + URLEncoder.encode(s_remark) + "&source=ANDROID";

                // The network is checked only after the URLs are built. When offline, the form
                // keeps its text so the user can retry.
                if (!AppUtils.isNetworkAvailable(getActivity())) {

                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {

                    // flag starts at 0 on each new page and keeps the last tap while the page
                    // stands. If no radio button was tapped, the request goes to the parent.
                    if(flag==0){
                        new SendRequestParent().execute();
                    }else{
                        new SendRequestAdmin().execute();
                    }

                    // Clearing is safe to do right after execute, because the URL field already
                    // holds the encoded values the task will read.
                    et_bankname.setText("");
                    et_accno.setText("");
                    et_utr.setText("");
                    et_amount.setText("");
                    et_remark.setText("");
                }

        }
    }

    /**
     * Loads the bank list for the recipient chosen by debit_url, reading that field on the
     * background thread when the task runs.
     */
    private class GetBankList extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            // The result stays null on an IOException, a null stream or an empty body.
            // onPostExecute then ends with an empty list.
            String BookingStatus = null;

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(debit_url);
                // Logs only the host and path, so the query carrying mobile and pin stays out of
                // the log.
                Log.e("debit_url : ", url.getHost() + url.getPath());

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {

                    // Each line gets a "\n", so a non-empty reply always ends with a newline. That
                    // newline lands in the segment after the last '#'.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                BookingStatus = buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "Error :  " + e);
                return null;
            } finally {
                // Runs on every exit path, including the early null returns, so the connection is
                // released either way.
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

            return BookingStatus;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Left while loading: no spinner to fill.
            if (!isAdded()) return;

            // This task never shows the shared dialog. This call hides it whichever task put it
            // up.
            progressDialog.dismiss();

            try {
                String tempstr = "", temprid = "", tempname = "";

                // Clearing first keeps the parent's and admin's banks from mixing when the
                // recipient is switched.
                listdp.clear();
                // entries are separated by '#', each one being "id,name"
                String entries[] = result.split("#");

                // The last segment is skipped because it holds whatever follows the final '#'. For
                // example, "1,SBI#2,HDFC#\n" splits into ["1,SBI", "2,HDFC", "\n"], and the loop
                // runs for i = 0 and 1, giving two banks. A reply with no trailing '#', such as
                // "1,SBI\n", yields one segment and therefore no banks.
                for (int i = 0; i < entries.length - 1; i++) {

                    tempstr = entries[i];
                    // For an entry with no comma, indexOf returns -1 and substring throws, which
                    // sends control to the catch. The name takes everything after the first comma,
                    // so a comma inside a name is kept.
                    temprid = tempstr.substring(0, tempstr.indexOf(",")).trim();
                    tempname = entries[i].substring(entries[i].indexOf(",") + 1, entries[i].length()).trim();

                    DthPayBean aItem = new DthPayBean();
                    aItem.setDpid(temprid);
                    aItem.setDpname(tempname);

                    listdp.add(aItem);
                    Log.e(TAG, "List dp: " + listdp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error : " + e);
                listdp.clear();
            }

            // A new adapter is built over the same listdp on each load, so spinner positions stay
            // equal to list indexes.
            DthPayAdapter dthPayAdapter = new DthPayAdapter(getActivity(), R.layout.spinner, listdp);

            sp_paybank.setAdapter(dthPayAdapter);
            dthPayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the request built for the parent (Cmd=PayReq) and shows the server's reply text.
     */
    private class SendRequestParent extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing the non-cancelable dialog here, on the UI thread before the request starts,
            // blocks the form until a reply arrives.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String BookingStatus = null;

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // send_request_url_parent is read here, after onClick has set it and before the
                // fields were cleared.
                URL url = new URL(send_request_url_parent);
                Log.e("send_request_url_parent : ", url.getHost() + url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {

                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                BookingStatus = buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "Error :  " + e);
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

            // Returns the raw reply with a newline after each line, or null when the request
            // failed or the body was empty.
            return BookingStatus;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Left while sending: no reply to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            progressDialog.dismiss();

            // getActivity() is non-null here because isAdded() was checked above. The reply text
            // is shown unparsed.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("Info");
            // Both buttons only close the dialog, and neither triggers a retry or any other
            // action.
            dialogBuilder.setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = dialogBuilder.create();
            alert.show();

        }
    }

    /**
     * Sends the request built for the admin (Cmd=PayReqAdmin). Apart from the URL field and the
     * log level, it works the same way as SendRequestParent.
     */
    private class SendRequestAdmin extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String BookingStatus = null;

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(send_request_url_admin);
                // Logs at debug level, unlike the other two tasks, and again leaves out the query
                // that carries mobile and pin.
                Log.d("send_request_url_admin : ", url.getHost() + url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {

                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                // With the newline appended after each line, the text shown to the user ends with
                // a trailing newline.
                BookingStatus = buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "Error :  " + e);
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

            return BookingStatus;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Left while sending: no reply to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            progressDialog.dismiss();

            // As in the parent task, isAdded() was checked above, so getActivity() gives a live
            // context for the dialog.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("Info");
            dialogBuilder.setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = dialogBuilder.create();
            alert.show();

        }
    }
}
