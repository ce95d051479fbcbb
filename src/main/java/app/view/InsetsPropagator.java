/*
 * Window-insets listener that applies insets to the host view and dispatches the result to each
 * child. It returns insets reduced to the smallest value any child leaves on each side. One Rect
 * field is reused across calls to hold the running minimums.
 */
package app.view;

import android.graphics.Rect;
import android.view.View;

import compat.InsetsCompat;
import compat.OnApplyInsetsListener;
import compat.ViewInsetsHelper;

public class InsetsPropagator implements OnApplyInsetsListener {

   public final InsetsHost host;
   public final Rect insets;

   public InsetsPropagator(InsetsHost host) {
      this.host = host;
      insets = new Rect();
   }

   @Override public InsetsCompat onApplyWindowInsets(View v, InsetsCompat insets) {
      InsetsCompat applied = ViewInsetsHelper.onApplyWindowInsets(v, insets);
      // Consumed insets are returned untouched, and no child gets a dispatch.
      if (applied.impl.isConsumed()) return applied;

      Rect insetsRect = this.insets;
      insetsRect.left = applied.getLeft();
      insetsRect.top = applied.getTop();
      insetsRect.right = applied.getRight();
      insetsRect.bottom = applied.getBottom();

      // Keep the smallest inset that any child leaves on each side.
      int childCount = host.getChildCount();
      for (int index = 0; index < childCount; ++index) {
         View child = host.getChildAt(index);
         // Every child receives the same applied insets, and the parameter is reused for each
         // result; for example, applied top 24 and a child returning 0 gives top 0.
         insets = ViewInsetsHelper.dispatchApplyWindowInsets(child, applied);
         insetsRect.left   = Math.min(insets.getLeft(), insetsRect.left);
         insetsRect.top    = Math.min(insets.getTop(), insetsRect.top);
         insetsRect.right  = Math.min(insets.getRight(), insetsRect.right);
         insetsRect.bottom = Math.min(insets.getBottom(), insetsRect.bottom);
      }

      return applied.replaceInsets(insetsRect.left, insetsRect.top, insetsRect.right, insetsRect.bottom);
   }
}
