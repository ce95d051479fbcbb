/*
 * Wires the settings screen's title, first option, back button and toggle view to click listeners
 * routed through a SettingActivity.TabSwitcher. The view tree is mapped into 8 slots: slots 0 to 4
 * are the root and the four clickable views, and slots 5 to 7 are found by id through viewIdMap.
 * setHandler marks bit 0x1, and the constructor marks 0x2 for the first full bind. When either bit
 * is taken, executeBindings reattaches the cached listeners with the current handler, or removes
 * them if the handler is null. The first option and the title select fragments 0 and 1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.ui.activity.SettingActivity;
import com.quamedex.dofunweather.ui.view.PressImageView;
import com.quamedex.dofunweather.ui.view.PressTextView;
import app.util.UpgradeChecker;

public class SettingBindingImpl extends SettingActivityBinding {
    public static final SparseIntArray viewIdMap;
    /**
     * Each listener is created on the first bind with a handler and reused afterwards, and only
     * its handler field changes.
     */
    public FinishClickListener finishListener;
    public FirstOptionClickListener firstOptionListener;
    public SecondOptionClickListener secondOptionListener;
    public ToggleClickListener toggleListener;
    /**
     * Bit 0x1 means the handler changed and 0x2 means full rebind.
     */
    public long dirtyFlags;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline10, 5);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.guideline11, 6);
        viewIdMap.put(com.quamedex.dofunweather.main.R.id.frameLayout, 7);
    }

    public SettingBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 8, viewIdMap));
    }

    private SettingBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (TextView) bindings[4], (FrameLayout) bindings[7], (Guideline) bindings[5],
                (Guideline) bindings[6], null, null, (PressImageView) bindings[1], (TextView) bindings[3],
                (View) bindings[2]);
        // The -1 is replaced by 0x2 below. The clickable views' and root's tags are cleared once
        // mapped.
        this.dirtyFlags = -1L;
        this.titleView.setTag(null);
        this.backButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.firstOptionButton.setTag(null);
        this.toggleView.setTag(null);
        root.setTag(com.quamedex.dofunweather.main.R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 0x2;
        }
        requestRebind();
    }

    /**
     * Takes and clears the flags under the lock, so a concurrent setHandler bit is kept for the
     * next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0x0L;
        }
        SettingActivity.TabSwitcher handler = this.handler;
        long handlerFlags = dirtyFlags & 0x3L;
        SecondOptionClickListener secondOptionClickListener = null;
        FirstOptionClickListener firstOptionClickListener;
        ToggleClickListener toggleClickListener;
        FinishClickListener finishClickListener;
        // With a null handler every listener stays null, and the calls below remove click handling
        // from all four views.
        if (handlerFlags != 0 && handler != null) {
            finishClickListener = this.finishListener;
            if (finishClickListener == null) {
                finishClickListener = new FinishClickListener();
                this.finishListener = finishClickListener;
            }
            finishClickListener.handler = handler;
            secondOptionClickListener = this.secondOptionListener;
            if (secondOptionClickListener == null) {
                secondOptionClickListener = new SecondOptionClickListener();
                this.secondOptionListener = secondOptionClickListener;
            }
            secondOptionClickListener.handler = handler;
            firstOptionClickListener = this.firstOptionListener;
            if (firstOptionClickListener == null) {
                firstOptionClickListener = new FirstOptionClickListener();
                this.firstOptionListener = firstOptionClickListener;
            }
            firstOptionClickListener.handler = handler;
            toggleClickListener = this.toggleListener;
            if (toggleClickListener == null) {
                toggleClickListener = new ToggleClickListener();
                this.toggleListener = toggleClickListener;
            }
            toggleClickListener.handler = handler;
        } else {
            finishClickListener = null;
            firstOptionClickListener = null;
            toggleClickListener = null;
        }
        // Listeners are reassigned only when bit 0x1 or 0x2 was taken. toggleView is declared as
        // View, so the cast needs the view in slot 2 to be a PressTextView, and any other type
        // throws ClassCastException here.
        if (handlerFlags != 0) {
            this.titleView.setOnClickListener(secondOptionClickListener);
            this.backButton.setOnClickListener(finishClickListener);
            this.firstOptionButton.setOnClickListener(firstOptionClickListener);
            ((PressTextView) this.toggleView).setOnClickListener(toggleClickListener);
        }
    }

    /**
     * Runs the upgrade check with true on every click and never reads handler.
     */
    public static class ToggleClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher handler;

        @Override
        public void onClick(View view) {
            UpgradeChecker.UpgradeLauncher.startUpgradeCheck(true);
        }
    }

    /**
     * First option: asks the handler to show fragment index 0.
     */
    public static class FirstOptionClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher handler;

        @Override
        public void onClick(View view) {
            this.handler.showFragment(0);
        }
    }

    /**
     * Attached to titleView: asks the handler to show fragment index 1.
     */
    public static class SecondOptionClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher handler;

        @Override
        public void onClick(View view) {
            this.handler.showFragment(1);
        }
    }

    /**
     * Back button: finishes the activity held by the handler.
     */
    public static class FinishClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher handler;

        @Override
        public void onClick(View view) {
            this.handler.activity.finish();
        }
    }

    /**
     * True until the initial 0x2 or a later handler change has been bound.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0x0L;
        }
    }

    /**
     * Stores the handler, marks bit 0x1, notifies observers with property id 2 and requests a
     * rebind. The new handler reaches the listeners on the next executeBindings.
     */
    @Override
    public void setHandler(SettingActivity.TabSwitcher variable) {
        this.handler = variable;
        synchronized (this) {
            this.dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}
