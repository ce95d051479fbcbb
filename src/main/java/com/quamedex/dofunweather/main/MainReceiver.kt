/*
 * An open BroadcastReceiver subclass whose onReceive takes no action on any intent.
 */
package com.quamedex.dofunweather.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class MainReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

    }
}
