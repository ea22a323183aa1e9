/*
 * Pairs a place name with a Boolean selection flag, set through the two-argument constructor or
 * the setters; the no-argument constructor leaves both null.
 */
package com.synoza.eyatra.models.collections;

public class FrequentlyTravelled_Model {

    Boolean isSelected;
    String place_name;

    public FrequentlyTravelled_Model() {
    }

    public FrequentlyTravelled_Model(String place_name, Boolean isSelected) {
        this.isSelected = isSelected;
        this.place_name = place_name;
    }

    /**
     * Returns the boxed flag, which is null until set, so unboxing it straight into a boolean
     * would throw.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }
}
