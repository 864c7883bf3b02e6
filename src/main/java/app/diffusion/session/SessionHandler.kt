/*
 * Opens a Diffusion client session, subscribes it to a list of topic paths as JSON value streams,
 * and turns each received value into a typed object that is stored in a repository. The
 * companion's connect starts the session with the handler as its open callback. onOpened then
 * stores the session and subscribes the current paths. Each stream's onValue passes the value
 * through handleUpdate, which picks a class from the topic path, parses the JSON with Gson and
 * hands the result to dispatchUpdate. The instance fields paths, session, streams and active are
 * shared by every callback, and reloadSubscriptions unsubscribes everything before subscribing the
 * new list.
 */
package app.diffusion.session

import com.google.gson.Gson
import com.tordetor.app.common.TordetorApplication
import com.dortaria.diffusion.client.Diffusion
import com.dortaria.diffusion.client.callbacks.ErrorReason
import com.dortaria.diffusion.client.features.Topics
import com.dortaria.diffusion.client.session.Session
import com.dortaria.diffusion.client.session.SessionFactory
import com.dortaria.diffusion.client.topics.details.TopicSpecification
import com.dortaria.diffusion.datatype.json.JSON
import app.match.events.DiffusionMatchStatsData
import app.match.events.DiffusionSubevent
import f.d.b.x0.odds.BetOdds
import app.betting.model.Resource
import app.jalvedor.store.RepositoryProvider
import app.log.Log
import app.model.Environment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * errorCallback fires both when the session fails to open and when a single topic stream reports
 * an error. valueCallback fires once a topic subscription is confirmed. updateCallback fires for
 * every value that arrives while the handler is active.
 */
