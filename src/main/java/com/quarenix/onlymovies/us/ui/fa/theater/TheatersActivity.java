/*
 * Shows the theaters of the chosen state in a TheatersFragment. It registers a listener before
 * loading the saved state, so both a stored state and a later pick from the dialog lead to
 * showTheaters, which swaps the fragment for one built from that state.
 */
package com.quarenix.onlymovies.us.ui.fa.theater;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.data.model.fa.State;

public class TheatersActivity extends TheaterStateBaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theaters);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setStateListener(new StateSelectionListener() {
            @Override
            public void onStateSelected(State state) {
                showTheaters(state);
            }
        });

        final State savedState = loadSavedState();

        // On recreation the restored fragment is kept; with no saved state nothing is added until
        // the user picks one.
        if(savedInstanceState == null && savedState != null){
            showTheaters(savedState);
        }

    }

    private void showTheaters(State state) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TheatersFragment fragment = (TheatersFragment) fragmentManager.findFragmentByTag(TheatersFragment.Companion.tag());
        if(fragment != null){
            // Dropping the old fragment in the same transaction means a new pick replaces the list
            // instead of stacking on it.
            fragmentTransaction.remove(fragment);
        }

        fragment = TheatersFragment.Companion.newInstance(state);
        fragmentTransaction.add(R.id.fragment_container, fragment, TheatersFragment.Companion.tag());
        fragmentTransaction.commit();
    }

    @Override
    protected boolean shouldShowInterstitial() {
        return false;
    }

}
