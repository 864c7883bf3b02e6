/*
 * Decides whether a live-data session is needed for a call type. It then either reuses a connected
 * handler by reloading its paths, replaces a missing or disconnected handler with a newly
 * connected one, or returns null.
 */
package app.diffusion.session

import com.dortaria.diffusion.client.callbacks.ErrorReason
import com.dortaria.diffusion.client.topics.details.TopicSpecification
import com.dortaria.diffusion.datatype.json.JSON
import app.jalvedor.store.RepositoryProvider
import app.data.repository.UserSettings
import kotlinx.coroutines.CoroutineScope

object SessionHandlerManager {

  fun openSession(
    list: List<String>?,
    sessionHandler: SessionHandler?,
    repositoryFactory: RepositoryProvider,
    callType: CallType,
    coroutineScope: CoroutineScope,
    valueCallback: ((topicPath: String?, specification: TopicSpecification?) -> Unit)? = null,
    errorCallback: ((reason: ErrorReason?) -> Unit)? = null,
    updateCallback: ((topicPath: String, specification: TopicSpecification, oldValue: JSON?, newValue: JSON) -> Unit)? = null,
    tag: String? = null
  ): SessionHandler? {
    // Returns null when the list is null or the call type is disabled. In both cases the handler
    // passed in is left untouched.
    val result = list?.let { sessionListeners ->
      if (isCallTypeEnabled(callType, repositoryFactory.appConfigRepository)) {
        var tempSessionHandler: SessionHandler? = sessionHandler
        // A handler that is null or not connected is closed and replaced by a new one. A connected
        // handler keeps its session and only has its subscriptions reloaded.
        if (sessionHandler == null || !sessionHandler.isConnected()) {
          closeSession(sessionHandler)
          tempSessionHandler = SessionHandler(sessionListeners, repositoryFactory, coroutineScope, valueCallback, errorCallback, updateCallback)
          SessionHandler.connect(tempSessionHandler)
          // The tag is assigned only to newly created handlers. A reused handler keeps the tag it
          // already had.
          tempSessionHandler.tag = tag
        } else {
          sessionHandler.reloadSubscriptions(sessionListeners)
        }

        tempSessionHandler
      } else {
        null
      }
    }

    return result
  }

  /**
   * Always returns null, so a caller can clear its reference in the same statement, for example
   * handler = closeSession(handler).
   */
  fun closeSession(sessionHandler: SessionHandler?): SessionHandler? {
    sessionHandler?.unsubscribeAll()
    sessionHandler?.closeSession()
    return null
  }

  /**
   * Each call type is enabled by a different flag of the settings passed in as
   * appConfigRepository.
   */
  private fun isCallTypeEnabled(callType: CallType, userSettings: UserSettings): Boolean =
    when (callType) {
      CallType.BOOKMAKER_ODDS -> userSettings.isDarkMode
      CallType.LIVE_SUBEVENT -> userSettings.isFirstLaunch
      CallType.LIVE_MATCH_STATS -> userSettings.isTrackingEnabled
    }
}
