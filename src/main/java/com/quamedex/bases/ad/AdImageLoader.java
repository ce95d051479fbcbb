/*
 * load receives the AdMgr.DrawableTarget whose URL it fetches.
 */
package com.quamedex.bases.ad;

/**
 * Loads the image at a target's URL and hands it to the target; a failed load hands on null.
 */
public interface AdImageLoader {
    void load(AdMgr.DrawableTarget target);
}
