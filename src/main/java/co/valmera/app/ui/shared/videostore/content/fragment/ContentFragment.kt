/*
 * Builds its view in code and picks a mode from its arguments. With a stored model it shows that
 * item alone. Otherwise it returns an empty list at once and fills it when the folder request
 * answers. Every navigation, buy and tracking action is passed to the hosting activity, which must
 * implement ContentView.
 */
package co.valmera.app.ui.shared.videostore.content.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.shared.videostore.content.ContentApi
import co.valmera.prtbha.R

/**
 * One content item (MODEL), or a folder's sub-folders (type 1) and items from the server. Locked items
 * get buy and add-to-cart controls, except in a free-content folder.
 */
class ContentFragment : Fragment() {

    /**
     * Cast on each use; a host that does not implement ContentView throws ClassCastException.
     */
    private val host get() = requireActivity() as ContentView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // Fragments are stacked, so each one hides and takes the taps of those below.
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            isClickable = true
        }
        val args = requireArguments()
        val courseId = args.getInt(COURSE_ID)
        // When a model is present, the folder request below is never made.
        val model = args.getSerializable(MODEL) as ContentBaseModel?
        if (model != null) {
            host.onEventTracked("Content Opened", false)
            list.addView(TextView(context).apply { text = model.name })
            // IS_FREE is not read here, so any locked item, isLocked() 1, shows the buy controls.
            if (model.isLocked() == 1) list.addView(buyControl())
            return list
        }
        // Uses the host's component when it gives one, else the activity's, which requires the
        // activity to be a BaseActivity.
        val component = host.viewEvents ?: (requireActivity() as BaseActivity).activityComponent
        component.dataManager.createApi(ContentApi::class.java).folder(courseId, args.getInt(FOLDER_ID))
            .enqueue(object : ApiCallback<List<ContentBaseModel>>() {
                override fun onSuccess(body: List<ContentBaseModel>) {
                    // Rows are added only while the fragment is still attached, since add reads
                    // context and the host; an answer that arrives after removal is dropped.
                    if (isAdded) body.forEach { item -> add(list, courseId, item, args.getInt(IS_FREE) == 1) }
                }

                override fun onError(e: ApiException) {
                    (activity as BaseActivity?)?.showMessage(e.message ?: "")
                }
            })
        return list
    }

    private fun add(list: LinearLayout, courseId: Int, item: ContentBaseModel, free: Boolean) {
        list.addView(TextView(context).apply {
            text = item.name
            setOnClickListener {
                // Read at tap time, not when the row is built; a null amount is sent as 0.
                val amount = host.getAmount() ?: 0L
                if (item.type == 1) host.onFolderOpened(item.id, amount, courseId, item.name)
                else host.onContentOpened(courseId, item, amount, item.name)
            }
        })
        // For example, isLocked() 1 in a folder with IS_FREE 0 shows the controls, while the same
        // item with IS_FREE 1 does not.
        if (item.isLocked() == 1 && !free) list.addView(buyControl())
    }

    // A course bought via installments with an installment alert pays through the alert. Beside it, add
    // to cart.
    private fun buyControl() = LinearLayout(context).apply {
        addView(Button(context).apply {
            setText(R.string.buy_now)
            setOnClickListener {
                if (host.isPurchasedViaInstallment() && host.isInstallmentAlertShown()) host.onInstallmentAlertRequested()
                else host.onBuyClicked()
            }
        })
        addView(Button(context).apply {
            setText(R.string.add_to_cart)
            setOnClickListener { host.onAddToCartRequested(getString(R.string.added_to_cart)) }
        })
    }

    companion object {
        const val FOLDER_ID = "FOLDER_ID"
        const val COURSE_ID = "COURSE_ID"
        const val IS_FREE = "IS_FREE"
        const val MODEL = "MODEL"
    }
}
