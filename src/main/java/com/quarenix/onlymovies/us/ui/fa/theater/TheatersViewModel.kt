/*
 * Loads a state's city theater groups and sorts the groups containing a favorite theater first.
 * Setting a state id on stateIdQuery drives a switchMap that swaps to the repository's LiveData
 * for that id. Each result is copied into a MediatorLiveData and then mapped through the favorites
 * sort into theaters. Nothing loads until setStateId is called, and the chain runs only while
 * theaters has an active observer.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

class TheatersViewModel(
    application: Application,
    theatersRepository: FATheaterRepository
) : AndroidViewModel(application) {

    /**
     * Writes each repository result into theatersQuery; because it sets value, it must run on the
     * main thread.
     */
    class  ResultSetterFunction(
        private val theatersQuery: MediatorLiveData<Resource<List<CityTheaters>>>
    ) : (Resource<List<CityTheaters>>) -> Unit {

        override fun invoke(result: Resource<List<CityTheaters>>) {
            setResult(result)
        }

        fun setResult(result: Resource<List<CityTheaters>>) {
            theatersQuery.value = result
        }
    }

    private class FavoritesSortMapper: Function<
            Resource<List<CityTheaters>>,
            Resource<List<CityTheaters>>> {
        override fun apply(input: Resource<List<CityTheaters>>): Resource<List<CityTheaters>> {
            return sortFavoritesFirst(input)
        }

        private fun sortFavoritesFirst(input: Resource<List<CityTheaters>>): Resource<List<CityTheaters>> {

            var result = input

            if ( input.status == Resource.SUCCESS ) {

                // A SUCCESS resource must carry non-null data, or the !! throws.
                val cityTheatersList = input.data!!
                        .sortedWith(FavoriteFirstComparator)
                // A new success resource is built from the sorted copy, so the input list is not
                // reordered.
                result = Resource.success(cityTheatersList)

            }

            return result
        }

        private object FavoriteFirstComparator: Comparator<CityTheaters> {
            override fun compare(theater1: CityTheaters, theater2: CityTheaters): Int {
                return compareFavoritesFirst(theater1, theater2)
            }

            private fun compareFavoritesFirst(cityTheaters1: CityTheaters, cityTheaters2: CityTheaters): Int {
                val isTheater1Favorite = cityTheaters1.hasFavoriteTheater()
                val isTheater2Favorite = cityTheaters2.hasFavoriteTheater()

                // The arguments are swapped so favorites come first: if only theater1 has one,
                // false.compareTo(true) is negative and theater1 sorts ahead. Ties keep their
                // order because sortedWith is stable.
                return isTheater2Favorite.compareTo(isTheater1Favorite)
            }
        }
    }

    private class StateTheatersMapper(
        private val theatersRepository: FATheaterRepository
    ) : Function<
            String,
            LiveData<Resource<List<CityTheaters>>>> {

        override fun apply(stateId: String): LiveData<Resource<List<CityTheaters>>> {
            return fetchTheaters(stateId)
        }

        private fun fetchTheaters(stateId: String): LiveData<Resource<List<CityTheaters>>> {
            return theatersRepository.getCityTheaters(stateId)
        }
    }

    private val theatersQuery = MediatorLiveData<Resource<List<CityTheaters>>>()
    private val stateIdQuery = MutableLiveData<String>()

    private val theatersBySwitch: LiveData<Resource<List<CityTheaters>>>

    private val sortedTheaters: LiveData<Resource<List<CityTheaters>>>

    val theaters: LiveData<Resource<List<CityTheaters>>>
        get() = sortedTheaters

    init {

        // Each new state id drops the previous repository LiveData and observes the one returned
        // for the new id.
        theatersBySwitch = Transformations.switchMap(stateIdQuery, StateTheatersMapper(theatersRepository))

        val resultSetterFunction = ResultSetterFunction(
            theatersQuery
        )

        // FunctionObserver wraps the setter so every emitted resource, including non-success ones,
        // reaches theatersQuery.
        theatersQuery.addSource(
            theatersBySwitch,
            FunctionObserver(resultSetterFunction)
        )

        sortedTheaters = Transformations.map(
            theatersQuery,
            FavoritesSortMapper()
        )
    }

    /**
     * Must be called on the main thread, since it uses setValue.
     */
    fun setStateId(stateId: String) {

        stateIdQuery.value = stateId
    }
}
