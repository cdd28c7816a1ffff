/*
 * Lists the entity's live classes through LiveClassesPresenter. The presenter calls back
 * showLoading and hideLoading, which drive the swipe spinner, and showLiveClasses, which fills
 * LiveAdapter and toggles the empty text. The first load waits for onPermissionsGranted, which
 * also sets shownOnce so that later onResume calls reload. A long press on a card opens an options
 * dialog built from its canEdit and canDelete flags, and a successful cancel reloads the list. The
 * presenter is attached in onCreateView and detached in onDestroyView.
 */
package co.valmera.app.ui.common.liveclasses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkRouter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import co.valmera.se.R
import javax.inject.Inject

/**
 * The Live tab of a batch: its running, scheduled and past live classes. Each class's button
 * opens its deeplink (join, start, watch). Tutors can go live, edit or cancel a class.
 */
class LiveClassesFragment : BaseFragment(), LiveClassesView {

    @Inject
    lateinit var livePresenter: LiveClassesPresenter<LiveClassesView>

    private var adapter: LiveAdapter? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var emptyView: TextView? = null
    /**
     * Stays false until permissions are granted, so onResume does not load before the first load
     * has happened.
     */
    private var shownOnce = false

    /**
     * Read from the arguments on every access; it is -1 when the fragment was created without
     * newInstance.
     */
    private val entityId get() = arguments?.getInt(ARG_ENTITY_ID, -1) ?: -1
    /**
     * Falls back to the batch scope when no type was passed.
     */
    private val entityType get() = arguments?.getInt(ARG_ENTITY_TYPE, AppConstants.EntityScope.BATCH.value) ?: AppConstants.EntityScope.BATCH.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_classes, container, false)
        // Injection has to come first, because onAttach is called on the injected presenter.
        activityComponent?.inject(this)
        livePresenter.onAttach(this)
        return view
    }

    override fun setupViews(view: View) {
        swipeRefresh = view.findViewById(R.id.srl_live_classes)
        emptyView = view.findViewById(R.id.tv_live_classes_empty)
        val list = view.findViewById<RecyclerView>(R.id.rv_live_classes)
        list.layoutManager = LinearLayoutManager(context)
        adapter = LiveAdapter()
        list.adapter = adapter
        swipeRefresh?.setOnRefreshListener { load() }
        view.findViewById<FloatingActionButton>(R.id.fab_go_live).apply {
            // Only tutors see the go-live button.
            visibility = if (livePresenter.isTutor()) View.VISIBLE else View.GONE
            setOnClickListener {
                // The activity takes the scope and id as strings.
                startActivity(AgoraLiveClassesActivity.getBatchIntent(requireContext(), entityType.toString(), entityId.toString(), true))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the tab comes back, so classes started or edited elsewhere show.
        if (shownOnce) load()
    }

    override fun onPermissionsGranted() {
        shownOnce = true
        load()
        setTouchDisabled(true)
    }

    private fun load() = livePresenter.loadLiveClasses(entityId, entityType)

    override fun showLoading() {
        swipeRefresh?.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefresh?.isRefreshing = false
    }

    override fun showLiveClasses(liveClasses: ArrayList<BatchList.LiveCard>) {
        adapter?.setItems(liveClasses)
        emptyView?.visibility = if (liveClasses.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onLiveClassDeleted() {
        showToast(getString(R.string.live_class_is_deleted))
        load()
    }

    private fun showOptions(card: BatchList.LiveCard) {
        val options = ArrayList<String>()
        if (card.canEdit == 1) options.add("Edit")
        if (card.canDelete == 1) options.add("Cancel class")
        // A card that can be neither edited nor cancelled gets no dialog.
        if (options.isEmpty()) return
        AlertDialog.Builder(requireContext())
            .setItems(options.toTypedArray()) { _, which ->
                when (options[which]) {
                    "Edit" -> startActivity(AgoraLiveClassesActivity.getSessionIntent(requireContext(), card.liveSessionId.toString(), card.isAgora == 1))
                    else -> livePresenter.deleteLiveClass(card.liveSessionId, card.isAgora == 1)
                }
            }
            .show()
    }

    override fun onDestroyView() {
        // Detaching before the view goes means results that arrive later are dropped by the
        // presenter.
        livePresenter.onDetach()
        super.onDestroyView()
    }

    private inner class LiveAdapter : RecyclerView.Adapter<LiveAdapter.Holder>() {

        private var items: List<BatchList.LiveCard> = emptyList()

        fun setItems(cards: List<BatchList.LiveCard>) {
            // A copy is taken, so later changes to the caller's list do not reach the adapter
            // unnoticed; every update redraws all rows.
            items = ArrayList(cards)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_class, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val card = items[position]
            holder.title.text = card.text
            holder.time.text = card.text2
            holder.status.text = card.emblem?.text
            // The badge is hidden when the emblem or its text is null or empty.
            holder.status.visibility = if (card.emblem?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.action.text = card.cta?.text
            // A card without a deeplink gets no button. Tapping the button opens the deeplink,
            // passing the current user's type for routing.
            holder.action.visibility = if (card.cta?.deeplink == null) View.GONE else View.VISIBLE
            holder.action.setOnClickListener {
                card.cta?.deeplink?.let { DeeplinkRouter.handleDeeplink(requireActivity(), it, livePresenter.getCurrentUserModel()?.type) }
            }
            holder.itemView.setOnLongClickListener {
                showOptions(card)
                // Returning true consumes the long press so it is not also handled as a click.
                true
            }
        }

        override fun getItemCount() = items.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tv_live_class_title)
            val time: TextView = view.findViewById(R.id.tv_live_class_time)
            val status: TextView = view.findViewById(R.id.tv_live_class_status)
            val action: Button = view.findViewById(R.id.btn_live_class_action)
        }
    }

    companion object {
        private const val ARG_ENTITY_ID = "PARAM_ENTITY_ID"
        private const val ARG_ENTITY_TYPE = "PARAM_ENTITY_TYPE"

        /**
         * Stores the id and scope in the arguments Bundle, which the fragment keeps when it is
         * recreated.
         */
        @JvmStatic
        fun newInstance(batchId: Int, entityTypeScope: Int): LiveClassesFragment =
            LiveClassesFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ENTITY_ID, batchId)
                    putInt(ARG_ENTITY_TYPE, entityTypeScope)
                }
            }
    }
}
