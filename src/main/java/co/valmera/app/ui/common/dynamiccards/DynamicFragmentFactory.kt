/*
 * The fragment owns its presenter's lifetime: it injects and attaches it in onCreateView and
 * detaches it in onDestroyView. Loads go through the presenter, which calls back showLoading,
 * hideLoading and showCards. The full result is kept in cards, and the search text in filter
 * narrows it each time either of them changes. The adapter holds its own copy of the shown list.
 * All page settings travel in the arguments Bundle written by the two companion builders.
 */
package co.valmera.app.ui.common.dynamiccards

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.Fixed
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.google.gson.Gson
import javax.inject.Inject

/**
 * A server-defined page of cards: the home tab (with its pinned "fixed" card) and each store tab.
 * The cards load for the page's query when the page is first shown (or at once when asked to
 * refresh); tapping a card opens its deeplink. Store tabs may show a search box that narrows the
 * cards by title.
 */
class DynamicFragmentFactory : BaseFragment(), DynamicCardsView {

    @Inject
    lateinit var cardsPresenter: DynamicCardsPresenter<DynamicCardsView>

    /**
     * The last full result from the presenter, unfiltered; showFiltered derives the shown list
     * from it.
     */
    private val cards = ArrayList<DynamicCardsModel>()
    private var adapter: CardsAdapter? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var emptyView: TextView? = null
    /**
     * Trimmed search text; empty means every card is shown.
     */
    private var filter: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dynamic_cards, container, false)
        activityComponent?.inject(this)
        cardsPresenter.onAttach(this)
        return view
    }

    override fun setupViews(view: View) {
        swipeRefresh = view.findViewById(R.id.srl_dynamic_cards)
        emptyView = view.findViewById(R.id.tv_dynamic_cards_empty)
        val list = view.findViewById<RecyclerView>(R.id.rv_dynamic_cards)
        list.layoutManager = LinearLayoutManager(context)
        adapter = CardsAdapter { openDeeplink(it) }
        list.adapter = adapter
        // Pull-to-refresh reloads the same query, and the spinner is then driven by showLoading
        // and hideLoading.
        swipeRefresh?.setOnRefreshListener { load() }

        val search = view.findViewById<EditText>(R.id.et_dynamic_cards_search)
        // Only the int 1 shows the box; newInstance never writes it, so those pages read the
        // default 0 and hide it.
        search.visibility = if (arguments?.getInt(ARG_SHOW_SEARCH, 0) == 1) View.VISIBLE else View.GONE
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filter = s?.toString()?.trim() ?: ""
                // Each edit refilters the cards already loaded, and no new request is made.
                showFiltered()
            }
        })

        // The fixed card arrives as JSON written by the builders; a null string gives no fixed
        // card.
        val fixed = arguments?.getString(ARG_FIXED)?.let { Gson().fromJson(it, Fixed.FixedModel::class.java) }
        val fixedCard = view.findViewById<View>(R.id.ll_fixed_card)
        // The card is shown only when it has a non-empty title, and tapping it does nothing when
        // it has no deeplink.
        if (fixed != null && !fixed.title.isNullOrEmpty()) {
            fixedCard.visibility = View.VISIBLE
            fixedCard.findViewById<TextView>(R.id.tv_card_title).text = fixed.title
            fixedCard.findViewById<TextView>(R.id.tv_card_subtitle).text = fixed.subTitle
            ViewUtils.loadImageHideIfEmpty(fixedCard.findViewById<ImageView>(R.id.iv_card_image), fixed.imageUrl)
            fixedCard.setOnClickListener { fixed.deeplink?.let { openDeeplink(it) } }
        } else {
            fixedCard.visibility = View.GONE
        }
        // When toRefresh is set, the load starts at once through the same path as
        // onPermissionsGranted. create never sets it, so store tabs load only when
        // onPermissionsGranted is called.
        if (arguments?.getBoolean(ARG_TO_REFRESH, false) == true) onPermissionsGranted()
    }

    override fun onPermissionsGranted() {
        load()
        setTouchDisabled(true)
    }

    private fun load() {
        // A missing query is sent as an empty string.
        cardsPresenter.loadCards(arguments?.getString(ARG_QUERY) ?: "")
    }

    override fun showLoading() {
        swipeRefresh?.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefresh?.isRefreshing = false
    }

    override fun showCards(cards: ArrayList<DynamicCardsModel>) {
        this.cards.clear()
        this.cards.addAll(cards)
        showFiltered()
    }

    private fun showFiltered() {
        // Matching is a case-insensitive substring test on the title. With the filter math, a card
        // titled Applied Mathematics stays and a card with a null title is dropped.
        val shown = if (filter.isEmpty()) cards else cards.filter { it.title?.contains(filter, true) == true }
        adapter?.setCards(shown)
        // The empty text shows both when nothing has loaded and when the filter matches nothing.
        emptyView?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openDeeplink(deeplink: DeeplinkModel) {
        // A fragment no longer attached to an activity ignores the tap.
        val activity = activity ?: return
        // With no current user, the router gets a null user type.
        DeeplinkRouter.handleDeeplink(activity, deeplink, cardsPresenter.getCurrentUserModel()?.type)
    }

    override fun onDestroyView() {
        // Detaching before the view is destroyed lets the presenter drop any result that arrives
        // afterwards.
        cardsPresenter.onDetach()
        super.onDestroyView()
    }

    private class CardsAdapter(private val onClick: (DeeplinkModel) -> Unit) :
        RecyclerView.Adapter<CardsAdapter.CardHolder>() {

        private var items: List<DynamicCardsModel> = emptyList()

        fun setCards(cards: List<DynamicCardsModel>) {
            // A copy is kept because, with an empty filter, the list passed in is the fragment's
            // own cards list, which showCards clears and refills.
            items = ArrayList(cards)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_card, parent, false))

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            val card = items[position]
            holder.title.text = card.title
            holder.subTitle.text = card.subTitle
            // The subtitle row collapses when its text is null or empty.
            holder.subTitle.visibility = if (card.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            ViewUtils.loadImageHideIfEmpty(holder.image, card.imageUrl)
            // A card with no deeplink ignores taps.
            holder.itemView.setOnClickListener { card.deeplink?.let(onClick) }
        }

        override fun getItemCount() = items.size

        class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tv_card_title)
            val subTitle: TextView = view.findViewById(R.id.tv_card_subtitle)
            val image: ImageView = view.findViewById(R.id.iv_card_image)
        }
    }

    companion object companion {
        private const val ARG_QUERY = "TAB_QUERY"
        private const val ARG_FIXED = "PARAM_FIXED"
        private const val ARG_TO_REFRESH = "TO_REFRESH"
        private const val ARG_SHOW_SEARCH = "PARAM_SHOW_SEARCH"
        private const val ARG_TAB_CATEGORY_ID = "PARAM_TAB_ID"

        /** The home tab: [fixed] is pinned on top; [toRefresh] loads at once instead of on first show. */
        fun newInstance(query: String?, fixed: Fixed.FixedModel?, toRefresh: Boolean): DynamicFragmentFactory =
            DynamicFragmentFactory().apply {
                // The fixed card is stored as a JSON string because the bundle carries it as a
                // String; a null fixed card stores null.
                arguments = Bundle().apply {
                    putString(ARG_QUERY, query)
                    putString(ARG_FIXED, fixed?.let { Gson().toJson(it) })
                    putBoolean(ARG_TO_REFRESH, toRefresh)
                }
            }

        /** A store tab; [showSearch] 1 shows the search box. */
        fun create(query: String?, fixed: Fixed.FixedModel?, showSearch: Int, tabCategoryId: String?): DynamicFragmentFactory =
            DynamicFragmentFactory().apply {
                // No toRefresh flag is written, so store tabs read false and do not start loading
                // in setupViews.
                arguments = Bundle().apply {
                    putString(ARG_QUERY, query)
                    putString(ARG_FIXED, fixed?.let { Gson().toJson(it) })
                    putInt(ARG_SHOW_SEARCH, showSearch)
                    putString(ARG_TAB_CATEGORY_ID, tabCategoryId)
                }
            }
    }
}
