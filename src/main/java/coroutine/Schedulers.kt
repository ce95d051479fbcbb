package coroutine

// Shared scheduler instance used by default
@JvmField
val defaultScheduler: Scheduler = SharedEventLoop
