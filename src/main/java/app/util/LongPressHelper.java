/*
 * Turns touches on a view into click or long-press callbacks. Callers set targetView and
 * delayMillis before attach, which installs the touch listener. A down posts a delayed task that
 * fires onLongPress, an up within the delay fires onClick, and cancelPress removes the pending
 * task and clears pressed. The touch listener returns consumeEvent, which decides whether the
 * view's own touch handling also runs.
 */
package app.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongPressHelper {

    public Handler handler = new Handler();
    public long delayMillis;
    public View targetView;
    public PressListener listener;
    /**
     * True from down until the task runs or the gesture ends, so a second down cannot post a
     * duplicate task.
     */
    public boolean pressed;
    public boolean consumeEvent = true;

    public Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLongPress(targetView);
            }
            cancelPress(LongPressHelper.this);
        }
    };


    public static void cancelPress(LongPressHelper helper) {
        if (helper.pressed) {
            helper.handler.removeCallbacks(helper.longPressTask);
            helper.pressed = false;
        }
    }

    public void attach(PressListener listener) {
        this.listener = listener;



        if (targetView==null) {
            throw new NullPointerException("view and listener not null,view = " +targetView+",listener = "+this.listener );
        }
        targetView.setOnTouchListener(new View.OnTouchListener() {

            private long downTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        if (!pressed) {
                            pressed = true;
                            handler.postDelayed(longPressTask, delayMillis);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A click needs a press shorter than delayMillis, or a delay of zero or
                        // less. With 500 ms, a 300 ms press clicks, while a 600 ms press has
                        // already fired onLongPress and does not click.
                        if (LongPressHelper.this.listener != null&&
                               (delayMillis<=0||
                               System.currentTimeMillis()-downTime<delayMillis)) {
                            LongPressHelper.this.listener.onClick(v);
                        }
                        cancelPress(LongPressHelper.this);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelPress(LongPressHelper.this);
                        break;
                }



                return consumeEvent;
            }
        });
    }

    public interface PressListener {
        void onLongPress(View view);
        void onClick(View view);
    }
}
