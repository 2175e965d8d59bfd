/*
 * Lists chat categories as checkboxes in a bottom sheet. It keeps the ticks in its own set and
 * reports each change, submit, back and close to the listener passed at construction. The loading
 * flag and the last response are stored, so calls made before the view exists take effect when
 * onViewCreated renders.
 */
package app.shared.core.ui.common.feedback.options

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.prtbha.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The chat categories to tick; ticks survive a reload, as categories are equal by id. */
class OptionsBottomSheet(private val listener: OptionsListener) : BottomSheetDialogFragment() {

    interface OptionsListener {
        fun onCloseRequested()
        fun onCategoriesSubmitted(selectedItems: HashSet<Category>)
        fun onCategoriesSelected(selectedItems: HashSet<Category>)
        fun onCategoriesDeselected(selectedItems: HashSet<Category>)
        fun onBackClicked()
    }

    private var loading = false
    private var response: CategoryResponseModel.CategoryResponse? = null
    /**
     * A reload never clears it, so a ticked category that is missing from a new response stays in
     * the submitted set.
     */
    private val selected = HashSet<Category>()

    fun showLoader() {
        loading = true
        render()
    }

    fun hideLoader() {
        loading = false
        render()
    }

    fun onCategoriesLoaded(response: CategoryResponseModel.CategoryResponse?) {
        this.response = response
        render()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.sheet_options, container, false).apply {
            findViewById<View>(R.id.iv_back).setOnClickListener { listener.onBackClicked() }
            findViewById<View>(R.id.iv_close).setOnClickListener { listener.onCloseRequested() }
            // Listeners always receive a copy, so they cannot change the sheet's own set.
            findViewById<View>(R.id.btn_submit).setOnClickListener { listener.onCategoriesSubmitted(HashSet(selected)) }
        }

    override fun onViewCreated(view: View, state: Bundle?) = render()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.onCloseRequested()
    }

    private fun render() {
        val v = view ?: return
        // Each loader toggle also rebuilds the whole list.
        v.findViewById<View>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
        val list = v.findViewById<ViewGroup>(R.id.ll_options)
        list.removeAllViews()
        response?.categories?.forEach { c ->
            list.addView(CheckBox(context).apply {
                text = c.name
                // This is set before the change listener is attached, so restoring ticks reports
                // nothing.
                isChecked = c in selected
                setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        selected.add(c)
                        // Example: with {1} ticked, ticking 4 reports {1, 4}, and then unticking 1
                        // reports {4}.
                        listener.onCategoriesSelected(HashSet(selected))
                    } else {
                        selected.remove(c)
                        listener.onCategoriesDeselected(HashSet(selected))
                    }
                }
            })
        }
    }
}
