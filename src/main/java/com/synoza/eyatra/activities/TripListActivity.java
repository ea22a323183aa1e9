/*
 * Lists trips in a pager of TripListFragment tabs under a tab strip with a sliding gradient
 * indicator. Each fragment is given a title string, a status string and two flags. The int "type"
 * extra picks the set: 1 gives three status tabs, and 2 gives either a single claim tab with the
 * strip hidden or three other status tabs. onCreate binds the views, builds the pager, then reads
 * the filter, list type, title and starting-position extras. The indicator is sized after layout
 * and moved by page scrolls, and the filter icon relaunches the same intent while both back routes
 * return to the dashboard.
 */
package com.synoza.eyatra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.fragments.TripListFragment;
import com.synoza.eyatra.helpers.BaseActivity;

import java.util.ArrayList;

public class TripListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TripListActivity";
    ImageView iv_back, iv_filter;
    FrameLayout f1;

    ViewPager viewPager;
    TabLayout tabLayout;
    Intent intent;
    /**
     * list_type and filter are read from the extras only after setViewPager has run. The filter
     * click writes list_type back into the intent, while filter is only stored.
     */
    String list_type = "";
    String filter = "";
    TripListFragment tripListFragment1;
    TripListFragment tripListFragment2;
    TripListFragment tripListFragment3;
    private boolean success;
    private TextView tv_title;
    private int indicatorWidth = 0;
    /**
     * Tab to open first, taken from the "position" extra; it is 0 when the extra is absent.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments hold their tab, status ids and intent only in fields, so none is
        // restored: the tabs are made anew below and fetch their trips again.
        super.onCreate(null);
        setContentView(R.layout.activity_trip_list);

        tv_title = (TextView) findViewById(R.id.tv_title);
        f1 = (FrameLayout) findViewById(R.id.f1);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        iv_back.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        // Kept so that onClick can relaunch this screen with the same extras.
        intent = getIntent();


        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout.setupWithViewPager(viewPager);
        final View indicator = findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Runs before the extras below are read, so setViewPager takes "type" and "list_type"
        // straight from intent.
        setViewPager(viewPager);
        if (getIntent().getExtras() != null) {
            filter = intent.getStringExtra("Filter");
            list_type = intent.getStringExtra("list_type");

            tv_title.setText(intent.getStringExtra("fromName"));

            position = getIntent().getIntExtra("position", 0);
            // For a later starting tab, the drawable is set when that tab becomes selected.
            if (position == 0) {
                indicator.setBackground(getResources().getDrawable(R.drawable.gradient_bg_corner_first));
            }

        }


        // Creating tab Indicator
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                // Example: a 1080 px strip with three tabs gives 360 px, and the single claim tab
                // spans the full width.
                indicatorWidth = tabLayout.getWidth() / tabLayout.getTabCount();
                FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                //Assign new width
                indicatorParams.width = indicatorWidth;
                //Assign the layout parameters with width and height to indicator
                indicator.setLayoutParams(indicatorParams);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                //Get layout parameters
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();

                //Multiply positionOffset with indicatorWidth to get translation
                float translationOffset = (position + positionOffset) * indicatorWidth;
                // With 360 px tabs, a scroll from page 1 at offset 0.25 gives (1 + 0.25) * 360 =
                // 450 px.
                params.leftMargin = (int) translationOffset;
                indicator.setLayoutParams(params);


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Unlike the form screen, unselecting a tab here leaves the indicator drawable alone, and
        // only the newly selected tab sets it.
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    indicator.setBackground(getResources().getDrawable(R.drawable.gradient_bg_corner_first));
                } else if (tab.getPosition() == tabLayout.getTabCount() - 1) {

                    indicator.setBackground(getResources().getDrawable(R.drawable.gradient_bg_corner_last));
                } else {
                    indicator.setBackground(getResources().getDrawable(R.drawable.gradient_bg));
                }

                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                TextView tv1 = (TextView) view.findViewById(R.id.tab_text);
                tv1.setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                TextView tv1 = (TextView) view.findViewById(R.id.tab_text);
                tv1.setTextColor(getResources().getColor(R.color.textColor_new_bold));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                TextView tv1 = (TextView) view.findViewById(R.id.tab_text);
                tv1.setTextColor(getResources().getColor(R.color.textColor_new_bold));
            }

        };
        // Called by hand for the tab that is already selected, since adding the listener does not
        // report a selection that has already happened.
        onTabSelectedListener.onTabSelected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));

        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        if (position > 0) {

            // After 500 ms the pager moves to the requested tab. TabLayoutOnPageChangeListener
            // then selects that tab, which fires onTabSelected, and onPageScrolled slides the
            // indicator there.
            new Handler().postDelayed(() -> {
                viewPager.setCurrentItem(position);

            }, 500);

        }


    }


    private void setViewPager(ViewPager viewPager1) {
        TripListActivity.ViewPagerAdapter adapter = new TripListActivity.ViewPagerAdapter(getSupportFragmentManager());
        // Every fragment built below gets true for this flag.
        boolean includeLocalTrips = true;
        // A "type" other than 1 or 2 adds no fragment to the adapter.
        if (intent.getIntExtra("type", 0) == 1) {

            tripListFragment1 = new TripListFragment(getResources().getString(R.string.pending), this, this, getResources().getString(R.string.trip_status_1), includeLocalTrips, false);
            tripListFragment2 = new TripListFragment(getResources().getString(R.string.approved), this, this, getResources().getString(R.string.trip_status_2), includeLocalTrips, false);
            tripListFragment3 = new TripListFragment(getResources().getString(R.string.rejected), this, this, getResources().getString(R.string.trip_status_3), includeLocalTrips, false);

            adapter.addFragment(tripListFragment1, getResources().getString(R.string.pending));
            adapter.addFragment(tripListFragment2, getResources().getString(R.string.approved));
            adapter.addFragment(tripListFragment3, getResources().getString(R.string.rejected));

        } else if (intent.getIntExtra("type", 0) == 2) {
            // With type 2, the "list_type" extra must be present. "Claim Request" gives a single
            // fragment built on the approved status with its last flag true, and the strip is
            // hidden.
            if (intent.getStringExtra("list_type").equals("Claim Request")) {

                tripListFragment1 = new TripListFragment(getResources().getString(R.string.approved), this, this, getResources().getString(R.string.trip_status_2), includeLocalTrips, true);
                adapter.addFragment(tripListFragment1, getResources().getString(R.string.pending));
                f1.setVisibility(View.GONE);
            } else {

                // Any other list type gives three tabs on status strings 4 to 6.
                tripListFragment1 = new TripListFragment(getResources().getString(R.string.pending), this, this, getResources().getString(R.string.trip_status_4), includeLocalTrips, false);
                tripListFragment2 = new TripListFragment(getResources().getString(R.string.payment), this, this, getResources().getString(R.string.trip_status_5), includeLocalTrips, false);
                tripListFragment3 = new TripListFragment(getResources().getString(R.string.rejected), this, this, getResources().getString(R.string.trip_status_6), includeLocalTrips, false);

                adapter.addFragment(tripListFragment1, getResources().getString(R.string.pending));
                adapter.addFragment(tripListFragment2, getResources().getString(R.string.payment));
                adapter.addFragment(tripListFragment3, getResources().getString(R.string.rejected));
            }
        }


        viewPager1.setAdapter(adapter);
        adapter.setCustomTab();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_filter:
                // Puts the current list_type back, then starts an activity with this screen's own
                // intent, so the new screen is built from the same extras.
                intent.putExtra("list_type", list_type);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so both the back key and the toolbar icon take the dashboard route.
        startIntentBackward(DashboardActivity.class);
    }

    /**
     * Uses the same parallel lists as the form screen: addFragment keeps fragmentList and
     * titleList aligned with the tab indexes.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {

            fragmentList.add(fragment);
            titleList.add(title);
        }

        /**
         * Unlike the form screen, tabs after the first get the unselected colour set here
         * explicitly.
         */
        public void setCustomTab() {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                View customView = getLayoutInflater().inflate(R.layout.tab_text_view, null);
                TextView view = (TextView) customView.findViewById(R.id.tab_text);
                view.setText(titleList.get(i));
                if (i == 0) {
                    view.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view.setTextColor(getResources().getColor(R.color.textColor_new_bold));
                }
                tabLayout.getTabAt(i).setCustomView(customView);
            }
        }
    }


}
