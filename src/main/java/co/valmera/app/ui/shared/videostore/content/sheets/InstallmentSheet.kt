/*
 * Bottom sheet for an installment alert. newInstance stores the alert and the listener in lateinit
 * fields, and onCreateView builds one button per amount from them. A tap dismisses the sheet and
 * then reports the amount; a cancel, such as back or a touch outside, calls resetAmountOverride.
 */
package co.valmera.app.ui.shared.videostore.content.sheets

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.InstallmentAlert
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The installment alert: its message and the amounts to pay now; cancelling drops a chosen amount. */
class InstallmentSheet : BottomSheetDialogFragment() {

    interface InstallmentSheetListener {
        fun onAmountChanged(amount: Long)
        fun resetAmountOverride()
    }

    /**
     * Both fields must be set before the view is built; creating the sheet through newInstance
     * does that.
     */
    private lateinit var alert: InstallmentAlert
    private lateinit var listener: InstallmentSheetListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = alert.message })
            alert.amounts.forEach { amount ->
                addView(Button(context).apply {
                    // Amounts are in hundredths, so 150050 shows as 1500.50. The format follows
                    // the default locale, so the decimal mark may be a comma.
                    text = String.format("%.2f", amount / 100.0)
                    setOnClickListener {
                        dismiss()
                        listener.onAmountChanged(amount)
                    }
                })
            }
        }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.resetAmountOverride()
    }

    companion object {
        fun newInstance(alert: InstallmentAlert, listener: InstallmentSheetListener) =
            InstallmentSheet().apply {
                this.alert = alert
                this.listener = listener
            }
    }
}
