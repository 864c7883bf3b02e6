/*
 * Ends the user's session. It posts a loading state, asks the auth service to log out with the
 * stored token when there is one, ends the local session and then posts the outcome on the event
 * bus.
 */
package app.bet.status

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobResource
import app.jalvedor.jobs.base.JobResource.Status
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.data.repository.SessionManager
import com.tordetor.data.network.services.AuthService
import org.greenrobot.eventbus.EventBus

class LogoutJob constructor(
    params: JobSpec,
    eventBus: EventBus,
    private val accountService: AuthService,
    private val sessionRepository: SessionManager,
) : RetryingJob(params, eventBus) {

    /**
     * Posts ERROR with both flags false and returns JalvedorRequest(false).
     */
    override fun onFailure(
        throwable: Throwable,
        remainingRetries: Int,
        reachedRetryLimit: Int,
    ): JalvedorRequest {
        eventBus.post(LogoutState(false, Status.ERROR, false))
        return JalvedorRequest(false)
    }

    override fun doWork() {
        // Stays false when there is no token, so no server call is made and the final state
        // reports failure.
        var result = false
        eventBus.post(LogoutState(true, Status.LOADING, false))
        sessionRepository.getToken()?.let { token ->
            val response = accountService.logout(token).execute()
            // A null body, or a success field that is not true, counts as failure even when the
            // HTTP call succeeds.
            result = response.isSuccessful && response.body()?.success == true
        }
        // The local session is ended even when the server logout failed
        sessionRepository.endSession()
        eventBus.post(LogoutState(result, Status.DATA, result))
    }

    class LogoutState(isAuthenticated: Boolean, state: Status, success: Boolean) : JobResource<Boolean>(isAuthenticated, state, success)
}
