/*
 * Lets the user load money into a wallet through an ICICI QR/UPI flow. The user types an amount, a
 * limit request compares it with a value from the server, and a QR request returns a transaction
 * id and a payment URL. The user then either opens a QR screen or pays through another app, and
 * that app's result triggers a status check. Three AsyncTasks make plain HTTP GETs, each reading a
 * URL field the caller must set just before execute(), and each starts the next step from
 * onPostExecute. The status result is shown in a dialog that can retry the check or turn an HTML
 * receipt from assets into a one-page PDF that is offered for sharing.
 */
package com.mobile.bonrix.kalashtelecomnew.iciciloadmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.UPIResponseBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for btn_request. State passes between the steps through the fields
 * below, not through task arguments, so each field must be set before the task that reads it runs.
 */
public class ICICIActivity extends Activity implements OnClickListener {




    private ImageView backarrow;

    /**
     * Shared by all three tasks. Each onPreExecute overwrites it with a new progress dialog and
     * the matching onPostExecute dismisses it, so only the dialog of the most recent task can be
     * reached.
     */
    Dialog progressDialog;



    Button btn_request;

    /**
     * URL for Load_QRCode. It is filled in CheckQrLimit_QRCode.onPostExecute right before that
     * task is executed, because doInBackground reads this field and takes no argument.
     */
    String send_url;

    /**
     * Static field. Its text is read when the limit response arrives, not when the button is
     * tapped, so an edit made in between changes the amount that is used.
     */
    public static EditText input_amount;

    /**
     * Built in onClick from the AppUtils limit template before CheckQrLimit_QRCode runs.
     */
    String checklimiturl;
    /**
     * Built in onActivityResult from the verify template and the stored transaction id. Both the
     * first Load_Balance run and every RETRY run use it.
     */
    String loadurl;

