/*
 * Shows a customer-feedback bottom sheet and sends its answers and submission through a shared
 * view model. onCreate injects dependencies, builds the view model, subscribes to its feedback and
 * submit states, and then asks for feedback. A successful feedback result creates the sheet the
 * first time and refreshes it afterwards, and the sheet reports back through the listener
 * callbacks. The view model holds the submitting flag, the selected category and the success data.
 * The sheet reference is the only UI state here, and loader calls do nothing until the sheet
 * exists.
 */
package co.valmera.app.ui.common.chatV2

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.feedback.CustomerFeedbackModel
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import co.valmera.app.data.model.feedback.Option
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Status
import co.valmera.prtbha.R
import co.valmera.app.ui.base.ActivityComponent
import app.shared.core.ui.base.Resource
import app.shared.core.ui.common.feedback.CustomerFeedbackBottomSheet
import app.shared.core.ui.common.feedback.CustomerFeedbackBottomSheetViewModel
import app.shared.core.ui.common.feedback.options.OptionsView
import app.shared.core.ui.common.utils.dialogs.ConfirmationDialog
import app.shared.core.ui.common.utils.isGroupLink
import co.valmera.app.navigation.AppRouter

class FeedbackActivity : BaseActivity(), CustomerFeedbackBottomSheet.CustomerFeedbackListener, OptionsView {

    /**
     * Reading it before initViewModel has run throws, and that includes the getComponent call
     * below.
     */
    lateinit var viewModel: CustomerFeedbackBottomSheetViewModel
    /**
     * Stays null until the first successful feedback result, and only showFeedbackBottomSheet
     * assigns it.
     */
    var feedbackBottomSheet: CustomerFeedbackBottomSheet? = null
        private set
    val selectedCategories = HashSet<Category>()
    override fun getComponent(): ActivityComponent? = viewModel.getComponent()

    /**
     * Left empty: this screen reacts only to the view model's feedback and submit states.
     */
    override fun onCategoriesLoaded(response: CategoryResponseModel.CategoryResponse?) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        // Must come before fetchFeedback, because it assigns the lateinit viewModel and registers
        // the observers that receive the fetch states.
        initViewModel()
        viewModel.fetchFeedback()
    }

    /**
     * A LOADING state before the first success shows no loader, since the sheet is still null
     * then. An ERROR closes the screen, so a failed fetch leaves nothing behind.
     */
    private fun onFeedbackStateChanged(resource: Resource<*>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // A nullable cast: null data passes and is then ignored, but non-null data of
                // another type would throw.
                val response = resource.data as CustomerFeedbackResponseModel?
                response?.let {
                    it.customerFeedbackModel?.let { model ->
                        // Reuse the open bottom sheet if there is one, else create it
                        feedbackBottomSheet?.let {
                            it.updateFeedback(model)
                        } ?: showFeedbackBottomSheet(model)
                        feedbackBottomSheet?.hideLoader()
                    }
                }
            }

            Status.ERROR -> {
                feedbackBottomSheet?.hideLoader()
                finish()
            }

            Status.LOADING -> {
                feedbackBottomSheet?.showLoader()
            }
        }
    }

    private fun onCategorySubmitStateChanged(resource: Resource<*>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // The message and deeplink come from the view model, not from the resource.
                showSuccessDialog(viewModel.getSuccessMessage(), viewModel.getSuccessDeeplink())
                feedbackBottomSheet?.hideLoader()
            }

            Status.ERROR -> {
                // Clears the submitting flag set in onFeedbackSubmit, so a failed submit does not
                // leave it set.
                viewModel.setSubmitting(false)
                feedbackBottomSheet?.hideLoader()
            }

            Status.LOADING -> {
                feedbackBottomSheet?.showLoader()
            }
        }
    }


    override fun showLoader() {
        feedbackBottomSheet?.showLoader()
    }

    override fun hideLoader() {
        feedbackBottomSheet?.hideLoader()
    }

    override fun onAnswersSubmitted(position: Int, answerSet: HashSet<Option>) {
        viewModel.saveAnswers(position, answerSet)
    }

    override fun onCloseRequested() {
        // If the view model reports pending changes, the request is ignored and the activity stays
        // open.
        if (!viewModel.hasPendingChanges())
            finish()
    }

    override fun onFeedbackSubmit(category: String?, link: String?, deeplinkModel: DeeplinkModel?) {
        // Only group links submit directly; any other link just records the category choice in the
        // view model.
        if (isGroupLink(link))
        {
            viewModel.apply {
                setSubmitting(true)
                setGroupLink(link)
                submitFeedback()
                setDeeplink(deeplinkModel)
            }
        } else {
            viewModel.selectCategory(category)
        }
    }

    override fun showSuccessDialog(message: String?, deeplink: DeeplinkModel?) {
        feedbackBottomSheet?.dismiss()
        viewModel.setSubmitting(false)
        // For a category named Runners, the title is the thank-you prefix followed by "Runners!".
        val title = getString(R.string.thankyou_with_comma) + viewModel.getSelectedCategory().name + "!"
        // TextUtils.isEmpty is true for null as well as for "", so the !! branch only runs with
        // non-empty text.
        val description = if (TextUtils.isEmpty(message)) getString(R.string.we_will_add_you_community_gp) else message!!
        val buttonText = getString(R.string.okay)
        val listener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(from: Int) {
                // Finishes first, then opens the deeplink only if one was given; otherwise the
                // user simply leaves this screen.
                finish()
                deeplink?.let {
                    AppRouter.openDeeplink(this@FeedbackActivity, deeplink, viewModel.getSelectedCategory().type)
                }
            }

            override fun onNegativeClick(from: Int) {}
        }
        // Not cancelable, so the only way out is the positive button, which finishes the activity.
        ConfirmationDialog(
            activity = this,
            from = 3,
            iconId = R.drawable.ic_publish_dialog,
            title = title,
            description = description,
            positiveBtnText = buttonText,
            listener = listener,
            showNegativeButton = false,
            isCancelable = false
        ).show()
    }

    fun observeViewModel() {
        // Both observers are tied to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel.feedbackState.observe(this) { onFeedbackStateChanged(it) }
        viewModel.categorySubmitState.observe(this) { onCategorySubmitStateChanged(it) }
    }

    fun showFeedbackBottomSheet(customerFeedbackModel: CustomerFeedbackModel) {
        // Records the feedback id in the view model before the sheet for it is built and shown.
        viewModel.setFeedbackId(customerFeedbackModel.id)
        feedbackBottomSheet = CustomerFeedbackBottomSheet.newInstance(customerFeedbackModel)
        feedbackBottomSheet?.setCancellable(true)
        feedbackBottomSheet?.setListener(this)
        feedbackBottomSheet?.show(supportFragmentManager, "CustomerFeedbackBottomSheet")
    }

    fun initViewModel() {
        // inject runs before vmFactory is read on the next line.
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(CustomerFeedbackBottomSheetViewModel::class.java)
        observeViewModel()
    }
}
