/*
 * Looks up the profile screen's views in a view tree and stores them in the fields of a
 * ProfileActivity, then clears those fields again in unbind. The one-argument constructor searches
 * the activity's whole window, and the two-argument constructor does the lookups. Each lookup is
 * required, so the layout must contain every id used here with a view of the stated type. A
 * binding can be unbound once; a second call throws.
 */
package com.synoza.eyatra.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synoza.eyatra.R;
import com.synoza.eyatra.helpers.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings were already cleared, which
   * unbind uses to reject a second call.
   */
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field description appears in that error to name the failing field.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tv_userName'", TextView.class);
    target.tv_designation = Utils.findRequiredViewAsType(source, R.id.tv_designation, "field 'tv_designation'", TextView.class);
    target.tv_outlet = Utils.findRequiredViewAsType(source, R.id.tv_outlet, "field 'tv_outlet'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_Email = Utils.findRequiredViewAsType(source, R.id.tv_Email, "field 'tv_Email'", TextView.class);
    target.tv_Address = Utils.findRequiredViewAsType(source, R.id.tv_Address, "field 'tv_Address'", TextView.class);
    target.tv_Reporting_To = Utils.findRequiredViewAsType(source, R.id.tv_Reporting_To, "field 'tv_Reporting_To'", TextView.class);
    target.tv_DOB = Utils.findRequiredViewAsType(source, R.id.tv_DOB, "field 'tv_DOB'", TextView.class);
    target.tv_Payment_Mode = Utils.findRequiredViewAsType(source, R.id.tv_Payment_Mode, "field 'tv_Payment_Mode'", TextView.class);
    target.tv_PAN_No = Utils.findRequiredViewAsType(source, R.id.tv_PAN_No, "field 'tv_PAN_No'", TextView.class);
    target.tv_Aadhar = Utils.findRequiredViewAsType(source, R.id.tv_Aadhar, "field 'tv_Aadhar'", TextView.class);
    target.tv_Business = Utils.findRequiredViewAsType(source, R.id.tv_Business, "field 'tv_Business'", TextView.class);
    target.tv_Sub_Business = Utils.findRequiredViewAsType(source, R.id.tv_Sub_Business, "field 'tv_Sub_Business'", TextView.class);
    target.iv_camera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'iv_camera'", ImageView.class);
    target.bt_Change_Password = Utils.findRequiredViewAsType(source, R.id.bt_Change_Password, "field 'bt_Change_Password'", Button.class);
    target.bt_Payment_Mode = Utils.findRequiredViewAsType(source, R.id.bt_Payment_Mode, "field 'bt_Payment_Mode'", Button.class);
    target.bt_Logout = Utils.findRequiredViewAsType(source, R.id.bt_Logout, "field 'bt_Logout'", Button.class);
    // The view with this id must be a CircleImageView, not a plain ImageView, or the lookup fails.
    target.iv_profile_photo = Utils.findRequiredViewAsType(source, R.id.iv_profile_photo, "field 'iv_profile_photo'", CircleImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.iv_notification = Utils.findRequiredViewAsType(source, R.id.iv_notification, "field 'iv_notification'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable while the field is cleared first, so the fields
    // below can still be reset.
    ProfileActivity target = this.target;
    // Calling unbind a second time is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resetting every bound field drops the activity's references to these views, so they are not
    // held through these fields after unbind.
    target.tv_name = null;
    target.tv_userName = null;
    target.tv_designation = null;
    target.tv_outlet = null;
    target.tv_phone = null;
    target.tv_Email = null;
    target.tv_Address = null;
    target.tv_Reporting_To = null;
    target.tv_DOB = null;
    target.tv_Payment_Mode = null;
    target.tv_PAN_No = null;
    target.tv_Aadhar = null;
    target.tv_Business = null;
    target.tv_Sub_Business = null;
    target.iv_camera = null;
    target.bt_Change_Password = null;
    target.bt_Payment_Mode = null;
    target.bt_Logout = null;
    target.iv_profile_photo = null;
    target.iv_back = null;
    target.version = null;
    target.iv_notification = null;
  }
}
