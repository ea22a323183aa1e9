/*
 * Callback contract: ActionIds variants pass an item (DropDownModel or String path) with a remove
 * flag and position; ActionsView variants pass only the item.
 */
package com.synoza.eyatra.helpers.CustomListeners;

import com.synoza.eyatra.models.DropDownModel;

public interface CallActions {
    void ActionIds(DropDownModel attachment, boolean remove, int position);
    void ActionsView(DropDownModel attachment);
    void ActionIds(String path, boolean remove, int position);
    void ActionsView(String path);
    void Actions();
    void ActionIds_(DropDownModel attachment, boolean remove, int position);
    void ActionsView_(DropDownModel attachment);
}
