package co.valmera.app.ui.common.loginV2

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The verify button: a label and an icon, which gives way to a progress label while loading. */
class VerifyButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val label = TextView(context)
    private val icon = ImageView(context)

    init {
        addView(label)
        addView(icon)
    }

    // Both change only the label and the icon; whether the button is enabled is setEnabledState's.
    fun updateState(loading: Boolean, text: String, iconRes: Int) {
        icon.setImageResource(iconRes)
        setLoadingState(loading, text)
    }

    fun setLoadingState(loading: Boolean, text: String) {
        label.text = text
        icon.visibility = if (loading) GONE else VISIBLE
    }
}
