/*
 * Shows a live room's head count and member list. setupViews first reads the current count from
 * LiveModule, then subscribes to two LiveModule streams on the main thread. Count events update
 * the label. Presence events edit an insertion-ordered map of id to name, which is then copied
 * whole into the list adapter. Both subscriptions are cleared in onDestroyView.
 */
package co.valmera.app.ui.live.ui.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.live.LiveModule
import co.valmera.app.ui.live.event.UserPresenceEvent
import co.valmera.app.ui.live.events.RoomCountEvent
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The tutor's Room page of a live class: how many people are in the room, and who is there (as
 * they join and leave while the page is open).
 */
class RoomFragment : BaseFragment() {

    private val disposables = CompositeDisposable()
    /**
     * Maps user id to display name. LinkedHashMap keeps join order. A repeat join under the same
     * id updates the name in place without adding a row, while leaving and rejoining moves the
     * member to the end.
     */
    private val present = LinkedHashMap<String, String>()
    private var adapter: ArrayAdapter<String>? = null
    private var countView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_live_room, container, false)

    override fun setupViews(view: View) {
        countView = view.findViewById(R.id.tv_room_count)
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList())
        view.findViewById<ListView>(R.id.lv_room_members).adapter = adapter
        // Seeds the label before any event arrives, so it is not blank until the next count
        // change.
        showCount(LiveModule.getInstance().getCount())
        disposables.add(LiveModule.getInstance().getEvents().toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it is RoomCountEvent) showCount(it.count) }, { it.printStackTrace() }))
        disposables.add(LiveModule.getInstance().getEventBus().toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                if (event is UserPresenceEvent) {
                    // Presence events with no user, or with a user whose id is null, are dropped.
                    val id = event.user?.id ?: return@subscribe
                    // A member with no name is listed by id. Leaving removes by id, and removing
                    // an id that is not present changes nothing.
                    if (event.isJoined) present[id] = event.user.name ?: id else present.remove(id)
                    // The adapter is rebuilt from the map each time, so the list order always
                    // matches the map.
                    adapter?.clear()
                    adapter?.addAll(present.values)
                }
            }, { it.printStackTrace() }))
    }

    private fun showCount(count: Int) {
        countView?.text = getString(R.string.ui3_room_count, count)
    }

    override fun onDestroyView() {
        // Uses clear, not dispose, so the same CompositeDisposable still accepts subscriptions if
        // the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun getInstance(args: Bundle): RoomFragment = RoomFragment().apply { arguments = args }
    }
}
