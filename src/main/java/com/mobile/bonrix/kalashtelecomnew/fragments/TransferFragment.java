/*
 * Sends a balance transfer request from a mobile number and an amount, and lets the user pick the
 * mobile from a fetched child list. On the transfer button, onClick checks the inputs and builds a
 * "TFR mobile amount PIN" message into transfer_url. It shows a masked copy for confirmation, then
 * Downloader sends the URL off the UI thread and shows the reply in a dialog. On the search
 * button, a background thread requests the child list, and its Handler parses the reply on the UI
 * thread into chldlist, which TansAdapter2 shows in a picker whose row click fills et_mobile.
 * progressDialog is built in onCreateView and reused by every Downloader run.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.ChildNameBean;
import com.mobile.bonrix.kalashtelecomnew.model.ContactBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every button: it compares the clicked view with the button fields, so those
 * fields must be set before a click can arrive.
 */
public class TransferFragment extends Fragment implements View.OnClickListener {

    private String TAG = "TransferFragment";

    private ProgressDialog progressDialog;
    /**
     * Rebuilt on each transfer attempt and read later by the reply dialog's OK handler, so it
     * holds the most recently built URL, PIN included in plain form.
     */
    String transfer_url;

    private EditText et_mobile, et_amount;
    private Button btn_payment_transfer, btn_phonebook, btn_search, btn_callLog;
    View view;
    /************************************variables for contact search***********************************/

    private ArrayAdapter<String> adapterc;
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private String cnumberc = "";
    private String fetchednumberc = "";
    /**
     * Shared between the handler and TansAdapter2: the adapter gets this same list object, and the
     * list is cleared before each child request and again before each parse.
     */
    private List<ChildNameBean> chldlist = new ArrayList<ChildNameBean>();

    public TransferFragment() {
        // Required empty public constructor
    }


    // newInstance constructor for creating fragment with arguments
    public static TransferFragment newInstance(String page) {
        // Stores the page under "msg", while onCreateView reads only "mobile" and "balance", so
        // those two come back null for a fragment made here.
        TransferFragment fragmentFirst = new TransferFragment();
        Bundle args = new Bundle();
        args.putString("msg", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_transfer, container, false);


        // Not cancelable, so the user cannot dismiss it while a transfer is being sent; Downloader
        // shows it before the request and hides it after.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // initComponents must run first: addComponents and the prefill below use the fields it
        // assigns.
        initComponents(view);
        addComponents();

        Bundle bundle = getArguments();
        Log.e(TAG, "bundle: " + bundle);
        if (bundle != null) {
            String mobile = bundle.getString("mobile");
            String amount = bundle.getString("balance");

            et_mobile.setText(mobile);
            et_amount.setText(amount);
            Log.e(TAG, "mobile: " + mobile);
        }
        return view;
    }

    private void initComponents(View view) {

        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        btn_payment_transfer = (Button) view.findViewById(R.id.btn_paymenttransfer);
        btn_phonebook = (Button) view.findViewById(R.id.btn_phonebook);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_callLog = (Button) view.findViewById(R.id.btn_calllog);
        // The call-log button is found but hidden, and addComponents never gives it a listener.
        btn_callLog.setVisibility(View.GONE);
    }

