/*
 * Shows Entity names in a searchable dialog and, on a tap, writes the chosen name and id into a
 * target TextView. show(textView, title) stores the target and title before showing. onCreate,
 * which Android runs on the first show, sizes the window and calls init, which builds a
 * DropdownAdapter and hides search for short lists. Typing in the search box swaps in a new
 * adapter over the matching entities. setListener and hideSearch must be called before the first
 * show, because init reads their values only then.
 */
package com.synoza.eyatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.CustomListeners.DropDownListener;
import com.synoza.eyatra.models.collections.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom dropdown dialog
 */
public class DropDownDialog extends Dialog implements TextWatcher {

    Context context;
    List<Entity> entityList;
    TextView tv_title;
    RecyclerView recyclerView;
    EditText ed_Search;
    private DropdownAdapter adapter;
    private TextView textView;
    private DropDownListener dropDownListener;
    private String title = "";
    private Boolean TAG_HIDE_SEARCH = false;

    public DropDownDialog(Context context, List<Entity> entityList) {
        super(context);
        this.context = context;
        this.entityList = entityList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_drowdown);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The window takes 90% of each screen dimension, truncated to whole pixels; for example, a
        // 1080-pixel-wide screen gives 972.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9);
        getWindow().setLayout(width, height);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        init();
    }

    public void setListener(DropDownListener dropDownListener) {
        this.dropDownListener = dropDownListener;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    private void init() {
        /*
         * Attach a snap helper to the recyclerview,
         * populate all the entities and set the listener
         */
        ed_Search = findViewById(R.id.ed_Search);
        recyclerView = findViewById(R.id.recyclerView);
        tv_title = findViewById(R.id.tv_title);
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // entityList.get(0) throws on an empty list, so the list must hold at least one entity. A
        // first entry whose name contains "select" in any case is removed from the caller's own
        // list, since the constructor stored only the reference.
        if (entityList.get(0).getName().toLowerCase().contains("select")) {
            entityList.remove(0);
        }
        adapter = new DropdownAdapter(context, entityList, textView);
        recyclerView.setAdapter(adapter);

        adapter.setListener(dropDownListener);

        ed_Search.addTextChangedListener(this);
        // The count is taken after that removal, so a list of six with a leading "Select" entry
        // leaves five and hides the search box.
        if (entityList.size() < 6 || TAG_HIDE_SEARCH)
            ed_Search.setVisibility(View.GONE);

        // With plain show() the title stays empty, and tv_title is left as the layout defines it.
        if (!title.isEmpty()) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    public void hideSearch() {
        TAG_HIDE_SEARCH = true;
    }

    public void show(TextView textView, String title) {
        this.title = title;
        this.textView = textView;
        this.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change rescans the full entityList with a case-insensitive substring match, so
        // clearing the box matches every entity again.
        List<Entity> newList = new ArrayList<>();
        for (Entity entity : entityList) {
            String name = entity.getName().toLowerCase();
            if (name.contains(s.toString().toLowerCase())) {
                newList.add(entity);
            }
        }
        // A fresh adapter replaces the old one instead of updating it, so the listener must be set
        // on it again. It also picks up the target view stored by the latest show call.
        DropdownAdapter adapter = new DropdownAdapter(context, newList, textView);
        adapter.setListener(dropDownListener);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    public class DropdownAdapter extends RecyclerView.Adapter<DropdownAdapter.MyViewHolder> {


        Context context;
        List<Entity> entityList;
        DropDownListener dropDownListener;
        /*Text view that shows the selected entity*/
        private TextView view;

        /**
         * Every list given here, including each filtered list from onTextChanged, loses its first
         * entry when that name contains "select" in any case; a null or empty list is kept
         * unchanged.
         */
        public DropdownAdapter(Context context, List<Entity> entityList, TextView view) {
            super();
            if (entityList != null && entityList.size() != 0) {
                if (entityList.get(0).getName().toLowerCase().contains("select")) {
                    entityList.remove(0);
                }

            }

            this.context = context;

            this.entityList = entityList;
            this.view = view;
        }

        public void setListener(DropDownListener dropDownListener) {
            this.dropDownListener = dropDownListener;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.layout_textview, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.setData(entityList.get(position));
        }

        @Override
        public int getItemCount() {
            return entityList.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_title;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.new_trip_menu);
                itemView.setOnClickListener(view -> {
                    // When no target view was passed to show, a tap does nothing and the dialog
                    // stays open.
                    if (DropdownAdapter.this.view != null) {
                        // The id is stored as the view's tag string, while the listener receives
                        // it through Integer.parseInt, which throws NumberFormatException for an
                        // id that is not a whole number.
                        DropdownAdapter.this.view.setTag(entityList.get(getAdapterPosition()).getId());

                        String id = entityList.get(getAdapterPosition()).getId();
                        DropdownAdapter.this.view.setText(entityList.get(getAdapterPosition()).getName());
                        if (dropDownListener != null) {
                            dropDownListener.onClick(DropdownAdapter.this.view, Integer.parseInt(id));
                        }
                        // dismiss belongs to the enclosing DropDownDialog, so a selection closes
                        // the whole dialog.
                        dismiss();
                    }
                });
            }

            public void setData(Entity entity) {
                tv_title.setText(entity.getName());
            }
        }
    }
}
