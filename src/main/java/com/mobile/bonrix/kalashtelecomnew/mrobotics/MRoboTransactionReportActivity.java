/*
 * Builds a report URL from the two date fields and the stored login values, fetches it in the
 * background with Load_Report, and fills the list with one text row per load. onCreate puts today
 * in both fields and calls onClick directly, so today's report is requested as soon as the screen
 * opens. reportUrl is the only step a subclass replaces; the request, parsing and display stay
 * here. onClick writes the URL to the reporturl field before starting the task, and the task's
 * background step reads it from there.
 */
package com.mobile.bonrix.kalashtelecomnew.mrobotics;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The user's UPI wallet loads between two dates (yyyy-MM-dd), today's when the screen opens.
 */
public class MRoboTransactionReportActivity extends Activity implements View.OnClickListener {

    EditText et_fromdate, et_todate;
    Button btn_search;
    ListView lv_report;
    Dialog progressDialog;
    /**
     * Set by onClick just before each task starts; the background step reads this field rather
     * than an argument.
     */
    String reporturl;
    private String TAG = "UPIReport";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_report);
        et_fromdate = (EditText) findViewById(R.id.et_fromdate);
        et_todate = (EditText) findViewById(R.id.et_todate);
        btn_search = (Button) findViewById(R.id.btn_search);
        lv_report = (ListView) findViewById(R.id.lv_report);
        // Both fields start as today, so the first search covers a single day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        et_fromdate.setText(today);
        et_todate.setText(today);
        btn_search.setOnClickListener(this);
        // Calling the handler directly runs the first search without a tap, and it still goes
        // through the network check.
        onClick(btn_search);
    }

    @Override
    public void onClick(View view) {
        // With no network nothing is requested, and the list keeps whatever rows it already
        // showed.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed dates are trimmed and then passed on as they are.
        reporturl = reportUrl(et_fromdate.getText().toString().trim(), et_todate.getText().toString().trim());
        new Load_Report().execute();
    }

    /** The report request of this screen's gateway. */
    protected String reportUrl(String startDate, String endDate) {
        // Fills each angle-bracket placeholder of the template by plain string replacement, in
        // this order. A placeholder the template lacks is passed over without error.
        return AppUtils.MROBO_UPIReport
                .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                .replace("<startDate>", startDate)
                .replace("<endDate>", endDate)
                .replace("<ApiAuthKey>", AppUtils.getiIMEI(this));
    }

    private class Load_Report extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboTransactionReportActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return CustomHttpClient.executeHttpGet(reporturl);
            } catch (Exception e) {
                // Any failure of the request becomes null, which onPostExecute reports as a
                // network error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before the result is checked, so it closes on the
            // error paths as well.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(MRoboTransactionReportActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(TAG, "res   " + result);
            ArrayList<String> rows = new ArrayList<>();
            String message;
            try {
                JSONObject jsonObject = new JSONObject(result.trim());
                // Message is read before Status, so a failure reply still has text to show when no
                // rows are built.
                message = jsonObject.getString("Message");
                // Only a Status of "True", in any letter case, produces rows. Any other status
                // leaves the list empty and shows Message.
                if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                    JSONArray data = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject load = data.getJSONObject(i);
                        String date = load.getString("CreatedDate");
                        // Takes the digits between the last "(" and ")" as epoch milliseconds; a
                        // value such as "/Date(1700000000000)/" yields 1700000000000.
                        long millis = Long.parseLong(date.substring(date.lastIndexOf("(") + 1, date.lastIndexOf(")")));
                        // Each row shows the amount and status, then the Id, the bank reference
                        // and the formatted date, each on its own line.
                        rows.add("Rs. " + load.getString("Amount") + "  " + load.getString("Status")
                                + "\nTransaction Id : " + load.getString("Id")
                                + "\nBank RRN : " + load.getString("BankRefNo")
                                + "\n" + new SimpleDateFormat("dd MMM yyyy hh:mm:ss").format(new Date(millis)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rows added before a failing element stay in the list. For a null exception
                // message, the concatenation gives the text "null".
                message = "" + e.getMessage();
            }
            // A new adapter is set on every search, so an empty result clears the previous rows.
            lv_report.setAdapter(new ArrayAdapter<>(MRoboTransactionReportActivity.this, android.R.layout.simple_list_item_1, rows));
            if (rows.isEmpty()) {
                // The message is shown only when no row was built, whether from a non-True status
                // or from an error.
                Toast.makeText(MRoboTransactionReportActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
