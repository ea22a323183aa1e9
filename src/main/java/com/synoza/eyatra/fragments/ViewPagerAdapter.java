/*
 * Pairs each added fragment with a tab title and supplies the fragments to a ViewPager by
 * position. addFragment fills fragmentList and titleList at the same index. setCustomTab later
 * gives each tab of the TabLayout a custom view with the matching title, so it must run after the
 * tabs exist and needs the constructor that sets tabLayout, context and activity.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoza.eyatra.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragmentList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    TabLayout tabLayout;
    Context context;
    Activity activity;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, TabLayout tabLayout,
                            Context context, Activity activity) {
        super(fm);
        this.tabLayout = tabLayout;
        this.context = context;
        this.activity = activity;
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

        // The loop covers the tabs actually present, so titleList must hold at least that many
        // titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            View tabView = activity.getLayoutInflater().inflate(
                    R.layout.tab_text_view_new, null);
            TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
            textView.setText(titleList.get(i));
            textView.setTextColor(context.getResources().getColor(
                    R.color.colorLightAsh_new));

            ImageView iv = (ImageView) tabView.findViewById(R.id.iv);

            // Only the last tab drops its image view, for example index 2 when there are 3 tabs;
            // the setPadding values are in pixels.
            if (i == tabLayout.getTabCount() - 1) {
                iv.setVisibility(View.GONE);
                textView.setPadding(0, 0, 0, 10);
            }

            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }
}
