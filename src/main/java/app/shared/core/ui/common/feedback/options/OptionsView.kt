/*
 * What OptionsPresenter needs from its screen: loader toggling, the loaded categories, and the
 * message and deeplink of a submit result.
 */
package app.shared.core.ui.common.feedback.options

import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.MvpView

interface OptionsView : MvpView {
    fun onCategoriesLoaded(response: CategoryResponseModel.CategoryResponse?)
    fun showSuccessDialog(message: String?, deeplink: DeeplinkModel?)
    fun showLoader()
    fun hideLoader()
}
