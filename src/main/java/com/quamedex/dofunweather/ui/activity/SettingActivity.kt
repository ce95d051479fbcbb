/*
 * A settings screen with two tabs, each hosting a fragment in frameLayout, switched by a
 * TabSwitcher set as the binding's handler. TabSwitcher hides the current fragment and either
 * shows the requested one, found by its index used as a tag, or creates and adds it. It then posts
 * a SettingLayoutRunnable for the selected tab view. The selected index is saved in
 * onSaveInstanceState and read back in onCreate, so a recreated activity reopens the same tab. The
 * remaining lifecycle overrides only log.
 */
package com.quamedex.dofunweather.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.BaseActivity
import com.quamedex.dofunweather.main.R
import com.tencent.mars.xlog.DFLog
import app.databinding.SettingActivityBinding
import app.util.DensityHelper
import app.settings.ui.AboutFragment as WeatherFragment
import app.settings.ui.SettingFragment as SettingsFragment
import app.ui.SettingLayoutRunnable

class SettingActivity : BaseActivity() {
    private val tag = "SettingActivity"

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun initView() {

    }

    override fun initData() {

    }
    private val mBinding: SettingActivityBinding by lazy {
        SettingActivityBinding.inflate(layoutInflater)
    }

    fun getBinding(): SettingActivityBinding {
        return mBinding
    }

    override fun getRootView(): View {
        return getBinding().root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DFLog.d(tag, "onCreate")
        // Stays 0 on a fresh start. After recreation it is the index onSaveInstanceState stored
        // under "mCurrentFragmentIndex".
        var initialIndex = DEFAULT_INDEX
        savedInstanceState?.let {
            initialIndex = it.getInt("mCurrentFragmentIndex", 0)
            DFLog.d(tag, "onCreate %s", initialIndex)
        }
        val handler = TabSwitcher(this)
        handler.currentIndex = initialIndex
        handler.showFragment(initialIndex)
        // The handler is kept in the binding because onSaveInstanceState reads currentIndex back
        // from there.
        mBinding.setHandler(handler)
    }

    override fun onDestroy() {
        super.onDestroy()
        DFLog.d(tag, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        DFLog.d(tag, "onPause")
    }

    override fun onRestart() {
        super.onRestart()
        DFLog.d(tag, "onRestart")
    }

    override fun onResume() {
        super.onResume()
        DFLog.d(tag, "onResume")
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mBinding.handler?.let {
            outState.putInt("mCurrentFragmentIndex", it.currentIndex)
        }
    }

    override fun onStart() {
        super.onStart()
        DFLog.d(tag, "onStart")
    }

    override fun onStop() {
        super.onStop()
        DFLog.d(tag, "onStop")
    }

    /**
     * Switches between the two settings tabs. Index 0 shows SettingsFragment under
     * firstOptionButton, and index 1 shows WeatherFragment under titleView.
     */
    class TabSwitcher(@JvmField val activity: SettingActivity) {
        var currentIndex: Int = 0
        @JvmField
        val tag = "EventHandlers"
        @JvmField
        var indicator: ImageView
        private val indicatorHeight =
            DensityHelper.dpToPx(activity, 4f)
        @JvmField
        val indicatorWidth = DensityHelper.dpToPx(activity, 24f)
        /**
         * Slots are indexed by tab index, which must stay in step with the tabViews order.
         */
        private val fragments = arrayOfNulls<androidx.fragment.app.Fragment>(2)
        private val tabViews = arrayListOf<TextView>(
            activity.getBinding().firstOptionButton,
            activity.getBinding().titleView
        )

        init {
            // An indicator image sized indicatorWidth by indicatorHeight using the blue line
            // drawable. This class does not attach it to any view.
            indicator = ImageView(activity).apply {
                setImageResource(R.drawable.blue_line_bg)
                scaleType = ImageView.ScaleType.FIT_XY
                layoutParams =
                    FrameLayout.LayoutParams(indicatorWidth, indicatorHeight)
            }


        }

        /**
         * Expects index 0 or 1. Because hide and show share one transaction, the old and new
         * fragments change together.
         */
        fun showFragment(index: Int) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            DFLog.d(tag, "hide index %s", currentIndex)
            //隐藏之前的Fragment
            fragments[currentIndex]?.let { currentFragment ->
                DFLog.d(tag, "hide fragment %s", currentFragment)
                transaction.hide(currentFragment)
            }
            //显示新的Fragment
            var newFragment = activity.supportFragmentManager.findFragmentByTag(index.toString())
            if (newFragment != null) {
                transaction.show(newFragment)
            } else {
                newFragment = when (index) {
                    0 -> SettingsFragment()
                    1 -> {
                        WeatherFragment()
                    }

                    else -> {
                        null
                    }
                }
                newFragment?.let { fragment ->
                    transaction.add(R.id.frameLayout, fragment, index.toString())
                }
            }

            // Recorded so the next call can hide this fragment.
            fragments[index] = newFragment

            transaction.commit()
            // commit is asynchronous, so currentIndex changes before the fragments are actually
            // swapped.
            this.currentIndex = index

            val targetView = tabViews[index]

            val container = activity.getBinding().root as ViewGroup

            // Posting queues the runnable to run later on the UI thread, after this call returns,
            // with the container, this switcher and the selected tab view.
            container.post(
                SettingLayoutRunnable(
                    container,
                    this,
                    targetView
                )
            )


        }


    }


}
