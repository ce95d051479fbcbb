/*
 * Binds SearchByCityResultBean rows into AbstractSearchResultBinding views. Each row's click on
 * pathText goes either to a city pick or to the location request, depending on whether the bean's
 * key is empty. data is a plain field, so assigning it does not notify the RecyclerView; a new
 * list shows only after the caller notifies the adapter.
 */
package search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdClickHandler
import app.databinding.AbstractSearchResultBinding
import com.quamedex.dofunweather.model.SearchByCityResultBean

/**
 * The search screen's grid (also named adapter.SearchHistoryAdapter and adapter.SearchAdapter): the
 * history or the search results over item_search_result. A row picks its city; the history's
 * "locate me" header (a row without a key) asks for the device location.
 */
class SearchAdapter : RecyclerView.Adapter<SearchAdapter.Holder>() {
    interface CitySelectListener {
        fun onCitySelected(bean: SearchByCityResultBean)

        fun onLocationRequested()

        /** The "locate me" row's action. */
        fun onActionClick() = onLocationRequested()
    }

    class Holder(val binding: AbstractSearchResultBinding) : RecyclerView.ViewHolder(binding.root)

    @JvmField
    var data: List<SearchByCityResultBean> = emptyList()

    var citySelectListener: CitySelectListener? = null

    /** The listener that the "locate me" row's action goes to. */
    val listener: CitySelectListener?
        get() = citySelectListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(AbstractSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data[position]
        holder.binding.setSearchResult(bean)
        // Applies the bean to the views now rather than on the next frame, so a recycled row never
        // shows its previous city.
        holder.binding.executePendingBindings()
        // An empty key marks the header row. Every other row reports its own bean, captured at
        // each bind, so a recycled holder picks the city it now shows.
        if (bean.key.isEmpty()) {
            holder.binding.pathText.setOnClickListener(AdClickHandler(this))
        } else {
            holder.binding.pathText.setOnClickListener { citySelectListener?.onCitySelected(bean) }
        }
    }

    override fun getItemCount(): Int = data.size
}
