/*
 * Holds trip filter values in public fields; only number has accessors, the rest are read and
 * written directly.
 */
package com.synoza.eyatra.models.request_parameters.Req_Collection;

public class FilterTriprequest {
    public String from_date, to_date;
    public String number;

    public String status_ids;
    public String purpose_ids;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
