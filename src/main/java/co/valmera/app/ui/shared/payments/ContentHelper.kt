/*
 * setup, initiate and setPaymentData each add entries to one session map, which both logged events
 * carry. setPaymentData also stores the order id and amount, so it must run before startPayment.
 * The job that startPayment posts reads them when it runs on root's message queue, not when it is
 * posted. handleBackPress reports whether that job is still pending, and release cancels it.
 */
package co.valmera.app.ui.shared.payments

import android.app.Activity
import android.view.ViewGroup
import co.valmera.app.analytics.tracking.uxcam.UxCamTracker
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData.InitiatePayload
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData.Payload
import co.valmera.stub.PaymentGateway

/**
 * Drives the in-app gateway, here the payment-gateway stand-in. The gateway's screen sits over root
 * until it answers: paid gives onPaymentSuccess with the order id, unpaid onPaymentFailed.
 */
class ContentHelper(
    activity: Activity,
    private val root: ViewGroup,
    private val listener: ContentHelperListener,
    private val uxCam: UxCamTracker
) {
    interface ContentHelperListener {
        fun onPaymentSuccess(orderId: String)
        fun onPaymentFailed(errorCode: String)
    }

    /**
     * Later puts replace equal keys. startPayment logs a copy that adds its extra keys, so this
     * map stays unchanged.
     */
    private val session = HashMap<String, Any?>()
    private var orderId: String? = null
    private var amount = 0L
    private var gateway: Runnable? = null

    fun setup(userId: Int, orgId: Int?, orgCode: String?) {
        session.putAll(mapOf("userId" to userId, "orgId" to orgId, "orgCode" to orgCode))
    }

    fun initiate(activity: Activity, payload: InitiatePayload) {
        session["request"] = payload.requestId
        uxCam.logEvent("Payment Initiated", session)
    }

    fun setPaymentData(
        orderId: String?, idLabel: String, amount: Long, couponApplied: Int, couponCode: String?, courseId: Int,
        courseName: String?, state: String?
    ) {
        this.orderId = orderId
        this.amount = amount
        session.putAll(
            mapOf(
                idLabel to orderId, "amount" to amount, "couponApplied" to couponApplied, "couponCode" to couponCode,
                "courseId" to courseId, "courseName" to courseName, "state" to state
            )
        )
    }

    fun startPayment(payload: Payload, requestId: String?, service: String?) {
        uxCam.logEvent("Payment Started", session + mapOf("requestId" to requestId, "service" to service, "url" to payload.redirect_url))
        gateway = Runnable {
            // Cleared before collect, so handleBackPress turns false as soon as the job starts.
            gateway = null
            // A null payment id means unpaid and reports PAYMENT_CANCELLED. Success reports the
            // stored order id, not the gateway's id.
            if (PaymentGateway.collect(amount, orderId) == null) listener.onPaymentFailed("PAYMENT_CANCELLED")
            else listener.onPaymentSuccess(orderId!!)
        }
        root.post(gateway)
    }

    /** True while the gateway's screen is up: it takes the back press. */
    fun handleBackPress() = gateway != null

    fun release() {
        // Cancels the job only if it has not started yet.
        root.removeCallbacks(gateway)
    }
}
