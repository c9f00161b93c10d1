/*
 * Encodes the extra "val" once in onCreate as a 500-pixel QR bitmap and shows the amount and
 * transaction id beside it. Each tap on the check button, when a network is available, rebuilds
 * checkurl and starts a new Check_Status task. onPreExecute shows progressDialog, doInBackground
 * runs the GET, and onPostExecute dismisses the dialog, parses the reply and shows a result
 * dialog. checkurl and progressDialog are fields shared between the click handler and the task.
 */
package com.mobile.bonrix.kalashtelecomnew.iciciloadmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import org.json.JSONObject;

/**
 * Shows the UPI link of an ICICI wallet load (the extra "val") as a QR code to scan with any UPI
 * app, with the amount and the transaction id (b2c_transid), and checks whether it was paid.
 */
public class ShowIciciQrActivity extends Activity {

    ImageView iv_qr;
    TextView tv_amount, tv_txnid;
    Button btn_check;
    Dialog progressDialog;
    String checkurl;
    /**
     * Overwritten in onCreate by the intent extra. Without that extra it becomes null, the screen
     * shows "Transaction Id : null", and String.replace in the check throws NullPointerException.
     */
    private String b2c_transid = "";
    private String TAG = "ShowIciciQrActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_txnid = (TextView) findViewById(R.id.tv_txnid);
        btn_check = (Button) findViewById(R.id.btn_check);

        b2c_transid = getIntent().getStringExtra("b2c_transid");
        iv_qr.setImageBitmap(new QRGEncoder(getIntent().getStringExtra("val"), null, QRGContents.Type.TEXT, 500).getBitmap());
        tv_amount.setText("Rs. " + getIntent().getStringExtra("amount"));
        tv_txnid.setText("Transaction Id : " + b2c_transid);

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(ShowIciciQrActivity.this)) {
                    Toast.makeText(ShowIciciQrActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // String.replace is literal, so the values go in unchanged. The URL is rebuilt on
                // every tap and set before execute(), so the task reads the current one.
                checkurl = AppUtils.Check_QrCode_Status.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).replace("<transId>", b2c_transid);
                // A new task on each tap, since an AsyncTask instance can execute only once.
                new Check_Status().execute();
            }
        });
    }

    private class Check_Status extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ShowIciciQrActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return CustomHttpClient.executeHttpGet(checkurl);
            } catch (Exception e) {
                // Any failure becomes null, which onPostExecute reports as a network error, kept
                // apart from a reply that fails to parse.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ShowIciciQrActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(TAG, "res   " + result);
            // Stays PENDING when Status isn't "True" or parsing fails, so the screen then stays
            // open.
            String status = "PENDING";
            String msg;
            try {
                JSONObject jsonObject = new JSONObject(result.trim());
                msg = jsonObject.getString("Message");
                // The comparison ignores case, so "true" passes too. With nested Status "SUCCESS",
                // Amount "500" and NewBalance "1500", the dialog reads "TRANSACTION SUCCESS", then
                // the Message, then "Paid Amount : 500" and "New Balance : 1500".
                if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                    JSONObject data = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                    status = data.getString("Status");
                    msg += "\nPaid Amount : " + data.getString("Amount") + "\nNew Balance : " + data.getString("NewBalance");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // status may already hold the nested value when Amount or NewBalance is missing,
                // so the dialog can still close the screen while showing only the error text. A
                // null exception message prints as "null".
                msg = "" + e.getMessage();
            }
            // A paid QR has done its job: OK closes the screen. Otherwise it stays up to be scanned.
            final boolean paid = status.toLowerCase().contains("success");
            // Not cancelable, so the back key can't skip the OK handler that decides whether to
            // finish.
            new AlertDialog.Builder(ShowIciciQrActivity.this)
                    .setTitle("Info")
                    .setMessage("TRANSACTION " + status + "\n" + msg)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (paid) {
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }
}
