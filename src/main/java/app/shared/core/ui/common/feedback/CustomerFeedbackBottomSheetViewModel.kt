/*
 * Backs the feedback sheet. It fetches the form and submits the answers as LiveData resources, and
 * between those calls it holds what the sheet reports. Answers are kept per question position, and
 * the category is matched by name against the fetched form. Both network calls go through into,
 * which publishes loading first and then success or error.
 */
package app.shared.core.ui.common.feedback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shared.core.ui.base.Resource
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import co.valmera.app.data.model.feedback.Option
import co.valmera.app.ui.base.ActivityComponent
import retrofit2.Call

/** Loads the customer feedback, keeps the answers and the chosen category, and submits them. */
class CustomerFeedbackBottomSheetViewModel(dataManager: DataManager) : ViewModel() {

    private val api = dataManager.createApi(FeedbackApi::class.java)
    val feedbackState = MutableLiveData<Resource<CustomerFeedbackResponseModel>>()
    val categorySubmitState = MutableLiveData<Resource<SubmitResponse>>()
    /**
     * Maps a question position to a copy of its ticked options; a later save for the same position
     * replaces the earlier one.
     */
    private val answers = HashMap<Int, Set<Option>>()
    private var feedbackId = 0
    private var category: Category? = null
    private var submitting = false
    private var groupLink: String? = null
    private var deeplink: DeeplinkModel? = null

    fun getComponent(): ActivityComponent? = null

    fun fetchFeedback() = api.getFeedback().into(feedbackState)

    fun setFeedbackId(id: Int) {
        feedbackId = id
    }

    fun saveAnswers(position: Int, answerSet: Set<Option>) {
        answers[position] = HashSet(answerSet)
    }

    /** Takes the category of that name among the loaded feedback's. */
    fun selectCategory(name: String?) {
        // The result is null when the form has not loaded or when no category has that name.
        category = feedbackState.value?.data?.customerFeedbackModel?.categories?.find { it.name == name }
    }

    /**
     * Throws NullPointerException unless selectCategory has found a match.
     */
    fun getSelectedCategory(): Category = category!!

    /**
     * Example: answers {0={option 3, option 5}} are sent as answers {0=[3, 5]}, and feedbackId is
     * sent as 0 unless it was set.
     */
    fun submitFeedback() = api.submitFeedback(mapOf(
        "feedbackId" to feedbackId,
        "category" to category?.name,
        "groupLink" to groupLink,
        "answers" to answers.mapValues { e -> e.value.map { it.id } }
    )).into(categorySubmitState)

    fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
    }

    /**
     * Reports only the flag given to setSubmitting.
     */
    fun hasPendingChanges() = submitting

    fun setGroupLink(link: String?) {
        groupLink = link
    }

    fun setDeeplink(deeplink: DeeplinkModel?) {
        this.deeplink = deeplink
    }

    fun getSuccessMessage() = categorySubmitState.value?.data?.message

    /** The server's deeplink, else the chosen category's. */
    fun getSuccessDeeplink() = categorySubmitState.value?.data?.deeplink ?: deeplink

    /**
     * Results arrive on the main thread through the callback executor that DataManager gives
     * Retrofit, so setting value here is allowed.
     */
    private fun <T> Call<T>.into(state: MutableLiveData<Resource<T>>) {
        state.value = Resource.loading()
        enqueue(object : ApiCallback<T>() {
            override fun onSuccess(body: T) {
                state.value = Resource.success(body)
            }

            override fun onError(e: ApiException) {
                state.value = Resource.error(e)
            }
        })
    }
}
