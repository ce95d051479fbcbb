/*
 * Receives the loaded ad drawable and builds an image view and a close button inside the dialog's
 * content layout, both kept invisible for now. All targets are held weakly, so a late result after
 * the activity, dialog or layout is gone only dismisses a surviving dialog. The reveal goes to
 * LayoutRetryListener, which waits until layout passes stop and then runs ShowCloseRunnable to
 * drop the progress bar, show the image and place the close button.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quamedex.dofunweather.main.R;

import java.lang.ref.WeakReference;

public class DrawableAdCallback extends AdMgr.DrawableTarget {
    public final WeakReference<Activity> activityRef;
    public final String url;
    public final WeakReference<Dialog> dialogRef;
    public final WeakReference<FrameLayout> layoutRef;
    public final WeakReference<View> progressRef;
    public final AdActionHandler handler;

    public DrawableAdCallback(AdActionHandler handler, String url, WeakReference<Activity> activityRef, WeakReference<Dialog> dialogRef, WeakReference<FrameLayout> layoutRef, WeakReference<View> progressRef) {
        this.handler = handler;
        this.url = url;
        this.activityRef = activityRef;
        this.dialogRef = dialogRef;
        this.layoutRef = layoutRef;
        this.progressRef = progressRef;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onImageReady(Drawable drawable) {
        Activity a = activityRef.get();
        Dialog d = dialogRef.get();
        FrameLayout l = layoutRef.get();
        if (!(d == null || a == null || l == null)) {
            // Size comes from the activity's decor width, not the drawable: a 1024 px wide decor
            // gives imgWidth = (int)(0.91796875 × 1024 + 0.5) = 940 and imgHeight = (int)(940 /
            // 1.8076923 + 0.5) = 520, and FIT_CENTER scales the drawable into that box.
            float ratio = 1.8076923f;
            View decorView = a.getWindow().getDecorView();
            int imgWidth = (int) (0.91796875f * decorView.getWidth() + 0.5f);
            int imgHeight = (int) (imgWidth / ratio + 0.5f);
            final ImageView imageView = new ImageView(a);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(drawable);
            // Invisible until ShowCloseRunnable runs; clickable so taps on the image are consumed
            // here and never reach the layout's dismiss listener.
            imageView.setVisibility(View.INVISIBLE);
            imageView.setClickable(true);
            // Animated drawables do not play until started.
            if (drawable instanceof Animatable) {
                Animatable anim = (Animatable) drawable;
                anim.start();
            }
            final FrameLayout.LayoutParams liParam = new FrameLayout.LayoutParams(
                    imgWidth,
                    imgHeight,
                    Gravity.CENTER);
            l.addView(imageView, liParam);
            final ImageView closeButton = new ImageView(a);
            closeButton.setImageResource(R.drawable.lib_adv_close);
            // Sits at the layout's top-left with default margins until PositionCloseButton moves
            // it and makes it visible; its cancel() also runs the dialog's dismiss listener.
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (d.isShowing()) {
                        d.cancel();
                    }
                }
            });
            FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            l.addView(closeButton, closeParam);
            final View progressView = progressRef.get();
            final ShowCloseRunnable runnable = new ShowCloseRunnable(this, progressView,
                    imageView, closeButton, l, d);
            l.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new LayoutRetryListener(this, l, progressView, runnable));
        } else if (d != null) {
            d.dismiss();
        }
    }
}
