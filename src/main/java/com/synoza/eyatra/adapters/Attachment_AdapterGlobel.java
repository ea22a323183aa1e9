/*
 * Shows a list of attachment path strings in a RecyclerView. A non-null string becomes a file row
 * showing its last path segment, and a null entry becomes a label row. Taps go to one CallActions
 * listener held in a static field, so every instance shares whichever listener onBindListener set
 * last. Until that is set, taps do nothing. A delete flag given at construction decides whether
 * file rows show their delete icon.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.CustomListeners.CallActions;

import java.util.ArrayList;

public class Attachment_AdapterGlobel extends RecyclerView.Adapter<Attachment_AdapterGlobel.ViewHolder> {

    /**
     * Type codes that getItemViewType returns and onCreateViewHolder and onBindViewHolder switch
     * on.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LABLE = 1;
    Context context = null;
    /**
     * Static, so it outlives any one adapter and is shared by all of them.
     */
    static CallActions listener = null;
    /**
     * When false, every holder built by this adapter hides its delete icon as soon as it is
     * created.
     */
    boolean delete = false;

    /**
     * Replaces the shared listener for all instances. Passing null turns every tap handler into a
     * no-op.
     */
    public static void onBindListener(CallActions listener1) {
        listener = listener1;
    }

    ArrayList<String> list;

    /**
     * Takes no listener, unlike the DropDownModel adapters, because taps go through the static
     * field.
     */
    public Attachment_AdapterGlobel(ArrayList<String> list, Context context, boolean delete) {
        this.list = list;
        this.context = context;
        this.delete = delete;
    }

    @Override
    public Attachment_AdapterGlobel.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.child_attachment_image_new, parent, false);
            return new MyViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LABLE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.row_lable, parent, false);
            return new LoadingHoler(itemView);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the other callbacks are never called on it.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the "attach files" label row
        return list.get(position) == null ? VIEW_TYPE_LABLE : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(Attachment_AdapterGlobel.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                try {
                    MyViewHolder myHolder = (MyViewHolder) holder;

                    // The string itself is the path, so "files/7/scan.png" shows "scan.png". A
                    // string with no '/' shows whole.
                    final String[] FileUrl = list.get(position).split("/");
                    myHolder.tv_Attach_Files.setText(FileUrl[FileUrl.length - 1]);

                    // Handlers read the static listener at tap time, so a listener bound after the
                    // rows were drawn still receives the taps.
                    myHolder.tv_Attach_Files.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.ActionsView(list.get(position));
                        }
                    });
                    // Delete taps send the path with true and the bind-time position.
                    myHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.ActionIds(list.get(position), true, position);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_LABLE:
                final LoadingHoler loadingHolder = (LoadingHoler) holder;

                // The label entry is null, so the listener receives null, false and the position.
                loadingHolder.cl_attach_files.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.ActionIds(list.get(position), false, position);
                    }
                });
                break;
        }
    }

    /**
     * Same list instance the adapter renders. Edits through it need a notify call to appear.
     */
    public ArrayList<String> getItem() {
        return list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class MyViewHolder extends ViewHolder {
        TextView tv_Attach_Files;
        ImageView iv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_Attach_Files = (TextView) itemView.findViewById(R.id.tv_Attach_Files);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            // Reads the outer adapter's flag when the holder is built. Label holders pass through
            // here as well, since LoadingHoler extends this class.
            if (!delete) {
                iv_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the clickable cl_attach_files container on top of the views found by MyViewHolder.
     */
    public class LoadingHoler extends MyViewHolder {
        ConstraintLayout cl_attach_files;

        public LoadingHoler(View itemView) {
            super(itemView);
            cl_attach_files = (ConstraintLayout) itemView.findViewById(R.id.cl_attach_files);
        }
    }
}
