package com.obtevia.lendmystuff.app.Classes;

import com.obtevia.lendmystuff.app.Utils;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The class name must match the "Item" string that both adapters pass to ParseQuery.
 */
@ParseClassName("Item")
public class Item extends ParseObject implements Serializable {

    // Fields
    public ParseUser getBorrower()
    {
        return getParseUser("borrower");
    }
    public void setBorrower(ParseUser borrower)
    {
        put("borrower", borrower);
    }

    public ParseUser getLender()
    {
        return getParseUser("lender");
    }
    public void setLender(ParseUser lender)
    {
        put("lender", lender);
    }

    public ParseObject getPhoto()
    {
        return getParseObject("photo");
    }
    /**
     * The setter takes a Photo, but getPhoto returns a plain ParseObject, so callers cast it or
     * read it with getParseFile.
     */
    public void setPhoto(Photo photo) { put("photo", photo); }

    public String getName()
    {
        return getString("name");
    }
    public void setName(String name)
    {
        put("name", name);
    }

    public String getBorrowerEmail()
    {
        return getString("borrowerEmail");
    }
    public void setBorrowerEmail(String borrowerEmail)
    {
        put("borrowerEmail", borrowerEmail);
    }

    // The returnDate is the UTC's date
    public Calendar getReturnDate()
    {
        // Get a UTC Calendar instance
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Get the date from Parse
        Date date = getDate("returnDate");

        // Set the UTC Calendar instance to the date from Parse
        cal.setTime(date);

        // Returns the return date (with no time)
        return Utils.getDateWithNoTime(cal);
    }
    /**
     * Stored through Utils.getUTCDate. If that throws, returnDate is left unchanged and the error
     * is only printed.
     */
    public void setReturnDate(Calendar returnDate)
    {
        try
        {
            put("returnDate", Utils.getUTCDate(returnDate));
        }
        catch (java.text.ParseException e)
        {
            e.printStackTrace();
        }
    }

    public Boolean getIsLent()
    {
        return getBoolean("isLent");
    }
    public void setIsLent(Boolean isLent)
    {
        put("isLent", isLent);
    }

    // Check if this item is still lent and its return date is today or already past
    public Boolean notReturnedYet() {
        Calendar today = Utils.getTodaysDate_Calendar();
        // Both calendars come from Utils helpers, so they share the settings that Calendar.equals
        // compares, not just the instant.
        Calendar returnDate = Utils.getCalendarDate(getReturnDate());

        // This is true when the return date is today or earlier and the item is still lent. A
        // returned item is never flagged, however late it was.
        return (returnDate.before(today) || returnDate.equals(today)) && getIsLent();
    }
}
