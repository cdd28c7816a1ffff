/*
 * Shows one weekday's class timings for a batch in a swipe-refresh list, and starts the screens
 * that add, edit or remove a class. newInstance packs the batch details into arguments, which
 * onAttach reads back; onAttach also requires the host context to implement
 * OnLaunchIntentListener. setupViews injects the presenter and attaches this view, so every
 * presenter call depends on it having run first. Fetches go through onPermissionsGranted, and
 * showTimings or showEmptyState render the presenter's timings list. A successful edit result and
 * a finished deletion both trigger a fresh fetch. Adding, editing and removing all require canEdit
 * or ownership of the batch.
 */
package co.valmera.app.ui.tutor.batchTimings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.bottomSheet.BottomSheetFragment
import co.valmera.app.ui.common.bottomSheet.BottomSheetListener
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.tutor.batchdetails.overview.BatchTimingAdapter
import co.valmera.app.ui.tutor.createclass.CreateClassActivity
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

import kotlinx.android.synthetic.main.fragment_batch_timings.*

import javax.inject.Inject

class BatchTimingsFragment: BaseFragment(), BottomSheetListener, BatchTimingView {
    @Inject
    lateinit var presenter: BatchTimingsPresenter<BatchTimingView>
    /**
     * The host activity, set in onAttach, which throws instead of leaving this null, so after
     * attach the add flow always has a receiver.
     */
    private var listener: OnLaunchIntentListener? = null
    /**
     * Index of the weekday tab: 0 to 6 map Sunday to Saturday in onAddClicked, and any other value
     * falls back to Monday.
     */
    private var tabId = -1
    /**
     * A value of -1, or the TriState.NO value, counts as no course, and onAddClicked then refuses
     * to create classes.
     */
    private var courseId = -1
    private var batchId = -1
    private var batchCode = ""
    private var batchOwnerId = -1
    private var batchOwnerUid = -1
    /**
     * Defaults to false when the argument is absent, so edit controls are hidden unless they are
     * granted explicitly.
     */
    private var canEdit = false
    /**
     * Created in setupViews, so it is null before that; every use goes through a safe call.
     */
    private var bottomSheet: BottomSheetFragment? = null

