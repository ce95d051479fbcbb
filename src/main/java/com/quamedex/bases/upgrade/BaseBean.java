/*
 * Base type of upgrade check results, whose subclasses report whether an upgrade exists.
 */
package com.quamedex.bases.upgrade;

/**
 * The result of an upgrade check, handed from the checker to the notifier and the pop policy.
 */
public abstract class BaseBean {
    public abstract boolean hasUpgrade();
}
