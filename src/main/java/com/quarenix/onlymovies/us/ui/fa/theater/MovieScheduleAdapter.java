/*
 * Lists schedules with one row per theater, each showing the theater name, a favorite toggle and a
 * block of showtimes built by hand. The constructor reads stored favorite theater ids and sorts
 * the given list so favorite theaters come first, and binding checks each toggle against those
 * ids. A toggle click writes the updated id list back through the theater repository and queues a
 * full rebind. Inside a row, sessions are grouped by projection type and then by day, with each
 * day's times laid out in a FlowLayout.
 */
package com.quarenix.onlymovies.us.ui.fa.theater;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.application.di.AppComponentHolder;
import com.quarenix.onlymovies.us.data.model.fa.MovieSession;
import com.quarenix.onlymovies.us.data.model.fa.MovieSessionMap;
import com.quarenix.onlymovies.us.data.model.fa.SessionMap;
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class MovieScheduleAdapter extends RecyclerView.Adapter<MovieScheduleAdapter.ScheduleViewHolder>
{

    private final Context context;
    /**
     * Sorted in place by the constructor, so the caller's list is reordered too.
     */
    private final List<TheaterMovieSchedule> schedules;
    /**
     * Snapshot of stored favorite ids used to check toggles; replaced on each toggle click.
     */
    private List<String> favoriteIds;

    public MovieScheduleAdapter(Context context, List<TheaterMovieSchedule> schedules) {
        this.context = context;
        favoriteIds = AppComponentHolder.getInstance().getTheaterRepository().getFavorites();
        this.schedules = schedules;
        // Sorting happens only here, so toggling a favorite later changes the checkmark but not
        // the row order.
        sortByFavorite(this.schedules);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View scheduleView =
                layoutInflater.inflate(R.layout.adapter_movie_schedule_row, parent, false);
        return new ScheduleViewHolder(scheduleView);
    }

    @Override
    public void onBindViewHolder(final ScheduleViewHolder holder, int position) {
        final TheaterMovieSchedule schedule = schedules.get(position);
        final LayoutInflater layoutInflater = LayoutInflater.from(holder.itemView.getContext());

        holder.theaterNameView.setText(schedule.getTheater().getName());

        // Check status of favorite
        if(favoriteIds.contains(schedule.getTheater().getId())){
            holder.favoriteToggle.setChecked(true);
        }
        else{
            holder.favoriteToggle.setChecked(false);
        }

        holder.favoriteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToggleButton flips its checked state before the click listener runs, so
                // isChecked is the state the user just chose.
                setFavorite(holder.favoriteToggle.isChecked(), schedule.getTheater().getId());
            }
        });

        // Holders are recycled, so views from a previously bound schedule must be cleared or their
        // sessions would pile up under this theater.
        if(holder.sessionsContainer.getChildCount() > 0){
            holder.sessionsContainer.removeAllViews();
        }

        // For each MovieSessionMap
        for (MovieSessionMap sessionMap : schedule.getSessionMapList()) {
            final TextView sessionTypeView =
                    (TextView) layoutInflater.inflate(R.layout.adapter_movie_projection_type, holder.sessionsContainer, false);
            sessionTypeView.setPaintFlags(sessionTypeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            sessionTypeView.setText(sessionMap.getProjectionType());

            // Add to layout
            holder.sessionsContainer.addView(sessionTypeView);

            for (SessionMap map : sessionMap.getSessionsMap()) {
                final String day = map.getKey();
                final List<MovieSession> sessionList = map.getMovieSessions();

                // Buscar layout de sesión
                // Add List<MovieSession> TextViews to layout
                final View timesLayout =
                        layoutInflater.inflate(R.layout.movie_times_layout, holder.sessionsContainer, false);
                // Times go into this FlowLayout rather than the container, so they wrap inside
                // their own day block.
                final FlowLayout flowLayout = timesLayout.findViewById(R.id.times_layout);
                final TextView dayText = timesLayout.findViewById(R.id.dayText);
                dayText.setText(day);

                for (MovieSession movieSession : sessionList) {
                    final TextView timeView =
                            (TextView) layoutInflater.inflate(R.layout.view_time, flowLayout, false);
                    timeView.setText(movieSession.getTime());
                    flowLayout.addView(timeView);
                }

                holder.sessionsContainer.addView(timesLayout);

            }

        }
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    private void sortByFavorite(List<TheaterMovieSchedule> theaterList) {
        Collections.sort(theaterList, new Comparator<TheaterMovieSchedule>() {
            @Override
            public int compare(TheaterMovieSchedule o1, TheaterMovieSchedule o2) {
                // Yields -1, 0 or 1 from the favorite flags; a favorite o2 against a non-favorite
                // o1 gives 1, so o2 sorts first, and since Collections.sort is stable, theaters
                // with equal flags keep their relative order.
                return (o2.getTheater().isFavorite() ? 1 : 0) - (o1.getTheater().isFavorite() ? 1 : 0);
            }
        });
    }

    private void setFavorite(boolean isFavorite, String theaterId) {
        // Read afresh, so a toggle in another list is not overwritten.
        favoriteIds = AppComponentHolder.getInstance().getTheaterRepository().getFavorites();
        if(isFavorite){
            favoriteIds.add(theaterId);
        }
        else{
            favoriteIds.remove(theaterId);
        }

        AppComponentHolder.getInstance().getTheaterRepository().saveFavorites(favoriteIds);

        // Queue a refresh of the list
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, the main thread for a click, so the
        // rebind runs after the current click handling ends.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the three views each row rebinds; all three ids must exist in
     * adapter_movie_schedule_row.
     */
    static class ScheduleViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout sessionsContainer;
        TextView theaterNameView;
        ToggleButton favoriteToggle;

        ScheduleViewHolder(View itemView){
            super(itemView);
            sessionsContainer = itemView.findViewById(R.id.container_layout);
            theaterNameView = itemView.findViewById(R.id.theater_name);
            favoriteToggle = itemView.findViewById(R.id.favorite_toggle);
        }
    }

}
