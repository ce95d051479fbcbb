/*
 * Moves the close button so its centre sits on the image's top-right corner, makes it visible,
 * widens its touch area, and makes a tap on the surrounding layout dismiss the dialog. Runs after
 * ShowCloseRunnable's delay, once the image has real position and size.
 */
package com.quamedex.bases.ad;

import android.view.View;
import android.widget.FrameLayout;

import app.util2.TouchAreaExpander;

/**
 * Place the close button that is initially invisible.
 */
public class PositionCloseButton implements Runnable {
    public final ShowCloseRunnable owner;

    public PositionCloseButton(ShowCloseRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 计算位置
        int imageLeft = (int) owner.image.getX();
        int imageTop = (int) owner.image.getY();
        FrameLayout.LayoutParams closeLp = (FrameLayout.LayoutParams) owner.closeButton.getLayoutParams();
        // Example: an image at x 42, y 300, width 940 and a 60×60 button give leftMargin 940 + 42
        // − 30 = 952 and topMargin 300 − 30 = 270.
        closeLp.leftMargin = (int) (owner.image.getWidth() + imageLeft
                - owner.closeButton.getWidth() * 1f / 2);
        closeLp.topMargin = (int) (imageTop
                - owner.closeButton.getHeight() * 1f / 2);
        owner.closeButton.setVisibility(View.VISIBLE);
        owner.closeButton.setLayoutParams(closeLp);

        // 扩大触摸区域
        // The close button's touch area grows by 30 on each side.
        ((View) owner.closeButton.getParent()).post(new TouchAreaExpander(owner.closeButton, 30, 30, 30, 30));

        // 点击后关闭
        owner.layout.setOnClickListener(new DismissOnClick(this));
    }
}
