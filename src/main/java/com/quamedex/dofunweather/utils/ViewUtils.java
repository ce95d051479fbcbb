/*
 * Shows or hides views, and turns hardware layers on or off, with overloads for several view
 * counts. Each multi-view overload passes its first views to a smaller overload and the rest to
 * the single-view method. The null checks and per-view behaviour therefore live only in the four
 * single-view methods, and null views are skipped silently. show and hide also accept any count
 * through a trailing varargs parameter.
 */
package com.quamedex.dofunweather.utils;

import android.view.View;

public class ViewUtils {

    public static void show(View view) {
        if (view == null) {
            return;
        }
        // isShown also checks ancestors and attachment. A VISIBLE view under a hidden parent is
        // set VISIBLE again, which does not reveal the parent.
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are handled in argument order, and a null view does not stop the others.
     */
    public static void show(View view1, View view2) {
        show(view1);
        show(view2);
    }

    public static void show(View view1, View view2, View view3) {
        show(view1);
        show(view2);
        show(view3);
    }

    /**
     * 显示控件
     *
     * @param other 可变部分
     */
    public static void show(View view, View view2, View view3, View... other) {
        // Java picks the fixed three-view overload when there are exactly three arguments, so this
        // form runs only with four or more. A literal null in fourth place binds other to null,
        // which the check below handles.
        show(view, view2, view3);
        if (other == null || other.length == 0) {
            return;
        }
        for (View v : other) {
            show(v);
        }
    }

    public static void hide(View view) {
        if (view == null) {
            return;
        }
        // INVISIBLE keeps the view's space in layout, so sibling views do not move.
        view.setVisibility(View.INVISIBLE);
    }

    public static void hide(View view1, View view2) {
        hide(view1);
        hide(view2);
    }

    public static void hide(View view1, View view2, View view3) {
        hide(view1);
        hide(view2);
        hide(view3);
    }

    /**
     * 隐藏控件
     *
     * @param other 可变部分
     */
    public static void hide(View view, View view2, View view3, View... other) {
        // Overload selection works as for the varargs show. A null or empty other hides only the
        // first three views.
        hide(view, view2, view3);
        if (other == null || other.length == 0) {
            return;
        }
        for (View v : other) {
            hide(v);
        }
    }

    public static void enableHardwareLayer(View view) {
        if (view == null) {
            return;
        }
        // A hardware layer renders the view into an offscreen buffer. This speeds up animating
        // alpha, translation or rotation, but it holds memory until the layer is removed.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public static void enableHardwareLayer(View view1, View view2) {
        enableHardwareLayer(view1);
        enableHardwareLayer(view2);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3) {
        // Each larger overload reuses the next smaller one, so a ten-view call unwinds level by
        // level down to single-view calls for every argument.
        enableHardwareLayer(view1, view2);
        enableHardwareLayer(view3);
    }

    // 为多个控件开启硬件加速
    public static void enableHardwareLayer(View view1, View view2, View view3, View view4) {
        // The first three views go through the three-view chain, and the fourth is handled on its
        // own.
        enableHardwareLayer(view1, view2, view3);
        enableHardwareLayer(view4);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3, View view4, View view5) {
        enableHardwareLayer(view1, view2, view3, view4);
        enableHardwareLayer(view5);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6) {
        enableHardwareLayer(view1, view2, view3, view4, view5);
        enableHardwareLayer(view6);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7) {
        enableHardwareLayer(view1, view2, view3, view4, view5, view6);
        enableHardwareLayer(view7);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7, View view8) {
        enableHardwareLayer(view1, view2, view3, view4, view5, view6, view7);
        enableHardwareLayer(view8);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7, View view8, View view9) {
        enableHardwareLayer(view1, view2, view3, view4, view5, view6, view7, view8);
        enableHardwareLayer(view9);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7, View view8, View view9, View view10) {
        // This is the largest fixed form. More than ten views need several calls, because there is
        // no varargs overload for hardware layers.
        enableHardwareLayer(view1, view2, view3, view4, view5, view6, view7, view8, view9);
        enableHardwareLayer(view10);
    }

    public static void disableHardwareLayer(View view) {
        if (view == null) {
            return;
        }
        // LAYER_TYPE_NONE returns the view to normal drawing and allows the offscreen buffer to be
        // released, which undoes enableHardwareLayer.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public static void disableHardwareLayer(View view1, View view2) {
        disableHardwareLayer(view1);
        disableHardwareLayer(view2);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3) {
        // Same chaining as enableHardwareLayer: the first two views are handled by the two-view
        // overload, then the third on its own.
        disableHardwareLayer(view1, view2);
        disableHardwareLayer(view3);
    }

    // 为多个控件关闭硬件加速
    public static void disableHardwareLayer(View view1, View view2, View view3, View view4) {
        disableHardwareLayer(view1, view2, view3);
        disableHardwareLayer(view4);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3, View view4, View view5) {
        disableHardwareLayer(view1, view2, view3, view4);
        disableHardwareLayer(view5);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6) {
        disableHardwareLayer(view1, view2, view3, view4, view5);
        disableHardwareLayer(view6);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7) {
        disableHardwareLayer(view1, view2, view3, view4, view5, view6);
        disableHardwareLayer(view7);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7, View view8) {
        disableHardwareLayer(view1, view2, view3, view4, view5, view6, view7);
        disableHardwareLayer(view8);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7, View view8, View view9) {
        disableHardwareLayer(view1, view2, view3, view4, view5, view6, view7, view8);
        disableHardwareLayer(view9);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3, View view4, View view5, View view6,
            View view7, View view8, View view9, View view10) {
        // The largest fixed form handles ten views, and null entries anywhere in the list are
        // skipped.
        disableHardwareLayer(view1, view2, view3, view4, view5, view6, view7, view8, view9);
        disableHardwareLayer(view10);
    }
}
