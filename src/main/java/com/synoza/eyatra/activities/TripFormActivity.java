/*
 * Shows the trip request form as a pager of one or two form fragments under a tab strip with a
 * sliding gradient indicator. onCreate calls init() to bind the title, back icon and tab frame. It
 * then links the TabLayout to the ViewPager and calls setViewPager, which picks the fragments from
 * the "from" extra and the boolean "type" extra. After the first layout pass the indicator is
 * sized to one tab's width, and the scroll and tab listeners move it and swap its drawable and the
 * tab text colours. A progress bar is shown for three seconds on open.
 */
package com.synoza.eyatra.activities;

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
import com.synoza.eyatra.fragments.TripFormLocalTripFragment;
import com.synoza.eyatra.fragments.TripFormOutStationFragment;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;

import java.util.ArrayList;

public class TripFormActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;


    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Width in pixels of one tab, set once the tab strip has been laid out; it stays 0 until then,
     * so a scroll before that keeps the indicator at the left edge.
     */
    private int indicatorWidth = 0;
    TextView tv_title, bt_add_request;
    /**
     * Holds the tab strip; setViewPager hides it whenever only one form is shown.
     */
    FrameLayout frameLayout_for_tablayout;
    /**
     * Copy of the "from" extra, set only after init() has run, so init() reads the extra from the
     * intent itself.
     */
    public String from = "";

    TripFormOutStationFragment tripFormDomesticFragment;
    TripFormLocalTripFragment tripFormLocalTripFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_form);
        // The dismissal is timed at 3000 ms and does not wait for any loading to finish.
        progressBarThreeSeconds();
        init();
        from = getIntent().getStringExtra("from");


        final View indicator = findViewById(R.id.indicator);

        tabLayout = findViewById(R.id.tabLayout);
        // Starts with the first-tab drawable because tab 0 is selected when the pager opens.
        indicator.setBackground(getResources().getDrawable(R.drawable.gradient_bg_corner_first));

        viewPager = findViewById(R.id.viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Must follow setupWithViewPager so that setting the adapter fills the tab strip before
        // setCustomTab decorates its tabs.
        setViewPager(viewPager);


        tabLayout.post(new Runnable() {
            @Override
            public void run() {


                // Posted so the strip has a measured width; e.g. a 1080 px strip with two tabs
                // gives 540, and with one tab the indicator spans the whole strip. Every branch of
                // setViewPager adds at least one fragment, so the count here is never zero.
                indicatorWidth = tabLayout.getWidth() / tabLayout.getTabCount();


                FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();

                indicatorParams.width = indicatorWidth;

                indicator.setLayoutParams(indicatorParams);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();

                //Multiply positionOffset with indicatorWidth to get translation
                float translationOffset = (position + positionOffset) * indicatorWidth;
                // Example: with 540 px tabs, halfway from page 0 to page 1 gives (0 + 0.5) * 540 =
                // 270 px, so the indicator follows the swipe.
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
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first and last tabs get drawables with rounded outer corners, and any middle
                // tab gets a plain one.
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
                // TabLayout unselects the old tab before it selects the new one, so this reset is
                // replaced at once by onTabSelected for the next tab.
                indicator.setBackground(getResources().getDrawable(R.drawable.gradient_bg_corner_first));
                TextView tv1 = (TextView) view.findViewById(R.id.tab_text);
                tv1.setTextColor(getResources().getColor(R.color.textColor_new_bold));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab sets its text to the unselected colour.
                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                TextView tv1 = (TextView) view.findViewById(R.id.tab_text);
                tv1.setTextColor(getResources().getColor(R.color.textColor_new_bold));
            }
        });
    }

    /**
     * Both fragments are built each time, each with its own ApiInterface from ApiClient and the
     * launching intent, but only the ones added to the adapter are shown.
     */
    private void setViewPager(ViewPager viewPager) {
        TripFormActivity.ViewPagerAdapter adapter = new TripFormActivity.ViewPagerAdapter(getSupportFragmentManager());

        tripFormDomesticFragment = new TripFormOutStationFragment(this, this,
                ApiClient.getClient(getApplicationContext()).create(ApiInterface.class),
                getIntent());

        tripFormLocalTripFragment = new TripFormLocalTripFragment(this, this,
                getIntent().getStringExtra("from"),
                ApiClient.getClient(getApplicationContext()).create(ApiInterface.class)
                , getIntent());

        // Expects the "from" extra to be set. "new" shows both forms as tabs. Any other value
        // shows one form chosen by the boolean "type" extra and hides the strip: false or absent
        // gives the out-station form, and true gives the local form.
        if (getIntent().getStringExtra("from").equals("new")) {
            adapter.addFragment(tripFormDomesticFragment, getResources().getString(R.string.new_trip));
            adapter.addFragment(tripFormLocalTripFragment, getResources().getString(R.string.local_trip));
        } else {
            if (!getIntent().getBooleanExtra("type", false)) {
                adapter.addFragment(tripFormDomesticFragment, getResources().getString(R.string.new_trip));
                frameLayout_for_tablayout.setVisibility(View.GONE);
            } else {
                frameLayout_for_tablayout.setVisibility(View.GONE);
                adapter.addFragment(tripFormLocalTripFragment, getResources().getString(R.string.local_trip));
            }

        }


        viewPager.setAdapter(adapter);
        // The adapter supplies no page titles, so the titles reach the tabs only through the
        // custom views built here from titleList.
        adapter.setCustomTab();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        try {
            // A missing "from" extra throws here and is caught, which leaves the layout's own
            // title in place.
            if (getIntent().getStringExtra("from").equals("edit")) {
                tv_title.setText("Edit Trip Request");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        iv_back = (ImageView) findViewById(R.id.iv_back);
        frameLayout_for_tablayout = (FrameLayout) findViewById(R.id.f1);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Only the toolbar back icon goes through startIntentBackward to
                // DashboardActivity; the system back key keeps the default behaviour in
                // onBackPressed.
                startIntentBackward(DashboardActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * fragmentList and titleList grow together in addFragment, so index i in one matches index i
     * in the other and tab i.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        String from;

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

        public void setCustomTab() {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Each tab gets its own inflated view. Tab 0 is coloured white as the selected
                // tab, and the other tabs keep the text colour of tab_text_view until they are
                // first selected.
                View customView = getLayoutInflater().inflate(R.layout.tab_text_view, null);
                TextView view = (TextView) customView.findViewById(R.id.tab_text);
                view.setText(titleList.get(i));
                if (i == 0) {
                    view.setTextColor(getResources().getColor(R.color.white));
                }
                tabLayout.getTabAt(i).setCustomView(customView);
            }
        }
    }

    public void progressBarThreeSeconds() {
        showProgressbar();
        // The Handler binds to the calling thread, which is the main thread when called from
        // onCreate, so the dismissal runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressbar();
            }
        }, 3000);
    }
}
