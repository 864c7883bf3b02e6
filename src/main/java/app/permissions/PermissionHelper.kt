/*
 * Checks and requests Android runtime permissions for an Activity or Fragment caller. When the
 * platform and the caller both ask for a rationale, it shows an explanation dialog first. Checking
 * goes through hasPermission for each permission, and the two private flags carry the outcome of
 * that pass into the decision about what to do next. Results of an actual request arrive through
 * the platform callback, where isGranted can read the grant array.
 */
package app.permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.DialogUtils
import java.lang.ref.WeakReference

class PermissionHelper(private val resourcesUtils: AndroidResourceProvider) {

    /**
     * Any caller other than an Activity or Fragment reports the permission as not granted. So does
     * a Fragment that is not attached to a context.
     */
    fun hasPermission(caller: Any, permission: String): Boolean {
        when (caller) {
            is Activity -> {
                return if (ContextCompat.checkSelfPermission(caller, permission) == PackageManager.PERMISSION_GRANTED) true
                else false
            }
            is Fragment -> {
                val appContext = caller.context ?: return false
                return if (ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED) true
                else false
            }
            else -> {
                return false
            }
        }
    }

    fun requestPermissions(
            fragment: Fragment,
            onComplete: ((Unit?) -> Unit)?,
            permissions: List<String>,
            rationale: String?,
            requestCode: Int,
            needsRationale: Boolean
    ) = checkAndRequest(fragment, onComplete, permissions, rationale, requestCode, needsRationale)

    /**
     * Both flags are reset at the start of every checkAndRequest call and are read only within it.
     */
    private var permissionMissing: Boolean = false
    private var showRationale: Boolean = false
    private fun checkAndRequest(
            caller: Any,
            onComplete: ((Unit?) -> Unit)?,
            permissions: List<String>,
            rationale: String?,
            requestCode: Int,
            needsRationale: Boolean
    ) {
        permissionMissing = false
        showRationale = false
        permissions.forEach { permission ->
            if (!hasPermission(caller, permission)) {
                permissionMissing = true
                // Each missing permission overwrites this flag, so only the last missing one
                // decides. For example, if A is missing and needs a rationale but B is missing and
                // does not, showRationale ends false and the request goes out directly.
                showRationale = shouldShowRationale(caller, permission) && needsRationale
            }
        }
        when {
            // If the fragment has no activity, no dialog, request or completion callback follows.
            showRationale -> getActivityOf(caller)?.let { contextActivity ->
                DialogUtils.showTextDialog(WeakReference(contextActivity),
                        false,
                        resourcesUtils.getString(R.string.permission_explanation),
                        rationale,
                        resourcesUtils.getString(R.string.ok_dialog),
                        {
                            requestPermissionsOn(caller, permissions, requestCode)
                        }
                )
            }
            // onComplete is invoked only when nothing was missing; after a request it is not
            // called here.
            permissionMissing -> requestPermissionsOn(caller, permissions, requestCode)
            else -> onComplete?.invoke(null)
        }
    }

    private fun shouldShowRationale(caller: Any, permission: String): Boolean {
        if (caller is Activity) return ActivityCompat.shouldShowRequestPermissionRationale(caller, permission)
        else if (caller is Fragment) return caller.shouldShowRequestPermissionRationale(permission)
        return false
    }

    private fun getActivityOf(caller: Any): Activity? {
        if (caller is Activity) return caller
        else if (caller is Fragment) return caller.activity
        return null
    }

    private fun requestPermissionsOn(caller: Any, permissions: List<String>, requestCode: Int) {
        if (caller is Activity) ActivityCompat.requestPermissions(caller, permissions.toTypedArray(), requestCode)
        else if (caller is Fragment) caller.requestPermissions(permissions.toTypedArray(), requestCode)
    }

    /**
     * An empty array contains no denial, so it counts as granted.
     */
    fun isGranted(grantResults: IntArray): Boolean {
        return ! grantResults.contains(PackageManager.PERMISSION_DENIED)
    }
}
