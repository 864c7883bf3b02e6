/*
 * Tracks an in-app update through the Play Core AppUpdateManager and publishes each step as an
 * UpdateState on a LiveData for observers. checkForUpdates asks for update info and, depending on
 * availability and isLoggedIn, starts either an immediate flow (MANDATORY) or a flexible flow
 * (OPTIONAL); the flexible flow reports download progress through a registered listener. The
 * hosting activity has to forward its results to onActivityResult, which routes them by request
 * code, and call completeUpdate once a flexible download is reported complete. latestVersion is
 * shared state: set on each successful check, saved to settings on a flexible rejection, and
 * compared in postStatus to decide whether a state carries a version.
 */
package com.tordetor.app.common

import android.app.Activity
import android.content.IntentSender
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log.Log
import app.data.repository.UserSettings
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AppUpdater(
  private val appUpdateManager: AppUpdateManager,
  private val appConfigRepository: UserSettings
) {
  private val updateState = MutableLiveData<UpdateState>()
  /**
   * Starts from the stored selectedTab, so until a check succeeds postStatus sees them equal and
   * publishes a null version.
   */
  private var latestVersion = appConfigRepository.selectedTab

  /**
   * Null before any post; because postStatus uses postValue, a status posted moments ago may not
   * show here until the main thread has dispatched it.
   */
  val state: UpdateState?
    get() = updateState.value

  val stateLiveData: LiveData<UpdateState>
    get() = updateState

  fun checkForUpdates(activity: Activity, forceCheck: Boolean = false) {
    Log.debug("Checking for updates ...")

    // Only exceptions thrown while requesting the info or attaching listeners reach the catch
    // below; the check's outcome arrives through the listeners.
    try {
      val task = appUpdateManager.getAppUpdateInfo()

      task.addOnFailureListener(object : OnFailureListener {
        override fun onFailure(e: Exception) {
          Log.errorThrowable(e)
          postStatus(UpdateStatus.UPDATE_CHECK_FAILED)
        }
      })

      task.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
        override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
          Log.debug(appUpdateInfo.toString())

          val isLoggedIn = appConfigRepository.isLoggedIn
          // Set before any postStatus call below, so every state from this check carries the newly
          // reported version unless it equals the stored selectedTab.
          latestVersion = appUpdateInfo.availableVersionCode()

          // An immediate update already in progress is resumed as MANDATORY, whatever the login
          // state.
          if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            Log.debug("Continuing update ...")
            postStatus(UpdateStatus.UPDATE_DOWNLOAD_IN_PROGRESS, UpdatePriority.MANDATORY)
            launchImmediateUpdate(appUpdateManager, appUpdateInfo, activity)
          } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            Log.debug(
              "Update found ... " +
                  "current version: ${appConfigRepository.selectedTab} " +
                  "latest version: $latestVersion " +
                  "deprecation version: ${appConfigRepository.refreshInterval}"
            )

            // Logged-in users get the immediate flow, others the flexible one; if the type for the
            // user's case is not allowed, nothing is posted after the log.
            if (isLoggedIn && appUpdateInfo.isUpdateTypeAllowed(UpdatePriority.MANDATORY.code)) {
              postStatus(UpdateStatus.UPDATE_AVAILABLE, UpdatePriority.MANDATORY)
              launchImmediateUpdate(appUpdateManager, appUpdateInfo, activity)
            } else if (!isLoggedIn && appUpdateInfo.isUpdateTypeAllowed(UpdatePriority.OPTIONAL.code)) {
              postStatus(UpdateStatus.UPDATE_AVAILABLE, UpdatePriority.OPTIONAL)

              // The OPTIONAL state is already posted before this early return, so observers still
              // learn of the update; forceCheck skips the rejection check.
              if (matchesRejectedVersion(latestVersion) && !forceCheck) {
                Log.debug("Update version was rejected")
                return
              }

              launchFlexibleUpdate(appUpdateManager, appUpdateInfo, activity)
            }
          } else {
            postStatus(UpdateStatus.UPDATE_NOT_AVAILABLE)
          }
        }
      })
    } catch (e: Exception) {
      postStatus(UpdateStatus.UPDATE_FAILED)
      FirebaseCrashlytics.getInstance().recordException(e)
    }
  }

  /**
   * Installs a download finished by the flexible flow; failures are posted as UPDATE_FAILED with
   * no priority.
   */
  fun completeUpdate() {
    try {
      appUpdateManager.completeUpdate()
    } catch (e: Exception) {
      postStatus(UpdateStatus.UPDATE_FAILED)
      FirebaseCrashlytics.getInstance().recordException(e)
    }
  }

  /**
   * Request codes other than the two constants are ignored, and the handlers ignore result codes
   * other than OK, CANCELED and RESULT_IN_APP_UPDATE_FAILED.
   */
  fun onActivityResult(requestCode: Int, status: Int) {
    if (requestCode == UPDATE_REQUEST_IMMEDIATE) {
      handleImmediateResult(status)
    } else if (requestCode == UPDATE_REQUEST_FLEXIBLE) {
      handleFlexibleResult(status)
    }
  }

  /**
   * False when nothing has been posted yet or the latest state has no priority, such as
   * UPDATE_NOT_AVAILABLE.
   */
  fun isMandatoryUpdate(): Boolean {
    return state?.priority == UpdatePriority.MANDATORY
  }

  private fun handleFlexibleResult(status: Int) {
    when (status) {
      Activity.RESULT_OK -> {
        Log.debug("User accepted update")
        postStatus(UpdateStatus.UPDATE_ACCEPTED, UpdatePriority.OPTIONAL)
      }
      Activity.RESULT_CANCELED -> {
        Log.debug("User rejected update")
        // Stored before posting, so the UPDATE_REJECTED state itself already carries a null
        // version.
        rejectUpdate()
        postStatus(UpdateStatus.UPDATE_REJECTED, UpdatePriority.OPTIONAL)
      }
      ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
        Log.debug("Update failed")
        postStatus(UpdateStatus.UPDATE_FAILED, UpdatePriority.OPTIONAL)
      }
    }
  }

  private fun handleImmediateResult(status: Int) {
    when (status) {
      Activity.RESULT_OK -> {
        Log.debug("User accepted update")
        postStatus(UpdateStatus.UPDATE_ACCEPTED, UpdatePriority.MANDATORY)
      }
      Activity.RESULT_CANCELED -> {
        Log.debug("User rejected update")
        // Unlike the flexible case, an immediate rejection does not store the version.
        postStatus(UpdateStatus.UPDATE_REJECTED, UpdatePriority.MANDATORY)
      }
      ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
        Log.debug("Update failed")
        postStatus(UpdateStatus.UPDATE_FAILED, UpdatePriority.MANDATORY)
      }
    }
  }

  private fun launchFlexibleUpdate(
    appUpdateManager: AppUpdateManager,
    appUpdateInfo: AppUpdateInfo,
    activity: Activity
  ) {
    Log.debug("Flexible update flow started ...")

    // Kept in a variable so the listener can unregister itself once the download ends
    var listener: InstallStateUpdatedListener? = null
    // Registered before the flow starts so no install state is missed; statuses other than the
    // four handled here, such as pending or installing, are ignored.
    listener = object : InstallStateUpdatedListener {
      override fun onStateUpdate(installState: InstallState) {
        when {
          installState.installStatus() == InstallStatus.DOWNLOADED -> {
            Log.debug("Update has been downloaded")
            postStatus(UpdateStatus.UPDATE_DOWNLOAD_COMPLETE, UpdatePriority.OPTIONAL)

            // End states unregister the listener, while DOWNLOADING keeps it so progress keeps
            // being reported.
            listener?.let {
              appUpdateManager.unregisterListener(it)
            }
          }

          installState.installStatus() == InstallStatus.DOWNLOADING -> {
            Log.debug("Update is downloading ...")
            postStatus(UpdateStatus.UPDATE_DOWNLOAD_IN_PROGRESS, UpdatePriority.OPTIONAL)
          }

          installState.installStatus() == InstallStatus.FAILED -> {
            Log.info("Update has failed with error code ${installState.installErrorCode()}")
            postStatus(UpdateStatus.UPDATE_FAILED, UpdatePriority.OPTIONAL)

            listener?.let {
              appUpdateManager.unregisterListener(it)
            }
          }

          installState.installStatus() == InstallStatus.CANCELED -> {
            Log.info("Update has been canceled")
            postStatus(UpdateStatus.UPDATE_CANCELED, UpdatePriority.OPTIONAL)

            listener?.let {
              appUpdateManager.unregisterListener(it)
            }
          }
        }
      }
    }

    appUpdateManager.registerListener(listener)

    try {
      appUpdateManager.startUpdateFlowForResult(
        appUpdateInfo,
        UpdatePriority.OPTIONAL.code,
        activity,
        UPDATE_REQUEST_FLEXIBLE
      )
    } catch (e: IntentSender.SendIntentException) {
      // The flow never started, so the listener registered above would otherwise stay attached.
      appUpdateManager.unregisterListener(listener)
      postStatus(UpdateStatus.UPDATE_FAILED, UpdatePriority.OPTIONAL)
    }
  }

  private fun launchImmediateUpdate(
    appUpdateManager: AppUpdateManager,
    appUpdateInfo: AppUpdateInfo,
    activity: Activity
  ) {
    Log.debug("Immediate update flow started ...")

    // No listener here: the immediate flow's outcome comes back through onActivityResult with
    // UPDATE_REQUEST_IMMEDIATE.
    try {
      appUpdateManager.startUpdateFlowForResult(
        appUpdateInfo,
        UpdatePriority.MANDATORY.code,
        activity,
        UPDATE_REQUEST_IMMEDIATE
      )
    } catch (e: IntentSender.SendIntentException) {
      postStatus(UpdateStatus.UPDATE_FAILED, UpdatePriority.MANDATORY)
    }
  }

  private fun matchesRejectedVersion(version: Int): Boolean {
    return appConfigRepository.maxStakes == version
  }

  private fun rejectUpdate() {
    appConfigRepository.selectedTab = latestVersion
  }

  private fun postStatus(status: UpdateStatus, priority: UpdatePriority? = null) {
    // With latestVersion 42 and selectedTab 40 the state carries 42; once rejectUpdate sets
    // selectedTab to 42, later states carry null.
    val version = if (latestVersion == appConfigRepository.selectedTab) null else latestVersion
    // postValue lets this run from any thread; several posts before the main thread runs collapse,
    // and observers see only the last.
    updateState.postValue(UpdateState(status, priority, version))
  }

  enum class UpdateStatus {
    UPDATE_CHECK_FAILED,
    UPDATE_AVAILABLE,
    UPDATE_NOT_AVAILABLE,
    UPDATE_DOWNLOAD_IN_PROGRESS,
    UPDATE_DOWNLOAD_COMPLETE,
    UPDATE_FAILED,
    UPDATE_CANCELED,
    UPDATE_REJECTED,
    UPDATE_ACCEPTED;
  }

  /**
   * version is null whenever latestVersion matched selectedTab at post time; priority is null for
   * outcomes not tied to a flow type.
   */
  class UpdateState(
    val status: UpdateStatus,
    val priority: UpdatePriority?,
    val version: Int?
  )

  /**
   * Each code is an AppUpdateType constant, used both to test isUpdateTypeAllowed and to pick the
   * flow in startUpdateFlowForResult.
   */
  enum class UpdatePriority(val code: Int) {
    OPTIONAL(AppUpdateType.FLEXIBLE),
    MANDATORY(AppUpdateType.IMMEDIATE)
  }

  /**
   * These codes tell the results apart in onActivityResult, so they must differ from each other
   * and from any other request code the activity uses.
   */
  companion object {
    private const val UPDATE_REQUEST_IMMEDIATE = 13374
    private const val UPDATE_REQUEST_FLEXIBLE = 45513
  }
}
