/*
 * Shows the user's lent items in a list backed by LentItemAdapter, with a floating add button and
 * an optional tutorial overlay that points at that button. Both the add button and a tap on a list
 * row open AddLentItemActivity under the same request code; a row tap also passes that item's id.
 * Whichever way the activity was opened, a RESULT_OK result makes the adapter reload its data. The
 * host activity must implement OnFragmentInteractionListener or attaching fails.
 */
package com.obtevia.lendmystuff.app.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevia.lendmystuff.app.Activities.AddLentItemActivity;
import com.obtevia.lendmystuff.app.Adapters.LentItemAdapter;
import com.obtevia.lendmystuff.app.Classes.Item;
import com.obtevia.lendmystuff.app.Interfaces.OnFragmentInteractionListener;
import com.obtevia.lendmystuff.app.R;
import com.obtevia.lendmystuff.app.Utils;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.melnykov.fab.FloatingActionButton;

public class LentItemsFragment extends android.support.v4.app.Fragment implements AdapterView.OnItemClickListener{


  private static final int ADD_LENTITEM_REQUEST_CODE= 1;
  private OnFragmentInteractionListener mListener;

  ShowcaseView tutorialView;

  FloatingActionButton mAddButton;

  /**
   * The fragment's ListView/GridView.
   */
  private AbsListView mListView;

  /**
   * The Adapter which will be used to populate the ListView/GridView with
   * Views.
   */
  private LentItemAdapter mAdapter;


  /**
   * Factory method to create a new instance of this fragment.
   *
   * @return A new instance of fragment LentItemsFragment.
   */
  public static LentItemsFragment newInstance() {
    return new LentItemsFragment();
  }

  public LentItemsFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The adapter is built once per fragment instance from the application context, so it outlives
    // each view that onCreateView builds and is reattached to every new list.
    mAdapter = new LentItemAdapter(getActivity().getApplicationContext());

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // The footer is inflated with no parent, kept invisible and added as not selectable, so it still
    // takes up its height at the end of the list without being shown or chosen.
    View footerView = inflater.inflate(R.layout.layout_footer_view,null, false);
    footerView.setVisibility(View.INVISIBLE);


    View view = inflater.inflate(R.layout.fragment_lentitems, container, false);

    // Set the adapter
    mListView = (AbsListView) view.findViewById(android.R.id.list);
    // The same list is fetched again as a ListView because addFooterView is only on ListView; the
    // layout's list must therefore be a ListView or this cast throws.
    ListView listView= (ListView)view.findViewById(android.R.id.list);
    mListView.setOnItemClickListener(this);
    mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    // The footer is added before setAdapter below, an order older Android releases require for
    // header and footer views.
    listView.addFooterView(footerView, null, false);


    listView.setEmptyView(view.findViewById(R.id.noItemsView));

    mListView.setAdapter(mAdapter);

    mAddButton = (FloatingActionButton) view.findViewById(R.id.add_button);
    mAddButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent addLentItemIntent = new Intent(getActivity().getApplicationContext(), AddLentItemActivity.class);
        startActivityForResult(addLentItemIntent, ADD_LENTITEM_REQUEST_CODE);
      }
    });

    // Links the button to the list's scrolling so the floating button library can show or hide it
    // as the user scrolls.
    mAddButton.attachToListView(listView);

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed activity leaves the list as it was; only a successful add or edit
    // triggers a reload.
    if (requestCode == ADD_LENTITEM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      mAdapter.loadObjects();
    }
  }

  public void showTutorial(){

    // If showcase view is already visible, hide it before building a new one
    if(tutorialView != null){
      //Programatically hide the showcaseview
      tutorialView.hide();
    }


    // The button is pinned bottom-right with margins of 12 and 60 density-independent units.
    // intValue truncates, so at density 1.33 this gives 15 px (15.96) and 79 px (79.8).
    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

    int margin1= Float.valueOf(12 * getResources().getDisplayMetrics().density).intValue();
    int margin2= Float.valueOf(60 * getResources().getDisplayMetrics().density).intValue();

    lps.setMargins(margin1, margin1, margin1,
            margin2);

    // The overlay targets mAddButton, so it must run after onCreateView has set that field.
    // hideOnTouchOutside lets a tap anywhere dismiss it.
    tutorialView= new ShowcaseView.Builder(getActivity())
            .setTarget(new ViewTarget(mAddButton))
            .setStyle(R.style.CustomShowcaseTheme)
            .setContentTitle("\nLending an item")
            .setContentText("Press the add button to lend an item, you need to tell us four things from it.")
            .hideOnTouchOutside()
            .build();

    tutorialView.setButtonText("Hide");
    tutorialView.setButtonPosition(lps);

  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The listener is held from attach until onDetach clears it. A host that does not implement
      // the interface gets a ClassCastException naming that activity.
      mListener = (OnFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Item item = mAdapter.getItem(position);

    // The editor opens only when the tapped position yields an item and a connection is reported.
    // Any other case shows the no-internet message on a dark gray background.
    if (item != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {

      Intent lendIntent= new Intent(getActivity().getApplicationContext(), AddLentItemActivity.class);
      // The item's object id goes under the key "LentItem.Id", which the opened activity reads to
      // tell an edit from a new item.
      lendIntent.putExtra("LentItem.Id", item.getObjectId());
      startActivityForResult(lendIntent, ADD_LENTITEM_REQUEST_CODE);

    } else {

      Toast toast= Toast.makeText(getActivity().getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG);
      toast.getView().setBackgroundColor(Color.DKGRAY);
      toast.show();

    }
  }

  /**
  * Sets the text shown by the list's empty view, if that view is a TextView.
  */
  public void setEmptyText(CharSequence emptyText) {
    // This reads mListView, which onCreateView sets, so it must not be called before the view
    // exists.
    View emptyView = mListView.getEmptyView();

    if (emptyView instanceof TextView) {
      ((TextView) emptyView).setText(emptyText);
    }
  }

}
