/*
 * Loads a course's overview, shipping address and payment data, and sends its order, purchase,
 * subscribe and tracking requests, handing the results to the attached view. The overview and the
 * address arrive separately and are kept in fields, and showOverview merges them on each arrival.
 * fetchCourseOverview stores courseId and subscribeCourse reads it, so the overview must be
 * fetched first. A successful subscribe fetches the overview again with purchased set.
 */
package co.valmera.app.ui.shared.videostore.content

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.UserResponse
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.ShipmentAddress
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants

class ContentPresenter<V : ContentMvpView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    private val api = dataManager.createApi(ContentApi::class.java)
    /**
     * -1 until fetchCourseOverview sets it; subscribeCourse sends this value, not a parameter.
     */
    private var courseId = -1
    private var overview: OverViewModel? = null
    private var address: ShipmentAddress? = null

    fun getOrganizationDetails(): OrganizationDetails? = dataManager.orgSettings?.data

    fun getCurrentOrgDetails() = getOrganizationDetails()

    fun getUserDetails(): UserResponse.User = dataManager.currentUser.data

    fun isTutor() = getUserDetails().isTutor

    fun isStudent() = getUserDetails().type == AppConstants.USER_TYPE_STUDENT

    /** purchased: the overview is fetched again after a purchase, and then closes a detail view. */
    fun fetchCourseOverview(courseId: Int, purchased: Boolean) {
        this.courseId = courseId
        api.overview(courseId).enqueue(answer {
            overview = it.data
            showOverview()
            if (purchased) mvpView.closeActivity()
        })
    }

    fun fetchShipmentAddress(courseId: Int) = api.shipmentAddress(courseId).enqueue(answer {
        address = it
        showOverview()
    })

    // Shown again when the address arrives after the overview; the user's default state comes selected.
    private fun showOverview() {
        // Until the overview is in, an address that arrives early is only stored.
        val course = overview?.overViewCourseModel ?: return
        // Done on every call, so whichever answer lands second, the stored address ends up on the
        // current model. With no address yet, the model keeps its own.
        if (address != null) course.userShipmentAddress = address
        // The first state with isDefault() 1 is selected. When none matches or states is null, an
        // empty States() is passed instead. For example, A(0), B(1), C(1) selects B.
        mvpView.onOverviewLoaded(overview, course.states?.firstOrNull { it.isDefault() == 1 } ?: States())
    }

    fun loadPaymentData() = api.paymentData().enqueue(answer { mvpView.onCouponsLoaded(it) })

    /**
     * Null values, such as the default installmentId, still go into the map as entries.
     */
    fun createOrder(
        courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?, couponApplied: Int,
        deliveryAddressId: Int?, installmentId: Int? = null
    ) = api.createOrder(
        mapOf(
            "courseId" to courseId, "redemptionId" to redemptionId, "amount" to amount, "couponCode" to couponCode,
            "couponApplied" to couponApplied, "deliveryAddressId" to deliveryAddressId, "installmentId" to installmentId
        )
    ).enqueue(answer { mvpView.onOrderCreated(it["orderId"].asString, it["gatewayOrderId"].asString) })

    /**
     * The one signed answer goes to the view twice: first as onInitiatePayment, then as
     * onPaymentResponse.
     */
    fun buyCourse(
        courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, orderId: String?,
        deliveryAddressId: Int?, installmentId: Int, installmentNumbers: List<Int>?
    ) = api.buyCourse(
        mapOf(
            "courseId" to courseId, "redemptionId" to redemptionId, "amount" to amount, "couponCode" to couponCode,
            "couponApplied" to couponApplied, "orderId" to orderId, "deliveryAddressId" to deliveryAddressId,
            "installmentId" to installmentId, "installmentNumbers" to installmentNumbers
        )
    ).enqueue(answer {
        mvpView.onInitiatePayment(it)
        mvpView.onPaymentResponse(it)
    })

    fun confirmPayment(orderId: String) =
        api.confirmPayment(mapOf("orderId" to orderId)).enqueue(answer { mvpView.onOrderStatus(it) })

    /**
     * courseId in the body comes from the field, not the arguments. On success the refreshed
     * overview is shown and then closeActivity runs.
     */
    fun subscribeCourse(
        orderId: String, paymentId: String, amount: Long, isDefault: Boolean, stateName: String?, stateKey: String?,
        couponApplied: Int, redemptionId: String?, couponCode: String?, installmentNumbers: List<Int>? = null,
        installmentId: Int? = null
    ) = api.subscribe(
        mapOf(
            "orderId" to orderId, "paymentId" to paymentId, "amount" to amount, "isDefault" to isDefault,
            "stateName" to stateName, "stateKey" to stateKey, "couponApplied" to couponApplied,
            "redemptionId" to redemptionId, "couponCode" to couponCode, "installmentNumbers" to installmentNumbers,
            "installmentId" to installmentId, "courseId" to courseId
        )
    ).enqueue(answer { fetchCourseOverview(courseId, true) })

    /**
     * Fire-and-forget event; the success block is empty.
     */
    fun trackFunnelEvent(
        eventId: Int, courseId: Int, isPurchased: Int, contentId: Int?, contentType: String?, source: String?,
        paymentId: String?, couponCode: String?
    ) = api.funnelEvent(
        mapOf(
            "eventId" to eventId, "courseId" to courseId, "isPurchased" to isPurchased, "contentId" to contentId,
            "contentType" to contentType, "source" to source, "paymentId" to paymentId, "couponCode" to couponCode
        )
    ).enqueue(answer { })
}
