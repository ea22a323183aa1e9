/*
 * Shows a list of menu label strings as rows and reports a tapped row's label to one shared
 * callback. Each row gets its text from the list, and a row whose text is exactly "Logout" also
 * gets the exit icon. Clicks reach the callback only after onBindListener has stored one. Because
 * the field is static, every instance reports to whichever listener was bound last.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoza.eyatra.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileMenuAdapter extends RecyclerView.Adapter<ProfileMenuAdapter.MyViewHolder> {
    private List<String> arrayList;
    Context context;

    /**
     * Static, so one listener serves all adapter instances. It is null until onBindListener runs,
     * and clicks are ignored until then.
     */
    public static ProfileMenuInterface listener;

    public ProfileMenuAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    public static void onBindListener(ProfileMenuInterface listener1){
        listener=listener1;
    }



    @Override
    public ProfileMenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_menu_item, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_account.setText(arrayList.get(position));
        // Exact, case-sensitive match; other labels keep the layout's own icon.
        if (arrayList.get(position).equals("Logout"))
            holder.iv_acc.setImageResource(R.drawable.exit);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_account;
        public ImageView iv_acc;

        public MyViewHolder(View view) {
            super(view);
            tv_account = (TextView) view.findViewById(R.id.tv_account);
            iv_acc = (ImageView) view.findViewById(R.id.iv_acc);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the label stored at the row's current adapter position.
                    if (listener!=null)
                        listener.getIntentAction(arrayList.get(getAdapterPosition()));

                }
            });

        }
    }
    public interface ProfileMenuInterface{
        void  getIntentAction(String item);
    }
}
