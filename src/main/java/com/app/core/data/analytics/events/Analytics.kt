package com.app.core.data.analytics.events

import android.content.Context
import android.util.Log

/** The app's analytics wrapper; android.util.Log stands in for the analytics service. */
object Analytics {

    fun logDeleteEvent(context: Context, params: HashMap<String, Any>) = log("notification_delete", params)

    fun logEditEvent(context: Context, params: HashMap<String, Any>) = log("notification_edit", params)

    private fun log(event: String, params: Map<String, Any>) {
        Log.i("Analytics", "$event $params")
    }
}
