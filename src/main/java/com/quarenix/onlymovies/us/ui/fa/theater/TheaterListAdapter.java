/*
 * Shows one city's theaters beneath a single header row holding the city name. Position 0 is
 * always the header and position n maps to theater n-1, so the count is the number of theaters
 * plus one. Each theater row has a favorite toggle that saves the id list through the theater
 * repository and queues a rebind, and tapping the row opens TheaterScheduleActivity for that
 * theater. Favorites are sorted first once, in the constructor.
 */
package com.quarenix.onlymovies.us.ui.fa.theater;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.application.di.AppComponentHolder;
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters;
import com.quarenix.onlymovies.us.data.model.fa.Theater;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TheaterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used as case labels in onCreateViewHolder, so these must stay final fields initialized with
     * literals to remain constant expressions.
     */
    private final int viewTypeCity = 0;
    private final int viewTypeTheater = 1;

    private final Context context;

    private final CityTheaters cityTheaters;
    /**
     * Ids read at construction to check toggles; re-read and replaced on every toggle click.
     */
    private List<String> favoriteIds;

    public TheaterListAdapter(Context context, final CityTheaters cityTheaters) {
        this.context = context;
        this.favoriteIds = AppComponentHolder.getInstance().getTheaterRepository().getFavorites();
        this.cityTheaters = cityTheaters;
        // Reorders the list held by CityTheaters itself; positions computed later assume this
        // order.
        sortByFavorite(cityTheaters.getTheaterList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case viewTypeCity:
                final View cityView =
                        layoutInflater.inflate(R.layout.adapter_city_row, parent, false);
                return new CityViewHolder(cityView);
            case viewTypeTheater:
                final View movieView =
                        layoutInflater.inflate(R.layout.adapter_theater_row, parent, false);
                return new TheaterViewHolder(movieView);
            default:
                return null;

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof CityViewHolder){
            ((CityViewHolder)holder).cityNameView.setText(cityTheaters.getCity());
        }
        else{
            // Example: with three theaters the count is 4, and position 2 binds theater index 1.
            final Theater theater = cityTheaters.getTheaterList().get(position - 1);
            final TheaterViewHolder viewHolder = ((TheaterViewHolder) holder);

            viewHolder.nameView.setText(theater.getName());
            viewHolder.addressView.setText(theater.getAddress());
            if(favoriteIds.contains(theater.getId())){
                viewHolder.favoriteToggle.setChecked(true);
            }
            else{
                viewHolder.favoriteToggle.setChecked(false);
            }

            viewHolder.favoriteToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already holds the new state, since ToggleButton toggles before
                    // calling the click listener.
                    setFavorite(viewHolder.favoriteToggle.isChecked(), theater.getId());
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent theaterMovieIntent = new Intent(context, TheaterScheduleActivity.class);
                    // The key must match the one TheaterScheduleActivity reads with
                    // getParcelableExtra.
                    theaterMovieIntent.putExtra("ARGS_THEATER", theater);
                    context.startActivity(theaterMovieIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty theater list still yields one item, the header.
        return cityTheaters.getTheaterList().size() + 1;
    }

    private void sortByFavorite(List<Theater> theaterList) {
        Collections.sort(theaterList, new Comparator<Theater>() {
            @Override
            public int compare(Theater o1, Theater o2) {
                // A favorite o2 against a non-favorite o1 gives 1, putting o2 first; equal flags
                // give 0 and keep their order, as Collections.sort is stable.
                return (o2.isFavorite() ? 1 : 0) - (o1.isFavorite() ? 1 : 0);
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
        // The Handler is bound to the main looper, so notifyDataSetChanged runs once the click
        // finishes; rows recheck their toggles but keep their order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the city header; every other position is a theater row.
        if(position == 0){
            return viewTypeCity;
        }
        else{
            return viewTypeTheater;
        }
    }

    static class CityViewHolder extends RecyclerView.ViewHolder
    {
        TextView cityNameView;

        CityViewHolder(View itemView){
            super(itemView);
            cityNameView = itemView.findViewById(R.id.city_name);
        }
    }

    static class TheaterViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView;
        TextView addressView;
        ToggleButton favoriteToggle;

        /**
         * All three ids must exist in adapter_theater_row.
         */
        TheaterViewHolder(View itemView){
            super(itemView);
            nameView = itemView.findViewById(R.id.theater_name);
            favoriteToggle = itemView.findViewById(R.id.favorite_toggle);
            addressView = itemView.findViewById(R.id.theater_address);
        }
    }

}
