/*
 * Shared state markers and two EmptyState singletons, one built with false and one with true;
 * JobListenerNode.dispose resets a job to EMPTY_ACTIVE.
 */
package coroutine

import marker.StateMarker

internal val COMPLETING_ALREADY = StateMarker("COMPLETING_ALREADY")

@JvmField
internal val COMPLETING_WAITING_CHILDREN = StateMarker("COMPLETING_WAITING_CHILDREN")

internal val COMPLETING_RETRY = StateMarker("COMPLETING_RETRY")

@JvmField
internal val TOO_LATE_TO_CANCEL = StateMarker("TOO_LATE_TO_CANCEL")

internal val SEALED = StateMarker("SEALED")

@JvmField
internal val EMPTY_NEW = EmptyState(false)

@JvmField
internal val EMPTY_ACTIVE = EmptyState(true)
