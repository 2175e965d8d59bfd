package co.valmera.app.analytics.tracking

import android.content.Context
import android.util.Log

/** Event tracking; android.util.Log stands in for the analytics service. */
object EventTracker {
    fun logEvent(context: Context, properties: Map<String, Any>) {
        Log.i("EventTracker", properties.toString())
    }
}
