/*
 * Runs a one-time-code check for a mobile number or an e-mail address. Binding the screen asks the
 * view model for a new code, and a successful response stores the session id and manual-entry
 * flag, then starts a one-second resend countdown. A code comes from the input field or from a
 * local broadcast fed by the SMS retriever, and submitOtp either returns it to the launching
 * activity as a result or passes it to the host's OtpRequestListener. contact, isEmail/isMobile,
 * otpMode, sessionId and resendCountdown are shared across these steps, and onCreateView must
 * inject and create the view model and read arguments before the first bindViews.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.ui.base.Status
import co.valmera.app.utils.AppConstants
import co.valmera.prtbha.R
import com.app.main.databinding.FragmentOtpBinding
import co.valmera.app.ui.base.BaseFragment
import com.app.main.ui.common.extensions.isNotNull
import com.app.main.ui.common.extensions.isValidEmail
import com.app.main.ui.common.extensions.setEnabledState
import com.app.main.ui.common.extensions.shake
import com.app.main.ui.common.extensions.toVisibility
import com.app.main.ui.common.login.LoginBottomSheetActivityViewModel
import com.app.main.ui.common.login.OtpView
import com.app.main.utils.DeviceIdUtils
import com.app.main.utils.DeviceUtils
import com.google.android.gms.auth.api.phone.SmsRetriever
import kotlin.properties.Delegates

class OtpFragment : BaseFragment(), OtpView {

    private lateinit var viewModel: LoginBottomSheetActivityViewModel
    /**
     * Assigned in onCreateView; every method touches it, so any call before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var otpBinding: FragmentOtpBinding
    private var isEmail = false
    /**
     * Read from arguments; while it is null, bindViews requests no code.
     */
    private var otpEventType: String? = null
    private var isMobile = false
    /**
     * 1 for e-mail and 0 for mobile, recomputed by bindViews and sent with every generate, retry
     * and listener call.
     */
    private var otpMode = 0
    private var resendRunnable: Runnable? = null

    var handler: Handler? = null
    /**
     * Created after the first bindViews and registered in onResume only while non-null; onDestroy
     * clears it, so later resumes register nothing.
     */
    private var smsReceiver: SMSBroadcastReceiver? = null
    /**
     * Taken from the last successful generate response and sent with the code on both submit
     * paths; stays 0 until a response arrives.
     */
    private var sessionId: Long = 0
    /**
     * Starts as YES, is replaced by the argument and then by the generate response; the value 0
     * together with mobile mode blocks verifyOtp.
     */
    private var manualOtp = AppConstants.STATUS.YES.value

    // Setting new credentials re-binds the screen for either a mobile number or an e-mail address
    var receivedCredentials: String? by Delegates.observable<String?>(null) { _, _, newValue ->
        if (!isAdded || !isVisible) return@observable

        contact = newValue
        isEmail = contact.isValidEmail()
        if (isEmail) {
            otpMode = 1
        }
        isMobile = !isEmail
        bindViews(null)
    }
    /**
     * Passed to the request listener and used by onBack to choose which flow callback runs.
     */
    var isManualEntry = false

    /**
     * Host callbacks for back navigation; onBack picks one by isManualEntry.
     */
    interface OtpFlowListener {
        fun onManualOtpEntered()

        fun onAutoOtpEntry()
    }

    /**
     * submitOtp calls this when the activity gives no request source, passing the identity, the
     * code, the mode and the session id.
     */
    interface OtpRequestListener {
        fun onOtpRequest(
            identity: String,
            otp: String,
            otpMode: Int,
            sessionId: Long,
            isManualEntry: Boolean
        )
    }

    private val callRetryFlag = AppConstants.STATUS.NO.value
    /**
     * onStop sets this so that onStart restarts the countdown it cancelled.
     */
    private var isResendOnStart = false
    private var contact: String? = null
    /**
     * A non-null request source makes submitOtp return the code as an activity result instead of
     * calling the listener.
     */
    private var activityToken: String? = null
    private var flowListener: OtpFlowListener? = null
    private var requestListener: OtpRequestListener? = null
    /**
     * Seconds left before resend; each success resets it to 16 and startResendCountdown decrements
     * it before the first tick, so the timer shows 15 down to 1 and resend appears about 16
     * seconds after the response.
     */
    private var resendCountdown = 16

    /**
     * Rebuilt on every read through requireContext, so it may only be read while attached.
     */
    val deviceId: String
        get() = DeviceIdUtils.trimOrEmpty(DeviceUtils(requireContext()).getDeviceIds())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe casts leave a listener null when the host lacks the interface, and its calls
        // are then skipped.
        flowListener = context as? OtpFlowListener
        requestListener = context as? OtpRequestListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        otpBinding = FragmentOtpBinding.inflate(inflater, container, false)
        val view = otpBinding.root
        get().inject(this)
        // vmFactory must be filled by the inject call just above; the view model is scoped to this
        // fragment, not to the activity.
        viewModel = ViewModelProvider(this, vmFactory)[LoginBottomSheetActivityViewModel::class.java]
        observeViewModel()
        // Read before bindViews so that the event type is present for the first generate call;
        // with no arguments, manualOtp keeps its YES default.
        arguments?.let {
            manualOtp = it.getInt(PARAM_MANUAL_OTP)
            otpEventType = it.getString(PARAM_OTP_EVENT_TYPE)
        }
        bindViews(view)
        smsReceiver = SMSBroadcastReceiver()
        return view
    }

    /**
     * Resets the input and the verify button, then recomputes the mode and the prompt text and
     * requests a code. Runs from onCreateView and again from the receivedCredentials setter.
     */
    override fun bindViews(view: View?) {
        setupClickListeners()
        viewModel.setDeviceId(deviceId)
        otpBinding.etOtp.requestFocus()
        otpBinding.etOtp.setText("")
        otpBinding.llVerifyOtp.setEnabledState(false)
        otpBinding.llVerifyOtp.updateState(
            false,
            getString(R.string.verify_otp),
            R.drawable.ic_lock_new
        )

        // With neither flag set, isMobile is false and the mode becomes 1.
        otpMode = if (!isMobile) 1 else 0

        val countryISO =
            viewModel.getDataManager().getOrgSettings()?.data?.countryISO

        contact.let {

            // When neither flag is set, the heading and info text keep their layout values.
            if (isMobile || isEmail) {

                // A mobile contact reads as "+", the countryISO value, "-" and the number; an
                // e-mail is shown as it is, in black.
                val mobileNoGreenString =
                    "<font color='#000000'>${if (isMobile) "+$countryISO-$contact" else contact}</font>"

                // The two-argument fromHtml exists from API 24; older devices use the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    otpBinding.tvOtpInfo.text =
                        Html.fromHtml(
                            getString(
                                R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, mobileNoGreenString
                            ), Html.FROM_HTML_MODE_LEGACY
                        )
                } else {
                    otpBinding.tvOtpInfo.text =
                        Html.fromHtml(
                            getString(
                                R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, mobileNoGreenString
                            )
                        )
                }

                if (isMobile) {
                    otpBinding.tvHeading.text = getString(R.string.verify_your_mobile_number)
                } else {
                    otpBinding.tvHeading.text = getString(R.string.verify_your_email_address)
                }
            }
        }

        // A code is requested only when both contact and event type exist; the answer reaches the
        // observer set in observeViewModel.
        contact?.let { contactNo ->
            otpEventType?.let { eventType ->
                viewModel.generateOtp(
                    contactNo,
                    organizationId.toInt(),
                    otpMode,
                    false,
                    eventType
                )
            }
        }

        // Removing before adding keeps repeated bindViews calls from stacking watchers.
        otpBinding.etOtp.removeTextChangedListener(smsTextWatcher)
        otpBinding.etOtp.addTextChangedListener(smsTextWatcher)
    }

    private fun observeViewModel() {
        viewModel
            .getGenerateOtpResponse()
            .observe(
                viewLifecycleOwner, Observer { resource ->
                    when (resource.status) {
                        Status.LOADING -> {
                            // When offline, only the message changes and the resend controls keep
                            // their current visibility.
                            if (!isNetworkConnected()) {
                                showRetryOptions(R.string.no_internet_error)
                                return@Observer
                            }
                            setResendVisible(false)
                            showRetryOptions(R.string.lbl_otp_generate_msg)
                        }
                        Status.ERROR -> {
                            onError(resource.error?.localizedMessage)
                            showRetryOptions(R.string.otp_generate_error)
                        }
                        Status.SUCCESS -> {
                            resource.data?.let { data ->
                                handleOtpResponse(data)
                            }
                            // The counter reset must come first, or a countdown left at 0 would
                            // show resend right away.
                            resetRetryCounter(false)
                            startResendCountdown(false)
                        }
                        else -> {
                        }
                    }
                }
            )
    }

    private fun verifyOtp() {
        // Manual entry is refused only for mobile mode; e-mail codes are always checked.
        if (manualOtp == 0 && otpMode == 0) {
            showRetryOptions(R.string.manual_entry_otp_has_been_disabled_by_app_owner)
        } else {
            val otp = otpBinding.etOtp.text.toString()
            // Exactly 4 characters are submitted; an empty field shows please_enter_valid_otp and
            // any other length shows wrong_otp.
            if (otp.isNotEmpty() && otp.length == 4) {
                resendCountdown = 0
                submitOtp(otp)
            } else {
                otpBinding.tvErrorInfo.visibility = View.VISIBLE
                if (otp.isEmpty()) {
                    otpBinding.tvErrorInfo.text = getString(R.string.please_enter_valid_otp)
                } else {
                    otpBinding.tvErrorInfo.text = getString(R.string.wrong_otp)
                }
                otpBinding.tvErrorInfo.shake()
                otpBinding.tvResendOtp.visibility = View.GONE
                otpBinding.tvRetryViaCall.visibility = View.GONE
                otpBinding.viewCallDivider.visibility = View.GONE

                // Two seconds later the error hides, and the resend controls come back only if the
                // countdown has finished; otherwise a later tick shows them.
                Handler()
                    .postDelayed(
                        {
                            otpBinding.tvErrorInfo.visibility = View.GONE
                            if (resendCountdown <= 0) {
                                if (callRetryFlag == AppConstants.STATUS.YES.value) {
                                    otpBinding.tvRetryViaCall.visibility = View.VISIBLE
                                    otpBinding.viewCallDivider.visibility = View.VISIBLE
                                }
                                otpBinding.tvResendOtp.visibility = View.VISIBLE
                            }
                        },
                        2000
                    )
            }
        }
    }

    /**
     * Any non-empty text enables the button; the length rule is enforced in verifyOtp.
     */
    private fun updateVerifyButton() {
        val otpText = otpBinding.etOtp.text.toString()
        val isEnabled = otpText.isNotEmpty()
        otpBinding.llVerifyOtp.setEnabledState(isEnabled)
    }

    // Ticks the resend timer once per second until it reaches zero
    private fun startResendCountdown(viaCall: Boolean) {
        // The decrement comes before the post, so a countdown starting at 16 first shows 15.
        resendCountdown--

        // A new countdown replaces the pending tick of an earlier one, so one chain runs at a time.
        resendRunnable?.let { otpBinding.root.removeCallbacks(it) }
        resendRunnable = Runnable {
                // A tick while detached or hidden ends the chain without re-posting; only onStart
                // after onStop restarts it.
                if (isAdded && isVisible) {
                    if (resendCountdown <= 0) {
                        setResendVisible(true)
                    } else {
                        otpBinding.tvResendTimer.visibility = View.VISIBLE
                        otpBinding.tvResendTimer.setTextColor(resources.getColor(R.color.gray100))
                        if (viaCall) {
                            otpBinding.tvResendTimer.text =
                                getString(R.string.retry_via_call_in_seconds, resendCountdown.toString())
                        } else {
                            otpBinding.tvResendTimer.text =
                                getString(R.string.resend_code_in, resendCountdown.toString())
                        }
                        startResendCountdown(viaCall)
                    }
                }
            }
        otpBinding.root.postDelayed(resendRunnable, 1000)
    }

    private fun submitOtp(verifyToken: String) {
        // Only callbacks queued on the handler field are cleared. Ticks posted on the view keep
        // running, so a refused code still ends in the resend controls.
        handler?.removeCallbacksAndMessages(null)
        stopSmsRetriever()
        // Any other host gives a null token, and the code then goes to the listener.
        val loginActivity = activity as? LoginBottomSheetActivity
        activityToken = loginActivity?.getRequestSource()

        if (activityToken != null) {
            val bundle = Bundle()
            bundle.putString(PARAM_OTP_TOKEN, verifyToken)
            bundle.putLong(PARAM_SESSION_ID, sessionId)

            val intent = Intent()
            intent.putExtras(bundle)

            loginActivity?.setResult(Activity.RESULT_OK, intent)
            loginActivity?.finish()
            // Returning here skips the data manager writes and the listener call.
            return
        }

        if (isEmail) {
            otpBinding.llVerifyOtp.setLoadingState(
                true,
                getString(R.string.verifying_email)
            )
        } else {
            otpBinding.llVerifyOtp.setLoadingState(
                true,
                getString(R.string.verifying_mobile_no)
            )
        }
        contact?.let {
            if (isMobile) {
                // Stores the identity being verified and blanks the other one, so only one is
                // kept.
                viewModel.getDataManager().setMobileNumber(it)
                viewModel.getDataManager().setEmail("")
            } else {
                viewModel.getDataManager().setMobileNumber("")
                viewModel.getDataManager().setEmail(it)
            }

            requestListener?.onOtpRequest(
                identity = it,
                otp = verifyToken,
                otpMode = otpMode,
                sessionId = sessionId,
                isManualEntry = isManualEntry
            )

            // After 800 ms the button returns to its idle Verify look, whatever the outcome.
            Handler().postDelayed({
                if (!isAdded && !isVisible) return@postDelayed
                otpBinding.llVerifyOtp.updateState(
                    false,
                    getString(R.string.verify_otp),
                    R.drawable.ic_lock_new
                )
            }, 800)
        }
    }

    /**
     * The session id is always replaced; manualOtp changes only when the response carries a value.
     */
    private fun handleOtpResponse(response: GenerateOtpResponse) {
        sessionId = response.sessionId
        if (response.isManualOtp().isNotNull()) {
            manualOtp = response.isManualOtp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        smsReceiver = null
    }

    /**
     * Unregistering here pairs with the registration in onResume, so broadcasts are handled only
     * while resumed.
     */
    override fun onPause() {
        super.onPause()
        smsReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
    }

    override fun onResume() {
        super.onResume()
        smsReceiver?.let {
            // The retriever is restarted on each resume, and the receiver listens for the
            // INTENT_FILTER_SMS action carrying PARAM_SMS.
            startSmsRetriever()
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, IntentFilter(INTENT_FILTER_SMS))
        }
    }

    override fun onStart() {
        super.onStart()
        if (isResendOnStart) {
            isResendOnStart = false
            // Continues from the saved resendCountdown instead of resetting it.
            startResendCountdown(false)
        }
    }

    override fun onStop() {
        super.onStop()
        resendRunnable?.let {
            otpBinding.root.removeCallbacks(it)
        }
        // Pending ticks are removed, so the countdown pauses while stopped.
        isResendOnStart = true
    }

    internal inner class SMSBroadcastReceiver : BroadcastReceiver() {
        /**
         * A PARAM_SMS string goes straight to submission; a missing or null extra shows
         * please_enter_otp.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra(PARAM_SMS)) {
                intent.getStringExtra(PARAM_SMS)?.let { smsText ->
                    setOtpText(smsText)
                    return
                }
            }
            showError(R.string.please_enter_otp)
        }
    }

    private fun setOtpText(code: String) {
        // setText fires the watcher, which enables the button; the code is then submitted without
        // verifyOtp's 4-character check.
        otpBinding.etOtp.setText(code)
        submitOtp(code)
    }

    /**
     * The result of starting the retriever is only logged and changes no state.
     */
    private fun startSmsRetriever() {
        SmsRetriever.getClient(requireActivity()).startSmsRetriever()
            .addOnSuccessListener { Log.e("SMS", "success") }
            .addOnFailureListener { Log.d("SMS", "failure") }
    }

    private fun setupClickListeners() {

        otpBinding.apply {
            tvResendOtp.setOnClickListener { resendOtp() }
            etOtp.setOnClickListener { it.requestFocus() }
            llVerifyOtp.setOnClickListener { verifyOtp() }
            tvRetryViaCall.setOnClickListener { requestCallOtp() }
        }
    }

    /**
     * The timer is hidden only when showing the controls; hiding them leaves the timer as it is.
     */
    private fun setResendVisible(visible: Boolean) {
        if (visible) {
            otpBinding.tvResendTimer.visibility = View.GONE
        }
        otpBinding.tvResendOtp.visibility = visible.toVisibility()
        // The call-retry controls follow callRetryFlag, a constant set to NO.
        if (callRetryFlag == AppConstants.STATUS.YES.value) {
            otpBinding.tvRetryViaCall.visibility = visible.toVisibility()
            otpBinding.viewCallDivider.visibility = visible.toVisibility()
        }
    }

    /**
     * Passes true as the fourth argument, where resendOtp passes false.
     */
    private fun requestCallOtp() {
        if (callRetryFlag == AppConstants.STATUS.YES.value) {
            contact?.let {
                viewModel.retryOtp(
                    it,
                    organizationId.toInt(),
                    otpMode,
                    true,
                    otpEventType
                )
            }
        } else {
            showError(R.string.this_feature_not_available)
        }
    }

    private fun resetRetryCounter(resetItem: Boolean) {
        resendCountdown = 16
    }

    private fun resendOtp() {
        // The link stays hidden until the next success restarts the countdown and its final tick
        // shows it again.
        otpBinding.tvResendOtp.visibility = View.GONE
        contact?.let {
            viewModel.retryOtp(
                it,
                organizationId.toInt(),
                otpMode,
                false,
                otpEventType
            )
        }
    }

    override fun onBack() {
        // Tells the host which entry flow was active when leaving this screen.
        if (isManualEntry) {
            flowListener?.onManualOtpEntered()
        } else {
            flowListener?.onAutoOtpEntry()
        }
    }

    /**
     * PARAM_OTP_TOKEN is public so that a caller can read the code from the result intent; the
     * session id uses the private key.
     */
    companion object {
        const val PARAM_MANUAL_OTP = "param_manual_otp"
        const val PARAM_SMS = "PARAM_SMS"
        const val PARAM_OTP_TOKEN = "param_otp_token"
        private const val PARAM_SESSION_ID = "param_session_id"
        private const val PARAM_OTP_EVENT_TYPE = "PARAM_OTP_EVENT_TYPE"
        private const val INTENT_FILTER_SMS = "INTENT_FILTER_SMS"

        /**
         * Stores the event type as its eventType string, which bindViews needs before it requests
         * a code.
         */
        fun newInstance(manualOtp: Int, otpEventType: AppConstants.GENERATE_OTP_EVENT_TYPE): OtpFragment {
            val fragment = OtpFragment()
            val args = Bundle()
            args.putInt(PARAM_MANUAL_OTP, manualOtp)
            args.putString(PARAM_OTP_EVENT_TYPE, otpEventType.eventType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only afterTextChanged does anything; it also runs on setText calls from bindViews and
     * setOtpText.
     */
    private val smsTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
            // Empty Implementation
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
            // Empty Implementation
        }

        override fun afterTextChanged(editable: Editable) {
            updateVerifyButton()
        }
    }
}
