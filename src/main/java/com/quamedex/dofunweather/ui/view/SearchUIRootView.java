/*
 * Hides the soft keyboard when a touch starts outside the EditText that has focus. On each
 * ACTION_DOWN it finds the focused view. If that view is an EditText, it compares the touch point
 * with the EditText's screen rectangle, shifted up by the status bar height. The event is then
 * passed on as usual.
 */
package com.quamedex.dofunweather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quamedex.dofunweather.app.QuameDexApplication;
import com.tencent.mars.xlog.DFLog;

import app.util.DensityHelper;

public class SearchUIRootView extends ConstraintLayout {

    public SearchUIRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //指定获取焦点View
            View v = findFocus();
            // Only a focused EditText matters. When no view has focus, or the focused view is
            // something else, the check is skipped.
            if (v instanceof EditText) {
                int[] leftTop = {0, 0};
                v.getLocationOnScreen(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];

                // status bar height is looked up once and cached
                if (DensityHelper.sStatusBarHeight == -1) {
                    try {
                        int identifier = QuameDexApplication.Companion.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (identifier > 0) {
                            DensityHelper.sStatusBarHeight = QuameDexApplication.Companion.getContext().getResources().getDimensionPixelSize(identifier);
                            DFLog.e("DimenUtil", "sStatusBarHeight = %s", DensityHelper.sStatusBarHeight);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Subtracting the status bar turns screen coordinates into an estimate of this
                // view's own coordinates, which ev.getX and getY use. For example, an EditText at
                // screen top 300 with a 72 px bar is tested from y 228.
                top -= DensityHelper.sStatusBarHeight;

                if (ev.getX() < left ||
                        ev.getX() > left + v.getWidth() ||
                        ev.getY() < top ||
                        ev.getY() > top + v.getHeight()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        }
        // The event is always dispatched, so hiding the keyboard does not stop the tap from
        // reaching its target.
        return super.dispatchTouchEvent(ev);
    }
}
