/*
 * Backs a debug settings screen. It loads the profile from the injected ProfileSource into a
 * LiveData as a success ViewState, and it writes each edited value back through that same source
 * on coroutines. It also opens a streaming session and turns that session's callbacks into
 * DiffusionEvent values on a second LiveData. The saves are fire-and-forget, so nothing waits for
 * a save to finish before a later load runs. subscribeToDiffusion stores the returned
 * SessionHandler so the next subscribe can replace it and unsubscribe can close it.
 */
package com.tordetor.app.ui.settings.debug

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.domain.contract.ProfileSource
import app.model.DebugSettings
import app.model.DiffusionActivationSettings
import app.model.Environment
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.ViewState
import com.dortaria.diffusion.client.callbacks.ErrorReason
import com.dortaria.diffusion.client.topics.details.TopicSpecification
import com.dortaria.diffusion.datatype.json.JSON
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class DebugViewModel @Inject constructor(
        private val debugSettingsUseCase: ProfileSource
) : ViewModel(), CoroutineScope {

    /**
     * These are the events the UI observes. Only topicName, reason and newValue are public, so
     * observers cannot read the specification or the old value.
     */
    sealed class DiffusionEvent {
        class Subscribed(
                val topicName: String?,
                private val specification: TopicSpecification?
        ) : DiffusionEvent()
        /**
         * newValue is always present, while oldValue is nullable.
         */
        class Update2(val topicName: String,
                                 private val specification: TopicSpecification,
                                 private val oldValue: JSON?,
                                 val newValue: JSON) : DiffusionEvent()
        class Error(val reason: ErrorReason?) : DiffusionEvent()
    }

    /**
     * This context is used by the bare launch in saveBookMakerCodes and runs it under viewModelJob
     * on Main. Because it is a SupervisorJob, one failing child does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelJob + Dispatchers.Main

    private var subscription: SessionHandler? = null

    private val viewModelJob = SupervisorJob()

    private val settingsState = MutableLiveData<ViewState>()
    private val diffusionEvents = MutableLiveData<DiffusionEvent>()

    val settings: LiveData<ViewState> = settingsState
    val diffusionEventsLiveData: LiveData<DiffusionEvent> = diffusionEvents


    /**
     * Closes the session last stored by subscribeToDiffusion, and passes null if none was opened.
     * The field is not cleared here, so the next subscribe passes this handler again as the
     * previous session.
     */
    fun unsubscribe() {
        SessionHandlerManager.closeSession(subscription)
    }

    fun getDebugSettings() {
        viewModelScope.launch {
            val debugSettings = debugSettingsUseCase.getProfile()
            // Setting value directly is allowed because viewModelScope runs on the main
            // dispatcher.
            settingsState.value = ViewState.factory.success(debugSettings)
        }
    }

    fun saveBookMakerCodes(bookmakerString: String) {
        launch {
            // Only this save is moved to the IO dispatcher. The other saves call the source from
            // viewModelScope's main dispatcher.
            withContext(Dispatchers.IO) {
                debugSettingsUseCase.setLocale(bookmakerString)
            }
        }
    }

    fun saveCustomDiffusionUrl(customDiffusionUrl: String) {
        viewModelScope.launch {
            debugSettingsUseCase.setNickname(customDiffusionUrl)
        }
    }

    fun saveCustomEnvironmentUrl(customEnvironmentUrl: String) {
        viewModelScope.launch {
            debugSettingsUseCase.setAvatar(customEnvironmentUrl)
        }
    }

    fun saveSelectedEnvironment(selectedEnvironment: Environment) {
        viewModelScope.launch {
            debugSettingsUseCase.setPreferences(selectedEnvironment)
        }
    }

    fun setDiffusionActivationSettings(diffusionActivationSettings: DiffusionActivationSettings) {
        viewModelScope.launch {
            debugSettingsUseCase.setNotifications(diffusionActivationSettings)
        }
    }

    fun subscribeToDiffusion(path: String) {
        // Replaces any previous session; callbacks post their events on the main thread
        subscription = SessionHandlerManager.openSession(
                listOf(path),
                subscription,
                TordetorApplication.instance.repositoryFactory,
                CallType.BOOKMAKER_ODDS,
                viewModelScope,
                valueCallback = { topicName: String?, specification: TopicSpecification? -> viewModelScope.launch(Dispatchers.Main) { diffusionEvents.value = DiffusionEvent.Subscribed(topicName, specification) } },
                errorCallback = { errorReason: ErrorReason? -> viewModelScope.launch(Dispatchers.Main) { diffusionEvents.value = DiffusionEvent.Error(errorReason) } },
                updateCallback = { topicName: String, specification: TopicSpecification, oldValue: JSON?, newValue: JSON -> viewModelScope.launch(Dispatchers.Main) { diffusionEvents.value = DiffusionEvent.Update2(topicName, specification, oldValue, newValue) } },
                tag = DebugViewModel::class.simpleName)
    }
}
