/*
 * Starts an upgrade check session with the upgrade library and keeps a reference to the latest
 * one. Each call finishes the previously stored session and builds an UpgradeRequest whose check
 * and result endpoints depend on the test-API flag and on region. It wraps that request in an
 * UpgradeSession with a download worker, pop policy, dialog notifier and listener, then starts and
 * stores it. The top-level function and the nested Companion.check both delegate to
 * UpgradeLauncher.
 */
package app.util

import android.text.TextUtils
import app.upgrade.DialogHolder
import app.upgrade.UpgradeDialog
import app.upgrade.UpgradeInstaller
import app.upgrade.UpgradeRequest
import app.upgrade.UpgradeState
import com.quamedex.bases.upgrade.UpgradeManager
import com.quamedex.bases.upgrade.UpgradeSession

object UpgradeChecker {
    /**
     * Holds the session started by the last check and is replaced on every call; it is null before
     * the first check.
     */
    @JvmField
    var upgradeSession: UpgradeSession? = null

    @JvmStatic
    fun startUpgradeCheck(cancelable: Boolean) = UpgradeLauncher.startUpgradeCheck(cancelable)

    /** The settings binding's name for [startUpgradeCheck]. */
    object Companion {
        @JvmStatic
        fun check(cancelable: Boolean) = UpgradeLauncher.startUpgradeCheck(cancelable)
    }

    object UpgradeLauncher {
        @JvmStatic
        fun startUpgradeCheck(cancelable: Boolean) {
            // Ends the earlier session first, so a new check replaces it rather than running
            // alongside it.
            if (upgradeSession != null) {
                // 取消上一次的检查,并按其所处阶段结束会话
                UpgradeManager.getInstance().finishSession(upgradeSession!!)
            }
            val builder = UpgradeRequest.Builder()
            builder.checkNotBuilt()
            builder.strategyId = "YOUR_STRATEGY_ID"
            // Both endpoints share one base chosen from the test flag and China region and differ
            // only in the upinfo and upresult suffixes; each passes through ServerOverride.apply
            // before use.
            val checkUrl = (if (DebugConfig.apiTestEnabled) {
                if (LocaleUtils.isChinaRegion()) "https://test.vendor-a.example/weather/api/"
                else "https://overseas.dev.vendor-a.example/weather/api/"
            } else {
                if (LocaleUtils.isChinaRegion()) "https://weather.car.vendor-a.example/weather/api/"
                else "https://weather.car.vendor-b.example/weather/api/"
            }) + "upgradeauto/upinfo"
            builder.checkNotBuilt()
            builder.checkUrl = ServerOverride.apply(checkUrl)
            builder.checkNotBuilt()
            builder.automatic = !cancelable
            builder.resultUrl = ServerOverride.apply((if (DebugConfig.apiTestEnabled) {
                if (LocaleUtils.isChinaRegion()) "https://test.vendor-a.example/weather/api/"
                else "https://overseas.dev.vendor-a.example/weather/api/"
            } else {
                if (LocaleUtils.isChinaRegion()) "https://weather.car.vendor-a.example/weather/api/"
                else "https://weather.car.vendor-b.example/weather/api/"
            }) + "upgradeauto/upresult")
            builder.reportResult = true
            if (TextUtils.isEmpty(builder.strategyId)) {
                throw IllegalArgumentException("strategyId must not be null.")
            }
            val request = UpgradeRequest(builder)
            val imageLoader = UpgradeImageLoader
            // The request supplies the session's requestConfig and also acts as its checker;
            // UpgradeImageLoader goes to the UpgradeDialog notifier.
            val session = UpgradeSession.Builder(request.requestConfig)
                .setForced(cancelable)
                .setChecker(request)
                .setDownloadWorker(UpgradeInstaller.downloadConfig)
                .setPopPolicy(UpgradeState())
                .setNotifier(UpgradeDialog(imageLoader))
                .setCheckListener(DialogHolder(cancelable))
                .build()
            UpgradeManager.getInstance().startSession(session)
            // Stored so the next call can finish this session before starting another.
            upgradeSession = session
        }
    }
}
