/*
 * Drives an OptionsView: it shows the loader and calls the category endpoints. On either outcome
 * it hides the loader, then passes on the data or the error message. Every view call goes through
 * the nullable view, so answers that arrive after detachView are dropped.
 */
package app.shared.core.ui.common.feedback.options

import app.shared.core.ui.common.feedback.FeedbackApi
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.Category

/** Loads the chat categories into its view and sends the chosen ones to the server. */
class OptionsPresenter<V : OptionsView>(dataManager: DataManager) {

    private val api = dataManager.createApi(FeedbackApi::class.java)
    private var view: V? = null
    private var selected: Set<Category> = emptySet()

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun loadOptions() {
        view?.showLoader()
        api.getCategories().enqueue(callback { view?.onCategoriesLoaded(it.data) })
    }

    fun selectCategories(categories: Set<Category>) {
        selected = categories
    }

    /**
     * Example: categories with ids 1 and 4 are sent as {categoryIds: [1, 4]}.
     */
    fun updateSelectedCategories(categories: Set<Category>) {
        selected = categories
        view?.showLoader()
        api.selectCategories(mapOf("categoryIds" to categories.map { it.id }))
            .enqueue(callback { view?.showSuccessDialog(it.message, it.deeplink) })
    }

    /**
     * Throws NoSuchElementException when nothing has been selected.
     */
    fun getSelectedCategory(): Category = selected.first()

    private fun <T> callback(onSuccess: (T) -> Unit) = object : ApiCallback<T>() {
        override fun onSuccess(body: T) {
            view?.hideLoader()
            onSuccess(body)
        }

        override fun onError(e: ApiException) {
            view?.hideLoader()
            // showMessage comes from MvpView, which OptionsView extends.
            view?.showMessage(e.message)
        }
    }
}
