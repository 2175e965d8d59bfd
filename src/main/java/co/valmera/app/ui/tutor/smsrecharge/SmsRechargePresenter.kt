/*
 * Implements the recharge presenter contract over SmsRechargeApi. Each request's answer goes
 * straight to the matching view method. The two recharge calls share one body built from
 * paymentId, amount and units. The permission checks read the org settings and the current user
 * from the data manager.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.UserResponse
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants

class SmsRechargePresenter<V : SmsRechargeView>(dataManager: DataManager) : BasePresenter<V>(dataManager), MvpPresenter<V> {

    private val api = dataManager.createApi(SmsRechargeApi::class.java)

    // A lite app (isAppLite YES) recharges on the web, through help and support; only tutors may recharge.
    override fun shouldOpenInWeb() = getLmsDeeplinkData().isAppLite == AppConstants.STATUS.YES.value

    override fun isAllowed() = getCurrentUserType().isTutor

    override fun getLmsDeeplinkData(): OrganizationDetails = dataManager.orgSettings.data

    override fun getCurrentUserType(): UserResponse.User = dataManager.currentUser.data

    /**
     * Passes only the response's data part, which the view accepts as null; the live call passes
     * the whole response.
     */
    override fun getSmsDetails() = api.smsDetails().enqueue(answer { mvpView.showSmsDetails(it.data) })

    override fun getLiveStreamData() = api.liveStreamData().enqueue(answer { mvpView.showLiveStreamData(it) })

    override fun rechargeSms(paymentId: String, amount: Long, units: Long) =
        api.rechargeSms(body(paymentId, amount, units)).enqueue(answer { mvpView.onSmsRechargeSuccess() })

    override fun rechargeLiveStream(paymentId: String, amount: Long, units: Long) =
        api.rechargeLive(body(paymentId, amount, units)).enqueue(answer { mvpView.onLiveRechargeSuccess() })

    /**
     * Typed Map<String, Any>, so no value can be null. Each body always has exactly three fields:
     * paymentId, amount and units.
     */
    private fun body(paymentId: String, amount: Long, units: Long) =
        mapOf<String, Any>("paymentId" to paymentId, "amount" to amount, "units" to units)
}
