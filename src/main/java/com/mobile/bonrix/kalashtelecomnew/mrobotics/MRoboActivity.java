/*
 * Runs a wallet top-up through a QR payment in three chained network steps, then shows the result
 * and can turn it into a shared PDF receipt. A tap on the request button fetches the gateway
 * limits. CheckQrLimit_QRCode checks the typed amount against them and starts Load_QRCode, which
 * stores the returned transaction id in b2c_transid and opens MRoboPaymentActivity for a result.
 * When that screen returns, onActivityResult builds the status URL from b2c_transid, and
 * Load_Balance parses the reply into a UPIResponseBean shown by getInfoDialog1. The receipt path
 * renders an HTML asset in a WebView, captures it as a bitmap and writes it as a one-page PDF; the
 * URL fields and progressDialog are shared state between these steps.
 */
package com.mobile.bonrix.kalashtelecomnew.mrobotics;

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
import android.view.ViewGroup;
import android.view.Window;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network work runs in AsyncTask subclasses whose doInBackground only fetches text; parsing,
 * dialogs and follow-up requests all happen in onPostExecute on the main thread.
 */
public class MRoboActivity extends Activity implements View.OnClickListener {

    /**
     * Request URLs are built on the main thread just before each task runs and are read by that
     * task's doInBackground; min and max hold the gateway limits as raw strings from the reply and
     * are reset to "" on every limit check.
     */
    String checklimiturl, max, min, loadurl;
    private ImageView backarrow;
    private TextView tv_amtrange;
    Button btn_request, btn_history;
    /**
     * Static, so it holds the view of whichever instance last ran initComponent;
     * CheckQrLimit_QRCode reads it and Load_QRCode clears it after a successful QR request.
     */
    public static EditText input_amount;
    String send_url;
    QRGEncoder qrgEncoder;
    Bitmap bitmap;
    /**
     * Shared by all three tasks: each onPreExecute overwrites it, and each onPostExecute dismisses
     * whatever it holds at that moment.
     */
    Dialog progressDialog;
    /**
     * Trimmed text of the amount box, captured when the limits reply arrives and URL-encoded into
     * the QR request.
     */
    private String amount = "";
    private String TAG = "MRoboActivity";
    /**
     * Id from the last successful QR request, which onActivityResult puts into the status URL; it
     * stays "" until such a request succeeds.
     */
    private String b2c_transid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadwallet);
        initComponent();
    }

    private void initComponent() {
        backarrow = (ImageView) findViewById(R.id.backarrow);
        btn_request = (Button) findViewById(R.id.btn_request);
        btn_history = (Button) findViewById(R.id.btn_history);
        input_amount = (EditText) findViewById(R.id.et_amount);
        btn_request.setOnClickListener(this);
        btn_history.setOnClickListener(this);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == btn_history) {
            Intent intent = new Intent(MRoboActivity.this, MRoboTransactionReportActivity.class);
            startActivity(intent);
        }
        if (view == btn_request) {
            boolean status = AppUtils.isNetworkAvailable(this);
            if (!status) {
                Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                // Only an empty box is rejected here; whether the text is a number within the
                // limits is decided after the limits reply arrives.
                if (input_amount.getText().length() == 0) {
                    Toast.makeText(this, "Enter valid Amount", Toast.LENGTH_SHORT).show();

                } else {
                    // Placeholders are swapped with plain string replace, so the mobile number,
                    // pin and key go into the URL exactly as stored, with no URL encoding.
                    checklimiturl = AppUtils.PaymentGatewayRoutingRuleTable
                            .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                            .replace("<ApiAuthKey>", AppUtils.getiIMEI(MRoboActivity.this));
                    CheckQrLimit_QRCode checkLimitObj = new CheckQrLimit_QRCode();
                    checkLimitObj.execute();

                }
            }
        }
    }

    /**
     * Runs for any request or result code, a cancelled payment screen included, and always starts
     * a status check for the id currently in b2c_transid.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: "+requestCode);
        Log.e(TAG, "onActivityResult: resultCode: "+resultCode);
        Log.e(TAG, "onActivityResult: data: "+data);
        loadurl = AppUtils.MROBO_Verify_Status
                .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                .replace("<transId>", b2c_transid)
                .replace("<ApiAuthKey>", AppUtils.getiIMEI(MRoboActivity.this));

        Load_Balance loadBalanceObj = new Load_Balance();
        loadBalanceObj.execute();
    }

    /**
     * Fetches the status of the current transaction from loadurl and turns it into the result
     * dialog; that dialog's retry button starts a fresh instance with the same URL.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadurl);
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
                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final String forecastJsonStr) {
            super.onPostExecute(forecastJsonStr);
            progressDialog.dismiss();
            if (forecastJsonStr == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + forecastJsonStr);

                UPIResponseBean upiResponseObj = new UPIResponseBean();

                String statusResponse = "PENDING";
                String remark = "";
                String txnid = "0";
                try {
                    JSONObject jsonObject = new JSONObject(forecastJsonStr.trim());

                    // get transaction status
                    String requestStatus = jsonObject.getString("Status");
                    remark = jsonObject.getString("Message");

                    // Only this branch fills the bean; on any other status the dialog gets a bean
                    // with default fields and shows just the server's Message.
                    if (requestStatus.equalsIgnoreCase("True")) {


                        JSONObject lastTxnDetails = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                        statusResponse = lastTxnDetails.getString("Status");
                        txnid = lastTxnDetails.getString("Id");
                        String icicirefno = lastTxnDetails.getString("QrTxID");
                        String amount = lastTxnDetails.getString("Amount");
                        String balance = lastTxnDetails.getString("NewBalance");
                        String bankrrn = lastTxnDetails.getString("BankRefNo");

                        String date = lastTxnDetails.getString("CreatedDate");
                        String response = lastTxnDetails.getString("Response");
                        String payername;
                        String payerva;

                        // A failure in this block only blanks the two payer lines; the rest of the
                        // receipt still fills in.
                        try {


                            // These two lines rebuild one JSON object from brace-wrapped pieces
                            // joined by "||": for {"PayerName":"A"}||{"PayerVA":"b"}, dropping "}"
                            // and turning "||" into a comma gives {"PayerName":"A",{"PayerVA":"b",
                            // removing every "{" and wrapping in braces then yields
                            // {"PayerName":"A","PayerVA":"b"}.
                            String payer = response.replace("}", "");

                            payer = ("{" + payer.replace("||", ",").replace("{", "") + "}");
                            System.out.println("Response33==" + payer);

                            JSONObject jsonobj1 = new JSONObject(payer);
                            String name = jsonobj1.getString("PayerName");

                            String va = jsonobj1.getString("PayerVA");

                            payername = "Payer Name : " + name;

                            payerva = "Payer VA : " + va;

                        } catch (Exception e) {
                            e.printStackTrace();
                            payername = "";
                            payerva = "";
                        }

                        String cdate = "";
                        try {
                            // Epoch milliseconds are taken from between the last "(" and the last
                            // ")", so "/Date(1500)/" gives 1500; with no parentheses substring
                            // throws, a non-number throws NumberFormatException, and cdate stays
                            // "".
                            long millis = Long.parseLong(date.substring(date.lastIndexOf("(") + 1, date.lastIndexOf(")")));
                            // Formats in the device's default time zone and locale; hh is a
                            // 12-hour field, and the pattern has no AM/PM marker.
                            cdate = "Date : " + new SimpleDateFormat("dd MMM yyyy hh:mm:ss").format(new Date(millis)).toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        upiResponseObj.setAmount(amount);
                        upiResponseObj.setBalance(balance);
                        upiResponseObj.setBankrrn(bankrrn);
                        upiResponseObj.setDate(cdate);
                        upiResponseObj.setIcicirefno(icicirefno);
                        upiResponseObj.setPayername(payername);
                        upiResponseObj.setStatus(statusResponse);
                        upiResponseObj.setTxnid(txnid);
                        upiResponseObj.setPayerva(payerva);

                        // The server's Message stays on the first line with the receipt fields
                        // appended; the payer lines are empty strings when the payer parse failed.
                        remark += "\n" + cdate + "\nICICI Ref.No : " + icicirefno + "\nTransaction Id : " + txnid
                                + "\nBank RRN : " + bankrrn + "\n\nPaid Amount : " + amount + "\nNew Balance : " + balance
                                + "\n\n" + payername + "\n" + payerva;
                    }


                } catch (JSONException e) {
                    // Status stays "PENDING" here, so a malformed reply shows the parser's message
                    // under a pending title with RETRY.
                    remark = e.getMessage() + "";
                    e.printStackTrace();

                }
                getInfoDialog1(statusResponse, remark, txnid, upiResponseObj);

            }
        }
    }

    /**
     * Shows the outcome with a status icon and two buttons; title is the status string, matched as
     * a lowercase substring, so "SUCCESS" and "Success" take the same branch.
     */
    private void getInfoDialog1(final String title, String msg, final String txnid, final UPIResponseBean upiResponseObj) {
        final Dialog dialog = new Dialog(MRoboActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogicici);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imgStatus = (ImageView) dialog.findViewById(R.id.imgStatus);
        TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle1.setText("TRANSACTION " + title);
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(msg);
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());

        // Not cancelable, so the dialog can only be left through its two buttons.
        dialog.setCancelable(false);

        Button btnOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        Button btnCANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

        // The second button's label follows the title: "success" gives PRINT, "pending" gives
        // RETRY, anything else gives OK; a title containing both words takes the success branch
        // because it is checked first.
        if (title.toLowerCase().contains("success")) {
            imgStatus.setImageResource(R.drawable.iconsuccess);
            btnCANCEL.setText("PRINT");
        } else if (title.toLowerCase().contains("pending")) {
            imgStatus.setImageResource(R.drawable.iconpending);
            btnCANCEL.setText("RETRY");
        } else {
            imgStatus.setImageResource(R.drawable.iconfail);
            btnCANCEL.setText("OK");

        }


        btnOK.setText("CLOSE");
        // CLOSE ends the activity as well as the dialog.
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();

            }
        });
        btnCANCEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only a pending title retries the status query; every other title, the failure
                // case labelled OK included, goes on to build a receipt PDF.
                if (title.toLowerCase().contains("pending")) {
                    try {
                        // A new task object is needed because an AsyncTask instance can run only
                        // once; it reuses loadurl, so it checks the same transaction.
                        Load_Balance loadBalanceObj = new Load_Balance();
                        loadBalanceObj.execute();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {


                        // Joins the transaction id, "_upi_" and the current local time, so txnid
                        // "57" gives 57_upi_ followed by the ddMMyyyy_hhmmss fields and ".pdf".
                        String nameofpdf = txnid + "_upi_" + new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString() + ".pdf";
                        String folder_main = "/" + AppUtils.FOLDER_NAME;
                        // mkdir creates a single level and returns false when the folder already
                        // exists, so the app folder under Downloads must be made before the
                        // receipt folder inside it.
                        File true_folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + folder_main);
                        true_folder.mkdir();

                        //Folder for all pdf
                        String allpdffolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + folder_main;
                        File receiptFolder = new File(allpdffolder + "/UPIReceiptFolder");
                        receiptFolder.mkdir();

                        // Only the path is chosen here; createPdf writes the file later, when the
                        // preview's share button is pressed.
                        final String filepath = allpdffolder + "/UPIReceiptFolder/" + nameofpdf;
                        try {
                            generatePDFhtml(filepath, upiResponseObj);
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
     * Fills an HTML template with the receipt fields and shows it in a full-screen WebView dialog;
     * the share button captures the rendered page and passes it to createPdf with the same
     * filepath.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean upiResponseObj) {
        try {

            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Read from default shared preferences under "un_name"; "" when absent.
            final String username = sp.getString("un_name", "");

            final Dialog dialog = new Dialog(MRoboActivity.this);
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.setCancelable(true);


            final WebView webViewresult = (WebView) dialog.findViewById(R.id.webViewresult);
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);
            Button btndownloadchart = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            Button btnCancel = (Button) dialog.findViewById(R.id.BTN_ChartCancel);
            // LoadData returns "" when the asset cannot be read; every replace below then leaves
            // it empty, and the preview is blank.
            String page = LoadData("indexupi.html");
            String htmlData;
            String cust, txnid;
            try {

                txnid = upiResponseObj.getTxnid();
                // The reply may carry the id as the text "null"; that and a null value, which
                // throws here, both give an empty id on the receipt.
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception e) {
                txnid = "";
            }

            try {
                // String concatenation writes a null field as "null", so a bean that was never
                // filled yields "null - null" here rather than "".
                cust = "" + upiResponseObj.getPayername() + " - " + upiResponseObj.getPayerva();
            } catch (Exception e) {
                cust = "";
            }


            {
                // Each replace swaps every case-sensitive occurrence of its literal token in the
                // text built so far, so the template must use these words only as placeholders,
                // and the chain order decides which tokens are seen inside earlier values; values
                // are HTML-escaped first so characters such as < or & show as text.
                htmlData = page.replace("cust", TextUtils.htmlEncode("" + cust))
                        .replace("newbal", TextUtils.htmlEncode("" + upiResponseObj.getBalance()))
                        .replace("icicirefid", TextUtils.htmlEncode("" + upiResponseObj.getIcicirefno()))
                        .replace("sucfail", TextUtils.htmlEncode("" + upiResponseObj.getStatus()))
                        .replace("date", TextUtils.htmlEncode("" + upiResponseObj.getDate()))
                        .replace("bankrrn", TextUtils.htmlEncode("" + upiResponseObj.getBankrrn()))
                        .replace("amnt", TextUtils.htmlEncode("" + upiResponseObj.getAmount()))
                        .replace("txnid", TextUtils.htmlEncode("" + txnid))
                        .replace("username", TextUtils.htmlEncode("" + username))
                        .replace("mobile", TextUtils.htmlEncode("" + AppUtils.RECHARGE_REQUEST_MOBILENO));

            }


            // The page loads from the string; "./" is the base that relative links in the template
            // resolve against.
            webViewresult.loadDataWithBaseURL("./", htmlData, "text/html", "UTF-8", null);

            btndownloadchart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    try {
                        // capturePicture records the whole laid-out page, so the bitmap is as big
                        // as the content rather than the visible dialog; if it reports a zero
                        // width or height, createBitmap throws and the catch below logs it.
                        final Picture picture = webViewresult.capturePicture();

                        int w = picture.getWidth();
                        int h = picture.getHeight();
                        System.out.println("w=" + w + ", h=" + h);
                        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                        Canvas c = new Canvas(b);


                        picture.draw(c);

                        // The same dialog is passed along so createPdf can dismiss it again after
                        // writing.
                        createPdf(b, filepath, dialog, h, w);
                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });


            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * default charset; any exception leaves the result as "".
     */
    private String LoadData(String inFile) {
        String tContents = "";
        try {
            InputStream stream = getResources().getAssets().open(inFile);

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
     * Draws the captured bitmap onto a single page of exactly w by h, writes the document to
     * filepath, then offers the file through a share chooser.
     */
    private void createPdf(final Bitmap b, final String filepath, final Dialog dialog, final int h, final int w) {
        try {
            // create a new document
            PdfDocument document = new PdfDocument();
            // with a page info

            PdfDocument.PageInfo pageInfo = new
                    PdfDocument.PageInfo.Builder(w, h, 1).create();
            // Start a page
            PdfDocument.Page page = document.startPage(pageInfo);
            // Draw something on the page
            Canvas canvas = page.getCanvas();
            // The white fill comes first so any transparent pixels in the bitmap land on white.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);

            Bitmap bitmap;
            // The target size equals the bitmap's own size here, so the draw at the origin is
            // one-to-one and fills the page.
            bitmap = Bitmap.createScaledBitmap(b, w, h, true);

            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);


            // write the document content
            File file = new File(filepath);
            // try-with-resources closes the stream even when writeTo fails; the document is closed
            // separately after this block.
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MRoboActivity.this, "Something wrong: " + e.toString(),  Toast.LENGTH_LONG).show();
            }
            // close the document
            document.close();
            Toast.makeText(MRoboActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();

            if (file.exists()) {

                // The authority must match a FileProvider declared for this app, and that
                // provider's paths must cover the file, or getUriForFile throws
                // IllegalArgumentException, which the outer catch turns into a toast.
                Uri uri = FileProvider.getUriForFile(MRoboActivity.this, "com.mobile.bonrix.kalashtelecomnew.provider", file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("text/*");
                startActivity(Intent.createChooser(shareIntent, "Share with..."));


            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MRoboActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a QR code for the checked amount from send_url; on success it records the
     * transaction id and opens the payment screen at the returned Url.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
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
                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final String forecastJsonStr) {
            super.onPostExecute(forecastJsonStr);
            progressDialog.dismiss();
            if (forecastJsonStr == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + forecastJsonStr);
                // Starts empty, so a reply whose Status cannot be read falls to the toast branch
                // below.
                String statusResponse = "";
                String remark = "";
                String qrImage = "";
                try {
                    JSONObject jsonObject = new JSONObject(forecastJsonStr.trim());
                    statusResponse = jsonObject.getString("Status");
                    remark = jsonObject.getString("Message");
                    if (statusResponse.equalsIgnoreCase("True")) {
                        JSONObject lastTxnDetails = jsonObject.getJSONObject("mroboJsonGenQRResponseData");
                        // Kept in the activity field rather than a local because onActivityResult
                        // reads it after the payment screen returns.
                        b2c_transid = lastTxnDetails.getString("SystemTransactionId");
                        qrImage = lastTxnDetails.getString("Url");

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    remark = "" + e.getMessage();
                }
                // On success the amount box is cleared and the payment screen opens with request
                // code 100; its return lands in onActivityResult.
                if (statusResponse.equalsIgnoreCase("True")) {
                    input_amount.setText("");
                    Intent intent = new Intent(MRoboActivity.this, MRoboPaymentActivity.class);
                    intent.putExtra("weburl", qrImage);
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(MRoboActivity.this, remark, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    /**
     * Fetches the gateway routing table, picks the limits for the matching gateway and only then
     * sends the QR request, so each tap checks the amount against limits fetched for that tap.
     */
    private class CheckQrLimit_QRCode extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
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
                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final String forecastJsonStr) {
            super.onPostExecute(forecastJsonStr);
            progressDialog.dismiss();
            if (forecastJsonStr == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + forecastJsonStr);
                // Reset on every run so limits from an earlier tap cannot pass a new amount when
                // this reply lacks the entry.
                min = "";
                max = "";
                try {
                    JSONObject jobj = new JSONObject(forecastJsonStr.trim());
                    JSONArray jArray = jobj.getJSONArray("Data");


                    // Every entry whose Gateway matches, ignoring case, overwrites min and max, so
                    // with duplicate entries the last one wins.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        String gateway = obj.getString("Gateway");
                        if (gateway.equalsIgnoreCase("MroboUPI")) {
                            min = obj.getString("MinAmount");
                            max = obj.getString("MaxAmount");
                        }

                    }


                } catch (JSONException e) {
                    // A JSON error only stops the scan; min and max keep whatever was found so
                    // far, and the check below still runs.
                    e.printStackTrace();
                }

                // Read from the box now rather than at tap time, so text edited while the limits
                // request ran is what gets checked and sent.
                amount = input_amount.getText().toString().trim();

                double amount2, min2, max2;

                try {
                    amount2 = Double.parseDouble(amount);
                    min2 = Double.parseDouble(min);
                    max2 = Double.parseDouble(max);
                } catch (Exception e) {
                    e.printStackTrace();
                    // All three become NaN together, so one bad value fails the range test even if
                    // the other two parsed.
                    amount2 = Double.NaN;
                    min2 = Double.NaN;
                    max2 = Double.NaN;
                }


                // Both bounds are inclusive: with min 10 and max 5000, both 10 and 5000 pass. A
                // value that failed to parse (no MroboUPI entry, a bad reply or amount) is NaN,
                // which fails both, so no QR request goes out with an unchecked amount.
                if (amount2 <= max2 && amount2 >= min2) {

                    // The amount is URL-encoded because it is the one typed value in the URL; the
                    // other placeholders are filled as stored.
                    send_url = AppUtils.MROBO_Generate_ICICI_QrCode
                            .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                            .replace("<amnt>", Uri.encode(amount))
                            .replace("<ApiAuthKey>", AppUtils.getiIMEI(MRoboActivity.this));

                    Load_QRCode loadQrCodeObj = new Load_QRCode();
                    loadQrCodeObj.execute();

                } else {

                    // An out-of-range amount ends the activity once the user confirms; when a
                    // limit was missing, the message shows empty strings beside "Rs.".
                    new KAlertDialog(MRoboActivity.this)
                            .setTitleText("Information")
                            .setContentText("Amount should be  Rs." + min + " to Rs. " + max)
                            .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(KAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }


            }
        }
    }


}
