package com.obtevia.lendmystuff.app.Classes;

import com.obtevia.lendmystuff.app.Utils;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

// A class that corresponds to the Delay table in Parse
@ParseClassName("Delay")
public class Delay extends ParseObject {

    // Get the old date (UTC)
    public Calendar getOldDate()
    {
        // Get the UTC instance of the calendar
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Get the date from the database
        Date date = getDate("oldDate");

        // Set the calendar's date
        cal.setTime(date);

        // This needs oldDate to be set on the object; if it is absent, cal.setTime(null) above
        // throws.
        return cal;
    }

    // Set the old date (UTC)
    public void setOldDate(Calendar oldDate)
    {
        try
        {
            // If getUTCDate throws, the exception is only printed and oldDate keeps its previous
            // value.
            put("oldDate", Utils.getUTCDate(oldDate));
        }
        catch (java.text.ParseException e)
        {
            e.printStackTrace();
        }
    }

    // Get the new date (UTC)
    public Calendar getNewDate()
    {
        // Get the UTC instance of the calendar
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Get the date from the database
        Date date = getDate("newDate");

        // Set the calendar's date
        cal.setTime(date);

        return cal;
    }

    // Set the new date (UTC)
    public void setNewDate(Calendar newDate)
    {
        try
        {
            // A conversion failure leaves newDate unchanged, and the caller gets no exception.
            put("newDate", Utils.getUTCDate(newDate));
        }
        catch (java.text.ParseException e)
        {
            e.printStackTrace();
        }
    }

    // Get the status
    public String getStatus()
    {
        // Returns null when no status has been stored.
        return getString("status");
    }

    // Set the status
    public void setStatus(String status)
    {
        put("status", status);
    }

}
