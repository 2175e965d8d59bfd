/*
 * Builds and shows a platform AlertDialog, and reports each button tap to the listener together
 * with the from value given at construction.
 */
package app.shared.core.ui.common.utils.dialogs

import android.app.Activity
import android.app.AlertDialog

/** An alert with an icon, a title, a description, OK and an optional cancel; from tells callers apart. */
class ConfirmationDialog(
    private val activity: Activity,
    private val from: Int,
    private val iconId: Int,
    private val title: String,
    private val description: String,
    private val positiveBtnText: String,
    private val listener: ConfirmationDialogListener,
    private val showNegativeButton: Boolean,
    private val isCancelable: Boolean = true
) {
    interface ConfirmationDialogListener {
        fun onPositiveClick(from: Int)
        fun onNegativeClick(from: Int)
    }

    fun show() {
        val builder = AlertDialog.Builder(activity).setIcon(iconId).setTitle(title).setMessage(description)
            .setCancelable(isCancelable)
            .setPositiveButton(positiveBtnText) { _, _ -> listener.onPositiveClick(from) }
        // The cancel button uses the system's cancel label. Without it only OK can close the
        // dialog, or back and outside taps if it is cancelable, and those taps report nothing.
        if (showNegativeButton) builder.setNegativeButton(android.R.string.cancel) { _, _ -> listener.onNegativeClick(from) }
        builder.show()
    }
}
