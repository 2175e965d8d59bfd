/*
 * Retrofit interface that DataManager.createApi turns into a client. Each method returns a Call
 * that is sent only when enqueued or executed, and id fills the {id} path segment.
 */
package co.valmera.app.ui.common.notifications

import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path

/** The server's calls on the signed-in tutor's notifications. */
interface NotificationsApi {

    @DELETE("notifications/{id}")
    fun delete(@Path("id") id: Int): Call<JsonObject>

    @PUT("notifications/{id}")
    fun edit(@Path("id") id: Int, @Body notification: NotificationData): Call<JsonObject>
}
