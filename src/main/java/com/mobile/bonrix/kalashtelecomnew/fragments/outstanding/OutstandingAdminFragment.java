/*
 * Shows the outstanding balances of downline accounts as a searchable list, with a running total,
 * sharing options and SMS template settings. doRequest fetches the list on a worker thread and
 * hands back to a Handler, which parses the JSON into the static detaillist, sums the balances and
 * rebinds the RecyclerView. The static fields let the static doRequest reach the views and list,
 * so each new view from onCreateView overwrites them and later loads draw into the newest screen.
 * The share dialog writes detaillist to a CSV, text or PDF file under external storage and offers
 * it through a FileProvider share chooser. The settings dialog edits three SMS templates kept in
 * default SharedPreferences.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments.outstanding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cete.dynamicpdf.Document;
import com.cete.dynamicpdf.Font;
import com.cete.dynamicpdf.Page;
import com.cete.dynamicpdf.PageOrientation;
import com.cete.dynamicpdf.PageSize;
import com.cete.dynamicpdf.TextAlign;
import com.cete.dynamicpdf.pageelements.Label;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.adapter.CommsimpleAdapter2;
import com.mobile.bonrix.kalashtelecomnew.model.ModelClassOutstandingDownline;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstandingAdminFragment extends Fragment implements OnClickListener {
	View view;
	MaterialSearchView searchView;
	private String TAG = "SearchFragment";
	FrameLayout container;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Set in onCreateView and read by the static doRequest and its Handler for toasts, dialogs and
	 * the adapter.
	 */
	static Activity activity;

	/**
	 * One list shared by loading, searching and exporting; each load clears it before refilling,
	 * so it holds only the latest response.
	 */
	static List<ModelClassOutstandingDownline> detaillist = new ArrayList<ModelClassOutstandingDownline>();
	static RecyclerView recyclerView;
	static CommsimpleAdapter2 adapterDailyStmt;
	ImageView ivicon, ivshare, ivsetting;
	Toolbar toolbar;
	Dialog progressDialog;
	static TextView textttlrechamt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the screen and starts the first load. setHasOptionsMenu is needed for
	 * onCreateOptionsMenu to be called, and initComponent must run before initSearch because
	 * initSearch uses the searchView it looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_outstanidngdown, container, false);
		activity = getActivity();
		setHasOptionsMenu(true);
		initComponent();
		initSearch();
		try {
			doRequest();
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return view;
	}

	private void initComponent() {
		searchView = (MaterialSearchView) view.findViewById(R.id.search_view);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		textttlrechamt = (TextView) view.findViewById(R.id.textttlrechamt);

		ivicon = (ImageView) view.findViewById(R.id.ivicon);
		ivsetting = (ImageView) view.findViewById(R.id.ivsetting);
		ivshare = (ImageView) view.findViewById(R.id.ivshare);
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		ivicon.setOnClickListener(this);
		ivsetting.setOnClickListener(this);
		ivshare.setOnClickListener(this);
		swiperefresh(view);
	}

	/**
	 * Pull-to-refresh stops the spinner after a 100 ms delay and then reloads; doRequest shows its
	 * own progress dialog, so the swipe spinner is not left running during the load.
	 */
	private void swiperefresh(View view) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mSwipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							doRequest();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_SHORT).show();
						}

					}
				}, 100);
			}
		});
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
	}

	/**
	 * Shows a progress dialog, runs the HTTP GET on a new thread, then posts message 2 to a
	 * Handler that fills detaillist, the total and the list view. The message is sent even when
	 * the request throws, so res stays "" and the screen shows "Data Not Available." with a total
	 * of Rs.0.0 (Dr).
	 */
	public static void doRequest() throws Exception {
		Dialog progressDialog = AppUtils.showDialogProgressBarNew(activity);
		new Thread() {
			public void run() {
				try {
					// The mobile number, PIN and device identifier from AppUtils fill the three
					// placeholders; Cid is sent empty.
					String url = new String(
							"https://recharge-portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<ApiAuthKey>&Cid=")
									.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
									.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
									.replaceAll("<ApiAuthKey>",
											AppUtils.getiIMEI(activity));
					// res is a field of this thread object, written here on the worker thread and
					// read later by messageHandler.
					res = CustomHttpClient.executeHttpGet(url);
					System.out.println(res);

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

			// Starts empty, so a failed request leaves it "" and the handler skips parsing.
			String res = "";

			// This field initialiser runs while the Thread object is built inside doRequest, on
			// the calling thread, so the Handler binds to that thread's looper (the main thread
			// for the calls in this class) and may touch views in handleMessage.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						// The list is cleared before parsing, so if parsing fails the screen shows
						// an empty list, never stale rows.
						detaillist.clear();
						double bll = 0.0;
						if (res != null && !res.equals("")) {
							try {
								// the response is a single object; wrap it so it parses as an array
								res = "[" + res + "]";
								JSONArray json = new JSONArray(res);

								String mStatus = "", mMessage = "", mData = "";
								// Only one object is present after wrapping, so one pass reads
								// Status, Message and Data; with several objects the last one's
								// values would win.
								for (int r = 0; r < json.length(); r++) {
									JSONObject mJson = json.getJSONObject(r);
									mStatus = mJson.getString("Status").trim();
									mMessage = mJson.getString("Message").trim();
									mData = mJson.getString("Data").trim();
								}
								// Data is itself a JSON array encoded as a string, so it is parsed
								// a second time; any other Status shows the server's Message as a
								// toast.
								if (mStatus.equalsIgnoreCase("True")) {
									detaillist.clear();
									JSONArray jSubArry = new JSONArray(mData);
									for (int j = 0; j < jSubArry.length(); j++) {
										JSONObject jk = jSubArry.getJSONObject(j);
										String pid = jk.getString("ParentId").trim();
										String cid = jk.getString("ChildId").trim();
										String uname = jk.getString("ParentUsername").trim();
										String cuname = jk.getString("ChildUsername").trim();
										String out = jk.getString("Outstatding").trim();
										String id = jk.getString("Id").trim();
										String type = jk.getString("Type").trim();
										String mobileno = jk.getString("MobileNo").trim();
										String adcomm = jk.getString("AdvanceCommision").trim();

										ModelClassOutstandingDownline taskDetail = new ModelClassOutstandingDownline();
										taskDetail.setParentId(pid);
										taskDetail.setChildId(cid);
										taskDetail.setParentUsername(uname);
										taskDetail.setChildUsername(cuname);
										taskDetail.setOutstatding(out);
										taskDetail.setId(id);
										taskDetail.setType(type);
										taskDetail.setMobileNo(mobileno);
										taskDetail.setAdvanceCommision(adcomm);

										detaillist.add(taskDetail);
										// The row is already added before its amount is parsed, so
										// a non-numeric Outstatding keeps the row but leaves the
										// total unchanged.
										try {
											// A minus sign anywhere marks the amount as negative:
											// "-150.5" subtracts 150.5 and "200" adds 200, giving
											// a total of 49.5.
											if (out.contains("-")) {
												double b = Double.parseDouble(out.replace("-", "").trim());
												System.out.println("bll==" + b);
												bll -= b;

											} else {
												double b = Double.parseDouble(out);
												System.out.println("bll==" + b);
												bll += b;
											}

										} catch (Exception e) {
										}

									}

								} else {
									detaillist.clear();
									Toast.makeText(activity, mMessage + "", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								detaillist.clear();
							}
						}
						if (detaillist.size() <= 0) {
							Toast.makeText(activity, "Data Not Available.", Toast.LENGTH_LONG).show();
						}
						// A negative sum is labelled Cr and zero or positive Dr; for the 49.5
						// example the label reads "Rs.49.5 (Dr)".
						if (bll < 0) {
							textttlrechamt.setText("Total Outstanding Balance : Rs." + bll + " (Cr)");

						} else {
							textttlrechamt.setText("Total Outstanding Balance : Rs." + bll + " (Dr)");

						}
						// A new adapter and layout manager are set on every load, each wrapping
						// the same static detaillist.
						adapterDailyStmt = new CommsimpleAdapter2(activity, detaillist);
						recyclerView
								.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
						recyclerView.setAdapter(adapterDailyStmt);
						adapterDailyStmt.notifyDataSetChanged();
						// The screen may have been made anew (the phone turned) while the list loaded.
						AppUtils.dismissIfAttached(progressDialog);
						break;

					}

				}

			};
		}.start();
	}

	/**
	 * Sets up the search box so that typing filters the adapter and submitting only echoes the
	 * text as a toast.
	 */
	private void initSearch() {
		searchView.setHintTextColor(0xFFCCCCCC);
		searchView.dismissSuggestions();
		searchView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
		searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
			@Override
			public void onSearchViewShown() {
			}

			@Override
			public void onSearchViewClosed() {

			}
		});
		searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String newText) {
				Toast.makeText(getActivity(), newText, Toast.LENGTH_SHORT).show();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The adapter exists only after a load has run, so filtering is skipped while the
				// list is empty; the text is trimmed before it is passed to the filter.
				if (detaillist.size() > 0) {
					newText = newText.trim();
					adapterDailyStmt.getFilter().filter(newText);
				}
				return false;

			}
		});
	}

	@Override
	public void onClick(View view) {
		// The three checks are independent ifs, and at most one matches because each compares the
		// clicked view to a different icon.
		if (view == ivicon) {
			getActivity().finish();
		}
		if (view == ivshare) {
			// Sharing is offered only when the last load returned rows; otherwise a toast explains
			// why.
			if (detaillist.size() > 0) {

			final Dialog dialog = new Dialog(getActivity());
			Window window = dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.outstandingsharing);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			TableRow tblshareexcel = (TableRow) dialog.findViewById(R.id.tblshareexcel);
			TableRow tblsharecsv = (TableRow) dialog.findViewById(R.id.tblsharecsv);
			TableRow tblsharetext = (TableRow) dialog.findViewById(R.id.tblsharetext);
			TableRow tblsharepdf = (TableRow) dialog.findViewById(R.id.tblsharepdf);

			dialog.setCancelable(true);
			tblshareexcel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
					// Both folder levels are created one call at a time because mkdir makes only
					// the last directory; this branch then just closes the dialog.
					String baseDir = android.os.Environment.getExternalStorageDirectory().toString();
					File dire = new File(baseDir + "/DSPFast");
					dire.mkdir();
					String path = android.os.Environment.getExternalStorageDirectory().toString() + "/DSPFast";
					File dir1 = new File(path + "/ReportFolder");
					dir1.mkdir();
					dialog.dismiss();

				}
			});
			tblsharecsv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// File names start with the format and are stamped with day, month, year and
					// time from SimpleDateFormat.
					String fileName = "csv" + new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString()
							+ ".csv";
					String baseDir = android.os.Environment.getExternalStorageDirectory().toString();
					File dire = new File(baseDir + "/DSPFast");
					dire.mkdir();
					String path = android.os.Environment.getExternalStorageDirectory().toString() + "/DSPFast";
					File dir1 = new File(path + "/ReportFolder");
					dir1.mkdir();
					dialog.dismiss();

					try {
						generateCsvFile20(path + "/ReportFolder/" + fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// The text option writes through generateCsvFile20, so the .txt file holds the same
			// comma-separated rows as the CSV.
			tblsharetext.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String fileName = "text" + new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString()
							+ ".txt";
					String baseDir = android.os.Environment.getExternalStorageDirectory().toString();
					File dire = new File(baseDir + "/DSPFast");
					dire.mkdir();
					String path = android.os.Environment.getExternalStorageDirectory().toString() + "/DSPFast";
					File dir1 = new File(path + "/ReportFolder");
					dir1.mkdir();
					dialog.dismiss();

					try {
						generateCsvFile20(path + "/ReportFolder/" + fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// The file is built by generatePDFFile, which also opens the share chooser; any
			// exception is only printed.
			tblsharepdf.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String fileName = "pdf" + new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString()
							+ ".pdf";
					String baseDir = android.os.Environment.getExternalStorageDirectory().toString();
					File dire = new File(baseDir + "/DSPFast");
					dire.mkdir();
					String path = android.os.Environment.getExternalStorageDirectory().toString() + "/DSPFast";
					File dir1 = new File(path + "/ReportFolder");
					dir1.mkdir();
					dialog.dismiss();

					try {
						generatePDFFile(path + "/ReportFolder/" + fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			dialog.show();
		}else {
			Toast.makeText(getActivity(), "You can not Share. Data Not Available.", Toast.LENGTH_LONG).show();
		}
		}
		// Shows the three saved SMS templates, falling back to the AppUtils defaults when none has
		// been stored. The dialog cannot be cancelled by touch or Back; it closes through its
		// cancel button or when one of the edit icons opens an editor.
		if (view == ivsetting) {
			final Dialog dialog = new Dialog(getActivity());
			Window window = dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.outsmstampletelist);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			final TextView textpaytemp = (TextView) dialog.findViewById(R.id.txtpaytempedit);
			final TextView textpurtemp = (TextView) dialog.findViewById(R.id.txtpurtempedit);
			final TextView textouttemp = (TextView) dialog.findViewById(R.id.txtouttempedit);

			final ImageView imagepaytemp = (ImageView) dialog.findViewById(R.id.imagepaytempedit);
			final ImageView imagepurtemp = (ImageView) dialog.findViewById(R.id.imagepurtempedit);
			final ImageView imageouttemp = (ImageView) dialog.findViewById(R.id.imageouttempedit);

			final Button btadjcancel = (Button) dialog.findViewById(R.id.btnadjcancel);
			dialog.setCancelable(false);

			SharedPreferences prefspaysms = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String paysmstemplate = prefspaysms.getString(AppUtils.PAYMENTSMS_PREFERENCE,
					AppUtils.PAYMENTSMS_STRING);
			String pursmstemplate = prefspaysms.getString(AppUtils.PURCHASESMS_PREFERENCE,
					AppUtils.PURCHASESMS_STRING);
			String outsmstemplate = prefspaysms.getString(AppUtils.OUTSTANDINGSMS_PREFERENCE,
					AppUtils.OUTSTANDINGSMS_STRING);
			textpaytemp.setText(paysmstemplate);
			textpurtemp.setText(pursmstemplate);
			textouttemp.setText(outsmstemplate);

			btadjcancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Closes the list dialog and opens an editor for the payment template, prefilled with
			// the saved value and listing the tags the template should keep.
			imagepaytemp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					final Dialog dialogsub = new Dialog(getActivity());
					Window windowsub = dialogsub.getWindow();
					dialogsub.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogsub.setContentView(R.layout.outsmstampletedit);
					dialogsub.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT);
					final TextView textttag = (TextView) dialogsub.findViewById(R.id.texttagtitle);
					final TextView texttemplate = (TextView) dialogsub.findViewById(R.id.texttitletemplate);
					final EditText edtsmstemp = (EditText) dialogsub.findViewById(R.id.edtsmstemp);
					final Button btadjok = (Button) dialogsub.findViewById(R.id.btnadjok);
					final Button btadjcanceldf = (Button) dialogsub.findViewById(R.id.btnadjcanceldf);
					dialogsub.setCancelable(false);

					SharedPreferences prefspaytemp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String str_paytempe = prefspaytemp.getString(AppUtils.PAYMENTSMS_PREFERENCE,
							AppUtils.PAYMENTSMS_STRING);

					texttemplate.setText("Payment Template");
					edtsmstemp.setText(str_paytempe);
					textttag.setText("Please keep these TAGS <child>, <amnt>, <amt>, <dt> in Template.");

					btadjcanceldf.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogsub.dismiss();
						}
					});
					btadjok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String str_payeditt = edtsmstemp.getText().toString().trim();
							// A trimmed template of 5 characters or fewer is rejected with a toast
							// and the editor stays open; a longer one is committed synchronously
							// and the editor closes.
							if (str_payeditt.length() > 5) {
								SharedPreferences prefeditpay = PreferenceManager
										.getDefaultSharedPreferences(getActivity());
								SharedPreferences.Editor edteditpay = prefeditpay.edit();
								edteditpay.putString(AppUtils.PAYMENTSMS_PREFERENCE, str_payeditt);
								edteditpay.commit();
								Toast.makeText(getActivity(), "Payment Template Edit Successfully.", Toast.LENGTH_LONG).show();

								dialogsub.dismiss();

							} else {
								Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
							}
						}
					});
					dialogsub.show();
				}
			});
			// Same editor flow as the payment template, but reading and writing the purchase
			// template key.
			imagepurtemp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					final Dialog dialogsub = new Dialog(getActivity());
					Window windowsub = dialogsub.getWindow();
					dialogsub.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogsub.setContentView(R.layout.outsmstampletedit);
					dialogsub.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT);
					final TextView textttag = (TextView) dialogsub.findViewById(R.id.texttagtitle);
					final TextView texttemplate = (TextView) dialogsub.findViewById(R.id.texttitletemplate);
					final EditText edtsmstemp = (EditText) dialogsub.findViewById(R.id.edtsmstemp);
					final Button btadjok = (Button) dialogsub.findViewById(R.id.btnadjok);
					final Button btadjcanceldf = (Button) dialogsub.findViewById(R.id.btnadjcanceldf);
					dialogsub.setCancelable(false);
					SharedPreferences prefspurtemp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String str_purtempe = prefspurtemp.getString(AppUtils.PURCHASESMS_PREFERENCE,
							AppUtils.PURCHASESMS_STRING);

					texttemplate.setText("Purchase Template");
					edtsmstemp.setText(str_purtempe);
					textttag.setText("Please keep these TAGS <child>, <amnt>, <amt>, <dt> in Template.");
					btadjcanceldf.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogsub.dismiss();
						}
					});
					btadjok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String str_peditt = edtsmstemp.getText().toString().trim();
							if (str_peditt.length() > 5) {
								SharedPreferences prefedit = PreferenceManager
										.getDefaultSharedPreferences(getActivity());
								SharedPreferences.Editor edteditt = prefedit.edit();
								edteditt.putString(AppUtils.PURCHASESMS_PREFERENCE, str_peditt);
								edteditt.commit();
								Toast.makeText(getActivity(), "Purchase Template Edit Successfully.", Toast.LENGTH_LONG).show();

								dialogsub.dismiss();

							} else {
								Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
							}
						}
					});
					dialogsub.show();
				}
			});
			// Same editor flow again for the outstanding template, whose tag hint lists <parent>
			// in place of <amt>.
			imageouttemp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					final Dialog dialogsub = new Dialog(getActivity());
					Window windowsub = dialogsub.getWindow();
					dialogsub.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogsub.setContentView(R.layout.outsmstampletedit);
					dialogsub.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT);
					final TextView textttag = (TextView) dialogsub.findViewById(R.id.texttagtitle);
					final TextView texttemplate = (TextView) dialogsub.findViewById(R.id.texttitletemplate);
					final EditText edtsmstemp = (EditText) dialogsub.findViewById(R.id.edtsmstemp);
					final Button btadjok = (Button) dialogsub.findViewById(R.id.btnadjok);
					final Button btadjcanceldf = (Button) dialogsub.findViewById(R.id.btnadjcanceldf);
					dialogsub.setCancelable(false);
					SharedPreferences prefsouttemp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String str_outtempe = prefsouttemp.getString(AppUtils.OUTSTANDINGSMS_PREFERENCE,
							AppUtils.OUTSTANDINGSMS_STRING);

					texttemplate.setText("Outstanding Template");
					edtsmstemp.setText(str_outtempe);
					textttag.setText("Please keep these TAGS <child>, <amnt>, <dt>, <parent> in Template.");
					btadjcanceldf.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogsub.dismiss();
						}
					});
					btadjok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String str_outeditt = edtsmstemp.getText().toString().trim();
							if (str_outeditt.length() > 5) {
								SharedPreferences prefedit = PreferenceManager
										.getDefaultSharedPreferences(getActivity());
								SharedPreferences.Editor edteditt = prefedit.edit();
								edteditt.putString(AppUtils.OUTSTANDINGSMS_PREFERENCE, str_outeditt);

								edteditt.commit();

								Toast.makeText(getActivity(), "Outstanding Template Edit Successfully.", Toast.LENGTH_LONG).show();

								dialogsub.dismiss();

							} else {
								Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
							}
						}
					});
					dialogsub.show();
				}
			});

			dialog.show();
		}

	}
	/**
	 * setMenuItem ties the search view to the toolbar's search action so tapping it opens the
	 * search box.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_search, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		searchView.setMenuItem(item);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Every selection returns true, so the item counts as handled here, including the default
	 * case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add:
			replaceFragment(new OutstandingAddFragment(), R.id.rootLayout, OutstandingAddFragment.class.getName());
			break;

		case R.id.action_search:
			// Tapping search installs a listener that returns false for both callbacks, taking the
			// place of the one set in initSearch.
			searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String newText) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});

			break;

		default:
			break;
		}
		return true;
	}
	/**
	 * Puts the fragment in place of whatever is in the given container and commits; no back stack
	 * entry is added, and the tag argument is not passed to the transaction.
	 */
	void replaceFragment(Fragment fragment, int id, String tag) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(id, fragment);
		transaction.commit();
	}
	/**
	 * Lays out one header line and then one comma-joined line per row on A4 pages, draws the
	 * document to path and shares it when the file exists. Exceptions are printed and no share is
	 * offered.
	 */
	private void generatePDFFile(String path) {
		try {
			 // n is the y offset of the current row; it starts at 5 so the first row lands at y =
			 // 30, just below the header at y = 0.
			 int n = 5; 
		     float z = 5; 
			int mKRLength = detaillist.size();
			Document document = new Document();
			document.setCreator("report-author");
			document.setAuthor("report-author");
			document.setTitle("pdf");
			Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f);
			 String credit = "Child Username"+", "+"Outstanding"+", "+"Advance Commision"
						+", "+"Parent Username"+", "+"Type";
			Label label = new Label(credit, 0, 0, 580, 25, Font.getHelvetica(), 14, TextAlign.LEFT);
			page.getElements().add(label);
			for (int i = 0; i <mKRLength; i++) { 
				// With 25 points per row, rows on the first page sit at y = 30 to 755, so row 31
				// gives n = 780, fails the check and moves to a new page.
				n = n + 25; 
				// A row that would pass the bottom margin (842 - 2 * 30 points of A4) starts a new page.
				if (n + 25 > 782) {
					document.getPages().add(page);
					page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30f);
					// After a break the row is drawn at y = 0 with no repeated header, so later
					// pages hold 31 rows, at y = 0 to 750.
					n = 0;
				}
				// The Label constructor takes its y position as a float, so n is copied into z.
				z = n; 
				ModelClassOutstandingDownline mKR = detaillist.get(i);
				String credit22 = mKR.getChildUsername()+", "+mKR.getOutstatding()+", "+mKR.getAdvanceCommision()
				+", "+mKR.getParentUsername()+", "+mKR.getType();
				Label label22 = new Label(credit22, 0, z, 580, 25, Font.getHelvetica(), 14, TextAlign.LEFT);
				page.getElements().add(label22);

			}
			document.getPages().add(page);
			// The page that is still open is added just above, so the last page is kept even when
			// it is not full.
			document.draw(path);
			File file = new File(path);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// FileProvider.getUriForFile resolves only with an authority the app declares for
				// its provider, and the read-URI flag lets the receiving app open the file.
				Uri uri = FileProvider.getUriForFile(getActivity(), "com.mobile.bonrix.kalashtelecomnew.provider", file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType("text/*");
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	/**
	 * Writes a header line and one line per detaillist row with commas between the fields and no
	 * quoting, then shares the file. A null field is written as the text "null" through the + ""
	 * concatenation.
	 */
	protected void generateCsvFile20(String sFileName) {
		try {
			File file = new File(sFileName);
			int mKRLength = detaillist.size();
			FileWriter writer = new FileWriter(file);

			writer.append("Child Username");
			writer.append(',');

			writer.append("Outstanding");
			writer.append(',');

			writer.append("Advance Commision");
			writer.append(',');

			writer.append("Parent Username");
			writer.append(',');

			writer.append("Type");
			writer.append('\n');

			for (int i = 0; i < mKRLength; i++) {
				ModelClassOutstandingDownline mKR = detaillist.get(i);

				writer.append(mKR.getChildUsername()+"");
				writer.append(',');
				writer.append(mKR.getOutstatding()+"");
				writer.append(',');
				writer.append(mKR.getAdvanceCommision()+"");
				writer.append(',');
				writer.append(mKR.getParentUsername()+"");
				writer.append(',');
				writer.append(mKR.getType()+"");
				writer.append('\n');

			}
			// The writer is flushed and closed before the existence check and the share, so the
			// receiving app reads complete contents.
			writer.flush();
			writer.close();
			if (file.exists()) {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(getActivity(), "com.mobile.bonrix.kalashtelecomnew.provider", file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType("text/*");
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
	}
}
