package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.ui.view.PressTextView;

public class AboutActivityBinding extends AbstractAboutBinding  {

    /**
     * Child views take slots 1 to 8. Slot 0 is the root ScrollView, and 9 is the array size passed
     * to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title_tv, 2);
        sViewsWithIds.put(R.id.version_name_tv, 3);
        sViewsWithIds.put(R.id.contactTv, 4);
        sViewsWithIds.put(R.id.company_tv, 5);
        sViewsWithIds.put(R.id.gps_tv2, 6);
        sViewsWithIds.put(R.id.gps_tv3, 7);
        sViewsWithIds.put(R.id.device_id_tv, 8);
    }

    public long mDirtyFlags = -1L;

    public AboutActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sViewsWithIds));
    }

    private AboutActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[5], (PressTextView) bindings[4], (TextView) bindings[8],
                (TextView) bindings[6], (TextView) bindings[7], (ImageView) bindings[1], (TextView) bindings[2],
                (TextView) bindings[3]);
        ((ScrollView) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Bit 2 is set even though executeBindings writes nothing, so hasPendingBindings reports
        // pending work until the first pass runs.
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        requestRebind();
    }

    /**
     * No view depends on data here. This only clears the dirty bits, after which hasPendingBindings() returns false
     * until something sets a bit again.
     */
    @Override
    protected void executeBindings() {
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
}
