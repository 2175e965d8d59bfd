/*
 * Callbacks that report a delete's outcome, and edit failures by status code.
 */
package com.app.core.ui.common.notifications.detail

import co.valmera.app.ui.base.MvpView

interface NotificationDetailView : MvpView {
    fun onDeleteSuccess()
    fun onDeleteError()
    fun onEditError(statusCode: Int)
}
