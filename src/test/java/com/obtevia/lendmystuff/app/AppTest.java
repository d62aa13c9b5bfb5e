package com.obtevia.lendmystuff.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.obtevia.lendmystuff.app.Activities.AddLentItemActivity;
import com.obtevia.lendmystuff.app.Activities.MainActivity;
import com.obtevia.lendmystuff.app.Activities.SignInActivity;
import com.obtevia.lendmystuff.app.Classes.Item;
import com.obtevia.lendmystuff.app.Fragments.LentItemsFragment;
import com.parse.ParseACL;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The jobs as a user runs them: from the launcher activity, against the running Parse Server
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ToastWithView.class)
public class AppTest {

    // As on a device below targetSdk 30, where makeText gives the toast the view that the fragment colours
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, int resId, int duration)
        {
            Toast toast = ShadowToast.makeText(context, resId, duration);
            toast.setView(new TextView(context));
            return toast;
        }
    }

    private MainActivity main;
    private ListView list;

    // Opens the main screen and waits until the lent list holds that many rows
    private void openMainScreen(int rows) throws InterruptedException
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Server.idle();
        list = (ListView) main.findViewById(android.R.id.list);
        waitForRows(rows);
    }

    private void waitForRows(int rows) throws InterruptedException
    {
        for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getFooterViewsCount() != rows; i++) Server.idle();
        assertEquals(rows, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    private View row(int position)
    {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TextView field(Activity activity, int id)
    {
        return (TextView) activity.findViewById(id);
    }

    private void assertItemColor(int color, View row)
    {
        assertEquals(main.getResources().getColor(color), ((TextView) row.findViewById(R.id.itemName)).getCurrentTextColor());
    }

    // The screen that the activity started last
    private static <T extends Activity> T next(Activity from, Class<T> type)
    {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private SignInActivity signInScreen(String name, String email, String password)
    {
        ParseUser.logOut();
        SignInActivity signIn = next(Robolectric.buildActivity(MainActivity.class).setup().get(), SignInActivity.class);
        field(signIn, R.id.nameText).setText(name);
        field(signIn, R.id.emailText).setText(email);
        field(signIn, R.id.passwordText).setText(password);
        return signIn;
    }

    // Clicks the button and waits until the activity finishes or shows a toast
    private static void click(Activity activity, int button) throws InterruptedException
    {
        activity.findViewById(button).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing() && ShadowToast.shownToastCount() == 0; i++) Server.idle();
    }

    @Test
    public void signUpStoresTheUserAndSignInOpensTheMainScreen() throws Exception
    {
        String email = "dana" + System.nanoTime() + "@example.com";
        SignInActivity signUp = signInScreen("Dana", email, "pw1");
        click(signUp, R.id.signUpButton);
        next(signUp, MainActivity.class);
        ParseUser stored = ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
        assertEquals("Dana", stored.getString("name"));
        assertEquals(email, stored.getUsername());

        SignInActivity signIn = signInScreen("", email, "pw1");
        click(signIn, R.id.signInButton);
        next(signIn, MainActivity.class);
        assertEquals(stored.getObjectId(), ParseUser.getCurrentUser().getObjectId());

        SignInActivity refused = signInScreen("", email, "");
        click(refused, R.id.signInButton);
        assertFalse(refused.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lentListShowsOwnLentItemsEarliestFirstWithDueOnesHighlighted() throws Exception
    {
        ParseUser bob = Server.signUp("Bob");
        ParseUser amy = Server.signUp("Amy");
        Server.item("Drill", amy, null, 3).save();
        Server.item("Ladder", amy, bob, -2).save();
        Server.item("Tent", bob, amy, 0).save();
        Item returned = Server.item("Bike", amy, bob, -5);
        returned.setIsLent(false);
        returned.save();
        openMainScreen(2);

        assertEquals("Ladder", text(row(0), R.id.itemName));
        assertEquals("Bob", text(row(0), R.id.borrowerName));
        assertTrue(text(row(0), R.id.returnDate).endsWith("ago"));
        assertItemColor(R.color.lentorange, row(0));
        assertEquals(main.getString(R.string.not_known), text(row(1), R.id.borrowerName));
        assertItemColor(R.color.darkgray, row(1));
        assertEquals(View.INVISIBLE, row(2).getVisibility());
    }

    @Test
    public void borrowedListShowsItemsLentToTheUserWithTheLenderOrNA() throws Exception
    {
        ParseUser bob = Server.signUp("Bob");
        ParseUser amy = Server.signUp("Amy");
        Server.item("Map", null, bob, 4).save();
        Server.item("Kayak", amy, bob, -1).save();
        Server.item("Tent", amy, amy, 0).save();
        ParseUser.logIn(bob.getUsername(), Server.PASSWORD);
        openMainScreen(0);
        list = (ListView) main.findViewById(R.id.borrowedList);
        waitForRows(2);

        assertEquals("Amy", text(row(0), R.id.lenderName));
        assertItemColor(R.color.borrowedgreen, row(0));
        assertEquals("N/A", text(row(1), R.id.lenderName));
        assertItemColor(R.color.darkgray, row(1));
    }

    @Test
    public void emptyListShowsTheEmptyViewWithItsText() throws Exception
    {
        Server.signUp("Eve");
        openMainScreen(0);

        ((LentItemsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).setEmptyText("None yet");

        assertEquals("None yet", text(main.getWindow().getDecorView(), R.id.noItemsView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noItemsView).getVisibility());
    }

    // Fills the form that the main screen opened, saves it and hands its result back
    private AddLentItemActivity saveForm(String name, String borrowerEmail, Uri photo) throws InterruptedException
    {
        Intent started = shadowOf(main).peekNextStartedActivity();
        AddLentItemActivity form = next(main, AddLentItemActivity.class);
        for (int i = 0; i < 200 && started.hasExtra("LentItem.Id") && field(form, R.id.itemNameText).length() == 0; i++) Server.idle();
        field(form, R.id.itemNameText).setText(name);
        if (borrowerEmail != null) field(form, R.id.borrowerEmailText).setText(borrowerEmail);
        ((DatePicker) form.findViewById(R.id.returnDatePicker)).updateDate(2027, 0, 15);
        if (photo != null) {
            form.findViewById(R.id.photo).performClick();
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        }
        click(form, R.id.saveButton);
        if (form.isFinishing()) {
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        }
        return form;
    }

    @Test
    public void lendingAnItemSavesItAndReloadsTheList() throws Exception
    {
        ParseUser bob = Server.signUp("Bob");
        ParseUser amy = Server.signUp("Amy");
        openMainScreen(0);
        Uri photo = Uri.parse("content://photos/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));

        main.findViewById(R.id.add_button).performClick();
        saveForm("Camera", bob.getEmail(), photo);

        Item saved = ParseQuery.getQuery(Item.class).whereEqualTo("lender", amy).include("photo").getFirst();
        assertEquals("Camera", saved.getName());
        assertEquals(bob.getObjectId(), saved.getBorrower().getObjectId());
        assertEquals(1799971200000L, saved.getDate("returnDate").getTime());
        assertTrue(saved.getIsLent());
        assertNotNull(saved.getPhoto().getParseFile("thumbnail").getUrl());
        waitForRows(1);
        assertEquals("Camera", text(row(0), R.id.itemName));
    }

    @Test
    public void editingATappedItemSavesTheChangesAndAnUnknownEmailLeavesNoBorrower() throws Exception
    {
        ParseUser bob = Server.signUp("Bob");
        Server.signUp("Amy");
        Item item = Server.item("Saw", ParseUser.getCurrentUser(), bob, 1);
        item.save();
        openMainScreen(1);

        // From the keys, Down on the last row stays there, as the footer below takes no selection, and Enter opens it
        list.requestFocus();
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(0, ShadowToast.shownToastCount());
        saveForm("Big saw", "nobody" + System.nanoTime() + "@example.com", null);

        item.fetch();
        assertEquals("Big saw", item.getName());
        assertNull(item.getBorrower());
        for (int i = 0; i < 200 && !text(row(0), R.id.itemName).equals("Big saw"); i++) Server.idle();
        assertEquals(main.getString(R.string.not_known), text(row(0), R.id.borrowerName));
    }

    @Test
    public void aRefusedSaveKeepsTheForm() throws Exception
    {
        Server.signUp("Amy");
        Item item = Server.item("Rope", ParseUser.getCurrentUser(), null, 0);
        ParseACL readOnly = new ParseACL();
        readOnly.setPublicReadAccess(true);
        item.setACL(readOnly);
        item.save();
        openMainScreen(1);

        list.performItemClick(row(0), 0, 0);
        AddLentItemActivity form = saveForm("Long rope", null, null);

        assertFalse(form.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        item.fetch();
        assertEquals("Rope", item.getName());
    }

    @Test
    public void offlineTapShowsNoInternet() throws Exception
    {
        Server.signUp("Amy");
        Server.item("Saw", ParseUser.getCurrentUser(), null, 1).save();
        openMainScreen(1);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        list.performItemClick(row(0), 0, 0);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialShowsOnTheAddButtonAndASecondCallHidesTheFirst() throws Exception
    {
        Server.signUp("Amy");
        openMainScreen(0);

        shadowOf(main).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShowcaseView first = showcase();
        assertTrue(first.isShowing());
        shadowOf(main).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(first.isShowing());
        assertTrue(showcase().isShowing());
    }

    // The newest ShowcaseView on the screen
    private ShowcaseView showcase()
    {
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof ShowcaseView) return (ShowcaseView) content.getChildAt(i);
        }
        throw new AssertionError("no ShowcaseView");
    }

    @Test(expected = ClassCastException.class)
    public void fragmentRefusesAHostWithoutTheListener()
    {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(LentItemsFragment.newInstance(), null).commitNow();
    }
}
