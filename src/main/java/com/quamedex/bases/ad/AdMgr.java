/*
 * Runs an advertising client: `init` records the Application and tracks the resumed activity, and
 * each constructed `AdMgr` starts two endless background threads. An ad request placed on
 * `requestQueue` is taken by `AdRequestThread`, signed and posted through `RequestDispatcher`.
 * `AdResponseParser` merges the answer with a disk cache keyed by an MD5 of URL and ids, then
 * `AdRequestCallback` hands the result to an `AdLoader`. The loader honours a user close interval,
 * fetches images with fallbacks and delivers on the main thread, queueing one statistics record
 * per advert. `StatisticsWriterThread` writes those records as JSON lines to rotating files and
 * uploads them gzip-compressed in batches. `init` must run before any `AdMgr` is constructed.
 */
package com.quamedex.bases.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.RequestBuilder;
import net.rentarex.JsonBody;
import net.rentarex.Request;
import net.rentarex.RequestCallback;
import net.rentarex.RequestDispatcher;
import net.rentarex.ResponseParser;
import placement.AdLoaderHandle;
import ads.placement.AdSpace;
import placement.AdUtils;
import ads.placement.LocationProvider;
import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.LogUtils;
import app.util2.NetworkUtils;
import app.util2.SystemPropertyUtils;

/**
 * Shared state is split by thread: `requestQueue` feeds the request thread, `statisticsQueue`
 * feeds the statistics thread, and `pendingRequests` and `networkReceiver` are read and written
 * from main-thread code (`deliver`'s task and the receiver's `onReceive`). Each instance starts
 * its own pair of threads, and they loop forever.
 */
public class AdMgr {

    private static final String TAG = "AdMgr";

    /**
     * Set once by `init`; a second `init` call throws instead of replacing it, and the constructor
     * refuses to run while it is still null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    /**
     * Always the most recently resumed activity, or null after that same activity is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    /**
     * Wraps the caller's config, so every URL, signature, image loader and location provider
     * lookup passes through the fallbacks and lazy caching in `DefaultAdConfig`.
     */
    public DefaultAdConfig config;

    /**
     * 等待网络可用的ad获取请求
     */
    public final List<AdRequest> pendingRequests = new ArrayList<>(1);
    /**
     * Non-null exactly while a `NetworkChangeReceiver` is registered: `deliver` creates one only
     * when this is null, and `onReceive` clears it before unregistering, so at most one receiver
     * is registered at a time.
     */
    public NetworkChangeReceiver networkReceiver;
    /**
     * Consumed by the next activity creation and cleared then, whatever activity it is;
     * `onActivityCreated` casts it to `ImageShowCallback`, so any other implementation would fail
     * there.
     */
    public static ActivityAdListener pendingAdListener;
    /**
     * 等待中的请求队列
     */
    public final LinkedBlockingQueue<AdRequest> requestQueue = new LinkedBlockingQueue<>();
    /**
     * 等待处理的统计信息队列
     */
    public final LinkedBlockingQueue<StatisticsRequest> statisticsQueue = new LinkedBlockingQueue<>();

    /**
     * True from the moment an upload is enqueued until its callback runs; `writeRecord` checks it
     * so a file rotation does not start a second upload while one is in flight.
     */
    public boolean reporting = false;