    private var batchOwnerName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_batch_timings, container, false)
    }

    private fun injectDependencies() {
        // Throws if the activity component is not available; injection must come before any use of
        // presenter.
        activityComponent!!.inject(this)
        // The view stays attached until onDestroy calls onDetach.
        presenter.onAttach(this)
    }

    override fun setupViews(view: View) {
        injectDependencies()
        recyclerView.layoutManager = LinearLayoutManager(context)
        bottomSheet = BottomSheetFragment(childFragmentManager, this)

        // The first fetch is skipped unless the base class has loading enabled and touch is not
        // disabled; pull-to-refresh still fetches through the same method.
        if(loadingEnabled && !isTouchDisabled)
            onPermissionsGranted()

        swipe_refresh_layout.setOnRefreshListener {
            onPermissionsGranted()
        }

        fab_add_batch_time.setOnClickListener { onAddClicked() }
        empty_button.setOnClickListener { onAddClicked() }

        // Hides both add entry points when edit rights are absent; showTimings and showEmptyState
        // apply the same rule again whenever they redraw.
        if(!canEdit){
            empty_button.visibility = View.GONE
            fab_add_batch_time.hide()
        }
    }

    private fun onAddClicked(){
        // Without edit rights only the batch owner may add classes
        if(!canEdit){
            // Without canEdit, the only way through is for the presenter to confirm that the
            // current user owns the batch.
            if(!presenter.isBatchOwner(batchOwnerId)){
                showToast("You don\u2019t have permissions!")
                return
            }
        }
        // Blocks creation until the batch has a course, and shows a toast explaining why.
        if (courseId == -1 || courseId == AppConstants.TriState.NO.value) {
            showToast("Please add course and subjects before creating classes!")
            return
        }

        val intent = Intent(requireContext(), CreateClassActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", batchCode)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_BATCH_ID", batchId)
        intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId)
        intent.putExtra("PARAM_BATCH_OWNER_NAME", batchOwnerName)
        intent.putExtra("PARAM_BATCH_OWNER_UID", batchOwnerUid)
        // Turns the tab index into the day passed to the create screen, for example tabId 3 sends
        // WEDNESDAY's dayNumber and label, while tabId -1 or 9 sends MONDAY's.
        when (tabId) {
            0 -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.SUNDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.SUNDAY.dayString
                )
            }
            1 -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.MONDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.MONDAY.dayString
                )
            }
            2 -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.TUESDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.TUESDAY.dayString
                )
            }
            3 -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.WEDNESDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.WEDNESDAY.dayString
                )
            }
            4 -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.THURSDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.THURSDAY.dayString
                )
            }
            5 -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.FRIDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.FRIDAY.dayString
                )
            }
            6 -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.SATURDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.SATURDAY.dayString
                )
            }
            else -> {
                intent.putExtra(
                    "PARAM_DAY_SELECTED",
                    AppConstants.WeekDay.MONDAY.dayNumber
                )
                intent.putExtra(
                    "PARAM_DAY_SELECTED_STR",
                    AppConstants.WeekDayLabel.MONDAY.dayString
                )
            }
        }

        // Hands the intent to the host to launch; this fragment does not start the create screen
        // itself.
        listener?.onLaunchIntent(intent)
    }

    interface OnLaunchIntentListener {
        fun onLaunchIntent(intent: Intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnLaunchIntentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

        // If arguments is null every field keeps its default; if a key is missing, Bundle.getInt
        // returns 0, so a missing tab id means Sunday, not -1.
        arguments?.let {
            tabId = it.getInt(tabIdKey)
            batchId = it.getInt(batchIdKey)
            courseId = it.getInt(courseIdKey)
            batchOwnerId = it.getInt(batchOwnerIdKey)
            batchOwnerUid = it.getInt(batchOwnerUidKey)
            batchOwnerName = it.getString(batchOwnerNameKey, "")
            batchCode = it.getString(batchCodeKey, "")
            canEdit = it.getBoolean(canEditKey, false)
        }
    }

    /**
     * The swipe-refresh spinner serves as the loading indicator; the FromBase variants below reach
     * the base class's own indicator.
     */
    override fun showLoading() {
        if (!swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.isRefreshing = true
    }

    override fun hideLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    override fun showLoadingFromBase() {
        super.showLoading()
    }

    override fun hideLoadingFromBase() {
        super.hideLoading()
    }

    /**
     * Every refresh path ends here: the first load, pull-to-refresh, a successful edit and a
     * deletion. It also sets the touch-disabled flag that setupViews checks before its first
     * fetch.
     */
    override fun onPermissionsGranted() {
        presenter.fetchTimings(tabId, batchId)
        setTouchDisabled(true)
    }

    /**
     * Builds a new adapter each time it is called, so each successful fetch redraws the whole list
     * from presenter.timings.
     */
    override fun showTimings() {
        empty_view.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        empty_button.visibility = View.GONE
        if (canEdit)fab_add_batch_time.show() else fab_add_batch_time.hide()
        // Rows get management controls only when the presenter allows managing classes and canEdit
        // is set too; the literal 1 is passed as it stands.
        val classAdapter = BatchTimingAdapter(
            context!!
            , presenter.timings
            , 1
            , presenter.canManageClasses() && canEdit
        )
        // Gives the adapter this view. Row indices reach showOptions and come back through the
        // bottom sheet as the options id.
        classAdapter.setBatchTimingView(this)
        recyclerView.adapter = classAdapter
    }

    override fun showEmptyState() {
        empty_view.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        courses_empty_imageView.layoutParams =
            LinearLayout.LayoutParams(
                ViewUtils.dpToPx(112F), ViewUtils.dpToPx(112F)
            )
        courses_empty_imageView.setImageResource(R.drawable.ic_calendar_outline)
        courses_empty_title_text.text = "No Classes"
        // The hint to press Add shows only under the same two conditions as the row management
        // controls.
        if (presenter.canManageClasses() && canEdit) {
            courses__empty_subtitle_text.text = "Click \"Add\" button to create classes"
            courses__empty_subtitle_text.visibility = View.VISIBLE
        } else {
            courses__empty_subtitle_text.visibility = View.GONE
        }
        empty_button.text = "ADD CLASSES"
        fab_add_batch_time.hide()
        // The empty-state button depends on canEdit alone, while the subtitle above also needs
        // presenter.canManageClasses.
        if(canEdit)empty_button.visibility = View.VISIBLE else empty_button.visibility = View.GONE

    }

    /**
     * optionsId is the row index that showOptions put into the bottom sheet as a string, for
     * example "2" gives position 2; a null id gives -1.
     */
    override fun onOptionSelected(item: MyBottomSheetDTO, optionsId: String?) {
        val position = optionsId?.toInt()?:-1
        // Same permission rule as onAddClicked: canEdit, or ownership of the batch.
        if(!canEdit){
            if(!presenter.isBatchOwner(batchOwnerId)){
                Toast.makeText(context, "You don\u2019t have permissions!", Toast.LENGTH_LONG).show()
                return
            }
        }

        when (item.id) {
            editActionId -> {
                val intent = Intent(context, UpdateClassActivity::class.java)
                intent.putExtra("PARAM_BATCH_CODE", batchCode)
                intent.putExtra("PARAM_COURSE_ID", courseId)
                intent.putExtra("PARAM_BATCH_ID", batchId)
                intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId)
                intent.putExtra("PARAM_BATCH_OWNER_UID", batchOwnerUid)
                intent.putExtra("PARAM_BATCH_OWNER_NAME", batchOwnerName)
                // Reads the timing by the index captured when the sheet opened, so
                // presenter.timings must not change between opening the sheet and picking an
                // option.
                intent.putExtra("PARAM_TIMING", presenter.timings[position])
                // request code for editing a class timing
                startActivityForResult(intent, 9435)
            }
            removeActionId -> {
                // Closes the sheet before the confirmation dialog opens over the screen.
                bottomSheet?.dismiss()
                MessageDialog(
                    context!!,
                    1,
                    R.drawable.ic_delete_dialog,
                    "Remove Confirmation",
                    "Are you sure you want to delete this class? All the related data will be lost forever.",
                    "YES, REMOVE"
                    , object : MessageDialog.MessageDialogListener {
                        override fun onPositiveClicked(type: Int) {
                            // The id is read when YES is clicked, not when the dialog opens; the
                            // onTimingDeleted callback then refetches the list.
                            presenter.deleteTiming(presenter.timings[position].id)
                        }

                        // Cancelling only closes the dialog; nothing is deleted.
                        override fun onNegativeClicked(type: Int) {

                        }
                    }).show()
            }
        }
    }

    override fun onTimingDeleted() {
        onPermissionsGranted()
    }

    /**
     * Creates the two options each time; their ids must match editActionId and removeActionId,
     * which onOptionSelected switches on.
     */
    override fun showOptions(index: Int) {
        val options = arrayListOf<MyBottomSheetDTO>()
        options.add(MyBottomSheetDTO("Edit Class", R.drawable.ic_edit_pencil_grey, editActionId))
        options.add(MyBottomSheetDTO("Remove Class", R.drawable.ic_chat_delete_new, removeActionId))
        bottomSheet?.showWithData(options, index.toString())
    }

    /**
     * The presenter is detached in onDestroy rather than onDestroyView, so it keeps this view
     * reference while the view hierarchy is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Refetches only when the edit screen started with request code 9435 returns RESULT_OK; a
        // cancelled edit leaves the list as it is.
        if (requestCode == 9435
            && resultCode == Activity.RESULT_OK
        ) {
            onPermissionsGranted()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The argument keys are shared by newInstance and onAttach, and the two action ids tie the
     * bottom-sheet options to onOptionSelected.
     */
    companion object {
        private val tabIdKey = "EXTRA_TAB_ID"
        private val batchIdKey = "EXTRA_BATCH_ID"
        private val courseIdKey = "EXTRA_COURSE_ID"
        private val batchCodeKey = "EXTRA_BATCH_CODE"
        private val batchOwnerIdKey = "EXTRA_BATCH_OWNER_ID"
        private val batchOwnerUidKey = "EXTRA_BATCH_OWNER_UID"
        private val batchOwnerNameKey = "EXTRA_BATCH_OWNER_NAME"
        private val canEditKey = "EXTRA_CAN_EDIT"
        private val editActionId = 1
        private val removeActionId = 2

        /**
         * Stores everything in arguments rather than in fields, so onAttach can restore the values
         * whenever the fragment is attached.
         */
        fun newInstance(
            tabId: Int
            , batchId: Int
            , courseId: Int
            , batchCode: String
            , batchOwnerId: Int
            , canEdit:Boolean
            , batchOwnerName: String
            , batchOwnerUid: Int
        ): BatchTimingsFragment {
            val bundle = Bundle()
            bundle.putInt(tabIdKey, tabId)
            bundle.putInt(batchIdKey, batchId)
            bundle.putInt(courseIdKey, courseId)
            bundle.putString(batchCodeKey, batchCode)
            bundle.putInt(batchOwnerIdKey, batchOwnerId)
            bundle.putInt(batchOwnerUidKey, batchOwnerUid)
            bundle.putString(batchOwnerNameKey, batchOwnerName)
            bundle.putBoolean(canEditKey, canEdit)
            val fragment = BatchTimingsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
