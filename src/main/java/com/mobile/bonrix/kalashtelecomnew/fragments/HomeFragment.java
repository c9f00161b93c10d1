/*
 * Builds the home screen: a greeting, a scrolling news line, the account balance, a grid of menu
 * tiles picked by the stored user type, and a banner pager that advances by itself. onCreateView
 * reads the user type and name from the default shared preferences, shows one of three grids, and
 * starts a balance request whose completion then starts a news request. It also starts a user-info
 * request that may show a snackbar asking the user to complete the profile. Banner image names are
 * cached in AppUtils.sliderlist: if the list is empty, a slider request fills it and builds the
 * pager; otherwise the cached list is used at once. A Timer posts a page advance to the main
 * thread every three seconds until onDestroyView cancels it.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * Needs a BaseNavigationActivity as host, because every tile click, the snackbar action and
 * setToolbarForFragment cast getActivity() to that type.
 */
public class HomeFragment extends BaseFragment {
    private String TAG = "HomeFragment";
    LinearLayout coordinatorLayout;
    View view;
    EditText edtDTHbookDOB;
    CirclePageIndicator indicator;
    private String userName;
    private String user_details_url, balance_url, plan_list_url;
    private ViewPager mPager;
    /**
     * Index of the banner page that the timer shows next. onPageSelected also sets it, so
     * automatic swipes continue from a page the user picked by hand. Being static, it is shared by
     * every instance and keeps its value when the view is rebuilt.
     */
    private static int currentPage = 0;
    /**
     * Banner count used to wrap currentPage. With 3 banners the timer shows pages 0, 1 and 2;
     * currentPage then equals 3 and is reset to 0.
     */
    private static int NUM_PAGES = 0;
    /** The banner swipes of the current view, stopped in onDestroyView. */
    private Timer swipeTimer;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    String usertype;
    @BindView(R.id.tv_rs)
    TextView tv_rs;
    @BindView(R.id.username)
    TextView username;
    private String status, Balance, AddharNo, GSTNo, PanNo;
    @BindView(R.id.news)
    TextView news;

    @BindView(R.id.grid_home)
    GridView gridHome;
    @BindView(R.id.grid_home1)
    GridView gridHome1;

    @BindView(R.id.grid_home2)
    GridView gridHome2;

    /**
     * Images and Name run in parallel for the "user" grid, with 15 entries each: index i gives
     * both the icon and the label of tile i. MyAdapter counts tiles by Images.length, and
     * gridHome's click listener maps the same indexes to screens, so all three must keep the same
     * order.
     */
    int[] Images = {R.drawable.recharge, R.drawable.dish_black, R.drawable.serch, R.drawable.payment, R.drawable.reports, R.drawable.bank, R.drawable.offfers, R.drawable.information, R.drawable.statement, R.drawable.complaint, R.drawable.changepin, R.drawable.about, R.drawable.commission, R.drawable.calenderdate, R.drawable.user};
    String[] Name = {"Recharge", "Utility", "Search Number", "Payment", "Report", "Bank", "Offers", "Information", "Statements", "Complaint", "Change Pin", "About Us", "Commision", "DateWise Commission", "My Profile"};

    /**
     * Parallel to Name1 and to the positions gridHome1's click listener opens.
     */
    int[] Images1 = {R.drawable.adduser, R.drawable.user, R.drawable.payment, R.drawable.reports, R.drawable.bank, R.drawable.offer, R.drawable.information, R.drawable.statement, R.drawable.complaint, R
            .drawable.changepin, R.drawable.about, R.drawable.commission, R.drawable.calenderdate, R.drawable.user};
    /**
     * The 14 FOS tiles, parallel to Images1. Because Name1 starts with two entries the other lists
     * lack, its indexes differ from Name and Name2 for the same screen.
     */
    String[] Name1 = {"Create Downline User", "Dealer", "Payment", "Report", "Bank", "Offers", "Information", "Statements", "Complaint", "Change Pin", "About Us", "Commision", "DateWise Commission", "My Profile"};


