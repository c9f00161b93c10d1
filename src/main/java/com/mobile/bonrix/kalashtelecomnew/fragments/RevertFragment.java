/*
 * A screen that takes a mobile number and an amount and builds a request message that starts with
 * RET and carries the configured PIN. It shows that message with the PIN masked for confirmation,
 * sends it through the Downloader task and shows the reply in a dialog. The search button fetches
 * the user's child accounts on a worker thread. A Handler parses that reply on the UI thread into
 * chldlist and lists the children in a dialog through TansAdapter2, and tapping a row fills the
 * mobile field. revert_url is written in onClick and read again when the reply dialog's OK button
 * is pressed.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.ChildNameBean;
import com.mobile.bonrix.kalashtelecomnew.model.ContactBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.webservices.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, and onClick tells the buttons apart by comparing the
 * clicked view with the stored button references.
 */
public class RevertFragment extends Fragment implements OnClickListener {

	private EditText et_mobile, et_amount;
	private Button btn_payment_revert, btn_phonebook, btn_callLog, btn_search;
	private View view;
	private String TAG = "RevertFragment";
	private ProgressDialog progressDialog;
	/**
	 * Holds the full request with the real PIN; every log of it first masks the PIN.
	 */
	String revert_url;
	private ArrayAdapter<String> adapterc;

	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private String cnumberc = "", fetchednumberc = "";

	public RevertFragment() {

	}

