/*
 * Shows one notification passed in through the launching Intent and lets the user delete it, or
 * edit it while it is still scheduled. onCreate injects and attaches the presenter, then
 * handleIntent reads the NotificationData, decides between scheduled and sent, and either fills
 * the views or leaves the screen. Delete goes to the presenter, which reports back through this
 * activity's NotificationDetailView callbacks. Edit opens CreateNotificationsActivity with the
 * same data. The presenter is detached in onDestroy.
 */
package co.valmera.app.ui.common.notifications.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.prtbha.R

import com.github.siyamed.shapeimageview.RoundedImageView

import com.app.core.data.analytics.events.Analytics
import co.valmera.app.ui.base.ActivityComponent
import com.app.core.ui.common.notifications.detail.BasePresenter
import com.app.core.ui.common.notifications.detail.NotificationDetailView
import com.app.core.ui.common.recipients.list.RecipientsAdapter
import com.app.core.utils.DateUtils
import com.app.core.utils.ImageUtils

import javax.inject.Inject

/**
 * Activity to show the details of notifications and edit or delete the notification
 */
class NotificationDetailActivity : BaseActivity(),
        RecipientsAdapter.Listener,
        NotificationDetailView {

    /**
     * Injected in setupPresenter. Any use before that throws, because the property is lateinit.
     */
    @Inject
    lateinit var presenter: BasePresenter<NotificationDetailView>
    private var recipientsAdapter: RecipientsAdapter? = null
    /**
     * Readable from outside but assigned only in handleIntent. It stays null when the Intent has
     * no notification extra.
     */
    var notificationData: NotificationData? = null
        private set
    /**
     * Starts as true and turns false only when the type extra is exactly "SENT". It decides the
     * status label and whether Edit is offered.
     */
    private var isScheduled: Boolean = true

    companion object {
        /**
         * Key for the parcelable extra. The same key is reused when forwarding the data to
         * CreateNotificationsActivity.
         */
        private const val PARAM_NOTIFICATION_DATA = "PARAM_NOTIFICATION_DATA"
        private const val PARAM_TYPE = "PARAM_TYPE"
    }

    override fun onDeleteError() {
        showToast(getString(R.string.cant_delete_this_notification))
    }

    /**
     * Returns no component. Injection here goes through getActivityInjector in setupPresenter
     * instead.
     */
    override fun getPresenterModule(): ActivityComponent? {
        return null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)
        // The presenter is ready before handleIntent fills the views, so it is attached by the
        // time any menu action can reach it.
        setupPresenter()
        handleIntent(intent)
    }

    override fun onDestroy() {
        // Pairs with the onAttach call in setupPresenter.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_delete, menu)
        // handleIntent has already run in onCreate, so a sent notification shows only the delete
        // option.
        if (!isScheduled) {
            menu.findItem(R.id.option_edit).isVisible = false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.option_delete -> {
                // Analytics failures are swallowed so logging can never block the delete. With
                // null data, toString() logs the text "null".
                try {
                    val bundle = HashMap<String, Any>()
                    bundle["notificationTitle"] = notificationData?.type.toString()
                    bundle["notificationId"] = notificationData?.id.toString()
                    Analytics.logDeleteEvent(this, bundle)
                } catch (e: Exception) {
                }
                notificationData?.id?.let {
                    // The id is narrowed to Int. The outcome arrives through onDeleteSuccess or
                    // onDeleteError.
                    presenter.deleteNotification(it.toInt())
                }
            }

            R.id.option_edit -> {
                try {
                    val bundle = HashMap<String, Any>()
                    bundle["notificationTitle"] = notificationData?.type.toString()
                    bundle["notificationId"] = notificationData?.id.toString()
                    Analytics.logEditEvent(this, bundle)
                } catch (e: Exception) {
                }
                // The edit screen is opened only when there is data to prefill it.
                if (notificationData != null) {
                    val intent = Intent(this, CreateNotificationsActivity::class.java)
                    intent.putExtra(PARAM_NOTIFICATION_DATA, notificationData)
                    startActivity(intent)
                }
            }
        }
        // Delete and edit also fall through to the superclass instead of returning true.
        return super.onOptionsItemSelected(item)
    }

    override fun onDeleteSuccess() {
        showToast(getString(R.string.notification_deleted))
        // Lets a caller that started this screen for a result know the item is gone.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onEditError(statusCode: Int) {
        showMessage(R.string.you_cant_edit_this)
    }

    fun handleIntent(intent: Intent) {
        // Yields null when the extra is absent.
        notificationData = intent.getParcelableExtra<NotificationData>(PARAM_NOTIFICATION_DATA)
        // The comparison is case-sensitive. "sent", "SCHEDULED" or a missing key all keep
        // isScheduled true.
        if (intent.hasExtra(PARAM_TYPE) && intent.getStringExtra(PARAM_TYPE) == "SENT") {
            isScheduled = false
        }
        if (notificationData != null) {
            populateViews()
        } else {
            // With nothing to show, the screen closes straight away.
            onBackPressed()
        }
    }

    fun setupPresenter() {
        getActivityInjector()?.inject(this)
        presenter.onAttach(this)
    }

    @SuppressLint("SetTextI18n")
    fun populateViews() {
        setupToolbar()
        val notificationItem = findViewById<View>(R.id.layout_item_notification)
        val typeLabel = notificationItem.findViewById<TextView>(R.id.tv_type_label)
        // The same label view is reused for both states, with only its text and colours swapped.
        if (isScheduled) {
            typeLabel.text = "SCHEDULED"
            typeLabel.setTextColor(ContextCompat.getColor(this, R.color.absent_red))
            typeLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.lightred))
            typeLabel.visibility = View.VISIBLE
        } else {
            typeLabel.text = "SENT"
            typeLabel.setTextColor(ContextCompat.getColor(this, R.color.present_green))
            typeLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.lightgreen))
            typeLabel.visibility = View.VISIBLE
        }

        val recipientsList = findViewById<RecyclerView>(R.id.rv_recipients)
        // The adapter starts empty and is filled from the comma-separated recipients at the end of
        // this method.
        recipientsAdapter = RecipientsAdapter(this, arrayListOf(), false, this).also {
            recipientsList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            recipientsList.adapter = it
        }

        val titleView = notificationItem.findViewById<TextView>(R.id.tv_title)
        // The let block returns Unit, which is non-null, so the elvis branch runs only when the
        // type is null or empty. In that case the title is hidden.
        notificationData?.type.takeIf { !it.isNullOrEmpty() }?.let {
            titleView.text = notificationData?.type
        } ?: titleView.setVisibility(View.GONE)

        val detailView = notificationItem.findViewById<TextView>(R.id.tv_detail)
        notificationData?.message.takeIf { !it.isNullOrEmpty() }?.let {
            detailView.text = notificationData?.message
        } ?: detailView.setVisibility(View.GONE)


        val timeAgoView = notificationItem.findViewById<TextView>(R.id.tv_time_ago)
        val timeAgoIcon = notificationItem.findViewById<ImageView>(R.id.iv_time_ago)
        // INVISIBLE rather than GONE keeps the row's space when there is no date. Both the date
        // dates here and below are reformatted with the same input and output patterns.
        notificationData?.notificationDate.takeIf { !it.isNullOrEmpty() }?.let {
            timeAgoView.text =
                    notificationData?.notificationDate?.let { date ->
                        DateUtils.formatDate(date, getString(R.string.date_format_Z_gmt),
                                getString(R.string.date_format_hour_minute_month_name))
                    }
            timeAgoView.visibility = View.VISIBLE
            timeAgoIcon.visibility = View.VISIBLE
        } ?: run {
            timeAgoView.visibility = View.INVISIBLE
            timeAgoIcon.visibility = View.INVISIBLE
        }


        val logoView = notificationItem.findViewById<ImageView>(R.id.iv_notification_logo)
        // The logo is always loaded. The drawable is passed as the fallback image.
        ImageUtils.loadImage(logoView, notificationData?.iconUrl, R.drawable.ic_notification_read)

        val imageView = notificationItem.findViewById<RoundedImageView>(R.id.iv_notification)
        // An empty or null image URL hides the image view completely.
        notificationData?.imageUrl.takeIf { !it.isNullOrEmpty() }?.let {
            imageView.visibility = View.VISIBLE
            notificationData?.imageUrl?.let {
                ImageUtils.loadImage(imageView, notificationData?.imageUrl, R.drawable.course_placeholder)
            }
        } ?: imageView.setVisibility(View.GONE)

        val createdByView = findViewById<TextView>(R.id.tv_created_by)
        // The line needs both a tutor name and a creation date. If either is missing, it is
        // hidden.
        if (!notificationData?.tutorName.isNullOrEmpty() && !notificationData?.createdAt.isNullOrEmpty()) {
            createdByView.text = notificationData?.createdAt?.let { date ->
                String.format(getString(R.string.created_by_at), notificationData?.tutorName,
                        DateUtils.formatDate(date, getString(R.string.date_format_Z_gmt),
                                getString(R.string.date_format_hour_minute_month_name)))
            }
            createdByView.visibility = View.VISIBLE
        } else {
            createdByView.visibility = View.GONE
        }

        if (!notificationData?.recipients.isNullOrEmpty()) {
            // The split does not trim, so "Ann, Bob" gives "Ann" and " Bob". The non-null
            // assertion relies on the isNullOrEmpty check above.
            val recipients = notificationData?.recipients?.split(",")
            recipientsAdapter?.updateList(ArrayList(recipients!!))
        }
    }

    fun setupToolbar() {
        // Enabling home-as-up makes the toolbar emit android.R.id.home, which
        // onOptionsItemSelected turns into onBackPressed.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.notification_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

}
