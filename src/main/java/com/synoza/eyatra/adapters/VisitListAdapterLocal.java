/*
 * Binds each visit detail of one Trip into a swipeable row of a RecyclerView list.
 * onCreateViewHolder inflates the row layout, and MyViewholder looks up its views once.
 * onBindViewHolder then fills them from the TripDetail at the row's position and switches the
 * cancel icon and the km views on or off. setAlertDialog builds a confirm dialog whose OK button
 * hands the visit id and position to the VisitList listener stored by setListener, so setListener
 * has to be called before that dialog can be confirmed.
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
import com.synoza.eyatra.models.TripDetail;
import com.synoza.eyatra.models.api_responses.TripCancelResponse;
import com.synoza.eyatra.models.collections.Trip;

import retrofit2.Call;

public class VisitListAdapterLocal extends RecyclerView.Adapter<VisitListAdapterLocal.MyViewholder> {

    private static final String TAG = "VisitListAdapter";
    Context context;
    Trip trip;
    VisitList vistList;
    Call<TripCancelResponse> request = null;

    public VisitListAdapterLocal(Context context, Trip trip) {
        this.context = context;
        this.trip = trip;
    }

    /**
     * Stores the callback that the OK button of setAlertDialog calls; until this runs, vistList
     * stays null.
     */
    public void setListener(VisitList vistList) {
        this.vistList = vistList;
    }

    @Override
    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.visit_list_item_local, parent, false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(MyViewholder holder, final int position) {
        // Rows map one-to-one onto the visit details list, so position must be below that list's
        // size, which is what getItemCount returns.
        TripDetail tripDetail = trip.getVisit_detailsArrayList().get(position);

        // Any exception while filling the row, such as a null travel mode at
        // getTravel_mode().getValue(), is printed and skips the remaining setters of this block,
        // including the km visibility. The row may then keep what a recycled holder last showed.
        try {
            holder.tv_visit_from_city.setText(tripDetail.getFrom_place());
            holder.tv_visit_to_city.setText(tripDetail.getTo_place());
            holder.tv_visit_departure_date.setText(tripDetail.getTravel_date());
            holder.tv_visit_travel_mode.setText(tripDetail.getTravel_mode().getValue());
            holder.tv_visit_booking_method.setText(tripDetail.getDescription());
            holder.tv_amt.setText(tripDetail.getAmount());
            //visit status
            if (trip.getStatus_id() == 3021) {
                holder.cancel_visit.setVisibility(View.VISIBLE);
            } else {
                holder.cancel_visit.setVisibility(View.GONE);
            }
            // The km views are shown only when the from value is non-empty, and hidden otherwise
            // (a recycled row may have shown them). The to value is written alongside it without a
            // check of its own.
            if (!tripDetail.getFrom_km_().isEmpty()) {
                holder.view_2.setVisibility(View.VISIBLE);
                holder.tv_from_km_title.setVisibility(View.VISIBLE);
                holder.tv_from_km.setVisibility(View.VISIBLE);

                holder.tv_to_km_title.setVisibility(View.VISIBLE);
                holder.tv_to_km.setVisibility(View.VISIBLE);

                holder.tv_from_km.setText(tripDetail.getFrom_km_());
                holder.tv_to_km.setText(tripDetail.getTo_km_());
            } else {
                for (View v : new View[]{holder.view_2, holder.tv_from_km_title, holder.tv_from_km, holder.tv_to_km_title, holder.tv_to_km}) v.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //cancel button clicked
        holder.cancel_visit.setOnClickListener(v -> {
        });
    }

    /**
     * Builds a dialog that only its two buttons can close: Cancel just dismisses, while OK first
     * passes id and position to vistList.cancelTrip and then dismisses. The transparent window
     * background drops the default dialog frame, so only the dialog_alert layout is drawn.
     */
    private void setAlertDialog(String id, int position) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button bt_OK = dialog.findViewById(R.id.bt_Ok);
        Button bt_cancel = dialog.findViewById(R.id.bt_Cancel);
        bt_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        bt_OK.setOnClickListener(view -> {
            vistList.cancelTrip(id, position);
            dialog.dismiss();
        });
        dialog.show();

    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no trip or its getVisits() value is null; otherwise the count is
        // the size of the visit details list that onBindViewHolder indexes.
        if (trip == null || trip.getVisits() == null)
            return 0;
        else
            return trip.getVisit_detailsArrayList().size();
    }

    /**
     * Finds every row view once per inflated row, so binding does not search the view hierarchy
     * again.
     */
    public class MyViewholder extends RecyclerView.ViewHolder {
        TextView tv_visit_from_city, tv_visit_to_city, tv_visit_departure_date;
        TextView tv_visit_travel_mode, tv_visit_booking_method, tv_visit_agent_and_booking_status,tv_amt;
        ImageView cancel_visit;
        SwipeRevealLayout swipeLayout;
        View view_1, view_2;
        TextView tv_from_km_title, tv_from_km, tv_to_km_title, tv_to_km;

        public MyViewholder(View itemView) {
            super(itemView);
            view_2 = itemView.findViewById(R.id.view_2);
            tv_visit_from_city = itemView.findViewById(R.id.tv_cities);
            view_1 = itemView.findViewById(R.id.view_1);
            // view_1 is hidden here and onBindViewHolder never touches it, so it stays hidden in
            // every row.
            view_1.setVisibility(View.GONE);
            tv_visit_to_city = itemView.findViewById(R.id.tv_visit_to_city);
            tv_from_km_title = itemView.findViewById(R.id.tv_from_km_title);
            tv_to_km_title = itemView.findViewById(R.id.tv_to_km_title);
            tv_to_km = itemView.findViewById(R.id.tv_to_km);
            tv_from_km = itemView.findViewById(R.id.tv_from_km_);
            tv_visit_departure_date = itemView.findViewById(R.id.tv_visit_departure_date);
            tv_visit_travel_mode = itemView.findViewById(R.id.tv_visit_travel_mode);
            tv_visit_booking_method = itemView.findViewById(R.id.tv_visit_booking_method);
            tv_visit_agent_and_booking_status = itemView.findViewById(R.id.tv_visit_agent_and_booking_status);
            cancel_visit = itemView.findViewById(R.id.cancel_visit);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            tv_amt = itemView.findViewById(R.id.tv_amt);

        }
    }
}
