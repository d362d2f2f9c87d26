/*
 * Holds lookup tables that turn the ordinal of a TvItemType or ScheduleType into a fixed case
 * number starting at 1, so code can branch on stable small integers. The static block fills the
 * tables once, when the class is first used. Any enum value not assigned here keeps 0, and the two
 * TvItemType tables hold the same mapping.
 */
package com.quarenix.onlymovies.us.ui.tv;

import com.quarenix.onlymovies.us.data.model.fa.ScheduleType;

// Ordinal lookup tables used by switches over TvItemType and ScheduleType
public final class TvSwitchMap {
    /**
     * Sized to the enum's value count, so every TvItemType ordinal has a valid slot.
     */
    public static final int[] $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType = new int[TvItemType.values().length];
    public static final int[] $SwitchMap$com$quarenix$onlymovies$us$data$model$fa$ScheduleType;
    public static final int[] $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType$;

    static {
        $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType[TvItemType.TYPE_MOVIE.ordinal()] = 1;
        $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType[TvItemType.TYPE_CHANNEL.ordinal()] = 2;
        $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType[TvItemType.TYPE_AD.ordinal()] = 3;
        // Numbers follow the order assigned here, not the enum's declaration order, so NIGHT gets
        // 1 whatever its ordinal is.
        $SwitchMap$com$quarenix$onlymovies$us$data$model$fa$ScheduleType = new int[ScheduleType.values().length];
        $SwitchMap$com$quarenix$onlymovies$us$data$model$fa$ScheduleType[ScheduleType.NIGHT.ordinal()] = 1;
        $SwitchMap$com$quarenix$onlymovies$us$data$model$fa$ScheduleType[ScheduleType.AFTERNOON.ordinal()] = 2;
        $SwitchMap$com$quarenix$onlymovies$us$data$model$fa$ScheduleType[ScheduleType.MORNING.ordinal()] = 3;
        $SwitchMap$com$quarenix$onlymovies$us$data$model$fa$ScheduleType[ScheduleType.ALL.ordinal()] = 4;
        $SwitchMap$com$quarenix$onlymovies$us$data$model$fa$ScheduleType[ScheduleType.NOW.ordinal()] = 5;
        $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType$ = new int[TvItemType.values().length];
        $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType$[TvItemType.TYPE_MOVIE.ordinal()] = 1;
        $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType$[TvItemType.TYPE_CHANNEL.ordinal()] = 2;
        $SwitchMap$com$quarenix$onlymovies$us$ui$tv$TvItemType$[TvItemType.TYPE_AD.ordinal()] = 3;
    }
}
