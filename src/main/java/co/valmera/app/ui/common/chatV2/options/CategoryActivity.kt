/*
 * Drives a category-picking bottom sheet and relays between it and a presenter. The sheet reports
 * selection changes and steps to this activity, which passes them on to the presenter. The
 * presenter answers through the CategoryView methods, and these forward loading state and category
 * data back to the sheet. onCreate injects and attaches the presenter before fetchCategories,
 * because the results come back through this view. When the presenter calls showThankYou, the
 * sheet is dismissed and a dialog leads the user on to a deeplink.
 */
package co.valmera.app.ui.common.chatV2.options

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.se.R
import javax.inject.Inject

class CategoryActivity : BaseActivity(), CategoryView,
    OptionsBottomSheet.OptionsListener {

    private var bottomSheet: OptionsBottomSheet? = null
    /**
     * Holds a copy of the selection sent at the last next step; it is cleared first so items from
     * earlier steps do not remain.
     */
    private val selectedCategories = HashSet<Category>()

    @Inject
    lateinit var presenter: CategoryPresenter<CategoryView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        activityComponent.inject(this)
        presenter.onAttach(this)

        // After a rotation the fragment manager has already restored the sheet; it is reused.
        bottomSheet = supportFragmentManager.findFragmentByTag("OptionsBottomSheet") as? OptionsBottomSheet
        // Only a fresh start creates and shows the sheet; calling show again after a rotation
        // would add a second copy.
        if (bottomSheet == null) {
            bottomSheet = OptionsBottomSheet(this)
            bottomSheet?.show(supportFragmentManager, "OptionsBottomSheet")
        }
        presenter.fetchCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }


    /**
     * Closing the sheet closes the whole screen.
     */
    override fun onDismissed() {
        finish()
    }

    /**
     * Going back in the sheet reloads categories from the presenter instead of keeping a local
     * history.
     */
    override fun onBackClicked() {
        presenter.fetchCategories()
    }

    override fun onCategoriesSelected(selectedItems: HashSet<Category>) {
        presenter.onCategoriesChanged(selectedItems)
    }

    override fun onNextStep(selectedItems: HashSet<Category>) {
        selectedCategories.clear()
        selectedCategories.addAll(selectedItems)
        presenter.onNextStep(selectedCategories)
    }

    override fun onSubcategoriesSelected(selectedItems: HashSet<Category>) {
        presenter.onCategoriesChanged(selectedItems)
    }

    override fun showLoading() {
        bottomSheet?.showLoading()
    }

    override fun hideLoading() {
        bottomSheet?.hideLoading()
    }

    override fun setCategoryResponse(response: CategoryResponseModel.CategoryResponse?) {
        bottomSheet?.setCategoryResponse(response)
    }

    /**
     * No view model is used; the presenter does this screen's work.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun showThankYou(text: String?, deeplink: DeeplinkModel?) {
        bottomSheet?.dismiss()
        // The dialog cannot be cancelled, so OKAY is the only way out, and the negative callback
        // does nothing. An empty or null text falls back to the built-in message.
        MessageDialog(
            context = this,
            viewType = 3,
            icon = R.drawable.ic_publish_dialog,
            title = "Thank You, ${presenter.currentUserModel.name}!",
            message = if (TextUtils.isEmpty(text)) "We will add you to a community group, where you can interact and learn with your coaching friends online." else text!!,
            btnPositive = "OKAY",
            listener = object : MessageDialog.MessageDialogListener {
                override fun onPositiveClicked(dialogId: Int) {
                    // finish only marks the activity to close, so it can still be used as the
                    // context to start the next screen.
                    finish()
                    // With no deeplink from the presenter the user is sent to the chats screen.
                    // Either way, routing uses the current user's type.
                    if (deeplink == null) {
                        val deeplinkModel = DeeplinkModel()
                        deeplinkModel.screen = "SCREEN_CHATS"
                        DeeplinkRouter.handleDeeplink(this@CategoryActivity, deeplinkModel, presenter.currentUserModel.type)

                    } else {
                        DeeplinkRouter.handleDeeplink(this@CategoryActivity, deeplink, presenter.currentUserModel.type)
                    }
                }

                override fun onNegativeClicked(dialogId: Int) {

                }
            }, isCancellable = false
        ).show()
    }

}
