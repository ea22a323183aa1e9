/*
 * Wires the reject and approve buttons of a Lodging_ClaimViewFragment from its inflated view, and
 * clears them again on unbind.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;

public class Lodging_ClaimViewFragment_ViewBinding implements Unbinder {
  private Lodging_ClaimViewFragment target;

  @UiThread
  public Lodging_ClaimViewFragment_ViewBinding(Lodging_ClaimViewFragment target, View source) {
    this.target = target;

    // Each lookup throws when the view has no child with that id or it is not a Button, so the
    // layout must contain both.
    target.bt_reject_overall = Utils.findRequiredViewAsType(source, R.id.bt_reject_overall, "field 'bt_reject_overall'", Button.class);
    target.bt_approve = Utils.findRequiredViewAsType(source, R.id.bt_approve, "field 'bt_approve'", Button.class);
  }

  @Override
  public void unbind() {
    Lodging_ClaimViewFragment target = this.target;
    // Because target is cleared first, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_reject_overall = null;
    target.bt_approve = null;
  }
}
