/*
 * Callbacks marking the start and end of a session and of its upgrade check.
 */
package com.quamedex.bases.upgrade;

/**
 * The stages of an upgrade session.
 */
public interface ILifeCycle {
    void onSessionStart();

    void onUpgradeCheckStart();

    void onUpgradeCheckFinish();

    void onSessionFinish();
}
