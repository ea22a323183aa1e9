package com.synoza.eyatra.helpers.CustomListeners;

import com.synoza.eyatra.models.DropDownModel;

/**
 * Implementers must supply all seven methods. ActionIds and ActionsView each come in a
 * DropDownModel and a String overload.
 */
public interface CallActions {
    void ActionIds(DropDownModel id, boolean isFrom, int position);
    void ActionsView(DropDownModel textView);
    void ActionIds(String id, boolean isFrom, int position);
    void ActionsView(String textView);
    void Actions();
    void ActionIds_(DropDownModel id, boolean isFrom, int position);
    void ActionsView_(DropDownModel textView);
}
