/*
 * Serves banner images through one Coil ImageLoader, built lazily from the upgrade manager's
 * application on first use.
 */
package app.util

import android.widget.ImageView
import coil.request.ImageRequest
import com.quamedex.bases.upgrade.UpgradeManager

/**
 * Loads the upgrade dialog's banner images with Coil.
 */
object UpgradeImageLoader : ImageLoader {
    private val loader: coil.ImageLoader by lazy {
        coil.ImageLoader.Builder(UpgradeManager.getInstance().application).build()
    }

    override fun loadImage(imageView: ImageView, url: String) {
        // Each request targets the view directly and is enqueued, so the image appears
        // asynchronously.
        loader.enqueue(ImageRequest.Builder(imageView.context).data(url).target(imageView).build())
    }
}
