/*
 * Every hook is a no-op by default. A null root view skips setContentView, so the subclass sets
 * its content itself. initView runs after the content is set, so it can look up views.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import dialog.LoadingDialog

/**
 * The app's base activity, also named app.base.BaseActivity: shows the subclass's root view, then
 * runs initView, initData and requestPermissions.
 */
abstract class BaseActivity : FragmentActivity() {
    @JvmField
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getRootView()?.let { setContentView(it) }
        initView()
        initData()
        requestPermissions()
    }

    open fun getRootView(): View? = null

    open fun initView() {}

    open fun initData() {}

    open fun requestPermissions() {}
}
