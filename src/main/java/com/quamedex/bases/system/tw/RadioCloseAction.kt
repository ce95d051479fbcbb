/*
 * Function object that closes the radio with one TwUtilHelper write, whose form depends on the
 * 4-in-1 flag.
 */
package com.quamedex.bases.system.tw

internal class RadioCloseAction(private val is4And1: Boolean) : (TwUtilHelper) -> Unit {
    override fun invoke(helper: TwUtilHelper) {
        if (is4And1) {
            helper.write(0x9DCA, 3)
        } else {
            helper.write(TwCmd.Radio.openId, 1, 0)
        }
    }
}
