/*
 * Grows a view's hit rectangle by a pixel margin on each side and installs it as the parent's
 * TouchDelegate. A parent holds one delegate, so a second expander on the same parent replaces the
 * first.
 */
package app.util2;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/** Run on the parent (after layout): widens the view's touch area by the given margins. */
public class TouchAreaExpander implements Runnable {
    private final View view;
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public TouchAreaExpander(View view, int left, int right, int top, int bottom) {
        this.view = view;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        Rect bounds = new Rect();
        // getHitRect gives the bounds in the parent's coordinates, which is what TouchDelegate
        // expects; before layout they are all zero.
        view.getHitRect(bounds);
        // The left and top edges move out by subtracting, the right and bottom edges by adding.
        // For example, (10,10,50,50) with margins of 5 becomes (5,5,55,55).
        bounds.left -= left;
        bounds.right += right;
        bounds.top -= top;
        bounds.bottom += bottom;
        ((View) view.getParent()).setTouchDelegate(new TouchDelegate(bounds, view));
    }
}
