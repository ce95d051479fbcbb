package app.util;

/**
 * The image loader the upgrade dialog hands to its image banner.
 */
public interface ImageLoader extends BannerCallback {
}