    private void addComponents() {
        btn_payment_transfer.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    // Hides the PIN in text that is written to the logs
    private String maskPin(String text) {
        // Every occurrence of the PIN is replaced, wherever it appears. If the PIN were 4321,
        // "...+100+4321&source" would log as "...+100+****&source".
        String pin = AppUtils.RECHARGE_REQUEST_PIN;
        // An empty PIN returns the text unchanged; replace("") would otherwise put "****" between
        // every character.
        if (text == null || pin == null || pin.length() == 0) {
            return text;
        }
        return text.replace(pin, "****");
    }


    @Override
    public void onClick(View view) {
        // Two separate ifs rather than else-if; a view can equal only one button, so at most one
        // branch runs.
        if (view == btn_search) {
            showChildList(et_mobile);
        }
        if (view == btn_payment_transfer) {
            final String mobile = et_mobile.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();


            // The only checks are that the trimmed mobile has exactly 10 characters and that the
            // amount is not empty; no digit or range check is made.
            if(mobile.length()!=10){
                Toast.makeText(getActivity(),"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                return;
            }else if(amount.length()<=0){
                Toast.makeText(getActivity(),"Invalid Amount.", Toast.LENGTH_LONG).show();
                return;
            }
            else if(mobile.length()==10 && amount.length()>0) {

                // With mobile 9000000000 and amount 100 this gives "TFR 9000000000 100 " followed
                // by the PIN.
                String msg = "TFR" + " " + mobile + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                String temp = "";
                // Mask the PIN in the text shown for confirmation
                for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
                    temp = temp + "*";
                }
                String msg1 = "TFR" + " " + mobile + " " + amount + " " + temp;
                // Only spaces are converted, to "+", which form encoding reads back as spaces; no
                // other character is escaped.
                String urlmsg = msg.replace(" ", "+");
                Log.e(TAG, "msg " + msg1);
                transfer_url = "https://rechargeportal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + urlmsg + "&source=ANDROID";
                Log.e(TAG, "Payment Transfer Url : " + maskPin(transfer_url));


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Details");
                builder.setMessage(msg1)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Connectivity is checked only when the user confirms; when
                                // offline nothing is sent and the fields keep their values.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A new task is made on every confirmation because an AsyncTask
                                // can execute only once. The fields are cleared right away, not
                                // after the reply; the URL is already held in transfer_url.
                                Downloader downloader = new Downloader();
                                downloader.execute(transfer_url);
                                et_mobile.setText("");
                                et_amount.setText("");

                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();

                dialog.show();
            }
        }
    }

    private void showChildList(final EditText tredtmobile) {

        String readMsgString = new String("https://rechargeportal.example/ReCharge/APIs.aspx?");
        String resmsg = new String("Mob=<mobile_number>&pin=<message>&Cmd=GETCHILD&source=ANDROID");

        // replaceAll reads its replacement as a regex replacement, so a "$" or "\" in the PIN or
        // mobile number would be treated specially rather than copied literally.
        final String message = resmsg.replaceAll("<message>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        System.out.println(maskPin(readMsgString + message));
        // Cleared so no entries from an earlier search can show if this request fails.
        chldlist.clear();
        // The catch sees only what fails on this thread, such as showing the dialog or starting
        // the thread; request errors are handled inside the thread.
        try {
            doRequestChild(readMsgString + message, tredtmobile);
        } catch (Exception e) {
            e.printStackTrace();


        }


    }


    /**
     * Shows a wait dialog, then after the timer delay fetches the child list on the timer thread,
     * and parses it and opens the picker or an info dialog on the UI thread.
     */
    private void doRequestChild(final String message, final EditText tredtmobile) throws Exception {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.show();
        // An anonymous Thread subclass, so run() can call sleep() directly and the Handler field
        // below is built together with the thread object.
        Thread timer = new Thread() {
            public void run() {


                int waited = 0;
                // Waits about 300 ms in 100 ms steps before the request. An interrupt stops the
                // wait early, but the request is still sent.
                while (waited < 300) {
                    try {
                        sleep(100);
                        waited += 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // 2 is the only what value handleMessage acts on; any other message is ignored
                // after the attached check.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                // The reply goes to the handler as "text", null when the request failed.
                String res = null;
                try {
                    // The blocking GET runs here on the timer thread; if it throws, res stays null
                    // and the handler reports a network error.
                    res = CustomHttpClient.executeHttpGet(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                b.putString("text", res);
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }

            // The Handler is created while the Thread object is constructed on the calling thread,
            // so it binds to that thread's looper and handleMessage runs there rather than on the
            // timer thread, which has made the request already.
            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Left while loading: nothing to show, and the dialog goes only while its
                    // window stands.
                    if (!isAdded()) {
                        AppUtils.dismissIfAttached(dialog);
                        return;
                    }
                    if (msg.what == 2) {
                        // Cleared again on the UI thread right before parsing, so only this reply
                        // fills the list the adapter will show.
                        chldlist.clear();
                        String[] charr = null;

                        try {

                            String res = null;

                            // The reply the timer thread got is parsed here, on the UI thread.
                            res = msg.getData().getString("text");
                            System.out.println("res==" + res);
                            if (res != null && !res.equals("")) {
                                // A reply is parsed only if it contains "#" and does not contain
                                // "other" in any case; any other reply leaves the list empty.
                                if (res.contains("#") && res.toLowerCase().contains("other") == false) {
                                    chldlist.clear();
                                    charr = res.split("#");
                                    System.out.println("charr.length==" + charr.length);
                                    // The last element of the split is never read. For
                                    // "A,111,50#B,222#X" the parts are A, B and X, and only the A
                                    // and B records are parsed.
                                    for (int i = 0; i < charr.length - 1; i++) {
                                        String[] contactarr = charr[i].split(",");

                                        // Three comma fields give name, number and balance; two
                                        // fields give name and number with balance "0"; any other
                                        // count drops the record silently.
                                        if (contactarr.length == 3) {
                                            String contactName = contactarr[0].trim();
                                            String contactnum = contactarr[1].trim();
                                            String chbal = contactarr[2].trim();
                                            System.out.println(contactName + "=" + contactnum);

                                            ChildNameBean rm = new ChildNameBean();
                                            rm.setName1(contactName);
                                            rm.setPhoneNo1(contactnum);
                                            rm.setChbal(chbal);
                                            chldlist.add(rm);
                                        } else if (contactarr.length == 2) {
                                            String contactName = contactarr[0].trim();
                                            String contactnum = contactarr[1].trim();
                                            System.out.println(contactName + "=" + contactnum);

                                            ChildNameBean rm = new ChildNameBean();
                                            rm.setName1(contactName);
                                            rm.setPhoneNo1(contactnum);
                                            rm.setChbal("0");
                                            chldlist.add(rm);
                                        }

                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The wait dialog closes before either the picker or the info dialog
                        // opens.
                        dialog.dismiss();

                        if (chldlist.size() > 0) {
                            // Full-screen picker; its search box is hidden, so the list cannot be
                            // filtered.
                            final Dialog myDialog = new Dialog(getActivity());
                            myDialog.getWindow();
                            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            myDialog.setContentView(R.layout.contactsearch);
                            myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
                            ListView lst = (ListView) myDialog.findViewById(R.id.ListView01);
                            final EditText ac = (EditText) myDialog.findViewById(R.id.EditText01);
                            ac.setVisibility(View.GONE);
                            TansAdapter2 adapterc = new TansAdapter2(getActivity(), chldlist, myDialog, tredtmobile);
                            lst.setAdapter(adapterc);
                            adapterc.notifyDataSetChanged();

                            myDialog.show();
                        } else {
                            // A null reply means the request failed; any other reply that produced
                            // no records, including one containing "other", shows "Child not
                            // available."
                            getInfoDialog(msg.getData().getString("text") == null ? "Sorry!! Network Error Please Try Again." : "Child not available.");
                        }
                    }
                }
            };
        };
        timer.start();
    }

    //For info and warning
    private void getInfoDialog(String msg) {

        // Not cancelable, so back or an outside tap cannot close it; both buttons simply dismiss
        // it.
        final Dialog guideInfo = new Dialog(getActivity());
        guideInfo.getWindow();
        guideInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideInfo.setContentView(R.layout.customdialog);
        guideInfo.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView textViewTitle = ((TextView) guideInfo.findViewById(R.id.textViewtitle1));
        textViewTitle.setText("Info");
        TextView textViewMessage = (TextView) guideInfo.findViewById(R.id.textViewmsg1);
        textViewMessage.setText(msg);
        textViewMessage.setMovementMethod(new ScrollingMovementMethod());
        guideInfo.setCancelable(false);
        Button BTN_OK = (Button) guideInfo.findViewById(R.id.BTN_OK1);
        Button BTN_CANCEL = (Button) guideInfo.findViewById(R.id.BTN_CANCEL1);

        BTN_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideInfo.dismiss();

            }
        });
        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                guideInfo.dismiss();
            }
        });

        guideInfo.show();
    }

    /**
     * Binds each ChildNameBean to a row and, on a row tap, closes the picker and copies that
     * child's number into the given EditText.
     */
    public class TansAdapter2 extends BaseAdapter {


        private Context context;

        private List<ChildNameBean> translst;
        private LayoutInflater inflater;
        private Dialog childDialog;
        private EditText tredtmobile;


        public TansAdapter2(Context context, List<ChildNameBean> translst, Dialog myDialog, EditText tredtmobile) {
            this.context = context;
            this.translst = translst;
            this.childDialog = myDialog;
            this.tredtmobile = tredtmobile;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return translst.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not the bean; rows read their bean directly from
            // translst.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and then recycled, with their child views cached in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.childrow, parent, false);
                holder = new ViewHolder();
                holder.LinearLayout01 = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);

                holder.name = (TextView) convertView.findViewById(R.id.textname);
                holder.phone = (TextView) convertView.findViewById(R.id.textphone);
                holder.balance = (TextView) convertView.findViewById(R.id.textbal);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChildNameBean rm = translst.get(position);
            holder.name.setText("" + rm.getName1());
            holder.phone.setText("" + rm.getPhoneNo1());
            holder.balance.setText("" + rm.getChbal());

            // A new listener is set on every bind, so a recycled row always acts on the bean for
            // its current position.
            holder.LinearLayout01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    String mobile = rm.getPhoneNo1().trim();
                    // Keeps the last ten characters, so "+919000000000" becomes "9000000000",
                    // which passes the 10-character check in onClick.
                    if (mobile.length() > 10) {
                        mobile = mobile.substring(mobile.length() - 10);
                    }
                    // The picker closes before the number is filled in.
                    childDialog.dismiss();
                    tredtmobile.setText("" + mobile);
                }

            });

            return convertView;
        }


        public class ViewHolder {
            public TextView name;
            public TextView phone;
            public TextView balance;
            public LinearLayout LinearLayout01;

        }


    }

    /**
     * Sends the transfer URL on a background thread and shows the server's reply on the UI thread.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... voids) {
            // The argument is transfer_url as passed to execute in the confirmation handler.
            return Download.getText(voids[0]);
        }

        @Override
        protected void onPostExecute(String res) {
            // Left while sending: no reply to show, and the dialog goes only while its window stands.
            if (!isAdded()) {
                AppUtils.dismissIfAttached(progressDialog);
                return;
            }
            // hide() rather than dismiss() keeps the same dialog object ready for the next
            // Downloader's show().
            progressDialog.hide();
            System.out.println("------>recharge" + res);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            // The raw reply text is shown as the dialog message, unparsed.
            builder.setMessage(res)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Reads transfer_url when OK is pressed, so it logs whichever URL was
                            // built most recently, not necessarily the one this reply answers.
                            System.out.println("------>transfer_url " + maskPin(transfer_url));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


}
