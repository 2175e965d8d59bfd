/*
 * Declares the contract of the notification-detail presenter and implements its delete action.
 * deleteNotification builds the notifications API from the data manager and enqueues the delete.
 * The callback then reports the outcome to the view that is set when the answer arrives.
 */
package com.app.core.ui.common.notifications.detail

import co.valmera.app.data.ApiCallback
import co.valmera.app.data.DataManager
import co.valmera.app.ui.common.notifications.NotificationsApi
import com.google.gson.JsonObject

interface BasePresenter<V : NotificationDetailView> {
    fun onAttach(mvpView: V)
    fun onDetach()
    fun deleteNotification(id: Int)
}

/** Deletes the notification on the server and tells the view how it went. */
class NotificationDetailPresenter<V : NotificationDetailView>(dataManager: DataManager) :
        co.valmera.app.ui.base.BasePresenter<V>(dataManager), BasePresenter<V> {

    override fun deleteNotification(id: Int) {
        dataManager.createApi(NotificationsApi::class.java).delete(id).enqueue(object : ApiCallback<JsonObject>() {
            override fun onSuccess(body: JsonObject) {
                // If no view is set by the time the answer arrives, the ?. call drops the result.
                mvpView?.onDeleteSuccess()
            }

            override fun onError(e: ApiException) {
                mvpView?.onDeleteError()
            }
        })
    }
}
