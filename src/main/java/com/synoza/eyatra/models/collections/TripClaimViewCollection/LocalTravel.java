/*
 * Maps one local travel row: mode, date, from and to places as text, amount, tax, description and
 * the row's uploaded files.
 */
package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.Attachment;

import java.util.List;

/**
 * A local travel row of a claim, used by both the claim form and the claim view.
 */
public class LocalTravel {
    @Expose
    @SerializedName("id")
    private Long id;
    /**
     * The mode arrives twice: as a number in mode_id and as a travel_mode object whose only kept
     * key is name.
     */
    @Expose
    @SerializedName("mode_id")
    private Long modeId;
    @Expose
    @SerializedName("travel_mode")
    private TravelMode travelMode;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("from")
    private String from;
    @Expose
    @SerializedName("to")
    private String to;
    /**
     * The amount and tax are text; parse them before summing.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("tax")
    private String tax;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Uses the collections Attachment, which has an id and a name, unlike the trip-level
     * Attachments lists that hold only the name.
     */
    @Expose
    @SerializedName("attachments")
    private List<Attachment> attachments;

    public Long getId() {
        return id;
    }

    public Long getModeId() {
        return modeId;
    }

    public TravelMode getTravelMode() {
        return travelMode;
    }

    public String getDate() {
        return date;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getAmount() {
        return amount;
    }

    public String getTax() {
        return tax;
    }

    public String getDescription() {
        return description;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
