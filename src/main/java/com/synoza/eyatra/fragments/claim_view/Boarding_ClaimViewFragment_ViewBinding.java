/*
 * Assigns the fragment's two Button fields from the inflated view when ButterKnife binds it, and
 * clears them again on unbind.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;

public class Boarding_ClaimViewFragment_ViewBinding implements Unbinder {
  private Boarding_ClaimViewFragment target;

  public Boarding_ClaimViewFragment_ViewBinding(Boarding_ClaimViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a Button, and names
    // the field in its message.
    target.bt_reject_overall = Utils.findRequiredViewAsType(source, R.id.bt_reject_overall, "field 'bt_reject_overall'", Button.class);
    target.bt_approve = Utils.findRequiredViewAsType(source, R.id.bt_approve, "field 'bt_approve'", Button.class);
  }

  @Override
  public void unbind() {
    Boarding_ClaimViewFragment target = this.target;
    // A second unbind fails because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_reject_overall = null;
    target.bt_approve = null;
  }
}
