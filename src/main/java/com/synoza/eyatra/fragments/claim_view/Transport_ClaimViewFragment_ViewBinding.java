/*
 * Finds the two buttons and the trip-level attachment list of a Transport_ClaimViewFragment in its
 * inflated layout, and clears them on unbind.
 */
package com.synoza.eyatra.fragments.claim_view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;

public class Transport_ClaimViewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private Transport_ClaimViewFragment target;

  @UiThread
  public Transport_ClaimViewFragment_ViewBinding(Transport_ClaimViewFragment target,
          View source) {
    this.target = target;

    // Each lookup throws when the layout lacks the id or the view has another type.
    target.bt_approve = Utils.findRequiredViewAsType(source, R.id.bt_approve, "field 'bt_approve'", Button.class);
    target.bt_reject = Utils.findRequiredViewAsType(source, R.id.bt_reject, "field 'bt_reject'", Button.class);
    target.recyclerView_attachments = Utils.findRequiredViewAsType(source, R.id.recyclerView_attachments, "field 'recyclerView_attachments'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Transport_ClaimViewFragment target = this.target;
    // target is cleared first, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_approve = null;
    target.bt_reject = null;
    target.recyclerView_attachments = null;
  }
}
