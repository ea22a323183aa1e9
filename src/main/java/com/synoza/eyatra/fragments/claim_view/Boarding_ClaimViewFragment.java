/*
 * Shows the boarding entries of a trip claim as one inflated card each, and lists the boarding
 * attachments in a horizontal RecyclerView whose items open a preview. The approve and reject
 * buttons pass true or false to the listener held by SessionData. Both buttons are hidden when the
 * fragment was made with visible false. The response must come through the two-argument
 * constructor before the view is created, because init reads it straight away.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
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
import com.synoza.eyatra.models.collections.Boarding;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.Attachments;

import java.util.ArrayList;

public class Boarding_ClaimViewFragment extends Fragment {

    TripClaimViewResponse response;
    @BindView(R.id.bt_reject_overall)
    Button bt_reject_overall;
    @BindView(R.id.bt_approve)
    Button bt_approve;
    /**
     * When false, both buttons are hidden and the screen can only be viewed.
     */
    boolean visible;
    private LinearLayout ll_root;
    private View view;

    public Boarding_ClaimViewFragment() {

    }

    public Boarding_ClaimViewFragment(TripClaimViewResponse response, boolean visible) {
        this.response = response;
        this.visible = visible;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_boarding_claim_view, container, false);
        // Binding must happen before the visibility and click setup below, because it assigns the
        // two button fields.
        ButterKnife.bind(this, view);

        init();

        if (!visible) {
            bt_reject_overall.setVisibility(View.GONE);
            bt_approve.setVisibility(View.GONE);
        }

        bt_reject_overall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().getListenerTripClaimManagerView().Choice(false);
            }
        });

        bt_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().getListenerTripClaimManagerView().Choice(true);
            }
        });
        return view;
    }


    private void init() {
        ll_root = view.findViewById(R.id.boardingData);
        // Each boarding becomes a card in ll_root, in the order getBoardings returns them.
        for (Boarding boarding : response.getTrip().getBoardings()) {
            addDynamicview(boarding);
        }

        ArrayList<String> attach_list = new ArrayList<>();
        for (Attachments attachments : response.getTrip().getBoarding_attachments()) {
            String attachment_link = attachments.getName();
            attach_list.add(attachment_link);
        }
        // The attachment section is only set up when at least one boarding exists; with no
        // boardings, its views stay as the layout defines them.
        if (response.getTrip().getBoardings() != null && response.getTrip().getBoardings().size() != 0) {
            if (attach_list.size() > 0) {
                RecyclerView rv_Attachments = view.findViewById(R.id.recyclerView_attachments);
                rv_Attachments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                Attachment_Adapter adapter = new Attachment_Adapter(attach_list);
                rv_Attachments.setAdapter(adapter);
            } else {
                // When there are boardings but no attachments, the heading, the list and the
                // divider line are all hidden.
                TextView tv_attachemnts = view.findViewById(R.id.tv_Attachments);
                tv_attachemnts.setVisibility(View.GONE);
                RecyclerView attachments = view.findViewById(R.id.recyclerView_attachments);
                attachments.setVisibility(View.GONE);
                View view_line = view.findViewById(R.id.view_recyclerView_attachments);
                view_line.setVisibility(View.GONE);
            }

        }
    }

    private void addDynamicview(Boarding boarding) {
        // The card is inflated without a parent, so the root layout params from its XML are
        // dropped and addView gives it ll_root's default params.
        ConstraintLayout card_view = (ConstraintLayout) getLayoutInflater().inflate(R.layout.child_boarding_claim_view, null);
        ((TextView) card_view.findViewById(R.id.tv_Place_Name)).setText(boarding.getCity().getName());
        ((TextView) card_view.findViewById(R.id.tv_from_date)).setText(boarding.getFromDate());
        ((TextView) card_view.findViewById(R.id.tv_to_date)).setText(boarding.getToDate());
        ((TextView) card_view.findViewById(R.id.tv_tv_no_of_days)).setText(boarding.getDays().toString());
        ((TextView) card_view.findViewById(R.id.tv_Type)).setText(boarding.getExpenseName());
        ((TextView) card_view.findViewById(R.id.tv_Amount)).setText(boarding.getAmount());
        ((TextView) card_view.findViewById(R.id.tv_Remarks)).setText(boarding.getRemarks());
        ((TextView) card_view.findViewById(R.id.tv_JobCard_Number)).setText("");
        ll_root.addView(card_view);
    }

    // Returns null when the name has no extension after a leading character
    public String getMimeType(String url) {
        // lastIndexOf picks the final dot: "bill.pdf" gives index 4 and extension "pdf", which
        // MimeTypeMap maps to "application/pdf".
        int dotIndex = url.lastIndexOf('.');
        String extension = dotIndex > 0 ? url.substring(dotIndex + 1) : null;
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * The list holds attachment file names; each row shows a name and opens a preview dialog when
     * tapped.
     */
    public class Attachment_Adapter extends RecyclerView.Adapter<Attachment_Adapter.MyViewHolder> {
        ArrayList<String> list;

        public Attachment_Adapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_attachment_image_view, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.tv_Attach_Files.setText(list.get(position));
            // The row layout's delete icon is hidden, so these rows offer no delete.
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_Attach_Files.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_imageview);
                    // Back does not close the dialog, but a touch outside it does.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    ImageView saved_image = dialog.findViewById(R.id.savedImage);
                    WebView webv = dialog.findViewById(R.id.webView);
                    // The full link is the boarding storage base from Util followed by the stored
                    // file name.
                    String image_link = Util.DOMAIN_BOARDING_STORAGE + list.get(position);

                    String mimeType = getMimeType(image_link);
                    // Only the subtype is kept, for example "application/pdf" gives "pdf" and
                    // "image/jpeg" gives "jpeg". An unknown type gives "", which matches no
                    // branch, so the dialog opens with nothing loaded.
                    String type = mimeType != null ? mimeType.split("/")[1] : "";
                    if (type.toLowerCase().contains("pdf")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(image_link), "application/pdf");
                        // NO_HISTORY keeps the viewer activity out of the back stack once the user
                        // leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // The chooser lets the user pick which installed app opens the PDF; if
                        // none can, the catch below leaves the screen as it is.
                        Intent intent1 = Intent.createChooser(intent, "Open File");
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                        }

                    } else {
                        if (type.toLowerCase().contains("jpg") || type.toLowerCase().contains("jpeg") || type.toLowerCase().contains("png")) {
                            saved_image.setVisibility(View.VISIBLE);
                            // The placeholder shows while the image loads, and the same drawable
                            // replaces it if the load fails.
                            Picasso.get().load(image_link).placeholder(R.drawable.tvs_partsmart).error(R.drawable.tvs_partsmart).into(saved_image);
                        }

                    }
                    // The dialog is shown for every type, including PDFs, which also launch the
                    // chooser above.
                    dialog.show();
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

            public MyViewHolder(View view) {
                super(view);
                tv_Attach_Files = (TextView) view.findViewById(R.id.tv_Attach_Files);
                iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            }
        }
    }
}
