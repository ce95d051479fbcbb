/*
 * Runs one of two deferred layout jobs, chosen by the constructor that built it. Mode 0 places a
 * tab switcher's indicator under a given tab view, and mode 1 asks a settings fragment helper to
 * lay out a temperature line. The three fields store each mode's arguments as plain Objects and
 * run casts them back, so each mode relies on its constructor having stored the matching types.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.dofunweather.ui.activity.SettingActivity;
import com.tencent.mars.xlog.DFLog;

import app.settings.ui.SettingFragment;
import app.util.DensityHelper;

public final class SettingLayoutRunnable implements Runnable {

    // 0: place the tab indicator, 1: place the temperature line
    public final int mode;

    public final Object first;

    public final Object second;

    public final Object third;

    public SettingLayoutRunnable(ViewGroup viewGroup, SettingActivity.TabSwitcher tabSwitcher, View view) {
        this.mode = 0;
        this.first = viewGroup;
        this.second = tabSwitcher;
        this.third = view;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ViewGroup viewGroup = (ViewGroup) this.first;
                SettingActivity.TabSwitcher tabSwitcher = (SettingActivity.TabSwitcher) this.second;
                View view = (View) this.third;
                // Removing first lets the indicator be added again below; addView throws
                // IllegalStateException for a child that still has a parent.
                viewGroup.removeView(tabSwitcher.indicator);
                DFLog.d(tabSwitcher.tag, "view width %s line width %s line height %s", view.getWidth(), tabSwitcher.indicator.getWidth(), tabSwitcher.indicator.getHeight());
                // Centers the indicator under the tab: a tab at left 100 with width 80 and an
                // indicator 20 wide gives x = 100 + 40 - 10 = 130. The y position puts it 10 dp
                // below the tab's bottom edge.
                tabSwitcher.indicator.setX((view.getLeft() + (view.getWidth() / 2.0f)) - (tabSwitcher.indicatorWidth / 2));
                tabSwitcher.indicator.setY(view.getY() + view.getHeight() + DensityHelper.dpToPx(tabSwitcher.activity, 10.0f));
                viewGroup.addView(tabSwitcher.indicator);
                return;
            default:
                SettingFragment.TempLineHelper tempLineHelper = (SettingFragment.TempLineHelper) this.first;
                TextView textView = (TextView) this.second;
                ImageView imageView = (ImageView) this.third;
                SettingFragment settingFragment = tempLineHelper.settingFragment;
                // The binding is read when the runnable runs, not when it is built.
                RelativeLayout relativeLayout = settingFragment.getBinding().tempSettingLayout;
                tempLineHelper.layoutLine(relativeLayout, textView, imageView);
                return;
        }
    }

    public SettingLayoutRunnable(SettingFragment.TempLineHelper tempLineHelper, TextView textView, ImageView imageView) {
        this.mode = 1;
        this.first = tempLineHelper;
        this.second = textView;
        this.third = imageView;
    }
}
