package app.location

import android.Manifest
import android.content.Context
import android.content.IntentSender
import android.location.Geocoder
import android.location.Location
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.permissions.PermissionHelper
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.io.IOException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Wraps the fused location client for a single location fix. It also reports country codes through
 * Geocoder, checks device location settings and requests the fine-location permission.
 * requestLocation stores the callback, and stopLocationUpdates removes it and cancels the timeout.
 * A Timer marks locationAvailable 30 seconds after updates are requested. Instances come only from
 * create.
 */
class LocationProvider private constructor(private val context: Context,
                                           private val permissionManager: PermissionHelper) {

    private val locationPermission: String = Manifest.permission.ACCESS_FINE_LOCATION
    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * This value is only written by the timeout task, always as true. It is exposed read-only
     * through locationAvailable.
     */
    private val mutableLocationAvailable = MutableLiveData<Boolean>()
    val locationAvailable: LiveData<Boolean> = mutableLocationAvailable

    private var locationRequest: LocationRequest? = null
    /**
     * Written only by checkCountryFromResult.
     */
    var countryCode: String? = null
        private set
    private var locationCallback: LocationCallback? = null
    /**
     * Holds the message of the last failed update request.
     */
    var errorMessage: String? = null
    private var timeoutTimer: Timer? = null

    /**
     * Clears the field after cancelling, because a cancelled Timer cannot schedule again and the
     * next start must create a new one.
     */
    private fun cancelTimer() {
        timeoutTimer?.cancel()
        timeoutTimer = null
    }

    /**
     * Built once and reused, so checkSettings validates the same request that requestUpdates
     * sends: one update, with a 10 s interval, a 5 s fastest interval and a 10 s maximum wait.
     */
    private fun buildLocationRequest(): LocationRequest {
        if(locationRequest == null) {
            locationRequest = LocationRequest.create().apply {
                setNumUpdates(1)
                setFastestInterval(5000L)
                setInterval(10000L)
                setPriority(100)
                setMaxWaitTime(10000L)
            }
        }
        return locationRequest!!
    }

    /**
     * The timeout starts before the request, and updates are delivered on the main looper. When
     * the request fails, errorMessage is set before onError runs.
     */
    private fun requestUpdates(callback: LocationCallback, onError: (() -> Any)?) {
        startTimeoutTimer()

        fusedClient.requestLocationUpdates(buildLocationRequest(), callback, Looper.getMainLooper())
                .addOnFailureListener {
                    errorMessage = it.message
                    onError?.invoke()
                }
    }

    //Emits true on locationAvailable 30 seconds after location updates are requested.
    private fun startTimeoutTimer() {
        // Reuses the held Timer, so a second start before cancelTimer schedules a second task on
        // the same thread.
        if (timeoutTimer == null) {
            timeoutTimer = Timer()
        }
        val timeoutTimerTask: TimerTask = object : TimerTask() {
            override fun run() {
                mutableLocationAvailable.postValue(true)
            }
        }

        // The task runs on the Timer's background thread, which is why it uses postValue rather
        // than setValue.
        timeoutTimer?.schedule(timeoutTimerTask, 30000)
    }

    /**
     * Returns true as soon as any location resolves to "GB" or "IE". Otherwise it records the
     * country code of the last address that resolved and returns false. For example, locations
     * that resolve to "FR" and then "GB" leave countryCode as "FR" and return true. A Geocoder
     * IOException skips that location, and a null result returns false.
     */
    fun checkCountryFromResult(locationResult: LocationResult?):Boolean {
        val restrictedCountries = listOf("GB", "IE")
        locationResult?.locations?.forEach {
            try {
                val geocoder = Geocoder(context, Locale.UK)
                val address = geocoder.getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull()
                if (address != null) {
                    if (address.countryCode in restrictedCountries) {
                        return true
                    }
                    countryCode = address.countryCode
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun requestLocation(caller:Any,
                        locationCallback: LocationCallback,
                        onError: (() -> Any)? = null) {
        // Without the permission nothing happens: neither the callback nor onError is called.
        if (permissionManager.hasPermission(caller, locationPermission)) {
            // Stored so that stopLocationUpdates can remove it later.
            this.locationCallback = locationCallback
            //Use the last known location if there is one, else request updates
            fusedClient
                .lastLocation
                .addOnSuccessListener(object : OnSuccessListener<Location?> {
                    override fun onSuccess(location: Location?) {
                        // A last known location goes straight to the callback as a one-location
                        // result, with no timeout started. A null location or a failed lookup
                        // falls back to requesting updates.
                        if (location != null) {
                            locationCallback.onLocationResult(LocationResult.create(listOf(location)))
                        }
                        else requestUpdates(locationCallback, onError)
                    }
                })
                .addOnFailureListener { requestUpdates(locationCallback, onError) }

        }
    }

    /**
     * On success it runs onSuccess. A resolvable failure launches the resolution dialog from the
     * fragment with request code 9898, so the fragment must match that code to see the outcome.
     * Other failures are dropped silently.
     */
    fun checkSettings(fragment: Fragment, onSuccess: (() -> Any)?) {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(buildLocationRequest())
        val client: SettingsClient = LocationServices.getSettingsClient(context)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener { onSuccess?.invoke() }
        task.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    if (e is ResolvableApiException) {
                        // Start the resolution the exception carries from the fragment.
                        try {
                            e.resolution
                                .run { fragment.startIntentSenderForResult(intentSender,
                                    9898,
                                    null,0,0,0,null) }
                        } catch (sendEx: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
                }
            })
    }

    /**
     * Removes updates only for the callback stored by requestLocation, and stops any pending
     * timeout from marking locationAvailable.
     */
    fun stopLocationUpdates() {
        locationCallback?.let { fusedClient.removeLocationUpdates(it) }
        cancelTimer()
    }

    /**
     * Asks PermissionHelper for the fine-location permission only, passing the caller's request
     * code and rationale through.
     */
    fun requestPermission(fragment: Fragment, callback: ((Unit?) -> Unit)? = null, requestCode: Int, rationale: String? = null) {
        permissionManager.requestPermissions(fragment, callback, listOf(locationPermission), rationale, requestCode,false)
    }

    companion object {
        /**
         * Each call builds a new provider, so callers must reuse one instance to share its
         * callback, timer and country code.
         */
        fun create(context: Context, permissionManager: PermissionHelper) = LocationProvider(context, permissionManager)
    }
}
