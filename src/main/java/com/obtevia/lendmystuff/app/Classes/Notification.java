package com.obtevia.lendmystuff.app.Classes;

import com.parse.ParseClassName;
import com.parse.ParseObject;

// A class that corresponds to the Notification table in Parse
@ParseClassName("Notification")
public class Notification extends ParseObject {

    // Get the item
    public ParseObject getItem()
    {
        // The item is stored as a pointer. Its fields may need fetching before they can be read,
        // and callers cast it to Item.
        return getParseObject("item");
    }

    // Set the item
    public void setItem(Item item)
    {
        put("item", item);
    }

    // Get the delay
    public ParseObject getDelay()
    {
        // The delay is returned as a plain ParseObject, even though the setter only accepts a
        // Delay.
        return getParseObject("delay");
    }

    // Set the delay
    public void setDelay(Delay delay)
    {
        put("delay", delay);
    }

    // Get the status
    public String getStatus()
    {
        return getString("status");
    }

    // Set the status
    public void setStatus(String status)
    {
        put("status", status);
    }

}
