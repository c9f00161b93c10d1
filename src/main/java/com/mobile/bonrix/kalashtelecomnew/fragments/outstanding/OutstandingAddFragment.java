/*
 * Lets a user record an outstanding credit or debit entry against another user's mobile number,
 * and helps find that number by looking up child users. The form is checked locally, then its
 * values become a GET query. A confirmation dialog comes next, and only after it is the request
 * sent on a background thread; a Handler brings the reply back to the main thread and shows it in
 * an info dialog. The child lookup fetches a list and shows it in a searchable dialog backed by
 * ChildAdapter. Each row can copy its mobile number into the form or fetch that child's own
 * children one level down. The form widgets are fields shared by the click handlers, the reply
 * handler and the adapter rows.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments.outstanding;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.kinda.alert.KAlertDialog;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.CustomAdapter;
import com.mobile.bonrix.kalashtelecomnew.model.ChildBean;
import com.mobile.bonrix.kalashtelecomnew.model.ContactBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the toolbar icon; every other button gets its own anonymous
 * listener in initComponent.
 */
public class OutstandingAddFragment extends Fragment implements OnClickListener {

	private String TAG = "OutstandingAddFragment";

	View view;
	Toolbar toolbar;
	ImageView ivicon;

	Dialog progressDialog;

	private Button btnaddoutchild;
	private Spinner spinaddoutuser;
	private Spinner spinaddoutcrdr;
	private EditText edtaddoutmobile;
	private EditText edtaddoutcommadv;
	private EditText edtaddoutamount;
	private EditText edtaddoutremark;
	private Button btnaddoutok;
	private Button btnaddoutcancel;

	public OutstandingAddFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// The view must be inflated before initComponent runs, because every lookup there goes
		// through view.findViewById and would fail on a null view.
		view = inflater.inflate(R.layout.fragment_adduser, container, false);

		initComponent();

