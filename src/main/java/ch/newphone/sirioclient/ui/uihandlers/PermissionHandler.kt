/*
 * Requests location, notification and full-screen-intent permissions, and relays the location
 * outcome to a WebView geolocation callback. A location request stores the callback and origin in
 * shared fields. If permission is already granted, the callback is answered at once; otherwise the
 * system prompt is shown, and the host must forward the result to onRequestPermissionsResult,
 * which answers and clears the stored pair. Only one pending request is held, so a new request
 * replaces an unanswered earlier one. Notification and full-screen checks run only on the API
 * levels that have them.
 */
package ch.newphone.sirioclient.ui.uihandlers

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.GeolocationPermissions

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionHandler {
    private const val PERMISSIONS_REQUEST_LOCATION = 1
    private const val PERMISSIONS_REQUEST_PUSH = 2

    /**
     * Pending callback and origin, kept between the prompt and its result; null when nothing is
     * pending.
     */
    private var currentCallback: GeolocationPermissions.Callback? =
        null
    private var currentOrigin: String? = null

    fun requestLocationPermission(
        fragment: Fragment,
        origin: String,
        callback: GeolocationPermissions.Callback?
    ) {
        currentCallback = callback
        currentOrigin = origin
        if (ContextCompat.checkSelfPermission(
                fragment.requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) requestLocationPermission(fragment)
        else {
            // The arguments are origin, allow=true and retain=false, so the WebView does not
            // remember the grant.
            callback?.invoke(origin, true, false)
            cleanUpCallBack()
        }
    }

    fun requestPushPermission(activity: Activity) {
        // POST_NOTIFICATIONS exists only from Android 13; below that, no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_DENIED
            ) ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PERMISSIONS_REQUEST_PUSH
            )
        }
    }

    /**
     * Other request codes, including PERMISSIONS_REQUEST_PUSH, are ignored, leaving any stored
     * callback untouched.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            informCallbacks(grantResults)
        }
    }

    private fun requestLocationPermission(fragment: Fragment) {
        ActivityCompat.requestPermissions(
            fragment.requireActivity(),
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSIONS_REQUEST_LOCATION
        )
    }
    fun canUseFullScreenIntent(activity: Activity): Boolean{
        // Before Android 14 this returns true without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val systemService = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return systemService.canUseFullScreenIntent()
        }
        return true
    }

    fun requestFullScreenPermission(activity: Activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val systemService = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!systemService.canUseFullScreenIntent()){
                // Opens the system settings page for this package so the user can allow
                // full-screen intents there.
                val intent = Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT)
                intent.data = Uri.parse("package:${activity.packageName}")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            }
        }
    }

    private fun informCallbacks(grantResults: IntArray) {
        // An empty result array, as when the prompt is interrupted, is answered as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) currentCallback?.invoke(
            currentOrigin,
            true,
            false
        )
        else currentCallback?.invoke(currentOrigin, false, false)
        // Clearing afterwards ensures a stored callback is answered at most once.
        cleanUpCallBack()
    }

    private fun cleanUpCallBack() {
        currentCallback = null
        currentOrigin = null
    }
}
