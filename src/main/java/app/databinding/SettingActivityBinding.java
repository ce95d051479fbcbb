/*
 * Declares the settings screen binding, which keeps final references to the title, content frame,
 * back button, first option button and toggle view, and the current SettingActivity.TabSwitcher
 * handler. It inflates the activity_setting layout with no parent and without attaching it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.ui.activity.SettingActivity;
import com.quamedex.dofunweather.ui.view.PressImageView;

public abstract class SettingActivityBinding extends ViewDataBinding {
    public static final int DEFAULT_ID = 0;
    public final PressImageView backButton;
    public final FrameLayout contentFrame;
    public final TextView firstOptionButton;
    public final TextView titleView;
    public final View toggleView;
    /**
     * Set through the subclass's setHandler. Listeners are attached only once it is non-null.
     */
    public SettingActivity.TabSwitcher handler;

    public abstract void setHandler(SettingActivity.TabSwitcher handler);

    public static SettingActivityBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.quamedex.dofunweather.main.R.layout.activity_setting, null, false);
    }

    public SettingActivityBinding(Object component, View root, int localFieldCount, TextView title, FrameLayout frame, Guideline guide1, Guideline guide2, Guideline guide3, Guideline guide4, PressImageView backButton, TextView firstOptionButton, View toggleView) {
        // The four Guideline arguments are accepted but not stored, and the subclass passes null
        // for the last two.
        super(component, root, localFieldCount);
        this.titleView = title;
        this.contentFrame = frame;
        this.backButton = backButton;
        this.firstOptionButton = firstOptionButton;
        this.toggleView = toggleView;
    }
}
