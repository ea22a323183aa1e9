/*
 * Callback reporting a single boolean choice through Choice(isApproval).
 */
package com.synoza.eyatra.helpers.CustomListeners;

public interface ListenerTripClaimManagerView {
    public void Choice(boolean isApproval);
}
