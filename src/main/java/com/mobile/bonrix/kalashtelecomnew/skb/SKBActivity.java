/*
 * Runs a wallet top-up from an entered amount through three chained GET requests, each run on an
 * AsyncTask. A request tap first fetches a Wallet figure. Only when the amount is at least that
 * figure does it ask the server for a payment link, and it opens SKBPaymentActivity with that link
 * for a result. When that screen returns, the transaction id saved from the link response drives a
 * status query. The result is shown in a dialog that can retry the query or render an HTML
 * receipt, save it as a PDF and share it. The tasks share the progressDialog field and the URL
 * fields, which are set just before each task starts.
 */
package com.mobile.bonrix.kalashtelecomnew.skb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.core.content.FileProvider;

import com.kinda.alert.KAlertDialog;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SKBActivity extends Activity implements View.OnClickListener {
    private ImageView backarrow;
    /**
     * Static and public, so it outlives this screen and can be reached from outside it; it is
     * bound to the current layout's field in initComponent.
     */
    public static EditText input_amount;
    Button btn_history, btn_request;
    Bitmap bitmap;
    QRGEncoder qrgEncoder;
    /**
     * Set in onClick just before CheckQrLimit_QRCode starts, and read by that task's background
     * thread.
     */
    String checklimiturl;
    private TextView tv_amtrange;
    String min, max;
    /**
     * Built in CheckQrLimit_QRCode.onPostExecute and read by Load_QRCode.doInBackground, so it
     * holds the URL of the most recent QR request.
     */
    String send_url;
    /**
     * Each task's onPreExecute overwrites this field and its onPostExecute dismisses whatever the
     * field holds at that moment.
     */
    Dialog progressDialog;

    /**
     * Filled in onActivityResult and reused unchanged when the pending dialog's RETRY runs
     * Load_Balance again.
     */
    String loadurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadwallet);
        initComponent();
    }

    /**
     * Binds the views and wires the clicks. It must run after setContentView, or findViewById
     * returns null and the listener calls fail.
     */
    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        btn_request = findViewById(R.id.btn_request);
        btn_history = findViewById(R.id.btn_history);
        input_amount = findViewById(R.id.et_amount);

        btn_request.setOnClickListener(this);
        btn_history.setOnClickListener(this);


        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Finishes directly instead of calling super, with the same effect of closing this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Both buttons share this listener and are told apart by identity. The request path only
     * starts the chain; everything after it runs in the tasks' onPostExecute callbacks.
     */
    @Override
    public void onClick(View view) {
        if (view == btn_history) {
            startActivity(new Intent(this, SKBTransactionReportActivity.class));
        }

        if (view == btn_request) {
            if (AppUtils.isNetworkAvailable(this)) {
                // Only an empty field is stopped here. Non-numeric text still goes to the limit
                // request, where the failed parse shows the information dialog.
                if (input_amount.getText().length() == 0) {
                    Toast.makeText(this, "Enter valid Amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each placeholder in the template is replaced with String.replace, so every
                // occurrence of a tag is filled. A tag that the template lacks is simply left out.
                checklimiturl = AppUtils.LoadWalletlimit_URL
                        .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replace("<imei>", AppUtils.getiIMEI(SKBActivity.this));
                new CheckQrLimit_QRCode().execute();
            } else
                Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used as the log tag by every Log call in this activity and its tasks.
     */
    private String TAG = "MRoboActivity";

    /**
     * Runs the status check whatever requestCode or resultCode arrives. It relies on b2c_transid,
     * which Load_QRCode sets before launching the payment screen; before that the id is the empty
     * string it starts with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        loadurl = AppUtils.StatusCheckfromBank_URL
                .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                .replace("<systemtransactionId>", b2c_transid)
                .replace("<imei>", AppUtils.getiIMEI(SKBActivity.this));
        new Load_Balance().execute();
    }

    /**
     * Shows the final result. status picks the icon and the second button's label by a
     * case-insensitive substring match, tested for "success" before "pending". pdfname prefixes
     * the receipt file name, and bean1 supplies the receipt fields.
     */
    private void getInfoDialog1(final String status, String msg, final String pdfname, final UPIResponseBean bean1) {
        final Dialog dialog = new Dialog(SKBActivity.this);
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogicici);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView imgStatus = (ImageView) dialog.findViewById(R.id.imgStatus);
        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle.setText("TRANSACTION " + status);
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(msg);
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so the user must leave through CLOSE, which also finishes the activity,
        // or through the second button.
        dialog.setCancelable(false);
        Button button1 = (Button) dialog.findViewById(R.id.BTN_OK1);
        Button button2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        if (status.toLowerCase().contains("success")) {
            imgStatus.setImageResource(R.drawable.iconsuccess);
            button2.setText("PRINT");
        } else if (status.toLowerCase().contains("pending")) {
            imgStatus.setImageResource(R.drawable.iconpending);
            button2.setText("RETRY");
        } else {
            imgStatus.setImageResource(R.drawable.iconfail);
            button2.setText("OK");
        }

        button1.setText("CLOSE");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only a pending status re-queries the server, and it uses the same loadurl. Every
                // other status, including the failure case labelled OK, goes on to build the
                // receipt.
                if (status.toLowerCase().contains("pending")) {
                    try {
                        new Load_Balance().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String timeStamp;
                    try {
                        Date date = new Date();
                        // hh is the 12-hour clock with no AM/PM marker, so morning and evening
                        // times share stamps; the seconds still keep most names apart.
                        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
                        timeStamp = df.format(date).toString();

                        // With pdfname "42" this gives "42_upi_" followed by the stamp and ".pdf".
                        // pdfname is the transaction id, which stays "0" when the status reply had
                        // no details.
                        String fileName = pdfname + "_upi_" + timeStamp + ".pdf";
                        String pdfFolder = "/" + AppUtils.FOLDER_NAME;
                        // mkdir makes one level only, so the app folder has to exist before
                        // UPIReceiptFolder can be made inside it. If a folder already exists,
                        // mkdir just returns false.
                        new File(Environment.getExternalStorageDirectory().toString()
                                + pdfFolder).mkdir();
                        String path = Environment.getExternalStorageDirectory().toString() + pdfFolder;
                        new File(path + "/UPIReceiptFolder").mkdir();
                        try {
                            generatePDFhtml(path + "/UPIReceiptFolder/" + fileName, bean1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * First step of the chain. It fetches the Wallet value from checklimiturl and decides whether
     * the payment-link request may go out.
     */
    private class CheckQrLimit_QRCode extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(SKBActivity.this);
        }

        @Override
        protected String doInBackground(Void... unused) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(checklimiturl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so the JSON is trimmed before parsing on
                    // the UI side.
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the dialog held in the shared field, which is the one this task's
            // onPreExecute stored unless another task started meanwhile.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(SKBActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + result);
                String wallet = "";
                try {
                    JSONObject jsonObject = new JSONObject(result.trim());
                    // A missing Wallet key leaves wallet as "", and parseDouble("") throws, which
                    // sends the flow to the NaN branch below.
                    wallet = jsonObject.getString("Wallet");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                double amount1 = 0;
                double wallet1 = 0;
                // Stored in the field as well as used locally. For example, amount "500" against
                // Wallet "100" gives 500 >= 100, so the QR request goes out, while "50" against
                // "100" shows the dialog.
                amount = input_amount.getText().toString().trim();
                try {
                    amount1 = Double.parseDouble(amount);
                    wallet1 = Double.parseDouble(wallet);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    amount1 = Double.NaN;
                    wallet1 = Double.NaN;
                }

                // If the amount or the Wallet value fails to parse, both are set to NaN, which is
                // never >=, so the information dialog shows and no QR request goes out. Otherwise
                // only an amount strictly below Wallet shows it, and confirming it closes this
                // screen.
                if (!(amount1 >= wallet1)) {
                    new KAlertDialog(SKBActivity.this)
                            .setTitleText("Information")
                            .setContentText("Amount should be  Rs." + wallet + " to Rs. " + max)
                            .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(KAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    sDialog.dismiss();
                                    finish();
                                }
                            })
                            .show();


                } else {
                    // The trimmed amount goes into the URL URL-encoded.
                    send_url = AppUtils.GenerateQrCode_URL
                            .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                            .replace("<amnt>", Uri.encode(amount))
                            .replace("<imei>", AppUtils.getiIMEI(SKBActivity.this));
                    new Load_QRCode().execute();

                }
            }
        }
    }

    /**
     * Set only when a payment-link reply succeeds, and read later by onActivityResult to build the
     * status query.
     */
    private String b2c_transid = "";

    /**
     * Second step. It requests a payment link for send_url and, on a successful Status, opens
     * SKBPaymentActivity at the returned Url.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(SKBActivity.this);
        }

        @Override
        protected String doInBackground(Void... unused) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(send_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(SKBActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + result);
                String status = "";
                String msg = "";
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(result.trim());
                    status = jsonObject.getString("Status");
                    msg = jsonObject.getString("Message");
                    // Status is a string that is compared without case to "True". Only then are
                    // the nested id and Url read.
                    if (status.equalsIgnoreCase("True")) {
                        JSONObject data = jsonObject.getJSONObject("SKBJsonGenQRResponseData");
                        b2c_transid = data.getString("SystemTransactionId");
                        url = data.getString("Url");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure replaces the server message with the exception text, and
                    // that text is what the toast shows.
                    msg = "" + e.getMessage();
                }
                if (status.equalsIgnoreCase("True")) {
                    // The field is cleared before the payment screen opens, so returning here
                    // leaves it empty.
                    input_amount.setText("");
                    // The request code 100 result comes back to onActivityResult, which checks
                    // the payment's status.
                    startActivityForResult(new Intent(SKBActivity.this, SKBPaymentActivity.class).putExtra("weburl", url), 100);
                } else
                    Toast.makeText(SKBActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Final step. It queries the payment status at loadurl and always ends in getInfoDialog1 when
     * a body arrives.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(SKBActivity.this);
        }

        @Override
        protected String doInBackground(Void... unused) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadurl);
                Log.e("loadurl loadurl : ", loadurl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(SKBActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + result);
                // These defaults reach the dialog when Status is not "True" or parsing fails
                // early. The result then reads as PENDING with RETRY, and the file prefix is "0".
                String status = "PENDING";
                String msg = "";
                String txnid = "0";
                UPIResponseBean bean1 = new UPIResponseBean();
                try {
                    JSONObject jsonObject = new JSONObject(result.trim());
                    String status1 = jsonObject.getString("Status");
                    msg = jsonObject.getString("Message");
                    if (status1.equalsIgnoreCase("True")) {
                        // Every key here is read with getString, so one missing key throws and
                        // skips the bean and the detail lines. status and txnid keep any values
                        // already read.
                        JSONObject iCICIJsonGenQRResponseData = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                        status = iCICIJsonGenQRResponseData.getString("Status");
                        txnid = iCICIJsonGenQRResponseData.getString("Id");
                        String qrTxID = iCICIJsonGenQRResponseData.getString("QrTxID");
                        String amount = iCICIJsonGenQRResponseData.getString("Amount");
                        String newbal = iCICIJsonGenQRResponseData.getString("NewBalance");
                        String bankrrn = iCICIJsonGenQRResponseData.getString("BankRefNo");
                        String dateCT = iCICIJsonGenQRResponseData.getString("CreatedDate");
                        String response = iCICIJsonGenQRResponseData.getString("Response");
                        /*get payer name and payer va from json*/
                        String payerName = "";
                        String payerVa = "";
                        try {
                            // Turns a Response such as {"PayerName":"A"||"PayerVA":"b"} into
                            // {"PayerName":"A","PayerVA":"b"}. Every brace is removed before
                            // wrapping, so nested objects are flattened, and any failure leaves
                            // both payer lines empty.
                            String res = response.replace("}", "");
                            res = res.replace("||", ",");
                            res = res.replace("{", "");
                            res = "{" + res + "}";
                            System.out.println("Response33==" + res);
                            JSONObject res_response = new JSONObject(res);
                            String payername = res_response.getString("PayerName");
                            String payerVa1 = res_response.getString("PayerVA");
                            payerName = "Payer Name : " + payername;
                            payerVa = "Payer VA : " + payerVa1;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // CreatedDate carries epoch millis between the last "(" and ")"
                        long millis = -1;
                        SimpleDateFormat sdf = null;
                        String date = "";
                        try {
                            // For "(123456)" this parses 123456. With no parentheses the end index
                            // is -1, so substring throws, and the date stays "", leaving the Date
                            // line blank.
                            millis = Long.parseLong(dateCT.substring((dateCT.lastIndexOf("(") + 1), (dateCT.lastIndexOf(")"))));
                            sdf = new SimpleDateFormat("dd MMM yyyy hh:mm:ss");
                            date = "Date : " + sdf.format(new Date(millis)).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The receipt's reference number comes from QrTxID, not from the Id stored
                        // as txnid.
                        String ref_id = qrTxID;
                        bean1.setAmount(amount);
                        bean1.setBalance(newbal);
                        bean1.setBankrrn(bankrrn);
                        bean1.setDate(date);
                        bean1.setIcicirefno(ref_id);
                        bean1.setPayername(payerName);
                        bean1.setStatus(status);
                        bean1.setTxnid(txnid);
                        bean1.setPayerva(payerVa);
                        // Appends the details under the server message. The same values also go
                        // into the bean for the receipt.
                        msg += "\n" + date + "\n" +
                                "ICICI Ref.No : " + ref_id + "\n" +
                                "Transaction Id : " + txnid + "\n" +
                                "Bank RRN : " + bankrrn + "\n" +
                                "\n" +
                                "Paid Amount : " + amount + "\n" +
                                "New Balance : " + newbal + "\n" +
                                "\n" + payerName + "\n" + payerVa + "";
                    }
                } catch (JSONException e) {
                    // On a parse failure the dialog shows the exception text with whatever status
                    // was last set.
                    msg =  "" + e.getMessage();
                    e.printStackTrace();
                }
                getInfoDialog1(status, msg, txnid, bean1);
            }
        }
    }

    private String amount = "";

    /**
     * Builds the receipt as HTML from an asset template, shows it in a full-screen WebView dialog
     * and, on share, rasterises it into a PDF at filepath. If reading preferences fails it returns
     * before showing anything.
     */
    private void generatePDFhtml(String filepath, UPIResponseBean bean) {
        String username = "";
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Reads the name stored under un_name in the default preferences, falling back to "".
            username = sp.getString("un_name", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            final Dialog dialog = new Dialog(SKBActivity.this);
            final Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);
            WebView webViewresult = (WebView) dialog.findViewById(R.id.webViewresult);
            WebSettings ws = webViewresult.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setLoadWithOverviewMode(true);
            ws.setBuiltInZoomControls(true);
            ws.setSupportZoom(true);
            Button bbtn_share = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            Button bcancel = (Button) dialog.findViewById(R.id.BTN_ChartCancel);
            String html;
            // Returns "" if the asset cannot be read, and then every replace below finds nothing.
            html = LoadData("indexupi.html");
            String txnid = "";
            try {
                txnid = "" + bean.getTxnid();
                // "" + null gives the text "null", so this blanks a missing id. The other fields
                // below are not checked this way.
                if (txnid.equalsIgnoreCase("null"))
                    txnid = "";
            } catch (Exception e) {
            }
            String cust = "";

            try {
                cust = cust + bean.getPayername();
                // payername and payerva already carry their labels, so this reads "Payer Name : X
                // - Payer VA : Y", or just " - " when both are empty.
                cust = "" + cust + " - " + bean.getPayerva();
            } catch (Exception ex) {
            }
            String sucfail = "" + bean.getStatus();
            String bankrrn = "" + bean.getBankrrn();
            String date = "" + bean.getDate();
            String icicirefid = "" + bean.getIcicirefno();
            String amnt = "" + bean.getAmount();
            String newbal = "" + bean.getBalance();
            username = "" + username;
            String mobile = "" + AppUtils.RECHARGE_REQUEST_MOBILENO;
            // Each call replaces every occurrence of a placeholder word in the text built so far,
            // including text inserted by earlier calls. The order of these calls therefore decides
            // which values later replacements can reach. Values are HTML-escaped before insertion.
            html = html.replace("cust", TextUtils.htmlEncode(cust));
            html = html.replace("newbal", TextUtils.htmlEncode(newbal));
            html = html.replace("icicirefid", TextUtils.htmlEncode(icicirefid));
            html = html.replace("sucfail", TextUtils.htmlEncode(sucfail));
            html = html.replace("date", TextUtils.htmlEncode(date));
            html = html.replace("bankrrn", TextUtils.htmlEncode(bankrrn));
            html = html.replace("amnt", TextUtils.htmlEncode(amnt));
            html = html.replace("txnid", TextUtils.htmlEncode(txnid));
            html = html.replace("username", TextUtils.htmlEncode(username));
            html = html.replace("mobile", TextUtils.htmlEncode(mobile));
            // The "./" base URL gives relative references in the template a base to resolve
            // against.
            webViewresult.loadDataWithBaseURL("./", html, "text/html", "UTF-8", null);

            bbtn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // capturePicture records the WebView's full content, so the bitmap below
                        // is sized to the whole receipt rather than the visible area.
                        Picture picture = webViewresult.capturePicture();


                        int width = picture.getWidth();
                        int height = picture.getHeight();
                        System.out.println("w=" + width + ", h=" + height);
                        // A zero width or height makes createBitmap throw, which the catch below
                        // logs, and no PDF is made.
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bitmap);
                        picture.draw(c);
                        // Passes the bitmap's own size as the page size, so the receipt maps one
                        // pixel to one page unit.
                        createPdf(bitmap, filepath, dialog, height, width);
                    } catch (Exception ex) {
                        System.out.println("error in cpmpress bitmap");
                        ex.printStackTrace();
                    }
                }
            });
            bcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads an asset into a String, returning "" on any failure. The bytes are decoded with the
     * platform default charset.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            // The buffer is sized by available() and filled by a single read call.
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
     * Writes one PDF page the size of the bitmap, then shares the file. The dialog is dismissed
     * again here, although the share button has already done so.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog dialog, int height, int width) {
        try {
            PdfDocument document = new PdfDocument();
            // Page number 1 is the only page; the page size in points equals the bitmap's pixel
            // size.
            PdfDocument.PageInfo pInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
            PdfDocument.Page page = document.startPage(pInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scaling to the same width and height leaves the size as it is. The white fill drawn
            // before it shows through any transparent pixels.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);
            File file = new File(filepath);
            // try-with-resources closes the stream even when writeTo fails. The failure only shows
            // a toast, and the steps below still run.
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            // Closing releases the document; the success toast follows whether or not the write
            // succeeded.
            document.close();
            Toast.makeText(SKBActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            // An existing file is shared through the FileProvider authority below, which has to
            // match the provider the app declares. The chooser lets the user pick the target app.
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(this, "com.mobile.bonrix.kalashtelecomnew.provider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, uri);

                share.setType("text/*");
                startActivity(Intent.createChooser(share, "Share with..."));
            } else
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
