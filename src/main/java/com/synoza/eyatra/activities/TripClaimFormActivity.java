/*
 * Fetches the claim form data for one trip and reshapes the server JSON into the TripClaimFormData
 * model. It then shows the data as a header plus four expense tabs (Transport, Lodging, Boarding,
 * Others) in a non-swipeable pager. onCreate resets the static running totals, starts the request,
 * and then init binds the views; the asynchronous callback later caches the parsed data in
 * SessionData, sums every expense category into those statics, fills the header and builds the
 * pager. Fragments register OnSwipListener callbacks through the static bind methods, and those
 * callbacks fire when their tab is selected. Tab touches are intercepted, so leaving Transport
 * depends on isTransportSaved and on the Transport tab's saveData result.
 */
package com.synoza.eyatra.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.synoza.eyatra.R;
import com.synoza.eyatra.fragments.BoardingFragment;
import com.synoza.eyatra.fragments.LocalFragment;
import com.synoza.eyatra.fragments.LodgingFragment;
import com.synoza.eyatra.fragments.TravelExpensesTab;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.CustomListeners.OnSwipListener;
import com.synoza.eyatra.helpers.NonSwipeableViewPager;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.Extras;
import com.synoza.eyatra.models.api_responses.TripClaimFormData;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hosts the claim form screen. The public static fields outlive any one instance and are
 * overwritten by each new one.
 */
