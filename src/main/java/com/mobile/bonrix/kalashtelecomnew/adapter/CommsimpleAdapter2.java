/*
 * Binds a list of downline outstanding records to RecyclerView rows and turns each row's buttons
 * into account actions: share a reminder, open the statement, transfer balance, post a CR/DR
 * adjustment, and record a payment collection with optional full or partial transfer. Each action
 * reads the record bound to the row, collects input in a Dialog, builds a GET URL from AppUtils
 * credentials and URL-encoded fields, and passes it to doRequestAdjust. doRequestAdjust runs the
 * call on a worker thread, toasts the server's Message and asks OutstandingAdminFragment to
 * reload. doRequestBank fills the shared listdp and the spinpcbank field with bank choices for the
 * collection dialog, and RecordFilter swaps items for the subset of allItems matched by username
 * or mobile.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.fragments.HomeFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.outstanding.OutstandingAdminFragment;
import com.mobile.bonrix.kalashtelecomnew.fragments.outstanding.OutstandingStatementActivity;
import com.mobile.bonrix.kalashtelecomnew.model.DthPayBean;
import com.mobile.bonrix.kalashtelecomnew.model.ModelClassOutstandingDownline;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows use the item_outstanding layout. The context must be an AppCompatActivity, because the
 * statement button and replaceFragment cast it to reach the support fragment manager; it also
 * builds every Dialog, toast and started activity.
 */
public class CommsimpleAdapter2 extends RecyclerView.Adapter<CommsimpleAdapter2.CreditHolder> {

    Context context;
    String TAG = "CreditListAdapter";
    /**
     * The list rows are drawn from. getItemCount and onBindViewHolder both read it, and
     * publishResults replaces it with each filter result.
     */
    List<ModelClassOutstandingDownline> items;
    /**
     * Never reassigned after construction, so every filter pass starts from the full list and a
     * narrower query is not limited to the results of an earlier one.
     */
    private List<ModelClassOutstandingDownline> allItems;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter fRecords;
    /**
     * Record which commission field of the collection dialog the user last typed in: commperc for
     * the percentage, commflat for the flat amount. Each commission watcher recomputes only when
     * its own flag is set, so a setText from one watcher cannot make the other rewrite its field
     * back in a loop.
     */
    private boolean commperc = false, commflat = false;
    /**
     * Date field of the adjustment dialog opened last. datePickerListener1 writes the picked date
     * through this field, so it is assigned before the picker can be opened.
     */
    private EditText edtadjremarkdate;
    /**
     * Bank spinner of the collection dialog opened last. doRequestBank installs its adapter on
     * whatever this field holds when the response arrives, so it is assigned before that request
     * starts.
     */
    private Spinner spinpcbank;

    /**
     * Bank choices for spinpcbank, in spinner order. After a successful load, index 0 is the
     * "Select..." placeholder, so a spinner position can be used directly as an index into this
     * list.
     */
    private ArrayList<DthPayBean> listdp = new ArrayList<DthPayBean>();

    /**
     * Date shown in the adjustment dialog. pMonth is zero-based, as Calendar and DatePicker give
     * it. The picker opens at these values, so after a pick it reopens at that choice until the
     * next adjustment dialog resets them to today.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
    /**
     * Two-digit day labels. A day of month d maps to arrDay[d - 1]; for example, day 9 gives "09".
     */
    private String[] arrDay = {"01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
            "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
            "30", "31"};
    /**
     * Two-digit month labels indexed by the zero-based month; for example, index 2 gives "03".
     */
    private String[] arrMonth = {"01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12"};
    /**
     * Copies the picked date into pYear, pMonth and pDay, then writes it into the adjustment date
     * field as year, month and day joined by dashes. For example, zero-based month 11 and day 31
     * give "-12-31" after the year. The null check skips the text when no adjustment dialog has
     * been opened yet.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            pYear = selectedYear;
            pMonth = selectedMonth;
            pDay = selectedDay;

            // set selected date into textview
            if (edtadjremarkdate != null) {
                String stpw = pYear + "-" + arrMonth[pMonth] + "-" + arrDay[pDay - 1];
                edtadjremarkdate.setText(stpw);
            }

        }
    };

    /**
     * items and allItems start as the same list. allItems stays the unfiltered source for the
     * filter, while items is replaced by each filter result.
     */
    public CommsimpleAdapter2(Context context, List<ModelClassOutstandingDownline> outstandingList) {
        this.items = outstandingList;
        this.allItems = outstandingList;
        this.context = context;
    }

