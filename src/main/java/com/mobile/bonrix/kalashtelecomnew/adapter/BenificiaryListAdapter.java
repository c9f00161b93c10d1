/*
 * Shows a list of money-transfer beneficiaries in a RecyclerView and lets the user delete one or
 * send money to one, each through a GET request to a remote service. onBindViewHolder fills a row
 * and wires two click handlers: the delete icon asks for confirmation, builds
 * deletebenificiary_url and starts DeleteBenificiary, while the transfer button opens a dialog,
 * works out channel and IFSC, builds sendTransfer_url and starts SendTransferDetails. Both tasks
 * fetch their URL field off the main thread, then parse the JSON reply on the main thread, where a
 * Data.Status of "True" means success. The URLs, dialog views, progress dialog and delete position
 * are adapter-wide fields, so each must be assigned before the task that reads it is executed.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.BenificiaryListModel;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BenificiaryListAdapter extends RecyclerView.Adapter<BenificiaryListAdapter.CreditHolder> {

    String TAG = "BenificiaryListAdapter";
    /**
     * Backing list for the rows, held by reference. A successful delete removes the entry from
     * this same list, so the caller's list shrinks too.
     */
    List<BenificiaryListModel> creditList;
    Context context;
    /**
     * Replaced in every onCreateViewHolder, so both tasks show and dismiss the one built for the
     * most recently created row holder.
     */
    ProgressDialog progressDialog;
    /**
     * These dialog views are reassigned each time a transfer dialog is opened. SendTransferDetails
     * clears the amount and IFSC inputs through them and dismisses viewDialog, so they must point
     * at the dialog open when the reply arrives.
     */
    private Button btn_cancel_dialog, btn_transfer_dialog;
    private EditText et_amount_dialog, et_ifsc_dialog;
    private RadioButton radioButton;
    private RadioButton radioButton_IMPS, radioButton_NEFT;
    private RadioGroup radioGroup;
    Dialog viewDialog;
    private TextView tv_name_dialog, tv_number_dialog, tv_accno_dialog, tv_ifsc_dialog;
    /**
     * sendTransfer_url is assigned just before SendTransferDetails runs. transfer_status and
     * transfer_msg are written by its onPostExecute from the reply's Data object.
     */
    String sendTransfer_url, transfer_status, transfer_msg;
    /**
     * Recomputed on each proceed click. send_chanel is "2" for IMPS and "1" for NEFT, and
     * send_ifsc is either the stored code or the typed one.
     */
    private String send_ifsc, send_chanel;
    /**
     * Both are set by the OK button of the delete confirmation and read later by
     * DeleteBenificiary, which removes the entry at deleteposition on success.
     */
    String deletebenificiary_url;
    int deleteposition;


    /**
     * Keeps the given list itself rather than a copy, so changes made here and by the caller
     * affect the same list.
     */
    public BenificiaryListAdapter(ArrayList<BenificiaryListModel> creditList, Context context) {

        this.creditList = creditList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's root does not take layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.benelistrow, null);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so it stays up while a request runs. Only the tasks' onPostExecute
        // methods dismiss it.
        progressDialog.setCancelable(false);

        return new CreditHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, final int position) {
        final BenificiaryListModel sd = creditList.get(position);

        // toString() is called on every getter result, so each model field must be non-null or
        // binding throws.
        final String is_verified = sd.getIs_verified().toString();
        // Name and bank are trimmed and their spaces replaced with underscores before going into
        // the transfer URL. For example, " City Bank " becomes "City_Bank".
        final String name = sd.getRecipient_name().toString().trim().replace(" ", "_");
        final String number = sd.getRecipient_mobile().toString();
        final String acc = sd.getAccount().toString();
        final String ifsc = sd.getIfsc().toString();
        final String ifsc_status = sd.getIfsc_status().toString();
        final String chanel = sd.getChannel().toString();
        final String recipient_id_type = sd.getRecipient_id_type().toString();
        final String bank = sd.getBank().toString().trim().replace(" ", "_");
        final String recipientid = sd.getRecipient_id().toString();

        Log.e(TAG, "chanel  " + chanel);
        Log.e(TAG, "ifsc  " + ifsc);
        Log.e(TAG, "ifsc_status  " + ifsc_status);


        // Only the exact string "1" shows the verified icon; any other value, including an empty
        // one, shows the not-verified icon.
        if (is_verified.equals("1")) {
            holder.iv_verify.setBackgroundResource(R.drawable.verify);
        } else {
            holder.iv_verify.setBackgroundResource(R.drawable.notverify);
        }

        // The row shows the unaltered recipient name, not the underscored form used in the
        // request.
        holder.tv_name.setText(sd.getRecipient_name());
        holder.tv_number.setText(number);
        holder.tv_accno.setText(acc);
        holder.tv_ifsc.setText(ifsc);

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete Beneficiary");
                builder.setMessage("Are you sure you want to delete this beneficiary")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int id) {

                                // When offline nothing is sent and the delete fields are left
                                // unchanged.
                                if (!AppUtils.isNetworkAvailable(context)) {
                                    Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Every query value goes through Uri.encode, so spaces and
                                    // reserved characters in the numbers or ids cannot break the
                                    // query string. The sender's mobile and PIN come from
                                    // AppUtils, and the recipient is identified by its mobile, id
                                    // and id type.
                                    deletebenificiary_url = "https://rechargeportal.example/ReCharge/moneyTransfer.asmx/DeleteBeneficiary?MobileNo=" + Uri.encode(String.valueOf(AppUtils.RECHARGE_REQUEST_MOBILENO))
                                            + "&PinNo=" + Uri.encode(String.valueOf(AppUtils.RECHARGE_REQUEST_PIN)) + "&MobileNumber=" + Uri.encode(number) + "&recipientid=" + Uri.encode(recipientid) +
                                            "&recipientidtype=" + Uri.encode(recipient_id_type);
                                    // The position captured when the row was bound is the index
                                    // DeleteBenificiary removes.
                                    deleteposition = position;
                                    new DeleteBenificiary().execute();
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        holder.btn_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on every click and the shared view fields are pointed at
                // it, so an earlier dialog's views are no longer reachable through them.
                viewDialog = new Dialog(context);
                viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // The no-title feature is requested before setContentView, which Android requires
                // for window features.
                viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.dialog_transfer, null);
                viewDialog.setContentView(layout);
                viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Not cancelable, so it closes only through the cancel button or when a transfer
                // reply arrives.
                viewDialog.setCancelable(false);

                viewDialog.show();

                View view1d1 = viewDialog.findViewById(R.id.view1d1);
                tv_name_dialog = (TextView) viewDialog.findViewById(R.id.tv_name_dialog);
                tv_number_dialog = (TextView) viewDialog.findViewById(R.id.tv_number_dialog);
                tv_accno_dialog = (TextView) viewDialog.findViewById(R.id.tv_accnum_dialog);
                tv_ifsc_dialog = (TextView) viewDialog.findViewById(R.id.tv_ifsc_dialog);
                et_amount_dialog = (EditText) viewDialog.findViewById(R.id.dmtedtamnt_dialog);
                et_ifsc_dialog = (EditText) viewDialog.findViewById(R.id.et_ifsc_dialog);
                btn_cancel_dialog = (Button) viewDialog.findViewById(R.id.dmtbtntfrcancel_dialog);
                btn_transfer_dialog = (Button) viewDialog.findViewById(R.id.dmtbtntfrproceed_dialog);
                radioGroup = (RadioGroup) viewDialog.findViewById(R.id.radioGroupserver_dialog);
                radioButton_IMPS = (RadioButton) viewDialog.findViewById(R.id.radioButtonimps_dialog);
                radioButton_NEFT = (RadioButton) viewDialog.findViewById(R.id.radioButtonneft_dialog);

                tv_name_dialog.setText("Name: " + sd.getRecipient_name());
                tv_accno_dialog.setText("Acc No: " + acc);
                tv_number_dialog.setText("Number: " + number);

                if (ifsc != null) {
                    tv_ifsc_dialog.setText("IFSC Code: " + ifsc);
                } else {
                    tv_ifsc_dialog.setVisibility(View.GONE);
                }
                // The channel value sets the dialog's mode: "0" keeps both IMPS and NEFT so the
                // user picks, "1" leaves only NEFT checked, and "2" leaves only IMPS checked with
                // the IFSC input hidden. In modes "0" and "1" the IFSC input is shown only when
                // ifsc_status is neither 1 nor 3 and the stored IFSC is empty.
                if (chanel.equals("0")) {
                    Log.e(TAG, "On status 0");
                    // This test uses contains, so a status such as "13" also hides the input here.
                    // The proceed handler uses equals, so for that status it takes the stored IFSC
                    // only if that IFSC is non-empty.
                    if (ifsc_status.contains("1") || ifsc_status.contains("3")) {
                        Log.e(TAG, "IN status 0 iF");
                        et_ifsc_dialog.setVisibility(View.GONE);
                        view1d1.setVisibility(View.GONE);

                    } else {
                        Log.e(TAG, "IN status 0 else");
                        Log.e(TAG, "ifsc.length() " + ifsc.length());
                        if (ifsc.length() > 0) {
                            et_ifsc_dialog.setVisibility(View.GONE);
                            view1d1.setVisibility(View.GONE);
                        } else {
                            et_ifsc_dialog.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (chanel.equals("1")) {
                    radioButton_IMPS.setVisibility(View.GONE);
                    radioButton_NEFT.setChecked(true);
                    if (ifsc_status.equals("1") || ifsc_status.equals("3")) {
                        et_ifsc_dialog.setVisibility(View.GONE);
                        view1d1.setVisibility(View.GONE);
                    } else {
                        if (ifsc != null && ifsc.length() > 0) {
                            et_ifsc_dialog.setVisibility(View.GONE);
                            view1d1.setVisibility(View.GONE);
                        } else {

                            et_ifsc_dialog.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (chanel.equals("2")) {
                    radioButton_NEFT.setVisibility(View.GONE);
                    radioButton_IMPS.setChecked(true);
                    et_ifsc_dialog.setVisibility(View.GONE);
                    view1d1.setVisibility(View.GONE);
                }
                btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewDialog.dismiss();
                    }
                });
                // Recomputes send_chanel and send_ifsc with the same rules that set the dialog's
                // visibility, then validates and sends.
                btn_transfer_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        if (chanel.equals("0")) {
                            Log.e(TAG, "in btn status 0");
                            // The channel comes from the checked radio button's label: "IMPS" maps
                            // to "2" and any other label to "1".
                            int selectedId = radioGroup.getCheckedRadioButtonId();
                            radioButton = (RadioButton) viewDialog.findViewById(selectedId);
                            String selectedtext = radioButton.getText().toString().trim();
                            Log.e(TAG, "selectedtext  " + selectedtext);
                            if (selectedtext.equals("IMPS")) {
                                send_chanel = "2";
                            } else {
                                send_chanel = "1";
                            }

                            // A stored IFSC is used when ifsc_status is exactly 1 or 3 or the
                            // stored value is non-empty. Otherwise the typed IFSC is read.
                            if (ifsc_status.equals("1") || ifsc_status.equals("3")) {
                                send_ifsc = ifsc;
                            } else {
                                Log.e(TAG, "in btn status 0");
                                if (ifsc != null && ifsc.length() > 0) {
                                    send_ifsc = ifsc;
                                } else {
                                    et_ifsc_dialog.setVisibility(View.VISIBLE);
                                    send_ifsc = et_ifsc_dialog.getText().toString();
                                }
                            }

                        } else if (chanel.equals("1")) {
                            Log.e(TAG, "in  btn status 0");
                            send_chanel = "1";
                            radioButton_IMPS.setVisibility(View.GONE);
                            radioButton_NEFT.setChecked(true);
                            if (ifsc_status.equals("1") || ifsc_status.equals("3")) {
                                send_ifsc = ifsc;
                            } else {
                                if (ifsc != null && ifsc.length() > 0) {
                                    send_ifsc = ifsc;
                                } else {
                                    et_ifsc_dialog.setVisibility(View.VISIBLE);
                                    send_ifsc = et_ifsc_dialog.getText().toString();
                                }
                            }

                        } else if (chanel.equals("2")) {
                            Log.e(TAG, "in status 0");
                            // IMPS always sends the stored IFSC. If that is empty, the check below
                            // rejects the transfer.
                            send_chanel = "2";

                            send_ifsc = ifsc;
                        }
                        // Sets the same dismiss behavior the cancel button already has, so a
                        // repeated click changes nothing.
                        btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewDialog.dismiss();
                            }
                        });

                        // The IFSC is checked before the amount, and the amount is only checked
                        // for being non-empty. Because send_ifsc and send_chanel are adapter
                        // fields, a channel other than "0", "1" or "2" leaves the values from an
                        // earlier click in place, or null on the first click, which fails here.
                        if (send_ifsc == null || send_ifsc.length() <= 0) {
                            Toast.makeText(context, "Invalid IFSc Code", Toast.LENGTH_SHORT).show();
                        } else if (et_amount_dialog.getText().length() == 0) {
                            Toast.makeText(context, "Invalid Amount", Toast.LENGTH_SHORT).show();
                        } else {


                            String amount = et_amount_dialog.getText().toString();
                            Log.e(TAG, "mobile: " + AppUtils.RECHARGE_REQUEST_MOBILENO);
                            Log.e(TAG, "ifsc code: " + ifsc);
                            Log.e(TAG, "Amount " + amount);
                            Log.e(TAG, "BankName " + bank);
                            Log.e(TAG, "recipientid " + recipientid);
                            Log.e(TAG, "recipient_mobileno " + number);
                            Log.e(TAG, "recipient_name " + name);
                            Log.e(TAG, "recipient_id_type " + recipient_id_type);
                            Log.e(TAG, "recipient_accountno " + acc);
                            Log.e(TAG, "Channel " + send_chanel);

                            if (!AppUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                // Each value is Uri.encode'd as in the delete request. The OTP
                                // parameter is filled with the same PIN value as PinNo.
                                sendTransfer_url = "https://rechargeportal.example/ReCharge/moneyTransfer.asmx/TransferMoney?MobileNo=" + Uri.encode(String.valueOf(AppUtils.RECHARGE_REQUEST_MOBILENO)) +
                                        "&PinNo=" + Uri.encode(String.valueOf(AppUtils.RECHARGE_REQUEST_PIN)) + "&IfscCode=" + Uri.encode(send_ifsc) + "&Amount=" + Uri.encode(amount) + "&BankName=" + Uri.encode(bank) +
                                        "&OTP=" + Uri.encode(String.valueOf(AppUtils.RECHARGE_REQUEST_PIN)) + "&recipientid=" + Uri.encode(recipientid) + "&recipient_mobileno=" + Uri.encode(number)
                                        + "&recipient_name=" + Uri.encode(name) + "&recipient_id_type=" + Uri.encode(recipient_id_type) + "&recipient_accountno=" + Uri.encode(acc)
                                        + "&Channel=" + Uri.encode(send_chanel);
                                new SendTransferDetails().execute();
                            }

                        }

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list is reported as zero rows instead of throwing.
        if (creditList != null) {
            return creditList.size();

        } else return 0;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text, icons
     * and listeners.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_number, tv_accno, tv_ifsc;
        private Button btn_transfer;
        private ImageView iv_delete, iv_verify;

        public CreditHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_accno = (TextView) view.findViewById(R.id.tv_accnumber);
            tv_ifsc = (TextView) view.findViewById(R.id.tv_ifsc);
            btn_transfer = (Button) view.findViewById(R.id.btntransfer);
            iv_delete = (ImageView) view.findViewById(R.id.imagedeletebene);
            iv_verify = (ImageView) view.findViewById(R.id.iv_verify);
        }

    }

    /**
     * Sends the transfer request built in onBindViewHolder and reports the outcome in a toast and
     * an alert.
     */
    private class SendTransferDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String forecastJsonStr = null;

            try {
                // The URL field is read here, off the main thread, after onBindViewHolder assigned
                // it and before any later transfer click can replace it.
                URL url = new URL(sendTransfer_url);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Each line gets its newline back, so a body with no lines gives an empty buffer
                // and returns null. A single blank line gives "\n" and passes.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.

                    return null;
                }
                forecastJsonStr = buffer.toString();

            } catch (IOException e) {
                // If the code didn't successfully get the data, there's no point in attempting
                // to parse it.
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                // Runs on every exit, including the early null returns, so the connection is
                // dropped and the reader closed either way.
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String status, message;
            Log.e(TAG, "response : " + s);
            // A null result covers connection failures, error status codes and empty bodies alike,
            // and none of them shows the transfer dialog's outcome.
            if (s == null) {
                progressDialog.dismiss();
                Toast.makeText(context, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                // Cleared first, so a reply that fails to parse is not read as an earlier
                // transfer's success.
                transfer_status = "";
                try {
                    // The reply is expected to hold Status, Message and a nested Data object. Only
                    // Data.Status decides the outcome, and the top-level fields are just logged. A
                    // missing key throws JSONException, which skips the remaining reads and leaves
                    // transfer_status empty.
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.getString("Status");
                    message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONObject data = jsonObject.getJSONObject("Data");
                    transfer_status = data.getString("Status");
                    transfer_msg = data.getString("Message");
                    Log.e(TAG, "transfer_status : " + transfer_status);
                    Log.e(TAG, "transfer_msg : " + transfer_msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                // The literal comes first, so a null status cannot throw. The comparison is
                // case-sensitive, so "true" counts as a failure.
                if ("True".equals(transfer_status)) {
                    Toast.makeText(context, "Transaction Successfull", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Money Transfer");
                    builder.setMessage("Transaction Successfull")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Both outcomes close the transfer dialog and clear its amount and IFSC
                    // inputs, so a new transfer starts from empty fields.
                    viewDialog.dismiss();
                    et_amount_dialog.setText("");
                    et_ifsc_dialog.setText("");

                } else {
                    Toast.makeText(context, "Transaction Failed", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Money Transfer");
                    builder.setMessage("Transaction Failed")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    viewDialog.dismiss();
                    et_amount_dialog.setText("");
                    et_ifsc_dialog.setText("");

                }

            }
        }
    }

    /**
     * Takes the window token from the view that has focus in viewDialog, so some view in the open
     * transfer dialog must hold focus when this runs.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Sends the delete request built in the confirmation handler. On success it removes that row
     * from the list.
     */
    private class DeleteBenificiary extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String forecastJsonStr = null;

            try {
                // Reads deletebenificiary_url, which the OK button set just before executing this
                // task.
                URL url = new URL(deletebenificiary_url);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // As in the transfer task, an empty body returns null and any line keeps its
                // trailing newline.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.

                    return null;
                }
                forecastJsonStr = buffer.toString();

            } catch (IOException e) {
                // If the code didn't successfully get the data, there's no point in attempting
                // to parse it.
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                // Cleans up on every path, including the early null returns.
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "response : " + s);
            if (s == null) {
                progressDialog.dismiss();
                Toast.makeText(context, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                // The reply's Data.Status tells whether the server deleted it; otherwise its
                // Data.Message is shown and the row stays.
                String status = "", message = "Benificiary delete failed";
                try {
                    // Only the nested Data object is read. A reply without it, or without Status
                    // or Message inside it, falls through to the defaults or to whatever was read
                    // before the exception.
                    JSONObject data = new JSONObject(s).getJSONObject("Data");
                    status = data.getString("Status");
                    message = data.getString("Message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same case-sensitive "True" test as the transfer reply decides whether the
                // row is removed.
                if ("True".equals(status)) {
                    Toast.makeText(context, "Benificiary delete successfull", Toast.LENGTH_SHORT).show();
                    // Removes the index captured at bind time. notifyDataSetChanged then rebinds
                    // every row, so each delete listener picks up its current position.
                    creditList.remove(deleteposition);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after the toast on both outcomes, so the spinner never outlives the
                // request.
                progressDialog.dismiss();
            }
        }
    }

}
