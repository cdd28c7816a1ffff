/*
 * A BottomSheetDialog whose content is built once, on initialize or on the first show, from a
 * RecyclerView over the given country list and a search field. Each edit of the search field
 * refilters the adapter's list. Header rows are shown bold, carry no code and ignore taps, and the
 * row whose courtryCode equals the preselected country's is bold too. A tap on a country row
 * passes it to the listener and dismisses the sheet.
 */
package co.valmera.app.ui.common.signup.country

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Locale

/**
 * A bottom sheet listing the countries (with their letter headers, as the sign-up screens build
 * the list) and a search field; a tap on a country reports it and closes the sheet.
 */
class CountryPickerDialog(
    context: Context,
    private val selectedCountry: CountryResponse?,
    private val countries: ArrayList<CountryResponse>,
    private val listener: CountryPickerListener
) : BottomSheetDialog(context) {

    interface CountryPickerListener {
        fun onCountrySelected(countryResponse: CountryResponse)
    }

    private var initialized = false

    fun initialize() = setupViews()

    fun setupViews() {
        // Both initialize and show land here; the flag keeps the content view, adapter and search
        // watcher from being set up twice.
        if (initialized) return
        initialized = true
        setContentView(R.layout.dialog_country_picker)
        val adapter = CountryAdapter()
        findViewById<RecyclerView>(R.id.rv_countries)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        findViewById<EditText>(R.id.et_country_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                adapter.filter(s?.toString().orEmpty())
            }
        })
    }

    override fun show() {
        setupViews()
        super.show()
    }

    private inner class CountryAdapter : RecyclerView.Adapter<CountryAdapter.Holder>() {

        /**
         * Starts as the same list that was passed in, not a copy, and returns to it whenever the
         * query is empty.
         */
        private var items: List<CountryResponse> = countries

        fun filter(query: String) {
            val q = query.trim().lowercase(Locale.getDefault())
            // A blank or whitespace query restores the full list with headers. Any other query
            // drops all headers and keeps the countries whose lowercased name contains it, or
            // whose countryISO contains it as it stands; e.g. "ind" keeps India and Indonesia.
            items = if (q.isEmpty()) countries else countries.filter {
                !it.isHeader() && (it.countryname.orEmpty().lowercase(Locale.getDefault()).contains(q)
                        || it.countryISO.orEmpty().contains(q))
            }
            // The whole list is swapped, so every row is rebound.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_country_picker, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val country = items[position]
            holder.name.text = if (country.isHeader()) country.countryname
            else "${country.countryFlag.orEmpty()}  ${country.countryname.orEmpty()}"
            holder.name.setTypeface(null, if (country.isHeader() || country.courtryCode == selectedCountry?.courtryCode) Typeface.BOLD else Typeface.NORMAL)
            holder.code.text = if (country.isHeader()) "" else country.countryISO
            // Headers get a null listener so that a recycled row that last showed a country loses
            // its old tap action.
            holder.itemView.setOnClickListener(if (country.isHeader()) null else View.OnClickListener {
                listener.onCountrySelected(country)
                dismiss()
            })
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_country_name)
            val code: TextView = view.findViewById(R.id.tv_country_code_item)
        }
    }
}
