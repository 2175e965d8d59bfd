/*
 * Retrofit endpoints for the SMS and live-stream recharge screen: two reads of current details and
 * two recharge posts whose map becomes the JSON body. The annotation on the value type keeps the
 * Java signature free of a wildcard, which Retrofit would refuse.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SmsRechargeApi {
    @GET("sms/details")
    fun smsDetails(): Call<SmsDetailsModel>

    @GET("live/details")
    fun liveStreamData(): Call<LiveStreamResponseModel>

    @POST("sms/recharge")
    fun rechargeSms(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<SmsDetailsModel>

    @POST("live/recharge")
    fun rechargeLive(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<LiveStreamResponseModel>
}
