/*
 * Lists the items the signed-in user has borrowed that are still flagged as lent, one row per
 * item. The query factory passed to the parent adapter builds the Parse query, and the parent
 * calls getItemView for each fetched Item to fill a new or reused row. Each row shows a thumbnail
 * or a placeholder, the lender's name, the item name and the return date as relative text. The row
 * is then restyled by whether the item is due or overdue. The density and the PrettyTime formatter
 * are held once per adapter and shared by every row.
 */
package com.obtevia.lendmystuff.app.Adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevia.lendmystuff.app.Classes.Item;
import com.obtevia.lendmystuff.app.R;
import com.obtevia.lendmystuff.app.Utils;
import com.parse.GetDataCallback;
import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class BorrowedItemAdapter extends ParseQueryAdapter<Item> {

    /**
     * English relative-time formatter reused for every row's return date.
     */
    PrettyTime p = new PrettyTime(Locale.ENGLISH);
    /**
     * Screen density read once when the adapter is built; getPixelsFromDp multiplies by it for the
     * divider width.
     */
    float scale =  getContext().getResources().getDisplayMetrics().density;

    public BorrowedItemAdapter(final Context context) {
        super(context, new ParseQueryAdapter.QueryFactory<Item>() {
            public ParseQuery<Item> create() {

                // Query to get the list of uncompleted items
                try
                {
                    Utils.getDate(Utils.getTodaysDate_CalendarUTC());
                }
                catch (java.text.ParseException e)
                {
                    e.printStackTrace();
                }

                ParseQuery<Item> uncomp_query = new ParseQuery<Item>("Item");
                // Only items whose borrower pointer is the current user and that are still flagged
                // lent match, and ascending returnDate puts the earliest due first.
                uncomp_query.whereEqualTo("borrower", ParseUser.getCurrentUser());
                uncomp_query.whereEqualTo("isLent", true);
                uncomp_query.orderByAscending("returnDate");
                // Including the lender and photo pointers fetches those objects with each Item, so
                // getItemView can read the lender's name and the thumbnail file without a separate
                // fetch.
                uncomp_query.include("lender");
                uncomp_query.include("photo");

                return uncomp_query;
            }
        });
    }

    // Convert dps into pixels
    private int getPixelsFromDp( int dps ){
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5 px; at density 2.0 it gives 6.5, truncated to 6.
        return ( int )( dps * this.scale + 0.5f );
    }

    // Customize the layout
    @Override
    public View getItemView(Item item, View v, ViewGroup parent) {

        java.util.Date today = null;

        try
        {
            today = Utils.getTodaysDate();
        }
        catch (java.text.ParseException e)
        {
            e.printStackTrace();
        }

        Calendar calendar_today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar_today.setTime(today);

        // Inflate the view if it does not exist
        if(v == null) {
            // A reused row arrives as v and is refilled below, so a layout is inflated only when
            // none is passed in.
            v = View.inflate(getContext(), R.layout.layout_item_list_borroweditem, null);
        }

        super.getItemView(item, v, parent);

        // Initialize item photo
        ParseImageView itemPhoto = (ParseImageView) v.findViewById(R.id.photo);
        ParseObject photo = item.getPhoto();

        // With a photo, its thumbnail file is set on the image view and loaded in the background.
        if (photo != null)
        {
            ParseFile thumbnail = photo.getParseFile("thumbnail");
            itemPhoto.setParseFile(thumbnail);
            itemPhoto.loadInBackground(new GetDataCallback() {
                public void done(byte[] data, com.parse.ParseException e)
                {
                }
            });
        }
        else
        {
            // The placeholder must be set explicitly because rows are reused, or a row could keep
            // the previous item's image.
            itemPhoto.setImageDrawable(v.getResources().getDrawable(R.drawable.lent_box_150_150));
        }

        // Divider
        View itemDivider = v.findViewById(R.id.itemDivider);

        // Lender's name
        TextView lenderTextView = (TextView) v.findViewById(R.id.lenderName);
        ParseUser lender = item.getLender();
        // A missing lender shows fixed text instead of a name.
        if (lender != null)
        {
            lenderTextView.setText(lender.getString("name"));
        }
        else
        {
            lenderTextView.setText("N/A");
        }

        // Item name
        TextView itemTextView = (TextView) v.findViewById(R.id.itemName);
        itemTextView.setText(item.getName());

        // Set Return Date
        Calendar finalDate = item.getReturnDate();
        TextView dateTextView = (TextView) v.findViewById(R.id.returnDate);
        // The return date is printed relative to now by PrettyTime, after passing through
        // Utils.getMidCalendarDate.
        dateTextView.setText(p.format(Utils.getMidCalendarDate(finalDate)));

        // Set style
        if (item.notReturnedYet())
        {
            // Item.notReturnedYet is true when the item is still lent and its time-stripped return
            // date is today or earlier. Due and overdue rows get green, larger text and a 3 dp
            // divider, while a return date of tomorrow falls to the gray branch.
            final int material_green = v.getResources().getColor(R.color.borrowedgreen);
            itemTextView.setTextColor(material_green);
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            itemDivider.setBackgroundColor(material_green);
            itemDivider.getLayoutParams().width = getPixelsFromDp(3);
            dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            lenderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else
        {
            // Both branches set the same six properties, so a reused row never keeps styling from
            // the item it showed before.
            itemTextView.setTextColor(v.getResources().getColor(R.color.darkgray));
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            itemDivider.setBackgroundColor(v.getResources().getColor(R.color.lightgray));
            itemDivider.getLayoutParams().width = getPixelsFromDp(1);
            dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            lenderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        return v;
    }
}
