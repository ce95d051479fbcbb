/*
 * Implements data binding for the settings layout. The constructor maps views into slots, sets the
 * initial dirty bit and requests a rebind. setHandler stores the handler and requests another
 * rebind. executeBindings then builds or reuses four small listener objects that point at the
 * handler, and attaches them to the views. mDirtyFlags is shared by these paths and is read or
 * changed only under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.ui.activity.SettingActivity;
import com.quamedex.dofunweather.ui.view.PressImageView;

import java.util.Objects;

import app.util.UpgradeChecker;

/**
 * Wires the four clickable views of the settings screen to one SettingActivity.TabSwitcher. The
 * wiring is redone only when the handler changes or on the first pass.
 */
public class SettingBindingPortImpl extends SettingActivityBinding  {

    /**
     * Values are slots in the bindings array. They must stay below the 9 passed to mapBindings in the
     * constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 5 to 8 hold views found only by id. Slots 0 to 4 are the views whose tags the
        // constructor clears afterwards.
        sViewsWithIds.put(R.id.guideline10, 5);
        sViewsWithIds.put(R.id.frameLayout, 6);
        sViewsWithIds.put(R.id.guideline19, 7);
        sViewsWithIds.put(R.id.guideline20, 8);
    }

    /**
     * These stay null until the first executeBindings with a handler, and are then kept for reuse.
     */
    public FinishClickListener mHandlerFinish;
    public Option1ClickListener mHandlerOption1;
    public Option0ClickListener mHandlerOption0;
    public ResetClickListener mHandlerReset;
    /**
     * Starts with all bits set, but the constructor replaces this with 2 before the first executeBindings().
     */
    public long mDirtyFlags = -1L;

    /**
     * The public constructor maps the slots first, so the private one can pass them straight to
     * super.
     */
    public SettingBindingPortImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 is the slot count, one more than the highest slot, 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sViewsWithIds));
    }

    private SettingBindingPortImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot, e.g. slot 1 is the PressImageView and
        // slot 6 the FrameLayout. A mismatch throws ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[4], (FrameLayout) bindings[6], (Guideline) bindings[5], null,
                (Guideline) bindings[7], (Guideline) bindings[8], (PressImageView) bindings[1], (TextView) bindings[3],
                (View) bindings[2]);
        // Clears the tags the mapped views carried, now that their slots are filled.
        this.titleView.setTag(null);
        this.backButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.firstOptionButton.setTag(null);
        this.toggleView.setTag(null);
        // Stores this binding on the root under R.id.dataBinding, where DataBindingUtil looks it
        // up for that view.
        root.setTag(R.id.dataBinding, this);
        // Bit 2 marks the initial pass, so the first executeBindings() sets the listeners even if setHandler is
        // never called.
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }
        // Schedules the first executeBindings instead of running it now.
        requestRebind();
    }

    /**
     * Takes and clears the dirty bits under the lock, then sets listeners only if bit 1 or bit 2
     * was set. A null handler removes all four listeners.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the same lock as setHandler means a handler set during this pass
            // marks the flags again and causes a later pass.
            this.mDirtyFlags = 0L;
        }

        // Read once into a local, so the whole pass uses one handler even if setHandler runs
        // meanwhile.
        SettingActivity.TabSwitcher handler = this.handler;
        // Bit 1 comes from setHandler and bit 2 from the constructor. For example, dirtyFlags 2
        // gives changed 2 and the listeners are wired, while 0 skips everything below.
        long changed = dirtyFlags & 3L;
        // Starts as null, so the null-handler branch need not assign it, unlike the other three.
        Option1ClickListener option1Listener = null;
        Option0ClickListener option0Listener;
        ResetClickListener resetListener;
        FinishClickListener finishListener;
        if (changed != 0L && handler != null) {
            finishListener = this.mHandlerFinish;
            // Each listener object is created once and reused. Later passes only replace its
            // callback.
            if (finishListener == null) {
                finishListener = new FinishClickListener();
                this.mHandlerFinish = finishListener;
            }

            finishListener.callback = handler;
            option1Listener = this.mHandlerOption1;
            if (option1Listener == null) {
                option1Listener = new Option1ClickListener();
                this.mHandlerOption1 = option1Listener;
            }

            option1Listener.callback = handler;
            option0Listener = this.mHandlerOption0;
            if (option0Listener == null) {
                option0Listener = new Option0ClickListener();
                this.mHandlerOption0 = option0Listener;
            }

            option0Listener.callback = handler;
            resetListener = this.mHandlerReset;
            if (resetListener == null) {
                resetListener = new ResetClickListener();
                this.mHandlerReset = resetListener;
            }

            resetListener.callback = handler;
        } else {
            finishListener = null;
            option0Listener = null;
            resetListener = null;
        }

        // With no dirty bit set, the views keep whatever listeners they already had.
        if (changed != 0L) {
            // The pairing is by listener, not by position: titleView switches to tab 1,
            // firstOptionButton to tab 0, and toggleView starts the upgrade check.
            this.titleView.setOnClickListener(option1Listener);
            this.backButton.setOnClickListener(finishListener);
            this.firstOptionButton.setOnClickListener(option0Listener);
            this.toggleView.setOnClickListener(resetListener);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero right after construction, so a binding that has never been bound reports
            // pending work.
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * The field is written before bit 1 is set, so the next executeBindings() reads the new handler.
     */
    @Override
    public void setHandler(SettingActivity.TabSwitcher handler) {
        this.handler = handler;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        notifyPropertyChanged(2);
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    /**
     * Each listener reads its callback at click time, so reassigning callback in executeBindings
     * redirects clicks without replacing the listener.
     */
    public static class FinishClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher callback;

        @Override
        public void onClick(View view) {
            // Relies on executeBindings() having set callback. It throws NullPointerException otherwise.
            this.callback.activity.finish();
        }
    }

    public static class Option1ClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher callback;

        @Override
        public void onClick(View view) {
            this.callback.showFragment(1);
        }
    }

    public static class Option0ClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher callback;

        @Override
        public void onClick(View view) {
            this.callback.showFragment(0);
        }
    }

    public static class ResetClickListener implements View.OnClickListener {
        public SettingActivity.TabSwitcher callback;

        @Override
        public void onClick(View view) {
            // Throws NullPointerException before the upgrade check when no handler was assigned.
            Objects.requireNonNull(callback);
            // Only the handler's presence matters here; none of its members are used. The upgrade
            // check is started through UpgradeLauncher with true.
            UpgradeChecker.UpgradeLauncher.startUpgradeCheck(true);
        }
    }
}
