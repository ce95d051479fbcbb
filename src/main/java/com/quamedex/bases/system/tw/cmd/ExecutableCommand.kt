/*
 * Runs the command on a newly opened TwUtilHelper, closing it even if execute throws.
 */
package com.quamedex.bases.system.tw.cmd

import com.quamedex.bases.system.tw.TwUtilHelper

fun ExecutableCommand.run()
{
    val helper = TwUtilHelper.open()
    try {
        execute(helper)
    } finally {
        helper.close()
    }
}
