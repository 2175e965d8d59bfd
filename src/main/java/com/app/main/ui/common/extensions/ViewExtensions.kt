/*
 * Small extensions for null checks, e-mail matching against Android's EMAIL_ADDRESS pattern,
 * enabling a view with dimming, a shake, and visibility from a Boolean.
 */
package com.app.main.ui.common.extensions

import android.util.Patterns
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

fun Any?.isNotNull(): Boolean = this != null

fun String?.isValidEmail(): Boolean = this != null && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** Enables or disables the view, dimming it while disabled. */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.5f
}

fun View.shake() {
    // With CycleInterpolator(4f) the view swings up to 10 px either side of its place, four full
    // cycles in 400 ms, and ends at rest.
    startAnimation(TranslateAnimation(0f, 10f, 0f, 0f).apply {
        duration = 400
        interpolator = CycleInterpolator(4f)
    })
}

/**
 * false gives GONE, so the view also gives up its layout space.
 */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE
