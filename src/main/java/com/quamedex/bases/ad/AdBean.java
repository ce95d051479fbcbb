/*
 * A plain data holder filled field by field by AdResponseUtils. compareTo orders by sort
 * ascending, so sorting puts lower sort values first. toString shows only the ids, the type and
 * the image URL, never the loaded image.
 */
package com.quamedex.bases.ad;

import android.graphics.drawable.Drawable;

/**
 * One advert of an ad space as the ad server lists it; image is its loaded picture. Adverts sort
 * by sort.
 */
public class AdBean implements Comparable<AdBean> {
    public String adId;
    public String asId;
    /** "marketing" or "default": the list of the ad space it came from. */
    public String adType;
    public int sort;
    public String imageUrl;
    public Drawable image;
    /** The click action: "app", "h5" or "image". */
    public String type;
    /** What the action opens: app JSON, a URL, or the full-screen image's URL. */
    public String content;
    public String resourceType;
    public String interactiveUrl;

    @Override
    public int compareTo(AdBean other) {
        // Integer.compare avoids the overflow a subtraction could hit, for example
        // Integer.MIN_VALUE compared with 1.
        return Integer.compare(sort, other.sort);
    }

    @Override
    public String toString() {
        return "AdBean{adId='" + adId + "', asId='" + asId + "', type='" + type + "', imageUrl='" + imageUrl + "'}";
    }
}
