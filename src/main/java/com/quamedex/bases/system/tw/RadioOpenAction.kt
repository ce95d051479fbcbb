/*
 * Counterpart of RadioCloseAction that opens the radio: it sends 4 instead of 3, or 1 instead of
 * 0.
 */
package com.quamedex.bases.system.tw

internal class RadioOpenAction(private val is4And1: Boolean) : (TwUtilHelper) -> Unit {
    override fun invoke(helper: TwUtilHelper) {
        if (is4And1) {
            helper.write(0x9DCA, 4)
        } else {
            helper.write(TwCmd.Radio.openId, 1, 1)
        }
    }
}
