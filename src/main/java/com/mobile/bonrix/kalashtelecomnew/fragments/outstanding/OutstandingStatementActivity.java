/*
 * Loads and lists one child's dated statement. onCreateView reads the child's id and mobile once
 * from the default SharedPreferences, sets both dates to today and sends the first request at
 * once; the search button sends it again with whatever dates are then in the fields. doRequest
 * builds the URL and shows a progress dialog on the main thread, runs the GET on a worker thread,
 * and a Handler parses the reply into row maps and binds a new SimpleAdapter.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments.outstanding;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.DatePickerField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Outstanding statement (a Fragment, despite the name) of the child whose id and mobile the list
 * saved in prefs, between two dates picked here (both today at first).
 */
public class OutstandingStatementActivity extends Fragment implements OnClickListener {

	View view;
	ImageView ivicon;
	EditText edtstartdate, edtenddate;
	Button btnsearch;
	ListView liststatement;
	/**
	 * Read once per view creation; cid goes into the request URL, while cmob only appears in the
	 * title.
	 */
	String cid, cmob;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_outstandingstatement, container, false);
		ivicon = (ImageView) view.findViewById(R.id.ivicon);
		edtstartdate = (EditText) view.findViewById(R.id.edtstartdate);
		edtenddate = (EditText) view.findViewById(R.id.edtenddate);
		btnsearch = (Button) view.findViewById(R.id.btnsearch);
		liststatement = (ListView) view.findViewById(R.id.liststatement);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		cid = pref.getString(AppUtils.Outstanding_CID_PREF, "");
		cmob = pref.getString(AppUtils.Outstanding_MOB_PREF, "");
		((TextView) view.findViewById(R.id.texttitle)).setText("Statement : " + cmob);

		// The text is trimmed and placed into the URL as it stands, so the format DatePickerField
		// produces is what the server receives.
		edtstartdate.setText(DatePickerField.today());
		edtenddate.setText(DatePickerField.today());
		ivicon.setOnClickListener(this);
		DatePickerField.attach(edtstartdate, null);
		DatePickerField.attach(edtenddate, null);
		btnsearch.setOnClickListener(this);
		doRequest();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == ivicon) {
			getActivity().finish();
		}
		if (v == btnsearch) {
			doRequest();
		}
	}

	private void doRequest() {
		// replaceAll gives '$' and '\' a special meaning in the replacement text, so a value that
		// holds either is not inserted literally.
		final String url = AppUtils.OUTSTANDINGSTATEMENT_URL
				.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
				.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<cid>", cid)
				.replaceAll("<sdt>", edtstartdate.getText().toString().trim())
				.replaceAll("<edt>", edtenddate.getText().toString().trim())
				.replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(getActivity()));
		final Dialog progressDialog = AppUtils.showDialogProgressBarNew(getActivity());

		new Thread() {
			// Written on the worker thread and read in handleMessage. If the GET throws, it stays
			// "", parsing fails, and the screen shows an empty list with the "Data Not Available."
			// toast.
			String res = "";

			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				messageHandler.sendEmptyMessage(2);
			}

			// Created without a Looper while the anonymous Thread is being constructed inside
			// doRequest, so it binds to the main thread and handleMessage may touch views. The
			// message also orders the read of res after the write.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					String mMessage = "";
					try {
						JSONObject json = new JSONObject(res);
						// Read before Data, so a reply without Data still shows its Message in the
						// toast. If any row throws, the loop stops but the rows already built are
						// kept and shown.
						mMessage = json.getString("Message");
						JSONArray data = json.getJSONArray("Data");
						SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jk = data.getJSONObject(i);
							// Keeps only the digits, so "/Date(1500000000000)/" becomes
							// 1500000000000 milliseconds. The time is shown in the device's time
							// zone as 12-hour time with AM/PM.
							String date = jk.getString("Date").replaceAll("[^0-9]", "");
							String bal = jk.getString("Balance").trim();
							Map<String, String> row = new HashMap<String, String>();
							row.put("date", shown.format(new Date(Long.parseLong(date))));
							row.put("remark", jk.getString("Remark"));
							row.put("amount", "Rs." + jk.getString("Amount") + " (" + jk.getString("CrDr") + ")");
							// A leading '-' is dropped and marked CR, and anything else is marked
							// DR: "-250.00" gives "Balance : Rs.250.00 (CR)" and "250.00" gives
							// "Balance : Rs.250.00 (DR)".
							row.put("balance", "Balance : Rs." + (bal.startsWith("-") ? bal.substring(1) + " (CR)" : bal + " (DR)"));
							rows.add(row);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (rows.size() <= 0) {
						Toast.makeText(getActivity(), mMessage + "\nData Not Available.", Toast.LENGTH_LONG).show();
					}
					// Set even when rows is empty, so rows from an earlier search are cleared. The
					// key array and the id array pair up by position.
					liststatement.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.outstandingstatementrow,
							new String[] { "date", "remark", "amount", "balance" },
							new int[] { R.id.txtstmtdate, R.id.txtstmtremark, R.id.txtstmtamount, R.id.txtstmtbalance }));
				}
			};
		}.start();
	}
}
