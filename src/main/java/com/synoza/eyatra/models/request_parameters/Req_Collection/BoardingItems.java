package com.synoza.eyatra.models.request_parameters.Req_Collection;

/**
 * One boarding row of a boarding claim, sent inside its "boardings" list. The field names are the
 * JSON keys and every value is carried as text.
 */
public class BoardingItems {
    String id;
    String city_id;
    String expense_name;
    String from_date;
    String to_date;
    String days;
    String eligible_amount;
    String amount;
    String tax;
    String remarks;

    public void setId(String id) {
        this.id = id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setExpense_name(String expense_name) {
        this.expense_name = expense_name;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEligible_amount(String eligible_amount) {
        this.eligible_amount = eligible_amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