    /**
     * The registered callbacks are what keep `currentActivity` and `pendingAdListener` up to date,
     * so ads cannot react to activities created before this call.
     */
    public static void init(Application application) {
        if (null != AdMgr.application) {
            throw new IllegalStateException("Please do not re-initialize.");
        }
        AdMgr.application = application;
        AppUtils.application = (Application) application.getApplicationContext();
        // Registering here, rather than per `AdMgr`, means one set of callbacks serves every
        // instance.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Throws `IllegalStateException` when `init` has not run, because both threads need
     * `AppUtils.getApplication()` for their cache directories.
     */
    public AdMgr(AdConfig config) {
        if (null == application) {
            throw new IllegalStateException("please call AdMgr.init(Application application) on app Application create.");
        }
        this.config = new DefaultAdConfig(config);
        // Each thread receives the queue it drains; the two never share a queue.
        new AdRequestThread(requestQueue).start();
        new StatisticsWriterThread(statisticsQueue).start();
    }

    /**
     * Static, so it sees every activity in the process regardless of how many `AdMgr` instances
     * exist.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The pending listener is consumed by whatever activity is created next, but the
            // display task is only posted when that activity is AdActivity.
            // pendingAdListener must be an ImageShowCallback.
            if (null != pendingAdListener) {
                ImageShowCallback listener = (ImageShowCallback) pendingAdListener;
                if (TextUtils.equals(AdActivity.class.getCanonicalName(),
                        activity.getClass().getCanonicalName())) {
                    // `post` on the decor view defers the call until the current main-thread work,
                    // including this activity's creation, has finished.
                    activity.getWindow().getDecorView().post(() -> listener.owner.showFullScreenImage(listener.mgr,
                            listener.url, activity, true));
                }
                pendingAdListener = null;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The identity check keeps a newer resumed activity from being cleared when an older
            // one in the back stack is destroyed.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume order defines the current activity, so the last activity to resume wins even
            // if an earlier one is still visible behind it.
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /**
     * Image-loader target: the loader fetches `getUrl()` and reports through `onImageReady`, where
     * a null drawable is treated by the callbacks as a failed load.
     */
    public abstract static class DrawableTarget implements UrlSource<Drawable> {
        public abstract void onImageReady(Drawable ready);
    }

    /**
     * 图片加载结果回调
     */
    public static class AdImageCallback extends DrawableTarget {
        /**
         * The advert whose image this callback fills; its `image` field is set even when the
         * drawable is null.
         */
        public final AdBean ad;
        public final AdLoaderHandle loaderHandle;

        public AdImageCallback(AdBean ad, AdLoaderHandle loaderHandle, int width, int height) {
            this.ad = ad;
            this.loaderHandle = loaderHandle;
        }

        @Override
        public String getUrl() {
            return ad.imageUrl;
        }

        @Override
        public void onImageReady(Drawable ready) {
            AdLoader loader = (AdLoader) loaderHandle;
            synchronized (loader) {
                AdSpace response = loader.response;
                loader.completedCount++;
                ad.image = ready;
                // An advert counts as loaded only with its image, so a failed image leads to the
                // fallback below.
                if (null != ready) {
                    loader.loadedAds.add(ad);
                }
                if (loader.completedCount == response.getAdverts().size()) {
                    if (loader.loadedAds.size() == 0) {
                        // Reset before any retry so the next round counts its own callbacks
                        // against the replaced advert list.
                        loader.completedCount = 0;
                        boolean marketing = TextUtils.equals(ad.adType, "marketing");
                        // A fixed space retries one advert at a time, with `loader.index` tracking
                        // how far the fallback has gone.
                        if (response.isFixed()) {
                            AdBean preAd = null;
                            if (marketing) {
                                // Example: 3 marketing adverts with `index` 2 means the last one
                                // failed, so `index` wraps to 0 and the first default advert is
                                // tried; with no default adverts `preAd` stays null.
                                if (loader.index == response.marketingAdverts.size() - 1) {
                                    loader.index = 0;
                                    if (response.defaultAdverts.size() > 0) {
                                        preAd = response.defaultAdverts.get(0);
                                    }
                                } else {
                                    preAd = response.marketingAdverts.get(++loader.index);
                                }
                            } else {
                                // Default adverts are retried only while `index` is below size
                                // minus 1, so with 3 defaults at most two retries happen; the next
                                // advert is the one after the failed advert's position, wrapping
                                // from the last to 0.
                                if (loader.index < response.defaultAdverts.size() - 1) {
                                    int curIndex = response.defaultAdverts.indexOf(ad);
                                    int nextIndex = curIndex == response.defaultAdverts.size() - 1 ? 0 : curIndex + 1;
                                    LogUtils.debug(TAG, "基础 && 固定  当前获取失败广告 index = %s, 下个尝试获取广告 index = %s", curIndex, nextIndex);
                                    preAd = response.defaultAdverts.get(nextIndex);
                                    loader.index++;
                                }
                            }
                            List<AdBean> preload = new ArrayList<>();
                            if (null != preAd) {
                                preload.add(preAd);
                            }
                            LogUtils.debug(TAG, "fixed ad img load fail. try load next available ad(%s, %s).", loader.index, preAd);
                            // An empty `preload` is still passed on: `load()` then sees zero
                            // adverts and delivers the empty space at once, which ends the retry
                            // chain.
                            response.setAdverts(preload);
                            loader.load();
                            return;
                        } else {
                            // A non-fixed marketing space falls back once to the full default
                            // list; all its images are then loaded in parallel as in the first
                            // round.
                            if (marketing) {
                                loader.completedCount = 0;
                                response.setAdverts(new ArrayList<>(response.defaultAdverts));
                                loader.load();
                                LogUtils.debug(TAG, "marketing ad img load fail. try load default ad.");
                                return;
                            }
                        }
                    }
                    // `loadedAds` keeps the order in which image callbacks finished, not the
                    // server's order.
                    response.setAdverts(loader.loadedAds);
                    loader.deliver(loader.request, response, true);
                }
            }
        }
    }

    /**
     * One loader per response: it owns the fallback state used by `AdImageCallback` and is the
     * lock that callback synchronizes on. `load` starts the work and `deliver` ends it.
     */
    public class AdLoader implements AdLoaderHandle {
        /**
         * Position in the fallback sequence, interpreted against the marketing or default list
         * depending on the failed advert's type.
         */
        public int index = 0;
        public final AdRequest request;
        public final AdSpace response;
        public final List<AdBean> loadedAds = new ArrayList<>();
        /**
         * Image callbacks received so far in the current round; compared with the current advert
         * count, not the original one.
         */
        public int completedCount;

        public AdLoader(AdRequest request, AdSpace response) {
            this.request = request;
            this.response = response;
        }

        /**
         * With no callback nothing happens at all: no delivery, no statistics and no network wait.
         * `requestCount` is raised under the loader's lock and then read by the main-thread task
         * to limit network retries.
         */
        public final void deliver(final AdRequest request, final AdSpace space, final boolean canShow) {
            synchronized (this) {
                if (null == request.callback) {
                    return;
                }
                request.requestCount++;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Parks the request for a retry when showing is allowed, the request asked to
                    // wait for network, fewer than two deliveries have happened, and the space is
                    // missing or came from cache or is unknown. Example: the first delivery makes
                    // `requestCount` 1, so a cached answer is parked; the retry's delivery makes
                    // it 2, so it is never parked again. The callback below still runs, so a
                    // parked request can report success twice.
                    if (canShow && request.waitingForNetwork && request.requestCount < 2
                            && (null == space || (TextUtils.equals(space.sourceType, "cache")
                            || TextUtils.equals(space.sourceType, "unknown"))))
                    {
                        LogUtils.debug(TAG, "add ad request(%s) in network listen.", request);
                        pendingRequests.add(request);
                        if (networkReceiver == null) {
                            // The constructor registers the receiver itself; assigning the field
                            // is what prevents a second registration on the next parked request.
                            networkReceiver = new NetworkChangeReceiver();
                        }
                    }
                    RequestCallback<AdSpace> callback = request.callback;
                    boolean hasCallback = null != callback;
                    if (hasCallback) {
                        if (canShow) {
                            callback.onSuccess(space);
                        } else {
                            // Inside the close interval the callback gets null, yet statistics
                            // below are still queued, marked with show code 01 instead of 00.
                            callback.onSuccess(null);
                        }
                    }
                    if (null != space) {
                        for (AdBean ad : space.getAdverts()) {
                            // 上报统计信息
                            if (hasCallback) {
                                // Resolving the provider through the getter here also fills
                                // `config.locationProvider`, which `enqueueStatistics` reads
                                // directly for the record time.
                                LocationProvider provider = config.getLocationProvider();
                                Location location = null != provider ? provider.getLocation() : null;
                                StatisticsRequest.Builder builder = new StatisticsRequest.Builder()
                                        .setAdId(ad.adId)
                                        .setAsId(ad.asId)
                                        .setChannType(config.getChannelType());
                                String show = canShow ? "00" : "01";
                                // `enable` is true on a fresh builder; the check mirrors the
                                // setters, which stop writing once `enqueueStatistics` has
                                // accepted the request.
                                if (builder.enable) {
                                    builder.request.show = show;
                                }
                                if (null != location) {
                                    // Only a real location overrides the default coordinates "0",
                                    // which already pass `enqueueStatistics`' non-empty check.
                                    builder.setXgps(String.valueOf(location.getLatitude()));
                                    builder.setYgps(String.valueOf(location.getLongitude()));
                                }
                                enqueueStatistics(builder);
                            }

                            String url = ad.interactiveUrl;
                            // Interactive images are prefetched only for adverts whose resource
                            // type is "image". The loader is read from the field, so prefetching
                            // happens only once `getImageLoader()` has filled it.
                            if (!TextUtils.isEmpty(url) && TextUtils.equals("image", ad.resourceType)) {
                                LogUtils.debug(TAG, "pre download interactive image (%s)", url);
                                AdImageLoader loader = config.imageLoader;
                                if (null != loader) {
                                    loader.load(new InteractiveImageTarget(url, 0, 0));
                                }
                            }
                        }
                    }
                }
            };
            // Callbacks and the pending-request list are used only on the main thread; off it, the
            // task is posted to the main looper instead of run inline.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        }

        /**
         * Entry point for both the first attempt and every image fallback; the close-interval
         * check runs again on each call.
         */
        public void load() {
            if (null == request.callback) {
                return;
            }
            if (null == response) {
                // A null space, from a failed request without cache, is still delivered so the
                // caller hears back and the request can wait for the network.
                deliver(request, null, true);
                return;
            }
            // Seconds. Example: 60 with a stored close time T hides the ad until T + 60000 ms; a
            // zero interval or no stored time (0) skips the check.
            int userCloseTimeValue = response.closeInterval;
            Context context = AppUtils.getApplication();
            long lastCloseTime = context.getSharedPreferences("base_sp", Context.MODE_PRIVATE)
                    .getLong("userCloseTime" + response.asId, 0);
            LogUtils.debug(TAG, "关闭间隔：%s，上次关闭时间：%s", userCloseTimeValue, lastCloseTime);
            if (userCloseTimeValue > 0 && lastCloseTime > 0) {
                // Multiplying by 1000L makes the arithmetic `long`, so a large interval in seconds
                // cannot overflow `int`.
                if (System.currentTimeMillis() < lastCloseTime + userCloseTimeValue * 1000L) {
                    deliver(request, response, false);
                    LogUtils.debug(TAG, "未达到关闭时间");
                    return;
                }
            }
            List<AdBean> adverts = response.getAdverts();
            int count = adverts.size();
            // Without an image loader, or with no adverts, the space is delivered unchanged and
            // adverts carry no images.
            if (count > 0 && null != config.getImageLoader()) {
                // 加载图片
                for (AdBean ad : adverts) {
                    // Every advert gets its own callback bound to this loader; delivery waits
                    // until all of them have reported.
                    AdImageLoader loader = config.getImageLoader();
                    loader.load(new AdImageCallback(ad, this, 0, 0));
                }
            } else {
                deliver(request, response, true);
            }
        }
    }

    /**
     * Single consumer of `requestQueue`: it signs and sends one request per queue item and never
     * waits for the reply, since the dispatcher's callback continues the flow.
     */
    public class AdRequestThread extends Thread {
        public final AdCache cache;
        public final BlockingQueue<AdRequest> requestQueue;

        public AdRequestThread(BlockingQueue<AdRequest> requestQueue) {
            setName("AdRequestThread");
            this.requestQueue = requestQueue;
            // The cache lives under the external cache directory in "ad/data"; its index is built
            // in `run`, not here.
            cache = new DiskAdCache(new File(AppUtils.getApplication().getExternalCacheDir(), "ad/data"));
        }

        public final void processRequest() throws InterruptedException {
            // Blocks until a request arrives; the network-change receiver and callers add items
            // from other threads.
            AdRequest ar = requestQueue.take();
            // 准备请求参数
            TreeMap<String, String> headerParams = new TreeMap<>();
            headerParams.put("appid", config.getAppSig().first);
            headerParams.put("asId", ar.asId);
            String lastRequestTimestamp = null;
            String cacheKey;
            // Reads the config directly, so the fallback URL applies to the key as well as to the
            // request.
            String url = AdMgr.this.config.getAdUrl();
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("md5");
                messageDigest.digest(url.getBytes("UTF-8"));
                StringBuilder s = new StringBuilder(url);
                if (headerParams.size() > 0) {
                    for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                        s.append(entry.getKey());
                        s.append("=");
                        s.append(entry.getValue());
                    }
                }
                // Key material is the URL followed by each key=value pair in sorted order, for
                // example url + "appid=A" + "asId=B"; the earlier `digest` call leaves the digest
                // reset, so only this input counts.
                byte[] bytes = messageDigest.digest(s.toString().getBytes("UTF-8"));
                StringBuilder hs = new StringBuilder();
                String hex;
                for (byte aByte : bytes) {
                    // Masking with 0xFF avoids sign extension; a byte 0x0A gives "a", padded to
                    // "0a", and the whole key is upper-cased to "0A...".
                    hex = Integer.toHexString(aByte & 0XFF);
                    if (hex.length() == 1) {
                        hs.append("0");
                    }
                    hs.append(hex);
                }
                cacheKey = hs.toString().toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback key when hashing fails, so all spaces share one entry per URL in that
                // case.
                cacheKey = url.toUpperCase();
            }
            AdCache.CacheEntry entry = cache.get(cacheKey);
            if (null != entry) {
                Map<String, String> headers = entry.headers;
                if (null != headers) {
                    // The timestamp saved with the last answer is sent back as `defaultTime`,
                    // letting the server reply that nothing changed.
                    lastRequestTimestamp = headers.get("defaultTime");
                }
            }
            LogUtils.debug(TAG, "cacheIsNull = %s, cacheKey=%s, 请求时间戳标记 ：%s, ar.mForceRefresh = %s",
                    null == entry, cacheKey, lastRequestTimestamp, Boolean.FALSE);
            TreeMap<String, Object> requestParams = new TreeMap<>();
            requestParams.put("appid", config.getAppSig().first);
            requestParams.put("asId", ar.asId);
            requestParams.put("channType", config.getChannelType());
            // On the first request the value is null; `TreeMap` accepts null values.
            requestParams.put("defaultTime", lastRequestTimestamp);
            requestParams.put("deviceId", DeviceUtils.getUniqueId());
            requestParams.put("platForm", Build.MODEL);
            requestParams.put("oemId", DeviceUtils.getOemId());
            requestParams.put("language", AppUtils.getLocaleString());
            String romVersion = SystemPropertyUtils.getSystemProperty(AppUtils.getApplication(), "ro.tw.version");
            requestParams.put("romVersion", TextUtils.isEmpty(romVersion) ? "未知" : romVersion);
            requestParams.put("appCode", AppUtils.getVersionCode(AppUtils.getApplication()));
            requestParams.put("screen", String.valueOf(AppUtils.getApplication().getResources().getConfiguration().orientation));
            requestParams.put("supdCode", Build.BRAND);
            // `sig` is put last, after every other parameter, and is computed from the map as it
            // stands at that point.
            requestParams.put("sig", AdUtils.sign(requestParams, config.getAppSig().second));
            // The parser gets the key and the timestamp used for this request so it can merge
            // with, and refresh, the same cache entry.
            ResponseParser parser = new AdResponseParser(ar, cache, cacheKey, lastRequestTimestamp);
            RequestBuilder builder = new Request.RequestBase();
            builder.url(AdMgr.this.config.getAdUrl());
            Request request = (Request) builder.request;
            request.method = "POST";
            request.body = new JsonBody(requestParams);
            request.parser = parser;
            request.tag = ar;
            // The dispatcher's own cache is turned off because the parser keeps its own disk
            // cache.
            builder.setShouldCache(false);
            request.callback = new AdRequestCallback(this, ar, cacheKey);
            Request built = builder.build();
            RequestDispatcher.InstanceHolder.instance.enqueue(built);
        }

