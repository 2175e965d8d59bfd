/*
 * Parses a course from a JSON extra, shows its name on a single button, and on tap opens the
 * online pay screen with the payable amount and the order id. When that screen returns RESULT_OK
 * with data, it posts a subscribe call built from both screens' values. On success it finishes
 * with RESULT_OK; on failure it shows the server's message.
 */
package co.valmera.app.ui.common.recommendcourse

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewCourseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.shared.videostore.content.ContentApi
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The recommended bundle: shows the course of COURSE_OVERVIEW_MODEL; its button pays ORDER_ID on the
 * online pay screen and, paid, subscribes the course and returns RESULT_OK.
 */
class RecommendBundleCourseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gson returns null for a missing extra, and course.details then throws, so
        // COURSE_OVERVIEW_MODEL must always be sent.
        val course = Gson().fromJson(intent.getStringExtra("COURSE_OVERVIEW_MODEL"), OverViewCourseModel::class.java)
        setContentView(Button(this).apply {
            text = course.details.name
            setOnClickListener {
                startActivityForResult(
                    Intent(context, CommonOnlinePayActivity::class.java)
                        .putExtra("PARAM_AMOUNT", course.priceDetails.totalPayableAmount)
                        .putExtra("PARAM_ID", intent.getStringExtra("ORDER_ID")), 1
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled payment, or one that returns no data, stops here and leaves the screen open.
        if (resultCode != RESULT_OK || data == null) return
        // Order, state and coupon values come from this screen's intent, while the payment id and
        // amount come from the pay screen's result. A missing amount or coupon flag is sent as 0,
        // and a missing string as null.
        injector.dataManager.createApi(ContentApi::class.java).subscribe(
            mapOf(
                "orderId" to intent.getStringExtra("ORDER_ID"), "paymentId" to data.getStringExtra("PARAM_RAZORPAY_ID"),
                "amount" to data.getLongExtra("PARAM_AMOUNT", 0), "stateName" to intent.getStringExtra("PARAM_STATE"),
                "couponApplied" to intent.getIntExtra("PARAM_IS_COUPON_APPLIED", 0),
                "redemptionId" to intent.getStringExtra("PARAM_REDEMPTION_ID"),
                "couponCode" to intent.getStringExtra("PARAM_COUPON_CODE")
            )
        ).enqueue(object : ApiCallback<JsonObject>() {
            override fun onSuccess(body: JsonObject) {
                setResult(RESULT_OK)
                finish()
            }

            override fun onError(e: ApiException) = showMessage(e.message)
        })
    }
}
