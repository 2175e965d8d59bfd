package app.shared.core.ui.common.feedback

import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The server's customer feedback and chat category calls. */
@JvmSuppressWildcards
interface FeedbackApi {
    @GET("feedback/customer")
    fun getFeedback(): Call<CustomerFeedbackResponseModel>

    @POST("feedback/customer/submit")
    fun submitFeedback(@Body body: Map<String, Any?>): Call<SubmitResponse>

    @GET("chat/categories")
    fun getCategories(): Call<CategoryResponseModel>

    @POST("chat/categories/select")
    fun selectCategories(@Body body: Map<String, Any>): Call<SubmitResponse>
}

/** The answer to a submission: a message to show and where to go next. */
class SubmitResponse(val message: String?, val deeplink: DeeplinkModel?)
