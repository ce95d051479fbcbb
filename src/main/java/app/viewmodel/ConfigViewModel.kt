/*
 * ViewModel owning the feedbackUrl LiveData; fetchFeedbackUrl delegates to FetchFeedbackUrl, which
 * posts the result there and logs under repository's tag.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quamedex.dofunweather.model.Result
import weather.repo.RepoTag

class ConfigViewModel(application: Application) : AndroidViewModel(application) {
    val repository = RepoTag(0)
    val feedbackUrl = MutableLiveData<Result<String>>()

    suspend fun fetchFeedbackUrl() = FetchFeedbackUrl(this).run()
}
