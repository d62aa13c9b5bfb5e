package com.obtevia.lendmystuff.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.obtevia.lendmystuff.app.Adapters.BorrowedItemAdapter;
import com.obtevia.lendmystuff.app.Fragments.LentItemsFragment;
import com.obtevia.lendmystuff.app.Interfaces.OnFragmentInteractionListener;
import com.obtevia.lendmystuff.app.R;
import com.parse.ParseUser;

/**
 * The launcher. With no signed-in user it opens SignInActivity; else it shows the lent items
 * (LentItemsFragment) above the borrowed ones.
 */
public class MainActivity extends FragmentActivity implements OnFragmentInteractionListener {

  private static final int TUTORIAL_MENU_ID = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (ParseUser.getCurrentUser() == null) {
      startActivity(new Intent(this, SignInActivity.class));
      finish();
      return;
    }

    setContentView(R.layout.activity_main);

    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
              .add(R.id.container, LentItemsFragment.newInstance())
              .commit();
    }

    ListView borrowedList = (ListView) findViewById(R.id.borrowedList);
    borrowedList.setAdapter(new BorrowedItemAdapter(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, TUTORIAL_MENU_ID, Menu.NONE, "Tutorial");
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == TUTORIAL_MENU_ID) {
      ((LentItemsFragment) getSupportFragmentManager().findFragmentById(R.id.container)).showTutorial();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onFragmentInteraction(String id) {
  }
}
