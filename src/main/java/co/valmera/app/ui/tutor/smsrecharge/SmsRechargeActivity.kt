/*
 * Lets the user buy SMS units or, when the "live" intent extra is true, live-stream credits.
 * Prices come from the presenter through showSmsDetails or showLiveStreamData. The quick-add and
 * clear buttons edit the count held in tv_sms_units, and each change redraws subtotal, tax and
 * total through the matching update*PriceSummary method. Pay checks the count, works out the
 * amount and opens CommonOnlinePayActivity with request code 6009. The returned payment id and
 * amount, with the current count, go to the presenter's recharge call. If the presenter asks for
 * the web flow, a deeplink opens instead and the screen finishes.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.extensions.visibilityOf
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.navigation.AppRouter
import co.valmera.app.utils.Utility
import co.valmera.prtbha.R
import kotlinx.android.synthetic.main.activity_sms_recharge.*
import java.util.Locale
import kotlin.math.roundToLong
import javax.inject.Inject

class SmsRechargeActivity : BaseActivity(), SmsRechargeView {

    @Inject
    lateinit var presenter: MvpPresenter<SmsRechargeView>

    /**
     * Stays null until showSmsDetails runs, and the click handlers test it to ignore taps made
     * before the data arrives.
     */
    private var smsDetails: SmsDetailsModel.SmsDetailsData? = null

    /**
     * Set only by showLiveStreamData, so in live mode this is filled and smsDetails stays null.
     */
    private var liveStreamData: LiveStreamResponseModel? = null

    /**
     * Read from the intent in onCreate and false by default. It picks which fetch, price summary,
     * pay branch and recharge call run.
     */
    private var live = false

    /**
     * Parses the input text on every read, so it always reflects the field; empty or cleared text
     * counts as 0.
     */
    private val units: Long
        get() = if (TextUtils.isEmpty(tv_sms_units.text)) 0 else tv_sms_units.text.toString().toLong()

    val isLiveRecharge: Boolean
        get() = live

    override fun getActivityComponent(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        // Must run before the presenter is used on the next line, because the lateinit presenter
        // is only set and attached here.
        injectDependencies()
        if (presenter.shouldOpenInWeb()) {
            // Opens the organization's help and support deeplink instead of the recharge screen
            val lmsDeeplinkData = presenter.getLmsDeeplinkData()
            // If any step of the deeplink chain is null, nothing opens, but the screen still
            // finishes below.
            lmsDeeplinkData?.helpAndSupport?.deeplink?.let {
                AppRouter.openDeeplink(
                    this,
                    it,
                    presenter.currentUserType.type
                )
            }
            finish()
        } else {
            // Read before setupClickListeners, because the toolbar title set there depends on it.
            live = intent.getBooleanExtra("live", false)
            setupClickListeners()
            // Without permission the user gets a toast and the screen closes before any data is
            // fetched.
            if (presenter.isAllowed) {
                if (live) {
                    presenter.getLiveStreamData()
                } else {
                    presenter.getSmsDetails()
                }
            } else {
                showToast(getString(R.string.no_permission))
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Pairs with onAttach in injectDependencies, so the presenter lets go of this view before
        // the activity is torn down.
        presenter.onDetach()
        super.onDestroy()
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

    private fun injectDependencies() {
        injector.inject(this)
        // Attached only after injection, since the presenter does not exist before inject runs.
        presenter.onAttach(this)
    }

    private fun setupToolbar(live: Boolean) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (live) {
            supportActionBar!!.title = getString(R.string.recharge_live)
        } else {
            supportActionBar!!.title = getString(R.string.sms_recharge_header)
        }
    }

    private fun setupClickListeners() {
        setupToolbar(live)
        // Quick-add buttons add to the current count instead of replacing it. For example, with 50
        // units and a minimum of 100, a tap gives 150. A tap before the response arrives does
        // nothing.
        tv_min_sms.setOnClickListener {
            if (smsDetails == null && liveStreamData == null) return@setOnClickListener
            if (isLiveRecharge) {
                // In live mode the step is minimumLive; with 20 units and a minimum of 5, a tap
                // gives 25.
                tv_sms_units.text = (units + liveStreamData?.data?.minimumLive!!).toString()
                updateLivePriceSummary()
            } else {
                tv_sms_units.text = (units + smsDetails!!.minimumSMS).toString()
                updateSmsPriceSummary()

            }
        }
        tv_min_sms_2x.setOnClickListener {
            if (smsDetails == null && liveStreamData == null) return@setOnClickListener
            if (isLiveRecharge) {
                tv_sms_units.text =
                    (units + 2 * liveStreamData?.data?.minimumLive!!).toString()
                updateLivePriceSummary()
            } else {
                tv_sms_units.text = (units + 2 * smsDetails!!.minimumSMS).toString()
                updateSmsPriceSummary()
            }
        }
        // This button adds four times minimumLive in live mode but five times minimumSMS in SMS
        // mode, matching the labels set in showLiveStreamData and showSmsDetails; with a minimum
        // of 10, live adds 40 and SMS adds 50.
        tv_min_sms_5x.setOnClickListener {
            if (smsDetails == null && liveStreamData == null) return@setOnClickListener
            if (isLiveRecharge) {
                tv_sms_units.text =
                    (units + 4 * liveStreamData?.data?.minimumLive!!).toString()
                updateLivePriceSummary()
            } else {
                tv_sms_units.text = (units + 5 * smsDetails!!.minimumSMS).toString()
                updateSmsPriceSummary()
            }
        }
        tv_clear.setOnClickListener {
            // Null text makes units read 0, so the summary returns to zero and the clear label
            // turns grey.
            tv_sms_units.text = null
            if (isLiveRecharge) {
                updateLivePriceSummary()
            } else {
                updateSmsPriceSummary()
            }
        }
        btn_pay.setOnClickListener {
            // A zero count is rejected before any price is worked out.
            if (units == 0L) {
                showError(R.string.select_non_zero_value)
            } else {
                if (isLiveRecharge) {
                    // A missing negativeCredits counts as 0.
                    val negCredits =
                        if (liveStreamData?.data?.negativeCredits != null) liveStreamData?.data?.negativeCredits!!.toLong() else 0L
                    // The smallest live purchase is negativeCredits plus minimumLive; with 3 and
                    // 10, at least 13 units are needed.
                    val minCredits = negCredits + (liveStreamData?.data?.minimumLive!!.toLong())
                    Log.d("mincredits",""+minCredits)
                    if (units < minCredits) {
                        showMessage(getString(R.string.minimun_recharge_should_be_of,minCredits))
                        return@setOnClickListener
                    }
                    // Subtotal is units times perLiveCost rounded to two decimals, and tax is that
                    // percentage of it, also rounded. Their sum times 100 is rounded to a Long.
                    // For 13 units at 2.5 with 18% tax: 32.5 + 5.85 = 38.35, sent as 3835.
                    val totalVal = (roundedTwoDecimalValue(
                        (units.toFloat() *
                                    liveStreamData?.data?.perLiveCost!!)
                    ))
                    val gstValue = (roundedTwoDecimalValue(
                        (liveStreamData?.data?.tax!!.times(totalVal)) / 100
                    ))
                    startPayment(((totalVal + gstValue) * 100).roundToLong(), units, "Live Recharge")
                } else {
                    // SMS branch: subtotal is units times perSmsCost, tax is added, and the sum is
                    // cut to a Long by toLong with no scaling. For 100 units at 20 with 18% tax:
                    // 2000 + 360 = 2360.
                    val totalVal = (units * smsDetails!!.perSmsCost).toFloat()
                    val gstValue =
                        roundedTwoDecimalValue(smsDetails?.tax!! * totalVal / 100)
                    startPayment(
                        ((totalVal + gstValue).toLong()),
                        units,
                        "SMS Recharge"
                    )
                }
            }
        }
    }

    /**
     * Stores the details and resets every total and the input to zero. It labels the quick-add
     * buttons with 1, 2 and 5 times minimumSMS and shows the GST row only when tax is above 0.
     * Last, it runs the summary so the pay button shows a priced zero.
     */
    override fun showSmsDetails(smsDetailsData: SmsDetailsModel.SmsDetailsData?) {
        this.smsDetails = smsDetailsData
        tv_sms_left_text.text = getString(R.string.sms_left)
        tv_sms_left.text = smsDetailsData!!.smsLeft.toString()
        tv_min_sms.text = String.format("+ %d", smsDetailsData.minimumSMS)
        tv_min_sms_2x.text = String.format("+ %d", 2 * smsDetailsData.minimumSMS)
        tv_min_sms_5x.text = String.format("+ %d", 5 * smsDetailsData.minimumSMS)
        tv_note.text = smsDetailsData.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = getString(R.string.recharge)
        totalText.text = getString(R.string.total_sms)
        if (smsDetailsData.tax!! > 0.0f) {
            llGst.visibility = View.VISIBLE
            gstText.text = getString(R.string.gst_percent, smsDetailsData.tax)
        } else {
            llGst.visibility = View.GONE
        }
        updateSmsPriceSummary()

    }

    /**
     * Live counterpart of showSmsDetails, with quick-add labels of 1, 2 and 4 times minimumLive.
     * If tax is null, the GST row keeps whatever visibility it already had.
     */
    override fun showLiveStreamData(liveStreamData: LiveStreamResponseModel) {
        this.liveStreamData = liveStreamData
        tv_sms_left_text.text = getString(R.string.duration_left)
        tv_sms_left.text = liveStreamData.data?.durationLeft
        tv_min_sms.text = String.format("+ %d", liveStreamData.data?.minimumLive)
        tv_min_sms_2x.text = String.format("+ %d", 2 * liveStreamData.data?.minimumLive!!)
        tv_min_sms_5x.text = String.format("+ %d", 4 * liveStreamData.data?.minimumLive!!)
        tv_note.text = liveStreamData.data?.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = getString(R.string.recharge)
        totalText.text = getString(R.string.total_duration_in_hrs)
        liveStreamData.data?.tax?.let {
            llGst.visibility = visibilityOf(it > 0.0f)
            if (it > 0.0f) {
                gstText.text = getString(R.string.gst_percent, it)
            }
        }

        updateLivePriceSummary()

    }

    /**
     * RESULT_OK with an empty intent only tells the caller the recharge succeeded before this
     * screen closes.
     */
    override fun onSmsRechargeSuccess() {
        showToast(getString(R.string.sms_recharge_success))
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onLiveRechargeSuccess() {
        showToast(getString(R.string.live_stream_recharge_success))
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Rounds the value to two decimal places
    private fun roundedTwoDecimalValue(number: Float): Float =
        String.format(Locale.US, "%.2f", number).toFloat()

    private fun updateLivePriceSummary() {
        tv_total_sms.text = units.toString()
        // Before the details arrive there is no price to sum.
        if (liveStreamData?.data == null) return
        // Uses the same rounding as the live pay branch, so the price shown matches what is
        // charged; 13 units at 2.5 show 32.50.
        val total = roundedTwoDecimalValue(units.toFloat() *
                                liveStreamData?.data?.perLiveCost!!)
        val gstValue = roundedTwoDecimalValue(liveStreamData?.data?.tax!! * total / 100)
        tv_subtotal_sms.text = Utility.getInstance().formatAmount(total.toString())
        tv_gst_sms.text = Utility.getInstance().formatAmount(gstValue.toString())
        tv_price.text = Utility.getInstance().formatAmount((total + gstValue).toString())
        val payPrice = (roundedTwoDecimalValue(total+gstValue))
        // The sum is rounded again so a float addition such as 32.5 + 5.85 prints with two
        // decimals on the button.
        btn_pay.text = getString(R.string.recharge_for, presenter.dataManager.currencySymbol, payPrice)
        // The clear label is dimmed when there is nothing to clear and shown in the primary colour
        // otherwise.
        if (units == 0L) {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        } else {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }

    private fun updateSmsPriceSummary() {
        tv_total_sms.text = units.toString()
        if (smsDetails == null) return
        // The displayed price is divided by 100, unlike the pay branch; 100 units at 20 show 20,
        // GST at 18% shows 3.6, and the button shows 23.6.
        val total = units * smsDetails!!.perSmsCost / 100
        val gstValue = roundedTwoDecimalValue(smsDetails?.tax!! * total / 100)
        tv_subtotal_sms.text = Utility.getInstance().formatAmount(total.toString())
        tv_gst_sms.text = Utility.getInstance().formatAmount(gstValue.toString())
        tv_price.text = Utility.getInstance().formatAmount((total + gstValue).toString())
        btn_pay.text = getString(R.string.recharge_for, presenter.dataManager.currencySymbol, total + gstValue)
        if (units == 0L) {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        } else {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }

    /**
     * The amount goes as a Long, the unit count as the String id and idLabel names the product;
     * request code 6009 is matched in onActivityResult.
     */
    private fun startPayment(amount: Long, id: Long, idLabel: String) {
        Log.d("amount",""+amount)
        startActivityForResult(Intent(this,
            CommonOnlinePayActivity::class.java)
            .putExtra("PARAM_AMOUNT", amount)
            .putExtra("PARAM_ID", id.toString())
            .putExtra("PARAM_ID_LABEL", idLabel), 6009)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for request code 6009 are handled; a cancelled payment leaves
        // the screen as it was.
        if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            val id = data?.getStringExtra("PARAM_RAZORPAY_ID")
            // Without a payment id, an error is shown and no recharge request is sent.
            if (id == null) {
                showError(R.string.error_occured)
            } else {
                // The amount comes from the returned PARAM_AMOUNT, defaulting to 0, while the unit
                // count is read again from the input field.
                if (live) {
                    presenter.rechargeLiveStream(
                        id,
                        data!!.getLongExtra("PARAM_AMOUNT", 0), units
                    )
                } else {
                    presenter.rechargeSms(
                        id,
                        data!!.getLongExtra("PARAM_AMOUNT", 0), units
                    )
                }
            }
        }
    }
}
