/*
 * Lets the user pick a travel mode for an EditText from the travel mode list in the form data's
 * extras. onCreate reads the EditText's current text as the selected mode and hands the list, the
 * EditText and the dialog itself to TravelModeAdapter. Each row shows the mode's name and an icon
 * chosen by its id, and the row whose name equals the current text gets a red box. Tapping a row
 * writes the name into the EditText, stores the id as its tag and dismisses the dialog.
 */
package com.synoza.eyatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.models.api_responses.TripFormData;
import com.synoza.eyatra.models.collections.Entity;
import com.wdullaer.materialdatetimepicker.GravitySnapHelper;

import java.util.ArrayList;
import java.util.List;

public class TravelModeDialog extends Dialog {
    Context context;
    EditText textView;
    TripFormData data;
    /*travel mode stored in this fields*/
    private String travel_mode = "";

    public TravelModeDialog(Context context, EditText textView, TripFormData data) {
        super(context);
        this.context = context;
        this.textView = textView;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_travel_mode);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = findViewById(R.id.rv_travel_mode);
        // Snaps scrolling so that a row comes to rest aligned with the list's start edge.
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);
        List<Entity> entityList;
        entityList = new ArrayList<>();

        // The text is read when onCreate runs, which Android does only on the first show. If the
        // same dialog is shown again, later edits to the EditText do not change the highlighted
        // row.
        travel_mode = textView.getText().toString();
        entityList = data.getExtras().getTravelModeList();
        // get(0) throws on an empty list. A first entry whose name contains "select" in any case
        // is removed from the list that getTravelModeList returned.
        if (entityList.get(0).getName().toLowerCase().contains("select"))
            entityList.remove(0);
        TravelModeAdapter adapter = new TravelModeAdapter(entityList, textView, travel_mode, this);
        recyclerView.setAdapter(adapter);
    }

    public class TravelModeAdapter extends RecyclerView.Adapter<TravelModeAdapter.MyViewHolder> {
        List<Entity> list;
        Context context;
        TextView textView;

        private String travel_mode = "";

        private TravelModeDialog dialog;

        /**
         * list and travel_mode are kept as passed. The context comes from the dialog and is used
         * to load row backgrounds and icons.
         */
        public TravelModeAdapter(List<Entity> List, TextView textView, String travel_mode, TravelModeDialog dialog) {
            this.list = new ArrayList<>();
            this.context = dialog.getContext();
            this.list = List;
            this.textView = textView;
            this.travel_mode = travel_mode;
            this.dialog = dialog;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_frequently_travelled, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.setData(list.get(position), travel_mode);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv_place_name;
            private ImageView tv_travel_mode;

            private ConstraintLayout parentContainer;

            public MyViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                tv_place_name = itemView.findViewById(R.id.tv_Place_Name);
                tv_travel_mode = itemView.findViewById(R.id.iv_place_icon);
                parentContainer = itemView.findViewById(R.id.parentContainer);
            }

            public void setData(Entity entity, String travel_mode) {
                tv_place_name.setText(entity.getName());
                tv_travel_mode.setImageDrawable(getDrawable(entity.getId()));
                // The match is exact and case-sensitive: the text "Bus" highlights only an entity
                // named exactly "Bus". Both branches set a background, so a recycled row never
                // keeps an earlier highlight.
                if (entity.getName().equals(travel_mode)) {
                    parentContainer.setBackground(context.getDrawable(R.drawable.box_red));
                } else {
                    parentContainer.setBackground(context.getDrawable(R.drawable.box_darkgray));
                }
            }

            /**
             * Maps the entity's id string to an icon: 12 gives bus_stop, 13 and 84 give subway, 14
             * gives plane, and every other id, including the cases listed for taxi, gives taxi.
             */
            private Drawable getDrawable(String id) {
                Drawable drawable;
                switch (id) {
                    case "12":
                        drawable = context.getDrawable(R.drawable.bus_stop);
                        break;
                    case "13":
                        drawable = context.getDrawable(R.drawable.subway);
                        break;
                    case "14":
                        drawable = context.getDrawable(R.drawable.plane);
                        break;
                    case "84":
                        drawable = context.getDrawable(R.drawable.subway);
                        break;
                    case "134":
                        drawable = context.getDrawable(R.drawable.taxi);
                        break;
                    case "178":
                        drawable = context.getDrawable(R.drawable.taxi);
                        break;
                    case "179":
                        drawable = context.getDrawable(R.drawable.taxi);
                        break;
                    case "199":
                        drawable = context.getDrawable(R.drawable.taxi);
                        break;
                    default:
                        drawable = context.getDrawable(R.drawable.taxi);
                }

                return drawable;
            }

            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the row's current entry is used. The name
                // goes into the EditText as text and the id as its tag, the same pair
                // DropDownDialog writes on a selection.
                int position = getAdapterPosition();
                textView.setText(list.get(position).getName());
                textView.setTag(list.get(position).getId());
                dialog.dismiss();
            }
        }
    }


}
