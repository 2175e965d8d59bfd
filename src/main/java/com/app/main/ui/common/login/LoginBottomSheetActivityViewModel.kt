/*
 * Holds the state of OTP requests for the login sheet. generateOtp and retryOtp each post a
 * loading state, then pass their fields and one shared callback to the data manager. That callback
 * writes success with the response, or error with the exception, into the same LiveData. Observers
 * therefore see both kinds of request as one stream, and whichever answer arrives last is the
 * value held.
 */
package com.app.main.ui.common.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shared.core.ui.base.Resource
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse

/** Asks the server for OTPs; each request's state goes to getGenerateOtpResponse(). */
class LoginBottomSheetActivityViewModel(private val dataManager: DataManager) : ViewModel() {

    /**
     * Private and mutable; getGenerateOtpResponse hands it out read-only as LiveData.
     */
    private val generateOtpResponse = MutableLiveData<Resource<GenerateOtpResponse>>()

    fun getDataManager(): DataManager = dataManager

    // Sent with the OTP verify call.
    fun setDeviceId(deviceId: String) = dataManager.setDeviceId(deviceId)

    fun getGenerateOtpResponse(): LiveData<Resource<GenerateOtpResponse>> = generateOtpResponse

    fun generateOtp(identity: String, orgId: Int, otpMode: Int, retryByCall: Boolean, eventType: String?) {
        // Assigning value requires the main thread, so both request methods must be called from
        // it.
        generateOtpResponse.value = Resource.loading()
        dataManager.generateOtp(identity, orgId, otpMode, retryByCall, eventType, otpCallback)
    }

    fun retryOtp(identity: String, orgId: Int, otpMode: Int, retryByCall: Boolean, eventType: String?) {
        generateOtpResponse.value = Resource.loading()
        dataManager.retryOtp(identity, orgId, otpMode, retryByCall, eventType, otpCallback)
    }

    /**
     * Declared below the methods, but it is initialized during construction, so it is set before
     * either request can run.
     */
    private val otpCallback = object : ApiCallback<GenerateOtpResponse>() {
        override fun onSuccess(body: GenerateOtpResponse) {
            generateOtpResponse.value = Resource.success(body)
        }

        override fun onError(e: ApiException) {
            generateOtpResponse.value = Resource.error(e)
        }
    }
}
