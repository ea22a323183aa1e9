/*
 * Shows frequently travelled places as tappable boxes. A box is drawn with box_red when its name
 * equals the current text of a shared TextView, and with box_darkgray otherwise. Tapping a box
 * plays a shrink-and-restore animation, then writes the place name into that TextView. It then
 * finishes the hosting context, which must be a SelectCityActivity for the cast to succeed.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.activities.SelectCityActivity;
import com.synoza.eyatra.models.collections.FrequentlyTravelled;

import java.util.ArrayList;
import java.util.List;

public class Frequently_TravelledAdapter extends RecyclerView.Adapter<Frequently_TravelledAdapter.MyViewHolder> {

    List<FrequentlyTravelled> list = new ArrayList<>();
    Context context;
    /**
     * TextView owned by the caller. Binding reads it to decide the highlight, and a tap writes to
     * it.
     */
    private TextView textView;

    public Frequently_TravelledAdapter(Context context, List<FrequentlyTravelled> list, TextView textView) {
        this.context = context;
        this.list = list;
        this.textView = textView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_frequently_travelled, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(list.get(position), textView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }


    /**
     * Each holder registers itself as the row's click handler, so a tap anywhere on the row runs
     * onClick.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView iv_place_icon;
        private TextView tv_place_name;
        private TextView textView;
        private ConstraintLayout parentContainer;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this::onClick);
            iv_place_icon = (ImageView) itemView.findViewById(R.id.iv_place_icon);
            tv_place_name = (TextView) itemView.findViewById(R.id.tv_Place_Name);
            parentContainer = (ConstraintLayout) itemView.findViewById(R.id.parentContainer);
        }

        public void setData(FrequentlyTravelled frequentlyTravelled, TextView textView)
        {
            // Stores the TextView on every bind, because onClick only has the holder's copy and
            // checks it for null.
            this.textView=textView;
            tv_place_name.setText(frequentlyTravelled.getName());

            // highlight the place that is already selected
            if(this.textView.getText().toString().equals(frequentlyTravelled.getName()))
            {
                // Highlighting is an exact, case-sensitive match on the whole name.
                parentContainer.setBackground(context.getDrawable(R.drawable.box_red));
            }
            else
            {
                parentContainer.setBackground(context.getDrawable(R.drawable.box_darkgray));
            }
        }

        @Override
        public void onClick(View view) {

            // The position is captured at tap time, but the list is only read at that index once
            // both delays have passed.
            int pos = getAdapterPosition();

            // shrink-and-restore animation before the selection is applied
            parentContainer.animate().scaleX(0.75f).scaleY(0.75f).setDuration(200).start();
            // Shrinks over 200 ms. At 400 ms it grows back over 100 ms. At 900 ms after the tap it
            // writes the name and finishes the screen.
            new Handler().postDelayed(() -> {
                parentContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                new Handler().postDelayed(() ->{

                    // textView stays null until setData has run for this holder.
                    if(textView!=null){
                        textView.setText(list.get(pos).getName());
                        ((SelectCityActivity)context).finish();
                    }

                }, 500);
            }, 400);

        }
    }
}