    /**
     * The 17 tiles for every other user type, including an unknown or empty one. Images2, Name2
     * and gridHome2's listener (positions 0 to 16) must stay aligned.
     */
    int[] Images2 = {R.drawable.recharge, R.drawable.dish_black, R.drawable.serch, R.drawable.payment, R.drawable.reports, R.drawable.adduser, R.drawable.money, R.drawable.bank, R.drawable.offer, R
            .drawable.information, R.drawable.statement, R.drawable.complaint, R.drawable.changepin, R.drawable.about, R.drawable.commission, R.drawable.calenderdate, R.drawable.user};
    String[] Name2 = {"Recharge", "Utility", "Search Mobile", "Payment", "Report", "Create User", "Money Transfer", "Bank", "Offers", "Information", "Statements", "Complaint", "Change Pin", "About Us",
            "Commision", "DateWise Commission", "My Profile"};

    String shareBody = "https://play.google.com/store/apps/details?id=com.rechargexp.mobilerecharge&hl=en";
    String userName2 = "";
    String mobNo = "";

    private String[] menuItemsoperatorHome = new String[0];
    private Integer[] mThumbIdsfinaloperator = new Integer[]{};
    /**
     * Each provider image appears twice, once for the SD entry and once for the HD entry at the
     * same index in dthBookProviders.
     */
    private final Integer[] dthBookProvidersImages = {R.drawable.airteldth, R.drawable.airteldth, R.drawable.dishtv, R.drawable.dishtv, R.drawable.tatasky, R.drawable.tatasky, R.drawable.videocond2h, R
            .drawable.videocond2h};
    private final String[] dthBookProviders = new String[]{"AirtelDTH SD", "AirtelDTH HD", "DishTV SD", "DishTV HD", "TataSky SD", "TataSky HD", "VideoconD2H SD", "VideoconD2H HD"};
    private String selectedoperatornameHome = "";
    private String selectedoperatorshortcd = "";

    private int pDay, pMonth, pYear, pDay1, pMonth1, pYear1;
    private DthBookPlanListAdapter adapterPlanList;
    public ListView list_plan;
    private List<PlanListBean> planListDTH;
    private Dialog dialogBookForm, viewDialogrHome;
    String amt = "";
    private ArrayList<String> SliderarrayList = new ArrayList<>();


