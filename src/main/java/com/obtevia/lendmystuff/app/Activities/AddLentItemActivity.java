package com.obtevia.lendmystuff.app.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.obtevia.lendmystuff.app.Classes.Item;
import com.obtevia.lendmystuff.app.Classes.Photo;
import com.obtevia.lendmystuff.app.R;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;

/**
 * Lends a new item, or edits the one whose id comes in the "LentItem.Id" extra: its name, the
 * borrower's email, the return date and a photo. Returns RESULT_OK once the item is saved.
 */
public class AddLentItemActivity extends Activity {

  private static final int PICK_PHOTO_REQUEST_CODE = 1;

  EditText mNameText;
  EditText mBorrowerEmailText;
  DatePicker mReturnDatePicker;
  ParseImageView mPhotoView;

  Item mItem = new Item();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_lent_item);

    mNameText = (EditText) findViewById(R.id.itemNameText);
    mBorrowerEmailText = (EditText) findViewById(R.id.borrowerEmailText);
    mReturnDatePicker = (DatePicker) findViewById(R.id.returnDatePicker);
    mPhotoView = (ParseImageView) findViewById(R.id.photo);

    mPhotoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, PICK_PHOTO_REQUEST_CODE);
      }
    });

    findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        save();
      }
    });

    String itemId = getIntent().getStringExtra("LentItem.Id");
    if (itemId != null) {
      ParseQuery<Item> query = ParseQuery.getQuery(Item.class);
      query.include("photo");
      query.getInBackground(itemId, new GetCallback<Item>() {
        @Override
        public void done(Item item, ParseException e) {
          if (e != null) {
            showError(e);
            return;
          }
          mItem = item;
          mNameText.setText(item.getName());
          mBorrowerEmailText.setText(item.getBorrowerEmail());
          Calendar returnDate = item.getReturnDate();
          mReturnDatePicker.updateDate(returnDate.get(Calendar.YEAR), returnDate.get(Calendar.MONTH), returnDate.get(Calendar.DAY_OF_MONTH));
          if (item.getPhoto() != null) {
            mPhotoView.setParseFile(item.getPhoto().getParseFile("thumbnail"));
            mPhotoView.loadInBackground();
          }
        }
      });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
      try {
        Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(picked, 150, 150);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        Photo photo = new Photo();
        photo.put("thumbnail", new ParseFile("thumbnail.jpg", bytes.toByteArray()));
        mItem.setPhoto(photo);
        mPhotoView.setImageBitmap(thumbnail);
      } catch (FileNotFoundException e) {
        showError(e);
      }
    }
  }

  private void save() {
    String borrowerEmail = mBorrowerEmailText.getText().toString();
    Calendar returnDate = Calendar.getInstance();
    returnDate.set(mReturnDatePicker.getYear(), mReturnDatePicker.getMonth(), mReturnDatePicker.getDayOfMonth());

    mItem.setName(mNameText.getText().toString());
    mItem.setBorrowerEmail(borrowerEmail);
    mItem.setReturnDate(returnDate);
    mItem.setLender(ParseUser.getCurrentUser());
    mItem.setIsLent(true);

    // The borrower is the user with that email, where one has an account
    ParseUser.getQuery().whereEqualTo("email", borrowerEmail).findInBackground(new FindCallback<ParseUser>() {
      @Override
      public void done(List<ParseUser> users, ParseException e) {
        if (e != null) {
          showError(e);
          return;
        }
        if (users.isEmpty()) {
          mItem.remove("borrower");
        } else {
          mItem.setBorrower(users.get(0));
        }
        mItem.saveInBackground(new SaveCallback() {
          @Override
          public void done(ParseException e) {
            if (e != null) {
              showError(e);
              return;
            }
            setResult(RESULT_OK);
            finish();
          }
        });
      }
    });
  }

  private void showError(Exception e) {
    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
  }
}
