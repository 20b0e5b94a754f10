/*
 * Reports the device position to Backend.updateLocation from a WorkManager job, but only between
 * 06:00 and 23:59 local time and only with location permission. doWork creates the fused location
 * client, asks for the last known location and returns success straight away, so the rest happens
 * later in callbacks. onLastLocation sends the cached fix if GeoUtils accepts it. Otherwise it
 * starts repeating updates, and LocationCallbackHandler sends the first usable fix and then
 * unregisters itself.
 */
package club.calravo.android.service

import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.dialogs.GeoUtils
import app.dialogs.LocationPermissions
import club.calravo.android.backend.Backend
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import org.joda.time.DateTime
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Background Location Worker for background location updates
 * Only works during daytime (6 AM - 12 AM) and only if user has location permission
 */
class BackgroundLocationWorker(
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    
    /**
     * Assigned at the start of each doWork. Both the companion's onLastLocation and the inner
     * callback reach it through this worker instance, so they depend on doWork having run first.
     */
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    
    companion object {
        /**
         * Uses the default time zone through DateTime.now(). For example, 05:59 gives hour 5 and
         * returns false, while 06:00 gives 6 and 23:45 gives 23, which both return true.
         */
        private fun isDaytime(): Boolean {
            val now = DateTime.now()
            val hour = now.hourOfDay
            return hour in 6..23 // 6 AM to 12 AM (11 PM)
        }
        
        private fun onLastLocation(worker: BackgroundLocationWorker, task: Task<Location>) {
            if (task.isSuccessful && task.result != null) {
                val loc = task.result!!
                if (GeoUtils.isUsableLocation(loc)) {
                    worker.sendLocation(loc)
                    return
                }
            }
            
            // No usable last location: request fresh updates instead
            val locationRequest = LocationRequest.create().apply {
                // Both intervals are 5000 ms, so fixes arrive about every five seconds until the
                // callback removes the request.
                interval = 5000L
                fastestInterval = 5000L
                priority = 102
            }
            
            // Updates are delivered on the main looper. If permission was revoked after doWork
            // checked it, the SecurityException is only printed and no location is sent.
            try {
                worker.mFusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    worker.locationCallback,
                    Looper.getMainLooper()
                )
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }
    
    override fun doWork(): Result {
        // Check if daytime and request location if we have permissions
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        
        if (isDaytime() && LocationPermissions.hasLocationPermission(context)) {
            try {
                mFusedLocationClient.lastLocation
                    .addOnCompleteListener(lastLocationListener)
                
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        
        // Always return success
        return Result.success()
    }
    
    private val lastLocationListener = OnCompleteListener<Location> { task ->
        onLastLocation(this, task)
    }
    
    private val locationCallback = LocationCallbackHandler()
    
    inner class LocationCallbackHandler : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)
            val location = result.locations.lastOrNull()
            
            // Only the newest location in the batch is checked. An unusable one leaves the request
            // active, so updates keep coming until a usable fix arrives.
            if (location != null && GeoUtils.isUsableLocation(location)) {
                sendLocation(location)
                mFusedLocationClient.removeLocationUpdates(this)
            }
        }
    }
    
    private fun sendLocation(location: Location?) {
        if (location == null) return
        
        // Silently update location - background worker doesn't need to show UI feedback
        Backend.updateLocation(
            location.latitude,
            location.longitude,
            true,
            object : Backend.SuccessCallback {
                override fun onSuccess(status: String?) {
                    // Silently succeed - background worker
                }
                
                override fun onFailure(title: String, message: String?) {
                    // Silently fail - background worker
                }
            }
        )
    }
}
