/*
 * Looks up each view of an Overall_ClaimViewFragmnet by id in its inflated layout and stores it in
 * the fragment's matching field, then nulls all those fields again on unbind. The ids here must
 * stay in step with the fragment's @BindView fields. A field added there needs both a lookup line
 * and a clearing line here.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;

public class Overall_ClaimViewFragmnet_ViewBinding implements Unbinder {
  private Overall_ClaimViewFragmnet target;

  @UiThread
  public Overall_ClaimViewFragmnet_ViewBinding(Overall_ClaimViewFragmnet target, View source) {
    // Keeping the target lets unbind reach the same fragment later, and it also marks that the
    // bindings are live.
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws. The fragment's
    // layout must therefore contain all thirteen views, including both buttons and both
    // ConstraintLayouts.
    target.tv_total_Travel_Expenses_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_Travel_Expenses_amount, "field 'tv_total_Travel_Expenses_amount'", TextView.class);
    target.tv_total_Lodging_Expenses_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_Lodging_Expenses_amount, "field 'tv_total_Lodging_Expenses_amount'", TextView.class);
    target.tv_total_Food_Expenses_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_Food_Expenses_amount, "field 'tv_total_Food_Expenses_amount'", TextView.class);
    target.tv_beta_amount = Utils.findRequiredViewAsType(source, R.id.tv_beta_amount, "field 'tv_beta_amount'", TextView.class);
    target.cl_beta_amount = Utils.findRequiredViewAsType(source, R.id.cl_beta_amount, "field 'cl_beta_amount'", ConstraintLayout.class);
    target.tv_total_Other_Expenses_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_Other_Expenses_amount, "field 'tv_total_Other_Expenses_amount'", TextView.class);
    target.tv_total_Expenses_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_Expenses_amount, "field 'tv_total_Expenses_amount'", TextView.class);
    target.tv_Advance_Received = Utils.findRequiredViewAsType(source, R.id.tv_Advance_Received, "field 'tv_Advance_Received'", TextView.class);
    target.tv_Payable_to_Employee = Utils.findRequiredViewAsType(source, R.id.tv_Payable_to_Employee, "field 'tv_Payable_to_Employee'", TextView.class);
    target.tv_Payable_to_Company = Utils.findRequiredViewAsType(source, R.id.tv_Payable_to_Company, "field 'tv_Payable_to_Company'", TextView.class);
    target.constraintLayout3 = Utils.findRequiredViewAsType(source, R.id.constraintLayout3, "field 'constraintLayout3'", ConstraintLayout.class);
    target.bt_reject_overall = Utils.findRequiredViewAsType(source, R.id.bt_reject_overall, "field 'bt_reject_overall'", Button.class);
    target.bt_approve = Utils.findRequiredViewAsType(source, R.id.bt_approve, "field 'bt_approve'", Button.class);
  }

  @Override
  public void unbind() {
    Overall_ClaimViewFragmnet target = this.target;
    // A second unbind finds target null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree, so code in the
    // fragment that touches these fields afterwards sees null.
    target.tv_total_Travel_Expenses_amount = null;
    target.tv_total_Lodging_Expenses_amount = null;
    target.tv_total_Food_Expenses_amount = null;
    target.tv_beta_amount = null;
    target.cl_beta_amount = null;
    target.tv_total_Other_Expenses_amount = null;
    target.tv_total_Expenses_amount = null;
    target.tv_Advance_Received = null;
    target.tv_Payable_to_Employee = null;
    target.tv_Payable_to_Company = null;
    target.constraintLayout3 = null;
    target.bt_reject_overall = null;
    target.bt_approve = null;
  }
}
