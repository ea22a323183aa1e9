/*
 * Lists the visits of one trip, with a cancel icon revealed by swiping each row. Each row shows
 * the cities, departure date, travel mode, booking method and an agent/booking-status line. A tap
 * on the icon while the swipe layout is open closes the row, picks a cancel type from the booking
 * method and booking status, and shows a confirm dialog. The dialog's OK button passes the type
 * and visit id to the VisitList listener. setListener must be called before any OK tap, since the
 * dialog calls the listener directly.
 */
package com.synoza.eyatra.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.CustomListeners.VisitList;
import com.synoza.eyatra.models.api_responses.TripCancelResponse;
import com.synoza.eyatra.models.collections.Trip;
import com.synoza.eyatra.models.collections.Visit;

import retrofit2.Call;

public class VisitListAdapter extends RecyclerView.Adapter<VisitListAdapter.MyViewholder> {

    Context context;
    /**
     * Source of the rows. getItemCount reads its visits list and returns 0 when the trip or its
     * visits are null.
     */
    Trip trip;
    VisitList vistList;
    private static final String TAG = "VisitListAdapter";
    Call<TripCancelResponse> request = null;

    public VisitListAdapter(Context context, Trip trip) {
        this.context = context;
        this.trip = trip;
    }

    public void setListener(VisitList vistList) {
        this.vistList = vistList;

    }

    @Override
    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.visit_list_item, parent, false);
        return new MyViewholder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewholder holder, int position) {
        Visit visit = trip.getVisits().get(position);

        // A null nested object, such as a from-city or booking status, stops the rest of this
        // block and leaves the cancel icon as it was; the texts are cleared first, so a recycled
        // row shows none of its earlier visit.
        for (TextView t : new TextView[]{holder.tv_visit_from_city, holder.tv_visit_to_city, holder.tv_visit_departure_date,
                holder.tv_visit_travel_mode, holder.tv_visit_booking_method, holder.tv_visit_agent_and_booking_status}) t.setText("");
        holder.view_1.setVisibility(View.GONE);
        try {
            holder.tv_visit_from_city.setText(visit.getFrom_city().getName());
            holder.tv_visit_to_city.setText(visit.getTo_city().getName());
            holder.tv_visit_departure_date.setText(visit.getDeparture_date());
            holder.tv_visit_travel_mode.setText(visit.getTravel_mode().getName());
            holder.tv_visit_booking_method.setText(visit.getBooking_method().getName());
            // With a non-empty agent name the line reads "Agent | Status". With no agent, or a
            // null or empty name, it shows the booking status alone. view_1 is shown in every one
            // of these branches.
            if (visit.getAgent()!=null) {
                if (visit.getAgent().getName()!=null &&!visit.getAgent().getName().isEmpty()) {
                    holder.tv_visit_agent_and_booking_status.setText(visit.getAgent().getName() + " | " + visit.getBooking_status().getName());
                    holder.view_1.setVisibility(View.VISIBLE);

                }
                else {
                    holder.view_1.setVisibility(View.VISIBLE);
                    holder.tv_visit_agent_and_booking_status.setText(visit.getBooking_status().getName());

                }
            } else {
                holder.view_1.setVisibility(View.VISIBLE);
                holder.tv_visit_agent_and_booking_status.setText(visit.getBooking_status().getName());
            }
            // Cancelling is offered only for this trip status id; other ids hide the icon.
            if (trip.getStatus_id() == 3021) {
                holder.cancel_visit.setVisibility(View.VISIBLE);
            } else {
                holder.cancel_visit.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The listener is set on every bind and captures this position's visit, so the reused icon
        // acts on the visit now shown.
        holder.cancel_visit.setOnClickListener(view -> {
            // Taps act only while the row is swiped open; a closed row ignores them.
            if (holder.swipeLayout.isOpened()) {
                holder.swipeLayout.close(true);
                notifyDataSetChanged();
                // A null booking method or status is read as null or 0, so those visits reach no
                // dialog.
                String name = visit.getBooking_method() == null ? null : visit.getBooking_method().getName();
                int id = visit.getId();
                int status = visit.getBooking_status() == null ? 0 : visit.getBooking_status().getId();

                // Matching on the method name is case-insensitive. A name containing "self" gives
                // a "self" cancel. A name containing "agent" gives "agent" for booking status 3061
                // and "self" for 3060. For example, method "Agent" with status 3060 opens a "self"
                // dialog, and any other status opens none.
                if (name != null && !name.isEmpty()) {
                    if (name.toLowerCase().contains("self")) {
                        setAlertDialog("self", id);
                    } else if (name.toLowerCase().contains("agent")) {
                        if (status == 3061) {
                            setAlertDialog("agent", id);
                        } else if (status == 3060) {
                            setAlertDialog("self", id);

                        }
                    }
                }
            }
        });

    }

    private void setAlertDialog(String type, int id) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Neither a back press nor an outside touch closes it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button bt_Ok=dialog.findViewById(R.id.bt_Ok);
        Button bt_cancel=dialog.findViewById(R.id.bt_Cancel);
        bt_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // OK hands the cancel to the listener before closing; vistList is null until setListener
        // runs.
        bt_Ok.setOnClickListener(view -> {
            vistList.cancelTrip(type, id);
            dialog.dismiss();

        });
        dialog.show();

    }

    @Override
    public int getItemCount() {
        if (trip == null || trip.getVisits() == null) {
            return 0;
        } else {
            return trip.getVisits().size();
        }
    }

    public class MyViewholder extends RecyclerView.ViewHolder {
        TextView tv_visit_from_city;
        TextView tv_visit_to_city;
        TextView tv_visit_departure_date;
        TextView tv_visit_travel_mode;
        TextView tv_visit_booking_method;
        TextView tv_visit_agent_and_booking_status;
        SwipeRevealLayout swipeLayout;
        ImageView cancel_visit;
        View view_1;

        public MyViewholder(View itemView) {
            super(itemView);
            // Looked up by the tv_cities id; view_1 starts hidden until a bind shows it.
            tv_visit_from_city = (TextView) itemView.findViewById(R.id.tv_cities);
            view_1=itemView.findViewById(R.id.view_1);
            view_1.setVisibility(View.GONE);
            tv_visit_to_city = (TextView) itemView.findViewById(R.id.tv_visit_to_city);
            tv_visit_departure_date = (TextView) itemView.findViewById(R.id.tv_visit_departure_date);
            tv_visit_travel_mode = (TextView) itemView.findViewById(R.id.tv_visit_travel_mode);
            tv_visit_booking_method = (TextView) itemView.findViewById(R.id.tv_visit_booking_method);
            tv_visit_agent_and_booking_status = (TextView) itemView.findViewById(R.id.tv_visit_agent_and_booking_status);
            cancel_visit = itemView.findViewById(R.id.cancel_visit);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
        }
    }

}
