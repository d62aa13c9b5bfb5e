package com.obtevia.lendmystuff.app;

import com.obtevia.lendmystuff.app.Classes.Delay;
import com.obtevia.lendmystuff.app.Classes.Item;
import com.obtevia.lendmystuff.app.Classes.Notification;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    @Test
    public void returnDateKeepsItsCalendarDayInAnyDeviceTimeZone()
    {
        TimeZone device = TimeZone.getDefault();
        try {
            for (String zone : new String[] {"Pacific/Kiritimati", "UTC", "Pacific/Pago_Pago"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                Calendar picked = Calendar.getInstance();
                picked.set(2026, Calendar.MARCH, 5, 23, 30);
                Item item = new Item();
                item.setReturnDate(picked);

                // 2026-03-05 00:00 UTC, stored and read back
                assertEquals(1772668800000L, item.getDate("returnDate").getTime());
                assertEquals(1772668800000L, item.getReturnDate().getTimeInMillis());

                assertTrue(zone, Server.item("", null, null, 0).notReturnedYet());
                assertTrue(zone, Server.item("", null, null, -1).notReturnedYet());
                assertFalse(zone, Server.item("", null, null, 1).notReturnedYet());
                Item returned = Server.item("", null, null, -1);
                returned.setIsLent(false);
                assertFalse(zone, returned.notReturnedYet());
            }
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void delayAndNotificationAreSavedAndReadBack() throws Exception
    {
        Server.signUp("Amy");
        Delay delay = new Delay();
        Calendar oldDate = Calendar.getInstance();
        oldDate.set(2026, Calendar.MARCH, 5);
        delay.setOldDate(oldDate);
        oldDate.set(2026, Calendar.MARCH, 9);
        delay.setNewDate(oldDate);
        delay.setStatus("asked");
        Notification notification = new Notification();
        notification.setItem(Server.item("Lamp", ParseUser.getCurrentUser(), null, 2));
        notification.setDelay(delay);
        notification.setStatus("unread");
        notification.save();

        Notification read = ParseQuery.getQuery(Notification.class).include("item").include("delay").get(notification.getObjectId());
        assertEquals("unread", read.getStatus());
        assertEquals("Lamp", ((Item) read.getItem()).getName());
        Delay readDelay = (Delay) read.getDelay();
        assertEquals("asked", readDelay.getStatus());
        assertEquals(5, readDelay.getOldDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(9, readDelay.getNewDate().get(Calendar.DAY_OF_MONTH));
    }
}
