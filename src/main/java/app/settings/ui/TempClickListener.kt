/*
 * There is one instance per unit toggle. Each click first saves its fixed unit, then hands the
 * clicked TextView and the shared underline view to the helper to lay out.
 */
package app.settings.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.TempUnitHelper

/**
 * Click on the °C (unit 0) or °F (unit 1) toggle of the settings tab: stores the unit, which sends
 * the unit broadcast, and moves the underline under the toggle.
 */
class TempClickListener(
    private val helper: SettingFragment.TempLineHelper,
    private val lineView: ImageView,
    private val unit: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        TempUnitHelper.setTempUnit(unit)
        helper.layoutLine(helper.settingFragment.binding.tempSettingLayout, view as TextView, lineView)
    }
}
