/*
 * Shows one trip's expense claim and lets a manager approve or reject it. onCreate reads the trip
 * id and flags from the launching intent, registers a SessionData callback whose true or false
 * value starts approve or the reject dialog, and then fetches the claim. The fetch turns the
 * response into JSON and lifts the claim totals to the top level. It then builds a
 * TripClaimViewResponse that fills the header and a set of tabs, each tab added only when its data
 * is present. Approve and reject each post one request and open SuccessActivity or FailureActivity
 * depending on the body's success flag.
 */
package com.synoza.eyatra.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.synoza.eyatra.R;
import com.synoza.eyatra.fragments.claim_view.Boarding_ClaimViewFragment;
import com.synoza.eyatra.fragments.claim_view.Justification_ClaimViewFragment;
import com.synoza.eyatra.fragments.claim_view.Local_ClaimViewFragment;
import com.synoza.eyatra.fragments.claim_view.Lodging_ClaimViewFragment;
import com.synoza.eyatra.fragments.claim_view.Overall_ClaimViewFragmnet;
import com.synoza.eyatra.fragments.claim_view.Transport_ClaimViewFragment;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.CustOnTouchListener;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.Reasons;
import com.synoza.eyatra.models.api_responses.StandardResponse;
import com.synoza.eyatra.models.api_responses.TripClaimViewResponse;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.request_parameters.RejectRequest;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onClick handles only the iv_back id, which it passes to onBackPressed.
 */
