package com.quamedex.bases.ad;

/**
 * Wrap the showing of the image.
 */
public class ImageShowCallback implements AdMgr.ActivityAdListener {
    public final AdActionHandler owner;
    public final AdMgr mgr;
    public final String url;

    /**
     * 给activity回调
     *
     * @param mgr The manager.
     * @param url The URL.
     */
    public ImageShowCallback(AdActionHandler owner, AdMgr mgr, String url) {
        // Keeps the handler, manager and image content that handleClick had when no activity was
        // current.
        this.owner = owner;
        this.mgr = mgr;
        this.url = url;
    }

}
