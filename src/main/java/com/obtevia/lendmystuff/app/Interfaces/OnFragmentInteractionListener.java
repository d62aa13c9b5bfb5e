package com.obtevia.lendmystuff.app.Interfaces;

/**
 * Implemented by activities that host fragments, so that an interaction
 * in a fragment can be communicated to the activity and potentially other
 * fragments contained in that activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * Called by a fragment to hand an id string to its host activity.
     */
    public void onFragmentInteraction(String id);
}
