/*
 * Shows the details of a TV program, reached either through a dynamic link or through an intent
 * bundle from inside the app. On a first start it records a tracking event, and when Play Services
 * is available it asks Firebase Dynamic Links for link data. With no link it reads the program,
 * channel, day and listing type from the "program" bundle, or returns to the main screen if there
 * is no bundle. With a link it fetches the program by id through the view model and shows or hides
 * the progress indicator as the resource changes. Without Play Services only the bundle path runs,
 * and every path that shows a program goes through showProgramDetails.
 */
package com.quarenix.onlymovies.us.ui.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.tracking.TrackingEvent;
import com.quarenix.onlymovies.us.application.di.AppComponentHolder;
import com.quarenix.onlymovies.us.data.model.Resource;
import com.quarenix.onlymovies.us.data.model.tv.Channel;
import com.quarenix.onlymovies.us.data.model.tv.RequestDay;
import com.quarenix.onlymovies.us.data.model.tv.TvListingType;
import com.quarenix.onlymovies.us.data.model.tv.TvProgram;
import com.quarenix.onlymovies.us.data.repository.TvProgramRepository;
import com.quarenix.onlymovies.us.ui.BaseAdActivity;
import com.quarenix.onlymovies.us.ui.MainBottomNavigationActivity;
import com.quarenix.onlymovies.us.util.UiUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class ProgramDetailsActivity extends BaseAdActivity {
    /**
     * Obtained through ViewModelProviders with this activity as scope, so it outlives
     * configuration changes.
     */
    private ProgramDetailsReferralViewModel viewModel;
    private static final String TAG = ProgramDetailsActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_details);
        setFullscreenLayout();
        viewModel = ViewModelProviders.of(this).get(ProgramDetailsReferralViewModel.class);

        final View progressIndicator = findViewById(R.id.progress_indicator);
        AppComponentHolder.getInstance().getTracker()
                .track(new TrackingEvent.ProgramDetails(TrackingEvent.ListingSection.TV.name()));

        // Runs only on a first creation; after recreation the fragment manager restores the
        // details fragment, so the link and bundle are not processed again.
        if (savedInstanceState == null) {
            if (UiUtils.checkPlayServices(this, false)) {
                // Process dynamic link
                FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                        .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Get deep link from result (may be null if no link is found)
                                Uri deepLink = null;
                                // No dynamic link came with the intent, so this is treated as a
                                // normal in-app launch.
                                if (pendingDynamicLinkData == null) {
                                    Bundle bundle = getIntent().getBundleExtra("program");
                                    if (bundle != null) {
                                        TvProgram program = bundle.getParcelable("args_program");
                                        Channel channel = bundle.getParcelable("args_channel");
                                        // Missing extras fall back to day 1 and listing ordinal 0.
                                        RequestDay requestDay = RequestDay.fromInt(bundle.getInt("args_request_day", 1));
                                        // The listing type arrives as an ordinal and is looked up
                                        // in TvListingType's value order.
                                        TvListingType listingType = TvListingType.values()[bundle.getInt("args_listing_type", 0)];
                                        showProgramDetails(program, channel, requestDay, listingType);
                                    } else {
                                        // With no bundle either, it starts the main screen with
                                        // NEW_TASK and CLEAR_TOP, so an existing main activity is
                                        // reused and the activities above it are cleared, then it
                                        // closes this screen.
                                        Intent main = new Intent(ProgramDetailsActivity.this, MainBottomNavigationActivity.class);
                                        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(main);
                                        finish();
                                    }
                                } else {
                                    deepLink = pendingDynamicLinkData.getLink();
                                    // Shown before the fetch starts, so the user sees progress
                                    // while the linked program loads.
                                    progressIndicator.setVisibility(View.VISIBLE);
                                    String programId = deepLink.getQueryParameter("programId");
                                    // Defaults apply when the link omits requestDay or
                                    // listingType; values that are present are parsed as integers.
                                    int requestDay = 1;
                                    int listingType = 0;
                                    if (deepLink.getQueryParameter("requestDay") != null) {
                                        requestDay = Integer.parseInt(deepLink.getQueryParameter("requestDay"));
                                    }
                                    if (deepLink.getQueryParameter("listingType") != null) {
                                        listingType = Integer.parseInt(deepLink.getQueryParameter("listingType"));
                                    }
                                    final RequestDay day = RequestDay.fromInt(requestDay);

                                    // A non-empty listingTypeStr wins through fromKey; otherwise
                                    // the numeric listingType is used as an ordinal, and any value
                                    // at or past the number of enum values falls back to MOVIES.
                                    TvListingType listingTypeEnum;
                                    String listingTypeStr = deepLink.getQueryParameter("listingTypeStr");
                                    if (!TextUtils.isEmpty(listingTypeStr)) {
                                        listingTypeEnum = TvListingType.fromKey(listingTypeStr);
                                    } else if (listingType >= TvListingType.values().length) {
                                        listingTypeEnum = TvListingType.MOVIES;
                                    } else {
                                        listingTypeEnum = TvListingType.values()[listingType];
                                    }
                                    // Observed with the activity as lifecycle owner, so updates
                                    // stop when the activity is destroyed.
                                    viewModel.fetchProgram(programId, day, listingTypeEnum)
                                            .observe(ProgramDetailsActivity.this, new Observer<Resource<TvProgramRepository.ProgramChannelResult>>() {
                                                @Override
                                                public void onChanged(Resource<TvProgramRepository.ProgramChannelResult> resource) {
                                                    // A null resource is ignored and leaves the
                                                    // indicator as it is.
                                                    if (resource == null) {
                                                        return;
                                                    }
                                                    switch (resource.status) {
                                                        case Resource.ERROR:
                                                            // Program could not be loaded
                                                            progressIndicator.setVisibility(View.INVISIBLE);
                                                            // On error it hides the indicator, shows a long
                                                            // snackbar, and closes the screen 3000 ms later so
                                                            // the message can be read first.
                                                            Snackbar.make(progressIndicator, "La película ya no está disponible", Snackbar.LENGTH_LONG)
                                                                    .setAction("Action", null).show();
                                                            // A Handler built without a looper uses the current
                                                            // thread's looper; this callback runs on the main
                                                            // thread, so finish is posted there.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    finish();
                                                                }
                                                            }, 3000);
                                                            break;
                                                        case Resource.SUCCESS:
                                                            // Program loaded
                                                            progressIndicator.setVisibility(View.INVISIBLE);
                                                            // On success the result carries both the program and
                                                            // its channel, which are shown with the day and
                                                            // listing type parsed from the link.
                                                            TvProgram program = resource.data.getProgram();
                                                            Channel channel = resource.data.getChannel();
                                                            showProgramDetails(program, channel, day, listingTypeEnum);
                                                            break;
                                                        case Resource.LOADING:
                                                            // Still loading
                                                            progressIndicator.setVisibility(View.VISIBLE);
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            }
                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failed link lookup is only logged.
                                Log.w(TAG, "getDynamicLink:onFailure", e);
                            }
                        });
            } else {
                // Without Play Services the bundle is read with the same keys and defaults as the
                // no-link path; with no bundle, nothing is shown.
                final Bundle bundle = getIntent().getBundleExtra("program");
                if (bundle != null) {
                    TvProgram program = bundle.getParcelable("args_program");
                    Channel channel = bundle.getParcelable("args_channel");
                    RequestDay requestDay = RequestDay.fromInt(bundle.getInt("args_request_day", 1));
                    TvListingType listingType = TvListingType.values()[bundle.getInt("args_listing_type", 0)];
                    showProgramDetails(program, channel, requestDay, listingType);
                }
            }
        }
    }


    /**
     * Uses replace with a fixed tag, so the container holds one details fragment that can later be
     * found by "PROGRAM_DETAILS_TAG".
     */
    private void showProgramDetails(TvProgram program, Channel channel, RequestDay requestDay, TvListingType listingType) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, TvProgramDetailsFragment.Companion.newInstance(program, channel, requestDay, listingType),
                "PROGRAM_DETAILS_TAG");
        fragmentTransaction.commit();
    }

    /**
     * Answers true to the base class's interstitial check for this screen.
     */
    @Override
    protected boolean shouldShowInterstitial() {
        return true;
    }
}
