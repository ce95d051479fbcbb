/*
 * Implements ISystem for this platform. Platform name and detail queries go to
 * CommonAndroidSystem, and radio control goes through a TwUtilHelper that is opened on first use.
 * Construction may register a power-event handler that records the latest arg1 in mAccEvent, which
 * isAccOn and isFakeShutdown then read. The class is itself a TwCmdHandler, but its own
 * onCommandReceive ignores every message.
 */
package com.quamedex.bases.system.tw

import android.content.ComponentName
import android.os.Message
import com.quamedex.bases.system.CommonAndroidSystem
import com.quamedex.bases.system.ISystem
import com.quamedex.bases.system.SystemProperties
import com.quamedex.bases.system.tw.TwUtilHelper.TwCmdHandler
import app.media.MediaControlOrder
import sdk.SdkRegistry
import app.util2.LogUtils

class TopWaySystem : ISystem, TwCmdHandler {
    companion object {
        private const val TAG = "TopWaySystem"
    }

    private val commonSystem = CommonAndroidSystem()
    val mTwUtil: TwUtilHelper by lazy { TwUtilHelper.open() }
    /**
     * Holds the last power-event arg1. It is 0 until an event arrives, so by default ACC reads as
     * on and fake shutdown as false.
     */
    private var mAccEvent = 0

    init {
        (SdkRegistry.Holder.INSTANCE.config.eventOpt as SystemEventOpt?)?.let {
            // A handler for TwCmd.PowerEvent is registered only when listenerAccEvent is set. Each
            // event overwrites mAccEvent, so no history is kept.
            if (it.listenerAccEvent) {
                mTwUtil.registerCmdHandler(object : TwCmdHandler {
                    override fun onCommandReceive(message: Message) {
                        mAccEvent = message.arg1
                        LogUtils.debug(
                            TAG,
                            "PowerEvent:${message.arg1}"
                        )
                    }
                }, TwCmd.PowerEvent)
            }
        }
        LogUtils.debug(TAG, "init:")
    }

    /**
     * The system property is read once and the result cached; only the exact value "1" enables it.
     */
    private val supportDesktopWindow by lazy {
        "1" == SystemProperties.get("persist.tw.forcepip")
    }

    override fun onCommandReceive(message: Message) {
    }

    override fun supportDesktopWindow(): Boolean {
        return supportDesktopWindow
    }

    override fun isAccOn(): Boolean {
        // Any value except 1 counts as on, so an event with arg1 5 makes isAccOn and
        // isFakeShutdown both true.
        return mAccEvent != 1
    }

    override fun isFakeShutdown(): Boolean {
        return mAccEvent == 5
    }

    override fun navigationAppSettingsComponent(): ComponentName? {
        return ComponentName(
            "com.android.settings",
            "com.android.settings.NaviActivity"
        )
    }

    override fun platformName(plat: String): String {
        return commonSystem.platformName(plat)
    }

    override fun platformDetail(plat: String): String {
        return commonSystem.platformDetail(plat)
    }

    /**
     * Requests the radio source that matches the flag, then runs block with the helper as
     * receiver; a null block leaves just the source request.
     */
    fun TwUtilHelper.requestRadioSource(is4And1: Boolean, block: (TwUtilHelper.() -> Unit)?) {
        if (is4And1) {
            requestSource(Source.LocalRadio4And1)
        } else {
            requestSource(Source.LocalRadio)
        }
        block?.invoke(this)
    }

    override fun ctrlLocalRadio(order: MediaControlOrder, is4And1: Boolean): Boolean {
        // Previous and Next select the radio source before sending button code 21 or 19 with arg1
        // 1. Play writes the source command with 192 and the radio source value, and Pause writes
        // it with 192 and 0.
        if (order == MediaControlOrder.Previous) {
            mTwUtil.requestRadioSource(is4And1) {
                mTwUtil.write(TwCmd.ButtonEvent.receiveId, 1, 21)
            }
        } else if (order == MediaControlOrder.Next) {
            mTwUtil.requestRadioSource(is4And1) {
                mTwUtil.write(TwCmd.ButtonEvent.receiveId, 1, 19)
            }
        } else if (order == MediaControlOrder.Play) {
            mTwUtil.write(
                TwCmd.AudioVideoSource.receiveId,
                192,
                if (is4And1) Source.LocalRadio4And1.value else Source.LocalRadio.value
            )
        } else if (order == MediaControlOrder.Pause) {
            mTwUtil.write(TwCmd.AudioVideoSource.receiveId, 192, 0)
        } else if (order is MediaControlOrder.Unspecified) {
            // accepted without any action
        } else {
            LogUtils.debug(
                TAG,
                "The radio ctrl order is not match.[is4And1:${is4And1}, ${order}]"
            )
            // Only unmatched orders return false; Unspecified counts as handled.
            return false
        }
        return true
    }
}
