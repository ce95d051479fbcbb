/*
 * Immutable pair of option flags; TwUtilHelper reads logReceiveCmd to decide whether received
 * commands are logged.
 */
package com.quamedex.bases.system.tw;

public class SystemEventOpt {
    public final boolean logReceiveCmd;
    public final boolean listenerAccEvent;

    public SystemEventOpt(boolean logReceiveCmd, boolean listenerAccEvent) {
        this.logReceiveCmd = logReceiveCmd;
        this.listenerAccEvent = listenerAccEvent;
    }
}
