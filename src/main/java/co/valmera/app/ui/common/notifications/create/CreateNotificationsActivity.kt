/*
 * Edits one notification. onCreate fills two fields from the parcelable extra, and the save button
 * writes them back into that same object and hands it to the presenter. The presenter sends it
 * with a PUT through NotificationsApi and reports success or the error code to the view, which
 * finishes on success and shows a fixed message on failure.
 */
package co.valmera.app.ui.common.notifications.create

import android.os.Bundle
import android.view.View
import android.widget.EditText
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.common.notifications.NotificationsApi
import co.valmera.prtbha.R
import com.google.gson.JsonObject
import javax.inject.Inject

/** Edits the title and message of the notification given under PARAM_NOTIFICATION_DATA. */
class CreateNotificationsActivity : BaseActivity(), CreateNotificationView {

    @Inject
    lateinit var presenter: CreateNotificationPresenter<CreateNotificationView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notifications)
        // Injection must come before onAttach, because presenter is lateinit and throws until it
        // is set.
        getActivityInjector().inject(this)
        presenter.onAttach(this)
        // The !! throws when the extra is missing, so callers must always send it.
        val notification = intent.getParcelableExtra<NotificationData>("PARAM_NOTIFICATION_DATA")!!
        val title = findViewById<EditText>(R.id.et_title).apply { setText(notification.type) }
        val message = findViewById<EditText>(R.id.et_message).apply { setText(notification.message) }
        findViewById<View>(R.id.btn_save).setOnClickListener {
            // The title field maps to type, and the object is changed in place, so after a failed
            // save the edits stay in it for the next tap.
            notification.type = title.text.toString()
            notification.message = message.text.toString()
            presenter.editNotification(notification)
        }
    }

    override fun onEditSuccess() = finish()

    override fun onEditError(statusCode: Int) = showMessage(R.string.you_cant_edit_this)
}

interface CreateNotificationView : MvpView {
    fun onEditSuccess()
    fun onEditError(statusCode: Int)
}

class CreateNotificationPresenter<V : CreateNotificationView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    fun editNotification(notification: NotificationData) {
        dataManager.createApi(NotificationsApi::class.java).edit(notification.id, notification)
                .enqueue(object : ApiCallback<JsonObject>() {
                    override fun onSuccess(body: JsonObject) {
                        // mvpView is null after onDetach, so a late answer does nothing.
                        mvpView?.onEditSuccess()
                    }

                    override fun onError(e: ApiException) {
                        mvpView?.onEditError(e.code)
                    }
                })
    }
}
