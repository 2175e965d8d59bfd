/*
 * Retrofit description of the course content, overview and purchase endpoints. Each method returns
 * a Call that its caller enqueues. The POST methods send their map as the JSON body, so the map's
 * keys are the field names the server receives.
 */
package co.valmera.app.ui.shared.videostore.content

import co.valmera.app.data.model.bundlerecommendation.OrderStatusData
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Without this, Kotlin would give the Map parameters wildcard types in their JVM signatures, and
 * Retrofit refuses wildcard parameter types when it builds the service.
 */
@JvmSuppressWildcards
interface ContentApi {
    @GET("courses/{courseId}/folders/{folderId}")
    fun folder(@Path("courseId") courseId: Int, @Path("folderId") folderId: Int): Call<List<ContentBaseModel>>

    @GET("courses/{courseId}/overview")
    fun overview(@Path("courseId") courseId: Int): Call<GetOverviewModel>

    @GET("courses/{courseId}/address")
    fun shipmentAddress(@Path("courseId") courseId: Int): Call<GetOverviewModel.ShipmentAddress>

    @GET("payments/data")
    fun paymentData(): Call<CourseCouponsModel>

    /**
     * The answer is a raw JsonObject; ContentPresenter reads its orderId and gatewayOrderId
     * fields.
     */
    @POST("orders")
    fun createOrder(@Body body: Map<String, Any?>): Call<JsonObject>

    @POST("courses/buy")
    fun buyCourse(@Body body: Map<String, Any?>): Call<SignedPayloadData>

    @POST("payments/confirm")
    fun confirmPayment(@Body body: Map<String, Any?>): Call<OrderStatusData>

    @POST("courses/subscribe")
    fun subscribe(@Body body: Map<String, Any?>): Call<JsonObject>

    @POST("funnel/events")
    fun funnelEvent(@Body body: Map<String, Any?>): Call<JsonObject>
}
