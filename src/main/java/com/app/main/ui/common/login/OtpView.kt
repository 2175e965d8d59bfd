/*
 * Contract for an OTP screen: bind its views, and handle back.
 */
package com.app.main.ui.common.login

import android.view.View

interface OtpView {
    fun bindViews(view: View?)

    fun onBack()
}
