/*
 * Decides on each touch move whether the parent may take the gesture. Mostly horizontal steps stop
 * the parent intercepting so the inner pager scrolls; mostly vertical steps let the parent scroll.
 */
package app.banner;

import android.content.Context;
import android.view.MotionEvent;

import app.view.InsetsHost;

public class TouchInterceptView extends InsetsHost {

    /**
     * -1 until the first down event; updated on each down and move.
     */
    public int lastRawX = -1, lastRawY = -1;

    public TouchInterceptView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Get raw coordinates
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Blocks interception from the start, so the parent cannot claim the gesture
                // before its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The first move compares against this gesture's down point.
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            // Moving from (100,200) to (110,204) gives 10 against 4, horizontal; moving to
            // (103,212) gives 3 against 12, vertical.
            case MotionEvent.ACTION_MOVE:
                // Ties count as horizontal.
                if (Math.abs(rawX - lastRawX) >= Math.abs(rawY - lastRawY)) {
                    //水平滑动，ViewPage处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //垂直滑动，处理垂直滑动事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Updated after every move, so direction is judged step by step and can switch
                // during a gesture.
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            default:
                break;
        }
        // Always passes the event on; only the parent's intercept flag changes.
        return super.dispatchTouchEvent(event);
    }
}