class SessionHandler(
    paths: List<String>,
    private val repositoryFactory: RepositoryProvider,
    private val coroutineScope: CoroutineScope,
    private val valueCallback: ((topicPath: String?, specification: TopicSpecification?) -> Unit)?,
    private val errorCallback: ((reason: ErrorReason?) -> Unit)?,
    private val updateCallback: ((topicPath: String, specification: TopicSpecification, oldValue: JSON?, newValue: JSON) -> Unit)?
) : SessionFactory.OpenCallback {

    /**
     * Holds the paths currently subscribed. subscribePaths replaces it and unsubscribeAll empties
     * it, so a session reopened after unsubscribeAll subscribes to nothing.
     */
    private var paths: List<String> = paths
    private var session: Session? = null
    /**
     * Kept so that unsubscribeAll can detach exactly the streams this handler registered.
     */
    private val streams = mutableListOf<Topics.ValueStream<JSON>>()
    var tag: String? = null
    /**
     * Gates onValue. closeSession clears it so that values arriving after close are dropped, and
     * onOpened sets it again.
     */
    private var active = true

    companion object {
        private val gson = Gson()
        /**
         * Evaluated once, when the companion object is first used. connect reads whatever value
         * the var holds at call time.
         */
        var diffusionUrl = TordetorApplication.getInstance().repositoryFactory.environmentRepository.let {
            // Only CUSTOM reads the live-data URL stored from the debug screen, as the API URL does.
            val environment = it.getProfile()
            if (environment == Environment.CUSTOM) it.getUserId() else environment.diffusionURL
        }

        private fun logDebug(message: String) {
            Log.debug(message)
            logLocked(message)
        }

        @Synchronized
        private fun logLocked(message: String) { }

        /**
         * When the server closes the session or it fails, the listener calls connect again with
         * the same handler. The new session then reaches onOpened, which resubscribes the current
         * paths, and every reconnect registers one more listener.
         */
        fun connect(sessionHandler: SessionHandler) {
            Diffusion.sessions()
                .reconnectionTimeout(300000)
                .listener(object : Session.Listener {
                    override fun onSessionStateChanged(session: Session, oldState: Session.State, newState: Session.State) {
                        if (newState == Session.State.CLOSED_BY_SERVER || newState == Session.State.CLOSED_FAILED) {
                            Log.debug("[Diffusion Session State] Connection closed by server, reconnecting ...")
                            connect(sessionHandler)
                        }
                    }
                })
                .recoveryBufferSize(256)
                .open(diffusionUrl, sessionHandler)
        }

        /**
         * Does nothing when the JSON or the path is null, or when no class matches the path.
         * Otherwise it parses, logs and dispatches the value.
         */
        fun handleUpdate(json: JSON?, topicPath: String?, repositoryFactory: RepositoryProvider, session: Session?, coroutineScope: CoroutineScope, tag: String?) {
            if (json != null && topicPath != null) {
                val eventClass = resolveEventClass(topicPath)
                eventClass?.let {
                    val diffusionUpdate = gson.fromJson(json.toJsonString(), it)
                    if (diffusionUpdate is DiffusionSubevent) {
                        logDebug("+++++++++++++++++ DiffusionSubevent JSON as it comes +++++++++++++++++")
                        val jsonString = json.toJsonString()
                        logDebug(jsonString)
                    } else if (diffusionUpdate is DiffusionMatchStatsData) {
                        logDebug("+++++++++++++++++ DiffusionMatchStatsData JSON as it comes +++++++++++++++++")
                        val jsonString = json.toJsonString()
                        logDebug(jsonString)
                        // Match-stats data gets its subevent id from the topic path, and
                        // dispatchUpdate keys the card resource by that id.
                        diffusionUpdate.subeventID = DiffusionMatchStatsData.getSubEventId(topicPath)
                    }
                    dispatchUpdate(diffusionUpdate, repositoryFactory, coroutineScope)
                    Log.debug("class: " + tag + " sessionId: " + session?.sessionId + " diffusion json is : " + json.toJsonString() + "\n\n")
                }
            }
        }

        /**
         * The first matching test wins, so a path that matched several patterns would be parsed as
         * BetOdds before the other types.
         */
        private fun resolveEventClass(topicPath: String): Class<*>? {
            return when {
                BetOdds.matchesPath(topicPath) -> BetOdds::class.java
                DiffusionSubevent.matchesPath(topicPath) -> DiffusionSubevent::class.java
                DiffusionMatchStatsData.matchesPath(topicPath) -> DiffusionMatchStatsData::class.java
                else -> null
            }
        }

        /**
         * Each type goes to its own repository. Match stats go through putCardResource and
         * subevents through putEventResource, both keyed by subeventID. Odds are added to the
         * live-odds watchlist. Any other type is ignored.
         */
        private fun dispatchUpdate(update: Any?, repositoryFactory: RepositoryProvider, coroutineScope: CoroutineScope) {
            if (update is DiffusionMatchStatsData) {
                logDebug("diff-match-stats sub id: " + update.subeventID + " *************************************")
                repositoryFactory.cardRepository.putCardResource(Resource.success(update), update.subeventID)
            } else if (update is DiffusionSubevent) {
                logDebug("diff-event sub id: " + update.subeventID + " *************************************")
                for (event in update.homeEvents) {
                    logDebug("diff-event sub HOME type: " + event.incident.type + " time: " + event.incident.time + " player: " + event.incident.player)
                }
                for (event in update.awayEvents) {
                    logDebug("diff-event sub AWAY type: " + event.incident.type + " time: " + event.incident.time + " player: " + event.incident.player)
                }
                for (event in update.generalEvents) {
                    logDebug("diff-event sub GENERAL type: " + event.incident.type + " time: " + event.incident.time + " player: " + event.incident.player)
                }
                repositoryFactory.cardRepository.putEventResource(Resource.success(update), update.subeventID)
            } else if (update is BetOdds) {
                // The odds write runs on the Default dispatcher inside the caller's scope, so it
                // is skipped if that scope has been cancelled.
                coroutineScope.launch(Dispatchers.Default) {
                    repositoryFactory.liveOddsUpdatesRepository.addToWatchlist(update)
                }
            }
        }
    }

    /**
     * paths is replaced before subscribing, so even a list that fails partway through still counts
     * as current for reloadSubscriptions and unsubscribeAll.
     */
    private fun subscribePaths(pathsToSubscribe: List<String>) {
        try {
            Log.debug("Connecting to : " + pathsToSubscribe.size + " paths")
            paths = pathsToSubscribe
            // When there is no session yet, topics is null. The streams are still collected but
            // nothing is registered with the server.
            val topics: Topics? = session?.feature(Topics::class.java)
            for (path in pathsToSubscribe) {
                logDebug("try to subscribe to $path")
                val stream = object : Topics.ValueStream.Default<JSON>() {
                    override fun onValue(topicPath: String?, specification: TopicSpecification?, oldValue: JSON?, newValue: JSON?) {
                        // Values arriving after closeSession are discarded here rather than
                        // relying on the server to stop sending them.
                        if (active) {
                            handleUpdate(newValue, topicPath, repositoryFactory, session, coroutineScope, tag)
                            // updateCallback takes non-null arguments, so it is called only when
                            // the path, specification and new value are all present.
                            if (topicPath != null && specification != null && newValue != null) {
                                updateCallback?.invoke(topicPath, specification, oldValue, newValue)
                            }
                        }
                    }

                    override fun onError(reason: ErrorReason?) {
                        super.onError(reason)
                        Log.warn("Unable to subscribe to: $path ($reason)")
                        errorCallback?.invoke(reason)
                    }

                    override fun onSubscription(topicPath: String?, specification: TopicSpecification?) {
                        super.onSubscription(topicPath, specification)
                        logDebug("Subscribed to: $topicPath")
                        valueCallback?.invoke(topicPath, specification)
                    }
                }
                // Recorded before addStream so that unsubscribeAll removes the stream even if the
                // later calls throw.
                streams.add(stream)
                topics?.addStream(path, JSON::class.java, stream)
                topics?.subscribe(path, Topics.CompletionCallback.Default())
            }
        } catch (e: Exception) {
            Log.errorThrowable(e)
        }
    }

    /**
     * Only logs the session id, so the log shows when a handler is garbage collected.
     */
    fun finalize() {
        Log.debug("[Diffusion Session State] GC session handler " + session?.sessionId)
    }

    fun closeSession() {
        Log.debug("[Diffusion Session State] Closing session: " + session?.sessionId)
        session?.close()
        // Cleared after close, so no value handled by onValue after this point reaches the
        // repositories or updateCallback.
        active = false
    }

    fun isConnected(): Boolean {
        val state = session?.state
        // A handler whose session has not opened, or whose open failed, reports false.
        return state?.isConnected() ?: false
    }

    fun reloadSubscriptions(paths: List<String>) {
        // Returns early when every requested path is already among the current ones. For example,
        // current [a, b, c] and requested [a, b] intersect to size 2, which equals 2, so nothing
        // changes and c stays subscribed. Because intersect yields a set, requesting [a, a]
        // against [a] gives 1 against 2 and forces a reload.
        if (this.paths.intersect(paths).size == paths.size) {
            return
        }
        Log.debug("Reload subscriptions: " + paths.size)
        // Unsubscribing first empties paths and streams, so subscribePaths starts from a clean
        // state.
        unsubscribeAll()
        subscribePaths(paths)
    }

    override fun onError(reason: ErrorReason?) {
        Log.debug("[Diffusion Session State] Failed to open session because: $reason")
        // Clearing the session makes isConnected return false, so SessionHandlerManager builds a
        // new handler on its next openSession call.
        session = null
        errorCallback?.invoke(reason)
    }

    override fun onOpened(openedSession: Session?) {
        Log.debug("[Diffusion Session State] Opening session " + openedSession?.sessionId)
        active = true
        session = openedSession
        // Subscribes whatever paths the handler holds now, which covers both the first open and
        // reconnections started by connect's listener.
        subscribePaths(paths)
    }

    fun unsubscribeAll() {
        try {
            Log.debug("Unsubscribing from ${paths.size} paths")
            val topics: Topics? = session?.feature(Topics::class.java)
            // Streams are removed locally before the server-side unsubscribe, so no further values
            // reach onValue for them.
            streams.forEach { topics?.removeStream(it) }
            streams.clear()
            for (path in paths) {
                topics?.unsubscribe(path, object : Topics.CompletionCallback {
                    override fun onComplete() {
                        Log.debug("successfully unsubscribed for diffusion path $path")
                    }

                    override fun onDiscard() {
                        Log.verbose("failed to unsubscribe for diffusion path $path")
                    }
                })
            }
        } catch (e: Exception) {
            Log.errorThrowable(e)
        } finally {
            // Emptied in finally, so paths is cleared even when removing streams or unsubscribing
            // throws.
            paths = emptyList()
        }
    }
}
