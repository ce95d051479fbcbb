/*
 * Colors an Activity's status bar or makes it translucent, with one path per platform level. From
 * Lollipop on, it sets the window's own status bar color and toggles fitsSystemWindows on the
 * first content child. On KitKat it fakes the bar by inserting a colored View of status-bar height
 * at index 0 of the decor view, pushes the content down with a top margin, and marks this with a
 * Boolean true tag on the decor view. applyStatusBarTranslucent reads that tag to remove the fake
 * bar and undo the margin, so both methods share the decor view's tag and first child as state.
 */
package com.quamedex.dofunweather.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarCompat {

    /**
     * Fully transparent black, where only its RGB bits matter to blendColorWithAlpha.
     */
    private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");
    /**
     * Default darkening amount for translucent bars, on the 0-255 scale that blendColorWithAlpha
     * expects.
     */
    public static final int DEFAULT_ALPHA = 112;

    /**
     * 为Activity设置状态栏颜色
     *
     * @param activity Activity对象
     * @param color    颜色值
     * @param alpha    透明度[0-255]
     */
    public static void setStatusBarColorWithAlpha(final Activity activity, final int color, int alpha) {
        //处理颜色
        int blendColor = blendColorWithAlpha(color, alpha);
        //设置状态栏颜色
        setStatusBarColor(activity, blendColor);
    }

    /**
     * 为Acitvity设置状态栏颜色
     *
     * @param activity Activity对象
     * @param color    颜色值
     */
    public static void setStatusBarColor(final Activity activity, final int color) {
        final Window window = activity.getWindow();
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Devices below KitKat are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the translucent flag lets content draw under the bar. On Lollipop it is
            // cleared again just below, because setStatusBarColor has no effect while it is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //清除透明状态栏flag
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The flag changes must come first, because the window color is drawn only with
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared.
                window.setStatusBarColor(color);
                // With fitsSystemWindows on, the layout root is padded below the bar, so content
                // is not drawn under the colored bar.
                View mContentChild = contentView.getChildAt(0);
                if (null != mContentChild) {
                    ViewCompat.setFitsSystemWindows(mContentChild, true);
                }
            } else {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                // A true tag means an earlier call already inserted the fake bar. The code then
                // only recolors it, instead of adding a second view and a second margin.
                if (null != decorView.getTag() && decorView.getTag() instanceof Boolean && (boolean) decorView.getTag()) {
                    View statusBarView = decorView.getChildAt(0);
                    if (null != statusBarView) {
                        statusBarView.setBackgroundColor(color);
                    }
                } else {
                    // The height comes from the platform dimen. If the dimen is missing the height
                    // is 0, and both the bar view and the margin are empty.
                    int statusBarHeight = getStatusBarHeight(activity);
                    View mContentChild = contentView.getChildAt(0);
                    if (null != mContentChild) {
                        ViewCompat.setFitsSystemWindows(mContentChild, false);
                        // Adding the bar height to topMargin moves the content below the inserted
                        // view, and applyStatusBarTranslucent later subtracts the same height. For
                        // example, a margin of 0 with a height of 72 becomes 72.
                        FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
                        contentLp.topMargin += statusBarHeight;
                        mContentChild.setLayoutParams(contentLp);
                    }
                    View statusBarView = new View(activity);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                    lp.gravity = Gravity.TOP;
                    statusBarView.setLayoutParams(lp);
                    statusBarView.setBackgroundColor(color);

                    // Index 0 is where the recolor branch and applyStatusBarTranslucent look for
                    // the fake bar, and the tag set next marks it as present.
                    decorView.addView(statusBarView, 0);
                    decorView.setTag(true);
                }
            }
        }
    }
    /**
     * 为Activity设置状态栏半透明
     */
    public static void setStatusBarTranslucent(final Activity activity) {
        // Translucent rather than fully transparent: on Lollipop the bar gets the DEFAULT_ALPHA
        // blend of TRANSPARENT_COLOR.
        applyStatusBarTranslucent(activity, false);
    }
    /**
     * 为Activity设置状态栏透明
     */
    public static void applyStatusBarTranslucent(final Activity activity, boolean fullTransparent) {
        final Window window = activity.getWindow();
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // In every branch, fitsSystemWindows is turned off first so the content can lay out under
        // the bar.
        View mContentChild = contentView.getChildAt(0);
        if (null != mContentChild) {
            ViewCompat.setFitsSystemWindows(mContentChild, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int statusBarHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // While the translucent flag stays set, setStatusBarColor has no effect, so full
                // transparency clears the flag before setting the color.
                if (fullTransparent) {
                    //清除透明状态栏flag
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    //设置状态栏颜色
                    window.setStatusBarColor(TRANSPARENT_COLOR);
                } else {
                    // blendColorWithAlpha ignores the input alpha. For TRANSPARENT_COLOR every
                    // channel is 0, so 0 * 0.561 + 0.5 truncates to 0 and the bar gets 0xFF000000.
                    window.setStatusBarColor(blendColorWithAlpha(TRANSPARENT_COLOR, DEFAULT_ALPHA));
                }
                if (null != mContentChild) {
                    // Insets are dispatched again so that the child, which no longer fits system
                    // windows, lays out under the bar.
                    ViewCompat.requestApplyInsets(mContentChild);
                }
            } else {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                // Only a true tag shows that setStatusBarColor inserted a fake bar, so index 0 is
                // removed only in that case.
                if (null != decorView.getTag() && decorView.getTag() instanceof Boolean && (boolean) decorView.getTag()) {
                    //只有有这个标记，说明已经设置了状态栏背景
                    View statusView = decorView.getChildAt(0);
                    decorView.removeView(statusView);
                    View realView = contentView.getChildAt(0);
                    if (null != realView) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) realView.getLayoutParams();
                        // The margin is reduced only while it still holds at least one bar height,
                        // so it never goes negative. For example, 72 with a height of 72 becomes
                        // 0, while 50 is left as is.
                        if (null != lp && lp.topMargin >= statusBarHeight) {
                            lp.topMargin -= statusBarHeight;
                            realView.setLayoutParams(lp);
                        }
                    }
                    //清除标记，避免重复删除
                    decorView.setTag(false);
                }
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // The dimen is looked up by name in the framework package. A result of 0 means not found
        // and leaves the height at 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            // getDimensionPixelOffset truncates the dimension to whole pixels.
            statusBarHeight = context.getResources().getDimensionPixelOffset(resId);
        }
        return statusBarHeight;
    }

    /**
     * 将颜色值[0-255]添加alpha之后混合
     *
     * @param color 颜色值
     * @param alpha 透明度[0-255]
     */
    private static int blendColorWithAlpha(int color, int alpha) {
        // The ratio scales each channel toward black: alpha 0 keeps the color, alpha 255 gives
        // black, and alpha 112 gives 1 - 112/255 ≈ 0.561.
        float ratio = 1 - alpha / 255f;

        int blue = color & 0xff;
        int green = (color >> 8) & 0xff;
        int red = (color >> 16) & 0xff;

        // Adding 0.5 before the int cast rounds to the nearest value. For example, a red of 200 *
        // 0.561 = 112.2 becomes 112.
        blue = (int) (blue * ratio + 0.5);
        green = (int) (green * ratio + 0.5);
        red = (int) (red * ratio + 0.5);

        // The alpha byte is forced to 0xff, so the result is opaque whatever alpha the input color
        // had.
        return 0xff << 24 | (red << 16) | (green << 8) | blue;
    }
}