	/**
	 * The text goes under the key msg, while the prefill in onCreateView reads only the keys
	 * mobile and balance.
	 */
	public static RevertFragment newInstance(String msg) {
		RevertFragment fragmentFirst = new RevertFragment();
		Bundle args = new Bundle();
		args.putString("msg", msg);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_revert, container, false);
		// Built once per view and cannot be cancelled by the user; Downloader shows it before
		// sending and hides it when the reply arrives.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait.....");
		progressDialog.setCancelable(false);
		initComponents(view);
		addComponents();
		// A missing key yields null, and setText(null) leaves the field empty.
		Bundle bundle = this.getArguments();
		Log.e(TAG, "bundle: " + bundle);
		if (bundle != null) {
			String mobile = bundle.getString("mobile");
			String balanceAmount = bundle.getString("balance");
			et_mobile.setText(mobile);
			et_amount.setText(balanceAmount);
			Log.e(TAG, "mobile: " + mobile);
		}
		return view;
	}

	private void initComponents(View view) {
		et_mobile = (EditText) view.findViewById(R.id.et_mobile);
		et_amount = (EditText) view.findViewById(R.id.et_amount);
		btn_payment_revert = (Button) view
				.findViewById(R.id.btn_paymentrevert);
		btn_phonebook = (Button) view.findViewById(R.id.btn_phonebook);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		btn_callLog = (Button) view.findViewById(R.id.btn_calllog);
		// Hidden, and addComponents gives this button no listener.
		btn_callLog.setVisibility(View.GONE);

	}

	private void addComponents() {
		btn_payment_revert.setOnClickListener(this);
		btn_phonebook.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_search) {
			showChildList(et_mobile);
		}
		if (v == btn_payment_revert) {
			String mobile = et_mobile.getText().toString().trim();
			String amount = et_amount.getText().toString().trim();
			// The length check runs on the trimmed text only, so inner spaces or letters count
			// toward the 10 characters.
			if (mobile.length() != 10) {
				Toast.makeText(getActivity(),
						"Invalid Mobile Number.", Toast.LENGTH_LONG)
						.show();
			} else if (amount.length() <= 0) {
				Toast.makeText(getActivity(), "Invalid Amount.",
						Toast.LENGTH_LONG).show();
			} else {
				if (mobile.length() == 10 && amount.length() >= 0) {
					// With mobile 9876543210 and amount 50 this gives RET 9876543210 50 followed
					// by the real PIN.
					String msg1 = "RET "
							+ mobile
							+ " "
							+ amount
							+ " "
							+ AppUtils.RECHARGE_REQUEST_PIN;
					String pinReplace = "";
					// One star per PIN character, so a four-character PIN shows as **** in the
					// confirmation text and the log.
					for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length();i++) {
						pinReplace = pinReplace + "*";
					}
					String msg = "RET " + mobile + " " + amount + " " + pinReplace;
					// Spaces become plus signs for the query string, for example
					// RET+9876543210+50+ followed by the PIN; no other characters are encoded.
					String smsMessage = msg1.replace(" ", "+");
					Log.e(TAG, "msg " + msg);
					revert_url = "https://service.example/ReCharge/APIs.aspx?"
							+ "Mob="
							+ AppUtils.RECHARGE_REQUEST_MOBILENO
							+ "&message="
							+ smsMessage
							+ "&source=ANDROID";
					Log.e(TAG, "Payment revert Url : "
							+ revert_url.replace(AppUtils.RECHARGE_REQUEST_PIN, pinReplace));
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setTitle("Confirm Details");
					// Nothing is sent until OK is pressed; CANCEL only closes the dialog.
					dialog.setMessage(msg)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {

											// The network is checked only at confirmation, and the
											// fields are cleared as soon as the task starts,
											// without waiting for the reply.
											if (!AppUtils
													.isNetworkAvailable(getActivity())) {

												Toast.makeText(getActivity(),
														"Internet Connection Not Available",

														Toast.LENGTH_SHORT)
														.show();
											} else {

												// An AsyncTask instance can run only once, so each
												// confirmation creates a new Downloader.
												new Downloader()
														.execute(revert_url);
												et_mobile.setText("");
												et_amount.setText("");
											}
										}
									})
							.setNegativeButton("CANCEL",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											dialog.dismiss();
										}
									});
					// Create the AlertDialog object and show it
					AlertDialog alertDialog = dialog.create();
					alertDialog.show();

				}

			}

		}
	}

	/**
	 * Fills the two placeholders in the query template and starts the child-list request; the
	 * mobile field is passed along so a chosen child can be written into it.
	 */
	private void showChildList(final EditText tredtmobile) {

		final String trregex = "<message>", trregexmobile = "<mobile_number>";
		String trmsg2 = "";

		String trurl = new String(
				"https://service.example/ReCharge/APIs.aspx?");
		String msg2 = new String(
				"Mob=<mobile_number>&pin=<message>&Cmd=GETCHILD&source=ANDROID");
		String mobile = AppUtils.RECHARGE_REQUEST_MOBILENO;
		String pin2 = AppUtils.RECHARGE_REQUEST_PIN;
		// replaceAll treats its first argument as a regular expression; these placeholder strings
		// contain no special characters, so they match literally.
		trmsg2 = msg2.replaceAll(trregex, pin2);
		trmsg2 = trmsg2.replaceAll(trregexmobile, mobile);

		// The PIN placeholder is left in so the PIN is not printed
		System.out.println(trurl + msg2.replaceAll(trregexmobile, mobile));

		// Cleared before the request so an older result is not kept; the handler clears it again
		// before parsing.
		chldlist.clear();
		try {
			// Any exception raised while starting the request, such as from showing the progress
			// dialog, is printed and swallowed.
			doRequestChild(trurl + trmsg2, tredtmobile);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * The dialog cannot be closed by back or an outside touch; both of its buttons only dismiss
	 * it.
	 */
	private void getInfoDialog(final String msg) {

		final Dialog d = new Dialog(getActivity());
		d.getWindow();
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.customdialog);
		d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) d.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		TextView textView1 = (TextView) d.findViewById(R.id.textViewmsg1);

		textView1.setText(msg);

		// Lets a long message scroll inside the text view instead of being cut off.
		textView1.setMovementMethod(new ScrollingMovementMethod());

		d.setCancelable(false);
		Button okButton = (Button) d.findViewById(R.id.BTN_OK1);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
			}
		});

		Button cancelButton = (Button) d.findViewById(R.id.BTN_CANCEL1);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();

	}

	/**
	 * Shared between the handler, which fills it on the UI thread, and the adapter, which holds
	 * this same list rather than a copy.
	 */
	private List<ChildNameBean> chldlist = new ArrayList<ChildNameBean>();

	/**
	 * Shows a progress dialog, waits briefly and fetches the child list on a worker thread, then
	 * parses it through the handler.
	 */
	private void doRequestChild(final String message,
			final EditText tredtmobile) throws Exception {
		// A separate dialog from the progressDialog field; the handler dismisses it once the reply
		// is handled.
		final ProgressDialog progressdialog = new ProgressDialog(getActivity());
		progressdialog.setMessage("Please Wait...");
		progressdialog.show();

		Thread balanceThread = new Thread() {
			@Override
			public void run() {
				// Short delay before the request, whose reply goes to the handler
				int wait = 0;
				// Three 100 ms sleeps give about 300 ms. An interrupt skips continue, reaches
				// break and sends the request early.
				while (wait < 300) {
					try {
						sleep(100);
						wait += 100;
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}

				// The handler acts only on what == 2.
				Message msg = Message.obtain();
				msg.what = 2;

				Bundle b = new Bundle();
				// The reply goes as "text", null when the request failed.
				String res = null;
				try {
					res = CustomHttpClient
							.executeHttpGet(message);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				b.putString("text", res);
				msg.setData(b);

				messageHandler.sendMessage(msg);
			}

			// A no-argument Handler binds to the looper of the thread creating this Thread object,
			// the UI thread calling doRequestChild, so handleMessage runs there, and the HTTP GET
			// on balanceThread.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					super.handleMessage(msg);

					// Left while loading: nothing to show, and the dialog goes only while its
					// window stands.
					if (!isAdded()) {
						AppUtils.dismissIfAttached(progressdialog);
						return;
					}
					if (msg.what == 2) {

						chldlist.clear();

						try {
							String res = msg.getData().getString("text");

							System.out.println("res==" + res);

							// For the reply Ann,9876543210,150#Bob,9123456789#END, splitting on #
							// gives three segments and the loop reads the first two: Ann with
							// balance 150, and Bob with balance 0. Segments with any other comma
							// count are skipped.
							if (res != null && !res.equals("")) {

								if (res.contains("#")) {

									// A reply containing other in any letter case gives an empty
									// list even when it has # separators.
									if (!res.toLowerCase().contains("other")) {
										chldlist.clear();
										String charr[] = res.split("#");
										System.out.println("charr.length=="
												+ charr.length);

										// The last '#' segment is not a child entry
										for (int m = 0; m < charr.length - 1; m++) {
											String all[] = charr[m].split(",");

											if (all.length == 3) {
												String name = all[0].trim();
												String number = all[1].trim();
												String ammount = all[2].trim();
												System.out.println(name + "="
														+ number);
												ChildNameBean cbb = new ChildNameBean();
												cbb.setName1(name);
												cbb.setPhoneNo1(number);
												cbb.setChbal(ammount);
												chldlist.add(cbb);
											} else if (all.length == 2) {
												String name = all[0].trim();
												String number = all[1].trim();
												System.out.println(name + "="
														+ number);
												ChildNameBean cbb = new ChildNameBean();
												cbb.setName1(name);
												cbb.setPhoneNo1(number);
												cbb.setChbal("0");
												chldlist.add(cbb);

											}

										}
									}

								}

							}
						} catch (Exception e2) {
							e2.printStackTrace();

						}
						// Reached after parsing even if it threw, so the progress dialog closes on
						// every path for what == 2.
						progressdialog.dismiss();

						// The child dialog fills the screen, and its search box is hidden because
						// the list is not filtered.
						if (chldlist.size() > 0) {
							final Dialog childDialog = new Dialog(
									getActivity());
							childDialog.getWindow();
							childDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							childDialog.setContentView(R.layout.contactsearch);
							childDialog.getWindow().setLayout(
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.MATCH_PARENT);
							ListView childListView = (ListView) childDialog
									.findViewById(R.id.ListView01);
							EditText editsearch = (EditText) childDialog
									.findViewById(R.id.EditText01);
							editsearch.setVisibility(View.GONE);

							// The adapter gets chldlist itself, so later clears of that list
							// change what an open dialog holds.
							TansAdapter2 childAdapter = new TansAdapter2(
									getActivity(), chldlist, childDialog,
									tredtmobile);
							childListView.setAdapter(childAdapter);
							childAdapter.notifyDataSetChanged();
							childDialog.show();

						} else {
							// A failed request is told as such, not as a user without children.
							getInfoDialog(msg.getData().getString("text") == null ? "Sorry!! Network Error Please Try Again." : "Child not available.");

						}

					}

				}
			};

		};
		balanceThread.start();

	}

	/**
	 * Lists child accounts. Tapping a row closes childDialog and writes the number into
	 * tredtmobile.
	 */
	public class TansAdapter2 extends BaseAdapter {
		private Context context;
		private List<ChildNameBean> translst;
		private LayoutInflater inflater;
		private Dialog childDialog;
		private EditText tredtmobile;

		public TansAdapter2(Context context,
				List<ChildNameBean> translst, Dialog childDialog,
				EditText tredtmobile) {
			this.context = context;
			this.translst = translst;
			this.childDialog = childDialog;
			this.tredtmobile = tredtmobile;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return translst.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;

			// A holder is made only when a row is inflated; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {

				vi = inflater.inflate(R.layout.childrow, parent, false);
				holder = new ViewHolder();
				holder.LinearLayout01 = (LinearLayout) vi
						.findViewById(R.id.LinearLayout01);
				holder.name = (TextView) vi.findViewById(R.id.textname);
				holder.phone = (TextView) vi.findViewById(R.id.textphone);
				holder.balance = (TextView) vi.findViewById(R.id.textbal);
				vi.setTag(holder);
			}
			holder = (ViewHolder) vi.getTag();

			ChildNameBean child = translst.get(position);

			// Concatenating with an empty string turns a null field into the text null instead of
			// throwing.
			holder.name.setText("" + child.getName1());
			holder.phone.setText("" + child.getPhoneNo1());

			holder.balance.setText("" + child.getChbal());

			// Selecting a row puts the child's last 10 digits into the mobile field

			holder.LinearLayout01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String trmobile = child.getPhoneNo1();
					trmobile = trmobile.trim();
					int trlength = trmobile.length();
					// For +919876543210 the length is 13, so substring(3) leaves 9876543210;
					// numbers of 10 characters or fewer are kept whole.
					trmobile = (trlength > 10) ? trmobile.substring(trlength
							- 10) : trmobile;

					// The dialog closes first, then the chosen number replaces whatever was in the
					// mobile field.
					childDialog.dismiss();
					tredtmobile.setText("" + trmobile);

				}
			});

			return vi;
		}

		/**
		 * Caches a row's views so getView does not look them up again on recycled rows.
		 */
		public class ViewHolder {

			public LinearLayout LinearLayout01;
			public TextView name;
			public TextView phone;
			public TextView balance;

		}
	}

	/**
	 * params[0] is the revert_url built in onClick; the GET runs on a background thread and the
	 * reply reaches onPostExecute on the UI thread.
	 */
	class Downloader extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return Download.getText(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Left while sending: no reply to show, and the dialog goes only while its window stands.
			if (!isAdded()) {
				AppUtils.dismissIfAttached(progressDialog);
				return;
			}
			// hide keeps the dialog object alive so the next Downloader can show it again in
			// onPreExecute.
			progressDialog.hide();
			System.out.println("------>recharge" + result);
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("Info");
			// The reply text is shown unchanged as the dialog message.
			dialog.setMessage(result).setPositiveButton(
					"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Here the PIN is masked with a fixed four stars, whatever its length.
							System.out.println("------>revert_url "
									+ revert_url.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));
							dialog.dismiss();
						}
					}).setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
		}
	}

}
