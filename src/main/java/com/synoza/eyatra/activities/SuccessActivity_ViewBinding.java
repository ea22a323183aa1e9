/*
 * Finds the success message view in a SuccessActivity's window or a given view and assigns it to
 * the activity's field, then clears it in unbind.
 */
package com.synoza.eyatra.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;

public class SuccessActivity_ViewBinding implements Unbinder {
  private SuccessActivity target;

  public SuccessActivity_ViewBinding(SuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SuccessActivity_ViewBinding(SuccessActivity target, View source) {
    this.target = target;

    target.tv_success_message = Utils.findRequiredViewAsType(source, R.id.tv_success_message, "field 'tv_success_message'", TextView.class);
  }

  @Override
  public void unbind() {
    SuccessActivity target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_success_message = null;
  }
}
