/*
 * Builds the home screen: a greeting, a scrolling news line, the balance, a timed banner pager and
 * one of three icon grids picked by the stored user type. Each grid tap goes to a
 * BaseNavigationActivity page chosen by its position. onCreateView starts the network work:
 * GetBalanceDetails, whose result then runs updatenews to refresh the news text; GetUserDetails,
 * which may show a snackbar that leads to the profile; and GetAllSliderImage, run only when
 * AppUtils.sliderlist is still empty. The banner pager advances on swipeTimer, which onDestroyView
 * cancels. Async results check getView() before touching views, because the user may have left the
 * page by then.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.activity.BaseNavigationActivity;
import com.mobile.bonrix.kalashtelecomnew.adapter.DthBookPlanListAdapter;
import com.mobile.bonrix.kalashtelecomnew.design.CirclePageIndicator;
import com.mobile.bonrix.kalashtelecomnew.model.PlanListBean;
import com.mobile.bonrix.kalashtelecomnew.utils.AppUtils;
import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.ServiceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click handler and setToolbarForFragment cast the host activity to BaseNavigationActivity,
 * so this fragment needs that activity as its host.
 */
public class NewHomeFragment extends BaseFragment {


    /**
     * Tag passed to every Log call in this class, including the async tasks and adapters.
     */
    private String TAG = "HomeFragment";
    View view;

