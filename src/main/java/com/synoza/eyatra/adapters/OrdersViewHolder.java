/*
 * Holds the views of one menu_item row. bind sets the label text and picks an icon for it. Labels
 * are matched case-insensitively in a fixed order, and any label not matched gets the status icon.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoza.eyatra.R;

public class OrdersViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;
    private ImageView iv;
    /**
     * Public so the adapter can attach a click handler to the whole row.
     */
    public ConstraintLayout cl_dashboard;

    public OrdersViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.list_item);
        iv = (ImageView) itemView.findViewById(R.id.iv);
        cl_dashboard=(ConstraintLayout) itemView.findViewById(R.id.cl_dashboard);
    }

    /**
     * Checks run top to bottom and the first match wins. "Trips" gets new_trip, "CLAIM STATUS"
     * gets ic_group_14, "Local Trip" gets completed, and an unmatched label such as "Reports" gets
     * status. A null label throws at the first comparison.
     */
    public void bind(String string, Context context) {
        textView.setText(string);

        // pick the menu icon from the item's label
        if(string.equalsIgnoreCase("new trip") || string.equalsIgnoreCase("new claim") || string.equalsIgnoreCase("trips"))
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.new_trip));

        else if(string.equalsIgnoreCase("trip status") || string.equalsIgnoreCase("claim status") || string.equalsIgnoreCase("claim"))
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_group_14));

        else if(string.equalsIgnoreCase("completed") || string.equalsIgnoreCase("completed") || string.equalsIgnoreCase("local trip"))
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.completed));

        else
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.status));
    }
}
