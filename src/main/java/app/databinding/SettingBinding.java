/*
 * Maps the settings layout's views into AbstractSettingBinding's fields and binds no data. The
 * four child views are found by their ids through sViewsWithIds, and only the root's tag is
 * cleared. executeBindings only resets the flags, so hasPendingBindings becomes false after the
 * first pass and stays false, because setPresenter never sets a bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.main.R;

import app.settings.ui.SettingFragment;

public class SettingBinding extends AbstractSettingBinding  {
    /**
     * Slots 1 to 4. Slot 0 is the root ScrollView, and the array size given to mapBindings is 5.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.setting_container, 1);
        sViewsWithIds.put(R.id.temp_setting, 2);
        sViewsWithIds.put(R.id.dc_tv, 3);
        sViewsWithIds.put(R.id.fc_tv, 4);
    }

    /**
     * The constructor replaces this initial -1 with 2.
     */
    public long mDirtyFlags = -1L;

    public SettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sViewsWithIds));
    }

    private SettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pair dc_tv with dcText, fc_tv with fcText, setting_container with
        // settingContainer and temp_setting with tempSettingLayout.
        super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[4], (LinearLayout) bindings[1],
                (RelativeLayout) bindings[2]);
        ((ScrollView) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Bit 2 keeps hasPendingBindings true until the first executeBindings.
            this.mDirtyFlags = 2L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the only effect, because no view depends on presenter.
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Sets no dirty bit and requests no rebind, so no refresh follows a new presenter.
     */
    @Override
    public void setPresenter(SettingFragment.TempLineHelper presenter) {
        this.presenter = presenter;
    }
}
