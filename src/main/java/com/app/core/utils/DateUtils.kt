package com.app.core.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /** Reads a GMT date in fromPattern and writes it in toPattern, in the device's time zone. */
    fun formatDate(date: String, fromPattern: String, toPattern: String): String {
        val from = SimpleDateFormat(fromPattern, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return SimpleDateFormat(toPattern, Locale.ENGLISH).format(from.parse(date)!!)
    }
}
