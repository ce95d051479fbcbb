/*
 * Keeps the search screen's two LiveData streams: searchByCity fills searchResult from the
 * repository's callback, and loadHistory fills searchRecordResult from the record file. addHistory
 * and readRecords work on the file directly. The in-memory searchRecords and the history LiveData
 * therefore change only when loadHistory runs again.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quamedex.dofunweather.main.R
import com.quamedex.dofunweather.model.Result
import com.quamedex.dofunweather.model.SearchByCityResultBean
import com.quamedex.dofunweather.model.convert2SearchCityBean
import com.tencent.mars.xlog.DFLog
import kotlinx.coroutines.launch
import org.json.JSONArray
import weather.repo.WeatherRequestMgr
import java.io.File

/**
 * The search screen's data: the history (the "locate me" header first, then the picked cities,
 * newest first, kept as a JSON array in the record file) and the results of the city search.
 */
class SearchViewModel(application: Application) : AndroidViewModel(application) {
    private val tag = "SearchViewModel"

    /** Path of the record file. */
    val recordStore: Lazy<String> = lazy { File(application.filesDir, "search_record.json").path }

    /** The "locate me" entry, always the first row of the history. */
    val headerRecord = SearchByCityResultBean(application.getString(R.string.search_locate), "", "", "")

    val searchRecords = mutableListOf<SearchByCityResultBean>()

    val searchRecordResult = MutableLiveData<Result<List<SearchByCityResultBean>>>()

    val searchResult = MutableLiveData<Result<List<SearchByCityResultBean>>>()

    /** Reads the record file into the history list and hands out the history's LiveData. */
    fun loadHistory(): MutableLiveData<Result<List<SearchByCityResultBean>>> {
        searchRecords.clear()
        searchRecords.add(headerRecord)
        // The header comes first, then the file's entries in stored order, which addHistory keeps
        // newest first.
        searchRecords.addAll(readRecords())
        // A copy: the grid keeps what it is given while DeleteSearchRecordTask rewrites searchRecords.
        searchRecordResult.value = Result.success(searchRecords.toList())
        return searchRecordResult
    }

    fun searchByCity(keyword: String) {
        viewModelScope.launch {
            // postValue, since the repository callback may run off the main thread.
            WeatherRequestMgr.instance.searchCity(keyword) { searchResult.postValue(it) }
        }
    }

    /** Puts the picked city first in the history (an earlier entry of the same city goes) and saves it. */
    fun addHistory(bean: SearchByCityResultBean) {
        // Starts from the file rather than searchRecords, so the header row never gets written
        // into it.
        val records = readRecords().toMutableList()
        // Drops the first entry equal to bean, so picking a city twice leaves one entry, at the
        // front.
        records.remove(bean)
        records.add(0, bean)
        val json = JSONArray()
        records.forEach { json.put(it.convert2Json()) }
        File(recordStore.value).writeText(json.toString())
        DFLog.d(tag, "history %s", records.size)
    }

    private fun readRecords(): List<SearchByCityResultBean> {
        val file = File(recordStore.value)
        // No file yet means an empty history, so only the header shows.
        if (!file.exists()) return emptyList()
        return try {
            val json = JSONArray(file.readText())
            (0 until json.length()).map { json.getJSONObject(it).convert2SearchCityBean() }
        } catch (e: Exception) {
            DFLog.e(tag, "read history %s", e)
            emptyList()
        }
    }
}
