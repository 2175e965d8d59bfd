/*
 * The screen's side of the course content flow. ContentPresenter calls these as its requests
 * answer. After a purchase refreshes the overview, it calls onOverviewLoaded and then
 * closeActivity.
 */
package co.valmera.app.ui.shared.videostore.content

import co.valmera.app.data.model.bundlerecommendation.OrderStatusData
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.MvpView

interface ContentMvpView : MvpView {
    fun onOverviewLoaded(model: OverViewModel?, selectedState: States)
    fun onCouponsLoaded(model: CourseCouponsModel?)
    fun onOrderCreated(orderId: String?, gatewayOrderId: String?)
    fun onInitiatePayment(data: SignedPayloadData?)
    fun onPaymentResponse(data: SignedPayloadData?)
    fun onOrderStatus(data: OrderStatusData?)
    fun closeActivity()
    fun finishWithResult()
}
