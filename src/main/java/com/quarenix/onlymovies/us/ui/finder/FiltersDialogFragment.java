/*
 * Lets the user edit a search request's filters in an alert dialog: streaming providers, movie or
 * show content types, the earliest release year, a minimum rating and genres. newInstance stores
 * the request in the fragment arguments, and onCreateDialog reads it back, inflates the layout and
 * sets every control from it. populateGenres then adds one checkbox per genre. Genre toggles write
 * into the request at once, while providers, rating, year and content types are copied into it
 * only when OK is pressed, after which the listener gets the request. Cancel does nothing more.
 */
package com.quarenix.onlymovies.us.ui.finder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.data.model.jw.ContentType;
import com.quarenix.onlymovies.us.data.model.jw.GenreType;
import com.quarenix.onlymovies.us.data.model.jw.JWRequest;
import com.quarenix.onlymovies.us.data.model.jw.ProviderType;

import java.util.Calendar;

import org.apmem.tools.layouts.FlowLayout;

public class FiltersDialogFragment extends DialogFragment {
    /**
     * The filter being edited; loaded from the arguments in onCreateDialog and changed in place by
     * the genre checkboxes and the OK handler.
     */
    private JWRequest request;
    private FlowLayout genreFlow;
    /**
     * Optional; when none is set, OK still updates the request but no one is notified.
     */
    private FiltersListener listener;

