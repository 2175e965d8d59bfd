package co.valmera.app.ui.tutor.home.chatslist

import co.valmera.app.data.model.chats.ConversationsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The server's list of the signed-in user's conversations. */
interface ChatsApi {
    @GET("chats")
    fun getConversations(@Query("isGroup") isGroup: Boolean, @Query("type") type: Int): Call<ConversationsResponse>
}
