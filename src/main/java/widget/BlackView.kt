/*
 * A black view whose layout params, set at construction, make it fill a FrameLayout parent in both
 * directions.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

/**
 * Black cover over the whole window while the app-open ad shows.
 */
class BlackView(context: Context) : View(context) {
    init {
        setBackgroundColor(Color.BLACK)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
}
