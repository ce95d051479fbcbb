package com.quamedex.bases.ad;

/**
 * Removes a view when it is possible to do so.
 */
public class RemoveViewRunnable implements Runnable {
    public final LayoutRetryListener owner;

    public RemoveViewRunnable(LayoutRetryListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Unregistered first, so the layout pass caused by removing the view does not schedule
        // this task again.
        owner.layout.getViewTreeObserver().removeOnGlobalLayoutListener(owner.selfListener);
        owner.layout.removeView(owner.view);
        owner.callback.run();
    }
}
