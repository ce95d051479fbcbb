/*
 * One shared PopupWindow shown just below a given anchor view. The window is built on the first
 * show with that call's content view and the size held in the static fields, and later shows reuse
 * it. Content or size changes after that take effect only once release drops the window and the
 * instance, so the next getInstance builds a fresh one.
 */
package com.quamedex.dofunweather.ui.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowView {

    /**
     * Created lazily under the class lock in getInstance and cleared by release.
     */
    private static PopupWindowView instance;

    public static synchronized PopupWindowView getInstance() {
        if (instance == null) {
            instance = new PopupWindowView();
        }
        return instance;
    }

    private PopupWindowView() {
    }


    private PopupWindow popupWindow;
    // 弹出窗口的宽度
    private static int popupWidth = 300;
    // 弹出窗口的高度
    private static int popupHeight = 140;

    /**
     * Takes height before width, and affects only windows built after the call.
     */
    public static void setPopupSize(int height, int width) {
        popupWidth = width;
        popupHeight = height;
    }

    public void show(View parentView, View popupContentView) {

        if (popupWindow == null) {
            // The content view from the first call is kept; content passed to later calls is
            // ignored until release.
            popupWindow = new PopupWindow(popupContentView, popupWidth, popupHeight);

            popupWindow.setFocusable(false); // 设置PopupWindow不获取焦点
            popupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸外部
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 必须设置背景才可以收缩
            // 解决遮盖弹框
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    // ACTION_OUTSIDE reaches the interceptor because the window is set touchable
                    // outside.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss(); // 必须要添加这个属性才能点击空白处自动消失
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.update();
        }

        // Guards against showing the same window twice.
        if (!popupWindow.isShowing()) {
            int[] pos = new int[2];
            // The window's top-left is set to the anchor's bottom-left: an anchor at (40, 200)
            // with a measured height of 60 puts it at (40, 260).
            parentView.getLocationInWindow(pos);
            //第一个参数View是这个PopupWindow随便找一个显示在他上面，但是不知道为什么最后面的对齐方式都是以这个控件为准的
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
                    pos[0], pos[1] + parentView.getMeasuredHeight());//第一个参数不能为null，不然有的手机会报错
        }
    }

    public void dismiss() {
        // Does nothing if show was never called or the window is already hidden.
        if (popupWindow != null)
            if (popupWindow.isShowing())
                popupWindow.dismiss();
    }

    /**only once use it()*/
    public void release() {
        dismiss();
        // Clears the shared instance so getInstance makes a new one; a caller still holding this
        // object would rebuild its window on the next show.
        instance = null;
        popupWindow = null;
    }


}
