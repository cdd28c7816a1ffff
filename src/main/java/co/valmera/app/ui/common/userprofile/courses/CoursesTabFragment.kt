/*
 * Shows the profiled user's courses. When the base tab triggers loadData, the tab presenter
 * fetches the courses section and calls back onItemsLoaded, which fills the list and shows the
 * empty text for an empty result. The presenter lives from onCreateView to onDestroyView, and the
 * tab receives its callbacks only between those.
 */
package co.valmera.app.ui.common.userprofile.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.common.userprofile.base.ProfileTabBase
import co.valmera.app.ui.common.userprofile.base.ProfileTabItemsAdapter
import co.valmera.app.ui.common.userprofile.base.ProfileTabPresenter
import co.valmera.app.ui.common.userprofile.base.ProfileTabView
import co.valmera.se.R
import javax.inject.Inject

/** The courses of a user's profile (bought or taught); a tap opens the course. */
class CoursesTabFragment : ProfileTabBase(), ProfileTabView {

    @Inject
    lateinit var tabPresenter: ProfileTabPresenter<ProfileTabView>

    private var adapter: ProfileTabItemsAdapter? = null
    private var emptyView: TextView? = null

    companion object CoursesTabFactory {
        @JvmStatic
        fun create(metaData: MetaData?, tab: TabsResponseModel.Tab?): CoursesTabFragment =
            CoursesTabFragment().apply { arguments = buildArgs(metaData, tab) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_tab_list, container, false)
        // inject must come before onAttach, because tabPresenter is lateinit until the component
        // fills it.
        activityComponent!!.inject(this)
        tabPresenter.onAttach(this)
        setupViews(view)
        return view
    }

    override fun setupViews(view: View?) {
        // A null view returns early. adapter and emptyView then stay null, and the safe calls
        // below skip them.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_profile_tab) ?: return
        emptyView = view.findViewById(R.id.tv_profile_tab_empty)
        // The viewer's type goes to the adapter for deep links, or -1 when no current user model
        // is known.
        adapter = ProfileTabItemsAdapter(tabPresenter.currentUserModel?.type ?: -1)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        tabPresenter.fetchCourses(userId)
    }

    override fun onItemsLoaded(items: ArrayList<ProfileTabItemsResponse.ProfileTabItem>) {
        adapter?.setItems(items)
        // For example, an empty list shows the empty text and a list of three items hides it.
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        tabPresenter.onDetach()
        super.onDestroyView()
    }
}
