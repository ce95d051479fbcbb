/*
 * Delays removing the progress view until layout passes settle: each global layout cancels the
 * pending RemoveViewRunnable and reposts it, so it runs only after a quiet interval, then detaches
 * this listener, removes the view and runs the callback.
 */
package com.quamedex.bases.ad;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * Handles the retries to remove the view.
 */
public class LayoutRetryListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Runnable callback;
    public final View view;
    public final FrameLayout layout;
    public ViewTreeObserver.OnGlobalLayoutListener selfListener;
    public int layoutPasses = 0;
    public final Runnable retryTask;
    public boolean animationsEnabled;

    public LayoutRetryListener(DrawableAdCallback drawableCallback, FrameLayout layout, View view, Runnable callback) {
        this.layout = layout;
        this.view = view;
        this.callback = callback;
        selfListener = this;
        animationsEnabled = false;
        // Reads ValueAnimator's private duration scale by reflection; a zero scale or any failure
        // leaves animationsEnabled false and selects the shorter delay.
        try {
            final Class<ValueAnimator> clazz = ValueAnimator.class;
            final Field field = clazz.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            final float value = field.getFloat(null);
            if (value != 0) {
                animationsEnabled = true;
            }
        } catch (Exception ignored) {
        }
        retryTask = new RemoveViewRunnable(this);
    }

    @Override
    public void onGlobalLayout() {
        // automatic retry
        layout.removeCallbacks(retryTask);
        // The wait shrinks by 100 ms per pass seen: 500, 400, 300 ms with animations on, 300, 200,
        // 100 ms without.
        layout.postDelayed(retryTask, ((animationsEnabled ? 500
                : 300) - layoutPasses++ * 100));
    }
}
