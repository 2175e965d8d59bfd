/*
 * Hosts a course's content screens and runs the course purchase flow that starts from them.
 * onCreate reads either a view link or intent extras, pushes a folder or content fragment, asks
 * the presenter for the course overview, asks for a shipment address for students, and sets up the
 * payment helper. The overview, coupon, order and state fields are shared across the flow. A buy
 * goes through the optional state picker, then presenter.createOrder, onOrderCreated and
 * startCheckout, and onPaymentResponse then picks a payment path by gateway id. Subscription
 * results arrive through onOrderStatus or onActivityResult, and both clear the order and coupon
 * fields afterwards.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.analytics.tracking.EventTracker
import co.valmera.app.analytics.tracking.events.AnalyticsLogger
import co.valmera.app.analytics.tracking.uxcam.UxCamTracker
import co.valmera.app.data.funnel.FunnelTrackingEvents
import co.valmera.app.data.model.bundlerecommendation.OrderStatusData
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.MetaData
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.navigation.AppRouter
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.shared.payments.ContentHelper
import co.valmera.app.ui.shared.payments.isCourseIdMissing
import co.valmera.app.ui.shared.payments.isEmptyString
import co.valmera.app.ui.shared.payments.isValidAmount
import co.valmera.app.ui.shared.payments.isValidId
import co.valmera.app.ui.shared.payments.isYes
import co.valmera.app.ui.shared.payments.toInt
import co.valmera.app.ui.shared.videostore.content.ContentMvpView
import co.valmera.app.ui.shared.videostore.content.ContentPresenter
import co.valmera.app.ui.shared.videostore.content.fragment.ContentFragmentFactory
import co.valmera.app.ui.shared.videostore.content.fragment.ContentView
import co.valmera.app.ui.shared.videostore.content.sheets.InstallmentSheet
import co.valmera.app.ui.shared.videostore.content.sheets.StatePickerAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.prtbha.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import org.json.JSONException


class ContentActivity : BaseActivity(), ContentView, ContentMvpView,
    InstallmentSheet.InstallmentSheetListener, ContentHelper.ContentHelperListener {

    /**
     * Set only from the PARAM_CONTENT_MODEL extra and read once in onCreate.
     */
    private var contentModel: ContentBaseModel? = null
    /**
     * Created by showStatePickerSheet when the overview lists states; while it is null,
     * showBottomSheet does nothing.
     */
    private var stateDialog: BottomSheetDialog? = null
    /**
     * Follows the state sheet's checkbox and is passed to subscribeCourse.
     */
    private var setAsDefault: Boolean = false
    /**
     * Set in onOrderCreated and cleared to null once a subscription is sent.
     */
    private var orderId: String? = null
    private var gatewayOrderId: String? = null
    /**
     * The three coupon fields are filled by onCouponsLoaded and reset after subscribing;
     * couponApplied is 1 only when both code and redemption id came back non-null.
     */
    private var couponCode: String? = null
    private var redemptionId: String? = null
    private var couponApplied: Int = 0
    /**
     * Chooses the startCheckout branch; it is set only for paid preview courses and reset after
     * subscribing.
     */
    private var showRecommendedCourses: Boolean = false
    private var overViewModel: OverViewModel? = null

    private var folderId: Int = -1
    private var isFreeContent: Int? = null
    /**
     * Purchase amount sent to payment calls; analytics reports it divided by 100, and the
     * view-link path sets it to -1.
     */
    private var amount: Long = 0L
    private var courseId: Int = -1
    private var courseName: String? = ""

    @Inject
    lateinit var presenter: ContentPresenter<ContentMvpView>
    /**
     * True from helper.startPayment until a success or failure callback, during which back presses
     * go to helper.handleBackPress first.
     */
    private var paymentInProgress = false
    /**
     * Comes from PARAM_IS_DETAIL_VIEW; closeActivity finishes only when this is true.
     */
    private var shouldCloseActivity: Boolean? = false
    /**
     * Refreshed in startCheckout from the paid installment summary; keeps its previous value when
     * the summary has none.
     */
    private var installmentNumbers: ArrayList<Int>? = null
    /**
     * Starts from the overview, then the state picker replaces it; its name and key go to payment
     * and subscription calls.
     */
    private var selectedState: States = States()
    /**
     * Stays -1 until the shipment address loads, and it is only updated for students.
     */
    private var deliveryAddressId: Int? = -1
    /**
     * Seeded from the PURCHASED_VIA_INSTALLMENT extra and overwritten when the overview supplies a
     * value.
     */
    private var purchasedViaInstallment: Boolean = false

    @Inject
    lateinit var uxCamSingleton: UxCamTracker
    /**
     * Lazy, so the root_layout_batch lookup runs after setContentView; this activity acts as both
     * context and listener.
     */
    private val helper: ContentHelper by lazy {
        ContentHelper(
            this,
            findViewById<ViewGroup>(R.id.root_layout_batch),
            this,
            uxCamSingleton
        )
    }

    /**
     * Backed by a flag that onOverviewLoaded sets and that this class never resets.
     */
    override fun isInstallmentAlertShown(): Boolean = hasInstallmentAlert

    private var hasInstallmentAlert = false
    /**
     * -1 is the initial value, meaning no override; proceedToPayment uses it only when
     * isValidAmount accepts it.
     */
    private var overrideAmount: Long? = -1L

    /**
     * Enabling home-as-up makes the arrow arrive as android.R.id.home, which onOptionsItemSelected
     * routes to onBackPressed.
     */
    fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Alert states 0 and 3 suppress the sheet; any other state, including a missing one, shows it
     * if an alert object exists.
     */
    fun showInstallmentAlert() {
        if (overViewModel?.getOverViewCourseModel()?.getInstallments()
                ?.getInstallmentAlertState() == 0 ||
            overViewModel?.getOverViewCourseModel()?.getInstallments()
                ?.getInstallmentAlertState() == 3
        ) return
        overViewModel?.getOverViewCourseModel()?.getInstallments()?.getInstallmentAlert()?.let { installmentAlert ->
            InstallmentSheet.newInstance(installmentAlert, this)
                .show(supportFragmentManager, "PaymentInstallmentBottomSheet")
        }
    }

    /**
     * Clearing the flag first means back presses no longer go through the helper once payment has
     * succeeded.
     */
    override fun onPaymentSuccess(orderId: String) {
        this.paymentInProgress = false
        presenter.confirmPayment(orderId)
        showToast(getString(R.string.payment_successful))
    }

    @Throws(JSONException::class)
    override fun onInitiatePayment(data: SignedPayloadData?) {
        // Nothing happens when the data or its initiate payload is null.
        data?.initiatePayload?.let {
            helper.initiate(this, it)
        }
    }

    /**
     * The state sheet opens only for a non-international organization that already has a state
     * name and no delivery address id accepted by isValidId; every other case goes straight to
     * proceedToPayment.
     */
    override fun onBuyClicked() {
        val shouldShowBottomSheet =
            !presenter.getOrganizationDetails()?.isInternational.isYes()
                    && !selectedState.name.isEmptyString()
                    && !deliveryAddressId.isValidId()
        if (shouldShowBottomSheet) {
            showBottomSheet()
        } else {
            proceedToPayment()
        }
    }

    /**
     * Returns to the -1 initial value, so the next installment order uses amount unless a new
     * override arrives.
     */
    override fun resetAmountOverride() {
        overrideAmount = -1
    }

    override fun onInstallmentAlertRequested() {
        showInstallmentAlert()
    }

    /**
     * A null model or data leaves the previous coupon values in place; a partial label clears both
     * fields to empty strings.
     */
    override fun onCouponsLoaded(model: CourseCouponsModel?) {
        model?.getData()?.let { couponsLabelModel ->
            val label = couponsLabelModel.getLabel()
            couponCode = label?.text
            redemptionId = label?.redeemId
            if (redemptionId != null && couponCode != null) {
                couponApplied = 1
            } else {
                couponApplied = 0
                redemptionId = ""
                couponCode = ""
            }
        }
    }


    @Throws(JSONException::class)
    override fun onPaymentResponse(data: SignedPayloadData?) {
        // A null payload or an unlisted gateway id falls back to the online pay screen, whose
        // result returns under request code 6009.
        if (data?.payload != null) {
            when (data.gatewayId) {
                1 -> {
                    val initiatePayload = data.initiatePayload
                    // The helper gets the order, amount, coupon and state before startPayment, so
                    // its later callbacks have them; "orderId" is the label for the id.
                    helper.setPaymentData(
                        orderId,
                        "orderId",
                        amount,
                        couponApplied,
                        couponCode,
                        courseId,
                        courseName,
                        selectedState.name
                    )
                    helper.startPayment(
                        data.payload,
                        initiatePayload?.requestId,
                        initiatePayload?.service
                    )
                    // Set after starting, so that back presses during the payment go to the
                    // helper.
                    paymentInProgress = true
                }

                2 -> {
                    // This gateway opens the payload's redirect URL in the in-app web view screen
                    // through the deeplink router.
                    val deepLinkModel = DeeplinkModel()
                    deepLinkModel.screen = "UTIL_WEBVIEW"
                    deepLinkModel.paramOne = data.payload.redirect_url
                    deepLinkModel.paramTwo = "0"
                    AppRouter.openDeeplink(this, deepLinkModel, presenter.getUserDetails().type)
                }

                else -> {
                    openOnlinePayment()
                }
            }
        } else {
            openOnlinePayment()
        }

        // Runs after every branch, including both fallbacks.
        presenter.trackFunnelEvent(
            FunnelTrackingEvents.CART_ADD.eventId,
            courseId,
            isPurchased().toInt(),
            null,
            null,
            null,
            null,
            null
        )
    }

    override fun isPurchased(): Boolean {
        // The nullable metadata flag is passed straight to isYes, so the result depends on how
        // isYes treats null.
        return overViewModel?.getOverViewCourseModel()?.getMetadata()?.isPurchased().isYes()

    }

    /**
     * Both ids are stored first because startCheckout reads orderId, and openOnlinePayment later
     * reads gatewayOrderId.
     */
    override fun onOrderCreated(orderId: String?, gatewayOrderId: String?) {

        this.orderId = orderId
        this.gatewayOrderId = gatewayOrderId
        startCheckout()
    }


    override fun onOverviewLoaded(model: OverViewModel?, selectedState: States) {
        this.selectedState = selectedState
        overViewModel = model
        courseName = model?.getOverViewCourseModel()?.getDetails()?.getName()
        // The state picker dialog exists only when the overview lists states.
        model?.getOverViewCourseModel()?.getStates()?.let {
            showStatePickerSheet(it)
        }
        val isPreviewCourse =
            model?.getOverViewCourseModel()?.getPriceDetails()?.isPreview() == AppConstants.STATUS.YES.value

        // isPreviewCourse being true means every step down to the price details was non-null,
        // which the !! calls depend on; in any other case showRecommendedCourses keeps its earlier
        // value.
        if (isPreviewCourse && model!!.getOverViewCourseModel()!!.getPriceDetails()!!.getTotalPayableAmount() > 0L) {
            showRecommendedCourses =
                (model.getOverViewCourseModel()?.getMetadata()?.isRecommendedCourseAvailable() ?: 0) == 1
        }
        // The alert flag is set only for alert state 2 with an alert present, and it is never
        // cleared here.
        if (model?.getOverViewCourseModel()
                ?.getInstallments()?.getInstallmentAlertState() == 2 &&
            model.getOverViewCourseModel()?.getInstallments()?.getInstallmentAlert() != null
        ) {
            hasInstallmentAlert = true
        }

        model?.getOverViewCourseModel()
            ?.getInstallments()?.getPurchasedViaInstallment()?.let {
                purchasedViaInstallment = it.isYes()
            }
        model?.getOverViewCourseModel()
            ?.getUserShipmentAddress()?.let {
            // Only students take the delivery address from the overview.
            if (presenter.isStudent()) {
                deliveryAddressId = it.getDeliveryAddressId()
            }
        }
    }

    /**
     * model!! requires callers to pass a non-null model; the new fragment goes on top of the back
     * stack.
     */
    override fun onContentOpened(courseId: Int, model: ContentBaseModel?, amount: Long, title: String) {
        supportActionBar?.title = title
        this.amount = amount
        showContentFragment(courseId, model!!)
    }

    /**
     * Returns null; this activity supplies no component here.
     */
    override val viewEvents: ActivityComponent?
        get() = null

    /**
     * Intentionally empty; tracked events need no reaction in this screen.
     */
    override fun onEventTracked(eventName: String, openFromEvent: Boolean) {

    }

    /**
     * Sends RESULT_OK to the caller before closing.
     */
    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun closeActivity() {
        if (shouldCloseActivity == true) {
            finish()
        }
    }

    override fun isPurchasedViaInstallment(): Boolean = purchasedViaInstallment


    /**
     * With recommendations on, checkout moves to the bundle screen, and an OK result from it
     * finishes this activity; otherwise the course is bought directly.
     */
    fun startCheckout() {
        if (showRecommendedCourses) {
            val intent = Intent(this, RecommendBundleCourseActivity::class.java)
            // The course overview goes to the bundle screen as a Gson JSON string, not as a
            // parcel.
            val courseOverviewString = Gson().toJson(overViewModel?.getOverViewCourseModel())
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("ORDER_ID", orderId)
            intent.putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
            intent.putExtra("PARAM_REDEMPTION_ID", redemptionId)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            intent.putExtra("PARAM_STATE", selectedState.name)
            intent.putExtra("COURSE_OVERVIEW_MODEL", courseOverviewString)
            startActivityForResult(intent, 3842)
        } else {
            // -1 is passed when there are no installments.
            val installmentId = overViewModel?.getOverViewCourseModel()?.getInstallments()?.getInstallmentId() ?: -1
            overViewModel?.getOverViewCourseModel()?.let { courseOverview ->
                courseOverview.getInstallments()?.getPaidInstallmentSummary()?.getInstallmentNumbers()?.let {
                    installmentNumbers = it
                }
            }
            val properties = HashMap<String, Any>().apply {
                put("ACTION", "Buy Course")
                // The !! requires orderId, which onOrderCreated sets just before calling here.
                put("orderId", orderId!!)
                put("courseId", courseId)
                put("courseName", courseName.toString())
                overViewModel?.getOverViewCourseModel()?.getMetadata()?.getPrice()
                    ?.let { put("coursePrice", it.toFloat().toString()) }
                // For example, an amount of 49900 gives 49900 / 100.00f = 499.0, logged as
                // "499.0".
                put("finalAmount", (amount / 100.00f).toString())
                getCourseStatus()?.let {
                    put("courseStatus", it)
                }
            }
            EventTracker.logEvent(this, properties)
            AnalyticsLogger.log("Course Screen_ Buy Now Click", properties, this)
            AppConstants.trackEvent(this, "Buy now click student")
            presenter.buyCourse(
                courseId,
                redemptionId,
                amount,
                couponCode,
                couponApplied,
                orderId,
                deliveryAddressId,
                installmentId,
                installmentNumbers
            )
        }
    }

    /**
     * A missing order id or gateway transaction id becomes an empty string; the fields are cleared
     * afterwards so the next purchase starts with no stale order or coupon.
     */
    override fun onOrderStatus(data: OrderStatusData?) {
        presenter.subscribeCourse(
            data?.orderId.orEmpty(),
            data?.paymentGatewayResponse?.epgTxnId.orEmpty(),
            amount,
            setAsDefault,
            selectedState.name,
            selectedState.key,
            couponApplied,
            redemptionId,
            couponCode
        )
        presenter.trackFunnelEvent(
            FunnelTrackingEvents.SUBSCRIBE_COURSE.eventId,
            courseId,
            isPurchased().toInt(),
            null,
            null,
            null,
            data?.paymentGatewayResponse?.epgTxnId,
            null
        )
        orderId = null
        redemptionId = null
        couponCode = null
        couponApplied = 0
        showRecommendedCourses = false
    }

    /**
     * For tutors, a status comes back only when metadata exists and isOwn is 0: IMPORTED if
     * reselling, NON-IMPORTED otherwise. For anyone else it is PURCHASED, or NEW when metadata is
     * missing.
     */
    fun getCourseStatus(): String? {
        val metaData: MetaData? = overViewModel?.getOverViewCourseModel()?.getMetadata()
        return if (presenter.isTutor()) {
            if (metaData != null && metaData.isOwn() == 0) {
                if (metaData.isReselling() == AppConstants.STATUS.YES.value) {
                    "IMPORTED"
                } else {
                    "NON-IMPORTED"
                }
            } else {
                null
            }
        } else {
            if ((metaData?.isPurchased() ?: 0) == AppConstants.STATUS.YES.value) {
                "PURCHASED"
            } else {
                "NEW"
            }
        }
    }

    fun proceedToPayment() {
        // The installment branch needs an installment id other than -1 and a purchase via
        // installment, and it sends a null delivery address. The other branch always charges the
        // full amount and sends no installment id.
        if (overViewModel?.getOverViewCourseModel()?.getInstallments()?.getInstallmentId() != -1 &&
            overViewModel?.getOverViewCourseModel()?.getInstallments()
                ?.getPurchasedViaInstallment().isYes()
        ) {
            val installmentId = overViewModel?.getOverViewCourseModel()
                ?.getInstallments()?.getInstallmentId()
            // For example, if onAmountChanged stored 25000 and isValidAmount accepts it, that
            // order is for 25000 instead of amount.
            val payableAmount = if (overrideAmount.isValidAmount()) {
                overrideAmount
            } else {
                amount
            }
            presenter.createOrder(
                courseId,
                redemptionId,
                payableAmount,
                couponCode,
                couponApplied,
                null,
                installmentId
            )
        } else {
            presenter.createOrder(
                courseId,
                redemptionId,
                amount,
                couponCode,
                couponApplied,
                deliveryAddressId,
            )
        }
    }

    override fun isSetAsDefault(): Boolean = setAsDefault

    fun getCurrentState(): States = selectedState

    /**
     * Ignored for alert state 3 and for courses not bought via installment; otherwise it stores
     * the amount and runs the buy flow again, which may first show the state sheet.
     */
    override fun onAmountChanged(amount: Long) {
        if (overViewModel?.getOverViewCourseModel()?.getInstallments()
                ?.getInstallmentAlertState() == 3 ||
            overViewModel?.getOverViewCourseModel()?.getInstallments()
                ?.getPurchasedViaInstallment().isYes().not()
        ) return
        this.overrideAmount = amount
        onBuyClicked()
    }

    override fun getAmount(): Long? = this.amount
    /**
     * The toast appends the gateway's error code to the failure message.
     */
    override fun onPaymentFailed(errorCode: String) {
        this.paymentInProgress = false
        showToast(getString(R.string.payment_failure) + ": $errorCode")

        presenter.trackFunnelEvent(
            FunnelTrackingEvents.PAYMENT_FAILED.eventId,
            courseId,
            isPurchased().toInt(),
            null,
            null,
            null,
            null,
            null
        )
    }


    /**
     * Must run before any presenter use; onCreate calls it before reading the intent.
     */
    fun injectDependencies() {
        getInjector().inject(this)
        presenter.onAttach(this)
    }


    fun showBottomSheet() {
        // Does nothing until showStatePickerSheet has created the dialog. The sheet opens fully
        // instead of peeking.
        stateDialog?.setOnShowListener { dialog ->
            val sheetDialog = dialog as BottomSheetDialog
            // If the sheet frame is not found, behavior stays null and the dialog opens in its
            // default state.
            val bottomSheet =
                sheetDialog.findViewById<FrameLayout>(`in`.juspay.hypersdk.R.id.design_bottom_sheet)
            val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        stateDialog?.show()
    }

    /**
     * This is where the lazy helper is first created on the extras paths; it gets the user and
     * organization ids before payment data is loaded.
     */
    fun syncOrganizationData() {
        helper.setup(
            presenter.getUserDetails().id,
            presenter.getCurrentOrgDetails()?.orgId,
            presenter.getCurrentOrgDetails()?.orgCode
        )
        presenter.loadPaymentData()
    }

    // 6009: online payment screen, 3842: recommended bundle screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the pay screen subscribes using the values that screen sends
        // back.
        if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            // Without a course id or a result intent, nothing is subscribed or tracked.
            if (courseId.isCourseIdMissing()) return
            data ?: return
            val isDefault = isSetAsDefault()
            val state = getCurrentState()
            // The returned amount defaults to 0 when missing; the installment numbers and id come
            // from the overview, not from the field set in startCheckout.
            presenter.subscribeCourse(
                data.getStringExtra("PARAM_ID") ?: "",
                data.getStringExtra("PARAM_RAZORPAY_ID") ?: "",
                data.getLongExtra("PARAM_AMOUNT", 0L), isDefault,
                state.name,
                state.key,
                couponApplied,
                redemptionId,
                couponCode,
                overViewModel?.getOverViewCourseModel()?.getInstallments()?.getPaidInstallmentSummary()?.getInstallmentNumbers(),
                overViewModel?.getOverViewCourseModel()?.getInstallments()?.getInstallmentId()
            )
            presenter.trackFunnelEvent(
                FunnelTrackingEvents.SUBSCRIBE_COURSE.eventId,
                courseId,
                isPurchased().toInt(),
                null,
                null,
                null,
                data.getStringExtra("PARAM_RAZORPAY_ID"),
                null
            )
            // The same cleanup as onOrderStatus, so a later purchase does not reuse this order or
            // coupon.
            orderId = null
            redemptionId = null
            couponCode = null
            couponApplied = 0
            showRecommendedCourses = false
        } else if (requestCode == 3842 && resultCode == Activity.RESULT_OK) {
            // Passes the bundle screen's success on to this activity's caller.
            finishWithResult()
        } else if (requestCode == 6009 && resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the pay screen is tracked as a failed payment.
            presenter.trackFunnelEvent(
                FunnelTrackingEvents.PAYMENT_FAILED.eventId,
                courseId,
                isPurchased().toInt(),
                null,
                null,
                null,
                null,
                null
            )
        }
    }


    override fun onBackPressed() {
        // With one fragment left: as the task root it opens the course detail screen before
        // finishing, so the user is not dropped out of the app; during a payment the helper may
        // take the press; otherwise it just finishes. Deeper stacks pop one fragment.
        if (supportFragmentManager.backStackEntryCount == 1) {
            if (isTaskRoot) {
                startActivity(
                    Intent(
                        this@ContentActivity,
                        OnlineBatchDetailActivity::class.java
                    ).putExtra("PARAM_COURSE_ID", courseId)
                )
                finish()
            } else if (paymentInProgress) {
                if (!helper.handleBackPress()) super.onBackPressed()
            } else finish()
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        setupToolbar()
        injectDependencies()
        // On the view-link path, more than 3 path segments are needed, and segments 2 and 3 are
        // read as folder and course ids. For example, /a/b/12/34 gives folder 12 and course 34.
        // This path fetches no overview and does not set up the helper.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            try {
                val appLinkData = intent.data
                val segmentList = appLinkData!!.pathSegments
                if (segmentList.size > 3) {
                    folderId = segmentList[2].toInt()
                    courseId = segmentList[3].toInt()
                    amount = -1L
                    supportActionBar?.title = ""
                    showFolderFragment(folderId, courseId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (intent.hasExtra("PARAM_IS_DETAIL_VIEW") && intent.hasExtra("PARAM_COURSE_ID") &&
            intent.hasExtra("PARAM_AMOUNT") && intent.hasExtra("PARAM_CONTENT_MODEL")
        ) {
            // All four extras are required; contentModel!! also requires that the model extra is
            // not null.
            amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
            purchasedViaInstallment = intent.getBooleanExtra("PURCHASED_VIA_INSTALLMENT", false)
            courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
            shouldCloseActivity = intent.getBooleanExtra("PARAM_IS_DETAIL_VIEW", false)
            contentModel = intent.getSerializableExtra("PARAM_CONTENT_MODEL") as ContentBaseModel?
            presenter.fetchCourseOverview(courseId, false)
            presenter.takeIf { it.isStudent() }?.run {
                this.fetchShipmentAddress(courseId)
            }
            showContentFragment(courseId, contentModel!!)
            supportActionBar?.title = intent.getStringExtra("PARAM_TITLE")
            syncOrganizationData()
        } else if (intent.hasExtra("PARAM_FOLDER_ID") && intent.hasExtra("PARAM_AMOUNT") &&
            intent.hasExtra("PARAM_COURSE_ID")
        ) {
            // The folder path needs the folder, amount and course extras; the free-content flag
            // defaults to -1.
            amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
            purchasedViaInstallment =
                intent.getBooleanExtra("PURCHASED_VIA_INSTALLMENT", false)
            folderId = intent.getIntExtra("PARAM_FOLDER_ID", -1)
            courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
            isFreeContent = intent.getIntExtra("PARAM_IS_FREE_CONTENT", -1)
            showFolderFragment(folderId, courseId, isFreeContent ?: -1)
            supportActionBar?.title = intent.getStringExtra("PARAM_TITLE")
            presenter.fetchCourseOverview(courseId,false)
            presenter.takeIf { it.isStudent() }?.run {
                this.fetchShipmentAddress(courseId)
            }
            syncOrganizationData()
        } else {
            showToastRes(R.string.error_loading_try_again)
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Also creates the lazy helper if it was never used, as on the view-link path.
        helper.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opening a subfolder pushes another fragment, so back returns to the parent folder.
     */
    override fun onFolderOpened(folderId: Int, amount: Long, courseId: Int, title: String) {
        supportActionBar?.title = title
        this.amount = amount
        showFolderFragment(folderId, courseId)
    }

    /**
     * Sends the current order, coupon, state and installment data to the pay screen;
     * onActivityResult handles the result under 6009.
     */
    fun openOnlinePayment() {

        startActivityForResult(
            Intent(this, CommonOnlinePayActivity::class.java)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_ID", orderId)
                .putExtra("PARAM_ID_LABEL", "orderId")
                .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                .putExtra("PARAM_COUPON_CODE", couponCode)
                .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                .putExtra("PARAM_COURSE_ID", courseId.toString())
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_STATE", selectedState.name)
                .putExtra(
                    "INSTALLMENT_ID",
                    overViewModel?.getOverViewCourseModel()?.getInstallments()?.getInstallmentId() ?: -1
                )
                .putExtra(
                    "INSTALLMENT_NUMBERS",
                    overViewModel?.getOverViewCourseModel()?.getInstallments()?.getPaidInstallmentSummary()?.getInstallmentNumbers()
                )
                .putExtra("PARAM_GATEWAY_ORDER_ID", gatewayOrderId),
            6009
        )
    }


    /**
     * Fragments are added rather than replaced, each with its own back-stack entry, so
     * onBackPressed's entry count equals the navigation depth.
     */
    fun showFolderFragment(folderId: Int, courseId: Int, isFree: Int = -1) {
        supportFragmentManager.beginTransaction().setCustomAnimations(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).add(
            R.id.frame_layout,
            ContentFragmentFactory.forFolder(folderId, courseId, isFree),
            "ContentFragment"
        ).addToBackStack("ContentFragment").commit()
    }

    fun showContentFragment(courseId: Int, model: ContentBaseModel) {
        supportFragmentManager.beginTransaction().setCustomAnimations(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).add(
            R.id.frame_layout,
            ContentFragmentFactory.forContent(courseId, model),
            "ContentFragment"
        ).addToBackStack("ContentFragment").commit()
    }

    /**
     * International organizations only see the message; the others go straight to the pay screen
     * with whatever orderId is current, skipping createOrder.
     */
    override fun onAddToCartRequested(message: String) {
        if (presenter.getOrganizationDetails()?.isInternational.isYes()) {
            showToast(message)
        } else {
            presenter.trackFunnelEvent(
                FunnelTrackingEvents.CART_ADD.eventId,
                courseId,
                isPurchased().toInt(),
                null,
                null,
                null,
                null,
                null
            )
            openOnlinePayment()
        }
    }

    /**
     * Each call builds a new dialog and replaces the previous one; choosing a row writes straight
     * to selectedState.
     */
    fun showStatePickerSheet(states: ArrayList<States>) {
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
        stateDialog = BottomSheetDialog(this)
        val recyclerCountry = view.findViewById<RecyclerView>(R.id.rv_country)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val btnBottom = view.findViewById<Button>(R.id.btn_bottom)
        val cbSetDef = view.findViewById<CheckBox>(R.id.cb_set_def)
        val statePickerAdapter = StatePickerAdapter(states, states, selectedState,
            object : StatePickerAdapter.StatePickerListener {
                override fun onStateSelected(state: States) {
                    selectedState = state
                }
            }
        )
        // The checkbox updates setAsDefault as it changes, and the button reads it again before
        // paying.
        cbSetDef.setOnCheckedChangeListener { _, isChecked ->
            setAsDefault = isChecked
        }
        btnBottom.setOnClickListener {
            // An empty state name stops payment with a prompt; the sheet is dismissed in both
            // cases.
            if (selectedState.name != "") {
                setAsDefault = cbSetDef.isChecked
                proceedToPayment()
                stateDialog?.dismiss()
            } else {
                showToast(getString(R.string.select_your_state))
                stateDialog?.dismiss()
            }
        }
        recyclerCountry.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerCountry.adapter = statePickerAdapter
        ivClose.setOnClickListener { stateDialog?.dismiss() }
        stateDialog?.setContentView(view)
    }
}
