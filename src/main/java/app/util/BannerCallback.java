/*
 * Banner code calls this once per image, with the view and its URL.
 */
package app.util;

import android.widget.ImageView;

/**
 * Shows one banner image: loads the image at {@code url} into {@code imageView}.
 */
public interface BannerCallback {
    void loadImage(ImageView imageView, String url);
}
