/*
 * Extension properties that give any Activity typed access to views of the SMS recharge screen.
 * Each getter calls findViewById on every read, so nothing is cached. If the activity's layout
 * lacks the id, the null result fails the property's non-null type. A view of another class fails
 * the implied cast.
 */
package kotlinx.android.synthetic.main.activity_sms_recharge

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.prtbha.R

val Activity.tv_sms_units: TextView get() = findViewById(R.id.tv_sms_units)
/**
 * The student-groups package declares a property with the same name. A file that imports both must
 * pick one or alias it.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tv_min_sms: TextView get() = findViewById(R.id.tv_min_sms)
val Activity.tv_min_sms_2x: TextView get() = findViewById(R.id.tv_min_sms_2x)
val Activity.tv_min_sms_5x: TextView get() = findViewById(R.id.tv_min_sms_5x)
val Activity.tv_clear: TextView get() = findViewById(R.id.tv_clear)
val Activity.btn_pay: Button get() = findViewById(R.id.btn_pay)
val Activity.tv_sms_left_text: TextView get() = findViewById(R.id.tv_sms_left_text)
val Activity.tv_sms_left: TextView get() = findViewById(R.id.tv_sms_left)
val Activity.tv_note: TextView get() = findViewById(R.id.tv_note)
val Activity.tv_total_sms: TextView get() = findViewById(R.id.tv_total_sms)
val Activity.tv_price: TextView get() = findViewById(R.id.tv_price)
val Activity.tv_subtotal_sms: TextView get() = findViewById(R.id.tv_subtotal_sms)
val Activity.tv_gst_sms: TextView get() = findViewById(R.id.tv_gst_sms)
val Activity.totalText: TextView get() = findViewById(R.id.totalText)
val Activity.llGst: LinearLayout get() = findViewById(R.id.llGst)
val Activity.gstText: TextView get() = findViewById(R.id.gstText)
