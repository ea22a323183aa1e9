package com.synoza.eyatra.models.request_parameters.Req_Collection;

/**
 * One local travel row of a local claim, sent inside its "local_travels" list. The field names are
 * the JSON keys and every value is carried as text.
 */
public class Local_Items {
    String id;
    String mode_id;
    String date;
    String from;
    String to;
    String amount;
    String tax;
    String description;

    public void setId(String id) {
        this.id = id;
    }

    public void setMode_id(String mode_id) {
        this.mode_id = mode_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
