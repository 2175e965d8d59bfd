/*
 * Reads the secure-settings Android id through the given context's content resolver. It can be
 * null when the setting is absent.
 */
package com.app.main.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

class DeviceUtils(private val context: Context) {

    /** The device's ANDROID_ID. */
    @SuppressLint("HardwareIds")
    fun getDeviceIds(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
