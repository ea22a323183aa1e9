/*
 * Binds a list of trips to two row layouts, one for local trips and one for outstation trips,
 * chosen per position by isLocalTrip through getItemViewType and onCreateViewHolder.
 * onBindViewHolder fills the matching holder's text views, and setStatus colours the status label
 * from the trip's status id. The tag string given to the constructor decides both the amount shown
 * on outstation rows and where a tap goes: tag "4" opens the claim view, and any other tag opens
 * the trip view. Binding writes back to the Trip models through setOther_status, so the label text
 * can depend on earlier binds of the same trip.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.TripClaimViewActivity;
import com.synoza.eyatra.activities.TripListActivity;
import com.synoza.eyatra.activities.TripVerificationListActivity;
import com.synoza.eyatra.activities.TripViewActivity;
import com.synoza.eyatra.models.collections.Trip;

import java.util.ArrayList;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {

   ArrayList<Trip> trips;
   Context context;
   /**
    * View type codes returned by getItemViewType and matched in onCreateViewHolder.
    */
   private final int VIEW_OUT = 0, VIEW_LOCAL = 1;
   private int lastPosition = -1;
   /**
    * Compared exactly against "4" for navigation and case-insensitively against "Claims" for the
    * amount shown.
    */
   private String tag = "";
   Intent perent_intent;

   public TripListAdapter(Context context, ArrayList<Trip> trips, String tag, Intent perent_intent) {
      this.context = context;
      this.trips = trips;
      this.tag = tag;
      this.perent_intent = perent_intent;
   }

   public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      public ViewHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);
      }

      /**
       * Opens the tapped trip, passing the list type, trip id and local-trip flag as extras.
       */
      @Override
      public void onClick(View view) {
         int position = getAdapterPosition();
         Trip trip = trips.get(position);
         Intent intent;
         // Tag "4" also sends approval=true and skips the slide animation. The other branch
         // applies the push-left transition only when the context is one of the two list
         // activities, since overridePendingTransition is an Activity method.
         if (TripListAdapter.this.tag.equals("4")) {
            intent = new Intent(TripListAdapter.this.context, TripClaimViewActivity.class);
            intent.putExtra("list_type", TripListAdapter.this.tag);
            intent.putExtra("trip_id", trip.getId());
            intent.putExtra("type", trip.isLocalTrip());
            intent.putExtra("approval", true);
            TripListAdapter.this.context.startActivity(intent);
         } else {
            intent = new Intent(TripListAdapter.this.context, TripViewActivity.class);
            intent.putExtra("list_type", TripListAdapter.this.tag);
            intent.putExtra("trip_id", trip.getId());
            intent.putExtra("type", trip.isLocalTrip());
            TripListAdapter.this.context.startActivity(intent);
            if (TripListAdapter.this.context instanceof TripListActivity) {
               ((TripListActivity) TripListAdapter.this.context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            } else if (TripListAdapter.this.context instanceof TripVerificationListActivity) {
               ((TripVerificationListActivity) TripListAdapter.this.context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
         }
      }
   }

   /**
    * Field initialisers run after super(itemView), so itemView is already set when these lookups
    * happen. tv_trip_advance and tv_trip_advance_amount point to the same view id.
    */
   public class ItemHolder extends ViewHolder {

      TextView tv_trip_number = itemView.findViewById(R.id.tv_trip_number);
      TextView tv_trip_created_date = itemView.findViewById(R.id.tv_trip_created_date);
      TextView tv_trip_cities = itemView.findViewById(R.id.tv_cities);
      TextView tv_trip_advance = itemView.findViewById(R.id.tv_trip_advance_amount);
      TextView tv_from_to_date = itemView.findViewById(R.id.tv_period);
      TextView tv_trip_status = itemView.findViewById(R.id.tv_trip_status);
      TextView tv_employee = itemView.findViewById(R.id.tv_employee);
      TextView tv_trip_advance_amount = itemView.findViewById(R.id.tv_trip_advance_amount);
      TextView tv_purpose_name = itemView.findViewById(R.id.tv_purpose_name);
      TextView tv_lbl_amount = itemView.findViewById(R.id.tv_lbl_amount);
      TextView tv_new_claim = itemView.findViewById(R.id.tv_new_claim);
      TextView tv_pending = itemView.findViewById(R.id.tv_waiting_for_approval);
      TextView tv_reject = itemView.findViewById(R.id.tv_reject);

      public ItemHolder(View itemView) {
         super(itemView);
      }
   }

   /**
    * Same lookups as ItemHolder, without the reject label, for the local-trip layout.
    */
   public class ItemHolderLocal extends ViewHolder {

      TextView tv_trip_number = itemView.findViewById(R.id.tv_trip_number);
      TextView tv_trip_created_date = itemView.findViewById(R.id.tv_trip_created_date);
      TextView tv_trip_cities = itemView.findViewById(R.id.tv_cities);
      TextView tv_trip_advance = itemView.findViewById(R.id.tv_trip_advance_amount);
      TextView tv_from_to_date = itemView.findViewById(R.id.tv_period);
      TextView tv_trip_status = itemView.findViewById(R.id.tv_trip_status);
      TextView tv_employee = itemView.findViewById(R.id.tv_employee);
      TextView tv_trip_advance_amount = itemView.findViewById(R.id.tv_trip_advance_amount);
      TextView tv_purpose_name = itemView.findViewById(R.id.tv_purpose_name);
      TextView tv_lbl_amount = itemView.findViewById(R.id.tv_lbl_amount);
      TextView tv_new_claim = itemView.findViewById(R.id.tv_new_claim);
      TextView tv_pending = itemView.findViewById(R.id.tv_waiting_for_approval);

      public ItemHolderLocal(View itemView) {
         super(itemView);
      }
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // getItemViewType yields only these two codes, so each position gets one of the two holders.
      if (viewType == VIEW_OUT) {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_trip_item, parent, false);
         return new ItemHolder(itemView);
      } else if (viewType == VIEW_LOCAL) {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_trip_item_local, parent, false);
         return new ItemHolderLocal(itemView);
      }
      return null;
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, final int position) {

      try {
         if (holder instanceof ItemHolder) {
            Trip trip = trips.get(position);
            ItemHolder holderItem = ((ItemHolder) holder);
            holderItem.tv_trip_number.setText(trip.getNumber());
            holderItem.tv_trip_cities.setText(trip.getCities());
            // Outstation row: the period is the start date, then " to ", then the end date.
            holderItem.tv_from_to_date.setText(trip.getStart_date() + " to " + trip.getEnd_date());
            holderItem.tv_purpose_name.setText(trip.getPurposeName());

            // contains matches literally, so this checks the code text for a backslash followed by
            // "(". Without that sequence the row reads "Name (code)"; with it, only the code text
            // is shown.
            if (!String.valueOf(trip.getEcode()).contains("\\(")) {
               holderItem.tv_employee.setText(trip.getEname() + " (" + trip.getEcode() + ")");
            } else {
               holderItem.tv_employee.setText(String.valueOf(trip.getEcode()));
            }

            // Falls back to the creation timestamp when the trip's date string is empty.
            if (trip.getDate().isEmpty()) {
               holderItem.tv_trip_created_date.setText(trip.getCreated_at());
            } else {
               holderItem.tv_trip_created_date.setText(trip.getDate());
            }

            // Matched case-insensitively. In this mode the claim amount is a string parsed as an
            // int, so "250" is shown and "abc" ends the binding in the catch. A recycled row may
            // have hidden the amount, so it is shown again first.
            holderItem.tv_trip_advance.setVisibility(View.VISIBLE);
            if (tag.equalsIgnoreCase("Claims")) {
               // Only a positive amount is shown, and it marks the trip "Claim Amount"; zero or a
               // negative amount hides the view.
               if (Integer.parseInt(trip.getClaim_amount()) > 0) {
                  holderItem.tv_trip_advance.setText(trip.getClaim_amount());
                  trip.setOther_status("Claim Amount");
               } else {
                  holderItem.tv_trip_advance.setVisibility(View.INVISIBLE);
               }
            } else {
               // For example, an advance of 1500 shows "1500" and marks the trip "Advance
               // Requested". Zero or less hides the amount and leaves other_status as it was.
               if (trip.getAdvance_received() > 0) {
                  holderItem.tv_trip_advance.setText("" + trip.getAdvance_received());
                  trip.setOther_status("Advance Requested");
               } else {
                  holderItem.tv_trip_advance.setVisibility(View.INVISIBLE);
               }
            }

            // The amount label is the other_status text, a line break, then the outstation string,
            // for example "Advance Requested" above the outstation label.
            String outStation = context.getResources().getString(R.string.outstation_trip);
            holderItem.tv_lbl_amount.setText(trip.getOther_status() + "\n" + outStation + "  ");

            String status = trip.getStatusName();
            // Colour and icon come from the status id, while the text comes from the status name.
            setStatus(((ItemHolder) holder).tv_trip_status, trip.getStatus_id());
            holderItem.tv_trip_status.setText(status);

         } else if (holder instanceof ItemHolderLocal) {
            // Local row: it uses the single travel period string and the trip date with no
            // fallback. The employee reads "Name(code)", with no space and no bracket check, and
            // no amount is shown.
            Trip trip = trips.get(position);
            ItemHolderLocal holderItem = ((ItemHolderLocal) holder);
            holderItem.tv_trip_number.setText(trip.getNumber());
            holderItem.tv_trip_cities.setText(trip.getCities());
            holderItem.tv_from_to_date.setText(trip.getTravel_period());
            holderItem.tv_purpose_name.setText(trip.getPurposeName());
            holderItem.tv_employee.setText(trip.getEname() + "(" +
                trip.getEcode() + ")");
            holderItem.tv_trip_created_date.setText(trip.getDate());
            String status = trip.getStatusName();
            setStatus(((ItemHolderLocal) holder).tv_trip_status, trip.getStatus_id());
            holderItem.tv_trip_status.setText(status);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Colours the status label and its icon by trip status id
   private void setStatus(TextView textView, int status_id) {
      // Groups of status ids share one colour and info icon: blue, orange with the red icon,
      // green, or yellow-orange. For example, 3024 gets colorOrange_new with info_red.
      switch (status_id) {
         case 3020:
         case 3021:
         case 3027:
            textView.setTextColor(context.getResources().getColor(R.color.main_blue_color));
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.info_blue), null, null, null);
            break;
         case 3022:
         case 3024:
         case 3032:
            textView.setTextColor(context.getResources().getColor(R.color.colorOrange_new));
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.info_red), null, null, null);
            break;
         case 3023:
         case 3026:
         case 3028:
         case 3035:
            textView.setTextColor(context.getResources().getColor(R.color.main_green_color));
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.info_green), null, null, null);
            break;
         case 3025:
         case 3029:
         case 3030:
         case 3031:
         case 3033:
         case 3034:
            textView.setTextColor(context.getResources().getColor(R.color.yellow_orange));
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_info_orange), null, null, null);
            break;
         // Other ids leave the text colour and drawable untouched.
         default:
            break;
      }
   }

   @Override
   public int getItemCount() {
      return trips.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Each trip's isLocalTrip flag picks the layout; every other trip uses the outstation
      // layout.
      if (trips.get(position).isLocalTrip()) {
         return VIEW_LOCAL;
      }
      return VIEW_OUT;
   }
}