    /**
     * Read from UT_PREFERENCE in onCreateView and compared case-insensitively. "FOS" shows
     * gridHome1, "user" shows gridHome, and any other value, including the empty default, shows
     * gridHome2.
     */
    String usertype;
    @BindView(R.id.username)
    TextView username;
    /**
     * Looked up by the frame1 id in onCreateView rather than bound by ButterKnife; it is the
     * parent view for GetUserDetails's snackbars.
     */
    LinearLayout coordinatorLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.news)
    TextView news;
    @BindView(R.id.tv_rs)
    TextView tv_rs;
    @BindView(R.id.grid_home)
    GridView gridHome;
    @BindView(R.id.grid_home1)
    GridView gridHome1;
    @BindView(R.id.grid_home2)
    GridView gridHome2;

    /**
     * status and Balance are written by GetBalanceDetails and updateBalance, and Balance is the
     * text shown after "Rs. ". balance_url is rebuilt on each onCreateView from the stored mobile
     * number, PIN and device key.
     */
    private String status, balance_url, Balance, plan_list_url;
    /**
     * The three ID fields are filled by GetUserDetails with optString, so a missing key gives an
     * empty string rather than an exception.
     */
    private String user_details_url,
            AddharNo, PanNo, GSTNo, userName;
    EditText edtDTHbookDOB;
    private int pYear;
    private int pMonth;
    private int pDay;
    private int pYear1;
    private int pMonth1;
    private int pDay1;

    private String sliderurl;
    /**
     * Static, so the pager position and page count are shared by every instance of this fragment
     * and outlive its views. currentPage holds the next page the timer will show, and NUM_PAGES is
     * the banner count. With 3 banners the timer shows 0, 1, 2; then currentPage reaches 3, equals
     * NUM_PAGES and wraps to 0.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    // The banner swipes of the current view, stopped in onDestroyView.
    private Timer swipeTimer;
    private ViewPager mPager;
    CirclePageIndicator indicator;
    private List<PlanListBean> planListDTH;
    private DthBookPlanListAdapter adapterPlanList;
    private Dialog dialogBookForm;
    public ListView list_plan;


    /**
     * Parallel to Name, one icon per label, and to the positions gridHome's click listener
     * handles: 15 entries, positions 0 to 14.
     */
    int Images[] = {R.drawable.recharge, R.drawable.dish_black, R.drawable.serch, R.drawable.payment, R.drawable.reports,
            R.drawable.bank, R.drawable.offfers, R.drawable.information, R.drawable.statement, R.drawable.complaint,
            R.drawable.changepin, R.drawable.about, R.drawable.commission, R.drawable.calenderdate, R.drawable.user};

    String Name[] = {"Recharge", "Utility", "Search Number", "Payment", "Report", "Bank", "Offers", "Information", "Statements",
            "Complaint", "Change Pin", "About Us", "Commision", "DateWise Commission", "My Profile"};

    // Parallel to Name1 and to the positions gridHome1's click listener opens.
    int Images1[] = {R.drawable.adduser, R.drawable.user, R.drawable.payment, R.drawable.reports, R.drawable.bank,
            R.drawable.offer, R.drawable.information, R.drawable.statement, R.drawable.complaint,
            R.drawable.changepin, R.drawable.about, R.drawable.commission, R.drawable.calenderdate, R.drawable.user};

    String Name1[] = {"Create Downline User", "Dealer", "Payment", "Report", "Bank", "Offers", "Information", "Statements", "Complaint", "Change Pin", "About Us", "Commision", "DateWise Commission", "My Profile"};

    /**
     * Parallel to Name2 and to gridHome2's click positions: 17 entries, so position 16 opens the
     * profile.
     */
    int Images2[] = {R.drawable.recharge, R.drawable.dish_black, R.drawable.serch, R.drawable.payment, R.drawable.reports,
            R.drawable.adduser, R.drawable.money, R.drawable.bank, R.drawable.offer, R.drawable.information, R.drawable.statement,
            R.drawable.complaint, R.drawable.changepin, R.drawable.about,
            R.drawable.commission, R.drawable.calenderdate,
            R.drawable.user};

    String Name2[] = {"Recharge", "Utility", "Search Mobile", "Payment", "Report", "Create User", "Money Transfer", "Bank", "Offers", "Information", "Statements",
            "Complaint", "Change Pin", "About Us", "Commision", "DateWise Commission", "My Profile"};

    String shareBody = "https://play.google.com/store/apps/details?id=com.rechargexp.mobilerecharge&hl=en";


    private Dialog viewDialogrHome;
    String userName2 = "", mobNo = "";


    private String[] menuItemsoperatorHome = {};
    private Integer[] mThumbIdsfinaloperator = {};
    private final Integer[] dthBookProvidersImages = new Integer[]{R.drawable.airteldth, R.drawable.airteldth, R.drawable.dishtv, R.drawable.dishtv, R.drawable.tatasky, R.drawable.tatasky, R.drawable.videocond2h, R.drawable.videocond2h};
    private final String[] dthBookProviders = new String[]{"AirtelDTH SD", "AirtelDTH HD", "DishTV SD", "DishTV HD", "TataSky SD", "TataSky HD", "VideoconD2H SD", "VideoconD2H HD"};
    private String selectedoperatornameHome = "", selectedoperatorshortcd = "",amt="";
    private ArrayList<String> SliderarrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must follow the inflate, and every @BindView field is null until it
        // runs.
        view = inflater.inflate(R.layout.fragment_home2, container, false);
        ButterKnife.bind(this, view);
        // Stores 2 in the shared AppUtils.position, which is logged just below.
        AppUtils.position = 2;
        // Must run before getBannerList, which uses the mPager and indicator fields this fills.
        initComponent();


        Log.e(TAG, "position : " + AppUtils.position);

        coordinatorLayout = (LinearLayout) view.findViewById(R.id.frame1);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty default means a first run with no stored type falls through to gridHome2.
        usertype = prefs.getString(AppUtils.UT_PREFERENCE, "");
        userName = prefs.getString(AppUtils.UN_PREFERENCE, "");
        username.setText("Hello, " + userName);

        balance_url = "https://recharge.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());
        // Each placeholder in AppUtils.SLIDERURL is replaced by its value to form the URL that
        // GetAllSliderImage fetches.
        sliderurl = AppUtils.SLIDERURL.replace("<MobileNo>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<PinNo>", AppUtils.RECHARGE_REQUEST_PIN).replace("<imei>", AppUtils.getiIMEI(getActivity()));

        Log.e(TAG, "------>usertypehome   " + usertype);


        Log.e(TAG, "------>user type :   ");
        userName2 = prefs.getString(AppUtils.UN_PREFERENCE, "");
        mobNo = AppUtils.RECHARGE_REQUEST_MOBILENO;
        Log.e(TAG, "HOMESCREEN==>MOBILE NO: " + mobNo);
        Log.e(TAG, "HOMESCREEN==>ut NO: " + prefs.getString(AppUtils.UT_PREFERENCE, ""));

        // Shows the news text saved by the last updatenews run, so the line has content before the
        // new request returns.
        String newmsg = prefs.getString(AppUtils.NewMsg_PREFERENCE, "");
        // A TextView marquee scrolls only while the view is selected, and repeat limit -1 keeps it
        // running without end.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // Four copies of the message, separated by spaces, keep the marquee from showing a gap
        // after a short message.
        String massage = newmsg + "                             " + newmsg+ "                             " + newmsg+ "                             " + newmsg ;
        news.setText(massage);

        // Only one grid is visible and given an adapter, but all three get click listeners below.
        // The hidden grids have no items, so their listeners never fire.
        if (usertype.equalsIgnoreCase("FOS")) {
            gridHome.setVisibility(View.GONE);
            gridHome1.setVisibility(View.VISIBLE);
            gridHome2.setVisibility(View.GONE);
            gridHome1.setAdapter(new MyAdapter1(getActivity()));
        } else if (usertype.equalsIgnoreCase("user")) {
            gridHome1.setVisibility(View.GONE);
            gridHome.setVisibility(View.VISIBLE);
            gridHome2.setVisibility(View.GONE);
            gridHome.setAdapter(new MyAdapter(getActivity()));
        } else {
            gridHome.setVisibility(View.GONE);
            gridHome1.setVisibility(View.GONE);
            gridHome2.setVisibility(View.VISIBLE);
            gridHome2.setAdapter(new NewHomeFragment.MyAdapter2(getActivity()));
        }

        // Runs on its own; its onPostExecute calls updatenews on success and on failure, so the
        // news refresh always follows the balance reply.
        new NewHomeFragment.GetBalanceDetails().execute();

        // Positions follow the order of Name and Images. Adding or reordering an entry there means
        // renumbering these checks, or a tap will open the wrong page.
        gridHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    ((BaseNavigationActivity) getActivity()).openRechargePage();
                }
                if (position == 1) {
                    ((BaseNavigationActivity) getActivity()).openDthBooking();
                }
                if (position == 2) {
                    ((BaseNavigationActivity) getActivity()).openSearchNumber();
                }

                if (position == 3) {
                    ((BaseNavigationActivity) getActivity()).openPaymentPage();
                }
                if (position == 4) {
                    ((BaseNavigationActivity) getActivity()).openReportsPage();
                }
                if (position == 5) {
                    ((BaseNavigationActivity) getActivity()).openBankPage();
                }
                if (position == 6) {
                    ((BaseNavigationActivity) getActivity()).openOfferPage();
                }
                if (position == 7) {
                    ((BaseNavigationActivity) getActivity()).openInformationPage();
                }
                if (position == 8) {
                    ((BaseNavigationActivity) getActivity()).openStatementPage();
                }
                if (position == 9) {
                    ((BaseNavigationActivity) getActivity()).openComplaintPage();
                }
                if (position == 10) {
                    ((BaseNavigationActivity) getActivity()).openChangepinPage();
                }
                if (position == 11) {
                    ((BaseNavigationActivity) getActivity()).openAboutusPage();
                }
                if (position == 12) {
                    ((BaseNavigationActivity) getActivity()).openMyCommision();
                }
                if (position == 13) {
                    ((BaseNavigationActivity) getActivity()).openMyCommisionDatewise();
                }
                if (position == 14) {
                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                }
            }
        });
        // Positions follow Name1, which starts with user creation and the dealer page instead of
        // recharge, utility and search.
        gridHome1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    ((BaseNavigationActivity) getActivity()).openCreatuserPage();
                }
                if (position == 1) {
                    ((BaseNavigationActivity) getActivity()).openDealerPage();
                }

                if (position == 2) {
                    ((BaseNavigationActivity) getActivity()).openPaymentPage();
                }

                if (position == 3) {
                    ((BaseNavigationActivity) getActivity()).openReportsPage();
                }
                if (position == 4) {
                    ((BaseNavigationActivity) getActivity()).openBankPage();
                }
                if (position == 5) {
                    ((BaseNavigationActivity) getActivity()).openOfferPage();
                }
                if (position == 6) {
                    ((BaseNavigationActivity) getActivity()).openInformationPage();
                }
                if (position == 7) {
                    ((BaseNavigationActivity) getActivity()).openStatementPage();
                }
                if (position == 8) {
                    ((BaseNavigationActivity) getActivity()).openComplaintPage();
                }
                if (position == 9) {
                    ((BaseNavigationActivity) getActivity()).openChangepinPage();
                }
                if (position == 10) {
                    ((BaseNavigationActivity) getActivity()).openAboutusPage();
                }
                if (position == 11) {
                    ((BaseNavigationActivity) getActivity()).openMyCommision();
                }
                if (position == 12) {
                    ((BaseNavigationActivity) getActivity()).openMyCommisionDatewise();
                }
                if (position == 13) {
                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                }
            }
        });

        // Positions follow Name2. Entries 5 and 6, create user and money transfer, shift every
        // later entry by two compared with gridHome.
        gridHome2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    ((BaseNavigationActivity) getActivity()).openRechargePage();
                }
                if (position == 1) {
                    ((BaseNavigationActivity) getActivity()).openDthBooking();
                }

                if (position == 2) {
                    ((BaseNavigationActivity) getActivity()).openSearchNumber();
                }
                if (position == 3) {
                    ((BaseNavigationActivity) getActivity()).openPaymentPage();
                }

                if (position == 4) {
                    ((BaseNavigationActivity) getActivity()).openReportsPage();
                }
                if (position == 5) {
                    ((BaseNavigationActivity) getActivity()).openCreatuserPage();
                }
                if (position == 6) {
                    ((BaseNavigationActivity) getActivity()).openMoneyTfr();
                }
                if (position == 7) {
                    ((BaseNavigationActivity) getActivity()).openBankPage();
                }

                if (position == 8) {
                    ((BaseNavigationActivity) getActivity()).openOfferPage();
                }
                if (position == 9) {
                    ((BaseNavigationActivity) getActivity()).openInformationPage();
                }
                if (position == 10) {
                    ((BaseNavigationActivity) getActivity()).openStatementPage();
                }
                if (position == 11) {
                    ((BaseNavigationActivity) getActivity()).openComplaintPage();
                }
                if (position == 12) {
                    ((BaseNavigationActivity) getActivity()).openChangepinPage();
                }
                if (position == 13) {
                    ((BaseNavigationActivity) getActivity()).openAboutusPage();
                }
                if (position == 14) {
                    ((BaseNavigationActivity) getActivity()).openMyCommision();
                }
                if (position == 15) {
                    ((BaseNavigationActivity) getActivity()).openMyCommisionDatewise();
                }
                if (position == 16) {
                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                }


            }
        });


        // user details
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            // When offline, GetUserDetails is not started, so no ID snackbar can appear for this
            // view.
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {

            user_details_url = "https://recharge.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI(getActivity());

            new NewHomeFragment.GetUserDetails().execute();

        }

        // Uses the cached AppUtils.sliderlist when it has entries; otherwise starts a fetch, which
        // sets up the pager when it returns.
        getBannerList();


        return view;
    }

    /**
     * Adapter for gridHome. getCount comes from Images, so Name must have at least as many entries
     * or getView will go past its end.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return Images.length;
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
            View v = convertView;
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled convertView already holds the inflated design_grid2 layout, so only a new
            // cell is inflated. Text and image are reset every time because a recycled cell still
            // shows its old item.
            if (convertView == null) {
                View view = new View(context);
                v = li.inflate(R.layout.design_grid2, null);
            }

            TextView text = (TextView) v.findViewById(R.id.text_grid);
            ImageView image = (ImageView) v.findViewById(R.id.image_grid);

            text.setText(Name[position]);
            image.setImageResource(Images[position]);

            return v;
        }
    }

    /**
     * Same cell logic as MyAdapter, over Name1 and Images1 for gridHome1.
     */
    public class MyAdapter1 extends BaseAdapter {
        private Context context;

        public MyAdapter1(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return Images1.length;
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
            View v = convertView;
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                View view = new View(context);
                v = li.inflate(R.layout.design_grid2, null);
            }

            TextView text = (TextView) v.findViewById(R.id.text_grid);
            ImageView image = (ImageView) v.findViewById(R.id.image_grid);

            text.setText(Name1[position]);
            image.setImageResource(Images1[position]);

            return v;
        }
    }

    /**
     * Same cell logic as MyAdapter, over Name2 and Images2 for gridHome2.
     */
    public class MyAdapter2 extends BaseAdapter {
        private Context context;

        public MyAdapter2(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return Images2.length;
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
            View v = convertView;
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                View view = new View(context);
                v = li.inflate(R.layout.design_grid2, null);
            }

            TextView text = (TextView) v.findViewById(R.id.text_grid);
            ImageView image = (ImageView) v.findViewById(R.id.image_grid);

            text.setText(Name2[position]);
            image.setImageResource(Images2[position]);

            return v;
        }
    }


    /**
     * The progress bar is shown before the request and hidden in onPostExecute. The fetched text
     * reaches the UI only through onPostExecute's String argument.
     */
    private class GetBalanceDetails extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {


            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String balJsonStr = null;

            try {
                URL url = new URL(balance_url);

                // Open the connection to the balance service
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
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so one newline is added back per line;
                    // JSONObject ignores this whitespace.
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                balJsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "balance_url  Error :  " + e);
                return null;
            } finally {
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

            return balJsonStr;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The user has left this page's views before the balance came.
            if (getView() == null) return;
            progressBar.setVisibility(View.GONE);
            Log.e(TAG, "response : " + s);

            // Even on a network failure updatenews still runs, so the news line is refreshed
            // whether or not the balance came back.
            if (s == null) {
                updatenews();
                tv_rs.setText("Rs. -");
                Toast.makeText(getActivity(),
                        "Network Error,Please try again", Toast.LENGTH_SHORT)
                        .show();
            } else {
                JSONObject jObject;
                try {
                    // Expects an object with "Status", "Message" and a "Data" object; getString
                    // and getJSONObject throw if any of these is missing, which lands in the
                    // catch.
                    jObject = new JSONObject(s);

                    status = jObject.getString("Status");
                    String message = jObject.getString("Message");

                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONObject data = jObject.getJSONObject("Data");
                    // optString gives an empty string when "Data" has no "Balance" key, and the
                    // label then reads "Rs. ".
                    Balance = data.optString("Balance");

                    Log.e(TAG, "Balance : " + Balance);
                } catch (JSONException e) {
                    tv_rs.setText("Rs. -");
                    e.printStackTrace();
                }
                tv_rs.setText("Rs. " + Balance);

                updatenews();
            }
        }
    }

    /**
     * Sets the toolbar title to the home string and hides both tab bars of the host activity.
     */
    @Override
    public void setToolbarForFragment() {

        ((BaseNavigationActivity) getActivity())
                .getTextViewToolBarTitle().setText(getString(R.string.home));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private void getBannerList() {
        int size = AppUtils.sliderlist.size();
        // A non-empty list means an earlier fetch already filled the cache, so no request is made
        // for this view.
        if (size > 0) {
            for (int i = 0; i < AppUtils.sliderlist.size(); i++) {
                mPager.setAdapter(new SlidingImage_Adapter(getActivity(), AppUtils.sliderlist));
            }
            indicator.setViewPager(mPager);

            final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
            indicator.setViewPager(mPager);
            // The radius is 5 density-independent pixels, turned into pixels; on a density-2.0
            // screen that is 10 px.
            indicator.setRadius(5 * density);

            NUM_PAGES = AppUtils.sliderlist.size();

            // Auto start of viewpager
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    // The post-increment shows the page in currentPage and then moves the counter
                    // on to the next one.
                    mPager.setCurrentItem(currentPage++, true);
                }
            };
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 1000, 3000);

            // Pager listener over indicator
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Keeps the timer's counter in step with pages the user swipes to by hand, so
                    // automatic swiping continues from there.
                    currentPage = position;
                }

                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int pos) {
                }
            });
        } else {
            // Empty cache: the banners are fetched only when a network is available; otherwise the
            // pager stays empty for this view.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                new GetAllSliderImage().execute();
            }
        }
    }


    /**
     * Pager adapter over a list of image names. Each page is an inflated slidingimages_layout
     * whose image Glide loads from AppUtils.IMG_PATH followed by the name.
     */
    public class SlidingImage_Adapter extends PagerAdapter {


        private ArrayList<String> IMAGES;
        private LayoutInflater inflater;
        private Context context;


        public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself as its key, so the object passed here
            // is that view and can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }


        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.image);
            String img = IMAGES.get(position);
            Glide.with(getActivity()).load(AppUtils.IMG_PATH + img).into(imageView);
            Log.e(TAG, "IMG_PATH   " + AppUtils.IMG_PATH + img);

            // The page must be added to the container here; the pager only keeps the returned key
            // and never adds the view itself.
            view.addView(imageLayout, 0);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // True only for the view that instantiateItem returned, since that view is also its
            // key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so nothing from this adapter is kept when the pager's state is
            // saved.
            return null;
        }

    }

    /**
     * Fetches the banner names with the same GET and read steps as GetBalanceDetails, then fills
     * the shared AppUtils.sliderlist and builds the pager.
     */
    public class GetAllSliderImage extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String sliderJsonStr = null;
            try {
                URL url = new URL(sliderurl);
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
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                sliderJsonStr = buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "getHomeSliderUrl :  " + e);
                return null;
            } finally {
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
            return sliderJsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A failed request leaves the cache untouched and sets up no pager, so the next
            // onCreateView will try to fetch again.
            if (s == null) {
                return;
            } else {
                try {
                    // The cache is emptied before parsing, so it holds only this reply's names. If
                    // parsing fails partway, the names read before the failure remain.
                    AppUtils.sliderlist.clear();
                    JSONObject jsonObj = new JSONObject(s.trim());
                    // Expects a "Data" array whose items each carry an "ImageName" string; each
                    // name is later appended to AppUtils.IMG_PATH.
                    JSONArray data = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        String imageurl = c.getString("ImageName");

                        AppUtils.sliderlist.add(imageurl);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "EXCEPTION===>" + e);
                }
            }
            // The list stays cached; a page the user has left gets no pager and no swipes.
            if (getView() == null) return;
            for (int i = 0; i < AppUtils.sliderlist.size(); i++) {
                mPager.setAdapter(new SlidingImage_Adapter(getActivity(), AppUtils.sliderlist));
            }
            indicator.setViewPager(mPager);

            final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
            indicator.setViewPager(mPager);
            indicator.setRadius(5 * density);

            // Taken after the cache is refilled, so the timer's wrap-around matches the new page
            // count.
            NUM_PAGES = AppUtils.sliderlist.size();

            // Auto start of viewpager
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage++, true);
                }
            };
            swipeTimer = new Timer();
            // Same schedule as in getBannerList: first swipe after one second, then one every
            // three seconds.
            swipeTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 1000, 3000);

            // Pager listener over indicator
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int pos) {
                }
            });
        }
    }

    /**
     * Requests the user's ID details through ServiceHelper on a worker thread and stores them in
     * the fragment's fields; onPostExecute checks them and may show a snackbar.
     */
    private class GetUserDetails extends AsyncTask<Void, Void, Void> {
        // This reply's own status: the balance reply's "True" must not stand in for a failed one.
        private String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHelper sh = new ServiceHelper();
            // Making a request to url and getting response
            try {
                // Any JSONException or IOException is logged and the task ends with status still
                // null. onPostExecute then shows nothing, because "True" never equals null.
                String jsonStr = sh.getInfoData(user_details_url);
                Log.e("JSON DATA", jsonStr);


                JSONObject jObject = new JSONObject(jsonStr);

                status = jObject.getString("Status");
                String message = jObject.getString("Message");

                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONObject data = jObject.getJSONObject("Data");
                // A value that comes back as the literal text "null" is what the checks in
                // onPostExecute treat as missing.
                AddharNo = data.optString("AddharNo");
                PanNo = data.optString("PanNo");
                GSTNo = data.optString("GSTNo");


            } catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, " JSONException " + e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, " IOException " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The user has left this page's views; the snackbar would have no place to show.
            if (getView() == null) return;
            // Only the first matching pair of missing numbers gets a snackbar. For example, with
            // AddharNo and GSTNo both "null" and PanNo set, the first check fails and the second
            // shows the Aadhar/GST message.
            if ("True".equalsIgnoreCase(status)) {
                if ((AddharNo.equalsIgnoreCase("null"))
                        && (PanNo.equalsIgnoreCase("null"))) {
                    // Only this case stays on screen until dismissed; the others use LENGTH_SHORT.
                    // The OK action in each case opens the profile page so the user can add a
                    // number.
                    Snackbar.make(coordinatorLayout, "Aadhar number or Pan number must be required", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();


                                }
                            }).show();

                } else if ((AddharNo.equalsIgnoreCase("null"))
                        && (GSTNo.equalsIgnoreCase("null"))) {
                    Snackbar.make(coordinatorLayout, "Aadhar number or GST number must be required", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();


                                }
                            }).show();

                } else if ((PanNo.equalsIgnoreCase("null"))
                        && (GSTNo.equalsIgnoreCase("null"))) {
                    Snackbar.make(coordinatorLayout, "PAN number or GST number must be required", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();


                                }
                            }).show();


                } else if ((PanNo.equalsIgnoreCase("null"))
                        && (GSTNo.equalsIgnoreCase("null"))) {
                    Snackbar.make(coordinatorLayout, "PAN number or GST number must be required", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();


                                }
                            }).show();


                }

            }

        }
    }

    /**
     * Fetches the balance synchronously with CustomHttpClient on whichever thread calls it, then
     * parses the same reply shape as GetBalanceDetails.
     */
    private void updateBalance() {
        progressBar.setVisibility(View.VISIBLE);
        String res;
        try {
            res = CustomHttpClient.executeHttpGet(balance_url);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request becomes an empty string, which JSONObject rejects, so the
            // JSONException branch below runs.
            res = "";
        }
        String response = res.toString();
        if (response == null) {
            progressBar.setVisibility(View.GONE);
            tv_rs.setText("Rs. -");
            Toast.makeText(getActivity(), "Network Error,Please try again", Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject jObject = new JSONObject(response);
                status = jObject.getString("Status");
                String message = jObject.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                Balance = jObject.getJSONObject("Data").optString("Balance");
                Log.e(TAG, "Balance : " + Balance);
            } catch (JSONException e) {
                tv_rs.setText("Rs. -");
                e.printStackTrace();
            }
            tv_rs.setText("Rs. " + Balance);
        }
    }

    private void updatenews() {
        // The request text is the word "news" followed by the stored PIN. It is URL-encoded and
        // put into AppUtils.RECHARGE_REQUEST_URL_PARAMETERS together with the mobile number.
        String message = "news " + AppUtils.RECHARGE_REQUEST_PIN;

        final String smsserviceUrl = new String(
                "https://recharge.example/ReCharge/APIs.aspx?");
        final String content = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
                .replaceAll("<message>", URLEncoder.encode(message))
                .replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

        // The request runs on a worker thread; the text is stored and shown on the main thread.
        new Thread() {
            @Override
            public void run() {
                String res = "";
                try {
                    res = CustomHttpClient.executeHttpGet(smsserviceUrl + content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An exception leaves res empty, so on a failed request the stored news and the
                // marquee become only spaces.
                final String reply = res.toString();
                // Posting through the news view runs the block on the main thread, where the
                // TextView may be changed.
                news.post(new Runnable() {
                    @Override
                    public void run() {
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(news.getContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(AppUtils.NewMsg_PREFERENCE, reply);
                        // Saves the reply under NewMsg_PREFERENCE so the next onCreateView shows
                        // it at once, before its own request returns.
                        editor.commit();
                        System.out.println("res=" + reply);

                        news.setText(reply+ "                    " + reply+ "                    " + reply+ "                    " + reply);
                    }
                });
            }
        }.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // swipeTimer is null when no banner pager was set up for this view. Cancelling stops
        // further ticks, so Update no longer moves the pager after the view is gone.
        if (swipeTimer != null) swipeTimer.cancel();
    }

    /**
     * Looks up the pager and indicator in the freshly inflated view, so it must run after the
     * inflate in onCreateView.
     */
    private void initComponent() {
        mPager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
    }

}
