/*
 * Loads the About screen data and exposes it as LiveData: loadViewState starts a coroutine that
 * fetches the item list, then postViewState combines it with config values into one
 * AboutViewState.
 */
package com.tordetor.app.ui.settings.about

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.version.VersionInfo
import app.model.OfferDetails
import app.domain.contract.JalveDorSource
import javax.inject.Inject
import kotlinx.coroutines.launch

open class AboutViewModel @Inject constructor(
    private val buildConfig: VersionInfo,
    private val appConfigUseCase: JalveDorSource
) : ViewModel() {
    private val mutableViewState = MutableLiveData<AboutViewState>()
    val viewState: LiveData<AboutViewState> = mutableViewState

    private fun postViewState(usedThirdPartyLibraries: List<OfferDetails>) {
        // Setting value directly needs the main thread, which viewModelScope's Main dispatcher
        // provides. The appVersion slot is filled from getCurrency().
        mutableViewState.value = AboutViewState(
            appConfigUseCase.getCurrency(),
            // The branch name is only shown in debug builds
            if (buildConfig.isDebugBuild()) buildConfig.getVersion() else null,
            usedThirdPartyLibraries
        )
    }

    /**
     * Each call starts another fetch, and whichever finishes last sets the state.
     */
    fun loadViewState() {
        viewModelScope.launch {
            val usedThirdPartyLibraries = appConfigUseCase.getBetItems()
            postViewState(usedThirdPartyLibraries)
        }
    }
}
