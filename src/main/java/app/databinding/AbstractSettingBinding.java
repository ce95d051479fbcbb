/*
 * Base for the settings screen. It exposes the dcText and fcText views, the setting container and
 * the temperature setting row, and keeps a presenter of type SettingFragment.TempLineHelper.
 * SettingBinding fills the views, and inflate builds fragment_setting with no parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.settings.ui.SettingFragment;

public abstract class AbstractSettingBinding extends ViewDataBinding {
    public SettingFragment.TempLineHelper presenter;
    public final TextView dcText;
    public final TextView fcText;
    public final LinearLayout settingContainer;
    public final RelativeLayout tempSettingLayout;

    public AbstractSettingBinding(Object bindingComponent, View root, int localFieldCount, TextView dcText, TextView fcText, LinearLayout settingContainer, RelativeLayout tempSettingLayout) {
        super(bindingComponent, root, localFieldCount);
        this.dcText = dcText;
        this.fcText = fcText;
        this.settingContainer = settingContainer;
        this.tempSettingLayout = tempSettingLayout;
    }

    public static final int layoutId = 0;

    public static AbstractSettingBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.quamedex.dofunweather.main.R.layout.fragment_setting, null, false);
    }

    /**
     * SettingBinding implements this by only storing the value.
     */
    public abstract void setPresenter(SettingFragment.TempLineHelper presenter);
}
