/*
 * Shows a list of ExpenseModel entries, one row each, with the expense date, amount and
 * description in visit_expense_list_item. Rows are display-only: no click handling is set. The row
 * count is the list size.
 */
package com.synoza.eyatra.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoza.eyatra.R;
import com.synoza.eyatra.models.ExpenseModel;

import java.util.ArrayList;

public class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.MyViewholder> {

    /**
     * The constructor replaces this empty list with the caller's list, which is kept by reference.
     */
    ArrayList<ExpenseModel> expenseModelArrayList = new ArrayList<>();
    Context context;


    public ExpenseListAdapter(Context context, ArrayList<ExpenseModel> expenseModelArrayList) {
        this.context = context;
        this.expenseModelArrayList = expenseModelArrayList;
    }

    @Override
    public ExpenseListAdapter.MyViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.visit_expense_list_item, viewGroup, false);
        return new MyViewholder(itemView);
    }


    @Override
    public void onBindViewHolder(ExpenseListAdapter.MyViewholder myViewHolder, final int i) {

        // Read outside the try, so it relies on the index being inside the list.
        final ExpenseModel expenseModel = expenseModelArrayList.get(i);
        // The three fields are set in order. If getAmount returns null, toString throws, the trace
        // is printed, and the remarks text is left unset for this bind.
        try {
            myViewHolder.tv_date.setText(expenseModel.getExpenseDate());
            myViewHolder.tv_amount.setText(expenseModel.getAmount().toString());
            myViewHolder.tv_remarks.setText(expenseModel.getDescription());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the list's size.
        return expenseModelArrayList.size();
    }

    /**
     * Caches the three text views so binding does not look them up again.
     */
    public class MyViewholder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_amount, tv_remarks;

        public MyViewholder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_remarks = (TextView) itemView.findViewById(R.id.tv_remarks);
        }
    }
}
