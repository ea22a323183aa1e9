/*
 * Shows a trip claim's lodging stays, one inflated row per stay with city, check-in and checkout,
 * stayed days, stay type, remarks, amount and tax, followed by a single horizontal list of the
 * trip's lodging attachments. onCreateView inflates the layout, binds the approve and reject
 * buttons, and runs init, which appends every stay row to ll_root before setting up the attachment
 * list. The buttons send true or false to the claim manager listener held by SessionData and are
 * hidden when visible is false. A tapped attachment is handled by its extension: PDFs go to an
 * external viewer through a chooser, jpg, jpeg and png open in an image dialog, and any other type
 * does nothing.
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
import com.synoza.eyatra.models.collections.TripClaimViewCollection.Attachments;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.Lodging;

import java.util.ArrayList;
import java.util.List;

public class Lodging_ClaimViewFragment extends Fragment {

    private static final String TAG = "Lodging_ClaimViewFragme";
    private View view;
    /**
     * Must come through the two-argument constructor; init reads lodgings and lodging attachments
     * from it.
     */
    TripClaimViewResponse response;
    @BindView(R.id.bt_reject_overall)
    Button bt_reject_overall;
    @BindView(R.id.bt_approve)
    Button bt_approve;
    boolean visible;
    private LinearLayout ll_root;
    /**
     * Static, so one listener is shared by every instance of this fragment; onBindListener
     * overwrites it.
     */
    static ImageDialogInterface listener;

    public Lodging_ClaimViewFragment() {

    }

    public Lodging_ClaimViewFragment(TripClaimViewResponse response, boolean visible) {
        this.response = response;
        this.visible = visible;
    }

    static void onBindListener(ImageDialogInterface listener) {
        Lodging_ClaimViewFragment.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is set before init, which finds its containers through it.
        view = inflater.inflate(R.layout.fragment_lodging_claim_view, null);
        // Binding must happen before the buttons are hidden or given listeners below.
        ButterKnife.bind(this, view);
        init();


        if (!visible){
            bt_reject_overall.setVisibility(View.GONE);
            bt_approve.setVisibility(View.GONE);
        }


        bt_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve sends true to the claim manager listener in SessionData, which must be
                // registered by the time of the tap.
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
        ll_root = view.findViewById(R.id.lodgingData);
        List<Lodging> lodgings = response.getTrip().getLodgings();

        // Stay rows are added in response order, before the attachment section is set up.
        for (Lodging lodging : lodgings) {
            addDynamicview(lodging);
        }
        // Lodging attachments hang off the trip, not off a stay, so one list covers all stays.
        List<Attachments> attachments = response.getTrip().getLodging_attachments();

        List<String> list = new ArrayList<>();
        for (Attachments attachments1 : attachments) {
            list.add(attachments1.getName());
        }
        // An empty name list hides the heading, the list and its divider so no empty section
        // shows.
        if (list.size() > 0) {
            RecyclerView recyclerView_attachments = (RecyclerView) view.findViewById(R.id.recyclerView_attachments);
            recyclerView_attachments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The cast holds because list was created as an ArrayList above.
            Attachment_Adapter adapter = new Attachment_Adapter((ArrayList<String>) list);
            recyclerView_attachments.setAdapter(adapter);
        } else {
            TextView tv_attachments = view.findViewById(R.id.tv_attachments);
            tv_attachments.setVisibility(View.GONE);
            RecyclerView recyclerView_attachments = (RecyclerView) view.findViewById(R.id.recyclerView_attachments);
            recyclerView_attachments.setVisibility(View.GONE);
            View view_recyclerView_attachments = view.findViewById(R.id.view_recyclerView_attachments);
            view_recyclerView_attachments.setVisibility(View.GONE);
        }
    }


    private void addDynamicview(Lodging lodging) {
        LayoutInflater inflater1 = getLayoutInflater();
        // Each stay gets a fresh row inflated without a parent and appended to ll_root at the end
        // of this method.
        View dynamicview = inflater1.inflate(R.layout.child_lodging_claim_view, null);
        ConstraintLayout constraintLayout = (ConstraintLayout) dynamicview;
        TextView tv_Place_Name = dynamicview.findViewById(R.id.tv_Place_Name);
        tv_Place_Name.setText(lodging.getCity().getName());

        TextView tv_from_date = dynamicview.findViewById(R.id.tv_from_date);
        // Date and time are joined with one space, so a check-in date D and time T show as D T.
        tv_from_date.setText(lodging.getCheckInDate() + " " + lodging.getCheckInTime());

        TextView tv_to_date = dynamicview.findViewById(R.id.tv_to_date);
        tv_to_date.setText(lodging.getCheckoutDate() + " " + lodging.getCheckoutTime());


        TextView tv_tv_no_of_days = dynamicview.findViewById(R.id.tv_tv_no_of_days);
        // toString is called on the stayed-days value, so it must be non-null.
        tv_tv_no_of_days.setText(lodging.getStayedDays().toString());

        TextView tv_Type = dynamicview.findViewById(R.id.tv_Type);
        tv_Type.setText(lodging.getStayType().getName());


        TextView tv_Remarks = dynamicview.findViewById(R.id.tv_Remarks);
        tv_Remarks.setText(lodging.getRemarks());

        TextView tv_Amount = dynamicview.findViewById(R.id.tv_Amount);
        tv_Amount.setText(lodging.getAmount());

        TextView t_tax = dynamicview.findViewById(R.id.tv_tax);
        t_tax.setText(lodging.getTax());



        ll_root.addView(constraintLayout);


    }


    /**
     * Lists lodging attachment names horizontally with the delete icon hidden, and opens the
     * tapped one according to its type.
     */
    public class Attachment_Adapter extends RecyclerView.Adapter<Attachment_Adapter.MyViewHolder> {

        ArrayList<String> list;

        public Attachment_Adapter(ArrayList<String> list) {
            this.list = list;
        }


        @Override
        public Attachment_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_attachment_image_view, parent, false);

            return new Attachment_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Attachment_Adapter.MyViewHolder holder, final int position) {
            holder.tv_Attach_Files.setText(list.get(position));
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_Attach_Files.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is the lodging storage domain followed by the file name, and
                    // getMimeType reads its last extension. Example: a name ending in .png gives
                    // image/png, whose second part png picks the image branch.
                    String url = Util.DOMAIN_LODGING_STORAGE + list.get(position);
                    String mimeType = getMimeType(url);
                    // A null MIME type becomes two empty parts, matching neither branch, so the
                    // tap does nothing.
                    String mimetypes[] = mimeType != null ? mimeType.split("/") : new String[]{"", ""};

                    if (mimetypes[1].toLowerCase().contains("pdf")) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.parse(url), "application/pdf");
                        // NO_HISTORY keeps the external viewer off the back stack; the chooser
                        // lets the user pick which app opens the PDF.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app available to open PDF files
                        }

                    } else if (mimetypes[1].toLowerCase().contains("jpg") || mimetypes[1].toLowerCase().contains("jpeg") || mimetypes[1].toLowerCase().contains("png")) {
                        // Unlike the PDF path, a dialog is built only here, title-less with a
                        // transparent background and dismissed by touching outside.
                        final Dialog settingsDialog = new Dialog(getContext());
                        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        settingsDialog.setContentView(R.layout.dialog_imageview);
                        settingsDialog.setCancelable(false);
                        settingsDialog.setCanceledOnTouchOutside(true);
                        settingsDialog.getWindow()
                                .setBackgroundDrawableResource(android.R.color.transparent);

                        ImageView image = settingsDialog.findViewById(R.id.savedImage);
                        image.setVisibility(View.VISIBLE);
                        // Picasso shows the same drawable while loading and if loading fails.
                        Picasso.get().load(url).placeholder(R.drawable.tvs_partsmart)
                                .error(R.drawable.tvs_partsmart).into(image);
                        settingsDialog.show();
                    }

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

    // Looks up the MIME type from the extension after the last dot
    public String getMimeType(String url) {
        // Example: a URL ending in stay.pdf gives extension pdf and application/pdf; no dot, or a
        // dot only at index 0, gives null without consulting MimeTypeMap.
        int lastDot = url.lastIndexOf('.');
        String extension = lastDot > 0 ? url.substring(lastDot + 1) : null;
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }



    /**
     * Callback for showing an image by path; an implementation is stored in the static listener
     * through onBindListener.
     */
    interface ImageDialogInterface {
        void showImageDialog(String path);
    }


}
