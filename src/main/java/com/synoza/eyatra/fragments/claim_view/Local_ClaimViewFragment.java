/*
 * Lists a trip claim's local travel entries, one inflated row per entry showing mode, from and to
 * places, date, amount and description, with that entry's own attachments in a horizontal list
 * beneath. onCreateView inflates the layout and binds the approve and reject buttons, then init
 * walks the trip's local travels and addDynamicview appends each row to ll_root in list order. The
 * buttons send true or false to the claim manager listener held by SessionData and are hidden when
 * visible is false. Tapping an attachment loads it into the image view of a dialog, from the
 * boarding storage domain.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.TripClaimViewResponse;
import com.synoza.eyatra.models.collections.Attachment;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.LocalTravel;

import java.util.ArrayList;
import java.util.List;

public class Local_ClaimViewFragment extends Fragment {

    private View view;
    /**
     * Must be supplied through the two-argument constructor; init reads the trip's local travels
     * from it.
     */
    TripClaimViewResponse response;
    @BindView(R.id.bt_reject_overall)
    Button bt_reject_overall;
    @BindView(R.id.bt_approve)
    Button bt_approve;
    boolean visible;
    private LinearLayout ll_root;

    public Local_ClaimViewFragment() {

    }

    public Local_ClaimViewFragment(TripClaimViewResponse response, boolean visible) {
        this.response = response;
        this.visible = visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is assigned before init because init finds the row container through it.
        view = inflater.inflate(R.layout.fragment_local_expense_view, null);
        // Binding must precede the visibility check and listeners, which use the bound buttons.
        ButterKnife.bind(this, view);
        init();

        if (!visible){
            bt_reject_overall.setVisibility(View.GONE);
            bt_approve.setVisibility(View.GONE);
        }

        bt_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve sends true to the listener registered in SessionData, which must exist
                // by the time of the tap.
                SessionData.getInstance().getListenerTripClaimManagerView().Choice(true);
            }
        });

        bt_reject_overall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().getListenerTripClaimManagerView().Choice(false);
            }
        });




        return view;
    }



    private void init() {
        ll_root = view.findViewById(R.id.local_expense_Data);
        List<LocalTravel> localTravels=response.getTrip().getLocalTravels();
        // Rows are appended in the order the response lists them; an empty list leaves the
        // container empty.
        for (LocalTravel localTravel:localTravels) {
            addDynamicview(localTravel);
        }


    }


    private void addDynamicview(LocalTravel localTravel) {
        LayoutInflater inflater1 = getLayoutInflater();
        // Each entry gets a fresh row inflated without a parent, filled, then attached to ll_root
        // at the end of this method.
        View dynamicview = inflater1.inflate(R.layout.child_local_expense_view, null);
        ConstraintLayout constraintLayout = (ConstraintLayout) dynamicview;


        TextView tv_Expense_Name = dynamicview.findViewById(R.id.tv_Expense_Name);
        // The mode's name is read through getTravelMode, so every entry needs a travel mode
        // object.
        tv_Expense_Name.setText(localTravel.getTravelMode().getName());

        TextView tv_From_Place = dynamicview.findViewById(R.id.tv_From_Place);
        tv_From_Place.setText(localTravel.getFrom());

        TextView tv_To_Place = dynamicview.findViewById(R.id.tv_To_Place);
        tv_To_Place.setText(localTravel.getTo());


        TextView tv_date = dynamicview.findViewById(R.id.tv_date);
        tv_date.setText(localTravel.getDate());

        TextView tv_Amount = dynamicview.findViewById(R.id.tv_Amount);
        tv_Amount.setText(localTravel.getAmount());

        TextView tv_Remarks = dynamicview.findViewById(R.id.tv_Remarks);
        tv_Remarks.setText(localTravel.getDescription());

        List<Attachment> attachments = localTravel.getAttachments();
        // Attachments belong to this entry only, so each row has its own list and adapter.
        List<String> list = new ArrayList<>();
        for (Attachment attachment : attachments) {
            list.add(attachment.getName());
        }


        // With no attachments the row hides its heading and list instead of leaving an empty
        // strip.
        if (!list.isEmpty()) {
            RecyclerView recyclerView_attachments = dynamicview.findViewById(R.id.recyclerView_attachments);
            recyclerView_attachments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The cast holds because list was created as an ArrayList above.
            Attachment_Adapter adapter = new Attachment_Adapter((ArrayList<String>) list);
            recyclerView_attachments.setAdapter(adapter);
        } else {
            TextView tv_Attachments = dynamicview.findViewById(R.id.tv_Attachments);
            tv_Attachments.setVisibility(View.GONE);
            RecyclerView recyclerView_attachments = dynamicview.findViewById(R.id.recyclerView_attachments);
            recyclerView_attachments.setVisibility(View.GONE);
        }
        ll_root.addView(constraintLayout);
    }


    /**
     * Shows one entry's attachment names, each opening as an image when tapped.
     */
    public class Attachment_Adapter extends RecyclerView.Adapter<Attachment_Adapter.MyViewHolder> {

        ArrayList<String> list;

        public Attachment_Adapter(ArrayList<String> list) {
            this.list = list;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_attachment_image, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.tv_Attach_Files.setText(list.get(position));
            // The delete icon in the item layout is hidden so entries can only be opened.
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_Attach_Files.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No type check happens here: every tap builds a title-less dialog with a
                    // transparent background, closed by touching outside, and loads the name under
                    // the boarding storage domain into it.
                    final Dialog settingsDialog = new Dialog(getContext());
                    settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    settingsDialog.setContentView(R.layout.dialog_imageview);
                    settingsDialog.setCancelable(false);
                    settingsDialog.setCanceledOnTouchOutside(true);
                    settingsDialog.getWindow()
                            .setBackgroundDrawableResource(android.R.color.transparent);

                    ImageView image = settingsDialog.findViewById(R.id.savedImage);

                    // Picasso shows the same drawable while loading and if the load fails.
                    Picasso.get().load(Util.DOMAIN_BOARDING_STORAGE + list.get(position)).placeholder(R.drawable.tvs_partsmart)
                            .error(R.drawable.tvs_partsmart).into(image);
                    settingsDialog.show();
                }
            });
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_Attach_Files;
            ImageView iv_delete;

            public MyViewHolder(View itemView) {
                super(itemView);

                tv_Attach_Files = itemView.findViewById(R.id.tv_Attach_Files);
                iv_delete = itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
