package co.valmera.app.ui.shared.videostore.content.fragment

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.ActivityComponent

/** What the content fragments ask of their activity. */
interface ContentView {
    /** The component fragments load with; null means the activity's own. */
    val viewEvents: ActivityComponent?
    fun onFolderOpened(folderId: Int, amount: Long, courseId: Int, title: String)
    fun onContentOpened(courseId: Int, model: ContentBaseModel?, amount: Long, title: String)
    fun onBuyClicked()
    fun onAddToCartRequested(message: String)
    fun onInstallmentAlertRequested()
    fun onEventTracked(eventName: String, openFromEvent: Boolean)
    fun isInstallmentAlertShown(): Boolean
    fun isPurchased(): Boolean
    fun isPurchasedViaInstallment(): Boolean
    fun isSetAsDefault(): Boolean
    fun getAmount(): Long?
}
