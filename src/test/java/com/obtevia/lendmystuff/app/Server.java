package com.obtevia.lendmystuff.app;

import android.os.Looper;

import com.obtevia.lendmystuff.app.Classes.Item;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

// Test helpers: users and items on the running Parse Server, and waiting for its callbacks
public class Server {

    static final String PASSWORD = "secret";

    // Signs up a new user with that name and a fresh email; the user stays signed in
    static ParseUser signUp(String name) throws ParseException
    {
        ParseUser user = new ParseUser();
        String email = name.toLowerCase() + System.nanoTime() + "@example.com";
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(PASSWORD);
        user.put("name", name);
        user.signUp();
        return user;
    }

    // A lent item, not yet saved, due that many days from today
    static Item item(String name, ParseUser lender, ParseUser borrower, int dueInDays)
    {
        Item item = new Item();
        item.setName(name);
        if (lender != null) item.setLender(lender);
        if (borrower != null) item.setBorrower(borrower);
        Calendar returnDate = Calendar.getInstance();
        returnDate.add(Calendar.DAY_OF_MONTH, dueInDays);
        item.setReturnDate(returnDate);
        item.setIsLent(true);
        return item;
    }

    // Runs what is posted to the main looper, where Parse's callbacks arrive, then gives the server time
    static void idle() throws InterruptedException
    {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
