/*
 * Lists the items the signed-in user has lent out that are still flagged as lent, one row per
 * item. The query factory passed to the parent adapter builds the Parse query, and the parent
 * calls getItemView for each fetched Item to fill a new or reused row. Each row shows a thumbnail
 * or a placeholder, the borrower's name, the item name and the return date as relative text. The
 * row is then restyled by whether the item is due or overdue. The density and the PrettyTime
 * formatter are held once per adapter and shared by every row.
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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class LentItemAdapter extends ParseQueryAdapter<Item> {

    /**
     * English relative-time formatter reused for every row's return date.
     */
    PrettyTime p = new PrettyTime(Locale.ENGLISH);
    /**
     * Screen density read once at construction; getPixelsFromDp scales by it.
     */
    float scale =  getContext().getResources().getDisplayMetrics().density;

    public LentItemAdapter(final Context context)
    {
        super(context, new ParseQueryAdapter.QueryFactory<Item>()
        {
            public ParseQuery<Item> create()
            {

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
                // Matches items whose lender pointer is the current user and that are still
                // flagged lent, earliest return date first.
                uncomp_query.whereEqualTo("lender", ParseUser.getCurrentUser());
                uncomp_query.whereEqualTo("isLent", true);
                uncomp_query.orderByAscending("returnDate");
                // Including borrower and photo fetches those pointed-to objects with each Item, so
                // the borrower's name and the thumbnail file can be read in getItemView.
                uncomp_query.include("borrower");
                uncomp_query.include("photo");

                return uncomp_query;
            }
        });
    }

    // Convert dps into pixels
    private int getPixelsFromDp(int dps) {
        // The 0.5 offset makes the truncating cast round to nearest: 1 dp at density 1.5 is 1.5 +
        // 0.5 = 2 px, and 3 dp at density 2.0 is 6.5, cast to 6.
        return (int) (dps * this.scale + 0.5f);
    }

    @Override
    public View getItemView(Item item, View view, ViewGroup parent) {

        Date today = null;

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
        if (view == null)
        {
            // A new row is inflated only when no reused view is passed in.
            view = View.inflate(getContext(), R.layout.layout_item_list_lentitem, null);
        }

        super.getItemView(item, view, parent);

        // Initialize item photo
        ParseImageView itemPhoto = (ParseImageView) view.findViewById(R.id.photo);
        ParseObject photo = item.getPhoto();

        // With a photo, the thumbnail file is set on the image view and fetched in the background.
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
            // The placeholder is set explicitly so a reused row does not keep another item's
            // image.
            itemPhoto.setImageDrawable(view.getResources().getDrawable(R.drawable.lent_box_150_150));
        }

        // Divider
        View itemDivider = view.findViewById(R.id.itemDivider);

        // Borrower's Name
        TextView borrowerTextView = (TextView) view.findViewById(R.id.borrowerName);
        ParseUser borrower = item.getBorrower();
        // The borrower pointer may be empty, so a null check picks between the user's name and the
        // not_known string resource.
        if (borrower != null)
        {
            borrowerTextView.setText(borrower.getString("name"));
        }
        else
        {
            borrowerTextView.setText(view.getResources().getText(R.string.not_known));
        }

        // Item name
        TextView itemTextView = (TextView) view.findViewById(R.id.itemName);
        itemTextView.setText(item.getName());

        // Set Return Date
        Calendar finalDate = item.getReturnDate();
        TextView dateTextView = (TextView) view.findViewById(R.id.returnDate);
        // PrettyTime renders the return date relative to the current time, after
        // Utils.getMidCalendarDate adjusts the Calendar.
        dateTextView.setText(p.format(Utils.getMidCalendarDate(finalDate)));

        // Set style
        if (item.notReturnedYet())
        {
            // Item.notReturnedYet is true when the item is still lent and its return date,
            // stripped of time, is today or earlier. Such rows get orange, larger text and a 3 dp
            // divider, while an item due next week uses the gray branch.
            final int materialorange = view.getResources().getColor(R.color.lentorange);

            itemTextView.setTextColor(materialorange);
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            itemDivider.setBackgroundColor(materialorange);
            itemDivider.getLayoutParams().width = getPixelsFromDp(3);
            dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            borrowerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else
        {
            // Every property set in the due branch is reset here, so a recycled row drops the
            // orange styling and wide divider of a previous due item.
            itemTextView.setTextColor(view.getResources().getColor(R.color.darkgray));
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            itemDivider.setBackgroundColor(view.getResources().getColor(R.color.lightgray));
            itemDivider.getLayoutParams().width = getPixelsFromDp(1);
            dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            borrowerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        return view;
    }
}