		return view;
	}

	private void initComponent() {
		ivicon = (ImageView) view.findViewById(R.id.ivicon);
		ivicon.setOnClickListener(this);

		btnaddoutchild = (Button) view.findViewById(R.id.btnaddoutchild);
		spinaddoutuser = (Spinner) view.findViewById(R.id.spinaddoutuser);
		spinaddoutcrdr = (Spinner) view.findViewById(R.id.spinaddoutcrdr);
		edtaddoutmobile = (EditText) view.findViewById(R.id.edtaddoutmobile);
		edtaddoutcommadv = (EditText) view.findViewById(R.id.edtaddoutcommadv);
		edtaddoutamount = (EditText) view.findViewById(R.id.edtaddoutamount);
		edtaddoutremark = (EditText) view.findViewById(R.id.edtaddoutremark);

		btnaddoutok = (Button) view.findViewById(R.id.btnaddoutok);
		btnaddoutcancel = (Button) view.findViewById(R.id.btnaddoutcancel);

		// User type and user name are read once here and captured by the child-lookup listener. A
		// missing preference becomes an empty string, which falls through to level 0 below.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		final String userType = pref.getString(AppUtils.UT_PREFERENCE, "");
		final String meUserName = pref.getString(AppUtils.UN_PREFERENCE, "");

		// The CR/DR spinner shows crdrarray, whose first entry is a placeholder that the OK
		// handler rejects.
		CustomAdapter customAdapter = new CustomAdapter(getActivity(),
				R.layout.spinner, crdrarray, crdrarrayimage);

		spinaddoutcrdr.setAdapter(customAdapter);

		btnaddoutchild.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The first lookup leaves UserId and UserMobileNo empty, so the request is for
					// the signed-in account's own children. The placeholders are filled from
					// AppUtils, and the key from AppUtils.getiIMEI.
					String url = "https://recharge-host.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<ApiAuthKey>&UserId=&UserMobileNo=";

					url = url
							.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
							.replaceAll("<mob>",
									AppUtils.RECHARGE_REQUEST_MOBILENO)
							.replaceAll("<ApiAuthKey>",
									AppUtils.getiIMEI(getActivity()));

					// Maps the stored user type to a numeric level that ChildAdapter uses to
					// decide whether rows offer a further drill-down: admin 4, masterdistributor
					// 3, distributor 2, dealer 1, anything else 0. For example, a distributor gets
					// level 2, so its children's rows show the child button (2 > 1). One
					// drill-down later the level is 1 and the button is hidden.
					if (userType.toLowerCase().equalsIgnoreCase("admin")) {
						doRequestChild(url, 4,
								AppUtils.RECHARGE_REQUEST_MOBILENO, meUserName);
					} else if (userType.toLowerCase().equalsIgnoreCase(
							"masterdistributor")) {
						doRequestChild(url, 3,
								AppUtils.RECHARGE_REQUEST_MOBILENO, meUserName);
					} else if (userType.toLowerCase().equalsIgnoreCase(
							"distributor")) {
						doRequestChild(url, 2,
								AppUtils.RECHARGE_REQUEST_MOBILENO, meUserName);
					} else if (userType.toLowerCase().equalsIgnoreCase(
							"dealer")) {
						doRequestChild(url, 1,
								AppUtils.RECHARGE_REQUEST_MOBILENO, meUserName);
					} else {
						doRequestChild(url, 0,
								AppUtils.RECHARGE_REQUEST_MOBILENO, meUserName);
					}

				} catch (Exception e) {
				}

			}
		});

		btnaddoutok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// All four inputs are trimmed before the checks, so a field holding only spaces
				// counts as empty.
				String mobno = edtaddoutmobile.getText().toString().trim();
				String commadv = edtaddoutcommadv.getText().toString().trim();
				String amt = edtaddoutamount.getText().toString().trim();
				String remark = edtaddoutremark.getText().toString().trim();
				int spinpozcr = spinaddoutcrdr.getSelectedItemPosition();
				String crdr = spinaddoutcrdr.getSelectedItem().toString()
						.trim();

				// Checks run in order and stop at the first failure with a toast. Only the length
				// of the mobile number is checked here: it must be exactly ten characters, so a
				// nine-digit entry fails.
				if (mobno.length() != 10) {
					Toast.makeText(getActivity(), "Invalid Mobile Number.",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Position 0 is the "Select..." placeholder, so only CR (1) or DR (2) pass.
				if (spinpozcr <= 0) {
					Toast.makeText(getActivity(), "Invalid CR/DR.",
							Toast.LENGTH_LONG).show();
					return;
				}

				if (commadv.length() <= 0) {
					Toast.makeText(getActivity(),
							"Invalid Advance Commission.", Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (amt.length() <= 0) {
					Toast.makeText(getActivity(), "Invalid Amount.",
							Toast.LENGTH_LONG).show();
					return;
				}

				// An empty remark is sent as "NA", so the Remark parameter is never blank.
				if (remark.length() <= 0) {
					remark = "NA";
				}

				// The confirmation text repeats the mobile, amount and advance commission so the
				// user can check them before anything is sent.
				String msgconfirm = "Are you sure want to Add Outstanding?\nMobile:"
						+ mobno
						+ "\nAmount:"
						+ amt
						+ "\nAdv Comm:"
						+ commadv;

				String url = "https://recharge-host.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>&ApiAuthKey=<ApiAuthKey>";

				// Each user-typed value goes through encodeParam, so characters such as "&" or "="
				// cannot split the query. Spaces in the remark become underscores first, e.g.
				// "paid cash" is sent as "paid_cash". Nothing is sent here: the URL is handed to
				// the confirmation dialog, which calls doRequest only on CONFIRM.
				url = url
						.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
						.replaceAll("<mob>",
								AppUtils.RECHARGE_REQUEST_MOBILENO)
						.replace("<adcm>", encodeParam(commadv))
						.replace("<amt>", encodeParam(amt))
						.replace("<cd>", encodeParam(crdr))
						.replace("<rmk>", encodeParam(remark.replace(" ", "_")))
						.replace("<rmo>", encodeParam(mobno))
						.replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(getActivity()));

				createConfirmDialog(msgconfirm, url);

			}
		});

		btnaddoutcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resets the form inputs without sending anything.
				spinaddoutuser.setSelection(0);
				spinaddoutcrdr.setSelection(0);
				edtaddoutmobile.setText("");
				edtaddoutcommadv.setText("");
				edtaddoutamount.setText("");
				edtaddoutremark.setText("");
			}
		});

	}

	private ArrayAdapter<String> adapterc;
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();

	private String fetchednumberc = "";
	private String cnumberc = "";

	/**
	 * Fetches the caller's direct children and shows them in a searchable list dialog. usertyp is
	 * the caller's level; mobno and unm only build the dialog title.
	 */
	private void doRequestChild(String url, final int usertyp,
			final String mobno, final String unm) throws Exception {

		// This dialog is dismissed by the handler once the reply is back.
		final Dialog progressDialog = AppUtils.showDialogProgressBarNew(getActivity());

		// The Thread subclass is built here on the caller's thread, and its messageHandler field
		// is set up during that construction. The Handler therefore binds to the main looper, so
		// handleMessage runs on the UI thread while run() makes the network call off it. run()
		// writes res and handleMessage reads it only after the message is posted.
		Thread thread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					// Any exception leaves res empty, which the handler treats the same as a
					// lookup that found nothing.
					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				// The handler acts only on what == 2; the reply is read from res, not from the
				// message.
				msg.what = 2;

				Bundle b = new Bundle();
				b.putString("text", "done");

				msg.setData(b);

				messageHandler.sendMessage(msg);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2: {
						// The user left while the request ran: there is no screen to show the list on.
						if (!isAdded()) {
							return;
						}

						progressDialog.dismiss();

						List<ChildBean> chld = new ArrayList<ChildBean>();

						// An empty reply, a Status other than True, and a JSON error all end with
						// an empty list, which leads to "Child not available."
						if (res == null || res.equals("")) {
							chld.clear();
						} else {
							try {
								// The reply is wrapped in brackets so a single JSON object parses
								// as a one-element array. If several objects came back, the loop
								// keeps the Status and Data of the last one.
								res = "[" + res + "]";
								JSONArray jsonArray = new JSONArray(res);

								String status = "";
								String data = "";

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject o = jsonArray.getJSONObject(i);
									status = o.getString("Status").trim();
									data = o.getString("Data").trim();
								}

								if (status.equalsIgnoreCase("True")) {
									// success
									chld.clear();

									// Data holds a JSON array as a string and is parsed a second
									// time. Every element must have UserId, UserName, FirstName,
									// LastName and MobileNo or the whole list is dropped; a
									// missing Balance becomes "0".
									jsonArray = new JSONArray(data);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject obj = jsonArray
												.getJSONObject(i);
										ChildBean b = new ChildBean();
										b.setUserId(obj.getString("UserId")
												.trim());
										b.setUserName(obj.getString("UserName")
												.trim());
										b.setFirstName(obj.getString(
												"FirstName").trim());
										b.setLastName(obj.getString("LastName")
												.trim());
										b.setMobileNo(obj.getString("MobileNo")
												.trim());

										try {
											b.setBalance(obj.getString(
													"Balance").trim());
										} catch (Exception e) {
											b.setBalance("0");
										}

										chld.add(b);
									}
								} else {
									chld.clear();
								}

							} catch (Exception ie) {
								chld.clear();
							}
						}

						if (chld.size() <= 0) {
							getInfoDialog("Child not available.");
						} else {
							// The result dialog fills the screen and dims what is behind it.
							// requestWindowFeature is called before setContentView, as Dialog
							// requires.
							final Dialog viewDialog = new Dialog(getActivity());
							viewDialog.getWindow().setFlags(
									LayoutParams.FLAG_DIM_BEHIND,
									LayoutParams.FLAG_DIM_BEHIND);

							viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater inflater = (LayoutInflater) getActivity()
									.getSystemService(
											Context.LAYOUT_INFLATER_SERVICE);
							View view = inflater.inflate(
									R.layout.contactsearchh, null);

							viewDialog.setContentView(view);
							viewDialog.getWindow().setLayout(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT);
							viewDialog.show();

							TextView texttitle110 = (TextView) view
									.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) view
									.findViewById(R.id.EditText01);
							Button rechbtn = (Button) view
									.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01 = (ListView) view
									.findViewById(R.id.ListView01);

							EditText01.setText("");
							// The title uses the mobno and unm arguments; for the first lookup
							// these are the signed-in account's values.
							texttitle110.setText(mobno + " - " + unm);
							// The same list is passed as both the shown and the full list, so the
							// adapter starts unfiltered.
							final ChildAdapter adapterChild = new ChildAdapter(
									getActivity(), chld, chld, viewDialog,
									usertyp);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							rechbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									String nn = EditText01.getText().toString()
											.trim();
									// An empty search sends "-", which RecordFilter treats as
									// "show everything".
									if (nn.length() <= 0) {
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(nn);
									}
								}
							});
						}
						break;
					}
					default: {
						break;
					}
					}
				}
			};
		};
		thread.start();

	}

	/**
	 * Shows msg in a confirmation dialog and sends url through doRequest only when CONFIRM is
	 * pressed.
	 */
	private void createConfirmDialog(final String msg, final String url) {

		// ====================== Confirm Dialog ================
		final Dialog confirmdialog = new Dialog(getActivity());

		final Window window = confirmdialog.getWindow();

		confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmdialog.setContentView(R.layout.customdialog);
		confirmdialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView textViewtitle = (TextView) confirmdialog
				.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Confirm Details");

		// Builds a run of "*" as long as the PIN (a four-character PIN becomes "****"). Any copy
		// of the PIN preceded by a space is swapped for it, so the PIN is not displayed.
		String pintobe = "";
		for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
			pintobe += "*";
		}

		String dispmsg = msg.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " "
				+ pintobe);

		TextView textViewmsg = (TextView) confirmdialog
				.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(dispmsg);

		// Back presses and outside touches do nothing; the dialog closes only through its two
		// buttons.
		confirmdialog.setCancelable(false);

		Button btn_ok = (Button) confirmdialog.findViewById(R.id.BTN_OK1);
		btn_ok.setText("CONFIRM");
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed whether or not doRequest threw; a failure to start the
				// request is reported with a toast.
				try {
					doRequest(url);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),
							"Error in sending request.", Toast.LENGTH_LONG)
							.show();
				}

				confirmdialog.dismiss();
			}
		});

		Button btn_cancel = (Button) confirmdialog
				.findViewById(R.id.BTN_CANCEL1);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				confirmdialog.dismiss();
			}
		});

		confirmdialog.show();

	}

	/**
	 * Fetches the children of one child user (idd is its user id, mobno its mobile) and shows them
	 * in the same searchable dialog as doRequestChild. The caller has already lowered usertyp by
	 * one. Here the URL is built inside run(), so an error while building it also ends as an empty
	 * reply.
	 */
	private void doRequestChildTree(final int usertyp, final String idd,
			final String mobno, final String unm) throws Exception {
		final Dialog progressDialog = AppUtils.showDialogProgressBarNew(getActivity());

		Thread thread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					String url = "https://recharge-host.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>&ApiAuthKey=<ApiAuthKey>";
					url = url
							.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
							.replaceAll("<mob>",
									AppUtils.RECHARGE_REQUEST_MOBILENO)
							.replace("<uid>", encodeParam(idd))
							.replace("<umob>", encodeParam(mobno))
							.replaceAll("<ApiAuthKey>", AppUtils.getiIMEI(getActivity()));
					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 2;

				Bundle b = new Bundle();
				b.putString("text", "done");

				msg.setData(b);

				messageHandler.sendMessage(msg);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2: {
						// The user left while the request ran: there is no screen to show the list on.
						if (!isAdded()) {
							return;
						}

						progressDialog.dismiss();

						List<ChildBean> chld = new ArrayList<ChildBean>();

						if (res == null || res.equals("")) {
							chld.clear();
						} else {
							try {
								res = "[" + res + "]";
								JSONArray jsonArray = new JSONArray(res);

								String status = "";
								String data = "";

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject o = jsonArray.getJSONObject(i);
									status = o.getString("Status").trim();
									data = o.getString("Data").trim();
								}

								if (status.equalsIgnoreCase("True")) {
									// success
									chld.clear();

									jsonArray = new JSONArray(data);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject obj = jsonArray
												.getJSONObject(i);
										ChildBean b = new ChildBean();
										b.setUserId(obj.getString("UserId")
												.trim());
										b.setUserName(obj.getString("UserName")
												.trim());
										b.setFirstName(obj.getString(
												"FirstName").trim());
										b.setLastName(obj.getString("LastName")
												.trim());
										b.setMobileNo(obj.getString("MobileNo")
												.trim());

										try {
											b.setBalance(obj.getString(
													"Balance").trim());
										} catch (Exception e) {
											b.setBalance("0");
										}

										chld.add(b);
									}
								} else {
									chld.clear();
								}

							} catch (Exception ie) {
								chld.clear();
							}
						}

						if (chld.size() <= 0) {
							getInfoDialog("Child not available.");
						} else {
							final Dialog viewDialog = new Dialog(getActivity());
							viewDialog.getWindow().setFlags(
									LayoutParams.FLAG_DIM_BEHIND,
									LayoutParams.FLAG_DIM_BEHIND);

							viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater inflater = (LayoutInflater) getActivity()
									.getSystemService(
											Context.LAYOUT_INFLATER_SERVICE);
							View view = inflater.inflate(
									R.layout.contactsearchh, null);

							viewDialog.setContentView(view);
							viewDialog.getWindow().setLayout(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT);
							viewDialog.show();

							TextView texttitle110 = (TextView) view
									.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) view
									.findViewById(R.id.EditText01);
							Button rechbtn = (Button) view
									.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01 = (ListView) view
									.findViewById(R.id.ListView01);

							EditText01.setText("");
							texttitle110.setText(mobno + " - " + unm);
							// The title now shows the drilled-into child's mobile and user name,
							// and the lowered level decides whether its rows offer another
							// drill-down.
							final ChildAdapter adapterChild = new ChildAdapter(
									getActivity(), chld, chld, viewDialog,
									usertyp);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							rechbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									String nn = EditText01.getText().toString()
											.trim();
									if (nn.length() <= 0) {
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(nn);
									}
								}
							});
						}
						break;
					}
					default: {
						break;
					}
					}
				}
			};
		};
		thread.start();

	}

	/**
	 * Sends the confirmed add-outstanding request and shows the service's Message in an info
	 * dialog.
	 */
	private void doRequest(String url) throws Exception {

		final Dialog progressDialog = AppUtils.showDialogProgressBarNew(getActivity());
		progressDialog.show();

		Thread thread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					// If the call throws, res stays "". "[]" then parses to no objects, and the
					// info dialog says the network failed.
					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 2;

				Bundle b = new Bundle();
				b.putString("text", "done");

				msg.setData(b);

				messageHandler.sendMessage(msg);
			}

			private Handler messageHandler = new Handler() {

				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2: {
						// The user left while the request ran: there is no screen to show the reply on.
						if (!isAdded()) {
							return;
						}
						progressDialog.dismiss();
						// After wrapping, a reply with at least one object replaces the default
						// text with the Message of the last object in it.
						res = "[" + res + "]";
						String m = res.equals("[]") ? "Sorry!! Network Error Please Try Again." : "";
						String status = "";
						try {
							JSONArray jsonArray = new JSONArray(res);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								m = obj.getString("Message").trim();
								// optString gives an empty status when the field is missing, and
								// then the form is not cleared.
								status = obj.optString("Status").trim();
							}
						} catch (Exception e) {
							// A reply that is not valid JSON, or has no Message, shows the
							// exception text instead.
							m = e.getMessage();
						}

						// The form is cleared only once the entry is added, so cancelling the
						// confirmation or a failed request keeps what was typed.
						if (status.equalsIgnoreCase("True")) {
							spinaddoutuser.setSelection(0);
							spinaddoutcrdr.setSelection(0);
							edtaddoutmobile.setText("");
							edtaddoutcommadv.setText("");
							edtaddoutamount.setText("");
							edtaddoutremark.setText("");
						}

						getInfoDialog(m);
						break;
					}

					default: {
						break;
					}
					}
				}
			};
		};
		thread.start();

	}

	@Override
	public void onClick(View view) {
		// The toolbar icon finishes the whole host activity, not just this fragment.
		if (view == ivicon) {
			getActivity().finish();
		}
	}

	/**
	 * Lists child users. items is the currently shown (filtered) list and allItems is the full list
	 * that every search runs against.
	 */
	public class ChildAdapter extends BaseAdapter {

		private Context activity;
		private List<ChildBean> items;
		private List<ChildBean> allItems;

		private LayoutInflater inflater;
		private Dialog viewDialog;

		/**
		 * Starts at the level passed in and is lowered in place each time a row's child button is
		 * pressed.
		 */
		private int usertyp;

		public ChildAdapter(Context act, List<ChildBean> items,
				List<ChildBean> allItems, Dialog viewDialog, int usertyp) {
			this.activity = act;
			this.items = items;
			this.usertyp = usertyp;
			this.allItems = allItems;
			this.viewDialog = viewDialog;

			inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int location) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Created on first use and then reused, so every search on this adapter shares one Filter.
		 */
		private Filter fRecords;

		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		/**
		 * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
		 * items is replaced only on the UI thread.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// A null constraint or "-" returns allItems itself. Any other text keeps a child
				// when its user name, first name, last name or mobile contains that text, ignoring
				// case. For example, "98" keeps every child whose mobile contains 98.
				if ((constraint == null) || constraint.equals("-")) {
					results.values = allItems;
					results.count = allItems.size();

				} else {

					List<ChildBean> filterList = new ArrayList<ChildBean>();
					for (ChildBean s : allItems) {
						boolean show = false;

						if (s.getUserName().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							show = true;
						}

						if (s.getFirstName()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							show = true;
						}
						if (s.getLastName()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							show = true;
						}

						if (s.getMobileNo()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							show = true;
						}

						if (show) {
							filterList.add(s);
						}
					}
					results.values = filterList;
					results.count = filterList.size();

				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				if (results.count == 0) {

					// Both branches replace the shown list and redraw. allItems is never changed,
					// so a later search still sees every child.
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();

				} else {

					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();

				}

			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused, but the text and both click listeners are set again for
			// the current child on every call.
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.childtreelistrow, null);

			TextView spinnerTarget1 = (TextView) vi
					.findViewById(R.id.spinnerTarget1);
			Button btnselect = (Button) vi.findViewById(R.id.btntransfer);
			Button btnchild = (Button) vi.findViewById(R.id.btnchild);

			final ChildBean child = items.get(position);

			btnselect.setText("SELECT");

			// The row shows three lines: "user (first last)", the mobile, then the balance.
			String nn = child.getUserName() + " (" + child.getFirstName()
					+ " " + child.getLastName() + ")";
			String bal = child.getBalance();
			String mob = child.getMobileNo();
			spinnerTarget1.setText(nn + "\n" + mob + "\n" + bal);

			// Levels 2 and up may drill one level further; level 1 and the fallback level 0 get no
			// child button.
			if (usertyp > 1) {
				btnchild.setVisibility(View.VISIBLE);
			} else {
				btnchild.setVisibility(View.GONE);
			}

			btnselect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// SELECT copies the child's mobile into the form's mobile field and closes the
					// list; the rest of the form still has to be filled and confirmed.
					String mobno = child.getMobileNo();

					try {
						edtaddoutmobile.setText("" + mobno);
					} catch (Exception e) {

					}

					viewDialog.dismiss();
				}
			});

			btnchild.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ===== GetChild ========
					usertyp--;
					// The lowered usertyp on this adapter is what goes to doRequestChildTree. The
					// current list is closed before the new lookup opens its own dialog.
					String mobno = child.getMobileNo();
					String idd = child.getUserId();
					String unm = child.getUserName();
					viewDialog.dismiss();
					try {
						doRequestChildTree(usertyp, idd, mobno, unm);
					} catch (Exception e) {
					}
				}
			});

			return vi;
		}
	}

	/**
	 * Form-encodes a value as UTF-8 for a query string, e.g. "a b&c" becomes "a+b%26c". Java
	 * always supports UTF-8, so the wrap into IllegalStateException is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Shows message in a KAlertDialog with an empty title and a confirm button that only dismisses
	 * it.
	 */
	private void getInfoDialog(String message) {
		new KAlertDialog(getActivity())
				.setTitleText("")
				.setContentText(message)
				.setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(KAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}
				}).show();
	}

	/**
	 * Index 0 is the placeholder that validation rejects; the selected item's text is sent as the
	 * CrDr parameter.
	 */
	private final String[] crdrarray = { "Select...", "CR", "DR" };
	private final Integer[] crdrarrayimage = { 0, 0, 0 };

}
