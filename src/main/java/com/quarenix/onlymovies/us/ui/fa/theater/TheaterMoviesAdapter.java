/*
 * Shows one row per movie schedule of a single theater, each with the program's title and poster,
 * and opens the program details screen when a row is tapped. RecyclerView's callbacks delegate to
 * the row helpers: onCreateViewHolder inflates a row through createRowViewHolder, and
 * onBindViewHolder fills it through bindMovieRow. The click handler rebuilds this theater's
 * schedule for the tapped movie from that row's session list. It passes that schedule, the program
 * and the cinema listing type to the details activity in a bundle under the "program" extra.
 */
package com.quarenix.onlymovies.us.ui.fa.theater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.application.di.AppComponentHolder;
import com.quarenix.onlymovies.us.data.model.fa.FAListingType;
import com.quarenix.onlymovies.us.data.model.fa.FAProgram;
import com.quarenix.onlymovies.us.data.model.fa.MovieSchedule;
import com.quarenix.onlymovies.us.data.model.fa.Theater;
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule;
import com.quarenix.onlymovies.us.ui.fa.streaming.FAProgramDetailsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TheaterMoviesAdapter extends RecyclerView.Adapter<TheaterMoviesAdapter.MovieRowViewHolder> {

    /**
     * Read by position in bindMovieRow and sized in getItemCount; the adapter holds the caller's
     * list reference, so later changes to it only show after a RecyclerView notify call.
     */
    private final List<MovieSchedule> schedules;
    /**
     * Set to 0 in the constructor, so getItemViewType reports one type for every row and all rows
     * share the same holder layout.
     */
    private final int viewType;
    private final Theater theater;
    /**
     * Comes from the app-wide component holder; bindMovieRow skips poster loading entirely when it
     * is null.
     */
    private Picasso imageLoader;

    public TheaterMoviesAdapter(Context context,
                                Theater theater,
                                List<MovieSchedule> schedules) {
        imageLoader = AppComponentHolder.getInstance().getImageLoader();
        this.schedules = schedules;
        this.viewType = 0;
        this.theater = theater;
    }

    public MovieRowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fa_movie_row, parent, false);
        return new MovieRowViewHolder(view);
    }

    public void bindMovieRow(final MovieRowViewHolder holder, int position) {
        // Captured here so the click listener can start the details activity later from the row's
        // own context.
        final Context context = holder.itemView.getContext();
        final FAProgram program = schedules.get(position).getProgram();
        // Taken per bind, so a click sends the sessions of the movie at this position rather than
        // those of whatever the view showed before.
        final ArrayList sessions = (ArrayList) schedules.get(position).getSessionMapList();
        holder.titleView.setText(program.getTitle());
        if (imageLoader != null) {
            String image = program.getImage();
            // Picasso loads the poster asynchronously into the image view; onSuccess runs after
            // the image is set, so the view's drawable can be read as a BitmapDrawable and handed
            // to Palette, which builds its palette in the background.
            imageLoader.load(image)
                .into(holder.posterView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Bitmap bitmap = ((BitmapDrawable) holder.posterView.getDrawable()).getBitmap();
                        // The generated palette is currently ignored
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
        }

        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // always opens the movie it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FAProgramDetailsActivity.class);
                Bundle programBundle = new Bundle();
                // Pairs the adapter's theater with only this movie's sessions, so the details
                // screen sees one movie's showtimes at one theater.
                TheaterMovieSchedule theaterMovieSchedule = new TheaterMovieSchedule(theater);
                theaterMovieSchedule.setSessionMapList(sessions);
                programBundle.putParcelable("args_program", program);
                programBundle.putParcelable("sessions", theaterMovieSchedule);
                // The listing type travels as an ordinal, so the receiver must read it back with
                // FAListingType's value order.
                programBundle.putInt("ARGS_LISTING_TYPE", FAListingType.CINEMA.ordinal());
                intent.putExtra("program", programBundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Only forwards to the base adapter's handling; onViewRecycled routes here, so any per-row
     * cleanup on recycling belongs in this method.
     */
    public void onRowRecycled(MovieRowViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void onRowAttached(MovieRowViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return this.schedules.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public MovieRowViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return this.createRowViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(MovieRowViewHolder holder, int position) {
        this.bindMovieRow(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(MovieRowViewHolder holder) {
        this.onRowAttached(holder);
    }

    @Override
    public void onViewRecycled(MovieRowViewHolder holder) {
        this.onRowRecycled(holder);
    }

    /**
     * Looks up the title and poster views once per inflated row, so binding reuses them without
     * searching the layout again.
     */
    static class MovieRowViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        TextView titleView;

        MovieRowViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.movie_title);
            this.posterView = itemView.findViewById(R.id.movie_image);
        }
    }
}
