/*
 * Fills the about tab from a binding that is inflated the first time it is read, here in
 * onCreateView. The version and device id become plain text through format strings. The company
 * line gets two things: an attach-state listener that follows the hide setting, and a long-press
 * helper. Clicks on the contact line go to AdClickHandler. The view model is created on first read
 * as well, so a tab that never touches it never builds it.
 */
package app.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ad.AdClickHandler
import app.databinding.AbstractAboutBinding
import app.util.DeviceIdHelper
import app.util.LongPressHelper
import app.velvalix.ContentObserverAttachListener
import app.velvalix.ReceiverAttachListener
import app.velvalix.VelvaLixClickListener
import app.velvalix.VelvaLixUtil
import app.velvalix.ViewVisibilityObserver
import app.viewmodel.ConfigViewModel
import com.quamedex.dofunweather.main.BuildConfig
import com.quamedex.dofunweather.main.R
import dialog.LoadingDialog

/**
 * The settings screen's about tab (SettingActivity's tab 1, also named settings.WeatherFragment):
 * app version, device id, company line and the feedback contact, which fetches the feedback
 * address and shows it in FeedbackImageDialog. The company line follows hide_company (Variety's
 * provider when Variety is installed, else base_sp and its broadcast); a long press toggles it.
 */
class AboutFragment : Fragment() {
    /**
     * Inflated with the fragment's own layoutInflater on first read, not with the inflater handed
     * to onCreateView.
     */
    val binding: AbstractAboutBinding by lazy { AbstractAboutBinding.inflate(layoutInflater) }

    /**
     * Scoped to this fragment as its ViewModelStoreOwner, so the model lives with the fragment and
     * is not shared with the activity.
     */
    val viewModel: ConfigViewModel by lazy { ViewModelProvider(this).get(ConfigViewModel::class.java) }

    @JvmField
    var loadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding.versionNameText.text = getString(R.string.about_version, BuildConfig.VERSION_NAME)
        binding.deviceIdText.text = getString(R.string.about_device_id, DeviceIdHelper.deviceId)
        // Runs while the view isn't attached yet, so the attach-state listener registered inside
        // sees the first attach to the window.
        attachCompanyLine(binding.companyText)
        binding.contactText.setOnClickListener(AdClickHandler(this))
        return binding.root
    }

    private fun attachCompanyLine(company: View) {
        // The application context goes to the listeners and observer, so what they register holds
        // no reference to the activity.
        val context = requireContext().applicationContext
        // One list instance is shared by the listener and the visibility observer, so both act on
        // the same views.
        val views = mutableListOf(company)
        // The branch is chosen once, when the line is set up; a later change of
        // VelvaLixUtil.varietyInstalled does not switch listeners.
        company.addOnAttachStateChangeListener(
            if (VelvaLixUtil.varietyInstalled) {
                ContentObserverAttachListener(context, arrayOfNulls(1), ViewVisibilityObserver(null, context, views), company, views)
            } else {
                ReceiverAttachListener(context, arrayOfNulls(1), views, company)
            }
        )
        // targetView and delayMillis are set before attach, which receives the click listener to
        // run on the long press.
        val longPress = LongPressHelper()
        longPress.targetView = company
        longPress.delayMillis = 3000
        longPress.attach(VelvaLixClickListener(company))
    }
}
