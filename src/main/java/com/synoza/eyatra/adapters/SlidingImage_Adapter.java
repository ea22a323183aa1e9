/*
 * Pages a list of offer banners. instantiateItem inflates one layout per position, loads the
 * model's file name through Picasso with 5dp rounded corners into its image, and adds the layout
 * to the pager container. Tapping a page hands that page's offer model to the static listener set
 * with onBindListener, if there is one. Each page is keyed by its inflated view, so destroyItem
 * removes that same view and isViewFromObject compares by equality. No pager state is saved or
 * restored.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.synoza.eyatra.R;
import com.synoza.eyatra.models.tripFormData.dashboard.DashboardOffersModel;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    private ArrayList<DashboardOffersModel> arrayList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Static and shared by every instance; a later onBindListener call replaces the earlier
     * listener.
     */
    public static DashboardBannerInterface listener;


    public SlidingImage_Adapter(Context context,
                                ArrayList<DashboardOffersModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);


        DashboardOffersModel dashboardOffersModel = arrayList.get(position);
        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);
        // The click captures this position's model, so a tap reports the offer the page was built
        // for.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onDashboardBannerClicked(dashboardOffersModel);


            }
        });


        // The border width is zero, so only the 5dp corner rounding shows.
        RoundedTransformationBuilder builder = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(0)
                .cornerRadiusDp(5)
                .oval(false);

        Transformation transformation = builder.build();

        // If the load fails, the bundled banner drawable is shown instead.
        Picasso.get()
                .load(dashboardOffersModel.getFileName())
                .error(context.getResources().getDrawable(R.drawable.banner))
                .transform(transformation)
                .into(imageView);


        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null, together with the empty restoreState, means the pager keeps no adapter state
     * across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public static void onBindListener(DashboardBannerInterface listener1){
        listener=listener1;
    }

    public interface DashboardBannerInterface{
        void  onDashboardBannerClicked(DashboardOffersModel dashboardBanner);
    }

}
