package co.valmera.app.analytics.tracking.uxcam

import android.util.Log

/** UXCam session events; android.util.Log stands in for UXCam. */
class UxCamTracker {
    fun logEvent(name: String, properties: Map<String, Any?>) {
        Log.i("UxCam", "$name $properties")
    }
}
