/*
 * Shows the image at imageUrl in a dialog. onCreate inflates the layout and wires the close
 * button. Each onStart downloads and decodes the image on a new thread, then sets it on the view's
 * thread.
 */
package widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.ad.AdClickHandler
import com.quamedex.dofunweather.main.R
import com.tencent.mars.xlog.DFLog
import net.http.HttpClientManager
import okhttp3.Request

/**
 * The feedback contact (also named dialog.FeedbackImageDialog): the image at the feedback address,
 * with a close button.
 */
class FeedbackImageDialog(context: Context) : Dialog(context) {
    @JvmField
    val tag = "FeedbackImageDialog"

    @JvmField
    var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feedback_image)
        findViewById<View>(R.id.feedback_close)!!.setOnClickListener(AdClickHandler(this))
    }

    override fun onStart() {
        super.onStart()
        // With no URL set, nothing is loaded and the image stays as the layout has it.
        val url = imageUrl ?: return
        val image = findViewById<ImageView>(R.id.feedback_image)!!
        Thread {
            val bitmap: Bitmap? = try {
                val request = Request.Builder().url(url).build()
                // use closes the response; a missing body or undecodable bytes give a null bitmap.
                HttpClientManager.getInstance().getHttpClient().newCall(request).execute()
                    .use { response -> response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } }
            } catch (e: Exception) {
                DFLog.e(tag, "load %s %s", url, e)
                null
            }
            // This also runs after a failure, where the null bitmap leaves the view empty.
            image.post { image.setImageBitmap(bitmap) }
        }.start()
    }
}
