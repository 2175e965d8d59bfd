/*
 * Shows a customer feedback form in a bottom sheet and forwards each user action to one listener
 * instead of keeping results itself. The model comes through newInstance or updateFeedback, and
 * render rebuilds the question checkboxes and category radio buttons from it whenever the view
 * exists. Ticking an option reports that question's current answer set, and tapping a category
 * remembers it and reports its name.
 */
package app.shared.core.ui.common.feedback

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.feedback.CustomerFeedbackModel
import co.valmera.app.data.model.feedback.Option
import co.valmera.prtbha.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The feedback's questions, each with its options to tick, then its categories: picking one
 * records it, and join hands on the picked category's link.
 */
class CustomerFeedbackBottomSheet : BottomSheetDialogFragment() {

    /**
     * Callbacks for the host; position is the question's index in the model's question list.
     */
    interface CustomerFeedbackListener {
        fun onAnswersSubmitted(position: Int, answerSet: HashSet<Option>)
        fun onCloseRequested()
        fun onFeedbackSubmit(category: String?, link: String?, deeplinkModel: DeeplinkModel?)
    }

    private var model: CustomerFeedbackModel? = null
    private var listener: CustomerFeedbackListener? = null
    /**
     * The category tapped last. Re-renders keep it, and until a category is tapped it is null, so
     * join does nothing.
     */
    private var picked: Category? = null

    fun setListener(listener: CustomerFeedbackListener) {
        this.listener = listener
    }

    fun setCancellable(cancellable: Boolean) {
        isCancelable = cancellable
    }

    /**
     * If the view does not exist yet, render returns at once and onViewCreated draws the stored
     * model later.
     */
    fun updateFeedback(model: CustomerFeedbackModel) {
        this.model = model
        render()
    }

    fun showLoader() = setLoader(View.VISIBLE)

    fun hideLoader() = setLoader(View.GONE)

    /**
     * With no view yet the call changes nothing, and the sheet does not remember it.
     */
    private fun setLoader(visibility: Int) {
        view?.findViewById<View>(R.id.progress)?.visibility = visibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.sheet_customer_feedback, container, false).apply {
            findViewById<View>(R.id.iv_close).setOnClickListener { listener?.onCloseRequested() }
            findViewById<View>(R.id.btn_join).setOnClickListener {
                picked?.let { listener?.onFeedbackSubmit(it.name, it.link, it.deeplink) }
            }
        }

    override fun onViewCreated(view: View, state: Bundle?) = render()

    /**
     * Cancelling by back or by a tap outside reports the same close as the close icon.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCloseRequested()
    }

    private fun render() {
        val v = view ?: return
        val questions = v.findViewById<ViewGroup>(R.id.ll_questions)
        val categories = v.findViewById<ViewGroup>(R.id.rg_categories)
        questions.removeAllViews()
        categories.removeAllViews()
        model?.questions?.forEachIndexed { position, q ->
            questions.addView(TextView(context).apply { text = q.question })
            // Each render makes a new set for each question, so after a re-render the reports
            // start from empty again; each report passes this same instance, not a copy.
            val answers = HashSet<Option>()
            q.options?.forEach { o ->
                questions.addView(CheckBox(context).apply {
                    text = o.text
                    setOnCheckedChangeListener { _, checked ->
                        if (checked) answers.add(o) else answers.remove(o)
                        // Example: ticking options A and then B of question 2 reports (2, {A}) and
                        // then (2, {A, B}).
                        listener?.onAnswersSubmitted(position, answers)
                    }
                })
            }
        }
        model?.categories?.forEach { c ->
            categories.addView(RadioButton(context).apply {
                text = c.name
                setOnClickListener {
                    picked = c
                    // A tap reports only the name; the link and deeplink are passed when join is
                    // pressed.
                    listener?.onFeedbackSubmit(c.name, null, null)
                }
            })
        }
    }

    companion object {
        fun newInstance(model: CustomerFeedbackModel) = CustomerFeedbackBottomSheet().apply { this.model = model }
    }
}
