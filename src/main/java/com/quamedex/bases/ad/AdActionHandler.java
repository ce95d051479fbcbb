/*
 * Handles a click on an ad by choosing an action from the ad's type and content, then records the
 * outcome as a statistics request. For "app" ads the content is JSON whose keys give fallbacks
 * tried in order: app action, the launcher entry of the app package, market action, browser
 * action. For "image" ads the content is shown as a full-screen image, either over the current
 * activity through showFullScreenImage or by starting AdActivity when no activity is current.
 * showFullScreenImage builds a dialog holding a progress bar and hands the image load to
 * DrawableAdCallback, which fills the dialog once the drawable arrives.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import ads.placement.AdContext;
import placement.AdExtra;
import ads.placement.AdHost;
import placement.AdLaunchUtils;
import app.util2.LogUtils;

/**
 * Handle clicks to the ads
 */
public class AdActionHandler {
    /**
     * Returns whether the click could be handled. Empty content or an unknown type leaves it false
     * and type unchanged, and statistics are still sent whenever the host's manager is set. adHost
     * must be an AdContext, because it is cast near the end.
     */
    public boolean handleClick(Context context, AdMgr adMgr, AdBean data, AdHost adHost, AdExtra adExtra) {
        boolean success = false;
        String content = data.content;
        String type = data.type;
        if (!TextUtils.isEmpty(content)) {
            if ("app".equals(type)) {
                // app action first, then launching the app, then the market, then the browser
                try {
                    // Malformed JSON is caught below and leaves success false with type still
                    // "app", so the statistics report touch "01" and jump "app".
                    JSONObject jo = new JSONObject(content);
                    String appAction = jo.optString("appAction");
                    String appHome = jo.optString("appHome");
                    String marketAction = jo.optString("marketAction");
                    String browserAction = jo.optString("browserAction");
                    if (AdLaunchUtils.canHandle(context, appAction)) {
                        success = true;
                    } else {
                        boolean openAppSucc = false;
                        try {
                            PackageManager pm = context.getPackageManager();
                            // If appHome names no launchable installed package this returns null
                            // and getComponent throws; the catch below swallows that, so the chain
                            // moves on to the market action.
                            Intent intentForPackage = pm.getLaunchIntentForPackage(appHome);
                            // A fresh MAIN/LAUNCHER intent carries only the copied component, and
                            // NEW_TASK is needed because context need not be an Activity.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory("android.intent.category.LAUNCHER");
                            final ComponentName cn = intentForPackage.getComponent();
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            AdLaunchUtils.prepareIntent(context, intent, null, null);
                            context.startActivity(intent);

                            openAppSucc = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!openAppSucc) {
                            if (AdLaunchUtils.canHandle(context, marketAction)) {
                                // type is rewritten so the statistics record which fallback was
                                // taken: "market" here, "h5" below even when the browser action
                                // fails as well.
                                type = "market";
                                success = true;
                            } else {
                                success = AdLaunchUtils.canHandle(context, browserAction);
                                type = "h5";
                            }
                        } else {
                            success = true;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("h5".equals(type)) {
                success = AdLaunchUtils.canHandle(context, content);
            } else if ("image".equals(type)) {
                // With no current activity there is nothing to attach the dialog to, so the
                // request is parked in AdMgr.pendingAdListener and AdActivity is started in a new
                // task; success is true in both branches, before any image has loaded.
                Activity activity = AdMgr.currentActivity;
                LogUtils.debugWithFileTag("activity = %s", activity);
                if (activity == null) {
                    AdMgr.pendingAdListener = new ImageShowCallback(this, adMgr, content);
                    Intent intent = new Intent(context, AdActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    showFullScreenImage(adMgr, content, activity, false);
                }
                success = true;
            }
        }
        // Statistics use the ad and slot ids of adContext.advert, not of the clicked data bean.
        AdContext adContext = (AdContext) adHost;
        AdBean bean = adContext.advert;
        AdMgr statsMgr = adContext.adManager;
        Location location = adContext.location;
        if (statsMgr != null) {
            AdMgr.StatisticsRequest.Builder builder = new AdMgr.StatisticsRequest.Builder();
            builder.setAdId(bean.adId);
            builder.setAsId(bean.asId);
            builder.setChannType(statsMgr.config.getChannelType());
            // "00" marks a handled click and "01" a failed one; touch and jump are written only
            // when the builder is enabled, while ids, channel type and GPS go through setters
            // regardless.
            String touch = success ? "00" : "01";
            boolean enabled = builder.enable;
            if (enabled) {
                builder.request.touch = touch;
            }
            if (enabled) {
                builder.request.jump = type;
            }
            // Latitude goes into xgps and longitude into ygps as decimal strings; with no known
            // location both stay unset.
            if (location != null) {
                builder.setXgps(String.valueOf(location.getLatitude()));
                builder.setYgps(String.valueOf(location.getLongitude()));
            }
            statsMgr.enqueueStatistics(builder);
        }
        return success;
    }

    /**
     * The activity's decor view must be a FrameLayout, since it is cast. The dialog copies the
     * activity's system UI visibility (adding LAYOUT_STABLE) and window flags (adding DIM_BEHIND),
     * so showing it leaves the bars as they were. If the dialog has no window, nothing is shown
     * and no image is loaded. dismissOnBackPress only decides whether dismissing the dialog also
     * finishes the activity.
     */
    public final void showFullScreenImage(AdMgr adMgr, String content, Activity activity, boolean dismissOnBackPress) {
        // Held weakly so the dismiss listener and the pending image load do not keep a finished
        // activity alive.
        final WeakReference<Activity> ac = new WeakReference<>(activity);

        View view = activity.getWindow().getDecorView();
        FrameLayout fl = (FrameLayout) view;
        final int sysFlag = fl.getSystemUiVisibility();

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        Window window = dialog.getWindow();
        if (window != null) {
            final FrameLayout layoutView = (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
            layoutView.setSystemUiVisibility(sysFlag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            final ProgressBar pBar = new ProgressBar(new ContextThemeWrapper(activity, android.R.style.Widget_Holo_ProgressBar_Large));
            layoutView.addView(pBar, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags = activity.getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Set once the dialog is showing, so only the dim shows behind the content.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Activity a = ac.get();
                    if (a != null && dismissOnBackPress) {
                        a.finish();
                    }
                    // Every dismissal, including cancel from the close button, restores the
                    // visibility flags read before the dialog was built.
                    fl.setSystemUiVisibility(sysFlag);
                }
            });

            dialog.show();

            // load the ad image; the views are held weakly
            final WeakReference<Dialog> dialogRef = new WeakReference<Dialog>(dialog);
            final WeakReference<FrameLayout> layoutRef = new WeakReference<FrameLayout>(layoutView);
            final WeakReference<View> progressRef = new WeakReference<View>(pBar);
            // The load completes asynchronously; DrawableAdCallback gets only weak references, so
            // it may find the dialog, layout or activity gone and then just dismisses what is
            // left.
            adMgr.config
                    .getImageLoader()
                    .load(new DrawableAdCallback(this, content, ac, dialogRef, layoutRef, progressRef));
        }
    }
}
