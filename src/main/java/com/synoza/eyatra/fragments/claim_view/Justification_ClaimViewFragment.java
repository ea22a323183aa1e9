/*
 * Shows a trip claim's justification screen: a Yes or No justified value, the employee's claim
 * remarks, and a horizontal list of attachment names. The response and visible flag come in
 * through the constructor. onCreateView inflates the layout and binds the two buttons, then init
 * reads the response to build the content. Approve and reject both report to the listener held by
 * SessionData, passing true or false, and are hidden when visible is false. A tapped attachment's
 * URL is a storage domain constant plus its name; a PDF goes to an external viewer through a
 * chooser, and a jpg, jpeg or png loads into a dialog.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import com.synoza.eyatra.helpers.BaseFragment;
import com.synoza.eyatra.helpers.SessionData;
import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.models.api_responses.TripClaimViewResponse;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.Attachments;

import java.util.ArrayList;
import java.util.List;

public class Justification_ClaimViewFragment extends BaseFragment {
    /**
     * Claim data this screen renders; init dereferences it, so it must be set through the
     * two-argument constructor before the view is created.
     */
    TripClaimViewResponse response;
    /**
     * When false, the approve and reject buttons are hidden, leaving the screen read-only.
     */
    boolean visible;
    private View view;
    @BindView(R.id.bt_reject_overall)
    Button bt_reject_overall;
    @BindView(R.id.bt_approve)
    Button bt_approve;

    private LinearLayout ll_root;

    public Justification_ClaimViewFragment() {
    }

    public Justification_ClaimViewFragment(TripClaimViewResponse response, boolean visible) {
        this.response = response;
        this.visible = visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view field must be assigned before init, which looks up every child through it.
        view = inflater.inflate(R.layout.fragment_boarding_claim_view, viewGroup, false);
        // Binding fills bt_reject_overall and bt_approve, which the visibility check and click
        // listeners below use, so it has to come before them.
        ButterKnife.bind(this, view);
        init();

        if (!visible) {
            bt_reject_overall.setVisibility(View.GONE);
            bt_approve.setVisibility(View.GONE);
        }
        bt_reject_overall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject passes false to the claim manager listener kept in SessionData; that
                // listener must already be registered when the button is tapped.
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
        TextView tv_attachments = view.findViewById(R.id.tv_attachments);
        LayoutInflater inflater1 = getLayoutInflater();
        // The justification block is inflated without a parent and appended to ll_root further
        // down, after its two fields are filled.
        View dynamicview = inflater1.inflate(R.layout.fragment_justification_claim_view, null);
        ConstraintLayout constraintLayout = (ConstraintLayout) dynamicview;
        TextView tv_justified_value = dynamicview.findViewById(R.id.tv_justified_value);
        // Only a value of exactly 1 reads as Yes; 0 or any other number reads as No.
        tv_justified_value.setText(response.getTrip_justify() == 1 ? "Yes" : "No");

        TextView tv_remarks_value = dynamicview.findViewById(R.id.tv_remarks_value);
        tv_remarks_value.setText(response.getTrip().getEmployee().getTripEmployeeClaim().getRemarks());


        ll_root.addView(constraintLayout);

        // Names are copied out of the trip's Google attachment records so the adapter only handles
        // plain strings, one per item.
        List<Attachments> attachments = response.getTrip().getGoogle_attachments();

        List<String> list = new ArrayList<>();
        for (Attachments attachments1 : attachments) {
            list.add(attachments1.getName());
        }
        // Attachments are handled only when the trip has at least one boarding; with null or empty
        // boardings neither branch runs, so the attachment heading, list and divider keep their
        // layout defaults and no adapter is set.
        if (response.getTrip().getBoardings() != null&&response.getTrip().getBoardings().size()!=0) {
            if (list.size() > 0) {
                RecyclerView recyclerView_attachments = (RecyclerView) view.findViewById(R.id.recyclerView_attachments);
                recyclerView_attachments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // The cast holds because list was created as an ArrayList above.
                Justification_ClaimViewFragment.Attachment_Adapter adapter = new Justification_ClaimViewFragment.Attachment_Adapter((ArrayList<String>) list);
                recyclerView_attachments.setAdapter(adapter);
            } else {
                // With no attachment names, the heading, the list and its divider are all hidden
                // so no empty section shows.
                tv_attachments.setVisibility(View.GONE);
                RecyclerView recyclerView_attachments = (RecyclerView) view.findViewById(R.id.recyclerView_attachments);
                recyclerView_attachments.setVisibility(View.GONE);
                View view_recyclerView_attachments = view.findViewById(R.id.view_recyclerView_attachments);
                view_recyclerView_attachments.setVisibility(View.GONE);
            }

        }

    }

    // Looks up the MIME type from the extension after the last dot
    public String getMimeType(String url) {
        // The search covers the whole URL, including the storage prefix. Example: for a URL ending
        // in bill.pdf the extension is pdf and the result is application/pdf; a URL with no dot,
        // or whose only dot is at index 0, gives null.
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
     * Lists attachment file names horizontally and opens the file behind a name when it is tapped.
     */
    public class Attachment_Adapter extends RecyclerView.Adapter<Justification_ClaimViewFragment.Attachment_Adapter.MyViewHolder> {

        ArrayList<String> list;

        public Attachment_Adapter(ArrayList<String> list) {
            this.list = list;
        }


        @Override
        public Justification_ClaimViewFragment.Attachment_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_attachment_image_view, parent, false);

            return new Justification_ClaimViewFragment.Attachment_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Justification_ClaimViewFragment.Attachment_Adapter.MyViewHolder holder, final int position) {
            holder.tv_Attach_Files.setText(list.get(position));
            // The item layout carries a delete icon; it is hidden here so entries can only be
            // opened.
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_Attach_Files.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A new dialog is built on every tap, with no title bar, a transparent window
                    // background, and dismissal by touching outside it.
                    final Dialog settingsDialog = new Dialog(getContext());
                    settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    settingsDialog.setContentView(R.layout.dialog_imageview);
                    settingsDialog.setCancelable(false);
                    settingsDialog.setCanceledOnTouchOutside(true);
                    settingsDialog.getWindow()
                            .setBackgroundDrawableResource(android.R.color.transparent);

                    ImageView image = settingsDialog.findViewById(R.id.savedImage);
                    WebView wv = (WebView) settingsDialog.findViewById(R.id.webView);
                    String url = Util.DOMAIN_STORAGE_GOOGLE_TRIP + list.get(position);
                    String mimeType = getMimeType(url);
                    // A null MIME type becomes two empty parts, so the checks below match neither
                    // branch. Example: image/jpeg splits into image and jpeg, and jpeg selects the
                    // image branch.
                    String mimetypes[] = mimeType != null ? mimeType.split("/") : new String[]{"", ""};

                    if (mimetypes[1].toLowerCase().contains("pdf")) {
                        // The PDF goes to an external viewer through a chooser; NO_HISTORY keeps
                        // that viewer's activity off the back stack once the user leaves it.
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.parse(url), "application/pdf");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app available to open PDF files
                        }

                    } else if (mimetypes[1].toLowerCase().contains("jpg") || mimetypes[1].toLowerCase().contains("jpeg") || mimetypes[1].toLowerCase().contains("png")) {
                        // The image view is made visible only for jpg, jpeg or png types; Picasso
                        // shows the same drawable while loading and on failure.
                        image.setVisibility(View.VISIBLE);
                        Picasso.get().load(url).placeholder(R.drawable.tvs_partsmart)
                                .error(R.drawable.tvs_partsmart).into(image);
                    }
                    // The dialog is shown whatever the type, including after the PDF chooser is
                    // started or when neither branch matched.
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
