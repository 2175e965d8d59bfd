package co.valmera.app.data.model.liveClasses

/** The signed-in tutor's live-class hours and prices. */
class LiveStreamResponseModel(val data: Data?) {

    class Data(
        val durationLeft: String?,
        val minimumLive: Int,
        val negativeCredits: Int?,
        val perLiveCost: Float,
        val tax: Float,
        val text: String?
    )
}
