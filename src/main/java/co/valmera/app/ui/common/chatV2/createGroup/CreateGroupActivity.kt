/*
 * Shows a group chat's participants and lets the user edit them, in a mode picked by the int extra
 * PARAM_UI_TYPE: 1 reviews a selection for a new group, while 2, 3, 5 and 8 work on an existing
 * conversation with different rights. onCreate injects the presenter, then initData reads the
 * extras, builds the per-user bottom sheet, sets up the sections for the mode and wires the
 * listeners. Participant pages come from presenter.loadParticipants and return through
 * showParticipants; search text is debounced before it reloads the first page, and scrolling to
 * the end asks for the next page. Outcomes go back to the caller through setResult before finish.
 */
package co.valmera.app.ui.common.chatV2.createGroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AnalyticsManager
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.Conversation
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppConstants.TriState
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.events.GroupCreatedEvent
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_create_group.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Gets row taps from GroupInfoAdapter (onUserClicked, onUserInfoClicked) and presenter results
 * through CreateGroupView; all state lives in this activity and is set up once in initData.
 */
class CreateGroupActivity : BaseActivity(), GroupInfoAdapter.UserClickListener, CreateGroupView {
    @Inject
    lateinit var presenter: CreateGroupPresenter<CreateGroupView>

    /**
     * Created only after the text listener is attached; until then the safe call drops keystrokes.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    private var searchEditText: EditText? = null
    private var participantsAdapter: GroupInfoAdapter? = null
    var conversation: Conversation? = null
        private set
    var conversationId: Int = -1
        private set
    var type: Int = -1
        private set
    /**
     * Keyed by user id; in mode 1 it is replaced by the map from the intent, and its keys are the
     * ids sent to saveGroup.
     */
    var selectedParticipants = HashMap<Int, ChatUser>()
        private set
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set by onUserInfoClicked just before the sheet is shown, so the show listener and the
     * dialogs read the user that was tapped.
     */
    var selectedUser: ChatUser? = null
        private set
    /**
     * Taken from the conversation's name, or "" when there is none; mode 1 replaces it with a
     * fixed label. It is used for the title and as extra_title.
     */
    var groupName = ""
        private set
    /**
     * Backs the adapter by reference; it is filled directly only in mode 1, and other modes go
     * through adapter.updateList.
     */
    private val list = ArrayList<ChatUser>()
    private var isAdmin = AppConstants.TriState.NO.value//used for group chat: go to update group details for group admins
    // -1: new group, 0: name shown read-only, 1: name being edited, 2: no name section
    private var isEditable = 0
    private var canDeleteMembers = AppConstants.TriState.NO.value
    private var canAddMembers = AppConstants.TriState.NO.value
    /**
     * Set only by showGroupNameUpdated; onBackPressed uses it to tell the caller to refresh the
     * conversation.
     */
    private var groupNameUpdated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_group)

        // The presenter must be injected before initData, because several modes call
        // presenter.loadParticipants during setup.
        setupPresenter()
        initData()
        setupToolbar()
    }

    private fun setupPresenter() {
        // The non-null assertion throws if the base activity has no component.
        activityComponent!!.inject(this)
        presenter.attachView(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * No view model is used; the presenter holds the screen's logic.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initData() {
        // finish only schedules the close, so without this extra the rest of initData still runs
        // with type -1, which matches no mode branch below.
        if (intent.hasExtra("PARAM_UI_TYPE")) {
            type = intent.getIntExtra("PARAM_UI_TYPE", -1)
            conversationId = intent.getIntExtra("PARAM_CONVERSATION_ID", -1)
            isAdmin = intent.getIntExtra("PARAM_IS_ADMIN", AppConstants.TriState.NO.value)
            canAddMembers = intent.getIntExtra("PARAM_CAN_ADD_MEMBERS", AppConstants.TriState.NO.value)
            canDeleteMembers = intent.getIntExtra("PARAM_CAN_DELETE_MEMBERS", AppConstants.TriState.NO.value)
            if (intent.hasExtra("PARAM_CONVERSATION")){
                conversation = intent.getParcelableExtra("PARAM_CONVERSATION")
            }
            // A null conversation or an empty name both give "", so groupName is never null.
            groupName = if (conversation?.conversationName.isNullOrEmpty()) {
                ""
            } else {
                conversation?.conversationName!!
            }

            // The sheet exists only when the extras are present; later show calls use the safe
            // call.
            setupBottomSheet()
        } else {
            finish()
        }

        rv_participants.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the mode and whether the user is an admin, and it shares the same list
        // instance.
        participantsAdapter = GroupInfoAdapter(this, list, this, type, isAdmin == AppConstants.TriState.YES.value)
        rv_participants.adapter = participantsAdapter

        when (type) {
            // New group: the name is editable, Done is shown and Edit is hidden; isEditable -1
            // makes the Edit handler do nothing.
            1 -> {
                ll_name.visibility = View.VISIBLE
                ll_participants_group.visibility = View.VISIBLE
                isEditable = -1
                et_grp_name.isEnabled = true
                ll_btn_done.visibility = View.VISIBLE
                if (intent.hasExtra("PARAM_GROUP_NAME")) {
                    // The passed name goes into the field, while the title still uses the fixed
                    // label set just below.
                    et_grp_name.setText(intent.getStringExtra("PARAM_GROUP_NAME"))
                }
                tv_edit.visibility = View.GONE
                groupName = appContext.getString(R.string.label_new_group_chat)
                // The participant map extra is required here, because the cast is to a non-null
                // map.
                selectedParticipants = intent.getSerializableExtra("PARAM_PARTICIPANT_LIST") as HashMap<Int, ChatUser>

                list.addAll(selectedParticipants.values)

                participantsAdapter?.notifyDataSetChanged()

                // With 3 selected users the header is the selected_participants string formatted
                // with 3.
                tv_participants_group.text = getString(R.string.selected_participants, list.size)
            }

            // Existing group: the name is read-only behind the Edit toggle, and the add row keeps
            // its layout visibility. A conversation id of -1 closes the screen.
            2 -> {
                if (conversationId != -1) {
                    ll_name.visibility = View.VISIBLE
                    et_grp_name.setText(groupName)
                    et_grp_name.isEnabled = false
                    ll_participants_group.visibility = View.VISIBLE
                    ll_search.visibility = View.VISIBLE
                    tv_edit.visibility = View.VISIBLE
                    isEditable = 0
                    presenter.loadParticipants(true, conversationId, "")
                } else {
                    finish()
                }
            }

            // No name section and no add row; isEditable 2 leaves the Edit handler with no branch
            // to take.
            3 -> {
                llAddParticipants.visibility = View.GONE
                if (conversationId != -1) {
                    ll_participants_group.visibility = View.VISIBLE
                    ll_name.visibility = View.GONE
                    ll_search.visibility = View.VISIBLE
                    isEditable = 2
                    presenter.loadParticipants(true, conversationId, "")
                } else {
                    finish()
                }
            }

            // The add row shows only when the intent granted canAddMembers, and it is relabeled
            // for faculty.
            5 -> {

                if (canAddMembers == AppConstants.TriState.YES.value) {
                    llAddParticipants.visibility = View.VISIBLE
                    tv_description.text = "Add Faculties"
                } else {
                    llAddParticipants.visibility = View.GONE
                }
                if (conversationId != -1) {
                    ll_participants_group.visibility = View.VISIBLE
                    ll_name.visibility = View.GONE
                    ll_search.visibility = View.VISIBLE
                    isEditable = 2
                    presenter.loadParticipants(true, conversationId, "")
                } else {
                    finish()
                }
            }

            // Like mode 2, but Edit and the add row are left for admins only.
            8 -> {

                if (conversationId != -1) {
                    ll_name.visibility = View.VISIBLE
                    et_grp_name.setText(groupName)
                    et_grp_name.isEnabled = false
                    ll_search.visibility = View.VISIBLE
                    ll_participants_group.visibility = View.VISIBLE
                    if (isAdmin == AppConstants.TriState.YES.value)
                        tv_edit.visibility = View.VISIBLE
                    else {
                        tv_edit.visibility = View.GONE
                        llAddParticipants.visibility = View.GONE
                    }
                    isEditable = 0
                    presenter.loadParticipants(true, conversationId, "")
                } else {
                    finish()
                }
            }
        }

        tv_title_name.text = groupName
        iv_user_image.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_group_chat_black, this))

        // Toggles 0 to 1 to unlock the field, and 1 to 0 to send the name to the presenter; values
        // -1 and 2 are ignored.
        tv_edit.setOnClickListener {
            when (isEditable) {
                0 -> {
                    isEditable = 1
                    tv_edit.text = "Save"
                    et_grp_name.isEnabled = true
                }
                1 -> {
                    isEditable = 0
                    presenter.updateGroupName(conversationId, et_grp_name.text.toString())
                    tv_edit.text = "Edit"
                    et_grp_name.isEnabled = false
                }
            }
        }

        searchEditText = findViewById(R.id.et_search)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke pushes the trimmed text; the debounce below decides which text
                // is searched.
                searchSubject?.onNext(s.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        searchSubject = PublishSubject.create()
        // Only text that stays unchanged for 750 ms reaches loadParticipants with refresh true, so
        // typing "ann" quickly makes one request. Results are delivered on the main thread, and
        // errors are only printed.
        searchDisposable = searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ s ->
                    presenter.loadParticipants(true, conversationId, s)
                }
                        , { throwable -> throwable.printStackTrace() })

        rv_participants.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Adds 1 to the last visible index to compare it with the item count: with 20 rows
                // and row 19 visible, 20 equals itemCount, so the next page is asked for.
                val lastItem = layoutManager.findLastVisibleItemPosition() + 1
                // Skipped while a load is running, when the presenter reports no more pages, and
                // in mode 1, whose list is local.
                if (recyclerView.adapter != null && lastItem == recyclerView.adapter?.itemCount
                        && !presenter.isLoading && presenter.hasMoreParticipants && type != 1) {
                    // Passes the current search text so the next page stays within the same
                    // filter.
                    presenter.loadParticipants(false, conversationId, searchEditText?.text.toString())
                }
            }
        })

        // Mode 1 returns the selection and the typed name to the caller; modes 2, 5 and admin mode
        // 8 open SelectRecipientActivity for a result, and mode 5 also sets the course flag. Other
        // cases do nothing.
        llAddParticipants.setOnClickListener {
            when {
                type == 1 -> {
                    val intent = Intent()
                    intent.putExtra("extra_selected_items", selectedParticipants)
                    intent.putExtra("PARAM_GROUP_NAME", et_grp_name?.text.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                type == 5 -> {
                    val intent = Intent(this, SelectRecipientActivity::class.java)
                    intent.putExtra("PARAM_CONVERSATION_ID", conversationId)
                    intent.putExtra("extra_title", groupName)
                    intent.putExtra("extra_is_course_chat",true)
                    intent.putExtra("extra_type", "update_group_chat")
                    startActivityForResult(intent, REQUEST_ADD_PARTICIPANTS)
                }
                type == 2 -> {
                    val intent = Intent(this, SelectRecipientActivity::class.java)
                    intent.putExtra("PARAM_CONVERSATION_ID", conversationId)
                    intent.putExtra("extra_title", groupName)
                    intent.putExtra("extra_type", "update_group_chat")
                    startActivityForResult(intent, REQUEST_ADD_PARTICIPANTS)
                }

                type == 8
                        && isAdmin == AppConstants.TriState.YES.value -> {

                    val intent = Intent(this, SelectRecipientActivity::class.java)
                    intent.putExtra("PARAM_CONVERSATION_ID", conversationId)
                    intent.putExtra("extra_title", groupName)
                    intent.putExtra("extra_type", "update_group_chat")
                    startActivityForResult(intent, REQUEST_ADD_PARTICIPANTS)
                }
            }
        }

        // The name must be non-empty; the presenter gets 2, the name and the selected ids, and
        // success comes back in onGroupActionComplete.
        btn_done.setOnClickListener {
            if (!TextUtils.isEmpty(et_grp_name.text.toString())) {
                presenter.saveGroup(2, et_grp_name.text.toString()
                        , ArrayList(selectedParticipants.keys))
            } else {
                Toast.makeText(this, "Group name required", Toast.LENGTH_LONG).show()
            }

        }

    }


    /**
     * Posts the new group id on the application's socket event bus and sends one analytics event
     * picked by role, tutor or other. It then returns extra_result_intent 1 and closes.
     */
    override fun onGroupActionComplete(groupId: Int) {
        (application as ValmeraApplication).socketEventBus.send(GroupCreatedEvent(groupId))
        if (presenter.currentUserModel.type == AppConstants.UserRole.TUTOR.value)
            AnalyticsManager.sendEvent(this, AnalyticsManager.getTutorEvent(), null, groupId)
        else
            AnalyticsManager.sendEvent(this, AnalyticsManager.getStudentEvent(), null, groupId)
        val intent = Intent()
        intent.putExtra("extra_result_intent", 1)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Builds the sheet once; its options are set again on each show from selectedUser, with option
     * 1 for reply permission and option 2 for removal.
     */
    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val parentView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val tvReplyPermission = parentView.findViewById<TextView>(R.id.tv_option_1)
        val tvOption2 = parentView.findViewById<TextView>(R.id.tv_option_2)
        val tvCancel = parentView.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
        bottomSheetDialog?.setOnShowListener {
            // A show without a selected user dismisses the sheet at once.
            if (selectedUser != null) {
                tvOption2?.apply {


                    // In mode 5, removal is offered only for users with userType 3, and only when
                    // the intent granted canDeleteMembers.
                    if (type == 5 && canDeleteMembers == TriState.YES.value
                            && selectedUser?.userType == 3
                            && selectedUser != null) {
                        visibility = View.VISIBLE
                        text = context.getString(R.string.label_remove_faculty)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_cross_seconday, 0, 0, 0)

                        setOnClickListener {
                            // The confirmation reads selectedUser when it is clicked, after the
                            // sheet has been dismissed below.
                            MessageDialog(this@CreateGroupActivity, 3, R.drawable.ic_delete_dialog,
                                    "Remove Confirmation",
                                    "Are you sure you want to remove faculty from this group? All related information will be lost forever.",
                                    "DELETE",
                                    object : MessageDialog.MessageDialogListener {

                                override fun onPositiveClicked(it: Int) {
                                    if (selectedUser != null) {
                                        presenter.removeParticipant(conversationId, selectedUser!!.userId)
                                    }
                                }

                                override fun onNegativeClicked(it: Int) {
                                }
                            }, false, "").show()
                            bottomSheetDialog?.dismiss()
                        }
                    } else if (type != 3 && type != 5) {
                        visibility = View.VISIBLE
                        this.text = this.context.getString(R.string.label_remove_participants)
                        this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_cross_seconday, 0, 0, 0)

                        setOnClickListener {
                            MessageDialog(this@CreateGroupActivity, 3, R.drawable.ic_delete_dialog,
                                    "Remove Confirmation",
                                    "Are you sure you want to remove participant from this group? All related information will be lost forever.",
                                    "DELETE",
                                    object : MessageDialog.MessageDialogListener {

                                override fun onPositiveClicked(it: Int) {

                                    // Removal goes ahead only in mode 2 or admin mode 8, and only
                                    // if the conversation's own permissions allow deleting
                                    // members; in other modes confirming does nothing.
                                    if (type == 2
                                            ||  (isAdmin == TriState.YES.value && type == 8)
                                    ) {

                                        if (conversation?.permissions?.canDeleteMembers == TriState.YES.value) {
                                            if (selectedUser != null) {
                                                presenter.removeParticipant(conversationId, selectedUser!!.userId)
                                            }
                                        } else {
                                            showSnackbarMessage("You don't have required permission")
                                        }
                                    }

                                }

                                override fun onNegativeClicked(it: Int) {
                                }
                            }, false, "").show()
                            bottomSheetDialog?.dismiss()
                        }
                    } else {
                        // In mode 3, and in mode 5 for users that are not faculty, there is no
                        // removal option.
                        visibility = View.GONE
                    }
                }

                tvReplyPermission?.apply {
                    this.visibility = View.VISIBLE


                    // canReply 1 shows "turn off" and any other value shows "turn on". When
                    // permissions exist with canReply -1, the text is left as the layout or a
                    // previous showing set it.
                    if (selectedUser?.permissions == null || selectedUser?.permissions?.canReply != -1) {
                        if (selectedUser?.permissions?.canReply == 1) {
                            this.text = this.context.getString(R.string.label_turn_off_reply)
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0)
                        } else {
                            this.text = this.context.getString(R.string.label_turn_on_reply)
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0)
                        }
                    }


                    setOnClickListener {


                        // Needs the conversation to allow turning off replies; otherwise only a
                        // snackbar is shown.
                        if (conversation != null
                            && conversation?.permissions?.canTurnOffReply == AppConstants.TriState.YES.value
                        ){
                            if (selectedUser != null) {
                                // New value: no permissions or canReply -1 gives 1, canReply 1
                                // gives 0, anything else gives 1, so canReply 0 sends 1.
                                presenter.updateReplyPermission(
                                    conversationId, selectedUser!!.userId,
                                    if (selectedUser?.permissions == null ||
                                        (selectedUser?.permissions != null
                                                && selectedUser?.permissions?.canReply == -1)
                                    ) 1 else {
                                        if (selectedUser?.permissions?.canReply == 1)
                                            0
                                        else 1
                                    }
                                )
                            }
                        } else {
                            showSnackbarMessage("You don't have required permission")
                        }
                        bottomSheetDialog?.dismiss()
                    }
                }

            } else bottomSheetDialog?.dismiss()
        }
        // The content view is set after the show listener, which only runs once the sheet is
        // shown.
        bottomSheetDialog?.setContentView(parentView)
        tvCancel.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
    }


    /**
     * Clears the presenter's loading flag first so scrolling can ask for more pages. The adapter
     * gets the filtered list, and isRefresh tells it whether this is a first page.
     */
    override fun showParticipants(data: ParticipantsResponseModel, isRefresh: Boolean, filteredParticipantsList: ArrayList<ChatUser>) {
        presenter.setLoadingState(false)

        if (data.participantsResponse != null ) {
            if (data.participantsResponse?.participantList != null ) {
                ll_data.visibility = View.VISIBLE
                ll_no_data.visibility = View.GONE
                participantsAdapter?.updateList(filteredParticipantsList, isRefresh)
                val strPrt = StringBuilder()
                // A count of -1 or 0 shows the plain label; a count of 12 shows the label followed
                // by " (12)".
                if (data.participantsResponse?.totalCount == -1 || data.participantsResponse?.totalCount == 0) {
                    strPrt.apply {
                        append(applicationContext.getString(R.string.label_participants))
                    }
                } else {
                    strPrt.apply {
                        append(applicationContext.getString(R.string.label_participants))
                        append(" (")
                        append(data.participantsResponse?.totalCount)
                        append(")")
                    }
                }

                // Mode 5 keeps the header from the layout, and mode 1 keeps its selected count.
                if (type == 2 || type == 3
                        || type == 8)  tv_participants_group.text = strPrt

            }
        }
        // The empty state follows the adapter's count even when the response had no participant
        // data.
        participantsAdapter?.itemCount?.let { itemCount ->
            if (itemCount <= 0) {
                ll_no_data.visibility = View.VISIBLE
            } else {
                ll_no_data.visibility = View.GONE
            }
        }
    }

    /**
     * Students open only their own profile, and tutors open profiles of users whose userType is 1;
     * other taps do nothing.
     */
    override fun onUserClicked(chatUser: ChatUser) {
        if (presenter.isStudent() && chatUser.userId == presenter.currentUserModel.id) {
            openUserProfile(chatUser.userId)
        }
        if (presenter.isTutor()) {
            if (chatUser.userType == 1) {
                openUserProfile(chatUser.userId)
            }
        }
    }

    private fun openUserProfile(userId: Int) {
        val intent = Intent(this, UserProfileActivity::class.java)
        // The profile screen takes the id as a string.
        intent.putExtra("EXTRA_USER_ID", userId.toString())
        startActivity(intent)
    }

    /**
     * The sheet never opens in mode 1 or for users marked admin.
     */
    override fun onUserInfoClicked(user: ChatUser) {

        if (type != 1
                && user.permissions?.isAdmin != TriState.YES.value) {
            selectedUser = user
            bottomSheetDialog?.show()
        }

    }

    /**
     * Reloads from the first page and keeps the current search text.
     */
    override fun refreshParticipants() {
        presenter.loadParticipants(true, conversationId, searchEditText?.text.toString())
    }

    /**
     * Puts the field back into read-only state 0 and marks the change so that back reports it to
     * the caller.
     */
    override fun showGroupNameUpdated(name: String) {
        et_grp_name.setText(name)
        tv_title_name.text = name
        isEditable = 0
        et_grp_name.isEnabled = false
        groupNameUpdated = true
        showToast("Group name updated successfully!")
    }

    /**
     * Completes the subject and disposes the subscription so a pending debounced search cannot
     * call the presenter after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()

        searchSubject?.onComplete()
        if (searchDisposable != null && !searchDisposable!!.isDisposed) {
            searchDisposable?.dispose()
        }
    }

    /**
     * Mode 1 returns the same result as the add row; after a rename the caller gets
     * EXT_TO_UPDATE_CONVERSTAION; otherwise back behaves as normal.
     */
    override fun onBackPressed() {
        if (type == 1) {
            val intent = Intent()
            intent.putExtra("extra_selected_items", selectedParticipants)
            intent.putExtra("PARAM_GROUP_NAME", et_grp_name?.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (groupNameUpdated) {
            val intent = Intent()
            intent.putExtra("EXT_TO_UPDATE_CONVERSTAION", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After participants are added successfully, and only if result data came back, the first
        // page is reloaded with an empty query.
        if (requestCode == REQUEST_ADD_PARTICIPANTS && resultCode == Activity.RESULT_OK) {
            data?.let {
                presenter.loadParticipants(true, conversationId, "")
                showToast("Information Updated")
            }
        }
    }

    companion object {
        /**
         * Request code for the SelectRecipientActivity launches, checked in onActivityResult.
         */
        const val REQUEST_ADD_PARTICIPANTS = 102
    }
}
