/*
 * Loads trips from the server for one set of status ids and shows them in a RecyclerView, with a
 * swipe-to-refresh spinner and a count label. A swipe and onResume both call getTripList.
 * getTripList clears tripArrayList and enqueues the server request, whose callback marks each trip
 * as not local, appends it and rebuilds the adapter. When includeLocalTrips is set, that callback
 * also starts getLocalTripList, which appends local trips to the same tripArrayList field, sorts
 * the merged list and rebuilds the adapter again. The views looked up in init must exist before
 * onResume uses them, and the fragment lifecycle gives this because onCreateView runs first.
 */
package com.synoza.eyatra.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.synoza.eyatra.R;
import com.synoza.eyatra.adapters.TripListAdapter;
import com.synoza.eyatra.helpers.BaseFragment;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists trips whose status matches requestParam, sent as status_ids. When includeLocalTrips is set, server
 * trips and local trips are merged into one sorted list. The list is loaded in onResume, so it
 * reloads every time the fragment resumes.
 */
public class TripListFragment extends BaseFragment {

    String tag = "", requestParam;
    View view;
    Context context;
    Activity activity;
    TripListAdapter trip_list_adaptor;
    /**
     * This field is replaced by a fresh list in onResume, on swipe and at the start of
     * getTripList, so an adapter built on an older list no longer sees later additions.
     */
    ArrayList<Trip> tripArrayList = new ArrayList<>();
    RecyclerView rv1;
    Trip trips;
    boolean includeLocalTrips = false;
    TextView tv_total_trips;
    SwipeRefreshLayout swipe;
    /**
     * The six-argument constructor takes this from the host activity, and its "fromName" extra
     * goes to every adapter built here; the no-argument constructor leaves it, context and
     * activity null.
     */
    Intent intent = null;
    private boolean futureDate = false;

    public TripListFragment() {
    }

    public TripListFragment(String tag, Context context, Activity activity, String requestParam, boolean includeLocalTrips, boolean futureDate) {
        this.tag = tag;
        this.context = context;
        this.activity = activity;
        this.requestParam = requestParam;
        this.includeLocalTrips = includeLocalTrips;
        this.futureDate = futureDate;
        intent = activity.getIntent();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trip_list, container, false);

