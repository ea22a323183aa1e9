/*
 * Dashboard for the signed-in user: it rebuilds a User from JSON kept in the "loginPreference"
 * file and shows the user's name and designation, a one-page image slider and a tabbed menu whose
 * pages depend on the user's permissions. Each time the screen resumes it asks the server for trip
 * counts and reloads the profile picture. The server's reply overwrites the stored user JSON and
 * fills the totals. It may also raise a blocking update dialog when the server's version code is
 * higher than the installed one. The click handlers store an Intent in the shared intent field and
 * then call the no-argument startActivity, which launches it with a slide animation, so the field
 * must be set first.
 */
package com.synoza.eyatra.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.pm.PackageInfoCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.adapters.SlidingImage_Adapter;
import com.synoza.eyatra.fragments.DashBoardMenuFragment;
import com.synoza.eyatra.fragments.ViewPagerAdapter;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.CircleImageView;
import com.synoza.eyatra.helpers.MyApplication;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.TripCountResponse;
import com.synoza.eyatra.models.collections.Employee;
import com.synoza.eyatra.models.collections.User;
import com.synoza.eyatra.models.tripFormData.dashboard.DashboardOffersModel;
import com.synoza.eyatra.models.tripFormData.dashboard.OffersModel;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the last selected menu tab outlives this instance and a recreated dashboard
     * reopens at that position.
     */
    private static int TAB_TAG;
    private static ViewPager mPager;
    ArrayList<OffersModel> arrayList;
    ImageView iv_notification;
    CircleImageView civ_profile;
    TextView tv1, tv2, tv3, tv_3, tv_name, tv_designation;
    TextView tv_yearly_percentage, tv_total_trips, tv_total_claims_pending, tv_todays_orders_price, tv_todays_orders_count, tv_monthly_orders_price, tv_monthly_orders_count, tv_yearly_orders_price, tv_yearly_orders_count;
    SwipeRefreshLayout swipe;
    NestedScrollView nsv;
    TabLayout tabLayout, tabLayoutMenu;
    ViewPager viewPager;
    SharedPreferences employeePreferences, customerPreferences;
    User user;
    Employee employee;
    SharedPreferences userPreferences;
    /**
     * Read from the employee preferences only after Util.mpos_check has been given both preference
     * files.
     */
    boolean mpos = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, which looks up every view by id.
        setContentView(R.layout.act_dashboard);
        // userPreferences later opens the same file name, "loginPreference", so both fields read
        // and write the same stored data.
        employeePreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        customerPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
        Util.mpos_check(employeePreferences, customerPreferences);
        mpos = employeePreferences.getBoolean("mpos_user", false);
        init(employeePreferences);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the counts and profile picture are refreshed
        // after coming back from another screen.
        MyApplication.getInstance().setConnectivityListener(this);
        Util.generateTrackId(this);
        Util.Clear(employeePreferences,customerPreferences);
        setTripCount();
        loadImage();
    }

    private void init(SharedPreferences employeePreferences) {

        arrayList = new ArrayList<>();

        tv_name = findViewById(R.id.tv_name);
        tv_designation = findViewById(R.id.tv_designation);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv_yearly_percentage = findViewById(R.id.tv_yearly_percentage);
        tv_total_trips = findViewById(R.id.tv_total_trips);
        tv_total_claims_pending = findViewById(R.id.tv_total_claims_pending);
        tv_todays_orders_price = findViewById(R.id.tv_todays_orders_price);
        tv_todays_orders_count = findViewById(R.id.tv_todays_orders_count);
        tv_monthly_orders_price = findViewById(R.id.tv_monthly_orders_price);
        tv_monthly_orders_count = findViewById(R.id.tv_monthly_orders_count);
        tv_yearly_orders_price = findViewById(R.id.tv_yearly_orders_price);
        tv_yearly_orders_count = findViewById(R.id.tv_yearly_orders_count);

        iv_notification = findViewById(R.id.iv_notification);
        iv_notification.setOnClickListener(this);

        civ_profile = findViewById(R.id.civ_profile);
        civ_profile.setOnClickListener(this);

        nsv = findViewById(R.id.nsv);
        nsv.setFillViewport(true);


        // The slider gets a one-entry list with file name "testtemplate", an empty parts list and
        // an empty URL, so the dot indicator shows a single page.
        ArrayList<DashboardOffersModel> mArrayList = new ArrayList<>();
        DashboardOffersModel offers = new DashboardOffersModel();
        ArrayList<String> al = new ArrayList<>();
        offers.setFileName("testtemplate");
        offers.setPartNum(al);
        offers.setUrl("");
        mArrayList.add(offers);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(DashboardActivity.this, mArrayList));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The true flag lets the dot tabs be rebuilt if the slider adapter's content changes.
        tabLayout.setupWithViewPager(mPager, true);

        swipe = findViewById(R.id.swipe);
        // The spinner shows from the start and is cleared by the first trip count reply or
        // failure, which onResume triggers; pulling down asks for the counts again.
        swipe.setRefreshing(true);
        swipe.setColorSchemeColors(Color.parseColor("#313355"));
        swipe.setOnRefreshListener(() -> {
            setTripCount();
        });


        userPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        Gson gson = new Gson();
        // After each successful trip count reply, this stored JSON holds the user object the
        // server sent, so a later creation shows the refreshed name and designation.
        user = gson.fromJson(userPreferences.getString("user", ""), User.class);
        employee = user.getEmployee();
        tv_name.setText(user.name);
        tv_designation.setText(employee.designation.getName());


        tabLayoutMenu = findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayoutMenu.setupWithViewPager(viewPager);
        // Keeps the menu tab indicator moving with page swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutMenu));
        setViewPager(viewPager);
        tabLayoutMenu.setTabTextColors(getResources().getColor(R.color.colorLightAsh_new), getResources().getColor(R.color.colorPrimary));
        tabLayoutMenu.setTabIndicatorFullWidth(false);


        // The tabs carry custom views applied by adapter.setCustomTab, so colours are set on each
        // custom view's tab_text by hand. The primary colour is used when a tab is selected or
        // reselected and light ash when it is unselected, the same pair given to setTabTextColors.
        // The selected position is saved to TAB_TAG for the next creation.
        tabLayoutMenu.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TAB_TAG = tab.getPosition();
                bounce(viewPager);
                View tabView = tabLayoutMenu.getTabAt(tab.getPosition()).getCustomView();
                TextView text_view = (TextView) tabView.findViewById(R.id.tab_text);
                text_view.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                bounce(viewPager);
                View tabView = tabLayoutMenu.getTabAt(tab.getPosition()).getCustomView();
                TextView text_view = (TextView) tabView.findViewById(R.id.tab_text);
                text_view.setTextColor(getResources().getColor(R.color.colorLightAsh_new));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                bounce(viewPager);
                View tabView = tabLayoutMenu.getTabAt(tab.getPosition()).getCustomView();
                TextView text_view = (TextView) tabView.findViewById(R.id.tab_text);
                text_view.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // The tab count can be 0 to 3 depending on permissions. setCurrentItem keeps the index
        // within the pages (its listener then selects that tab); with no tabs none is selected.
        viewPager.setCurrentItem(TAB_TAG, true);
        if (tabLayoutMenu.getTabAt(TAB_TAG) != null)
            tabLayoutMenu.getTabAt(TAB_TAG).select();
    }

    /**
     * Loads the picture from Util.DOMAIN_STORAGE_PROFILE with the stored file name appended
     * directly, e.g. a name "p1.jpg" is added straight after that prefix. With no name the view
     * keeps its layout image, and any exception is only printed.
     */
    private void loadImage() {

        try {
            if (user.getProfileImage() != null) {
                Picasso.get()
                        .load(Util.DOMAIN_STORAGE_PROFILE + user.getProfileImage())
                        .placeholder(R.drawable.profile_icon)// optional
                        .error(R.drawable.profile_icon)         // optional
                        .into(civ_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the menu pages from permissions: the trips permission adds Trips (menu type 1) and
     * Claims (type 2), and the verification permission adds Verification (type 3). With only the
     * verification permission, Verification is the single tab, at index 0.
     */
    private void setViewPager(ViewPager viewPager) {
        Util util = new Util();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayoutMenu, this, this);


        if (Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips), DashboardActivity.this)) {
            adapter.addFragment(new DashBoardMenuFragment(DashboardActivity.this, getResources().getStringArray(R.array.trips),1), getResources().getString(R.string.trips));

            adapter.addFragment(new DashBoardMenuFragment(DashboardActivity.this, getResources().getStringArray(R.array.claims),2), getResources().getString(R.string.claims));
        }

        if (Util.hasPermission(getResources().getString(R.string.eyatra_mobile_trips_verification), DashboardActivity.this)) {
            adapter.addFragment(new DashBoardMenuFragment(DashboardActivity.this, getResources().getStringArray(R.array.verification),3), getResources().getString(R.string.verification));
        }

        // setCustomTab follows setAdapter so the tabs created from the adapter exist when their
        // custom views are applied.
        viewPager.setAdapter(adapter);
        adapter.setCustomTab();
    }

    /**
     * Asynchronous request; Retrofit on Android delivers both callbacks on the main thread, so
     * views are updated directly. Both paths stop the refresh spinner.
     */
    private void setTripCount() {
        getApiClient().getTripCount().enqueue(new retrofit2.Callback<TripCountResponse>() {
            @Override
            public void onResponse(Call<TripCountResponse> call, Response<TripCountResponse> response) {
                swipe.setRefreshing(false);
                if (response != null) {
                    if (response.body() != null) {
                        TripCountResponse tripCountResponse = response.body();
                        if (tripCountResponse.getSuccess()) {
                            if (tripCountResponse.getDashboardDetails() != null) {
                                // Stores the user returned with the counts so the next init and
                                // loadImage read it.
                                SharedPreferences.Editor prefsEditor = userPreferences.edit();
                                prefsEditor.putString("user", new Gson().toJson(tripCountResponse.getUser()));
                                prefsEditor.apply();
                                TripCountResponse.DashboardDetails dashboardDetails = tripCountResponse.getDashboardDetails();
                                tv_total_trips.setText(dashboardDetails.getTotalTrips().toString());
                                tv_total_claims_pending.setText(dashboardDetails.getTotalClaimsPending().toString());
                                PackageManager manager = getPackageManager();
                                PackageInfo info = null;
                                try {
                                    info = manager.getPackageInfo(getPackageName(), 0);
                                    String version = info.versionName;
                                    // The long version code is cast to int before the comparison;
                                    // e.g. installed 12 against server 13 shows the dialog, while
                                    // 13 against 13 does not.
                                    int verCode = (int) PackageInfoCompat.getLongVersionCode(info);
                                    // Ask for an update when the server reports a newer version
                                    if (verCode < dashboardDetails.getVersion_code()) {
                                        final Dialog dialog = new Dialog(DashboardActivity.this);
                                        dialog.setContentView(R.layout.layout_update_app);
                                        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);
                                        TextView bt_update = dialog.findViewById(R.id.bt_update);
                                        bt_update.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                            }
                                        });
                                        // The layout's default description stays when the server
                                        // sends an empty one.
                                        if (!dashboardDetails.getVersion_description().equals("")) {
                                            tv_desc.setText(dashboardDetails.getVersion_description());
                                        }
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            tripCountResponse.getSuccess();
                        }
                    } else if (response.errorBody() != null) {
                        Util.showSnack_new(DashboardActivity.this, String.valueOf(response.errorBody()));
                    }
                }
            }

            @Override
            public void onFailure(Call<TripCountResponse> call, Throwable t) {
                swipe.setRefreshing(false);
                // Connectivity and I/O errors get a fixed message; any other failure shows the
                // throwable's toString.
                if (t instanceof NoConnectivityException || t instanceof IOException) {
                    Util.showSnack_new(DashboardActivity.this, "No internet connection");
                    return;
                }

                Util.showSnack_new(DashboardActivity.this, t.toString());
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_notification:
                Util.showSnack_new(DashboardActivity.this, "Coming sooon...");
                break;
            case R.id.civ_profile:
                // Shares civ_profile with ProfileActivity through the transition name "profile".
                startActivity(new Intent(DashboardActivity.this, ProfileActivity.class),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(DashboardActivity.this, civ_profile, "profile").toBundle());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this task's activities, so back exits the app instead of returning
        // to earlier screens; older platforms finish and then end the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Shared by the three click handlers and startActivity(); each handler overwrites it just
     * before launching.
     */
    Intent intent;

    public void onTotalTripsClick(View view) {
        intent = new Intent(DashboardActivity.this, TripVerificationListActivity.class);
        // Both extras carry 6, one as a String under list_type and one as an int under type.
        intent.putExtra("list_type", "6");
        intent.putExtra("type", 6);
        startActivity();
    }

    public void onClaimsPendingClick(View view) {
        intent = new Intent(DashboardActivity.this, TripListActivity.class);
        // Claims list: type 2 with an empty list_type and position 0; the trips handler below
        // differs only in fromName "Trip" and type 1.
        intent.putExtra("fromName", "Claims");
        intent.putExtra("list_type", "");
        intent.putExtra("type", 2);
        intent.putExtra("position", 0);
        startActivity();
    }

    public void onTripsPlannedClick(View view) {
        intent = new Intent(DashboardActivity.this, TripListActivity.class);
        intent.putExtra("fromName", "Trip");
        intent.putExtra("list_type", "");
        intent.putExtra("type", 1);
        intent.putExtra("position", 0);
        startActivity();
    }

    /**
     * Launches whatever intent holds with a left-push enter and exit animation, so callers must
     * set intent first.
     */
    public void startActivity() {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }
}
