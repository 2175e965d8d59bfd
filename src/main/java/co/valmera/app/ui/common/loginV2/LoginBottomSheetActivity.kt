package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.model.login_signup_otp.OrgSettingsResponse
import co.valmera.app.data.model.login_signup_otp.UserResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants

/**
 * The sign-in entry: loads the organization's settings when none are kept, then verifies the OTP
 * sent to PARAM_CREDENTIALS (a mobile or e-mail) and finishes with RESULT_OK once the user is
 * signed in. With PARAM_REQUEST_SOURCE the fragment returns the code instead.
 */
class LoginBottomSheetActivity : BaseActivity(), OtpFragment.OtpRequestListener, OtpFragment.OtpFlowListener {

    private lateinit var otpFragment: OtpFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventType = intent.getStringExtra(PARAM_EVENT_TYPE) ?: AppConstants.GENERATE_OTP_EVENT_TYPE.LOGIN.name
        otpFragment = OtpFragment.newInstance(
            intent.getIntExtra(OtpFragment.PARAM_MANUAL_OTP, AppConstants.STATUS.YES.value),
            AppConstants.GENERATE_OTP_EVENT_TYPE.valueOf(eventType)
        )
        supportFragmentManager.beginTransaction().add(android.R.id.content, otpFragment).commitNow()
        val dataManager = activityComponent.dataManager
        if (dataManager.orgSettings == null) {
            dataManager.syncOrgSettings(object : ApiCallback<OrgSettingsResponse>() {
                override fun onSuccess(body: OrgSettingsResponse) = handCredentials()

                override fun onError(e: ApiException) = showMessage(e.message)
            })
        } else {
            handCredentials()
        }
    }

    // The fragment takes credentials only while visible: once the window is attached.
    private fun handCredentials() {
        window.decorView.post { otpFragment.receivedCredentials = intent.getStringExtra(PARAM_CREDENTIALS) }
    }

    fun getRequestSource(): String? = intent.getStringExtra(PARAM_REQUEST_SOURCE)

    override fun onOtpRequest(identity: String, otp: String, otpMode: Int, sessionId: Long, isManualEntry: Boolean) {
        activityComponent.dataManager.verifyOtp(identity, otp, sessionId, object : ApiCallback<UserResponse>() {
            override fun onSuccess(body: UserResponse) {
                setResult(RESULT_OK)
                finish()
            }

            override fun onError(e: ApiException) = showMessage(e.message)
        })
    }

    override fun onBackPressed() = otpFragment.onBack()

    override fun onManualOtpEntered() = finish()

    override fun onAutoOtpEntry() = finish()

    companion object {
        const val PARAM_CREDENTIALS = "param_credentials"
        const val PARAM_EVENT_TYPE = "param_event_type"
        const val PARAM_REQUEST_SOURCE = "param_request_source"
    }
}
