package co.valmera.app.analytics.tracking.events

import android.content.Context
import android.util.Log

/** Named analytics events; android.util.Log stands in for the analytics service. */
object AnalyticsLogger {
    fun log(name: String, properties: Map<String, Any>, context: Context) {
        Log.i("AnalyticsLogger", "$name $properties")
    }
}
