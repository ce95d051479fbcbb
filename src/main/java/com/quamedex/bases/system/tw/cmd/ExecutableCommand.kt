package com.quamedex.bases.system.tw.cmd

import com.quamedex.bases.system.tw.TwUtilHelper

/**
 * Opens a handle through TwUtilHelper and runs this command on it.
 */
fun ExecutableCommand.run()
{
    val u = TwUtilHelper.open()
    try {
        execute(u)
    } finally {
        u.close()
    }
}
