/*
 * Binds FailureActivity's tv_success_message to the view with that id, failing if the view is
 * absent, and unbind clears it again; a second unbind throws IllegalStateException.
 */
package com.synoza.eyatra.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;

public class FailureActivity_ViewBinding implements Unbinder {
  private FailureActivity target;

  public FailureActivity_ViewBinding(FailureActivity target) {
    // Uses the window's decor view as the root so the whole screen is searched.
    this(target, target.getWindow().getDecorView());
  }

  public FailureActivity_ViewBinding(FailureActivity target, View source) {
    this.target = target;

    target.tv_success_message = Utils.findRequiredViewAsType(source, R.id.tv_success_message, "field 'tv_success_message'", TextView.class);
  }

  @Override
  public void unbind() {
    FailureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_success_message = null;
  }
}
