/*
 * Clears saved search history: deletes the record file if present, resets the in-memory list to
 * only the header record, and posts that list as a success.
 */
package app.viewmodel

import com.quamedex.dofunweather.model.Result
import viewmodel.SearchViewModel
import java.io.File

class DeleteSearchRecordTask(private val viewModel: SearchViewModel) {
    fun run() {
        val file = File(viewModel.recordStore.value)
        if(file.exists()) {
            file.delete()
        }
        viewModel.searchRecords.clear()
        viewModel.searchRecords.add(viewModel.headerRecord)
        viewModel.searchRecordResult.postValue(Result.success(viewModel.searchRecords))
    }
}