public class TripClaimFormActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TripClaimFormActivity";
    View parent;
    Intent intent;
    /**
     * Trip whose claim is loaded. It stays 0 when the launching intent has no extras, and 0 is
     * still sent to the server.
     */
    private int trip_id;
    private TripClaimFormData tripClaimFormData;

    public static TextView tv_total_days;
    private TextView tv_trip_number, tv_tv_created_date, tv_cities, tv_from_to_date;
    ProgressDialog progressDialog;
    public static TabLayout tabLayout;
    public static NonSwipeableViewPager viewPager;
    private TripClaimFormData tripClaimFormData1;
    private Trip trip;
    private Extras extras;
    private TravelExpensesTab travelExpensesTab;
    private LodgingFragment lodgingFragment;
    private BoardingFragment boardingFragment;
    private LocalFragment localFragment;
    public static double TOTAL_CLAIM_AMOUNT;
    /**
     * Accumulators that getTotal adds to per category. Being static, they survive across activity
     * instances; totalClaim is not among the values onCreate resets.
     */
    public static double totalClaim, tem_travel, tempTotalClaim, temp_lodging, temp_boarding, temp_others;
    /**
     * Gate read by the tab touch handler: while false, touches on Lodging, Boarding and Others are
     * consumed. It is public and is not set anywhere in this class.
     */
    public boolean isTransportSaved = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_claim_form);
        intent = getIntent();
        if (getIntent().getExtras() != null) {
            trip_id = intent.getIntExtra("trip_id", 0);
            String tag = intent.getExtras().getString("from", "");
            // A "from" extra equal to "edit" only changes the title; the same form is loaded
            // either way.
            if (tag.equals("edit")) {
                TextView tv_title = (TextView) findViewById(R.id.tv_title);
                tv_title.setText("Edit Claim");

            }
        }
        // getTotal adds to these statics rather than assigning them, so without this reset a
        // reopened screen would add the new trip's amounts onto the previous trip's totals.
        TOTAL_CLAIM_AMOUNT = 0.0;
        tem_travel = 0.0;
        temp_lodging = 0.0;
        temp_boarding = 0.0;
        temp_others = 0.0;
        tempTotalClaim = 0.0;
        // The request is enqueued and its callback runs later on the main thread, so init below
        // has bound every view before onResponse touches parent or the text fields.
        getClaimFormData(trip_id);
        init();


    }

    private void getClaimFormData(int trip_id) {
        Util.showProgressbar(this);
        try {
            // The response is typed as a raw Object so it can be reshaped as JSON before model
            // binding.
            Call<Object> listCall = ApiClient.getClient(getApplicationContext()).create(ApiInterface.class).getClaimFormData(trip_id);
            listCall.enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    TripClaimFormData tripClaim = null;
                    // A 500 is handled separately: it is logged to Crashlytics with the request,
                    // and a generic snack is shown. Any other code goes through the body and error
                    // handling.
                    if (response.code() != 500) {
                        Object jsonResponse = response.body();
                        if (response.body() != null) {
                            Gson gson = new Gson();
                            // Round-trips the Gson-parsed body back to a string so that org.json
                            // can edit keys in place.
                            String jsonInString = gson.toJson(jsonResponse);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonInString);
                                if (jsonObject.optBoolean("success")) {

                                    // Move the nested purpose/status objects to the *_instance keys the model expects
                                    JSONObject json_trip = jsonObject.optJSONObject("trip");
                                    json_trip.put("purpose_instance", json_trip.optJSONObject("purpose"));
                                    json_trip.put("status_instance", json_trip.optJSONObject("status"));
                                    // Copies employee.outstation_trip_amount to the top level. Its
                                    // own try keeps a missing employee object from aborting the
                                    // rest of the reshaping.
                                    try {
                                        jsonObject.put("outstation_trip_amount", jsonObject.optJSONObject("employee").optDouble("outstation_trip_amount"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Dropping the original keys leaves only the *_instance copies
                                    // for Gson to bind.
                                    json_trip.remove("purpose_name");
                                    json_trip.remove("purpose");
                                    json_trip.remove("status_name");
                                    json_trip.remove("status");

                                    tripClaim = new Gson().fromJson(jsonObject.toString(), TripClaimFormData.class);
                                } else {
                                    // When success is false, the server's message is shown and
                                    // tripClaim stays null.
                                    String message = jsonObject.optString("message");
                                    Util.showSnack_new(TripClaimFormActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // tripClaim is still null when success was false or parsing threw, so
                            // in those cases the form stays hidden with parent GONE.
                            if (tripClaim != null && tripClaim.isSuccess()) {
                                parent.setVisibility(View.VISIBLE);
                                // Cached so that the fragments and a later init can read the same
                                // parsed claim.
                                SessionData.getInstance().setTripClaimFormData(tripClaim);
                                trip = tripClaim.getTrip();
                                extras = tripClaim.getExtras();
                                double total_amount_from_server=0.0;
                                if (trip.getEmployee().getTrip_employee_claim() != null) {
                                    total_amount_from_server = trip.getEmployee().getTrip_employee_claim().getTotal_amount();
                                }
                                // The total is summed locally from the line items.
                                TOTAL_CLAIM_AMOUNT = getTotal(trip);
                                loadData(trip);
                                // The pager is built only after data exists, because each tab
                                // fragment is constructed with the parsed claim.
                                setViewPager(tripClaim);
                            }

                        } else if (response.errorBody() != null) {
                            // Retrofit leaves body null for non-2xx responses, so this branch
                            // reports those codes, other than 500.
                            Util.showSnack_new(TripClaimFormActivity.this, "Server Error" + response.errorBody().toString());
                        }
                    } else {
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        baseSnack("Server Error");
                    }
                    // Reached on every onResponse path, so the progress bar opened at the start of
                    // getClaimFormData is always dismissed here.
                    Util.dismissProgress();
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Util.dismissProgress();
                    // Both exception types map to the offline message; any other failure shows its
                    // own message.
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(TripClaimFormActivity.this, "No internet connection");
                    } else {
                        Util.showSnack_new(TripClaimFormActivity.this, "Server Error" + t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or enqueueing the call. Network errors
            // arrive in onFailure instead.
            dismissProgressbar();
            e.printStackTrace();
        }
    }

    // Adds each expense category (amount + tax, plus toll for transport) onto the static running totals
    private double getTotal(Trip trip) {
        // Example: if Double(...) yields 100, 18 and 10 for one visit, and 500 and 60 for one
        // lodging, then tem_travel is 128, temp_lodging is 560, and the returned total is 688.
        double total = 0;
        try {
            // A null list or a null self booking lands in the generic catch, and sums made before
            // the failure are kept.
            for (int i = 0; i < trip.getVisits().size(); i++) {
                tem_travel = tem_travel + Double(trip.getVisits().get(i).getSelf_booking().getAmount()) +
                        Double(trip.getVisits().get(i).getSelf_booking().getTax()) +
                        Double(trip.getVisits().get(i).getSelf_booking().getToll_fee());
            }
            for (int i = 0; i < trip.getBoardings().size(); i++) {
                temp_boarding = temp_boarding + Double(trip.getBoardings().get(i).getAmount()) + Double(trip.getBoardings().get(i).getTax());
            }
            for (int i = 0; i < trip.getLodgings().size(); i++) {
                temp_lodging = temp_lodging + Double(trip.getLodgings().get(i).getAmount()) + Double(trip.getLodgings().get(i).getTax());
            }
            for (int i = 0; i < trip.getLocal_travels().size(); i++) {
                temp_others = temp_others + Double(trip.getLocal_travels().get(i).getAmount())
                        + Double(trip.getLocal_travels().get(i).getTax());
            }
        } catch (NumberFormatException numberFormatException) {
            baseSnack("error in calculation");
        } catch (Exception e) {
            e.printStackTrace();
            baseSnack("error in calculation");
        }
        // Runs even after a caught error, so the total may cover only the items summed before it.
        total = tem_travel + temp_boarding + temp_lodging + temp_others;

        return total;
    }


    private void loadData(Trip trip) {
        // Concatenating with an empty string turns the number into text for setText.
        tv_trip_number.setText("" + trip.getNumber());
        tv_tv_created_date.setText(trip.getCreated_at());
        tv_cities.setText(trip.getCities());
        tv_from_to_date.setText(trip.getStart_date() + " to " + trip.getEnd_date());

    }

    private void init() {
        parent = findViewById(R.id.parent);
        // Hidden until a successful response makes it visible.
        parent.setVisibility(View.GONE);
        // Seeds the fields from any claim already cached in SessionData; a successful response
        // replaces them.
        if (SessionData.getInstance().getTripClaimFormData() != null) {
            tripClaimFormData = SessionData.getInstance().getTripClaimFormData();
            extras = tripClaimFormData.getExtras();
            trip = tripClaimFormData.getTrip();
        }
        tv_trip_number = (TextView) findViewById(R.id.tv_trip_number);
        tv_total_days = (TextView) findViewById(R.id.tv_total_days);
        tv_tv_created_date = (TextView) findViewById(R.id.tv_tv_created_date);
        tv_cities = (TextView) findViewById(R.id.tv_cities);
        tv_from_to_date = (TextView) findViewById(R.id.tv_period);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
        // Attached before the adapter exists; the tabs are created once setViewPager sets the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView tv = (TextView) tabView.findViewById(R.id.tab_text);
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    String tabname = tv.getText().toString();
                    int pos = -1;
                    // Maps the visible title back to a position, so these titles must match those
                    // passed to addFragment. An unknown title leaves pos at -1 and emits nothing.
                    switch (tabname) {
                        case "Transport":
                            pos = 0;
                            break;
                        case "Lodging":
                            pos = 1;
                            break;
                        case "Boarding":
                            pos = 2;
                            break;
                        case "Others":
                            pos = 3;
                            break;
                    }

                    switch (pos) {
                        case 0:
                            // Notifies the page's fragment, if it has registered, that its tab
                            // became selected.
                            if (travelListener != null)
                                travelListener.emit(true);
                            break;
                        case 1:
                            if (lodgingListener != null)
                                lodgingListener.emit(true);
                            break;
                        case 2:
                            if (boardingListener != null)
                                boardingListener.emit(true);
                            break;
                        case 3:
                            if (localListener != null)
                                localListener.emit(true);
                            break;
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                // Restores the grey color on the tab being left, relying on the custom view that
                // setCustomTab sets on every tab.
                TextView tv = (TextView) tabView.findViewById(R.id.tab_text);
                tv.setTextColor(getResources().getColor(R.color.battleship_grey));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Mirrors page changes made in code onto the tab strip.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    /**
     * Static slots that fragments fill through the bind methods. Each slot holds one listener, and
     * a new bind replaces the old one.
     */
    public static OnSwipListener travelListener;
    public static OnSwipListener lodgingListener;
    public static OnSwipListener boardingListener;
    public static OnSwipListener localListener;

    public static void bindLodging(OnSwipListener lodgingListener) {
        TripClaimFormActivity.lodgingListener = lodgingListener;
    }

    public static void bindBoarding(OnSwipListener boardingListener) {
        TripClaimFormActivity.boardingListener = boardingListener;
    }

    public static void bindTravel(OnSwipListener travelListener) {
        TripClaimFormActivity.travelListener = travelListener;
    }

    public static void bindLocal(OnSwipListener localListener) {
        TripClaimFormActivity.localListener = localListener;
    }

    private void setViewPager(TripClaimFormData tripClaim) {
        // Each fragment gets the same parsed claim; the Transport tab also gets this activity.
        this.travelExpensesTab = new TravelExpensesTab(tripClaim, this);
        this.lodgingFragment = new LodgingFragment(tripClaim);
        this.boardingFragment = new BoardingFragment(tripClaim);
        this.localFragment = new LocalFragment(tripClaim);

        TripClaimFormActivity.ViewPagerAdapter viewPagerAdapter = new TripClaimFormActivity.ViewPagerAdapter(getSupportFragmentManager());
        // Evaluated before any fragment is added, so getCount() is 0 here and endPos is 0.
        int endPos = (viewPagerAdapter.getCount() > 1 ? viewPagerAdapter.getCount() - 1 : 0);
        // This order fixes positions 0 to 3, and the tab listener and the touch handler match on
        // these titles.
        viewPagerAdapter.addFragment(travelExpensesTab, "Transport");
        viewPagerAdapter.addFragment(lodgingFragment, "Lodging");
        viewPagerAdapter.addFragment(boardingFragment, "Boarding");
        viewPagerAdapter.addFragment(localFragment, "Others");

        TripClaimFormActivity.viewPager.setAdapter(viewPagerAdapter);
        // A limit of 4 keeps all four pages alive, so fragment state survives tab switches.
        TripClaimFormActivity.viewPager.setOffscreenPageLimit(4);
        // Must run after setAdapter, because setupWithViewPager creates the tabs only once the
        // adapter is set; before that, getTabCount would be 0.
        viewPagerAdapter.setCustomTab();

    }

    @Override
    public void onClick(View view) {
        // Only the back button id is handled; other clicks are ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i of titleList is the title of fragment i, and setCustomTab reads
         * titles by tab index.
         */
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the pre-built instance, so the pager shows these exact objects rather than
            // new ones.
            return fragmentArrayList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentArrayList.add(fragment);
            titleList.add(title);
        }

        public void setCustomTab() {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // One view is inflated per tab, with no parent.
                View view = getLayoutInflater().inflate(R.layout.tab_text_view_new, null);
                TextView tv = (TextView) view.findViewById(R.id.tab_text);

                // Position 0 starts selected, so it gets the selected color directly;
                // onTabSelected is not relied on for it here.
                if (i == 0) {
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

                tv.setText(titleList.get(i));
                tabLayout.getTabAt(i).setCustomView(view);


                // The first child of TabLayout is its internal strip, whose children are the tab
                // views in order.
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                vg.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        String titleText = tv.getText().toString();
                        int pos = -1;
                        // Positions here count only the tabs after Transport. Transport yields -1
                        // and falls through to return false, so its touch reaches the tab
                        // normally.
                        switch (titleText) {
                            case "Lodging":
                                pos = 0;
                                break;
                            case "Boarding":
                                pos = 1;
                                break;
                            case "Others":
                                pos = 2;
                                break;
                        }
                        // Block switching away from Transport until its data has been saved
                        switch (pos) {
                            case 0:
                            case 1:
                            case 2:
                                // Returning true consumes the touch, so the tab is not selected.
                                // When transport is saved, saveData(false) runs, and the switch
                                // goes ahead only if it returns true.
                                if (isTransportSaved) {
                                    return !travelExpensesTab.saveData(false);
                                }
                                return true;
                        }
                        return false;
                    }
                });
            }
        }
    }
}
