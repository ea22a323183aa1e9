/*
 * Shows a list of DropDownModel attachments in a RecyclerView, with two kinds of row. A non-null
 * entry becomes a file row showing the last path segment of its value, and a null entry becomes a
 * label row. getItemViewType picks the row type from nullness, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder wires taps to the CallActions listener given to the
 * constructor. Tapping a file name sends its model to ActionsView. Tapping delete sends it to
 * ActionIds with true and its position, and tapping the label sends the null entry to ActionIds
 * with false.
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
import com.synoza.eyatra.models.DropDownModel;

import java.util.ArrayList;

public class Attachment_Adapter extends RecyclerView.Adapter<Attachment_Adapter.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder, so all three must use the same values.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LABLE = 1;
    Context context = null;
    CallActions listener = null;


    /**
     * Kept by reference from the constructor and handed back by getItem; a null list counts as
     * zero rows.
     */
    ArrayList<DropDownModel> list;

    public Attachment_Adapter(ArrayList<DropDownModel> list, Context context,CallActions listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Attachment_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // File rows use child_attachment_image_new, and label rows use row_lable wrapped in a
        // LoadingHoler.
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.child_attachment_image_new, parent, false);
            return new MyViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LABLE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.row_lable, parent, false);
            return new LoadingHoler(itemView);
        } else {
            // Only reached for a type code other than the two above, which getItemViewType never
            // returns.
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Treating a null list as empty keeps getItemViewType and onBindViewHolder from ever being
        // asked about a missing list.
        return (list == null) ? 0 : list.size();
    }
    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the "attach files" label row
        return list.get(position) == null ? VIEW_TYPE_LABLE : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(Attachment_Adapter.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                try {
                    MyViewHolder myHolder = (MyViewHolder) holder;

                    // Shows only the text after the last '/', so a value of "docs/2/bill.pdf"
                    // shows "bill.pdf". Trailing empty pieces are dropped by split, so "a/b/"
                    // shows "b". A null value throws inside the try, and the trace is printed.
                    final String[] FileUrl = list.get(position).getValue().split("/");
                    myHolder.tv_Attach_Files.setText(FileUrl[FileUrl.length - 1]);

                    // The click handlers capture the bind-time position but read the list when
                    // tapped, so they act on whatever entry sits at that index then.
                    myHolder.tv_Attach_Files.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.ActionsView(list.get(position));
                        }
                    });
                    // The delete tap passes true together with the row position, which tells it
                    // apart from the label tap below.
                    myHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.ActionIds(list.get(position),true,position);
                        }
                    });
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case VIEW_TYPE_LABLE:
                // The entry at a label position is null, so the listener receives null with false.
                final LoadingHoler loadingHolder = (LoadingHoler) holder;

                loadingHolder.cl_attach_files.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.ActionIds(list.get(position),false,position);
                    }
                });
                break;
        }
    }

    /**
     * Returns the same list the adapter draws from, so changes made through it show only after a
     * notify call.
     */
    public ArrayList<DropDownModel> getItem() {
        return list;
    }

    /**
     * Common base type so onCreateViewHolder can return either row holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the file name text and the delete icon of a file row.
     */
    public class MyViewHolder extends ViewHolder{
        TextView tv_Attach_Files;
        ImageView iv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_Attach_Files = (TextView) itemView.findViewById(R.id.tv_Attach_Files);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

    }
    /**
     * Because it extends MyViewHolder, it also looks up tv_Attach_Files and iv_delete in the label
     * layout before finding the clickable cl_attach_files container.
     */
    public class LoadingHoler extends MyViewHolder {
        ConstraintLayout cl_attach_files;
        public LoadingHoler(View itemView) {
            super(itemView);
            cl_attach_files = (ConstraintLayout) itemView.findViewById(R.id.cl_attach_files);
        }
    }
}
