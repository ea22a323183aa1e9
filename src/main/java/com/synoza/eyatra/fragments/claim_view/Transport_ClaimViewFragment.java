/*
 * Shows the transport part of a trip claim: one card per self visit, a horizontal list of
 * trip-level transport attachments, and approve and reject buttons. onCreateView inflates and
 * binds the layout. init then reads the TripClaimViewResponse passed to the constructor and
 * appends a card from addDynamicview for each visit to the transportData container. Both the trip
 * list and each card's list use Attachment_Adapter, which shows file names and opens a tapped
 * image in a full-screen dialog or hands a PDF link to another app. Button taps go to the
 * claim-manager listener stored in SessionData.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.TripClaimViewResponse;
import com.synoza.eyatra.models.collections.Attachment;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.Attachments;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.SelfVisit;

import java.util.ArrayList;

public class Transport_ClaimViewFragment extends Fragment {
    private View view;

    TripClaimViewResponse response;
    boolean visible;

    @BindView(R.id.recyclerView_attachments)
    RecyclerView recyclerView_attachments;

    public Transport_ClaimViewFragment() {
    }

    /**
     * response and its trip must be set before onCreateView runs, because init reads them
     * directly; only this constructor sets them.
     */
    public Transport_ClaimViewFragment(TripClaimViewResponse response, boolean visible) {
        this.response = response;
        this.visible = visible;

    }

    @BindView(R.id.bt_approve)
    Button bt_approve;
    @BindView(R.id.bt_reject)
    Button bt_reject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is assigned before init because init looks up views through it.
        view = inflater.inflate(R.layout.fragment_transport_claim_view, null);
        ButterKnife.bind(this, view);
        init();

        // With visible false both buttons are removed from the layout, though their click
        // listeners are still set below.
        if (!visible) {
            bt_reject.setVisibility(View.GONE);
            bt_approve.setVisibility(View.GONE);
        }
        bt_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means approve; the listener is fetched from SessionData at click time.
                SessionData.getInstance().getListenerTripClaimManagerView().Choice(true);
            }
        });
        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means reject, and it goes to the same listener.
                SessionData.getInstance().getListenerTripClaimManagerView().Choice(false);
            }
        });


        return view;
    }

    /**
     * Holds the per-visit cards; init sets it before any addDynamicview call, and that method
     * appends to it.
     */
    private LinearLayout ll_root;

    private void init() {
        ll_root = view.findViewById(R.id.transportData);
        // Cards are added in the order getSelfVisits returns them, one per visit.
        for (SelfVisit selfVisit : response.getTrip().getSelfVisits()) {
            addDynamicview(selfVisit);

        }

        // Only the names are kept; the adapter later builds each file's address by putting
        // Util.DOMAIN_TRANSPORT_STORAGE in front of the name.
        ArrayList<String> list = new ArrayList<>();
        for (Attachments attachment : response.getTrip().getTransport_attachments()) {
            list.add(attachment.getName());
        }
        // With no trip attachments, both the list and its separator view are hidden instead of
        // leaving an empty strip.
        if (list.size() > 0) {
            recyclerView_attachments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            Attachment_Adapter adapter = new Attachment_Adapter(list);
            recyclerView_attachments.setAdapter(adapter);
        } else {
            ((RecyclerView) view.findViewById(R.id.recyclerView_attachments)).setVisibility(View.GONE);
            view.findViewById(R.id.view_recyclerView_attachments).setVisibility(View.GONE);
        }


    }

    /**
     * Builds one card from a visit and appends it to ll_root; the card is inflated without a
     * parent and is only attached on the last line.
     */
    private void addDynamicview(SelfVisit selfVisit) {
        LinearLayout view_def = (LinearLayout) getLayoutInflater().inflate(R.layout.child_tranport_claim_view, null);
        TextView textView = view_def.findViewById(R.id.tv_cities);
        textView.setText(selfVisit.getFromCity().getName());
        textView = view_def.findViewById(R.id.tv_visit_to_city);
        textView.setText(selfVisit.getToCity().getName());

        TextView tv_Departure_date_time = view_def.findViewById(R.id.tv_Departure_date_time);
        // Date and time are joined with one space, so a date D and a time T show as "D T".
        tv_Departure_date_time.setText(selfVisit.getDepartureDate() + " " + selfVisit.getDeparture_time());

        TextView tv_Arrival_date_time = view_def.findViewById(R.id.tv_Arrival_date_time);
        tv_Arrival_date_time.setText(selfVisit.getArrivalDate() + " " + selfVisit.getArrival_time());

        TextView tv_Mode_of_Transport = view_def.findViewById(R.id.tv_Mode_of_Transport);
        tv_Mode_of_Transport.setText(selfVisit.getTravelMode().getName());


        // Kilometre readings, toll, remarks, tax and amount come only from the self booking; when
        // a visit has none, those views keep their layout text.
        if (selfVisit.getSelfBooking() != null) {
            textView = view_def.findViewById(R.id.tv_start_km);
            textView.setText(selfVisit.getSelfBooking().getKm_start());

            textView = view_def.findViewById(R.id.tv_end_km);
            textView.setText(selfVisit.getSelfBooking().getKm_end());

            textView = view_def.findViewById(R.id.tv_toll_fee);
            textView.setText(selfVisit.getSelfBooking().getToll_fee());
        }

        TextView tv_Actual_Amount = view_def.findViewById(R.id.tv_Actual_Amount);

        TextView tv_Remarks = view_def.findViewById(R.id.tv_Remarks);
        if (selfVisit.getSelfBooking() != null) {
            tv_Remarks.setText(selfVisit.getSelfBooking().getRemarks());
            textView = view_def.findViewById(R.id.tv_tax);
            textView.setText(selfVisit.getSelfBooking().getTax());
        }

        if (selfVisit.getSelfBooking() != null) {
            tv_Actual_Amount.setText(selfVisit.getSelfBooking().getAmount());
            tv_Remarks.setText(selfVisit.getSelfBooking().getRemarks());
        }

        // Each card gets its own adapter over this visit's attachment names, separate from the
        // trip-level list.
        ArrayList<String> list = new ArrayList<>();
        for (Attachment image: selfVisit.getAttachments()) {
            list.add(image.getName());
        }
        if (!list.isEmpty()) {
            RecyclerView recyclerView_attachments = view_def.findViewById(R.id.recyclerView_attachments);
            recyclerView_attachments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            Attachment_Adapter adapter = new Attachment_Adapter(list);
            recyclerView_attachments.setAdapter(adapter);
        } else {

            // With no attachments, the label, the separator under the remarks, the list's
            // separator and the list itself are all hidden, so the card ends after the remarks.
            TextView tv_Attachments = view_def.findViewById(R.id.tv_Attachments);
            View view_below_Remarks = view_def.findViewById(R.id.view_below_Remarks);
            tv_Attachments.setVisibility(View.GONE);
            view_below_Remarks.setVisibility(View.GONE);
            view_def.findViewById(R.id.view_recyclerView_attachments).setVisibility(View.GONE);

            ((RecyclerView) view_def.findViewById(R.id.recyclerView_attachments)).setVisibility(View.GONE);
        }


        ll_root.addView(view_def);
    }

    /**
     * Declared as an inner, non-static class, so it uses the enclosing fragment's getContext and
     * startActivity.
     */
    public class Attachment_Adapter extends RecyclerView.Adapter<Attachment_Adapter.MyViewHolder> {

        ArrayList<String> list;

        public Attachment_Adapter(ArrayList<String> list) {
            this.list = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_Attach_Files;
            ImageView iv_delete;

            public MyViewHolder(View view) {
                super(view);
                tv_Attach_Files = view.findViewById(R.id.tv_Attach_Files);
                iv_delete = view.findViewById(R.id.iv_delete);

            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_attachment_image, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            String s = list.get(position);
            holder.tv_Attach_Files.setText(s);
            // Items cannot be removed from this list, so the delete icon in the item layout is
            // hidden on every bind.
            holder.iv_delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!s.isEmpty()) {
                        // The type is chosen by case-insensitive substring rather than by
                        // extension, with images checked first. "scan.PNG" opens in the dialog,
                        // "bill.pdf" goes to callActionsView, and a name such as "notes.txt"
                        // matches neither, so the tap does nothing.
                        if (s.toLowerCase().contains("jpg") || s.toLowerCase().contains("jpeg") || s.toLowerCase().contains("png")) {

                            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            dialog.setContentView(R.layout.popup_image);
                            ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
                            ImageView iv_close = dialog.findViewById(R.id.iv_close);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);

                            // The dialog is shown before loading starts. Picasso fills the image
                            // when the download finishes, or shows a fallback drawable on failure;
                            // both callbacks are empty.
                            dialog.show();

                            Picasso.get().load(Util.DOMAIN_TRANSPORT_STORAGE + s).
                                    error(R.drawable.tvs_partsmart)
                                    .into(iv, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError(Exception e) {

                                        }
                                    });
                            // Besides this icon, the dialog also closes on back or on a touch
                            // outside it.
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else if (s.toLowerCase().contains("pdf")) {
                            String filename = Util.DOMAIN_TRANSPORT_STORAGE + s;

                            callActionsView(filename);

                        }
                    } else {
                        // An empty name passes the bare storage prefix, so whether anything opens
                        // depends only on what that prefix contains.
                        String filename = Util.DOMAIN_TRANSPORT_STORAGE + s;

                        callActionsView(filename);
                    }

                }
            });


        }

        /**
         * Opens a file address in another app through a chooser titled "Open File". PDF is tested
         * before image names, and an address matching neither is ignored.
         */
        private void callActionsView(String fileName) {

            if (fileName.toLowerCase().contains("pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(fileName), "application/pdf");
                // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent j = Intent.createChooser(intent, "Open File");
                // When no app can handle the intent, the exception is swallowed and the tap has no
                // visible effect.
                try {
                    startActivity(j);
                } catch (ActivityNotFoundException e) {
                }
            } else if (fileName.toLowerCase().contains("jpg") || fileName.toLowerCase().contains("jpeg") || fileName.toLowerCase().contains("png")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(fileName), "image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent j = Intent.createChooser(intent, "Open File");
                try {
                    startActivity(j);
                } catch (ActivityNotFoundException e) {
                }

            }
        }


        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
