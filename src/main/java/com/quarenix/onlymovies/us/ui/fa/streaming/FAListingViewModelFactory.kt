/*
 * Builds FAListingViewModel with a fixed application, repository and initial listing type. The
 * bookmark repository and the tracker come from the view model's own defaults.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.repository.FAListingRepository

class FAListingViewModelFactory(private val application: Application,
                                   private val faRepository: FAListingRepository,
                                   private val faListingType: FAListingType,
                                   ) : ViewModelProvider.NewInstanceFactory() {
  /**
   * The cast is unchecked, so every requested class gets an FAListingViewModel.
   */
  @Suppress("unchecked_cast")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return FAListingViewModel(
      application, faRepository, faListingType) as T
  }
}
