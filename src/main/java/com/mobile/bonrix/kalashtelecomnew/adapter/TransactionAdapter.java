/*
 * Shows each TranscationModel as a RecyclerView row with service and status icons, balances and a
 * collapsible details panel. Each row has two buttons, one to file a complaint and one to query
 * complaint status for that row's recharge id. Each button builds a GET URL from the recharge id
 * and the AppUtils credentials and asks for confirmation in an AlertDialog. It then runs an
 * AsyncTask that fetches the reply with Download.getText off the main thread and shows it in a
 * second dialog. The fields progressDialog, Message and the two URLs are shared by all rows. A
 * complaint reply's OK button also passes the model to AppUtils for sharing with
 * AppUtils.COMPLAIN_NUMBER.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.TranscationModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

import java.util.Date;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CreditHolder> {
    String TAG = "TransactionAdapter1";
    /**
     * May be null, in which case getItemCount reports 0. The caller's list reference is kept as
     * is, so later changes to it appear only after a RecyclerView notify call.
     */
    List<TranscationModel> transactionList;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Written by the button handlers just before their confirmation dialog, so the last click on
     * any row decides what the tasks run and what the log lines print.
     */
    String complaint_url, complainStatus_url, Message;

    public TransactionAdapter(List<TranscationModel> transactionList, Context context) {
        this.transactionList = transactionList;
        this.context = context;
    }

    @NonNull
    @Override
    public CreditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.crdrrow1, null);
        // One progress dialog serves all rows and both task types. It is rebuilt each time a
        // holder is created, and the tasks show and dismiss whichever instance the field holds at
        // that moment.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        return new CreditHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CreditHolder holder, int position) {
        // Every getter result below is dereferenced with toString(), so a null field in the model
        // throws NullPointerException during binding.
        TranscationModel usc = transactionList.get(position);
        usc.getI().toString();
        String col3 = usc.getServiceName().toString();
        String col4 = usc.getMobileNo().toString();
        String col5 = usc.getCreatedDate().toString();
        // extract the millisecond timestamp from the date string
        col5 = col5.substring(6, 19);
        // substring(6, 19) keeps the 13 characters at indexes 6 to 18, so the string needs at
        // least 19 characters. A shorter one throws StringIndexOutOfBoundsException, and
        // non-digits there throw NumberFormatException; the Date is printed in the device's
        // default time zone.
        Date createddate = new Date(Long.parseLong(col5));
        String col6 = usc.getOpeningBal().toString();
        String col7 = usc.getClosingBal().toString();
        String col8 = usc.getAmount().toString();
        String col9 = usc.getRechargeType().toString();
        String col10 = usc.getRechargeId().toString();
        String col11 = usc.getStatus().toString();

        holder.tv_mobile.setText(col4);
        holder.tv_serviceName.setText(col3);
        holder.tv_amount.setText(col8);
        holder.tv_rechargeId.setText(col10);
        holder.tv_openingBal.setText(col6);
        holder.tv_closingBal.setText(col7);
        holder.tv_Date.setText(String.valueOf(createddate));
        holder.tv_type.setText(col9);
        String ServiceType = col3.toLowerCase().trim();
        Log.e(TAG, "iv_service : " + ServiceType);
        // A service name " Gas Bill " becomes "gas bill"; no drawable can have that name because
        // of the space, so getImage returns null and the generic roundedtphoto drawable is used
        // instead.
        if (getImage(context, ServiceType) == null) {
            holder.iv_service.setBackground(getImage(context, "roundedtphoto"));
        }else{
            holder.iv_service.setBackground(getImage(context, ServiceType));
        }

        // A new listener replaces the old one on every bind, so a recycled holder toggles only its
        // own panel, and the label flips to match the new visibility.
        holder.tv_seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.relativeLayout.isShown()) {
                    holder.relativeLayout.setVisibility(View.GONE);
                    holder.tv_seemore.setText("See More Details");
                } else {
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    holder.tv_seemore.setText("See Less Details");
                }
            }
        });

        // Matching is exact and case-sensitive. Any other status clears the icon, so a recycled
        // row does not keep the previous transaction's.
        if (col11.equals("Requested")) {
            holder.iv_status.setBackgroundResource(R.drawable.pending);
        } else if (col11.equals("Fail")) {
            holder.iv_status.setBackgroundResource(R.drawable.fail);
        } else if (col11.equals("Success")) {
            holder.iv_status.setBackgroundResource(R.drawable.success);
        } else {
            holder.iv_status.setBackgroundResource(0);
        }

        // The listener captures col10 and col4 of the position being bound; re-binding a recycled
        // holder installs a new listener carrying the new row's values.
        holder.btn_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command travels in the message parameter with '+' between words: com, the
                // recharge id, the PIN and NA. The URL is built at click time, so it uses the
                // current AppUtils values.
                complaint_url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=com+" + col10 + "+" + AppUtils.RECHARGE_REQUEST_PIN + "+NA" + "&source=ANDROID";
                // The confirmation text shows the mobile number followed by literal asterisks,
                // while the request itself carries the recharge id and PIN.
                Message = "com "+col4+" ****";
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Confirm Details");
                alert.setMessage(Message);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.e(TAG, "------>mobileurl" + Message);
                        // Connectivity is checked only after the user confirms; with no network a
                        // toast appears and no task starts.
                        if (!AppUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            // Passing usc lets the reply dialog share this row's transaction once
                            // the request finishes.
                            new Downloader(usc).execute(complaint_url);
                        }
                    }
                });

                alert.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });

        holder.btn_complaintStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built the same way as the complaint URL, but with the comstatus command and no
                // trailing NA.
                complainStatus_url = "https://recharge-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=comstatus+" + col10 + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                Message = "comstatus "+col4+" ****";
                Log.e(TAG, "----->complainStatus_url" + Message);
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Confirm Details");
                alert.setMessage(Message);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        System.out.println("------>complainStatus_url"+Message);
                        if (!AppUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            // Downloader2 takes no model, so a status reply is only displayed and
                            // never shared.
                            new Downloader2().execute(complainStatus_url);
                        }
                    }
                });

                alert.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });

    }

    /**
     * Looks up each child view once per holder, so binding only sets values; any id missing from
     * crdrrow1 leaves its field null and binding then throws.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_mobile, tv_seemore, tv_rechargeId, tv_openingBal, tv_closingBal, tv_serviceName, tv_Date, tv_type, tv_amount;
        private ImageView iv_service, iv_status;
        private RelativeLayout relativeLayout;
        private Button btn_complaint, btn_complaintStatus;


        public CreditHolder(View v) {
            super(v);
            tv_mobile = (TextView) v.findViewById(R.id.tv_mobilenum);
            tv_serviceName = (TextView) v.findViewById(R.id.tv_servicename);
            tv_amount = (TextView) v.findViewById(R.id.tv_amount);
            tv_seemore = (TextView) v.findViewById(R.id.tv_seemore);
            tv_rechargeId = (TextView) v.findViewById(R.id.tv_id1);
            tv_openingBal = (TextView) v.findViewById(R.id.tv_openingbal1);
            tv_closingBal = (TextView) v.findViewById(R.id.tv_closingbal1);
            tv_Date = (TextView) v.findViewById(R.id.date1);
            tv_type = (TextView) v.findViewById(R.id.tv_type1);
            iv_service = (ImageView) v.findViewById(R.id.productImage);
            iv_status = (ImageView) v.findViewById(R.id.iv_success);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.rltv_seemore);
            btn_complaint = (Button) v.findViewById(R.id.btn_complaint);
            btn_complaintStatus = (Button) v.findViewById(R.id.btn_complainStatus);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread to show and dismiss the shared
     * progress dialog, and doInBackground makes the network call on a worker thread. Only urls[0]
     * is used.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        TranscationModel model;

        public Downloader(TranscationModel model) {
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String recharge) {
            progressDialog.dismiss();
            System.out.println("------>recharge" + recharge);
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
            alert.setTitle("Info");
            alert.setMessage(recharge).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Log.e(TAG, "------>complaint_url" + Message);
                    dialog.dismiss();
                    // Sharing happens only after the user acknowledges the reply, and it uses the
                    // model captured when the task was created, not whatever row is bound later.
                    shareTransactionOnWhatsApp(model, AppUtils.COMPLAIN_NUMBER);
                }
            });
            androidx.appcompat.app.AlertDialog dialog = alert.create();
            dialog.show();
        }
    }

    /**
     * Formatting and sending are both left to AppUtils; this method only pairs the model with the
     * target number.
     */
    private void shareTransactionOnWhatsApp(TranscationModel model, String whatsappNumber) {
        String message = AppUtils.formatTransactionMessage(model, context);
        AppUtils.shareViaWhatsApp(message, whatsappNumber, context);
    }
    /**
     * Follows the same lifecycle as Downloader for the complaint-status request, but its OK button
     * only closes the dialog.
     */
    class Downloader2 extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String recharge) {
            progressDialog.dismiss();
            System.out.println("------>recharge" + recharge);
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
            alert.setTitle("Info");
            alert.setMessage(recharge).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Log.e(TAG, "------>complaint_url" + Message);
                    dialog.dismiss();
                }
            });
            androidx.appcompat.app.AlertDialog dialog = alert.create();
            dialog.show();

        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
     * Resources.NotFoundException, which is caught so the caller gets null. Any other exception
     * also becomes null, and only drawables in the app's own package are searched.
     */
    public static Drawable getImage(Context context, String name) {
        try {
            return context.getResources().getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (transactionList != null) {
            return transactionList.size();
        } else {
            return 0;
        }
    }


}
