package com.tordetor.app.ui.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import app.bet.model.SportSection
import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.store.RepositoryProvider
import app.betting.model.ResourceStatus
import app.categories.Category
import app.data.repository.BetSettingsRepository
import app.data.repository.LoginRepository
import app.data.repository.PreferencesRepository
import app.domain.contract.AgeVerifier
import app.domain.contract.JalveDorSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.PreferencesStore
import app.domain.contract.StatsSource
import app.model.ResultState
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Main screen state: categories, navigation requested by the jalvedor, session and config flags,
 * and logout.
 */
class MainViewModel @Inject constructor(
        private val categoriesUseCase: StatsSource,
        private val appConfigUseCase: JalveDorSource,
        private val pushNotificationsUseCase: AgeVerifier,
        private val userPreferencesUseCase: PreferencesStore,
        private val remoteConfigUseCase: BetSettingsRepository,
        private val userPreferencesRepository: PreferencesRepository,
        private val bookmakersUseCase: BookmakerRepository,
        private val jobManager: JobRunner,
        private val jobFactory: JalvedorJobFactory,
        private val repositoryFactory: RepositoryProvider,
        private val passwordManagerRepository: LoginRepository
) : ViewModel() {
    private val mutableCategories = MutableLiveData<List<Category>>()

    /**
     * Observe the loaded categories.
     */
    val categories: LiveData<List<Category>> = mutableCategories

    private val mutableNavigation = MutableLiveData<NavDirections>()

    /**
     * Observe the navigation requests registered by the jalvedor
     */
    val navigation: LiveData<NavDirections> = mutableNavigation
    /**
     * Starts true, and nothing in this class sets it back.
     */
    var firstRun : Boolean = true

    val isActive: Boolean get() = repositoryFactory.settingsRepository.isSessionValid


    val isEnabled: Boolean get() = appConfigUseCase.isEnabled()

    /**
     * Check remote config to see if this feature is enabled.
     */
    fun isRemoteFlagEnabled(): Boolean = remoteConfigUseCase.isFreeBetAvailable()

    /**
     * Check if the user has already authenticated
     * @return if the user authenticated (true), or not (false)
     */
    val isRegistered: Boolean
        get() = repositoryFactory.sessionRepository.isSessionActive()

    /**
     * Logout and clear all user related data from the app.
     */
    fun logout() {
        // Runs in this order in one coroutine: logout, clear bookmakers, reset preferences, then
        // queue the logout job. Clearing the ViewModel cancels viewModelScope, which can stop the
        // later steps.
        viewModelScope.launch {
            passwordManagerRepository.logout()
            bookmakersUseCase.clearBookmakers()
            userPreferencesRepository.resetPreferences()
            jobManager.addJobInBackground(jobFactory.createLogoutJob())
        }
    }

    /**
     * Only refreshes the user preferences. It must be called from a coroutine.
     */
    suspend fun waitForSession() {
        userPreferencesRepository.fetchUserPreferences()
    }

    /**
     * Enable debug mode:
     * @param enable true to show debug tools, and false for no debug tools
     */
    fun setDebugMode(enable: Boolean) {
        // Writes through setMultiple. isAnalyticsEnabled reads the multiple flag from the same
        // source.
        appConfigUseCase.setMultiple(enable)
    }

    /**
     * Enable test mode:
     * @param enable true to enable test mode, and false to disable it
     */
    fun setTestMode(enable: Boolean) {
        // This is the same enabled flag that isEnabled reads.
        appConfigUseCase.setEnabled(enable)
    }

    /**
     * Check analytics flag
     * @return true to enable analytics on this device, and false for no analytics
     * */
    fun isAnalyticsEnabled(): Boolean {
        return appConfigUseCase.isMultiple()
    }

    fun observeNavigation(lifecycleOwner: LifecycleOwner){
        // Each call adds a new observer for the owner's lifecycle, so call it once per owner or
        // navigation is published more than once.
        repositoryFactory.jalvedorRepository.getNavigationEvents().observe(lifecycleOwner, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    // Only SUCCESS acts, and other statuses and null resources are ignored. Bets
                    // are reset on every success, even when no direction is published because data
                    // is null.
                    ResourceStatus.SUCCESS -> {
                        resource.data?.let {
                            mutableNavigation.value = it
                        }
                        repositoryFactory.jalvedorRepository.resetBets()
                    }
                    else -> Unit
                }
            }
        })
    }

    /**
     * The crash recovery flag, kept where the application's crash handler reads and writes it.
     */
    fun setCrashRecoveryPending(pending: Boolean) {
        repositoryFactory.appConfigRepository.isNotificationsEnabled = pending
    }

    fun resetRefreshTimer() {
        repositoryFactory.userStatsRepository.setLastSyncDate(Date(0L))
    }

    fun resetSession() {
        // isActive reads this same flag, so it reports false afterwards.
        repositoryFactory.settingsRepository.isSessionValid = false
    }

    fun resolveCategory(categoryId: Int?): Category? {
        // A null id gives null. Ids that map to a composite are looked up by category and group
        // id. All other ids are looked up directly, widened to Long.
        return categoryId?.let { id ->
            val composite = SportSection.getCompositeFromStaticId(id)
            if (composite != null) {
                repositoryFactory.categoriesRepository.getFilter(composite.categoryId, composite.categoryGroupId)
            } else {
                repositoryFactory.categoriesRepository.getFilterById(id.toLong())
            }
        }
    }

    fun getCategoryList(): List<Category> {
        return repositoryFactory.categoriesRepository.getCachedCategoryList()
    }

    fun getCategories() {
        viewModelScope.launch {
            val result = categoriesUseCase.getStats()
            // Only Success updates the categories. Any other result leaves the previous list in
            // place and is not reported.
            when(result){
                is ResultState.Success -> mutableCategories.value = result.data.filterNotNull()
                else -> Unit
            }

        }
    }
}
