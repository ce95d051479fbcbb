/*
 * Run once layout has settled, it removes the progress bar if still attached, reveals the image,
 * and posts PositionCloseButton 300 ms later so the image is laid out before its bounds are read.
 */
package com.quamedex.bases.ad;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Removes the progress view, shows the image and then places the close button.
 */
public class ShowCloseRunnable implements Runnable {
    public final View progressBar;
    public final ImageView image;
    public final ImageView closeButton;
    public final FrameLayout layout;
    public final Dialog dialog;

    public ShowCloseRunnable(DrawableAdCallback drawableCallback, View progressBar, ImageView image, ImageView closeButton, FrameLayout layout, Dialog dialog) {
        this.progressBar = progressBar;
        this.image = image;
        this.closeButton = closeButton;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // When run by RemoveViewRunnable the bar is already detached, so nothing happens then; a
        // cleared weak reference gives null and is skipped too.
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        image.setVisibility(View.VISIBLE);
        image.postDelayed(new PositionCloseButton(this), 300);
    }
}
