/*
 * A city search screen that turns typing in the search box into debounced queries and shows the
 * results or the saved history in a two-column grid. Each text change is written to queryFlow, and
 * a collector started in initView waits 500 ms, drops blank text and passes the latest query to
 * search. search asks the view model to run the query and observes its shared result LiveData
 * once. search relies on initData having created the view model first. Picking a city saves it to
 * history, broadcasts a local GET_WEATHER intent when the network is up and then closes the
 * screen.
 */
package com.quamedex.dofunweather.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseActivity
import com.quamedex.dofunweather.main.R
import com.quamedex.dofunweather.model.Result
import com.quamedex.dofunweather.model.SearchByCityResultBean
import com.tencent.mars.xlog.DFLog
import app.databinding.SearchActivityBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import app.ui.SearchResultObserver
import app.util2.NetworkUtils
import app.util2.ToastUtils
import app.util2.ViewUtils
import search.SearchAdapter as SearchHistoryAdapter
import viewmodel.SearchViewModel

class SearchActivity : BaseActivity(),
    TextView.OnEditorActionListener, SearchHistoryAdapter.CitySelectListener {
    @JvmField
    val tag = "SearchActivity"
    override fun initView() {
        getBinding().historyTitle.text = getString(R.string.weather_search_history)
        adapter = SearchHistoryAdapter()
        adapter?.citySelectListener = this
        getBinding().resultList.let {
            it.layoutManager = GridLayoutManager(it.context, 2)
            it.adapter = adapter
        }
        getBinding().searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Non-empty text shows the clear button, hides submit and shows the results header.
            // Empty text restores the history view.
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    DFLog.d(tag, "input %s", it.toString())
                    if (editable.isNotEmpty()) {
                        ViewUtils.showViews(getBinding().clearButton)
                        arrayOf<View>(getBinding().submitButton).forEach {
                            it.visibility = View.GONE
                        }

                        getBinding().historyTitle.text = getString(R.string.result)
                    } else {
                        ViewUtils.hideViews(getBinding().clearButton)
                        ViewUtils.showViews(getBinding().submitButton)

                        // Detaching the search observers means a search result that arrives after
                        // clearing is not drawn over the reloaded history. It also lets the next
                        // search call observe again.
                        searchResult?.removeObservers(this@SearchActivity)
                        getBinding().historyTitle.text =
                            getString(R.string.weather_search_history)
                        viewModel?.loadHistory()

                    }
                    // Empty text is pushed too, and the blank filter drops it. Typing "Par" and
                    // then "Pari" within 500 ms runs only one search, for "Pari", because debounce
                    // waits for 500 ms without a new value.
                    queryFlow.value = editable.toString()
                }
            }
        })
        getBinding().searchInput.setOnEditorActionListener(this)
        lifecycleScope.launchWhenCreated {
            queryFlow
                .debounce(500) // 防抖处理
                .filter { query ->
                    query.isNotBlank()
                }.collectLatest { query ->
                    DFLog.d(tag, "collect %s", query.toString())
                    search(query)
                }

        }

    }

    /**
     * 定义查询流，将用户输入封装为Flow
     */
    private val queryFlow = MutableStateFlow("")
    /**
     * Inflated lazily on first access, so initView, getRootView and the data-binding handler all
     * share one binding instance.
     */
    private val mBinding: SearchActivityBinding by lazy {
        SearchActivityBinding.inflate(layoutInflater)
    }

    fun getBinding(): SearchActivityBinding {
        return mBinding
    }

    override fun getRootView(): View {
        return getBinding().root
    }

    /**
     * Wraps the activity so the layout's data-binding handler can reach it.
     */
    class ActivityHolder(@JvmField val activity: SearchActivity) {

    }

    @JvmField
    var adapter: SearchHistoryAdapter? = null
    @JvmField
    var viewModel: SearchViewModel? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        getBinding().setHandler(ActivityHolder(this))
        viewModel?.let {
            it.loadHistory()?.observe(
                this,
                SearchResultObserver(this, 1)
            )
        }

    }

    /**
     * Holds the view model's search result LiveData so that clearing the input can remove its
     * observers.
     */
    private var searchResult: MutableLiveData<Result<List<SearchByCityResultBean>>>? = null
    /**
     * The view model publishes into the same searchResult LiveData on every query. The
     * hasObservers check stops repeated searches from stacking extra observers that would each
     * handle the same result.
     */
    fun search(query: String) {
        searchResult = viewModel?.let {
            it.searchByCity(query)
            it.searchResult
        }
        if (!searchResult!!.hasObservers())
            searchResult?.observe(
                this,
                SearchResultObserver(this, 0)
            )
    }

    override fun initData() {
        initViewModel()
    }

    /**
     * The city is added to history even when offline. The screen finishes in both branches.
     */
    override fun onCitySelected(bean: SearchByCityResultBean) {
        viewModel?.addHistory(bean)
        if (NetworkUtils.isConnected(this)) {
            // The weather request goes out as an in-process broadcast carrying the city's key and
            // country as extras.
            val intent = Intent("com.quamedex.weather.intent.action.local.GET_WEATHER")
            intent.putExtra("key", bean.key)
            intent.putExtra("country", bean.country)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            ToastUtils.showToastText(getString(R.string.network_error), false)
        }
        finish()
    }

    /**
     * Sends the same GET_WEATHER action as onCitySelected but without key or country extras.
     */
    override fun onLocationRequested() {
        if (NetworkUtils.isConnected(this)) {
            val intent = Intent("com.quamedex.weather.intent.action.local.GET_WEATHER")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            ToastUtils.showToastText(getString(R.string.network_error), false)
        }
        finish()
    }

    /**
     * A search typed from the keyboard's search key goes straight to search, bypassing the
     * debounce.
     */
    override fun onEditorAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (view == null) return false
        return when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                if (view.text.isEmpty()) {
                    ToastUtils.showToastText(getString(R.string.city_can_not_empty), false)
                } else {
                    search(view.text.toString())

                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)

                }
                // Returns true for the search action even on empty input, so the action is
                // consumed after the toast. Any other action returns false and gets default
                // handling.
                true
            }

            else -> {
                false
            }
        }
    }

}