    public HomeFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home2, container, false);
        // Fills every @BindView field from the inflated view, so it has to run before username,
        // news, the grids, progressBar or tv_rs are touched.
        ButterKnife.bind(this, view);
        AppUtils.position = 2;
        // Needs view to be assigned first. It finds the pager and indicator that getBannerList
        // uses at the end of this method.
        initComponent();
        Log.e(TAG, "position : " + AppUtils.position);

        // Anchor view for the snackbars that GetUserDetails shows.
        coordinatorLayout = (LinearLayout) view.findViewById(R.id.frame1);


        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to "" when no type is stored, and that value lands in the final else branch
        // below, so gridHome2 is shown.
        usertype = sharedPrefs.getString(AppUtils.UT_PREFERENCE, "");
        userName = sharedPrefs.getString(AppUtils.UN_PREFERENCE, "");
        username.setText("Hello, " + userName);

        // GetBalanceDetails reads this field on its worker thread, so it must be set before the
        // task is executed further down.
        balance_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils.getiIMEI
                (getActivity());

        // Fills the three placeholders of the AppUtils.SLIDERURL template. GetAllSliderImage reads
        // sliderurl, so this has to come before getBannerList.
        sliderurl = AppUtils.SLIDERURL.replace("<MobileNo>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<PinNo>", AppUtils.RECHARGE_REQUEST_PIN).replace("<imei>", AppUtils.getiIMEI
                (getActivity()));
        Log.e(TAG, "------>usertypehome   " + usertype);
        Log.e(TAG, "------>user type :   ");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userName2 = pref.getString(AppUtils.UN_PREFERENCE, "");
        mobNo = AppUtils.RECHARGE_REQUEST_MOBILENO;
        Log.e(TAG, "HOMESCREEN==>MOBILE NO: " + mobNo);
        Log.e(TAG, "HOMESCREEN==>ut NO: " + pref.getString(AppUtils.UT_PREFERENCE, ""));

        SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Last news text saved by updatenews. It is empty on the very first start and is shown
        // until the fresh reply replaces it.
        String msg = pref1.getString(AppUtils.NewMsg_PREFERENCE, "");
        // A MARQUEE TextView only scrolls while it is selected. A repeat limit of -1 keeps it
        // scrolling forever.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // The text is repeated four times with wide gaps so the scrolling line does not run empty
        // between passes.
        news.setText(msg + "                             " + msg + "                             " + msg + "                             " + msg);


        // The comparison ignores case. "FOS" shows gridHome1, "user" shows gridHome, and anything
        // else shows gridHome2. Only the visible grid gets an adapter, although click listeners
        // are set on all three.
        if (usertype.equalsIgnoreCase("FOS")) {
            gridHome.setVisibility(View.GONE);
            gridHome1.setVisibility(View.VISIBLE);
            gridHome2.setVisibility(View.GONE);
            gridHome1.setAdapter(new HomeFragment.MyAdapter1(getActivity()));

        } else if (usertype.equalsIgnoreCase("user")) {
            gridHome1.setVisibility(View.GONE);
            gridHome.setVisibility(View.VISIBLE);
            gridHome2.setVisibility(View.GONE);
            gridHome.setAdapter(new HomeFragment.MyAdapter(getActivity()));

        } else {
            gridHome.setVisibility(View.GONE);
            gridHome1.setVisibility(View.GONE);
            gridHome2.setVisibility(View.VISIBLE);
            gridHome2.setAdapter(new HomeFragment.MyAdapter2(getActivity()));

        }

        // The balance request runs first. Its onPostExecute calls updatenews whether or not the
        // balance arrived, so the news refresh always follows it.
        new GetBalanceDetails().execute();

        // for gridview click listner
        gridHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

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

        // Follows Name1. "Create Downline User" and "Dealer" take positions 0 and 1, so Payment is
        // at 2 here rather than 3.
        gridHome1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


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

        // Follows Name2. "Create User" and "Money Transfer" sit at 5 and 6, which pushes Bank to 7
        // and My Profile to 16.
        gridHome2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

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


        // Without a network only the user-info request is skipped. The balance task has already
        // started, and getBannerList runs anyway with its own network check.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            // The only place user_details_url is set, just before GetUserDetails reads it.
            user_details_url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&ApiAuthKey=" + AppUtils
                    .getiIMEI(getActivity());
            new GetUserDetails().execute();
        }

        // Runs last, once initComponent has found the pager and indicator.
        getBannerList();


        return view;
    }

    private void getBannerList() {
        // Cached path: sliderlist lives in AppUtils and outlives this view, so a return to this
        // page builds the pager without a new request.
        if (0 < AppUtils.sliderlist.size()) {
            for (int i = 0; AppUtils.sliderlist.size() > i; i++) {
                mPager.setAdapter(new SlidingImage_Adapter(getActivity(), AppUtils.sliderlist));
            }

            indicator.setViewPager(mPager);

            final float density = getResources().getDisplayMetrics().density;
            indicator.setViewPager(mPager);
            // The radius is given in pixels and scaled by screen density; at density 2.0 the dots
            // get a radius of 10 px.
            indicator.setRadius(5 * density);


            // Taken from the same list the adapter shows, so the wrap in Update matches the page
            // count.
            NUM_PAGES = AppUtils.sliderlist.size();

            // Created on the main thread, this Handler runs posted work there. The TimerTask runs
            // on the Timer's own thread and must post page changes through it, because views may
            // only be changed on the main thread.
            final android.os.Handler handler = new android.os.Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // The wrap check comes before the increment. setCurrentItem(currentPage++)
                    // shows the current index and then moves on, giving pages 0, 1, ...,
                    // NUM_PAGES-1, 0.
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage++, true);
                }
            };

            // The first swipe comes after 1000 ms and then one every 3000 ms. The Timer is kept in
            // a field so onDestroyView can cancel it.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 1000, 3000);

            // Keeps currentPage in step with manual swipes, so the next automatic swipe continues
            // from the page the user chose.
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

        } else {
            // Empty-cache path: with no network the pager stays empty. Otherwise GetAllSliderImage
            // fetches the list and, in its onPostExecute, does the same pager and timer setup as
            // above.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT)
                        .show();
            } else {

                new HomeFragment.GetAllSliderImage().execute();


            }


        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (swipeTimer != null) swipeTimer.cancel();
    }

    private void initComponent() {
        // Both views are looked up in the inflated view directly rather than through ButterKnife.
        mPager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);


    }


    private void updateBalance() {

        progressBar.setVisibility(View.VISIBLE);
        String result = null;

        try {
            result = CustomHttpClient.executeHttpGet(balance_url);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        String res = result.toString();

        if (res == null) {
            progressBar.setVisibility(View.GONE);
            tv_rs.setText("Rs. -");
            Toast.makeText(getActivity(), "Network Error,Please try again", Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.GONE);

            try {
                JSONObject json = new JSONObject(res);
                status = json.getString("Status");

                String message = json.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONObject data = json.getJSONObject("Data");

                Balance = data.optString("Balance");
                Log.e(TAG, "Balance : " + Balance);

            } catch (JSONException e) {
                tv_rs.setText("Rs. -");
                e.printStackTrace();
            }
            tv_rs.setText("Rs. " + Balance);

        }
    }

    /**
     * Asks the server for the news text on a worker thread, then, on the main thread, stores it
     * under "newmsg", which onCreateView shows first on the next start, and shows it.
     */
    private void updatenews() {


        // The news request is sent as the message "news " plus the PIN. It is URL-encoded, so the
        // space becomes '+', and put into the RECHARGE_REQUEST_URL_PARAMETERS template along with
        // the mobile number.
        String msg = "news " + AppUtils.RECHARGE_REQUEST_PIN;

        String url = new String("https://recharge-portal.example/ReCharge/APIs.aspx?");
        String param = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS;
        url = url + param.replaceAll("<message>", URLEncoder.encode(msg)).replaceAll("<mobile_number>",
                AppUtils.RECHARGE_REQUEST_MOBILENO);
        final String newsUrl = url;

        // The request runs on a plain background thread because network I/O is not allowed on the
        // main thread. The reply comes back to the main thread through news.post.
        new Thread() {
            @Override
            public void run() {
                String result = null;

                try {
                    result = CustomHttpClient.executeHttpGet(newsUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }

                final String res = result.toString();

                // The posted Runnable runs on the main thread, where it may both write the
                // preference and update the TextView.
                news.post(new Runnable() {
                    @Override
                    public void run() {
                        // Takes the Context from the news view itself to reach the default
                        // preferences.
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(news.getContext());
                        android.content.SharedPreferences.Editor editor = pref.edit();

                        // commit writes synchronously, so the saved text is in place before it is
                        // shown.
                        editor.putString(AppUtils.NewMsg_PREFERENCE, res);
                        editor.commit();
                        System.out.println("res=" + res);

                        // Four copies, as in onCreateView, but with shorter gaps.
                        news.setText(res + "                    " + res + "                    " + res + "                    " + res);
                    }
                });
            }
        }.start();
        }


    @Override
    public void setToolbarForFragment() {

        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.home));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }


    //	getview method for grid view list user type
    public class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * The item is just its position. The click listeners also work from positions, never from
         * item objects.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The tile count comes from Images, so Name must have at least as many entries or getView
         * will go out of bounds.
         */
        @Override
        public int getCount() {
            return Images.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled cells are reused and rebound with the new position's label and icon. Only
            // when no cell is available is a new one inflated from design_grid2.
            if (convertView == null) {
                grid = new View(context);
                grid = inflater.inflate(R.layout.design_grid2, null);

            } else {
                grid = convertView;
            }

            TextView textView = (TextView) grid.findViewById(R.id.text_grid);
            ImageView imageView = (ImageView) grid.findViewById(R.id.image_grid);

            textView.setText(Name[position]);
            imageView.setImageResource(Images[position]);
            return grid;
        }
    }

    //	getview method for grid view list fos type
    public class MyAdapter1 extends BaseAdapter {

        private Context context;

        public MyAdapter1(Context context) {
            this.context = context;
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
        public int getCount() {
            // The count comes from Images1, which must not be longer than Name1.
            return Images1.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                grid = new View(context);
                grid = inflater.inflate(R.layout.design_grid2, null);

            } else {
                grid = convertView;
            }

            TextView textView = (TextView) grid.findViewById(R.id.text_grid);
            ImageView imageView = (ImageView) grid.findViewById(R.id.image_grid);

            textView.setText(Name1[position]);
            imageView.setImageResource(Images1[position]);
            return grid;
        }
    }

    //	getview method for grid view list of all other user types
    public class MyAdapter2 extends BaseAdapter {

        private Context context;

        public MyAdapter2(Context context) {
            this.context = context;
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
        public int getCount() {
            // The count comes from Images2, which must not be longer than Name2.
            return Images2.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                grid = new View(context);
                grid = inflater.inflate(R.layout.design_grid2, null);

            } else {
                grid = convertView;
            }

            TextView textView = (TextView) grid.findViewById(R.id.text_grid);
            ImageView imageView = (ImageView) grid.findViewById(R.id.image_grid);

            textView.setText(Name2[position]);
            imageView.setImageResource(Images2[position]);
            return grid;
        }
    }

    /**
     * Fetches the balance JSON off the main thread and shows it in tv_rs. Its onPostExecute then
     * starts updatenews.
     */
    private class GetBalanceDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the spinner shows
            // while the request is out.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String balJsonStr = null;

            try {
                // A failed connection or read throws IOException and returns null. A missing
                // stream or an empty body also returns null, and onPostExecute treats all three
                // the same way.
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
                // readLine strips line endings, and the loop puts a "\n" back after each line. A
                // body made only of blank lines is therefore not empty; only a body with no lines
                // at all gives length 0.
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line);
                    buffer.append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                balJsonStr = buffer.toString();


            } catch (IOException e) {
                Log.e(TAG, "balance_url " + " Error :  " + e);
                return null;
            } finally {
                // The finally block also runs after the returns inside try, so the connection and
                // reader are closed on every path.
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
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The user has left this page's views before the balance came.
            if (getView() == null) return;

            progressBar.setVisibility(View.GONE);

            Log.e(TAG, "response : " + res);

            // When the balance fails, the text reads "Rs. -", a toast appears and the news refresh
            // still starts.
            if (res == null) {
                progressBar.setVisibility(View.GONE);
                updatenews();
                tv_rs.setText("Rs. -");
                Toast.makeText(getActivity(), "Network Error,Please try again", Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);

                try {
                    // Expects {"Status", "Message", "Data": {"Balance"}}. getString and
                    // getJSONObject throw if a key is missing, which jumps to the catch before
                    // Balance is assigned. optString returns "" when the Balance key is absent.
                    JSONObject json = new JSONObject(res);
                    status = json.getString("Status");

                    String message = json.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONObject data = json.getJSONObject("Data");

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

    // getuser Asynctask
    private class GetUserDetails extends AsyncTask<Void, Void, Void> {
        /** This reply's own status: the balance reply's "True" must not stand in for a failed one. */
        private String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on a worker thread. The three number fields it sets are read in onPostExecute,
         * which AsyncTask runs on the main thread after this returns.
         */
        protected Void doInBackground(Void... params) {

            ServiceHelper sh = new ServiceHelper();
            try {
                String jsonStr = sh.getInfoData(user_details_url);
                Log.e("JSON DATA", jsonStr);

                JSONObject json = new JSONObject(jsonStr);
                status = json.getString("Status");

                String message = json.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONObject data = json.getJSONObject("Data");

                // In org.json, optString turns a JSON null into the text "null", and that text is
                // what the checks below compare against.
                AddharNo = data.optString("AddharNo");
                PanNo = data.optString("PanNo");
                GSTNo = data.optString("GSTNo");

            } catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, " JSONException " + e);

            } catch (final IOException e) {
                e.printStackTrace();
                Log.e(TAG, " IOException " + e);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The user has left this page's views; the snackbar would have no place to show.
            if (getView() == null) return;
            // status stays null when the request or parse failed, and equalsIgnoreCase(null) is
            // false, so no prompt is shown.
            if ("True".equalsIgnoreCase(status)) {


                // Only the first matching pair shows a prompt. For example, if all three numbers
                // are "null", only the Aadhaar-or-PAN message appears. That first snackbar is
                // indefinite and stays until OK is tapped; the others hide on their own.
                if (AddharNo.equalsIgnoreCase("null") && PanNo.equalsIgnoreCase("null")) {
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, "Aadhar number or Pan number must be required", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });

                    snackbar.show();
                } else if (AddharNo.equalsIgnoreCase("null") && GSTNo.equalsIgnoreCase("null")) {
                    Snackbar snackbar1 = Snackbar
                            .make(coordinatorLayout, "Aadhar number or GST number must be required", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });

                    snackbar1.show();

                } else if (PanNo.equalsIgnoreCase("null") && GSTNo.equalsIgnoreCase("null")) {
                    Snackbar snackbar2 = Snackbar
                            .make(coordinatorLayout, "PAN number or GST number must be required", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });

                    snackbar2.show();
                } else if (PanNo.equalsIgnoreCase("null") && GSTNo.equalsIgnoreCase("null")) {
                    Snackbar snackbar3 = Snackbar
                            .make(coordinatorLayout, "PAN number or GST number must be required", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });

                    snackbar3.show();
                }

            }
        }

    }

    //.........getslider image.....
    public class GetAllSliderImage extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... Params) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String sliderJsonStr = null;

            try {
                // Reads the sliderurl built in onCreateView, on the worker thread.
                URL url = new URL(sliderurl);

                // Open the connection to the slider service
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
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line);
                    buffer.append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                sliderJsonStr = buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "getHomeSliderUrl" + " :  " + e);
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
            // On a failed request the cached list is left unchanged and no pager is built.
            if (s == null) return;
            try {
                // The list is cleared before parsing, so a reply that fails part way leaves only
                // the names added before the failing entry. With an ImageName missing at index 2,
                // only entries 0 and 1 remain and get shown.
                AppUtils.sliderlist.clear();
                JSONObject dataJsonObject = new JSONObject(s.trim());
                // Expects {"Data": [{"ImageName": ...}, ...]}. Each name is later appended to
                // AppUtils.IMG_PATH to form the image address.
                JSONArray dataJsonArray = dataJsonObject.getJSONArray("Data");

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject data = dataJsonArray.getJSONObject(i);
                    String imageName = data.getString("ImageName");
                    AppUtils.sliderlist.add(imageName);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "EXCEPTION===>" + e);
            }
            // The list stays cached; a page the user has left gets no pager and no swipes.
            if (getView() == null) return;

            for (int i = 0; AppUtils.sliderlist.size() > i; i++) {
                mPager.setAdapter(new SlidingImage_Adapter(getActivity(), AppUtils.sliderlist));
            }

            indicator.setViewPager(mPager);

            final float density = getResources().getDisplayMetrics().density;
            indicator.setViewPager(mPager);
            indicator.setRadius(5 * density);

            // As in getBannerList, the page count comes from the list the adapter shows. The two
            // setups must be kept identical.
            NUM_PAGES = AppUtils.sliderlist.size();

            final android.os.Handler handler = new android.os.Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage++, true);
                }
            };

            // Replaces the field, so onDestroyView cancels the timer started here.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 1000, 3000);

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
     * Filled in onCreateView and read by GetAllSliderImage.
     */
    private String sliderurl;

    /**
     * Shows one downloaded banner image per page, loaded from AppUtils.IMG_PATH plus the stored
     * name.
     */
    public class SlidingImage_Adapter extends PagerAdapter {

        private ArrayList<String> IMAGES;
        private LayoutInflater inflater;
        private Context context;

        public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
            this.context = context;
            // Keeps the list reference passed in, not a copy, so later changes to
            // AppUtils.sliderlist change what getCount reports.
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        /**
         * The object is the view that instantiateItem added to the container, so removing it
         * undoes that add.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with attachToRoot false so that the explicit addView below is the only
            // place it gets added to the container.
            View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            String img = IMAGES.get(position);

            // Glide fetches the image asynchronously and follows the activity's lifecycle.
            Glide.with(getActivity()).load(AppUtils.IMG_PATH + img).into(
                    imageView);

            Log.e(TAG, "IMG_PATH   " + AppUtils.IMG_PATH + img);

            // Adds the page view to the container at index 0.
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
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return view.equals(object);
        }

        /**
         * No pager state is restored, and saveState returns null, so nothing is saved either.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
