/*
 * A single lazily created SessionData lets screens hand over trip and claim form data, a lodging
 * save result, a TextView, the deviation_check value and two listeners without intents. Values
 * stay until replaced or the process ends; each getter returns null, or 0 for deviation_check,
 * until its setter runs.
 */
package com.synoza.eyatra.helpers;

import android.widget.TextView;

import com.synoza.eyatra.helpers.CustomListeners.ListenerNotesVisibility;
import com.synoza.eyatra.helpers.CustomListeners.ListenerTripClaimManagerView;
import com.synoza.eyatra.models.api_responses.LodgingSaveResponse;
import com.synoza.eyatra.models.api_responses.TripClaimFormData;
import com.synoza.eyatra.models.api_responses.TripFormData;

/**
 * One shared holder that screens use to hand data and listeners to each other.
 */
public class SessionData {

    /**
     * Created on the first getInstance call; every later caller shares the same object.
     */
    private static SessionData instance;

    private TripFormData tripFormData;
    private TripClaimFormData tripClaimFormData;
    private TextView textView;
    /**
     * Custom's Agent and Self buttons call this listener on every press, so it must be set before
     * such a row is used.
     */
    private ListenerNotesVisibility listenerNotesVisibility;
    private ListenerTripClaimManagerView listenerTripClaimManagerView;
    private int deviation_check;
    private LodgingSaveResponse lodgingSaveResponse;

    public static SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }

    public TripFormData getTripFormData() {
        return tripFormData;
    }

    /**
     * Replaces any earlier form data; the setter stores the reference as given, so changes made by
     * either screen are seen by both.
     */
    public void setTripFormData(TripFormData tripFormData) {
        this.tripFormData = tripFormData;
    }

    public TripClaimFormData getTripClaimFormData() {
        return tripClaimFormData;
    }

    public void setTripClaimFormData(TripClaimFormData tripClaimFormData) {
        this.tripClaimFormData = tripClaimFormData;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ListenerNotesVisibility getListenerNotesVisibility() {
        return listenerNotesVisibility;
    }

    public void setListenerNotesVisibility(ListenerNotesVisibility listenerNotesVisibility) {
        this.listenerNotesVisibility = listenerNotesVisibility;
    }

    public ListenerTripClaimManagerView getListenerTripClaimManagerView() {
        return listenerTripClaimManagerView;
    }

    public void setListenerTripClaimManagerView(ListenerTripClaimManagerView listenerTripClaimManagerView) {
        this.listenerTripClaimManagerView = listenerTripClaimManagerView;
    }

    public int getDeviation_check() {
        return deviation_check;
    }

    public void setDeviation_check(int deviation_check) {
        this.deviation_check = deviation_check;
    }

    public LodgingSaveResponse getLodgingSaveResponse() {
        return lodgingSaveResponse;
    }

    public void setLodgingSaveResponse(LodgingSaveResponse lodgingSaveResponse) {
        this.lodgingSaveResponse = lodgingSaveResponse;
    }
}
