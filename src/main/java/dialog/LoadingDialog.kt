/*
 * Progress dialog built in code with the given theme, without a layout file.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while the weather loads. */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(ProgressBar(context))
        // Only touches outside are ignored; the back button still cancels it.
        setCanceledOnTouchOutside(false)
    }
}
