/*
 * Shows the schedule of the theater passed in the launch intent under the key ARGS_THEATER.
 * onCreate sets up the toolbar, titles the screen with the theater name and adds a
 * TheaterScheduleFragment; without a theater the screen stays empty and keeps its default title.
 * It never requests an interstitial.
 */
package com.quarenix.onlymovies.us.ui.fa.theater;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.data.model.fa.Theater;
import com.quarenix.onlymovies.us.ui.BaseAdActivity;

public class TheaterScheduleActivity extends BaseAdActivity {

    private Toolbar toolbar;

    private Theater theater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theater_movie_schedule);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        theater = getIntent().getParcelableExtra("ARGS_THEATER");

        if(theater != null){
            setTitle(theater.getName());

            // After recreation the fragment manager restores the existing fragment, so adding
            // another here would stack a second one.
            if(savedInstanceState == null){
                // Display list
                showSchedule(theater);
            }
        }

    }

    private void showSchedule(Theater theater) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(TheaterScheduleFragment.Companion.getFragmentTag());
        // Removing any fragment with the same tag in the same transaction keeps only one schedule
        // fragment in the container.
        if(fragment != null){
            fragmentTransaction.remove(fragment);
        }

        fragment = TheaterScheduleFragment.Companion.newInstance(theater);
        fragmentTransaction.add(R.id.fragment_container, fragment, TheaterScheduleFragment.Companion.getFragmentTag());
        fragmentTransaction.commit();
    }

    @Override
    protected boolean shouldShowInterstitial() {
        return false;
    }

}
