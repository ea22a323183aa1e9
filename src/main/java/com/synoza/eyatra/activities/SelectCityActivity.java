/*
 * Shows a city picker whose choice is written into a TextView that another screen stored in
 * SessionData, and then closes. It reads the trip form data from SessionData and fills a
 * start-snapping list of frequently travelled places, a list of at most 20 shuffled popular
 * cities, and an autocomplete search field. The activity is its own TextWatcher, and the first
 * edit in the search field swaps the static lists for the search container. The lookups in init
 * must follow setContentView, and setData must follow the lookups.
 */
package com.synoza.eyatra.activities;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoza.eyatra.R;
import com.synoza.eyatra.adapters.Frequently_TravelledAdapter;
import com.synoza.eyatra.adapters.PopularCitiesAdapter;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.CustOnTouchListener;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.models.api_responses.TripFormData;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.FrequentlyTravelled;
import com.wdullaer.materialdatetimepicker.GravitySnapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements TextWatcher {


    private static final String TAG = "SelectCityActivity";
    private RecyclerView rv_frequently_travelled;
    private CardView cardView;
    private ConstraintLayout cl_frequently_travelled;
    private List<FrequentlyTravelled> frequentlyTravelled;
    private List<Entity> cityList;
    private RecyclerView.SmoothScroller scroller;
    private TextView textView;
    private RecyclerView rv_popular_cities;
    private AutoCompleteTextView ed_search_city;
    private RecyclerView rv_searchList;
    private ConstraintLayout cl_Search_container;
    private ConstraintLayout cl_static_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Holds the part of each city name before the first "-", trimmed, as the suggestions for the
     * search field.
     */
    ArrayList<String> city_names = new ArrayList<>();

    private void init() {
        // The target view belongs to the calling screen; choosing a city writes into it, and the
        // caller reads the choice from there.
        textView = SessionData.getInstance().getTextView();
        cardView = findViewById(R.id.cardView);
        cl_frequently_travelled = findViewById(R.id.cl_Frequently_Travelled);
        cl_Search_container = findViewById(R.id.cl_search_container);
        cl_static_container = findViewById(R.id.cl_static_container);
        // Aligns the item nearest the start edge with that edge after a fling in the frequently
        // travelled list.
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        rv_frequently_travelled = findViewById(R.id.rv_Frequently_Travelled);
        // A smooth scroller whose horizontal preference places its target item at the start edge.
        scroller = new LinearSmoothScroller(this) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        snapHelper.attachToRecyclerView(rv_frequently_travelled);
        rv_popular_cities = findViewById(R.id.rv_Popular_Cities);
        ed_search_city = findViewById(R.id.ed_Search_City);
        ed_search_city.addTextChangedListener(this);
        // Runs last because it uses every view found above.
        setData();
    }


    private void setData() {
        // Without trip data or a target view, the adapters are never set, so the lists stay empty
        // and the search has no suggestions.
        if (SessionData.getInstance().getTripFormData() == null || textView == null) return;
        TripFormData tripFormData = SessionData.getInstance().getTripFormData();
        frequentlyTravelled = tripFormData.getExtras().getFrequentlyTravelled();
        cityList = tripFormData.getExtras().getCityList();
        Frequently_TravelledAdapter frequently_travelledAdapter = new Frequently_TravelledAdapter(this, frequentlyTravelled, textView);
        rv_frequently_travelled.setAdapter(frequently_travelledAdapter);
        if (frequentlyTravelled != null && frequentlyTravelled.size() != 0) {
            String text = textView.getText().toString();
            int index = 0;

            // Scroll to the first frequently travelled place matching the current text, if any
            for (FrequentlyTravelled f : frequentlyTravelled) {
                // contains is case-sensitive and an empty text matches every name, so the first
                // item is chosen; for text "Pune" and names ["Mumbai", "Pune - MH"], the index is
                // 1.
                if (f.getName().contains(text)) {
                    index = frequentlyTravelled.indexOf(f);
                    if (index == -1) index = 0;
                    // Jumps to the item without animation, and needs a layout manager already set
                    // on this list.
                    rv_frequently_travelled.getLayoutManager().scrollToPosition(index);
                    break;
                }
            }
        }

        if (cityList != null && cityList.size() != 0) {
            List<Entity> entities = this.cityList;
            // entities refers to the same list as cityList, so shuffling reorders cityList itself.
            Collections.shuffle(entities);
            // With more than 20 cities, only the first 20 after the shuffle are shown; with 35
            // cities, positions 0 to 19 are shown.
            if (this.cityList.size() > 20)
                entities = entities.subList(0, 20);
            PopularCitiesAdapter popularCitiesAdapter = new PopularCitiesAdapter(this, entities, textView);
            rv_popular_cities.setAdapter(popularCitiesAdapter);

            // Suggestions come from the full city list, not the capped 20, so search can find any
            // city.
            city_names = new ArrayList<>();
            for (Entity c : tripFormData.getExtras().getCityList()) {
                // For "Pune - Maharashtra" this keeps "Pune"; a name without "-" is kept whole.
                String[] cityName = c.getName().split("-");
                city_names.add(cityName[0].trim());
            }
            // Each suggestion row uses the popular-city item layout, with the text placed in its
            // tv_Place_Name view.
            ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(this, R.layout.child_popular_cities, R.id.tv_Place_Name, city_names);
            ed_search_city.setAdapter(autoCompleteAdapter);
            ed_search_city.setThreshold(0);
            ed_search_city.setOnTouchListener(new CustOnTouchListener());
            // The chosen trimmed name is written into the caller's view before finishing, so it is
            // already there when the caller resumes.
            ed_search_city.setOnItemClickListener((parent, view, position, id) -> {
                String strName = String.valueOf(parent.getItemAtPosition(position));
                textView.setText(strName);
                finish();
            });
        }
    }


    /**
     * Only the back icon is handled; clicks on other views are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The visibility check makes the container swap happen once, on the first edit, and later
        // edits leave both containers as they are.
        if (cl_static_container.getVisibility() == View.VISIBLE) {
            cl_static_container.setVisibility(View.GONE);
            cl_Search_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
