/*
 * Shows popular cities as a tappable list, with each row displaying the text of an Entity name
 * before its first '-'. On construction, a leading entry whose name contains "select" is removed
 * from the caller's list. A tap writes the shortened name into a shared TextView and finishes the
 * hosting SelectCityActivity.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.SelectCityActivity;
import com.synoza.eyatra.models.collections.Entity;

import java.util.List;

public class PopularCitiesAdapter extends RecyclerView.Adapter<PopularCitiesAdapter.MyViewHolder> {

    Context context;
    List<Entity> list;
    /**
     * Caller's TextView that receives the chosen city name.
     */
    private TextView textView;

    /**
     * Changes the caller's list in place. The list must hold at least one entry whose name is
     * non-null, and only the first entry is checked.
     */
    public PopularCitiesAdapter(Context context, List<Entity> list, TextView textView) {

        // drop the "select" placeholder entry
        if(list.get(0).getName().toLowerCase().contains("select")){
            list.remove(0);
        }
        this.context=context;
        this.list = list;
        this.textView = textView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_popular_cities, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        // The list is the one passed in, minus any removed placeholder.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tv_Place_Name;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Registers the holder as the row's click listener, so a tap anywhere on the row
            // selects the city.
            itemView.setOnClickListener(this::onClick);
            tv_Place_Name = (TextView) itemView.findViewById(R.id.tv_Place_Name);

        }

        public void setData(Entity entity)
        {
            // An entry containing "select" in any case is skipped, so its row keeps whatever text
            // the recycled view already showed.
            if(!entity.getName().toLowerCase().contains("select"))
            {
                String str= entity.getName();
                // "Mumbai - BOM" splits into "Mumbai " and " BOM", and the row shows "Mumbai". A
                // name without '-' is shown whole after trimming.
                String [] arr=str.split("-");
                tv_Place_Name.setText(arr[0].trim());
            }
        }

        @Override
        public void onClick(View view)
        {
            // The position is read when the row is tapped. The same split-and-trim is applied so
            // the TextView gets the same text the row shows.
            String str=list.get(getAdapterPosition()).getName();
            String [] arr=str.split("-");
            textView.setText(arr[0].trim());
            ((SelectCityActivity)context).finish();
        }
    }
}
