/*
 * Lets the user pick categories in an options bottom sheet, driven by an injected presenter.
 * onCreate injects, attaches this view, shows the sheet and then asks the presenter for options;
 * onDestroy detaches the view. Selection callbacks from the sheet go to the presenter, and the
 * presenter's callbacks for loaders, loaded categories and success are passed back to the sheet.
 * On success the sheet is dismissed, and the dialog's button finishes the screen and opens either
 * the given deeplink or the chats screen.
 */
package co.valmera.app.ui.common.chatV2.options

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.prtbha.R
import co.valmera.app.ui.base.ActivityComponent
import app.shared.core.ui.common.feedback.options.OptionsBottomSheet
import app.shared.core.ui.common.feedback.options.OptionsPresenter
import app.shared.core.ui.common.feedback.options.OptionsView
import app.shared.core.ui.common.utils.dialogs.ConfirmationDialog
import co.valmera.app.navigation.AppRouter
import javax.inject.Inject

class CategoryActivity : BaseActivity(), OptionsBottomSheet.OptionsListener, OptionsView {

    @Inject
    lateinit var presenter: OptionsPresenter<OptionsView>

    private var optionsBottomSheet: OptionsBottomSheet? = null

    override fun getComponent(): ActivityComponent? = null

    /**
     * The same set instance is refilled on every submit and handed to the presenter.
     */
    val selectedCategories = HashSet<Category>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        // The order matters: inject provides the presenter, attachView lets its callbacks reach
        // this view, and the sheet must exist before loadOptions so loader and category callbacks
        // have a target.
        activityComponent.inject(this)
        presenter.attachView(this)
        optionsBottomSheet = OptionsBottomSheet(this)
        optionsBottomSheet?.show(supportFragmentManager, "OptionsBottomSheet")
        presenter.loadOptions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed activity.
        presenter.detachView()
    }

    override fun showLoader() {
        optionsBottomSheet?.showLoader()
    }

    override fun hideLoader() {
        optionsBottomSheet?.hideLoader()
    }

    override fun onCloseRequested() {
        finish()
    }

    override fun onCategoriesSubmitted(selectedItems: HashSet<Category>) {
        // Replaces the previous selection instead of merging: a saved set {A, B} followed by a
        // submit of {C} leaves {C}.
        selectedCategories.clear()
        selectedCategories.addAll(selectedItems)
        presenter.updateSelectedCategories(selectedCategories)
    }

    override fun onCategoriesSelected(selectedItems: HashSet<Category>) {
        // Selecting and deselecting both hand the sheet's current set to selectCategories.
        presenter.selectCategories(selectedItems)
    }

    override fun onCategoriesDeselected(selectedItems: HashSet<Category>) {
        presenter.selectCategories(selectedItems)
    }

    override fun showSuccessDialog(message: String?, deeplink: DeeplinkModel?) {
        // The sheet is dismissed before the dialog appears, so the dialog is the only thing left
        // on screen.
        optionsBottomSheet?.dismiss()
        val title = getString(R.string.thankyou_with_comma) + presenter.getSelectedCategory().name + "!"
        val description = if (TextUtils.isEmpty(message)) getString(R.string.we_will_add_you_community_gp) else message!!
        val buttonText = getString(R.string.okay)
        val listener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(from: Int) {
                finish()
                // Falls back to the chats screen when no deeplink is given
                if (deeplink == null)
                    AppRouter.openDeeplink(this@CategoryActivity, DeeplinkModel().apply { screen = "SCREEN_CHATS" }, presenter.getSelectedCategory().type)
                else
                    AppRouter.openDeeplink(this@CategoryActivity, deeplink, presenter.getSelectedCategory().type)
            }

            override fun onNegativeClick(from: Int) {}
        }
        ConfirmationDialog(
            activity = this,
            from = 3,
            iconId = R.drawable.ic_publish_dialog,
            title = title,
            description = description,
            positiveBtnText = buttonText,
            listener = listener,
            showNegativeButton = false
        ).show()
    }

    override fun onCategoriesLoaded(response: CategoryResponseModel.CategoryResponse?) {
        // Passes the response to the sheet unchanged, including null.
        optionsBottomSheet?.onCategoriesLoaded(response)
    }

    override fun onBackClicked() {
        // Going back reloads the options from the presenter.
        presenter.loadOptions()
    }
}