        init(view);
        // The spinner shows at once because onResume starts a load right after the view is
        // created, and each response or failure callback turns it off again.
        swipe.setRefreshing(true);
        return view;
    }

    private void init(View view) {
        rv1 = (RecyclerView) view.findViewById(R.id.rv1);
        try {
            String fname = intent.getStringExtra("fromName");
            // The adapter starts on the empty tripArrayList so the RecyclerView already has an
            // adapter before the first response arrives.
            trip_list_adaptor = new TripListAdapter(getContext(), tripArrayList, fname, intent);
            rv1.setAdapter(trip_list_adaptor);

            runLayoutAnimation(rv1);
            trip_list_adaptor.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

        tv_total_trips = (TextView) view.findViewById(R.id.tv_total_trips);

        swipe.setOnRefreshListener(() -> {
            tripArrayList = new ArrayList<>();
            getTripList();

        });
    }


    private void getTripList() {
        // Clearing here keeps a reload from appending to the results of the previous load.
        tripArrayList = new ArrayList<>();
        try {
            ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
            TripListRequest tripRequest = new TripListRequest();
            tripRequest.status_ids = requestParam;
            // future_trip is set to "1" only when futureDate is true; otherwise the request keeps
            // whatever TripListRequest holds by default.
            if (futureDate) {
                tripRequest.setFuture_trip("1");
            }

            apiService.getTripList(tripRequest).enqueue(new Callback<TripListResponse>() {
                @Override
                public void onResponse(Call<TripListResponse> call, Response<TripListResponse> response) {
                    // The spinner is turned off before any status check, so it stops on every
                    // outcome, including a body that reports failure and shows nothing else.
                    swipe.setRefreshing(false);
                    // The local request starts before the server trips below are appended,
                    // whatever this response turns out to be (500, no body or isSuccess false);
                    // its callback later appends to the same tripArrayList field and sorts the
                    // whole list.
                    if (includeLocalTrips) {
                        getLocalTripList();

                    }

                    // A 500 is logged to Crashlytics with the error body and the request, then
                    // shown as a generic message. Any other code goes on to the body check, so a
                    // non-500 error with no body shows its error body instead.
                    if (response.code() != 500) {
                        if (response.body() != null) {
                            TripListResponse resp = response.body();

                            // When isSuccess is false, nothing is added and no message is shown,
                            // so the list and label stay as onResume left them, normally empty
                            // with "0 Trips".
                            if (resp.isSuccess()) {
                                for (Trip tripData : resp.getTrips()) {
                                    tripData.setLocalTrip(false);
                                    tripArrayList.add(tripData);
                                }
                                try {
                                    // The list is a new one, so the adapter is made on it.
                                    trip_list_adaptor = new TripListAdapter(getContext(), tripArrayList, intent.getStringExtra("fromName"), intent);
                                    rv1.setAdapter(trip_list_adaptor);
                                    trip_list_adaptor.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // For example, 4 server trips give "4 Trips"; when local trips are
                                // included, the local callback later rewrites this with the merged
                                // size.
                                String totalTrips = tripArrayList.size() + " Trips";
                                tv_total_trips.setText(totalTrips);
                                if (swipe.isRefreshing()) {
                                    swipe.setRefreshing(false);
                                }
                            }
                        } else {
                            swipe.setRefreshing(false);

                            Util.showSnack_new(activity, "Sever Error : " + response.errorBody().toString());
                        }
                    } else {
                        Crashlytics.log(1, String.valueOf(response.errorBody()), call.request().toString());
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<TripListResponse> call, Throwable t) {
                    swipe.setRefreshing(false);
                    // SocketTimeoutException is itself an IOException, so it must be tested before
                    // the IOException branch or a timeout would be reported as no internet.
                    if (t instanceof SocketTimeoutException) {
                        Util.showSnack_new(activity, "Server timeout.");

                    } else if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Util.showSnack_new(activity, "Sever Error : " + t.toString());
                    }
                }
            });
        } catch (Exception e) {
            // This catches failures while building the client or the request, so the spinner still
            // stops even though no callback will run.
            swipe.setRefreshing(false);
            e.printStackTrace();
        }

    }

    private void getLocalTripList() {
        try {
            ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
            TripListRequest tripRequest = new TripListRequest();
            tripRequest.status_ids = requestParam;
            if (futureDate) {
                tripRequest.setFuture_trip("1");
            }
            apiService.getLocalTripList(tripRequest).enqueue(new Callback<TripListResponse>() {
                @Override
                public void onResponse(Call<TripListResponse> call, Response<TripListResponse> response) {
                    swipe.setRefreshing(false);
                    if (response.code() != 500) {
                        if (response.body() != null) {
                            TripListResponse resp = response.body();
                            if (resp.isSuccess()) {
                                // Each trip is flagged local, the counterpart of the false flag
                                // set on server trips, so the merged list keeps track of where
                                // each trip came from.
                                for (Trip tripData : resp.getTrips()) {
                                    tripData.setLocalTrip(true);
                                }
                                tripArrayList.addAll(resp.getTrips());
                                // Server and local trips are sorted together by Trip's natural
                                // ordering, so local trips are interleaved with server trips
                                // rather than left at the end.
                                Collections.sort(tripArrayList);
                                // Replaces the adapter set in init, with the intent's "fromName".
                                TripListAdapter adapter = new TripListAdapter(context, tripArrayList, intent.getStringExtra("fromName"), intent);
                                rv1.setAdapter(adapter);

                                runLayoutAnimation(rv1);
                                adapter.notifyDataSetChanged();

                                // The count covers server plus local trips, for example 3 server
                                // and 2 local give "5 Trips".
                                String totalTrips = tripArrayList.size() + " Trips";
                                tv_total_trips.setText(totalTrips);
                                if (swipe.isRefreshing()) {
                                    swipe.setRefreshing(false);
                                }
                            }
                        } else {
                            swipe.setRefreshing(false);

                            Util.showSnack_new(activity, "Sever Error : " + response.errorBody().toString());
                        }
                    } else {
                        Crashlytics.log(1, String.valueOf(response.errorBody()), call.request().toString());
                        Util.showSnack_new(getActivity(), "Server Error");
                    }
                }

                @Override
                public void onFailure(Call<TripListResponse> call, Throwable t) {
                    swipe.setRefreshing(false);
                    if (t instanceof SocketTimeoutException) {
                        Util.showSnack_new(activity, "Server timeout.");

                    } else if (t instanceof NoConnectivityException || t instanceof IOException) {
                        Util.showSnack_new(getActivity(), "No internet connection");
                    } else {
                        Util.showSnack_new(activity, "Sever Error : " + t.toString());
                    }
                }
            });
        } catch (Exception e) {
            swipe.setRefreshing(false);
            e.printStackTrace();

        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // The label reads "0 Trips" until a successful response sets the real count.
        tripArrayList = new ArrayList<>();

        String totalTrips = tripArrayList.size() + " Trips";
        tv_total_trips.setText(totalTrips);
        getTripList();

    }
}