    public void setListener(FiltersListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the request through the arguments under "filter", so it is available again when the
     * system recreates the fragment.
     */
    public static FiltersDialogFragment newInstance(JWRequest request) {
        FiltersDialogFragment fragment = new FiltersDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("filter", request);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog inflates the layout itself; onCreateView returns none, so the AlertDialog
        // keeps this content.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_filters_dialog, null);
        builder.setView(view);
        // Must be read before the controls are set up and before populateGenres, since both read
        // request.
        request = getArguments().getParcelable("filter");
        CheckBox _nfChecbox;
        CheckBox _hboMaxCheckbox;
        CheckBox _hboNowCheckbox;
        CheckBox _hboGoCheckbox;
        CheckBox _disneyCheckbox;
        CheckBox _amazonCheckbox;
        CheckBox _appleTvCheckbox;
        CheckBox _huluCheckbox;
        CheckBox _moviesCheckbox;
        CheckBox _showsCheckbox;
        _nfChecbox = (CheckBox)view.findViewById(R.id.nf_checkbox);
        _hboMaxCheckbox = (CheckBox)view.findViewById(R.id.hbo_checkbox_max);
        _hboNowCheckbox = (CheckBox)view.findViewById(R.id.hbo_checkbox_now);
        _hboGoCheckbox = (CheckBox)view.findViewById(R.id.hbo_checkbox_go);
        _disneyCheckbox = (CheckBox)view.findViewById(R.id.disney_checkbox);
        _amazonCheckbox = (CheckBox)view.findViewById(R.id.amazon_checkbox);
        _appleTvCheckbox = (CheckBox)view.findViewById(R.id.apple_checkbox);
        _huluCheckbox = (CheckBox)view.findViewById(R.id.hulu_checkbox);
        _moviesCheckbox = (CheckBox)view.findViewById(R.id.movies_checkbox);
        _showsCheckbox = (CheckBox)view.findViewById(R.id.shows_checkbox);
        genreFlow = (FlowLayout) view.findViewById(R.id.genres_flow);

        _nfChecbox.setChecked(request.isProviderEnabled(ProviderType.NETFLIX));
        _hboMaxCheckbox.setChecked(request.isProviderEnabled(ProviderType.HBO_MAX));
        _hboNowCheckbox.setChecked(request.isProviderEnabled(ProviderType.HBO_NOW));
        _hboGoCheckbox.setChecked(request.isProviderEnabled(ProviderType.HBO_GO));
        _disneyCheckbox.setChecked(request.isProviderEnabled(ProviderType.DISNEY_PLUS));
        _amazonCheckbox.setChecked(request.isProviderEnabled(ProviderType.AMAZON));
        _appleTvCheckbox.setChecked(request.isProviderEnabled(ProviderType.APPLE_TV));
        _huluCheckbox.setChecked(request.isProviderEnabled(ProviderType.HULU));

        //Content types
        _moviesCheckbox.setChecked(request.isContentTypeEnabled(ContentType.MOVIE));
        _showsCheckbox.setChecked(request.isContentTypeEnabled(ContentType.SHOW));

        final SeekBar yearFromSeekBar = view.findViewById(R.id.year_from_seekbar);
        int maxReleaseYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year bar counts years since 1900 in steps of one year, so progress 0 means 1900 and
        // the bar's end means the current year.
        yearFromSeekBar.setMax((maxReleaseYear - 1900)/ 1);
        final TextView yearFromValue = view.findViewById(R.id.year_from_value);
        yearFromSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Reverses the same 1900 offset for the label, so progress p shows the year 1900 +
                // p.
                int value = 1900 + 1*progress;
                yearFromValue.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set after the listener is attached so the label follows the change; SeekBar clamps
        // progress into its range, so a year before 1900 shows as progress 0.
        yearFromSeekBar.setProgress(request.getReleaseYearFrom() - 1900);

        final SeekBar ratingSeekBar = view.findViewById(R.id.rating_seekbar);
        final TextView ratingValue = view.findViewById(R.id.rating_value);
        ratingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label shows the raw progress number, the same integer saved as the minimum
                // score on OK.
                ratingValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // When the request carries no score filter or no IMDb score, the bar starts at 0.
        if (request.getScoringFilterTypes() != null && request.getScoringFilterTypes().getImdbScore() != null) {
            ratingSeekBar.setProgress(request.getScoringFilterTypes().getImdbScore().getMinScoringValue());
        } else {
            ratingSeekBar.setProgress(0);
        }

        populateGenres();

        return builder.setTitle(R.string.filters_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Providers are cleared and rebuilt from the checkboxes, so unchecking one removes
                // it, and with none checked the request ends with no providers.
                request.clearProviders();
                if (_hboMaxCheckbox.isChecked()) {
                    request.addProvider(ProviderType.HBO_MAX);
                }
                if (_hboNowCheckbox.isChecked()) {
                    request.addProvider(ProviderType.HBO_NOW);
                }
                if (_hboGoCheckbox.isChecked()) {
                    request.addProvider(ProviderType.HBO_GO);
                }
                if (_disneyCheckbox.isChecked()) {
                    request.addProvider(ProviderType.DISNEY_PLUS);
                }
                if (_nfChecbox.isChecked()) {
                    request.addProvider(ProviderType.NETFLIX);
                }
                if (_amazonCheckbox.isChecked()) {
                    request.addProvider(ProviderType.AMAZON);
                }

                if (_appleTvCheckbox.isChecked()) {
                    request.addProvider(ProviderType.APPLE_TV);
                }
                if (_huluCheckbox.isChecked()) {
                    request.addProvider(ProviderType.HULU);
                }

                request.getScoringFilterTypes().getImdbScore().setMinScoringValue(ratingSeekBar.getProgress());
                // The upper bound is always 10, so the saved filter is the range from the chosen
                // minimum up to 10.
                request.getScoringFilterTypes().getImdbScore().setMaxScoringValue(10);
                // Uses the same 1900 offset as the label, so the saved year matches the one the
                // user saw.
                int year = yearFromSeekBar.getProgress() + 1900;
                request.setReleaseYearFrom(year);

                //Content types
                request.clearContentTypes();
                if (_moviesCheckbox.isChecked()) {
                    request.addContentType(ContentType.MOVIE);
                }
                if (_showsCheckbox.isChecked()) {
                    request.addContentType(ContentType.SHOW);
                }
                if (listener != null) {
                    listener.onFiltersChanged(request);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
    }

    private void populateGenres() {
        // With no attached context, no genre checkboxes are added.
        if (getContext() != null) {
            // Adds one checkbox per GenreType value, in enum order, each ticked when the request
            // already includes that genre.
            for (GenreType genre : GenreType.values()) {
                CheckBox checkbox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.view_genre_item, genreFlow, false);
                checkbox.setText(genre.readableText(getContext()));
                checkbox.setChecked(request.isGenreEnabled(genre));
                // Each toggle adds or removes the genre in request right away, before OK or Cancel
                // is pressed.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            request.addGenre(genre);
                        } else {
                            request.removeGenre(genre);
                        }
                    }
                });
                genreFlow.addView(checkbox);
            }
        }
    }

    /**
     * Called from the OK handler with the same request object the dialog has just updated.
     */
    public interface FiltersListener {
        void onFiltersChanged(JWRequest request);
    }
}
