package app.util

import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import app.upgrade.DialogHolder
import app.upgrade.UpgradeDialog
import app.upgrade.UpgradeInstaller
import app.upgrade.UpgradeRequest
import app.upgrade.UpgradeState
import app.util2.LogUtils
import com.quamedex.dofunweather.main.R
import java.util.Objects
import updater.DialogUtils
import updater.UpgradeManager
import updater.UpgradeSession

object UpgradeChecker {
    @JvmField
    var upgradeSession: UpgradeSession? = null

    object UpgradeLauncher {
        @JvmStatic
        fun startUpgradeCheck(cancelable: Boolean) {
            if (upgradeSession != null) {
                // 取消上一次的检查,并按其所处阶段结束会话
                UpgradeManager.instance()
                val previous = upgradeSession!!
                previous.checker.cancel()
                if (TextUtils.equals(previous.state, "start")) {
                    previous.finishSession()
                } else if (TextUtils.equals(previous.state, "upgrade_check_start")) {
                    previous.finishUpgradeCheck()
                    previous.finishSession()
                } else if (TextUtils.equals(previous.state, "upgrade_check_finish")) {
                    previous.finishSession()
                }
            }
            val builder = UpgradeRequest.Builder()
            builder.prepare()
            builder.strategyId = "YOUR_STRATEGY_ID"
            val checkUrl = (if (ServerConfig.useTestServer) {
                if (LocaleUtils.isChinaRegion()) "http://test.vendor-a.example/weather/api/"
                else "http://overseas.dev.vendor-a.example/weather/api/"
            } else {
                if (LocaleUtils.isChinaRegion()) "http://weather.car.vendor-a.example/weather/api/"
                else "http://weather.car.vendor-b.example/weather/api/"
            }) + "upgradeauto/upinfo"
            builder.prepare()
            builder.checkUrl = checkUrl
            builder.prepare()
            builder.automatic = !cancelable
            builder.resultUrl = (if (ServerConfig.useTestServer) {
                if (LocaleUtils.isChinaRegion()) "http://test.vendor-a.example/weather/api/"
                else "http://overseas.dev.vendor-a.example/weather/api/"
            } else {
                if (LocaleUtils.isChinaRegion()) "http://weather.car.vendor-a.example/weather/api/"
                else "http://weather.car.vendor-b.example/weather/api/"
            }) + "upgradeauto/upresult"
            builder.reportResult = true
            if (TextUtils.isEmpty(builder.strategyId)) {
                throw IllegalArgumentException("strategyId must not be null.")
            }
            val request = UpgradeRequest(builder)
            val listener = UpgradeDialogListener
            val session = UpgradeSession(request.config)
            session.cancelable = cancelable
            session.checker = request
            val installer = UpgradeInstaller.instance
            session.installer = installer
            if (installer != null) {
                installer.session = session
            }
            session.stateHandler = UpgradeState()
            session.listener = null
            session.notifier = UpgradeDialog(listener)
            session.loadingListener = DialogHolder(cancelable)
            val checker = session.checker
            Objects.requireNonNull(checker, "upgradeChecker == null.")
            checker.session = session
            val notifier = session.notifier
            Objects.requireNonNull(notifier, "upgradeCheckNotifier == null.")
            notifier.session = session
            UpgradeManager.instance()
            LogUtils.log("onSessionStart()")
            synchronized(session) {
                session.state = "start"
            }
            val startedChecker = session.checker
            val checkerSession = startedChecker.session
            LogUtils.log("onUpgradeCheckStart()")
            synchronized(checkerSession) {
                checkerSession.state = "upgrade_check_start"
            }
            val loadingListener = checkerSession.loadingListener
            if (loadingListener != null) {
                val holder = loadingListener as DialogHolder
                if (!holder.showLoading) {
                    LogUtils.log("\u540e\u53f0\u68c0\u67e5 \u4e0d\u5f39loading")
                } else {
                    // 前台检查时在当前页面弹出加载框
                    val activity = UpgradeManager.instance().currentActivity
                    if (DialogUtils.isActivityValid(activity)) {
                        val dialog = holder.dialog
                        if (dialog != null && dialog.isShowing) {
                            holder.dialog.dismiss()
                        }
                        holder.dialog = Dialog(activity, R.style.UpgradeDialogStyle)
                        holder.dialog.setContentView(
                            LayoutInflater.from(activity).inflate(R.layout.upgrade_loading, null)
                        )
                        holder.dialog.setCancelable(false)
                        DialogUtils.showDialog(holder.dialog)
                    }
                }
            }
            startedChecker.check()
            upgradeSession = session
        }
    }
}