    /**
     * Inflates the row without a parent, so the layout_ attributes on the row's XML root are not
     * applied as RecyclerView layout params.
     */
    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outstanding, null);

        return new CreditHolder(itemView);
    }

    /**
     * Fills the row's texts from the record at position in items and installs every button's click
     * listener. Each listener captures that record, and rebinding the holder replaces the
     * listeners, so a click always acts on the record bound to the row most recently.
     */
    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        final ModelClassOutstandingDownline vmpMessage = items.get(position);

        holder.tv_username.setText(vmpMessage.getChildUsername() + " (" + vmpMessage.getType() + ")");
        holder.tv_parentusername.setText(vmpMessage.getParentUsername());
        holder.tv_commission.setText("Commission : " + vmpMessage.getAdvanceCommision() + " %");

        // The outstanding text decides the display. Any "-" marks a credit, shown in green as CR
        // with the first character dropped; for example, "-250.50" shows "250.50 (CR)". Anything
        // else is a debit, shown in red as DR; for example, "400" shows "400 (DR)". getOutstatding
        // must not return null, since trim is called on it.
        String outst = vmpMessage.getOutstatding().trim();
        if (outst.contains("-")) {
            holder.tv_outstanding.setText(outst.substring(1));
            holder.tv_status.setText("(CR)");
            holder.tv_outstanding.setTextColor(context.getResources().getColor(R.color.green_dark));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.green_dark));
        } else {
            holder.tv_outstanding.setText(outst);
            holder.tv_status.setText("(DR)");
            holder.tv_outstanding.setTextColor(context.getResources().getColor(R.color.material_red_600));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.material_red_600));
        }

        // Stores the row's child id and mobile number under the two outstanding keys in default
        // shared preferences, then swaps the statement fragment into rootLayout with a back-stack
        // entry.
        holder.BTN_Statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String cid = vmpMessage.getChildId().trim();
                final String cmob = vmpMessage.getMobileNo().trim();

                SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
                preferences.putString(AppUtils.Outstanding_CID_PREF, cid);
                preferences.putString(AppUtils.Outstanding_MOB_PREF, cmob);
                // commit writes synchronously, so both values are stored before the fragment
                // transaction below is begun.
                preferences.commit();

                Fragment fragment = new OutstandingStatementActivity();

                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rootLayout, fragment).addToBackStack(HomeFragment.class.getName()).commit();
            }
        });

        // Builds a reminder from the saved outstanding template and opens it through the
        // AppUtils.Whatsapp_Api link as an ACTION_VIEW intent. The child mobile must be exactly 10
        // characters and the template longer than 5; otherwise a toast explains which check failed
        // and nothing opens.
        holder.imageViewsharewhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(context);
                // The template comes from default preferences and falls back to
                // AppUtils.OUTSTANDINGSMS_STRING when no value is stored.
                final String wesyn = pref2.getString(AppUtils.OUTSTANDINGSMS_PREFERENCE, AppUtils.OUTSTANDINGSMS_STRING);

                final String cmob = vmpMessage.getMobileNo().trim();
                if (cmob.length() != 10) {
                    Toast.makeText(context, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (wesyn.length() <= 5) {
                    Toast.makeText(context, "Invalid Template.", Toast.LENGTH_LONG).show();
                    return;
                }

                final String childun = vmpMessage.getChildUsername().trim();
                final String parentun = vmpMessage.getParentUsername().trim();
                final String outstamt = vmpMessage.getOutstatding().trim();

                // The placeholders <child>, <dt>, <amnt> and <parent> are replaced literally with
                // the child username, the current time as dd/MM/yyyy HH:mm:ss, the raw outstanding
                // and the parent username. The amount keeps its minus sign here, unlike the row
                // display. A template that lacks a placeholder simply keeps its text.
                SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String a = curFormater.format(new Date()).toString();
                String fws = wesyn.replace("<child>", childun).replace("<dt>", a).replace("<amnt>", outstamt).replace("<parent>", parentun);

                try {
                    // The filled message is URL-encoded into <msg> and the mobile put into <mob>.
                    // startActivity throws ActivityNotFoundException when no app handles the link,
                    // and the catch turns that into a toast.
                    String fnlurl = new String(AppUtils.Whatsapp_Api)
                            .replaceAll("<msg>", URLEncoder.encode(fws))
                            .replaceAll("<mob>", cmob);
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                    whatsappIntent.setData(Uri.parse(fnlurl));
                    context.startActivity(whatsappIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error to send Template", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Builds the message the same way as the WhatsApp button, but hands it to the system share
        // chooser as plain text. No mobile number is needed, so only the template length is
        // checked, and any failure is only logged.
        holder.imageViewshareother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(context);
                final String wesyn = pref2.getString(AppUtils.OUTSTANDINGSMS_PREFERENCE, AppUtils.OUTSTANDINGSMS_STRING);

                if (wesyn.length() <= 5) {
                    Toast.makeText(context, "Invalid Template.", Toast.LENGTH_LONG).show();
                    return;
                }

                final String childun = vmpMessage.getChildUsername().trim();
                final String parentun = vmpMessage.getParentUsername().trim();
                final String outstamt = vmpMessage.getOutstatding().trim();

                SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String a = curFormater.format(new Date()).toString();
                String fws = wesyn.replace("<child>", childun).replace("<dt>", a).replace("<amnt>", outstamt).replace("<parent>", parentun);

                try {

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, fws);
                    i.setType("text/plain");
                    context.startActivity(Intent.createChooser(i, "Share using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The child id and mobile are committed before replaceFragment runs, so they are already
        // stored when the statement fragment is created. This path adds no back-stack entry.
        holder.BTN_Statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String cid = vmpMessage.getChildId().trim();
                final String cmob = vmpMessage.getMobileNo().trim();
                SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
                preferences.putString(AppUtils.Outstanding_CID_PREF, cid);
                preferences.putString(AppUtils.Outstanding_MOB_PREF, cmob);
                preferences.commit();

                Fragment fragment = new OutstandingStatementActivity();
                replaceFragment(fragment, R.id.rootLayout, OutstandingStatementActivity.class.getName());
            }
        });

        // Opens a balance-transfer dialog for the row's child. The user types an amount; the
        // advance commission percentage starts at the record's value; a third field shows the
        // amount plus that percentage. OK sends the third field's value as a TFR command through
        // doRequestAdjust.
        holder.BTN_Transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String cmob = vmpMessage.getMobileNo().trim();
                final String childun = vmpMessage.getChildUsername().trim();
                final String advacomm = vmpMessage.getAdvanceCommision().trim();
                final String type = vmpMessage.getType().trim();

                final Dialog dialog = new Dialog(context);
                dialog.getWindow();
                // A window feature must be requested before setContentView, or Dialog throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.outstandingtransfer);
                // The window is sized after setContentView: full width and as tall as its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                EditText edttrfoutamount;
                EditText edttrfoutcommadv;
                EditText edttrfoutadvamount;
                Button btntrfoutok, btntrfoutcancel;
                TextView textpaytrfr;

                textpaytrfr = dialog.findViewById(R.id.textpaytrfr);
                edttrfoutamount = dialog.findViewById(R.id.edttrfoutamount);
                edttrfoutcommadv = dialog.findViewById(R.id.edttrfoutcommadv);
                edttrfoutadvamount = dialog.findViewById(R.id.edttrfoutadvamount);
                btntrfoutok = dialog.findViewById(R.id.btntrfoutok);
                btntrfoutcancel = dialog.findViewById(R.id.btntrfoutcancel);
                // The percentage is prefilled before the watchers are attached, so this setText
                // computes no total. The total first appears once an amount is typed.
                edttrfoutcommadv.setText("" + advacomm);

                textpaytrfr.setText("Balance Transfer To :- " + type + "\n" + childun + " - " + cmob);

                // Recomputes the total on every amount change as total = amount + amount × percent
                // / 100. For example, amount 1000 at percent 2 adds 20, so the field shows
                // "1020.0". An empty field, an empty percentage, or text that Double cannot parse
                // clears the total instead.
                edttrfoutamount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.length() > 0) {
                            String ss = edttrfoutcommadv.getText().toString().trim();
                            if (ss.length() > 0) {
                                try {
                                    double amdd = Double.parseDouble(s.toString());
                                    System.out.println("amdd=" + amdd);
                                    double codd = Double.parseDouble(ss);
                                    System.out.println("codd=" + codd);
                                    double perc = amdd * codd / 100;
                                    System.out.println("perc=" + perc);
                                    double ttll = amdd + perc;
                                    System.out.println("ttll=" + ttll);
                                    edttrfoutadvamount.setText("" + ttll);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    edttrfoutadvamount.setText("");
                                }
                            } else {
                                edttrfoutadvamount.setText("");
                            }
                        } else {
                            edttrfoutadvamount.setText("");
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // The same computation for edits to the percentage, so the total follows both
                // inputs whichever changes last. For example, changing 2 to 3 with amount 1000
                // gives "1030.0".
                edttrfoutcommadv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.length() > 0) {
                            String ss = edttrfoutamount.getText().toString().trim();
                            if (ss.length() > 0) {
                                try {
                                    double amdd = Double.parseDouble(ss);
                                    double codd = Double.parseDouble(s.toString());
                                    double perc = amdd * codd / 100;
                                    double ttll = amdd + perc;
                                    edttrfoutadvamount.setText("" + ttll);
                                } catch (Exception e) {
                                    edttrfoutadvamount.setText("");
                                }
                            } else {
                                edttrfoutadvamount.setText("");
                            }

                        } else {
                            edttrfoutadvamount.setText("");
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });


                // Sends the commission-inclusive total, not the typed amount. Validation only
                // checks that the total is non-empty and that the child mobile has exactly 10
                // characters; the total is not parsed again here.
                btntrfoutok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        String pamt = edttrfoutadvamount.getText().toString().trim();
                        if (pamt.length() <= 0) {
                            Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        String cidd = cmob;
                        if (cidd.length() != 10) {
                            Toast.makeText(context, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The command is "TFR", the child mobile, the total and
                        // AppUtils.RECHARGE_REQUEST_PIN separated by spaces, for example "TFR
                        // <mobile> 1020.0 <pin>". It is URL-encoded into message, while Mob
                        // carries AppUtils.RECHARGE_REQUEST_MOBILENO.
                        String msg = "TFR " + cidd + " " + pamt + " " + AppUtils.RECHARGE_REQUEST_PIN;
                        String fnlurl = new String("https://rechargehub.example/ReCharge/APIs.aspx?");
                        String myurl = new String("Mob=<mobile_number>&message=<message>&source=ANDROID")
                                .replaceAll("<message>", URLEncoder.encode(msg))
                                .replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                        fnlurl = fnlurl + myurl;

                        // The fields are cleared and the dialog dismissed before the request
                        // starts, so while it runs the progress window of doRequestAdjust is the
                        // only one shown.
                        edttrfoutamount.setText("");
                        edttrfoutcommadv.setText("");
                        edttrfoutadvamount.setText("");
                        dialog.dismiss();

                        try {
                            doRequestAdjust(fnlurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // Cancel clears all three fields and closes the dialog without sending anything.
                btntrfoutcancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        edttrfoutamount.setText("");
                        edttrfoutcommadv.setText("");
                        edttrfoutadvamount.setText("");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Opens the CR/DR adjustment dialog. It has a direction spinner, an amount, a remark and a
        // date field that defaults to today and opens a DatePickerDialog when tapped. OK sends one
        // adjustment request through doRequestAdjust.
        holder.BTN_Adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String parentId = vmpMessage.getParentId().trim();
                final String childId = vmpMessage.getChildId().trim();
                final String parentUsername = vmpMessage.getParentUsername().trim();
                final String childUsername = vmpMessage.getChildUsername().trim();

                // Position 0 is only a prompt, so the OK handler accepts positions 1 (CR) and 2
                // (DR) only. imageArray supplies CustomAdapter with one entry per label.
                String[] array = {"Select...", "CR", "DR"};
                Integer[] imageArray = {0, 0, 0};
                final Dialog dialog = new Dialog(context);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.outstandingadjustment);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                EditText edtadjamount, edtadjremark;
                Button btnadjok, btnadjcancel;
                Spinner spinadjcrdr;
                edtadjamount = dialog.findViewById(R.id.edtadjamount);
                spinadjcrdr = dialog.findViewById(R.id.spinadjcrdr);
                edtadjremark = dialog.findViewById(R.id.edtadjremark);
                // Assigned to the field rather than a local, because datePickerListener1 writes
                // the picked date through it.
                edtadjremarkdate = dialog.findViewById(R.id.edtadjremarkdate);

                btnadjok = dialog.findViewById(R.id.btnadjok);
                btnadjcancel = dialog.findViewById(R.id.btnadjcancel);

                CustomAdapter adapter = new CustomAdapter(context, R.layout.spinner, array, imageArray);
                spinadjcrdr.setAdapter(adapter);

                // Resets the shared date to today each time the dialog opens, so a date picked in
                // an earlier dialog does not carry over. The day index is pDay - 1 because days
                // start at 1 while arrDay starts at index 0.
                final Calendar c = Calendar.getInstance();
                pYear = c.get(Calendar.YEAR);
                pMonth = c.get(Calendar.MONTH);
                pDay = c.get(Calendar.DAY_OF_MONTH);

                String stpw = pYear + "-" + arrMonth[pMonth] + "-" + arrDay[pDay - 1];
                edtadjremarkdate.setText(stpw);

                // The picker starts at the stored pYear, pMonth and pDay. Its listener updates
                // both those fields and this text.
                edtadjremarkdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(context, datePickerListener1, pYear,
                                pMonth, pDay).show();

                    }
                });

                // Checks run in order: direction first, then a non-empty amount. A blank remark
                // becomes "NA". The amount is sent as typed, without numeric parsing.
                btnadjok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        String pamt = edtadjamount.getText().toString().trim();
                        String premark = edtadjremark.getText().toString().trim();
                        String premarkdate = edtadjremarkdate.getText().toString().trim();
                        int so = spinadjcrdr.getSelectedItemPosition();
                        // The selected label itself, "CR" or "DR", is sent as CrDr.
                        String adjcrdr = spinadjcrdr.getSelectedItem().toString().trim();

                        if (so <= 0) {
                            Toast.makeText(context, "Invalid CR/DR.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pamt.length() <= 0) {
                            Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (premark.length() <= 0) {
                            premark = "NA";
                        }

                        // The remark sent is the date, an underscore, then the remark, with "NA"
                        // standing in for an empty remark. Spaces become underscores, and the
                        // rest is URL-encoded.
                        String fremark = premarkdate + "_" + premark;
                        // The two usernames and the remark are URL-encoded. The ids, amount and
                        // CR/DR label go in as they are. replaceAll reads its replacement as a
                        // regex replacement, where $ and backslash are special; URLEncoder output
                        // never contains either.
                        String fnlurl = new String("https://rechargehub.example/Recharge/AndroidApi.asmx/OutstadingAdjustment?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>&ApiAuthKey=<ApiAuthKey>")
                                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                                .replaceAll("<pid>", parentId)
                                .replaceAll("<pnm>", URLEncoder.encode(parentUsername))
                                .replaceAll("<cid>", childId)
                                .replaceAll("<cnm>", URLEncoder.encode(childUsername))
                                .replaceAll("<cd>", adjcrdr)
                                .replaceAll("<rmk>", URLEncoder.encode(fremark.replace(" ", "_")))
                                .replaceAll("<amt>", pamt)
                                .replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(context));

                        // The date field is not cleared here, but it is reset to today the next
                        // time the dialog opens.
                        spinadjcrdr.setSelection(0);
                        edtadjamount.setText("");
                        edtadjremark.setText("");
                        dialog.dismiss();

                        try {
                            doRequestAdjust(fnlurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                btnadjcancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        spinadjcrdr.setSelection(0);
                        edtadjamount.setText("");
                        edtadjremark.setText("");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Opens the full-screen payment-collection dialog. Opening it starts doRequestBank to fill
        // the bank spinner and wires the payment-type spinner and the three linked commission
        // fields. It also attaches three submit paths: collection only, collection with transfer,
        // and collection with partial transfer, which opens a second dialog.
        holder.BTN_Collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cmob = vmpMessage.getMobileNo().trim();
                final String cidd = vmpMessage.getChildId().trim();
                final String childun = vmpMessage.getChildUsername().trim();
                final String outstamt = vmpMessage.getOutstatding().trim();
                final String advacomm = vmpMessage.getAdvanceCommision().trim();
                vmpMessage.getType().trim();

                final Dialog dialog = new Dialog(context);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.outstandingcollection);
                // Unlike the other dialogs, this one fills the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                EditText edtpcbanknm, edtpcbranchnm, edtpcaccno, edtpcrefno, edtpcamount, edtpccommadv, edtpccommadvflat, edtpcamountadv, edtpcremark;
                Button btnpccoll, btnpccollwithtrf, btnpccollwithtrfpartial;
                // Must be set before doRequestBank below, because that request's handler installs
                // the adapter on this field.
                spinpcbank = dialog.findViewById(R.id.spinpcbank);
                Spinner spinpcpaytyp = dialog.findViewById(R.id.spinpcpaytyp);
                edtpcbanknm = dialog.findViewById(R.id.edtpcbanknm);
                edtpcbranchnm = dialog.findViewById(R.id.edtpcbranchnm);
                edtpcaccno = dialog.findViewById(R.id.edtpcaccno);
                edtpcrefno = dialog.findViewById(R.id.edtpcrefno);
                edtpcamount = dialog.findViewById(R.id.edtpcamount);
                edtpccommadv = dialog.findViewById(R.id.edtpccommadv);
                edtpccommadvflat = dialog.findViewById(R.id.edtpccommadvflat);
                edtpcamountadv = dialog.findViewById(R.id.edtpcamountadv);
                edtpcremark = dialog.findViewById(R.id.edtpcremark);

                btnpccoll = dialog.findViewById(R.id.btnpccoll);
                btnpccollwithtrf = dialog.findViewById(R.id.btnpccollwithtrf);
                btnpccollwithtrfpartial = dialog.findViewById(R.id.btnpccollwithtrfpartial);
                // Prefilled before the watchers are attached and while commperc is false, so it
                // triggers no recalculation.
                edtpccommadv.setText("" + advacomm);
                // The bank-list request carries only the AppUtils mobile and pin, with
                // AppUtils.getiIMEI as ApiAuthKey; no data from the row goes into it.
                String html = "https://rechargehub.example/Recharge/AndroidApi.asmx/GetMyBankDetail?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<ApiAuthKey>";
                String fnlurl = new String(html)
                        .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(context));

                try {
                    doRequestBank(fnlurl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                }

                // Payment-type positions 0, 1 and 6 lock all four bank fields and fill them with
                // "Nan". Position 2 unlocks only the branch field. Every other position unlocks
                // and clears all four. A locked field's "Nan" still counts as non-empty, so the
                // submit checks pass for it.
                spinpcpaytyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0 || position == 1 || position == 6) {
                            edtpcbanknm.setEnabled(false);
                            edtpcbanknm.setFocusable(false);
                            edtpcbanknm.setFocusableInTouchMode(false);
                            edtpcbranchnm.setEnabled(false);
                            edtpcbranchnm.setFocusable(false);
                            edtpcbranchnm.setFocusableInTouchMode(false);
                            edtpcaccno.setEnabled(false);
                            edtpcaccno.setFocusable(false);
                            edtpcaccno.setFocusableInTouchMode(false);
                            edtpcrefno.setEnabled(false);
                            edtpcrefno.setFocusable(false);
                            edtpcrefno.setFocusableInTouchMode(false);
                            edtpcbanknm.setText("Nan");
                            edtpcbranchnm.setText("Nan");
                            edtpcaccno.setText("Nan");
                            edtpcrefno.setText("Nan");
                        } else if (position == 2) {
                            edtpcbanknm.setEnabled(false);
                            edtpcbanknm.setFocusable(false);
                            edtpcbanknm.setFocusableInTouchMode(false);
                            edtpcbranchnm.setEnabled(true);
                            edtpcbranchnm.setFocusable(true);
                            edtpcbranchnm.setFocusableInTouchMode(true);
                            edtpcaccno.setEnabled(false);
                            edtpcaccno.setFocusable(false);
                            edtpcaccno.setFocusableInTouchMode(false);
                            edtpcrefno.setEnabled(false);
                            edtpcrefno.setFocusable(false);
                            edtpcrefno.setFocusableInTouchMode(false);
                            edtpcbanknm.setText("Nan");
                            edtpcbranchnm.setText("");
                            edtpcaccno.setText("Nan");
                            edtpcrefno.setText("Nan");
                        } else {
                            edtpcbanknm.setEnabled(true);
                            edtpcbanknm.setFocusable(true);
                            edtpcbanknm.setFocusableInTouchMode(true);
                            edtpcbranchnm.setEnabled(true);
                            edtpcbranchnm.setFocusable(true);
                            edtpcbranchnm.setFocusableInTouchMode(true);
                            edtpcaccno.setEnabled(true);
                            edtpcaccno.setFocusable(true);
                            edtpcaccno.setFocusableInTouchMode(true);
                            edtpcrefno.setEnabled(true);
                            edtpcrefno.setFocusable(true);
                            edtpcrefno.setFocusableInTouchMode(true);

                            edtpcbanknm.setText("");
                            edtpcbranchnm.setText("");
                            edtpcaccno.setText("");
                            edtpcrefno.setText("");
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Both flags start false for each new dialog, so neither commission watcher
                // computes until the user focuses a commission field.
                commperc = false;
                commflat = false;

                // Every amount edit resets both flags and recomputes from the percentage: flat =
                // percent × amount / 100 and advance = amount + flat. For example, 1000 at 2
                // percent gives flat "20.0" and advance "1020.0". Because both flags are now
                // false, the setText on the flat field does not make the flat watcher recompute
                // the percentage.
                edtpcamount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        commperc = false;
                        commflat = false;

                        if (s.length() > 0) {
                            String ss = edtpccommadv.getText().toString().trim();
                            if (ss.length() > 0) {
                                try {
                                    double amdd = Double.parseDouble(s.toString());
                                    double tdf = Double.parseDouble(ss) * amdd / 100;
                                    edtpccommadvflat.setText("" + tdf);
                                    edtpcamountadv.setText("" + (amdd + tdf));
                                } catch (Exception e) {
                                    edtpccommadvflat.setText("");
                                    edtpcamountadv.setText("");
                                }
                            } else {
                                edtpccommadvflat.setText("");
                                edtpcamountadv.setText("");
                            }
                        } else {
                            edtpccommadvflat.setText("");
                            edtpcamountadv.setText("");
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Acts only in percent mode, which it enters when the percentage field has focus.
                // It then derives flat and advance the same way as the amount watcher. Its own
                // setText on the flat field reaches the flat watcher while commflat is false, so
                // that watcher does nothing and the two fields cannot feed each other.
                edtpccommadv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (edtpccommadv.isFocused()) {
                            commperc = true;
                            commflat = false;
                        }
                        if (commperc) {
                            if (s.length() > 0) {
                                String ss = edtpcamount.getText().toString().trim();
                                if (ss.length() > 0) {
                                    try {
                                        double amdd = Double.parseDouble(ss);
                                        double tdf = Double.parseDouble(s.toString()) * amdd / 100;
                                        edtpccommadvflat.setText("" + tdf);
                                        edtpcamountadv.setText("" + (amdd + tdf));
                                    } catch (Exception e) {
                                        edtpccommadvflat.setText("");
                                        edtpcamountadv.setText("");
                                    }
                                } else {
                                    edtpccommadvflat.setText("");
                                    edtpcamountadv.setText("");
                                }
                            } else {
                                edtpccommadvflat.setText("");
                                edtpcamountadv.setText("");
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // Acts only in flat mode, which it enters when the flat field has focus. It
                // derives the percentage as flat / amount × 100 and the advance as amount + flat;
                // for example, flat 25 on amount 1000 gives "2.5" and "1025.0". An amount of 0
                // parses without error, and the double division then yields Infinity or NaN
                // instead of an exception.
                edtpccommadvflat.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (edtpccommadvflat.isFocused()) {
                            commperc = false;
                            commflat = true;
                        }
                        if (commflat) {
                            String ss = edtpcamount.getText().toString().trim();
                            if (s.length() > 0) {
                                if (ss.length() > 0) {
                                    try {
                                        double amdd = Double.parseDouble(ss);
                                        double tdf = Double.parseDouble(s.toString());
                                        double tdfm = tdf / amdd * 100;
                                        edtpccommadv.setText("" + tdfm);
                                        edtpcamountadv.setText("" + (amdd + tdf));
                                    } catch (Exception e) {
                                        // On a parse failure the flat field itself is cleared.
                                        // That setText comes back into this watcher with an empty
                                        // value while the field is focused, which just clears the
                                        // advance amount.
                                        edtpccommadvflat.setText("");
                                        edtpcamountadv.setText("");
                                    }
                                } else {
                                    edtpcamountadv.setText("");
                                }
                            } else {
                                edtpcamountadv.setText("");
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });


                // Collection-only submit. It reads every field, resolves the chosen bank, then
                // validates in a fixed order and stops with a toast at the first failure. Only the
                // remark may be blank, in which case it becomes "NA".
                btnpccoll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String pcbanknm = edtpcbanknm.getText().toString().trim();
                        String pcbranchnm = edtpcbranchnm.getText().toString().trim();
                        String pcaccno = edtpcaccno.getText().toString().trim();
                        String pcrefno = edtpcrefno.getText().toString().trim();
                        String pcamt = edtpcamount.getText().toString().trim();
                        String pccomper = edtpccommadv.getText().toString().trim();
                        String pccomflt = edtpccommadvflat.getText().toString().trim();
                        String pcamtadv = edtpcamountadv.getText().toString().trim();
                        String pcrmk = edtpcremark.getText().toString().trim();
                        String pytyp = spinpcpaytyp.getSelectedItem().toString().trim();

                        String bnk = "";
                        String finalCrdrstrr = "";

                        // The bank is looked up before the position check. At the placeholder
                        // position 0 the lookup succeeds but the check rejects it. At position -1,
                        // from an empty spinner, get throws, the empty catch leaves bnk blank, and
                        // the check rejects it as well.
                        int so = spinpcbank.getSelectedItemPosition();
                        try {
                            bnk = listdp.get(so).getDpname().toString().trim();
                            // ParentBankDetail is the chosen bank text followed by ", Branch Name:
                            // " and the branch field.
                            bnk = bnk + ", Branch Name: " + pcbranchnm;
                            finalCrdrstrr = bnk;
                        } catch (Exception e) {
                        }

                        if (so <= 0) {
                            Toast.makeText(context, "Invalid Bank Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcamt.length() <= 0) {
                            Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcbanknm.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Bank Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcbranchnm.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Branch Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcaccno.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Account No.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcrefno.length() <= 0) {
                            Toast.makeText(context, "Invalid UTR/REF/Trans.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pccomper.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Commision Percentage.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pccomflt.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Commision Flat.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcamtadv.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcrmk.length() <= 0) {
                            pcrmk = "NA";
                        }

                        // Text fields are URL-encoded, while the child id and the three amount
                        // fields go in as typed. In this request the flat commission fills
                        // AdvanceCommision; the percentage is checked above but not sent.
                        String fnlurl = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/PaymentCollection?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>&ApiAuthKey=<ApiAuthKey>")
                                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                                .replaceAll("<cid>", cidd)
                                .replaceAll("<cnm>", URLEncoder.encode(childun))
                                .replaceAll("<pbnk>", URLEncoder.encode(finalCrdrstrr))
                                .replaceAll("<cbnk>", URLEncoder.encode(pcbanknm))
                                .replaceAll("<cacc>", URLEncoder.encode(pcaccno))
                                .replaceAll("<utr>", URLEncoder.encode(pcrefno))
                                .replaceAll("<ptyp>", URLEncoder.encode(pytyp))
                                .replaceAll("<rmk>", URLEncoder.encode(pcrmk.replace(" ", "_")))
                                .replaceAll("<advamt>", pcamtadv)
                                .replaceAll("<advcomm>", pccomflt)
                                .replaceAll("<amt>", pcamt)
                                .replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(context));

                        // Every field and both spinners are reset and the dialog is dismissed
                        // before the request starts; doRequestAdjust then shows its own progress
                        // window.
                        edtpcbanknm.setText("");
                        edtpcbranchnm.setText("");
                        edtpcaccno.setText("");
                        edtpcrefno.setText("");
                        edtpcamount.setText("");
                        edtpccommadv.setText("");
                        edtpccommadvflat.setText("");
                        edtpcamountadv.setText("");
                        edtpcremark.setText("");
                        spinpcpaytyp.setSelection(0);
                        spinpcbank.setSelection(0);
                        dialog.dismiss();

                        try {
                            doRequestAdjust(fnlurl);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                // Partial-transfer submit. It runs the same reads and checks as the
                // collection-only button, keeps the values in finals, and opens a second dialog
                // where the user chooses how much balance to transfer along with the collection.
                btnpccollwithtrfpartial.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String pcbanknm = edtpcbanknm.getText().toString().trim();
                        String pcbranchnm = edtpcbranchnm.getText().toString().trim();
                        String pcaccno = edtpcaccno.getText().toString().trim();
                        String pcrefno = edtpcrefno.getText().toString().trim();
                        String pcamt = edtpcamount.getText().toString().trim();
                        String pccomper = edtpccommadv.getText().toString().trim();
                        String pccomflt = edtpccommadvflat.getText().toString().trim();
                        String pcamtadv = edtpcamountadv.getText().toString().trim();
                        String pcrmk = edtpcremark.getText().toString().trim();
                        String pytyp = spinpcpaytyp.getSelectedItem().toString().trim();

                        String bnk = "";

                        int so = spinpcbank.getSelectedItemPosition();
                        try {
                            bnk = listdp.get(so).getDpname().toString().trim();
                            bnk = bnk + ", Branch Name: " + pcbranchnm;
                        } catch (Exception e) {
                        }

                        if (so <= 0) {
                            Toast.makeText(context, "Invalid Bank Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcamt.length() <= 0) {
                            Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcbanknm.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Bank Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcbranchnm.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Branch Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcaccno.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Account No.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcrefno.length() <= 0) {
                            Toast.makeText(context, "Invalid UTR/REF/Trans.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pccomper.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Commision Percentage.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pccomflt.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Commision Flat.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcamtadv.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcrmk.length() <= 0) {
                            pcrmk = "NA";
                        }

                        // The finals let the nested click listener use these values. finalCrdrstrr
                        // holds the same bank-plus-branch text as pcbnm.
                        final String childun = vmpMessage.getChildUsername().trim();
                        final String pcbnm = bnk;
                        final String pcbankaccount = pcaccno;
                        final String pcrefn = pcrefno;
                        final String pcpaytyp = pytyp;
                        final String pcrmrk = pcrmk;
                        final String finalCrdrstrr = pcbnm;

                        final Dialog dialog1 = new Dialog(context);
                        dialog1.getWindow();
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.outstandingtransferpartial);
                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                        final TextView textptoutstdamt;
                        final TextView textptapprvamt;
                        final EditText edttfrptamount;
                        Button btntrfptoutok, btntrfptoutcancel;
                        textptoutstdamt = dialog1.findViewById(R.id.textptoutstdamt);
                        textptapprvamt = dialog1.findViewById(R.id.textptapprvamt);
                        edttfrptamount = dialog1.findViewById(R.id.edttfrptamount);
                        btntrfptoutok = dialog1.findViewById(R.id.btntrfptoutok);
                        btntrfptoutcancel = dialog1.findViewById(R.id.btntrfptoutcancel);

                        // The dialog shows the row's outstanding and the advance amount, and
                        // proposes advance minus outstanding as the transfer. For example, advance
                        // 1020 and outstanding 500 propose "520.0", and a credit outstanding of
                        // "-200" proposes 1220.0. If either value fails to parse, 0 is proposed,
                        // which OK rejects until the user edits it.
                        textptoutstdamt.setText("" + outstamt);
                        textptapprvamt.setText("" + pcamtadv);
                        double outals = 0, advamt = 0, diffs = 0;
                        try {
                            outals = Double.parseDouble(outstamt);
                            advamt = Double.parseDouble(pcamtadv);
                            diffs = advamt - outals;
                        } catch (Exception e) {
                            diffs = 0;
                        }
                        edttfrptamount.setText("" + diffs);

                        btntrfptoutok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                // The transfer amount must parse to a value above 0. Unparseable
                                // text counts as 0 and is rejected.
                                String pamt = edttfrptamount.getText().toString().trim();
                                double pamd = 0;
                                try {
                                    pamd = Double.parseDouble(pamt);
                                } catch (Exception e) {
                                    pamd = 0;
                                }
                                if (pamd <= 0) {
                                    Toast.makeText(context, "Invalid Transfer Amount.", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // cmob is the child mobile read when the collection dialog opened. It
                                // must be exactly 10 characters long before the partial request is
                                // built.
                                if (cmob.length() != 10) {
                                    Toast.makeText(context, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                                    return;
                                }


                                // Unlike the other two collection requests, this one sends both
                                // the percentage (AdvCommission) and the flat amount (Flat), plus
                                // the chosen PartialBalanceTransfer amount.
                                String fnlurl = new String("https://rechargehub.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>&ApiAuthKey=<ApiAuthKey>")
                                        .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                                        .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                                        .replaceAll("<advcomm>", pccomper)
                                        .replaceAll("<prtamt>", pamt)
                                        .replaceAll("<cid>", cidd)
                                        .replaceAll("<cnm>", URLEncoder.encode(childun))
                                        .replaceAll("<pbnk>", URLEncoder.encode(finalCrdrstrr))
                                        .replaceAll("<cbnk>", URLEncoder.encode(pcbanknm))
                                        .replaceAll("<cacc>", URLEncoder.encode(pcbankaccount))
                                        .replaceAll("<utr>", URLEncoder.encode(pcrefn))
                                        .replaceAll("<ptyp>", URLEncoder.encode(pcpaytyp))
                                        .replaceAll("<rmk>", URLEncoder.encode(pcrmrk.replace(" ", "_")))
                                        .replaceAll("<advamt>", pcamtadv)
                                        .replaceAll("<flt>", pccomflt)
                                        .replaceAll("<amt>", pcamt)
                                        .replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(context));

                                // Both dialogs close: the partial one and the collection dialog
                                // beneath it. The collection fields are not cleared on this path.
                                edttfrptamount.setText("");
                                dialog1.dismiss();

                                dialog.dismiss();

                                try {
                                    doRequestAdjust(fnlurl);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        // Cancel closes only the partial dialog, so the collection dialog stays
                        // open with its entries intact.
                        btntrfptoutcancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                edttfrptamount.setText("");
                                dialog1.dismiss();
                            }
                        });
                        dialog1.show();

                    }
                });

                // Collection-with-transfer submit. It uses the same reads and checks as the
                // collection-only button. The request sends the flat commission as Flat, sends no
                // percentage, and takes ParentBankDetail straight from bnk.
                btnpccollwithtrf.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String pcbanknm = edtpcbanknm.getText().toString().trim();
                        String pcbranchnm = edtpcbranchnm.getText().toString().trim();
                        String pcaccno = edtpcaccno.getText().toString().trim();
                        String pcrefno = edtpcrefno.getText().toString().trim();
                        String pcamt = edtpcamount.getText().toString().trim();
                        String pccomper = edtpccommadv.getText().toString().trim();
                        String pccomflt = edtpccommadvflat.getText().toString().trim();
                        String pcamtadv = edtpcamountadv.getText().toString().trim();
                        String pcrmk = edtpcremark.getText().toString().trim();
                        String pytyp = spinpcpaytyp.getSelectedItem().toString().trim();

                        String bnk = "";

                        int so = spinpcbank.getSelectedItemPosition();
                        try {
                            bnk = listdp.get(so).getDpname().toString().trim();
                            bnk = bnk + ", Branch Name: " + pcbranchnm;
                        } catch (Exception e) {
                        }

                        if (so <= 0) {
                            Toast.makeText(context, "Invalid Bank Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcamt.length() <= 0) {
                            Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcbanknm.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Bank Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcbranchnm.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Branch Name.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcaccno.length() <= 0) {
                            Toast.makeText(context, "Invalid Your Account No.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcrefno.length() <= 0) {
                            Toast.makeText(context, "Invalid UTR/REF/Trans.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pccomper.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Commision Percentage.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pccomflt.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Commision Flat.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcamtadv.length() <= 0) {
                            Toast.makeText(context, "Invalid Advance Amount.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (pcrmk.length() <= 0) {
                            pcrmk = "NA";
                        }

                        String fnlurl = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>&ApiAuthKey=<ApiAuthKey>")
                                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                                .replaceAll("<cid>", cidd)
                                .replaceAll("<cnm>", URLEncoder.encode(childun))
                                .replaceAll("<pbnk>", URLEncoder.encode(bnk))
                                .replaceAll("<cbnk>", URLEncoder.encode(pcbanknm))
                                .replaceAll("<cacc>", URLEncoder.encode(pcaccno))
                                .replaceAll("<utr>", URLEncoder.encode(pcrefno))
                                .replaceAll("<ptyp>", URLEncoder.encode(pytyp))
                                .replaceAll("<rmk>", URLEncoder.encode(pcrmk.replace(" ", "_")))
                                .replaceAll("<advamt>", pcamtadv)
                                .replaceAll("<flt>", pccomflt)
                                .replaceAll("<amt>", pcamt)
                                .replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(context));

                        edtpcbanknm.setText("");
                        edtpcbranchnm.setText("");
                        edtpcaccno.setText("");
                        edtpcrefno.setText("");
                        edtpcamount.setText("");
                        edtpccommadv.setText("");
                        edtpccommadvflat.setText("");
                        edtpcamountadv.setText("");
                        edtpcremark.setText("");
                        spinpcpaytyp.setSelection(0);
                        spinpcbank.setSelection(0);
                        dialog.dismiss();

                        try {
                            doRequestAdjust(fnlurl);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                        }

                    }
                });


                dialog.show();
            }
        });

    }

    /**
     * Returns zero when items is null, so RecyclerView binds no rows.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the row's text views and button images once per inflated row. onBindViewHolder then
     * only sets texts and listeners on them.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewsharewhats, imageViewshareother;
        private TextView tv_txn;
        private TextView tv_date;
        private TextView tv_amount;
        private ImageView BTN_Statement;
        private ImageView BTN_Adjust;
        private ImageView BTN_Collection, BTN_Transfer;
        private TextView tv_remark;
        private TextView tv_username;
        private TextView tv_parentusername;
        private TextView tv_outstanding;
        private TextView tv_status;
        private TextView tv_commission;
        private TextView tv_i;

        public CreditHolder(View itemView) {
            super(itemView);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_parentusername = itemView.findViewById(R.id.tv_parentusername);
            tv_outstanding = itemView.findViewById(R.id.tv_outstanding);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_commission = itemView.findViewById(R.id.tv_commission);
            BTN_Adjust = itemView.findViewById(R.id.BTN_Adjust);
            BTN_Collection = itemView.findViewById(R.id.BTN_Collection);
            BTN_Statement = itemView.findViewById(R.id.BTN_Statement);
            BTN_Transfer = itemView.findViewById(R.id.BTN_Transfer);

            imageViewshareother = itemView.findViewById(R.id.imageViewshareother);
            imageViewsharewhats = itemView.findViewById(R.id.imageViewsharewhats);
        }
    }

    /**
     * Shows a ProgressDialog, fetches the bank list with an HTTP GET on a worker thread, then
     * rebuilds listdp on the main thread and installs it in spinpcbank. A network error leaves res
     * empty, so the list keeps just the placeholder.
     */
    private void doRequestBank(String fnlurl) throws Exception {

        final ProgressDialog progressDialog = ProgressDialog.show(context,
                "Sending Request!!!", "Please Wait...");

        // The Handler below is a field of this Thread subclass. It is therefore created while the
        // Thread is constructed, on the calling UI thread, and binds to that thread's Looper, so
        // handleMessage runs where views may be touched.
        new Thread() {
            String res = "";

            public void run() {

                try {
                    // executeHttpGet blocks until the response arrives, which is why it runs on
                    // this worker thread rather than on the UI thread.
                    res = CustomHttpClient.executeHttpGet(fnlurl);
                    System.out.println(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = "";
                }
                // what 2 is the only case the handler acts on; the bundle text is never read.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }

            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // The placeholder "Select..." goes in first so that spinner position 0
                            // is a prompt and later positions line up with listdp indexes.
                            listdp.clear();
                            DthPayBean hpb2 = new DthPayBean();
                            hpb2.setDpid("");
                            hpb2.setDpname("Select...");
                            listdp.add(hpb2);

                            String status = "", Data = "";
                            if (res != null && !res.equals("")) {
                                try {

                                    // Wrapping the body in brackets lets a single JSON object be
                                    // read as a one-element array. If several objects came back,
                                    // the last one's Status and Data would be used.
                                    res = "[" + res + "]";

                                    JSONArray jArry = new JSONArray(res);

                                    for (int i = 0; i < jArry.length(); i++) {

                                        JSONObject c = jArry.getJSONObject(i);
                                        status = c.getString("Status").trim();
                                        Data = c.getString("Data").trim();

                                    }

                                    // Data is a JSON array held as a string. Each entry adds its
                                    // Id and CommonBankDetails as one choice after the
                                    // placeholder. Status is compared case-insensitively, so
                                    // "true" passes as well.
                                    if (status.equalsIgnoreCase("True")) {

                                        JSONArray jArryb = new JSONArray(Data);
                                        for (int i = 0; i < jArryb.length(); i++) {

                                            JSONObject c = jArryb.getJSONObject(i);

                                            DthPayBean hpb = new DthPayBean();
                                            hpb.setDpid(c.getString("Id").trim());
                                            hpb.setDpname(c.getString("CommonBankDetails").trim());
                                            listdp.add(hpb);
                                        }

                                    } else {
                                        // A non-True status, or a parse failure, removes
                                        // the placeholder too, and the spinner is left empty.
                                        // getSelectedItemPosition then returns
                                        // AdapterView.INVALID_POSITION (-1), which the so <= 0
                                        // checks reject as "Invalid Bank Name."
                                        listdp.clear();
                                    }

                                } catch (Exception e) {
                                    listdp.clear();
                                }
                            }

                            // The progress dialog is dismissed and a fresh DthPayAdapter is
                            // installed even when the list is empty, so the spinner shows the
                            // outcome of the latest response.
                            progressDialog.dismiss();
                            DthPayAdapter dthAdapter = new DthPayAdapter(context,
                                    R.layout.spinner, listdp);
                            spinpcbank.setAdapter(dthAdapter);
                            dthAdapter.notifyDataSetChanged();

                            break;
                    }
                }
            };

        }.start();

    }

    /**
     * Replaces whatever framecontainer holds with someFragment, without adding a back-stack entry.
     * context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    void replaceFragment(Fragment someFragment, int framecontainer, String FragName) {
        androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(framecontainer, someFragment);
        transaction.commit();
    }

    /**
     * Shared sender for the transfer, the adjustment and all three collection requests. It shows
     * the AppUtils progress dialog and runs the GET on a worker thread. Back on the main thread it
     * toasts the server's Message, then calls the static OutstandingAdminFragment.doRequest() to
     * reload the list, whether or not the request succeeded.
     */
    private void doRequestAdjust(String fnlurl) throws Exception {

        final Dialog progressDialog = AppUtils.showDialogProgressBarNew(context);

        new Thread() {
            String res = "";

            public void run() {

                try {
                    res = CustomHttpClient.executeHttpGet(fnlurl);
                    System.out.println(res);
                } catch (Exception e) {
                    // On a network failure res stays "", so no parsing happens and the toast says
                    // the request was not sent.
                    e.printStackTrace();

                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }

            // Created during Thread construction on the UI thread, as in doRequestBank, so the
            // dismiss and the toasts run there.
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            progressDialog.dismiss();

                            String result = "";
                            if (res != null && !res.equals("")) {
                                try {

                                    // The bracket wrap turns the single response object into an
                                    // array, and the last element's Message is shown. A body that
                                    // is not JSON, or one with no Message key, shows the exception
                                    // text instead.
                                    res = "[" + res + "]";

                                    JSONArray jArry = new JSONArray(res);

                                    for (int i = 0; i < jArry.length(); i++) {

                                        JSONObject c = jArry.getJSONObject(i);
                                        result = c.getString("Message").trim();

                                    }

                                } catch (Exception e) {
                                    result = e.getMessage();
                                }
                            } else {
                                result = "Error in sending request.";
                            }

                            Toast.makeText(context, "" + result, Toast.LENGTH_LONG).show();


                            // The reload is requested after every attempt, failures included, once
                            // the result toast has been shown.
                            try {
                                OutstandingAdminFragment.doRequest();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                            }

                            break;
                    }
                }
            };

        }.start();

    }


    /**
     * Returns one RecordFilter for the adapter's lifetime, created on first use. Filter.filter
     * runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    public Filter getFilter() {
        if (fRecords == null) {
            fRecords = new RecordFilter();
        }
        return fRecords;
    }

    /**
     * Filters allItems by a free-text query and hands the matches back to the adapter as its new
     * items.
     */
    @SuppressWarnings("unchecked")
    private class RecordFilter extends Filter {

        /**
         * A record is kept if its parent username, child username or mobile contains the query,
         * compared case-insensitively. For example, "ab" keeps a child named "LABS01". A null
         * query or the String "-" returns allItems itself. An empty string matches every record
         * but still builds a new list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<ModelClassOutstandingDownline> listContactF;
            if (constraint != null && !constraint.equals("-")) {
                listContactF = new ArrayList<>();
                for (ModelClassOutstandingDownline myObject : allItems) {
                    final boolean matches = myObject.getParentUsername().toUpperCase().contains(constraint.toString().toUpperCase());
                    final boolean matches2 = myObject.getChildUsername().toUpperCase().contains(constraint.toString().toUpperCase());
                    final boolean matches3 = myObject.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase());
                    if (matches || matches2 || matches3) {
                        listContactF.add(myObject);
                    }
                }
                results.values = listContactF;
                results.count = listContactF.size();
            } else {
                listContactF = allItems;
                results.values = listContactF;
                results.count = listContactF.size();
            }
            return results;
        }

        /**
         * Runs on the UI thread. An empty result also replaces items, so the list then shows no
         * rows.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count == 0) {
                // The adapter now shows the filtered list, or allItems itself when nothing was
                // filtered. Positions passed to onBindViewHolder refer to this list.
                items = (List<ModelClassOutstandingDownline>) results.values;
                notifyDataSetChanged();
            } else {
                items = (List<ModelClassOutstandingDownline>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
