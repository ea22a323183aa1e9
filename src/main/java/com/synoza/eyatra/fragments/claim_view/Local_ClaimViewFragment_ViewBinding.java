/*
 * Binds the fragment's approve and reject buttons from an inflated view by id, failing if either
 * is missing or not a Button, and clears both fields on unbind.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;

public class Local_ClaimViewFragment_ViewBinding implements Unbinder {
  private Local_ClaimViewFragment target;

  public Local_ClaimViewFragment_ViewBinding(Local_ClaimViewFragment target, View source) {
    this.target = target;

    target.bt_reject_overall = Utils.findRequiredViewAsType(source, R.id.bt_reject_overall, "field 'bt_reject_overall'", Button.class);
    target.bt_approve = Utils.findRequiredViewAsType(source, R.id.bt_approve, "field 'bt_approve'", Button.class);
  }

  @Override
  public void unbind() {
    Local_ClaimViewFragment target = this.target;
    // Unbinding works once per binding; a repeat call throws since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_reject_overall = null;
    target.bt_approve = null;
  }
}