        @Override
        public void run() {
            // Builds the in-memory cache index from existing files once before the first request;
            // the lock matches the one the parser holds while writing.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // 初始化广告缓存目录
            DiskAdCache diskCache = (DiskAdCache) cache;
            synchronized (diskCache) {
                if (!diskCache.directory.exists()) {
                    if (!diskCache.directory.mkdirs()) {
                        LogUtils.error("Unable to create cache dir %s", diskCache.directory.getAbsolutePath());
                    }
                } else {
                    File[] files = diskCache.directory.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            try {
                                long length = file.length();
                                LogUtils.verbose("ad cache file found: %s", file);
                                // The file length is handed to the stream so `Header.read` knows
                                // the total size; it is also stored in the header for trimming.
                                DiskAdCache.SizedInputStream stream = new DiskAdCache.SizedInputStream(
                                        new BufferedInputStream(new FileInputStream(file)), length);
                                try {
                                    DiskAdCache.Header header = DiskAdCache.Header.read(stream);
                                    header.size = length;
                                    diskCache.putHeader(header.key, header);
                                    LogUtils.error("ad cache found: key = %s", header.key);
                                } finally {
                                    stream.close();
                                }
                            } catch (IOException e) {
                                // A file whose header cannot be read is deleted so it is not
                                // scanned again.
                                file.delete();
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // The loop never exits; an interrupt is logged and the next request is awaited.
            while (true) {
                try {
                    processRequest();
                } catch (InterruptedException e) {
                    LogUtils.error(TAG, "Ignoring spurious interrupt of AdRequestDispatcher thread; "
                            + "use quit() to terminate it");
                }
            }
        }
    }

    /**
     * Turns the raw response into an `AdSpace`, merging it with the cached entry and rewriting
     * that entry with a fresh `defaultTime`. The resulting source type decides later whether the
     * request may wait for the network.
     */
    public class AdResponseParser implements ResponseParser {
        public final AdRequest request;
        public AdCache cache;
        public final String cacheKey;
        public final String timestamp;

        public AdResponseParser(AdRequest req, AdCache cache, String cacheKey, String timestamp) {
            request = req;
            this.cache = cache;
            this.cacheKey = cacheKey;
            this.timestamp = timestamp;
        }

        @Override
        public Object parse(Request requestBase, byte[] content, Map headers, Class clazz) {
            // A null result means the content could not be read as JSON; that case falls back to
            // the cache below.
            JSONObject data = AdResponseUtils.toJson(content, headers);
            String dateString;
            boolean isUpdate;
            String type = "unknown";
            LogUtils.logJsonObject(String.format("请求获取广告(%s)数据成功", request.asId), data);
            if (data != null) {
                String code = data.optString("code");
                if (TextUtils.equals("CD000001", code)) {
                    JSONObject body = data.optJSONObject("body");
                    if (body != null) {
                        String update = body.optString("isUpdate");
                        boolean stt = body.optBoolean("stt");
                        // A missing or non-boolean `isUpdate` counts as false.
                        isUpdate = !TextUtils.isEmpty(update) && Boolean.valueOf(update);
                        DiskAdCache diskCache = (DiskAdCache) cache;
                        AdCache.CacheEntry entry = diskCache.get(cacheKey);
                        // A fresh entry has no data, so merging with it fails in the branches
                        // below and the timestamp is then cleared.
                        if (null == entry) {
                            entry = new AdCache.CacheEntry();
                        }
                        // Server reports no change: the cached body is reused with stt "true" and
                        // the old timestamp is kept, so the next request asks the same question
                        // again.
                        if (stt && !isUpdate) {
                            dateString = timestamp;
                            try {
                                JSONObject json = AdResponseUtils.toJson(entry.data, entry.headers);
                                LogUtils.logJsonObject(String.format("缓存的广告(%s)数据", request.asId), json);
                                JSONObject jsonBody = json.getJSONObject("body");
                                jsonBody.put("stt", "true");
                                data.put("body", jsonBody);
                                type = "network_success_no_update";
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An empty timestamp makes the next request ask for full data
                                // instead of a diff against a cache that could not be read.
                                dateString = "";
                            }
                        } else {
                            // Any other answer gets a new timestamp at second resolution in the
                            // default locale.
                            dateString = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                            LogUtils.debug(TAG, "时间戳更新:%s", dateString);
                            if (isUpdate) {
                                // 保存广告数据
                                entry.data = content;
                                type = "network_success_update";
                            } else {
                                // stt false without an update: the cached body is kept but marked
                                // stt "false", and that merged answer replaces the stored data.
                                try {
                                    JSONObject json = AdResponseUtils.toJson(entry.data, entry.headers);
                                    LogUtils.logJsonObject(String.format("缓存的广告(%s)数据", request.asId), json);
                                    JSONObject jsonBody = json.getJSONObject("body");
                                    jsonBody.put("stt", "false");
                                    data.put("body", jsonBody);
                                    type = "adv_closed";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dateString = "";
                                }
                                entry.data = data.toString().getBytes();
                            }
                            LogUtils.debug(TAG, "广告(%s)缓存刷新", request.asId);
                        }
                        // The response headers are copied so `defaultTime` can be added without
                        // touching the map passed in.
                        Map<String, String> map = new LinkedHashMap<>(headers);
                        LogUtils.debug(TAG, "ad request timestamp = %s", dateString);
                        map.put("defaultTime", dateString);
                        entry.headers = map;
                        synchronized (diskCache) {
                            long totalSize = diskCache.totalSize;
                            byte[] bytes = entry.data;
                            // Without a cache entry to reuse there is nothing to write.
                            long newSize = totalSize + (null == bytes ? 0 : bytes.length);
                            int maxSize = diskCache.maxSize;
                            // Writes when the cache stays within `maxSize`, or when the entry
                            // alone is at most 90% of it and `trim` can make room. Example with
                            // `maxSize` 1000 and 950 used: a 100-byte entry (1050 total, but 100 ≤
                            // 900) is written; a 950-byte entry with 100 used (1050 total, 950 >
                            // 900) is skipped.
                            if (null != bytes && (newSize <= maxSize || !(bytes.length > maxSize * 0.9F))) {
                                File file = diskCache.fileForKey(cacheKey);
                                BufferedOutputStream stream = null;
                                try {
                                    stream = new BufferedOutputStream(new FileOutputStream(file));
                                    DiskAdCache.Header header = new DiskAdCache.Header(cacheKey, entry);
                                    LogUtils.debug("ad cache write headers for %s, size=%s", file.getAbsolutePath(),
                                            entry.headers.size());
                                    // A failed header write goes through the same cleanup as an
                                    // I/O error, so no half-written file stays behind.
                                    if (!header.write(stream)) {
                                        stream.close();
                                        LogUtils.debug("Failed to write header for %s", file.getAbsolutePath());
                                        throw new IOException();
                                    }
                                    stream.write(entry.data);
                                    stream.close();
                                    // The size recorded is the real file length, header included,
                                    // which `trim` uses for its budget.
                                    header.size = file.length();
                                    diskCache.putHeader(cacheKey, header);
                                    diskCache.trim();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    AdUtils.closeStream(stream);
                                    if (!file.delete()) {
                                        LogUtils.debug("Could not clean up file %s", file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                } else if (TextUtils.equals("CD005001", code)) {
                    // A blacklist answer keeps the server data as is and does not touch the cache.
                    type = "blacklist";
                }
            } else {
                // Unreadable response: the cached answer is used with type "cache"; without one
                // the type stays "unknown" and data is null.
                AdCache.CacheEntry entry = cache.get(cacheKey);
                if (null != entry) {
                    type = "cache";
                    data = AdResponseUtils.toJson(entry.data, entry.headers);
                }
            }
            LogUtils.logJsonObject(String.format("最终广告(%s)数据", request.asId), data);
            return AdResponseUtils.buildResponse(AdMgr.this, request.asId, type, data);
        }
    }

    /**
     * 监听网络状态变化
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Registering in the constructor ties the receiver's lifetime to the `networkReceiver`
         * field set by `deliver`.
         */
        public NetworkChangeReceiver() {
            AppUtils.getApplication().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts also arrive on loss of network; only an available network
            // releases the pending requests.
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)
                    && NetworkUtils.isNetworkAvailable(context)) {
                LogUtils.error(TAG, "network is connect. try ad request. list size = %s", pendingRequests.size());
                // Cleared before unregistering so the next parked request creates and registers a
                // fresh receiver.
                networkReceiver = null;
                AppUtils.getApplication().unregisterReceiver(this);
                // Copy then clear so the list is empty before the requests re-enter the queue,
                // where the request thread takes them in order.
                ArrayList<AdRequest> copy = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                requestQueue.addAll(copy);
            }
        }
    }

    /**
     * Hands the parsed ad space to a new AdLoader. A failed request falls back to the cached answer
     * (source type "cache"), or to no space, which parks the request until the network returns.
     */
    public class AdRequestCallback implements RequestCallback<AdSpace> {
        public final AdRequestThread thread;
        public final AdRequest request;
        public final String cacheKey;

        public AdRequestCallback(AdRequestThread thread, AdRequest request, String cacheKey) {
            this.thread = thread;
            this.request = request;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onSuccess(AdSpace space) {
            // A successful parse may still carry a null space; `AdLoader.load` then delivers null.
            new AdLoader(request, space).load();
        }

        @Override
        public void onFailure(Exception error) {
            LogUtils.debug(TAG, "ad request(%s) failed: %s", request, error);
            AdCache.CacheEntry entry = thread.cache.get(cacheKey);
            AdSpace space = null == entry ? null : AdResponseUtils.buildResponse(AdMgr.this, request.asId, "cache",
                    AdResponseUtils.toJson(entry.data, entry.headers));
            new AdLoader(request, space).load();
        }
    }

    /**
     * Accepts a record only when all ten listed fields are non-empty; otherwise it is dropped with
     * a debug log and nothing is queued.
     */
    public void enqueueStatistics(AdMgr.StatisticsRequest.Builder builder) {
        StatisticsRequest res;
        StatisticsRequest request = builder.request;
        if (!TextUtils.isEmpty(request.adId)
                && !TextUtils.isEmpty(request.asId)
                && !TextUtils.isEmpty(request.deviceId)
                && !TextUtils.isEmpty(request.oemId)
                && !TextUtils.isEmpty(request.platForm)
                && !TextUtils.isEmpty(request.xgps)
                && !TextUtils.isEmpty(request.ygps)
                && !TextUtils.isEmpty(request.supdCode)
                && !TextUtils.isEmpty(request.screen)
                && !TextUtils.isEmpty(request.channType)) {
            // A time already set is kept; otherwise the location fix time is used when available,
            // and the current time when the fix time is 0 or there is no location.
            if (null == request.time) {
                long time = 0;
                // Read from the field, so the provider is seen only after `getLocationProvider()`
                // has filled it, as `deliver` does before calling here.
                LocationProvider provider = config.locationProvider;
                if (null != provider) {
                    Location location = provider.getLocation();
                    if (null != location) {
                        time = location.getTime();
                    }
                }
                if (time == 0) {
                    time = System.currentTimeMillis();
                }
                // Formatted with a fixed locale so the digits do not depend on the device
                // language.
                request.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(time);
            }
            // Freezes the builder: later setter calls leave the queued request unchanged.
            builder.enable = false;
            res = request;
        } else {
            res = null;
        }
        if (null != res) {
            statisticsQueue.add(res);
        } else {
            LogUtils.debug(TAG, "statistics request parameter illegal.");
        }
    }

    /**
     * Built once from its builder; `requestCount` counts deliveries and limits network retries to
     * the first delivery.
     */
    public static class AdRequest {
        public final String asId;
        public final String tag;
        public final boolean waitingForNetwork;
        public int requestCount;
        /**
         * Mutable; a null callback makes `AdLoader.load` and `deliver` return without doing
         * anything.
         */
        public RequestCallback<AdSpace> callback;

        @Override
        public String toString() {
            return "AdRequest{" +
                    "asId='" + asId + '\'' +
                    ", tag='" + tag + '\'' +
                    ", mWaitingForNetworkAvailable=" + waitingForNetwork +
                    ", mRequestCount=" + requestCount +
                    '}';
        }

        public static class Builder {
            public final String asId;
            public String tag;
            public RequestCallback<AdSpace> callback;
            public boolean waitingForNetwork;

            public Builder(String id) {
                asId = id;
            }
        }

        public AdRequest(Builder builder) {
            asId = builder.asId;
            callback = builder.callback;
            tag = builder.tag;
            waitingForNetwork = builder.waitingForNetwork;
        }
    }

    /**
     * Every declared field is a `String` because `writeRecord` copies fields by reflection and
     * casts each value to `String`; a field of another type would fail the cast and be left out.
     * Field names become the keys of the uploaded JSON.
     */
    public static class StatisticsRequest {
        public String adId;
        public String asId;
        public String show;
        public String touch;
        public String jump;
        public String channType;
        public String showType;
        /**
         * Defaults are computed when the object is created, on the thread that creates it;
         * `screen` captures the orientation at that moment.
         */
        public String deviceId = DeviceUtils.getUniqueId();
        public String oemId = DeviceUtils.getOemId();
        public String time;
        public String platForm = Build.MODEL;
        /**
         * Coordinates default to "0" so records without a location still pass validation.
         */
        public String xgps = "0";
        public String ygps = "0";
        public String supdCode = Build.BRAND;
        public String screen = String.valueOf(AppUtils.getApplication().getResources().getConfiguration().orientation);

        @Override
        public String toString() {
            return "StatisticsRequest{" +
                    "adId='" + adId + '\'' +
                    ", asId='" + asId + '\'' +
                    '}';
        }

        /**
         * Setters are no-ops once `enable` is false, which `enqueueStatistics` sets after
         * accepting the request.
         */
        public static class Builder {
            public StatisticsRequest request = new StatisticsRequest();
            public boolean enable = true;

            public Builder setAdId(String adId) {
                if (enable) {
                    request.adId = adId;
                }
                return this;
            }

            public Builder setAsId(String asId) {
                if (enable) {
                    request.asId = asId;
                }
                return this;
            }

            public Builder setChannType(String channType) {
                if (enable) {
                    request.channType = channType;
                }
                return this;
            }

            public Builder setXgps(String xgps) {
                if (enable) {
                    request.xgps = xgps;
                }
                return this;
            }

            public Builder setYgps(String ygps) {
                if (enable) {
                    request.ygps = ygps;
                }
                return this;
            }
        }
    }

    /**
     * 统计录入线程
     * <p>统计线程不断从队列中取出请求写到磁盘文件中，当文件记录数达到上限且网络可用时，
     * 将录入操作切换到一个新的文件中，并将原文件上报至服务器，上报成功后删除这些文件。</p>
     */
    public class StatisticsWriterThread extends Thread {
        /**
         * The writer for the current record file; `writeRecord` swaps it on rotation, so the
         * parameter passed in can be an older writer.
         */
        public FileWriter writer;
        public final File cacheDir = new File(AppUtils.getApplication().getExternalCacheDir(), "ad/statistics");
        /**
         * Lines in the current file, set by `openWriter` and incremented per written record;
         * compared with `getMaxLines()`.
         */
        public int lineCount = 0;
        public BlockingQueue<StatisticsRequest> queue;

        public StatisticsWriterThread(BlockingQueue<StatisticsRequest> queue) {
            setName("StatisticsThread");
            this.queue = queue;
        }

        /**
         * Names have one-second resolution; if a file with the same name already exists,
         * `openWriter` appends to it and counts its lines.
         */
        public final File newCacheFile() {
            return new File(cacheDir.getAbsolutePath(), new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(new Date()) + ".df");
        }

        /**
         * 根据记录文件，创建 FileWriter 对象
         */
        public final FileWriter openWriter(File file) throws IOException {
            // A new file starts at zero lines; an existing non-empty one is counted line by line.
            // If counting fails, `lineCount` keeps its previous value. The writer always appends.
            LogUtils.debug(TAG, "try init new cache file(%s)", file.getName());
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
                //记录录入的记录的行数
                lineCount = 0;
            } else {
                // 已存在的文件，需要计算 lineCount;
                //noinspection CatchMayIgnoreException
                try {
                    if (file.length() > 0) {
                        FileReader reader = new FileReader(file);
                        LineNumberReader lineReader = new LineNumberReader(reader);
                        int cnt = 0;
                        while (lineReader.readLine() != null) {
                            cnt++;
                        }
                        lineReader.close();
                        lineCount = cnt;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug(TAG, "line count occur error(%s).", e);
                }
            }
            return new FileWriter(file, true);
        }

        public final void writeNext(FileWriter writer) throws InterruptedException {
            // Blocks until a record arrives; `writeRecord` may then keep writing queued records
            // before returning.
            StatisticsRequest statisticsRequest = queue.take();
            writeRecord(statisticsRequest, writer);
            @SuppressWarnings("UnusedAssignment")
            boolean flushed = false;
            try {
                // Flushes the field, which after a rotation in `writeRecord` is the new file's
                // writer.
                this.writer.flush();
                flushed = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "no statisticsRequest now. flush = %s", flushed);
        }

        public final void writeRecord(StatisticsRequest statisticsRequest, FileWriter writer) {
            LogUtils.debug(TAG, "process StatisticsRequest(%s)", statisticsRequest);
            if (null == statisticsRequest) {
                return;
            }
            TreeMap<String, String> data = new TreeMap<>();
            // `TreeMap` sorts the keys, so every line has the same field order.
            Field[] fields = statisticsRequest.getClass().getDeclaredFields();
            String value;
            for (Field field : fields) {
                try {
                    value = (String) field.get(statisticsRequest);
                    data.put(field.getName(), value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject statistics = new JSONObject(data);
            try {
                writer.write(statistics.toString());
                // One JSON object per line, which is what `openWriter`'s line count and
                // `reportRecords`' line parsing rely on.
                writer.write("\r\n");
                lineCount++;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Rotation needs both the line limit and a network. With the default limit of 20 and
            // no network, the file keeps growing past 20 lines and rotation is checked again after
            // each later line.
            if (lineCount >= config.getMaxLines() && NetworkUtils.isNetworkAvailable(AppUtils.getApplication())) {
                LogUtils.debug(TAG, "mLineCounter(%s) more than max lines(%s). try upload.", lineCount, config.getMaxLines());
                final File newFile = newCacheFile();
                boolean opened = true;
                try {
                    // 直接打开新文件
                    this.writer = openWriter(newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    opened = false;
                }
                if (!opened) {
                    this.writer = writer;
                    return;
                }
                try {
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!AdUtils.closeStream(writer)) {
                    // 上一个流关闭异常
                    LogUtils.debug(TAG, "关闭上一个流发生错误");
                }
                if (!reporting) {
                    // Every non-empty record file except the one just opened is uploaded; the
                    // upload is skipped while another one is in flight, and those files wait for
                    // the next rotation.
                    uploadRecords(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return !newFile.equals(pathname);
                        }
                    });
                }
            } else {
                // Keeps writing while records are queued, waiting once for 3 seconds when the
                // queue is empty; returning lets `writeNext` flush and block again.
                StatisticsRequest next = queue.poll();
                if (null == next) {
                    try {
                        LogUtils.debug(TAG, "statistics thread waiting 3s. %s lines.", lineCount);
                        Thread.sleep(3000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    next = queue.poll();
                }
                if (null != next) {
                    LogUtils.debug(TAG, "continue process statisticsRequest(%s).", next);
                    writeRecord(next, writer);
                }
            }
        }

        /**
         * Only non-empty ".df" files are uploaded; empty ones are deleted when `fileFilter`
         * accepts them, so the caller can protect the file currently being written.
         */
        public final void uploadRecords(final FileFilter fileFilter) {
            File[] files = cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().endsWith(".df")) {
                        if (pathname.length() > 0) {
                            return true;
                        }
                        if (null != fileFilter && fileFilter.accept(pathname)) {
                            // 清除无效记录文件
                            boolean result = pathname.delete();
                            LogUtils.debug(TAG, "clear invalid record file. fileName = %s, deleteResult = %s", pathname.getName(), result);
                        }
                    }
                    return false;
                }
            });
            List<File> cacheFiles;
            if (null != files && files.length > 0) {
                LogUtils.debug(TAG, "found %s statistics records.", files.length);
                cacheFiles = Arrays.asList(files);
            } else {
                LogUtils.debug(TAG, "not found statistics record.");
                cacheFiles = Collections.emptyList();
            }
            // Called even with an empty list; `uploadStatistics` then sends nothing.
            reportRecords(cacheFiles);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // On start, files from earlier runs are uploaded and empty ones deleted, before any
            // new file exists to protect.
            uploadRecords(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return true;
                }
            });
            try {
                // If no file can be opened the thread ends here, and `statisticsQueue` is then not
                // drained by this thread.
                writer = openWriter(newCacheFile());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            while (true) {
                try {
                    writeNext(writer);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上报缓存记录
     *
     * @param records 录入缓存文件
     */
    public final void reportRecords(List<File> records) {
        try {
            LogUtils.debug(TAG, "report %s record files.", records.size());
            List<File> cacheFiles = new ArrayList<>();
            JSONArray contents = new JSONArray();
            JSONObject jsonObject;
            String result;
            BufferedReader reader;
            int index = 0;
            // A file joins the batch even if reading it failed, and unparsable lines are skipped,
            // so its deletion follows the batch's result.
            for (File file : records) {
                reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    while ((result = reader.readLine()) != null) {
                        try {
                            jsonObject = new JSONObject(result);
                            contents.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AdUtils.closeStream(reader);
                }
                cacheFiles.add(file);
                // Splits batches after the first file that takes the count above 1000, when more
                // files remain. Example: files A (600 lines), B (500), C (300): after B the count
                // is 1100, so C is reported first as its own batch, then A and B together.
                if (contents.length() > 1000 && index < records.size() - 1) {
                    LogUtils.debug(TAG, "统计数量达到上限 分开上报 当前第 %s 个文件。", index);
                    reportRecords(records.subList(index + 1, records.size()));
                    break;
                }
                index++;
            }
            uploadStatistics(cacheFiles, contents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报统计信息
     *
     * @param cacheFiles 各种记录缓存文件
     * @param contents   统计记录JSON数组
     * @throws JSONException 解析错误
     * @throws IOException   IO发生错误
     */
    public final void uploadStatistics(final List<File> cacheFiles, JSONArray contents) throws IOException, JSONException {
        // Runs on the calling thread; the request is enqueued and the result arrives in the
        // callback below.
        LogUtils.debug(TAG, "statistics report. found %s statistics records.", contents.length());
        if (contents.length() > 0) {
            JSONObject json = new JSONObject();
            json.put("logList", contents);
            String log = json.toString();
            if (!TextUtils.isEmpty(log)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                // `getBytes()` uses the platform default charset for the JSON text before
                // compression.
                gzipOut.write(log.getBytes());
                gzipOut.close();
                // 压缩后的数据按 ISO-8859-1 转成字符串
                log = out.toString("ISO-8859-1");
            }
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("appid", config.getAppSig().first);
            map.put("dateLogs", log);
            // `sig` is computed after `appid` and `dateLogs` are in the map.
            map.put("sig", AdUtils.sign(map, config.getAppSig().second));
            // 设置标记，防止并发上传。
            synchronized (AdMgr.class) {
                // Set before the request is enqueued, so a rotation that happens meanwhile sees
                // the upload as in flight.
                reporting = true;
            }
            RequestBuilder builder = new Request.RequestBase();
            builder.url(config.getUploadUrl());
            builder.setShouldCache(false);
            ((Request) builder.request).method = "POST";
            JsonBody body = new JsonBody(map);
            Request request = (Request) builder.request;
            request.body = body;
            request.callback = new RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.debug(TAG, "上报统计结果返回 %s", result);
                    try {
                        JSONObject data = new JSONObject(result);
                        String code = data.getString("code");
                        // Files are deleted only on code CD000001; otherwise they stay and go with
                        // a later upload.
                        if (TextUtils.equals(code, "CD000001") && null != cacheFiles) {
                            for (File file : cacheFiles) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared on every outcome, including a reply that fails to parse, so uploads
                    // are not blocked for good.
                    synchronized (AdMgr.class) {
                        reporting = false;
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    ex.printStackTrace();
                    LogUtils.debug(TAG, "上报统计错误");
                    synchronized (AdMgr.class) {
                        reporting = false;
                    }
                }
            };
            Request built = builder.build();
            RequestDispatcher.InstanceHolder.instance.enqueue(built);
        }
    }

    /**
     * Forwards to the caller's config and adds fallbacks for URLs and the signature, plus lazy
     * caching of the image loader and location provider.
     */
    public static class DefaultAdConfig extends AdConfig {
        public final AdConfig delegate;
        public AdImageLoader imageLoader;
        public LocationProvider locationProvider;

        public DefaultAdConfig(AdConfig delegate) {
            this.delegate = delegate;
        }

        @Override
        public String getAdUrl() {
            // An empty or null URL from the delegate falls back to a built-in default.
            return TextUtils.isEmpty(delegate.getAdUrl()) ? "https://ads.example/ad/getAdvertisementList"
                    : delegate.getAdUrl();
        }

        @Override
        public String getUploadUrl() {
            return TextUtils.isEmpty(delegate.getUploadUrl()) ? "https://ads.example/ad/uploadDateLogs"
                    : delegate.getUploadUrl();
        }

        @Override
        public Pair<String, String> getAppSig() {
            // A null pair falls back to built-in values; a pair with either part empty throws
            // `IllegalArgumentException` on every call, which stops request building and uploads.
            Pair<String, String> sig = delegate.getAppSig();
            if (null == sig) {
                sig = new Pair<>("YOUR_APP_ID"
                        , "YOUR_APP_SECRET");
            } else {
                boolean keyEmpty = TextUtils.isEmpty(sig.first);
                boolean valEmpty = TextUtils.isEmpty(sig.second);
                if (keyEmpty || valEmpty) {
                    throw new IllegalArgumentException("app sig info can not be null.");
                }
            }
            return sig;
        }

        @Override
        public String getChannelType() {
            return delegate.getChannelType();
        }

        @Override
        public int getMaxLines() {
            return delegate.getMaxLines();
        }

        @Override
        public boolean isUploadEnabled() {
            return delegate.isUploadEnabled();
        }

        @Override
        public AdImageLoader getImageLoader() {
            // The delegate is asked again on each call until it returns non-null; after that the
            // first non-null loader is kept.
            if (null == imageLoader) {
                imageLoader = delegate.getImageLoader();
            }
            return imageLoader;
        }

        @Override
        public LocationProvider getLocationProvider() {
            // Same lazy caching as the image loader; `enqueueStatistics` reads the field directly
            // and so depends on this having run.
            if (null == locationProvider) {
                locationProvider = delegate.getLocationProvider();
            }
            return locationProvider;
        }
    }

    /**
     * 加载目标的地址来源
     *
     * @param <T> 返回的数据类型
     */
    public interface UrlSource<T> {
        String getUrl();
    }

    /**
     * 一些SDK的配置信息
     */
    public abstract static class AdConfig {

        public abstract String getAdUrl();

        public abstract String getUploadUrl();

        /**
         * Default line limit per statistics file before `writeRecord` tries to rotate and upload.
         */
        public int getMaxLines() {
            return 20;
        }

        public abstract Pair<String, String> getAppSig();

        public abstract String getChannelType();

        public boolean isUploadEnabled() {
            return true;
        }

        public abstract AdImageLoader getImageLoader();

        public abstract LocationProvider getLocationProvider();
    }

    /**
     * Prefetch target used by `deliver` for interactive image URLs; the result is not kept here.
     */
    public static class InteractiveImageTarget extends DrawableTarget {
        private final String url;

        public InteractiveImageTarget(String url, int width, int height) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void onImageReady(Drawable ready) {
            // only fetched ahead, so that the full-screen image shows at once on a click
        }
    }

    /**
     * Marker type for `pendingAdListener`; the lifecycle callback requires the concrete value to
     * be an `ImageShowCallback`.
     */
    public interface ActivityAdListener {
    }

}