    /**
     * Trimmed amount text saved when the limit check returns. It goes into the QR request URL and
     * is passed on to ShowIciciQrActivity.
     */
    private String amount = "0";
    private String TAG = "GenerateQrCodeActivity";
    /**
     * Transaction id from a successful QR response. It stays empty until then, and is later placed
     * in the status-check URL and passed to the QR screen.
     */
    private String b2c_transid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icici);
        // Must run after setContentView, because it looks up views in that layout.
        initComponent();


    }


    /**
     * Binds the views and their listeners. The back arrow just finishes, the same as
     * onBackPressed.
     */
    private void initComponent() {


        backarrow = (ImageView) findViewById(R.id.backarrow);
        btn_request = (Button) findViewById(R.id.btn_request);

        input_amount = (EditText) findViewById(R.id.et_amount);



        btn_request.setOnClickListener(this);

        backarrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();


            }
        });
    }


    @Override
    public void onBackPressed() {
        // Closes the screen at once with no confirmation, even while a task or dialog is still
        // open.
        finish();
    }

    @Override
    public void onClick(View view) {

        // Only btn_request is routed here, since the back arrow has its own listener.
        if (view == btn_request) {
            if (!AppUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {

                // Only an empty or all-whitespace amount is rejected here. Non-numeric text such
                // as "abc" passes and later fails parseDouble, which leads to the warning dialog.
                if (input_amount.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "Enter valid Amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The <mob> and <pass> placeholders are filled before the task starts, because
                // doInBackground reads checklimiturl and not a parameter.
                checklimiturl = AppUtils.LoadWalletlimit.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN);
                new CheckQrLimit_QRCode().execute();

            }

        }

    }


    /**
     * First network step. It fetches the wallet limit, compares it with the typed amount, and on
     * success builds send_url and chains Load_QRCode.
     */
    private class CheckQrLimit_QRCode extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces any earlier progress dialog in the shared field; onPostExecute dismisses
            // this one.
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;


            // Contains the JSON response as a string.
            String forecastJsonStr = null;

            try {

                // A malformed URL throws MalformedURLException, a subclass of IOException, so it
                // also ends in the catch and yields null.
                URL url = new URL(checklimiturl);
                // Open the connection
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                // HttpURLConnection.getInputStream throws IOException for HTTP error statuses
                // rather than returning null. Those responses therefore also reach the catch and
                // give null.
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
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                forecastJsonStr = buffer.toString();


            } catch (IOException e) {

                // A null result makes onPostExecute show the network-error toast, so bad URLs,
                // failed connections, error statuses and empty bodies all look the same to the
                // user.
                return null;
            } finally {
                // Runs on every exit, including the early null returns, so the connection and
                // reader are released either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {

                    }
                }
            }


            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the null check so the spinner goes away on both paths.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            } else {

                Log.e(TAG, "res   " + result);
            }
            String wallet_balance = "";
            String errorMsg = "";
            try {
                // Only the "Wallet" string is read. A missing key or a body that is not JSON
                // leaves wallet_balance empty and puts the parser message into errorMsg, which
                // becomes the dialog's content text.
                JSONObject jsonObj = new JSONObject(result.trim());

                wallet_balance = jsonObj.getString("Wallet");

            } catch (JSONException e) {
                e.printStackTrace();
                errorMsg = errorMsg + e.getMessage();
            }

            // The amount is saved to the field here because the later QR URL and the QR screen
            // intent both read this field.
            amount = input_amount.getText().toString().trim();

            double amount_value = 0;
            double limit_value = 0;
            try {
                amount_value = Double.parseDouble(amount);
                limit_value = Double.parseDouble(wallet_balance);
            } catch (Exception e) {
                e.printStackTrace();
                amount_value = Double.NaN;
                limit_value = Double.NaN;
            }


            // amount_value holds the typed amount and limit_value holds the "Wallet"
            // value from the limit response. For example, amount 50 against a limit of 100 shows
            // the warning, while 100 or more goes on to the QR request. If either value fails to
            // parse, including an empty limit after a JSON error, both become NaN, which is never
            // >=, so the warning shows and no QR request goes out.
            if (!(amount_value >= limit_value)) {
                // The title shows the raw wallet_balance text, which is empty when the JSON read
                // failed. Both buttons only dismiss, so the typed amount stays for another try.
                new SweetAlertDialog(ICICIActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Amount should be more than Rs." + wallet_balance)
                        .setContentText(errorMsg)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                        .show();


            } else {

                // The trimmed amount goes into the <amnt> placeholder URL-encoded.
                send_url = AppUtils.Generate_ICICI_QrCode.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).replace("<amnt>", Uri.encode(amount));
                // Runs only after send_url has been set on the line above, since Load_QRCode reads
                // that field.
                new Load_QRCode().execute();
            }


        }
    }

    /**
     * Second step. It asks the server to generate a QR for the amount, and on success clears the
     * amount field and offers the choice between showing the QR and paying with an app.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;


            // Contains the JSON response as a string.
            String forecastJsonStr = null;

            try {

                // Reads send_url, which must have been set by the limit step.
                URL url = new URL(send_url);

                // Open the connection
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                // As in the limit task, an HTTP error status throws in getInputStream and ends in
                // the catch, not here.
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                forecastJsonStr = buffer.toString();


            } catch (IOException e) {

                // Null leads to the same network-error toast in onPostExecute.
                return null;

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {

                    }
                }
            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the dialog this task created in onPreExecute.
            progressDialog.dismiss();

            if (result == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Log.e(TAG, "res   " + result);

            }
            String message = "";
            String status = "";
            String url = "";


            try {
                JSONObject jsonObject = new JSONObject(result.trim());
                // Status and Message are both read before the status test, so a body missing
                // either key goes to the catch and shows the parser message.
                status = jsonObject.getString("Status");
                message = jsonObject.getString("Message");

                // Case-insensitive, so "true" or "TRUE" also counts as success.
                if (status.equalsIgnoreCase("True")) {

                    JSONObject jsonObject1 = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                    // Kept in a field because onActivityResult runs later and needs it to build
                    // the verification URL.
                    b2c_transid = jsonObject1.getString("SystemTransactionId");
                    url = jsonObject1.getString("Url");


                }
            } catch (JSONException e) {
                e.printStackTrace();
                // message is replaced by the parser text. status stays empty if reading Status
                // itself failed, which routes to the warning dialog below.
                message = "" + e.getMessage();
            }

            if (status.equalsIgnoreCase("True")) {       //success

                // The field is cleared only on success, so after a failure the user can resubmit
                // without retyping.
                input_amount.setText("");
                openOptionDialog(url);


            } else {

                // Shows the server's Message, or the parser error. Both buttons only dismiss.
                new SweetAlertDialog(ICICIActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Info")
                        .setContentText(message)
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                        .show();

            }

        }
    }


    /**
     * Shows a bottom sheet offering two uses of the payment URL val: a QR screen, or handing the
     * URL to an installed app.
     */
    public void openOptionDialog(final String val) {

        // Logging only; nothing reads the encoded form.
        Log.e(TAG, "onClick: val: " + URLEncoder.encode(val));
        Log.e(TAG, "onClick: val: " + val);


        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = View.inflate(this, R.layout.bottom_sheet_dialog, null);
        View showQrOption = sheetView.findViewById(R.id.tv);
        View payWithAppOption = sheetView.findViewById(R.id.tv2);

        showQrOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                // This activity finishes before ShowIciciQrActivity starts, so no result comes
                // back here and the status check in onActivityResult does not run on this path.
                finish();

                Intent intent = new Intent(ICICIActivity.this, ShowIciciQrActivity.class);
                // Hands over the transaction id, the payment URL under "val", and the saved
                // amount.
                intent.putExtra("b2c_transid", b2c_transid);
                intent.putExtra("val", val);
                intent.putExtra("amount", amount);
                startActivity(intent);


            }
        });


        payWithAppOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Log.d(TAG, "onClick: uri: " + val);
                    // The whole URL string from the QR response becomes the data of an ACTION_VIEW
                    // intent.
                    Uri uri = Uri.parse(val);


                    Intent sendInt = new Intent();
                    sendInt.setAction(Intent.ACTION_VIEW);
                    sendInt.setData(uri);


                    // Uses request code 1, which onActivityResult matches to decide whether to run
                    // the status check.
                    Intent openInChooser = Intent.createChooser(sendInt, "Load with...");


                    startActivityForResult(openInChooser, 1);
                } catch (Exception e) {

                    // Any exception from parsing or starting the chooser is logged and reported
                    // with a toast instead of closing the screen.
                    Log.e(TAG, "Exception:  " + e);

                    Toast.makeText(ICICIActivity.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                }

                // The sheet closes whether or not an app was started.
                bottomSheetDialog.dismiss();

            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();

    }


    /**
     * Receives the payment app's reply. Other request codes and a null Intent are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);


        // When data is null, nothing further happens: no status check and no failure dialog.
        if (requestCode == 1 && data != null) {
            Log.e(TAG, "onActivityResult: data: " + data.getStringExtra("response"));


            // The "response" extra from the payment app is checked case-insensitively for
            // "success" anywhere in the text. Then, or when the app gives no response extra, the
            // transaction is verified on the server with the stored b2c_transid.
            if (data.getStringExtra("response") == null || data.getStringExtra("response").toLowerCase().contains("SUCCESS".toLowerCase())) {

                // The <transId> placeholder takes b2c_transid from the earlier QR response, so the
                // server checks the transaction that was just generated.
                loadurl = AppUtils.ICICI_Verify_Status.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).replace("<transId>", b2c_transid);
                new Load_Balance().execute();


            } else {
                // Failure path: a toast plus a dialog in which OK finishes the activity and Cancel
                // leaves the screen open for another attempt.
                Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();


                new SweetAlertDialog(ICICIActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Load Payment?")
                        .setContentText("Payment Failed")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                finish();
                            }
                        })
                        .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                            }
                        })
                        .show();
            }
        }

    }


    /**
     * Third step. It checks the transaction on the server with loadurl, fills a UPIResponseBean
     * and a summary message, and shows getInfoDialog1. The RETRY button starts it again.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;


            // Contains the JSON response as a string.
            String forecastJsonStr = null;

            try {

                // Reads loadurl as set in onActivityResult. A RETRY reuses the same value, so the
                // same transaction is checked again.
                URL url = new URL(loadurl);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                // As in the other tasks, HTTP error statuses surface as IOException from
                // getInputStream, not as a null stream.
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
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                forecastJsonStr = buffer.toString();
            } catch (IOException e) {


                return null;

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {

                    }
                }
            }


            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses this task's progress dialog before any result handling.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            } else {

                Log.e(TAG, "res   " + result);
            }
            UPIResponseBean upiResponseBean = new UPIResponseBean();
            String msg = "";
            // With these defaults, any response whose Status is not "True", or any JSON failure
            // before the nested read, shows the pending dialog with RETRY. Numeric fields then
            // show "0".
            String traction_status = "PENDING", txtr_id = "0", bankopertorid = "0", amt_bal = "0", traction_amnt = "0", traction_dte = "", payerva = "", payername = "";
            try {
                JSONObject jsonObject = new JSONObject(result.trim());
                // This outer Status is the result of the call. The transaction's own state is the
                // nested Status read below.
                String status = jsonObject.getString("Status");
                msg = jsonObject.getString("Message");

                if (status.equalsIgnoreCase("True")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                    traction_status = jsonObject1.getString("Status");
                    txtr_id = jsonObject1.getString("Id");
                    // QrTxID is used only in this block, as the ICICI reference number.
                    String QrTxID = jsonObject1.getString("QrTxID");
                    traction_amnt = jsonObject1.getString("Amount");
                    amt_bal = jsonObject1.getString("NewBalance");
                    bankopertorid = jsonObject1.getString("BankRefNo");
                    traction_dte = jsonObject1.getString("CreatedDate");


                    String payer = jsonObject1.getString("Response");
                    // Worked trace for an input of {"PayerName":"A"}||{"PayerVA":"B"}. Removing
                    // "}" gives {"PayerName":"A"||{"PayerVA":"B". Turning "||" into "," and
                    // removing "{" gives "PayerName":"A","PayerVA":"B". Wrapping in braces then
                    // makes valid JSON.
                    try {
                        // the payer details come as "||"-separated pairs; turn them into a JSON object
                        payer = payer.replace("}", "");
                        payer = payer.replace("||", ",");
                        payer = payer.replace("{", "");
                        payer = "{" + payer + "}";
                        System.out.println("Response33==" + payer);
                        // Any failure here, whether a bad format or a missing PayerName or PayerVA
                        // key, blanks both payer strings and leaves the rest of the result intact.
                        JSONObject jsonObject2 = new JSONObject(payer);
                        payername = jsonObject2.getString("PayerName");
                        payerva = jsonObject2.getString("PayerVA");
                        payername = "Payer Name : " + payername;
                        payerva = "Payer VA : " + payerva;
                    } catch (Exception e) {
                        payername = "";
                        payerva = "";
                        e.printStackTrace();
                    }

                    try {
                        // The number between the last "(" and the last ")" is taken as epoch
                        // milliseconds. For example, "/Date(5000)/" yields 5000. Text with no
                        // parentheses makes substring throw, so the catch runs.
                        long when = Long.parseLong(traction_dte.substring(traction_dte.lastIndexOf("(") + 1, traction_dte.lastIndexOf(")")));
                        // SimpleDateFormat uses the device's default locale and time zone.
                        traction_dte = new SimpleDateFormat("dd MMM yyyy hh:mm:ss").format(new Date(when)).toString();
                        traction_dte = "Date : " + traction_dte;
                    } catch (Exception e) {
                        // On failure the date line is blank, while the other fields keep their
                        // values.
                        traction_dte = "";
                        e.printStackTrace();
                    }

                    // The bean carries the labelled strings as they stand, so the receipt gets
                    // "Date : …", "Payer Name : …" and "Payer VA : …" exactly as they appear in
                    // the message.
                    upiResponseBean.setAmount(traction_amnt);
                    upiResponseBean.setBalance(amt_bal);
                    upiResponseBean.setBankrrn(bankopertorid);
                    upiResponseBean.setDate(traction_dte);
                    upiResponseBean.setIcicirefno(QrTxID);
                    upiResponseBean.setPayername(payername);
                    upiResponseBean.setStatus(traction_status);
                    upiResponseBean.setTxnid(txtr_id);
                    upiResponseBean.setPayerva(payerva);


                    // Builds the server Message followed by the date, the reference ids, the
                    // amounts and the payer lines. Blank lines separate the three groups.
                    msg = msg + "\n" + traction_dte + "\n" +
                            "ICICI Ref.No : " + QrTxID + "\n" +
                            "Transaction Id : " + txtr_id + "\n" +
                            "Bank RRN : " + bankopertorid + "\n" +
                            "\n" +
                            "Paid Amount : " + traction_amnt + "\n" +
                            "New Balance : " + amt_bal + "\n" +
                            "\n" +
                            payername + "\n" +
                            payerva;

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Even on a JSON error the dialog still opens. It shows the parser message, with
                // any fields read before the failure and the defaults for the rest.
                msg = "" + e.getMessage();
            }
            // The nested transaction status, not the outer one, chooses the icon and the second
            // button in the dialog.
            getInfoDialog1(traction_status, msg, txtr_id, upiResponseBean);


        }
    }

    /**
     * Builds the result dialog. The status text, checked case-insensitively, picks the icon and
     * the second button label: for example, "SUCCESS" gives PRINT, "Pending" gives RETRY, and
     * anything else gives OK.
     */
    private void getInfoDialog1(String status, String msg, String txn_id, UPIResponseBean upiResponseBean) {

        final Dialog dialog1 = new Dialog(ICICIActivity.this);
        dialog1.getWindow();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.customdialogicici);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView imgStatus = (ImageView) dialog1.findViewById(R.id.imgStatus);
        TextView mMessageText = (TextView) dialog1
                .findViewById(R.id.textViewtitle1);
        // For example, a status of PENDING gives the title "TRANSACTION PENDING".
        mMessageText.setText("TRANSACTION " + status);
        TextView mMessgViewText = (TextView) dialog1
                .findViewById(R.id.textViewmsg1);
        mMessgViewText.setText(msg);
        // Lets a long message scroll inside the TextView instead of being cut off.
        mMessgViewText.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so only the two buttons close it.
        dialog1.setCancelable(false);
        Button btn_Ok = (Button) dialog1.findViewById(R.id.BTN_OK1);
        Button btn_Cancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);

        if (status.toLowerCase().contains("success")) {
            imgStatus.setImageResource(R.drawable.iconsuccess);
            btn_Cancel.setText("PRINT");
        } else if (status.toLowerCase().contains("pending")) {
            imgStatus.setImageResource(R.drawable.iconpending);
            btn_Cancel.setText("RETRY");
        } else {
            imgStatus.setImageResource(R.drawable.iconfail);
            btn_Cancel.setText("OK");
        }


        // CLOSE dismisses the dialog and ends the activity.
        btn_Ok.setText("CLOSE");
        btn_Ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog1.dismiss();

                finish();

            }
        });

        btn_Cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog1.dismiss();

                // RETRY starts a fresh Load_Balance with the same loadurl. That task opens its own
                // new result dialog, since this one is already dismissed.
                if (status.toLowerCase().contains("pending")) {
                    try {

                        new Load_Balance().execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Every status other than pending, so both PRINT on success and OK on failure,
                    // goes to receipt generation here.
                    try {
                        String timeStamp = new SimpleDateFormat(
                                "ddMMyyyy_hhmmss").format(new Date()).toString();
                        // For example, txn_id "123" gives "123_upi_" followed by the
                        // ddMMyyyy_hhmmss timestamp and ".pdf". The default txn_id "0" appears
                        // when no Id was read.
                        String filename = txn_id + "_upi_" + timeStamp + ".pdf";
                        String folder_main = "/" + AppUtils.FOLDER_NAME;

                        File file = new File(android.os.Environment
                                .getExternalStorageDirectory().toString()
                                + folder_main);
                        // mkdir creates a single level, so the app folder must exist before the
                        // UPIReceiptFolder inside it. The return values are ignored, so folders
                        // that already exist are fine.
                        file.mkdir();

                        file = new File(android.os.Environment
                                .getExternalStorageDirectory().toString()
                                + folder_main + "/UPIReceiptFolder");
                        file.mkdir();

                        try {


                            // This only opens the preview. The PDF is written to this path later,
                            // when Share is pressed in that preview.
                            generatePDFhtml(android.os.Environment
                                    .getExternalStorageDirectory().toString()
                                    + folder_main
                                    + "/UPIReceiptFolder/"
                                    + filename, upiResponseBean);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });


        dialog1.show();

    }

    /**
     * Fills the receipt template with the bean's values, shows it in a WebView dialog, and on
     * Share renders the page to a bitmap that createPdf writes to filepath.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean upiResponseBean) {
        try {
            // Reads "un_name" from the default shared preferences, or "" when it is absent.
            String un_name = (PreferenceManager.getDefaultSharedPreferences(ICICIActivity.this).getString("un_name", ""));
            final Dialog dialogResultChart = new Dialog(ICICIActivity.this);
            dialogResultChart.getWindow();
            dialogResultChart.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogResultChart.setContentView(R.layout.resultchart);
            dialogResultChart.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialogResultChart.setCancelable(true);
            final WebView webviewResultChart = (WebView) dialogResultChart
                    .findViewById(R.id.webViewresult);
            webviewResultChart.getSettings().setJavaScriptEnabled(true);
            webviewResultChart.getSettings().setLoadWithOverviewMode(true);
            webviewResultChart.getSettings().setBuiltInZoomControls(true);
            webviewResultChart.getSettings().setSupportZoom(true);
            final Button btnResultChartShare = (Button) dialogResultChart
                    .findViewById(R.id.BTN_ShareChart);
            final Button btnResultChartCancel = (Button) dialogResultChart
                    .findViewById(R.id.BTN_ChartCancel);
            // LoadData returns "" if the asset can't be read. The replacements then do nothing and
            // the preview is empty.
            String data = LoadData("indexupi.html");

            String txnid = "";
            try {
                txnid = upiResponseBean.getTxnid();
                // The literal text "null", which org.json's getString returns for a JSON null, is
                // blanked. A null value from the getter throws and is blanked through the catch.
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception e) {
                txnid = "";
            }

            try {
                String payername = "", payerva = "", status = "", bankrrn = "", date = "", icici_ref = ""
                        , amnt = "", balance = "", username = "", mobileno = "";

                // Concatenating with "" turns a null getter result into the text "null" instead of
                // throwing.
                payername = payername + upiResponseBean.getPayername();
                payerva = payerva + upiResponseBean.getPayerva();
                // The labels were already added in Load_Balance, so this reads "Payer Name : X -
                // Payer VA : Y". It is just " - " when the payer parsing failed.
                payername = payername + " - " + payerva;

                status = status + upiResponseBean.getStatus();
                bankrrn = bankrrn + upiResponseBean.getBankrrn();
                date = date + upiResponseBean.getDate();
                icici_ref = icici_ref + upiResponseBean.getIcicirefno();
                amnt = amnt + upiResponseBean.getAmount();
                balance = balance + upiResponseBean.getBalance();
                username = username + un_name;
                mobileno = mobileno + AppUtils.RECHARGE_REQUEST_MOBILENO;


                // fill the placeholders of the receipt template
                data = data.replace("cust", TextUtils.htmlEncode(payername));
                // htmlEncode escapes characters such as &, < and quotes, so the values show as
                // text in the HTML. Each replace changes every occurrence of its word in the whole
                // text.
                data = data.replace("newbal", TextUtils.htmlEncode(balance));
                data = data.replace("icicirefid", TextUtils.htmlEncode(icici_ref));
                data = data.replace("sucfail", TextUtils.htmlEncode(status));
                data = data.replace("date", TextUtils.htmlEncode(date));
                data = data.replace("bankrrn", TextUtils.htmlEncode(bankrrn));
                data = data.replace("amnt", TextUtils.htmlEncode(amnt));
                data = data.replace("txnid", TextUtils.htmlEncode(txnid));
                data = data.replace("username", TextUtils.htmlEncode(username));
                data = data.replace("mobile", TextUtils.htmlEncode(mobileno));


                final WebView webViewresult = webviewResultChart;
                // Loads the filled HTML from the string, with "./" as the base URL for relative
                // references.
                webViewresult.loadDataWithBaseURL("./", data, "text/html",
                        "UTF-8", null);


                // Share dismisses the preview and then renders what the WebView has laid out.
                btnResultChartShare.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogResultChart.dismiss();


                        try {
                            Picture picture = webViewresult.capturePicture();
                            int pictureWidth = picture.getWidth();
                            int pictureHeight = picture.getHeight();
                            System.out.println("w=" + pictureWidth + ", h="
                                    + pictureHeight);
                            // The bitmap takes the picture's full width and height, so the PDF
                            // page matches the rendered size. A zero dimension makes createBitmap
                            // throw, which the catch below handles.
                            Bitmap bitmap = Bitmap.createBitmap(pictureWidth,
                                    pictureHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            picture.draw(canvas);
                            createPdf(bitmap, filepath, dialogResultChart,
                                    pictureHeight, pictureWidth);
                        } catch (Exception ex) {
                            System.out.println("error in cpmpress bitmap");
                            ex.printStackTrace();
                        }


                    }
                });

                // Cancel only closes the preview, so no file is written.
                btnResultChartCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogResultChart.dismiss();
                    }
                });

                dialogResultChart.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads a whole asset file into a String, or returns "" if opening or reading throws.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            // Sizes the buffer by available() and fills it with a single read. The bytes are
            // decoded with the platform default charset.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tContents;

    }

    /**
     * Writes the bitmap as a one-page PDF at filepath, dismisses the preview dialog, and opens a
     * share chooser for the file.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog dialogShare, int pictureHeight, int pictureWidth) {

        try {

            PdfDocument document = new PdfDocument();
            // The page is exactly the picture's width and height, with page number 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pictureWidth, pictureHeight, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Fills the page with white first, so any transparent areas of the bitmap come out
            // white.
            canvas.drawPaint(paint);
            bitmap = Bitmap.createScaledBitmap(bitmap, pictureWidth, pictureHeight, true);
            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);

            // write the document content
            File file = new File(filepath);
            // try-with-resources closes the stream even when writeTo throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // close the document
            document.close();

            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();

            dialogShare.dismiss();
            // share the created document
            if (file.exists()) {
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // matches a declared provider that covers the file's path. The outer catch turns
                // that into a toast.
                Uri fileUri = FileProvider.getUriForFile(ICICIActivity.this, "com.mobile.bonrix.kalashtelecomnew.provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Starts the chooser in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.setType("text/*");
                startActivity(Intent.createChooser(intent, "Share with..."));
            } else
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }


    }


}
