/*
 * Shows dashboard menu labels in a RecyclerView and turns a tap on a label into a screen launch.
 * The constructor stores the labels and an int tag in the fragment arguments, and onCreate reads
 * them back from there, so a fragment recreated by the system gets the same menu. onCreate also
 * registers this fragment as the click listener through a static call on MenuItemAdapter.
 * onDashboardMenuClicked then maps the tapped label and the adapter's type to an activity and its
 * extras.
 */
package com.synoza.eyatra.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.TripFormActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripVerificationListActivity;
import com.synoza.eyatra.adapters.MenuItemAdapter;
import com.synoza.eyatra.helpers.BaseFragment;

public class DashBoardMenuFragment extends BaseFragment implements MenuItemAdapter.DashboardInterface {
    private View view;
    private Context context;
    private RecyclerView rv;
    private String[] stringArrayList;
    private int tag;

    /**
     * Used when the system recreates the fragment (the dashboard turned). onCreate then takes the
     * labels and tag from the arguments the other constructor set, and the context from the activity.
     */
    public DashBoardMenuFragment() {

    }

    /**
     * The fields set here are overwritten in onCreate from the arguments, so the Bundle is the
     * value that counts.
     */
    public DashBoardMenuFragment(Context context, String[] stringArrayList, int tag) {
        this.context = context;
        this.stringArrayList = stringArrayList;
        this.tag = tag;
        Bundle args = new Bundle();
        args.putStringArray("items", stringArrayList);
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is replaced with the host activity, which gives a fresh instance and a
        // recreated one the same context.
        context = getActivity();
        stringArrayList = getArguments().getStringArray("items");
        tag = getArguments().getInt("tag");
        // Registered through a static method on the adapter class, not on the adapter instance
        // built in init.
        MenuItemAdapter.onBindListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.act_dashboard_menu, container, false);
        init();
        return view;
    }

    private void init() {
        rv = view.findViewById(R.id.rv);
        // The adapter receives the same tag read from the arguments, together with the labels and
        // the activity context.
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(stringArrayList, context, tag);
        rv.setAdapter(menuItemAdapter);
        menuItemAdapter.notifyDataSetChanged();
    }

    /**
     * item must equal a label exactly. An unmatched label leaves intent null and nothing
     * opens. type is the adapter's value, forwarded as-is or used to choose the list.
     */
    @Override
    public void onDashboardMenuClicked(String item, int type) {
        Intent intent = null;

        // A String switch compares with equals, and a null item throws NullPointerException here.
        switch (item) {
            // "Claim Status" and "New Claim" send the same extras except list_type: "" here and
            // "Claim Request" below.
            case "Claim Status":
                intent = new Intent(context, TripListActivity.class);
                intent.putExtra("fromName", "Claims");
                intent.putExtra("list_type", "");
                intent.putExtra("type", type);
                intent.putExtra("position", 0);
                break;
            case "New Claim":
                intent = new Intent(context, TripListActivity.class);
                intent.putExtra("fromName", "Claims");
                intent.putExtra("list_type", "Claim Request");
                intent.putExtra("type", type);
                intent.putExtra("position", 0);
                break;
            case "Trip Status":
                intent = new Intent(context, TripListActivity.class);
                intent.putExtra("fromName", "Trip");
                intent.putExtra("list_type", "");
                intent.putExtra("type", type);
                intent.putExtra("position", 0);
                break;
            case "New Trip":
                // A new trip opens the form directly with only "from" set; type is not passed on.
                intent = new Intent(context, TripFormActivity.class);
                intent.putExtra("from", "new");
                break;
            // This case and "Trips", "Local Trip" and "Claim" ignore type and send fixed values in
            // which list_type is the string form of the int type.
            case "Verification":
                intent = new Intent(context, TripVerificationListActivity.class);
                intent.putExtra("list_type", "1");
                intent.putExtra("type", 1);
                break;
            case "Completed":
                intent = new Intent(context, TripVerificationListActivity.class);
                // Type 2 opens list 2 and type 1 opens list 6; any other type still opens the
                // verification list, but with no extras.
                if (type == 2) {
                    intent.putExtra("list_type", "2");
                    intent.putExtra("type", 2);
                } else if (type == 1) {
                    intent.putExtra("list_type", "6");
                    intent.putExtra("type", 6);
                }
                break;
            case "Trips":
                intent = new Intent(context, TripVerificationListActivity.class);
                intent.putExtra("list_type", "3");
                intent.putExtra("type", 3);
                break;
            case "Local Trip":
                intent = new Intent(context, TripVerificationListActivity.class);
                intent.putExtra("list_type", "5");
                intent.putExtra("type", 5);
                break;
            case "Claim":
                intent = new Intent(context, TripVerificationListActivity.class);
                intent.putExtra("list_type", "4");
                intent.putExtra("type", 4);
                break;
        }
        if (intent != null) {
            startActivity(intent);
            // Same left-slide transition as the login screen uses; it runs only when a label
            // matched.
            getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        }
    }
}