public class TripClaimViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TripClaimViewActivity";
    private Button bt_approve;
    private Button bt_reject;
    private Button bt_cliam;
    private TextView tv_employee;
    private TextView tv_title;
    private TextView tv_period;
    private TextView tv_tv_employee_name;
    private Trip trip;
    private int trip_id;
     /**
      * Static, so it points at the pager of whichever instance ran init last; init assigns it on
      * every onCreate.
      */
     public static ViewPager viewPager;
     TabLayout tabLayout;
    private String view_type;
    private View parent;
    private TripClaimViewResponse viewResponse;
    private TextView tv_purpose;
    private TextView tv_travel_advance;
    private TextView tv_cities;
    private boolean success;
    Intent intent;
    private TextView tv_status;
    String snack_bar_message="";
    /**
     * Passed to every tab fragment. It starts true and keeps that value when the intent has no
     * extras; with extras it takes the "approval" boolean, which becomes false when that key is
     * absent.
     */
    boolean visiblity=true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The claim's tab fragments hold their data only in fields, so none is restored: the claim
        // is fetched again below and its tabs built anew.
        super.onCreate(null);
        setContentView(R.layout.activity_trip_claim_view);
        init();
        showProgressbar();
        intent = getIntent();
        if(getIntent().getExtras()!=null)
        {
            // A missing "trip_id" extra leaves 0, and that 0 is then sent to the claim request.
            trip_id=intent.getIntExtra("trip_id",0);
            view_type=intent.getStringExtra("list_type");
            visiblity=intent.getBooleanExtra("approval",false);
        }

        // SessionData keeps this lambda, which holds this activity. reject_reason_Dialog reads
        // viewResponse.getReasons(), so a false value is expected only after getClaimViewData has
        // stored a response.
        SessionData.getInstance().setListenerTripClaimManagerView(success -> {
            if (success) {
                approve();
            } else {  //reject button click
                reject_reason_Dialog();
            }
        });
        // The progress shown above is dismissed in this request's response or failure callback.
        getClaimViewData(trip_id);
    }

    /**
     * The progress shown here is dismissed when any response or failure arrives.
     */
    private void approve() {
            showProgressbar();
        // The trip id is sent as a string. A body with a false success flag opens FailureActivity
        // with an empty message.
        getApiClient().manager_claim_approve(String.valueOf(trip_id)).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                dismissProgressbar();
                if (response.body()!= null) {
                    StandardResponse standardResponse = response.body();
                    if (standardResponse.isSuccess()) {
                        startIntent(SuccessActivity.class,"Claim approved successfully ",false);
                    } else if(!standardResponse.isSuccess()) {
                        startIntent(FailureActivity.class, "",false);
                    }
                } else if (response.errorBody() != null) {
                    Util.showSnack_new(TripClaimViewActivity.this, "Server Error " );
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dismissProgressbar();
                if (t instanceof NoConnectivityException || t instanceof IOException) {
                    Util.showSnack_new(TripClaimViewActivity.this, "No internet connection");
                } else {
                    Util.showSnack_new(TripClaimViewActivity.this, "Server Error " );
                }
            }
        });
    }

    /**
     * Builds the reject dialog. A reason must be picked by name from the server's list, and
     * remarks must be typed, before the reject request is sent.
     */
    private void reject_reason_Dialog() {
        final Dialog dialog = new Dialog(TripClaimViewActivity.this);
        dialog.setContentView(R.layout.dialog_cancellation_reason);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_lable = dialog.findViewById(R.id.tv_lable);

        ImageView close_dialog = dialog.findViewById(R.id.close_dialog);
        final EditText ed_reason = dialog.findViewById(R.id.ed_reason);
        final AutoCompleteTextView stv_reason = dialog.findViewById(R.id.stv_reason);
        tv_lable.setText(getResources().getString(R.string.enter_reject_reason));
        stv_reason.setHint(getResources().getString(R.string.select_reason));

        List<String> items = new ArrayList<>();
        // Reasons with an empty id are left out. items keeps the remaining names in list order,
        // and the submit handler rebuilds the same filtered list, so an index into one is valid
        // for the other.
        for (Reasons entity : viewResponse.getReasons()) {
            if (!entity.getId().isEmpty()) {
                items.add(entity.getName());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_textview, R.id.new_trip_menu, items);
        stv_reason.setAdapter(adapter);
        stv_reason.setThreshold(0);
        stv_reason.setOnTouchListener(new CustOnTouchListener());

        Button bt_Submit = (Button) dialog.findViewById(R.id.bt_Submit);
        bt_Submit.setOnClickListener(view -> {
            // Stays empty unless the typed text matches one of the names in items.
            String reasonId = "";
            if (!items.isEmpty() ) {
                // Same filter as the one that built items, so cancel_reasons.get(position) is the
                // reason whose name sits at items.get(position).
                List<Reasons> cancel_reasons = new ArrayList<>();
                for (Reasons entity : viewResponse.getReasons()) {
                    if (!entity.getId().isEmpty()) {
                        cancel_reasons.add(entity);
                    }
                }
                // The typed text must exactly match one of the offered names. Any other text
                // leaves reasonId empty, and the toast below then asks for a reason from the
                // list.
                int position = items.indexOf(stv_reason.getText().toString());
                if (position != -1) {
                    // Example: reasons [{id "", "A"}, {id "7", "B"}] give items ["B"]; typing "B"
                    // gives position 0, so reasonId becomes "7".
                    reasonId = String.valueOf(cancel_reasons.get(position).getId());
                }
            }
            String reason = ed_reason.getText().toString().trim();
            // Checks run in order: an empty reason field, then empty remarks, then text that
            // matches no listed name. For example, typing "Other" when it is not in the list
            // passes this check and ends at the toast further down.
            if (stv_reason.getText().toString().trim().isEmpty()) {
                baseSnack("Kindly choose reason from drop down list");
                return;
            }
             else if (ed_reason.getText().toString().trim().isEmpty()) {
                baseSnack("Kindly enter reject remarks");
                return;
            }
            else {
                if (!reasonId.isEmpty()) {
                    if (reason.length()>0) {
                        showProgressbar();
                        // RejectRequest takes the trip id, the reason id and the trimmed remarks,
                        // in that order.
                        getApiClient().claim_manager_reject(new RejectRequest(String.valueOf(trip_id), reasonId, reason)).enqueue(new Callback<StandardResponse>() {
                            @Override
                            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                                // The dialog closes on both response and failure, so another
                                // attempt needs a new false value from the SessionData callback.
                                dialog.dismiss();
                                dismissProgressbar();
                                if (response.body()!= null) {
                                    StandardResponse standardResponse = response.body();
                                    if (standardResponse.isSuccess()) {
                                        startIntent(SuccessActivity.class,"Claim rejected successfully",false);
                                    } else if(!standardResponse.isSuccess()) {
                                        startIntent(FailureActivity.class, "",false);
                                    }
                                } else if (response.errorBody() != null) {
                                    Util.showSnack_new(TripClaimViewActivity.this, "Server Error ");
                                }
                            }

                            @Override
                            public void onFailure(Call<StandardResponse> call, Throwable t) {
                                dialog.dismiss();
                                dismissProgressbar();
                                if (t instanceof NoConnectivityException || t instanceof IOException) {
                                    Util.showSnack_new(TripClaimViewActivity.this, "No internet connection");
                                } else {
                                    Util.showSnack_new(TripClaimViewActivity.this, "Server Error ");
                                }
                            }
                        });
                    } else {
                        Toast.makeText(TripClaimViewActivity.this,"Kindly enter reject remarks", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TripClaimViewActivity.this,"Kindly choose reason from drop down list", Toast.LENGTH_SHORT).show();
                }
            }
        });
        close_dialog.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
    /**
     * Fetches the claim, reshapes its JSON, and on success builds the tabs and then the header.
     */
    private void getClaimViewData(int id) {
        try {
             // The body arrives as a generic Gson object. It is written back to a JSON string so
             // org.json can edit it before it is parsed into the typed response.
             ApiClient.getClient(getApplicationContext()).create(ApiInterface.class).getClaimViewData(id).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    dismissProgressbar();
                    // A 500 response skips the body and goes to the Crashlytics log and snack
                    // below. Any other code is handled by whether a body or an error body is
                    // present.
                    if (response.code() != 500) {
                        if (response.body()!= null) {
                            // Replaced as soon as a body arrives, so a response parsed earlier is
                            // not kept. If parsing below throws, this empty object remains.
                            viewResponse = new TripClaimViewResponse();
                            String jsonString = new Gson().toJson(response.body());
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                if (jsonObject.optBoolean("success")) {
                                    JSONObject tripObject=jsonObject.optJSONObject("trip");
                                    // If the trip, employee or trip_employee_claim object is
                                    // missing, optJSONObject returns null and the next call
                                    // throws. The catch below prints the trace and parsing stops.
                                    JSONObject employeeObject=tripObject.optJSONObject("employee");
                                    JSONObject employeeClaimObject=employeeObject.optJSONObject("trip_employee_claim");
                                    // Copies the totals from trip.employee.trip_employee_claim
                                    // onto the top-level object, so they are read alongside the
                                    // other top-level fields. optString turns a missing key into
                                    // "".
                                    jsonObject.put("total_amount",employeeClaimObject.optString("total_amount"));
                                    jsonObject.put("transport_total",employeeClaimObject.optString("transport_total"));
                                    jsonObject.put("lodging_total",employeeClaimObject.optString("lodging_total"));
                                    jsonObject.put("boarding_total",employeeClaimObject.optString("boarding_total"));
                                    jsonObject.put("local_travel_total",employeeClaimObject.optString("local_travel_total"));
                                    jsonObject.put("beta_amount",employeeClaimObject.optString("beta_amount"));
                                    Gson gson = new Gson();
                                    viewResponse = gson.fromJson(jsonObject.toString(), TripClaimViewResponse.class);
                                    // advance_received is read as a string from the raw trip
                                    // object and set on the parsed trip separately.
                                    viewResponse.getTrip().setAdvanceReceived(tripObject.optString("advance_received"));
                                } else {
                                    // With a false success flag the server's message is shown, and
                                    // viewResponse stays the empty object created above.
                                    String message = jsonObject.optString("message");
                                    Util.showSnack_new(TripClaimViewActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The content becomes visible whenever a body arrives, whatever its
                            // success flag.
                            parent.setVisibility(View.VISIBLE);
                            if (viewResponse.getSuccess()) {
                                if (viewResponse.getTrip().getStatusId() == 3023 || viewResponse.getTrip().getStatusId() == 3024 ||
                                        viewResponse.getTrip().getStatusId() == 3025 || viewResponse.getTrip().getStatusId() == 3026 ||
                                        viewResponse.getTrip().getStatusId() == 3029 || viewResponse.getTrip().getStatusId() == 3030 ||
                                        viewResponse.getTrip().getStatusId() == 3031) {
                                } else if (viewResponse.getTrip().getStatusId() == 3022) {
                                }
                                 // Tabs are built before the header text is set.
                                 setViewPager(viewPager,viewResponse);
                                 setData(viewResponse);
                            }
                        } else if (response.errorBody() != null) {
                            Util.showSnack_new(TripClaimViewActivity.this, "Server Error" + response.errorBody().toString());
                        }
                    } else {
                        // The response body's text is logged as the tag and the request as the
                        // message.
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        baseSnack("Server Error");
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    dismissProgressbar();
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(TripClaimViewActivity.this, "No internet connection");
                    } else {
                        Util.showSnack_new(TripClaimViewActivity.this, "Server Error" + t.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Covers only exceptions thrown while building the client or enqueuing. The callbacks
            // run later and are outside this try.
            Util.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Header: "name / code", then "minDate to maxDate", then the cities text.
     */
    private void setData(TripClaimViewResponse viewData) {
       tv_employee.setText(viewData.getTrip().getEmployee().getUser().getName() + " / " + viewData.getTrip().getEmployee().getCode());
       tv_period.setText(viewData.getTravelDates().getMinDate() + " to " + viewData.getTravelDates().getMaxDate());
       tv_cities.setText(viewData.getTravelCities());
    }

    /**
     * Binds the views and keeps the content hidden until the claim arrives. It also links the tab
     * bar to the pager and sets the tab recoloring.
     */
    private void init() {
        parent = findViewById(R.id.parent);
        parent.setVisibility(View.GONE);
        tv_employee = findViewById(R.id.tv_employee);
        tv_title = findViewById(R.id.tv_title);
        tv_cities=findViewById(R.id.tv_cities);
        tv_tv_employee_name = findViewById(R.id.tv_tv_employee_name);
        tv_period = findViewById(R.id.tv_period);
       tabLayout = findViewById(R.id.tabLayout);
       viewPager = findViewById(R.id.viewPager);
       // The pager has no adapter yet. setViewPager sets one later, and setCustomTab then expects
       // the tabs to already exist.
       tabLayout.setupWithViewPager(viewPager);
       tv_title.setText("Claim Request");

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection recolors all tabs. Tabs without a custom view, which exist
                // before setCustomTab runs, are skipped.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View tabView = tabLayout.getTabAt(i).getCustomView();
                    if (tabView != null) {
                        TextView tv = tabView.findViewById(R.id.tab_text);
                        if (tabLayout.getTabAt(i) == tab) { //tab selected
                            tv.setTextColor(Color.parseColor("#313355"));
                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener
                (new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    /**
     * Overall always comes first. The other tabs are added in a fixed order when their list is
     * non-null and non-empty, and Justify is added when trip_justify equals 1. Example: a trip
     * with only lodgings and trip_justify 0 shows Overall and Lodging.
     */
    private void setViewPager(ViewPager viewPager, TripClaimViewResponse data) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Overall_ClaimViewFragmnet(data,visiblity), "Overall");
        if( data.getTrip().getSelfVisits() != null && data.getTrip().getSelfVisits().size() != 0) {
        adapter.addFragment(new Transport_ClaimViewFragment(data,visiblity), "Transport");
        }
        if( data.getTrip().getLodgings() != null && data.getTrip().getLodgings().size() != 0) {
        adapter.addFragment(new Lodging_ClaimViewFragment(data,visiblity), "Lodging");
        }
        if( data.getTrip().getBoardings() != null && data.getTrip().getBoardings().size() != 0) {
        adapter.addFragment(new Boarding_ClaimViewFragment(data,visiblity), "Boarding");
        }
        if( data.getTrip().getLocalTravels() != null && data.getTrip().getLocalTravels().size() != 0) {
        adapter.addFragment(new Local_ClaimViewFragment(data,visiblity), "Other");
         }
        if(data.getTrip_justify() == 1)
        {
            adapter.addFragment(new Justification_ClaimViewFragment(data,visiblity), "Justify");
        }
        // setCustomTab must come after this, because it labels the tabs created from this adapter.
        viewPager.setAdapter(adapter);
        adapter.setCustomTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
               onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Keeps fragments and titles in parallel lists filled together by addFragment, so index i
     * names the same page in both. getPageTitle is not overridden, so titles reach the tabs only
     * through setCustomTab.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in setViewPager; no fragment is created here.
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

        public void setCustomTab(){
            // The loop is bounded by the tab bar's count and reads titleList at the same index, so
            // that count must not exceed the number of added fragments.
            for (int i=0; i < tabLayout.getTabCount(); i++) {
                // Inflated with no parent; setCustomView attaches it to the tab.
                View tabTextView = getLayoutInflater().inflate(R.layout.tab_text_view, null);
                TextView tabContent = tabTextView.findViewById(R.id.tab_text);
                tabContent.setText(titleList.get(i));
                tabLayout.getTabAt(i).setCustomView(tabTextView);
            }
        }
    }

}
