/*
 * Renders an array of menu labels as rows through OrdersViewHolder. Each tap is reported to a
 * static DashboardInterface with the tapped label and the tag given at construction. The tag lets
 * one listener tell several menus apart. The listener is shared by every instance, and the last
 * onBindListener call sets it.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoza.eyatra.R;

public class MenuItemAdapter extends RecyclerView.Adapter<OrdersViewHolder> {

    String[] items ;
    Context context;
    /**
     * Static and public, so any instance or caller can replace it. While it is null, taps do
     * nothing.
     */
    public static DashboardInterface listener;
    public static void onBindListener(DashboardInterface listener1)
    {
        listener=listener1;
    }

    /**
     * Returned unchanged with every tap so the listener knows which menu it came from.
     */
    int tag=0;

    public MenuItemAdapter(String[] items, Context context,int tag)
    {
        this.items = items;
        this.context = context;
        this.tag=tag;
    }

    @Override
    public OrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent,false);
        return new OrdersViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrdersViewHolder holder, final int position)
    {
        // Sets the label and icon first, then attaches a fresh click handler for this position.
        holder.bind(items[position], context);
        holder.cl_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Passes the label text itself, not the index, to the listener.
                    listener.onDashboardMenuClicked(items[position],tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array must be non-null; its length is the number of rows.
        return items.length;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids equal positions, so an item's id changes if the array is reordered.
        return position;
    }

    /**
     * Callback that receives the tapped label and its menu's tag.
     */
    public interface DashboardInterface
    {
        public void onDashboardMenuClicked(String item,int tag);
    }
}
