/*
 * Holds MovieSchedule entries plus nullable address, web and phone strings, each defaulting to
 * empty.
 */
package com.quarenix.onlymovies.us.data.model.fa

class TheaterSchedule @JvmOverloads constructor(val movieScheduleList: List<MovieSchedule> = listOf(),
                       private val address: String? = "",
                       val web: String? = "",
                       private val phone: String? = "")
