/*
 * Shows a settings screen and places a short line under whichever temperature unit label is
 * current. The binding is inflated lazily once, reused as the fragment's view, and given a
 * TempLineHelper in onCreate. attachLine runs then and again each time the fragment is unhidden.
 * It builds a fresh line view, posts a SettingLayoutRunnable to the settings container, and gives
 * dcText and fcText click listeners carrying 0 and 1. layoutLine greys the labels, drops any older
 * line, whitens the chosen label and re-adds the line beneath it; the other lifecycle overrides
 * only log.
 */
package app.settings.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.databinding.AbstractSettingBinding
import app.ui.SettingLayoutRunnable
import app.util.DensityHelper
import app.util.TempUnitHelper
import com.quamedex.dofunweather.main.R
import com.quamedex.dofunweather.model.TempUnit
import com.tencent.mars.xlog.DFLog

class SettingFragment : Fragment() {
    private val tag = "SettingFragment"

    /**
     * The binding is inflated on first access. onCreate touches it before onCreateView, so
     * onCreateView returns that same binding's root rather than inflating again.
     */
    val binding: AbstractSettingBinding by lazy { AbstractSettingBinding.inflate(layoutInflater) }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        DFLog.d(tag, "onAttach context : %s", context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DFLog.d(tag, "onCreate context : %s", context)
        // The helper is built after super.onCreate because its fields read settingFragment.context
        // to convert dp sizes.
        binding.presenter = TempLineHelper(this).also { it.attachLine() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Each call makes a new line view and new listeners; layoutLine removes earlier
            // "Line"-tagged children, so stale lines do not pile up.
            binding.presenter?.attachLine()
        }
        DFLog.d(tag, "onHiddenChanged hidden : %s", hidden)
    }

    override fun onPause() {
        super.onPause()
        DFLog.d(tag, "onPause context : %s", context)
    }

    override fun onResume() {
        super.onResume()
        DFLog.d(tag, "onResume context : %s", context)
    }

    override fun onStart() {
        super.onStart()
        DFLog.d(tag, "onStart context : %s", context)
    }

    override fun onStop() {
        super.onStop()
        DFLog.d(tag, "onStop context : %s", context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DFLog.d(tag, "onConfigurationChanged context : %s", context)
    }


    class TempLineHelper(@JvmField val settingFragment: SettingFragment) {
        private val tag = "EventHandlers"

        /**
         * The 4dp height and 24dp width are converted once, with the context the fragment has when
         * the helper is built.
         */
        private val lineHeight = DensityHelper.dpToPx(settingFragment.context, 4.0f)
        private val lineWidth = DensityHelper.dpToPx(settingFragment.context, 24.0f)

        fun attachLine() {

            val lineView = ImageView(settingFragment.context)
            // layoutLine finds and removes earlier lines by this tag.
            lineView.tag = "Line"
            lineView.setImageResource(R.drawable.blue_line_bg)
            lineView.scaleType = ImageView.ScaleType.FIT_XY
            lineView.layoutParams = RelativeLayout.LayoutParams(lineWidth, lineHeight)

            // The Celsius label is chosen only when the stored unit equals TEMP_C's ordinal; any
            // other value selects Fahrenheit.
            val tempTextView =
                if (TempUnitHelper.tempUnit == TempUnit.TEMP_C.ordinal)
                    settingFragment.binding.dcText
                else settingFragment.binding.fcText

            settingFragment.binding.settingContainer.post(
                SettingLayoutRunnable(
                    this,
                    tempTextView,
                    lineView
                )
            )
            settingFragment.binding.dcText.setOnClickListener(
                TempClickListener(
                    this,
                    lineView,
                    0
                )
            )
            settingFragment.binding.fcText.setOnClickListener(
                TempClickListener(
                    this,
                    lineView,
                    1
                )
            )
        }

        fun layoutLine(viewGroup: ViewGroup, toggleView: TextView, lineView: View) {
            // Child count is re-read on every pass since views may be removed while iterating
            var index = 0
            while (index < viewGroup.childCount) {
                val child = viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()
                if (child.tag != null) {
                    // Every child whose tag starts with "setting_" is cast to TextView and reset
                    // to grey, so such tags must sit only on TextViews.
                    if (child.tag.toString().startsWith("setting_")) {
                        (child as TextView).setTextColor(Color.parseColor("#8b8c92"))
                    }
                    if (TextUtils.equals(child.tag.toString(), "Line")) {
                        viewGroup.removeView(child)
                    }
                }
            }
            toggleView.setTextColor(Color.WHITE)
            // Detaching the line first means it is re-added exactly once, after its rules and
            // margins change.
            viewGroup.removeView(lineView)
            val layoutParams = lineView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(
                RelativeLayout.ALIGN_START,
                toggleView.id
            )
            layoutParams.addRule(RelativeLayout.ALIGN_END, toggleView.id)
            // Each side gets width / 2.3, truncated. For a 92px label that is 40px per side, which
            // leaves 12px between the margins, centred under the label.
            layoutParams.marginStart = (toggleView.width / 2.3).toInt()
            layoutParams.marginEnd = (toggleView.width / 2.3).toInt()
            // Label top plus label height plus 10dp. For example, y = 100, height = 50 and 10dp =
            // 30px give a topMargin of 180.
            layoutParams.topMargin =
                (toggleView.y + toggleView.height + DensityHelper.dpToPx(
                    settingFragment.context,
                    10.0f
                )).toInt()
            DFLog.d(tag, "tv %s %s", toggleView.y, toggleView.height)
            DFLog.d(
                tag,
                "line marginStart %s marginEnd %s topMargin %s",
                layoutParams.marginStart,
                layoutParams.marginEnd,
                layoutParams.topMargin
            )
            DFLog.d(tag, "line left %s top %s", lineView.x, lineView.y)
            // Adding the line last puts it after the labels in drawing order.
            viewGroup.addView(lineView)
        }
    }
}
