/*
 * Shows a scrollable list of trips or claims whose contents depend on the integer "type" extra,
 * and reloads it whenever the screen resumes or the user swipes down. onRefresh resets the shared
 * trips list and picks the path. For most types, getTripList fetches server trips, replaces the
 * list with them, and then chains into getLocalTripList. getLocalTripList tags the trips it
 * fetches as local, appends them, sorts the combined list and rebuilds the adapter. For types 3
 * and 4 only the first fetch runs. When the type extra is 5 or missing, only the local fetch runs.
 */
package com.synoza.eyatra.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.synoza.eyatra.R;
import com.synoza.eyatra.adapters.TripListAdapter;
import com.synoza.eyatra.helpers.BaseActivity;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.TripListResponse;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.request_parameters.TripListRequest;
import com.synoza.eyatra.retrofit.ApiClient;
import com.synoza.eyatra.retrofit.ApiInterface;
import com.synoza.eyatra.retrofit.NoConnectivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class TripVerificationListActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = TripVerificationListActivity.class.getSimpleName();
    ImageView iv_back;
    private TextView tv_title;
    ImageView iv_filter;
    private RecyclerView rv_trip_list;
    private TextView tv_total_trips;
    /**
     * Holds the trips on screen and is shared by both fetch callbacks: the first fetch replaces
     * it, and the local fetch appends to whatever it holds at that point.
     */
    ArrayList<Trip> trips = new ArrayList<Trip>();
    private boolean success;
    private SwipeRefreshLayout swipeRefreshLayout;
    Intent intent;
    /**
     * Keeps its default of 0 when the intent has no extras, so the fetch methods then take their
     * catch-all branch with an empty status filter.
     */
    int list_type = 0;
    /**
     * Read from the intent but not used by any of the methods shown.
     */
    String filter = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_list_new);

        // Swiping down calls onRefresh, which is the same reload path onResume uses.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(TripVerificationListActivity.this);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#313355"));
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rv_trip_list = (RecyclerView) findViewById(R.id.rv_trip_list);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_trip_list.setLayoutManager(linearLayoutManager);
        tv_total_trips = (TextView) findViewById(R.id.tv_total_trips);
        intent = getIntent();
        // The filter icon is hidden here, so the iv_filter branch in onClick only runs if
        // something else makes it visible again.
        iv_filter.setVisibility(View.GONE);
        // Extras are read only when a bundle exists; otherwise list_type and filter keep their
        // field defaults.
        if(getIntent().getExtras() != null){
           list_type = intent.getIntExtra("type",0);
           filter = intent.getStringExtra("Filter");

        }

    }

    /**
     * Picks an endpoint and a title from type. The response arrives as an untyped object, which is
     * normalised before the model is built. On every response that is not a failure, it then
     * chains into getLocalTripList unless type is 3 or 4.
     */
    private void getTripList(final int type) {
        swipeRefreshLayout.setRefreshing(true);
        try {
            final ApiInterface apiService =
                    ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);


            TripListRequest tripListRequest = new TripListRequest();
            Call<Object> tripListResponseCall;
            // Types 3 and 4 call endpoints that take no request, so the status_ids set on
            // tripListRequest in those branches is never sent.
            if (type == 4) {
                tripListRequest.status_ids = getResources().getString(R.string.verfication_manager_level_claim);
                tv_title.setText(getString(R.string.trips));
                tripListResponseCall =
                        apiService.getVerificationClaimListObject();

            } else if (type == 3) {
                tripListRequest.status_ids = getResources().getString(R.string.verfication_manager_level);
                tv_title.setText(getString(R.string.trips));
                tripListResponseCall =
                        apiService.getVerificationListObject();

            } else if (type == 2) {
                tripListRequest.status_ids = getResources().getString(R.string.claims_completed);
                tv_title.setText(getString(R.string.claims));
                tripListResponseCall =
                        apiService.getTripListObject(tripListRequest);
            } else if (type == 1) {
                tripListRequest.status_ids = getResources().getString(R.string.trip_closed);
                tv_title.setText(getString(R.string.trips));
                tripListResponseCall =
                        apiService.getTripListObject(tripListRequest);
            } else if (type == 6) {
                tripListRequest.status_ids = getResources().getString(R.string.trips_completed);
                tv_title.setText(getString(R.string.trips));
                tripListResponseCall =
                        apiService.getTripListObject(tripListRequest);
            } else {
                // Types 0 and 5 land here with no status filter and leave the title as it was.
                tripListResponseCall =
                        apiService.getTripListObject(tripListRequest);
            }

            // The callback runs on a later main-thread turn, so trips is changed only after the
            // server answers, never inside this method.
            tripListResponseCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                    swipeRefreshLayout.setRefreshing(false);

                    // A 500 is logged to Crashlytics and shown as a snack, and the trip list is
                    // left as it was. The local fetch below still runs for the non-verification
                    // types.
                    if (response.code() == 500) {
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        baseSnack("Server Error");
                    }else {
                        if (response.body() != null) {
                            TripListResponse tripListResponse = null;
                            // Serialising the untyped body back to a JSON string lets org.json
                            // edit individual fields before Gson maps it onto TripListResponse.
                            String json = new Gson().toJson(response.body());
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // When success is false, tripListResponse stays null and only the
                                // server's message is shown, so the list is not rebuilt.
                                if (jsonObject.optBoolean("success")) {
                                    JSONArray tripsArray = jsonObject.optJSONArray("trips");
                                    // Normalize advance_received to a number before mapping to the model
                                    for (int i = 0; i < tripsArray.length(); i++) {
                                        // Defaults to 0, so a trip whose advance_received text
                                        // cannot be parsed gets 0 instead of failing the whole
                                        // response.
                                        double received = 0;
                                        try {
                                            received = Double(tripsArray.optJSONObject(i).optString("advance_received"));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // The old text value is removed and a numeric one put in
                                        // its place, so that the Gson mapping on the next step
                                        // sees a number.
                                        tripsArray.optJSONObject(i).remove("advance_received");
                                        tripsArray.optJSONObject(i).put("advance_received", received);
                                    }
                                    tripListResponse = new Gson().fromJson(jsonObject.toString(), TripListResponse.class);
                                } else {
                                    String msg = jsonObject.optString("message");
                                    Util.showSnack_new(TripVerificationListActivity.this, msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (tripListResponse != null && tripListResponse.isSuccess()) {
                                trips = tripListResponse.getTrips();
                                // The adapter is rebuilt on each load rather than updated, and it
                                // receives the launching intent and its "list_type" string extra.
                                TripListAdapter tripListAdapter =
                                        new TripListAdapter(TripVerificationListActivity.this, trips, getIntent().getStringExtra("list_type"),getIntent());
                                rv_trip_list.setAdapter(tripListAdapter);
                                BaseActivity.runLayoutAnimation(rv_trip_list);
                                tripListAdapter.notifyDataSetChanged();
                                // For example, 12 server trips show "12 Trips". The count is
                                // updated again when the local fetch adds its trips.
                                String strTrips = trips.size() + " Trips";
                                tv_total_trips.setText(strTrips);
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        } else {
                            // A response with no body falls back to the error body's string form
                            // in the snack.
                            swipeRefreshLayout.setRefreshing(false);
                            Util.showSnack_new(TripVerificationListActivity.this, "Sever Error : " + response.errorBody().toString());
                        }
                    }


                    // The local fetch is started from inside this callback, so it always begins
                    // after the server list has replaced trips, and its results are appended to
                    // that list. If the server call failed, the local fetch does not run.
                    if(type!=3&&type!=4){
                        getLocalTripList(type);

                    }


                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Connectivity problems and other IOExceptions share one message. A
                    // SocketTimeoutException is itself an IOException, so it is also caught here
                    // and never reaches the timeout branch.
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(TripVerificationListActivity.this, "No internet connection");
                    } else if (t instanceof SocketTimeoutException) {
                        Util.showSnack_new(TripVerificationListActivity.this, "Server timeout.");
                    } else {
                        Util.showSnack_new(TripVerificationListActivity.this, "Sever Error : " + t.toString());
                    }

                }
            });
        } catch (Exception e) {
            // Covers failures while building the client or the call before anything is enqueued.
            // The spinner is stopped so it does not stay on.
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Fetches trips into the TripListResponse model directly, with no JSON normalisation. Each
     * trip is marked local and added to the existing list rather than replacing it.
     */
    private void getLocalTripList(int type) {
        // Turns the spinner back on, because the first fetch's callback has already cleared it
        // before chaining here.
        swipeRefreshLayout.setRefreshing(true);
        try {
            final ApiInterface apiService =
                    ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);

            TripListRequest tripListRequest = new TripListRequest();
            Call<TripListResponse> tripListResponseCall;
            // As in getTripList, the endpoints for types 3, 4 and 5 take no request argument, so
            // their status_ids assignments are not sent.
            if (type == 4) {
                tripListRequest.status_ids = getResources().getString(R.string.verfication_manager_level_claim);
                tripListResponseCall =
                        apiService.getVerificationClaimList();
                tv_title.setText(getString(R.string.trips));
            } else if (type == 3) {
                tripListRequest.status_ids = getResources().getString(R.string.verfication_manager_level);
                tripListResponseCall =
                        apiService.getLocalTripListVerify();
                tv_title.setText(getString(R.string.trips));
                
            }  else if (type == 5) {
                tripListRequest.status_ids = getResources().getString(R.string.local_completed);
                tv_title.setText(getString(R.string.trips));
                tripListResponseCall =
                        apiService.getLocalTripListVerify();

            } else if (type == 2) {
                tripListRequest.status_ids = getResources().getString(R.string.claims_completed);
                tv_title.setText(getString(R.string.claims));
                tripListResponseCall =
                        apiService.getLocalTripList(tripListRequest);
            } else if (type == 1) {
                tripListRequest.status_ids = getResources().getString(R.string.trip_closed);
                tv_title.setText(getString(R.string.trips));
                tripListResponseCall =
                        apiService.getLocalTripList(tripListRequest);
            } else if (type == 6) {
                tripListRequest.status_ids = getResources().getString(R.string.trips_completed);
                tv_title.setText(getString(R.string.trips));
                tripListResponseCall =
                        apiService.getLocalTripList(tripListRequest);
            } else {
                tripListResponseCall =
                        apiService.getLocalTripList(tripListRequest);
            }

            tripListResponseCall.enqueue(new Callback<TripListResponse>() {
                @Override
                public void onResponse(Call<TripListResponse> call, retrofit2.Response<TripListResponse> response) {
                    // There is no chained call here, so once this callback finishes the refresh
                    // cycle is over.
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.code() == 500) {
                        Crashlytics.log(1, String.valueOf(response.body()), call.request().toString());
                        baseSnack("Server Error");
                    }else {
                        if (response.body() != null) {
                            TripListResponse tripListResponse = response.body();

                            if (tripListResponse.isSuccess()) {

                                // The local flag is set before merging, so the adapter can tell
                                // these trips apart from server trips in the shared list.
                                for (Trip trip: tripListResponse.getTrips()){
                                    trip.setLocalTrip(true);
                                }
                                // For example, 12 server trips plus 3 local ones give a list of 15
                                // and the text "15 Trips". Without the reset in onRefresh,
                                // repeated refreshes would add duplicates.
                                trips.addAll(tripListResponse.getTrips());
                                // The sort relies on Trip's own natural ordering, which mixes
                                // server and local entries into one sequence.
                                Collections.sort(trips);
                                TripListAdapter tripListAdapter =
                                        new TripListAdapter(TripVerificationListActivity.this, trips, getIntent().getStringExtra("list_type"),getIntent());
                                rv_trip_list.setAdapter(tripListAdapter);
                                BaseActivity.runLayoutAnimation(rv_trip_list);
                                tripListAdapter.notifyDataSetChanged();
                                String strTrips = trips.size() + " Trips";
                                tv_total_trips.setText(strTrips);
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Util.showSnack_new(TripVerificationListActivity.this, "Sever Error : " + response.errorBody().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<TripListResponse> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(TripVerificationListActivity.this, "No internet connection");
                    } else if (t instanceof SocketTimeoutException) {
                        Util.showSnack_new(TripVerificationListActivity.this, "Server timeout.");
                    } else {
                        Util.showSnack_new(TripVerificationListActivity.this, "Sever Error : " + t.toString());
                    }

                }
            });
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        // The back icon takes the same path as the system back key.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_filter: {
                // Relaunches this activity with its own launching intent, adding the current
                // list_type as an int extra.
                intent.putExtra("list_type",list_type);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Back always returns to the dashboard instead of popping the task stack.
     */
    @Override
    public void onBackPressed() {
        startIntentBackward(DashboardActivity.class);

    }

    @Override
    public void onRefresh() {
        // A fresh list is needed here because the local fetch appends. Clearing it on each refresh
        // stops the previous load's trips from piling up.
        trips = new ArrayList<>();
        // This check uses a default of 5, while onCreate reads list_type with a default of 0. With
        // no extras, only the local fetch runs, and list_type 0 sends it to its catch-all branch.
        if (getIntent().getIntExtra("type", 5) != 5) {
                getTripList(list_type);
        } else {

             getLocalTripList(list_type);
            // This is set after getLocalTripList has already set its own title synchronously, so
            // this local-trip title is the one that stays.
            tv_title.setText(getResources().getString(R.string.local_trip));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from scratch, including the first start right after
        // onCreate.
        onRefresh();
    }
}
