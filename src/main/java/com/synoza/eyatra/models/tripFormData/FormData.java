/*
 * Wraps an optional id used as a request body; the no-argument constructor leaves id null.
 */
package com.synoza.eyatra.models.tripFormData;

public class FormData {

    public String id = null;

    public FormData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public FormData()
    {

    }

}
